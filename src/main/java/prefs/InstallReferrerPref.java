/*
 * String preference for an install referrer, relying on the base class's string storage.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class InstallReferrerPref extends PrefValue<String> {

    public InstallReferrerPref(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "StorageInstallReferreString");
    }
}
