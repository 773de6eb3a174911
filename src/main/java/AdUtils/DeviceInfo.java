package AdUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.DateUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.InstallTimeHelper;

import java.util.Calendar;

/**
 * Device and user values sent with the ad reports.
 */
public class DeviceInfo {

    /** Total memory in MB. */
    public static long getDevMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) UserAppHelper.curApp().getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity service the result is 0 rather than an error.
        if (am == null) {
            return 0;
        }
        am.getMemoryInfo(info);
        // Bytes to MB, e.g. 4294967296 / 1048576 = 4096.
        return info.totalMem / (1024 * 1024);
    }

    /** 1 (Sunday) to 7 (Saturday). */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** The app was installed today. */
    public static boolean isNewUser() {
        // True when the first install time falls on the device's current local day.
        return DateUtils.isToday(InstallTimeHelper.getFirstInstallTime(UserAppHelper.curApp()));
    }
}
