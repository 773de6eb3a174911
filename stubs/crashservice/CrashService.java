// Stand-in for the crash-reporting service (Bugly): no crash SDK is here. It keeps what it is
// given (extras, caught exceptions, reported errors) and logs each report.
package crashservice;

import android.content.Context;
import android.util.Log;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashService implements BuglyProvider {
    private static final String TAG = "COM-CrashService";
    public final Map<String, String> extras = new HashMap<>();
    public final List<Throwable> caught = new ArrayList<>();
    public final List<String> reported = new ArrayList<>();
    public boolean initialized;

    @Override
    public void initBugly(Context context) {
        initialized = true;
    }

    @Override
    public synchronized boolean isHappenException() {
        return !caught.isEmpty() || !reported.isEmpty();
    }

    @Override
    public synchronized void setExceptionExtrasFromGameStatic(String key, String value) {
        extras.put(key, value);
    }

    @Override
    public synchronized void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught", throwable);
        caught.add(throwable);
    }

    @Override
    public synchronized void reportException(int category, String name, String message, String stack, boolean quit) {
        Log.w(TAG, category + " " + name + ": " + message);
        reported.add(name + ": " + message);
    }
}
