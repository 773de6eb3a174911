/*
 * Boolean enable flag stored under the key enableFlag; a missing key reads as true, and each write
 * is applied asynchronously through apply.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class EnableFlagPref extends PrefValue<Boolean> {
    public EnableFlagPref(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "enableFlag");
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    protected void read(SharedPreferences prefs) {
        value = prefs.getBoolean(key, true);
    }
}
