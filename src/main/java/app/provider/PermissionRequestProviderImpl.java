/*
 * Runs Android runtime permission requests that share a counter for request codes and a pending
 * list. A Request joins pending when it starts and leaves it once its helper reports granted or
 * denied. Activity results are handed to every pending helper. The caller's answer is rebuilt from
 * checkSelfPermission at that moment.
 */
package app.provider;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.common.common.UserAppHelper;
import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionCheckCallback;
import com.common.common.permission.PermissionRequestCallback;
import com.common.common.permission.PermissionRequestHelper;
import com.common.route.permission.PermissionRequestProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's permission provider: each request runs through a PermissionRequestHelper of its own,
 * under a request code of its own; an activity's permission results go to the request they
 * answer. The caller hears back in either outcome, with the permissions granted by then.
 */
public class PermissionRequestProviderImpl implements PermissionRequestProvider {
    // FragmentActivity takes request codes of 16 bits only.
    private static final int FIRST_REQUEST_CODE = 0x5000;

    private final List<Request> pending = new ArrayList<>();
    /**
     * Counts every request started so far; only its low 12 bits go into a request code.
     */
    private int requests;

    /**
     * Requests the runtime permissions the app declares that are not granted yet.
     */
    @Override
    public void checkRequestPermission(Activity activity, final PermissionCheckCallback callback) {
        String[] declared = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            PermissionRequestHelper.logMessage("no package info: " + e);
        }
        // Without package info the request still goes ahead, with an empty list.
        final String[] permissions = declared == null ? new String[0] : declared;
        request(activity, new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                return permissions;
            }

            @Override
            public String[] getRationale() {
                return null;
            }

            @Override
            public void onPermissionGranted(String[] granted) {
                // Reached after either outcome, so onFinish does not mean every permission was
                // granted.
                callback.onFinish();
            }
        });
    }

    /**
     * Runs on the main activity; without one the callback hears at once that nothing is granted.
     */
    @Override
    public void requestPermission(PermissionCallback callback) {
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (activity == null) {
            callback.onPermissionGranted(new String[0]);
            return;
        }
        request(activity, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to every pending helper, each holding its own code to match against. Looping
        // over a copy means a request that finishes during the loop can remove itself from pending
        // without breaking the loop.
        for (Request request : new ArrayList<>(pending)) {
            request.helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void request(Activity activity, PermissionCallback callback) {
        // Codes run from 0x5000 to 0x5FFF, within 16 bits. The counter wraps every 4096 requests,
        // so when requests is 4096 the code is 0x5000 + 0 = 0x5000 again.
        Request request = new Request(activity, callback, FIRST_REQUEST_CODE + (requests++ & 0xfff));
        // Added before requestPermissions so the request is already pending when its result comes
        // in.
        pending.add(request);
        request.helper.requestPermissions();
    }

    private class Request implements PermissionRequestCallback {
        final Activity activity;
        final PermissionCallback callback;
        final int requestCode;
        final PermissionRequestHelper helper;

        Request(Activity activity, PermissionCallback callback, int requestCode) {
            this.activity = activity;
            this.callback = callback;
            this.requestCode = requestCode;
            this.helper = new PermissionRequestHelper(activity, this);
        }

        @Override
        public String[] getPermissions() {
            return callback.getPermissions();
        }

        @Override
        public int getRequestCode() {
            return requestCode;
        }

        @Override
        public void onGranted() {
            done();
        }

        @Override
        public void onDenied() {
            done();
        }

        private void done() {
            pending.remove(this);
            List<String> granted = new ArrayList<>();
            // Each asked permission is checked anew instead of trusting which path ran. For
            // example, if camera and microphone were asked and only camera was granted, the
            // callback gets just camera after either onGranted or onDenied.
            for (String permission : callback.getPermissions()) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                }
            }
            callback.onPermissionGranted(granted.toArray(new String[0]));
        }
    }
}
