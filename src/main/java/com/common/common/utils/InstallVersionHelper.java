/*
 * Records the version name on the first call and returns that stored name on every later call.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

public class InstallVersionHelper {
    private static final String KEY = "install_version";
    private static final InstallVersionHelper instance = new InstallVersionHelper();

    public static InstallVersionHelper getInstance() {
        return instance;
    }

    /**
     * The version name the app had when it first asked, i.e. the installed version.
     */
    public String getInstallVersion(Context context) {
        String version = SharedPreferencesUtil.getInstance().getString(KEY, null);
        // Only the first call writes, so the result stays fixed across updates; a first call made
        // after an update records the newer version.
        if (version == null) {
            version = UserAppHelper.getVersionName(context);
            SharedPreferencesUtil.getInstance().setString(KEY, version);
        }
        return version;
    }
}
