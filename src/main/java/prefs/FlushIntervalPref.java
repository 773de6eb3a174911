/*
 * Integer preference under the key flushInterval, stored with putInt. A missing key reads as the
 * default given to the constructor, which stays unsaved until set is called.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FlushIntervalPref extends PrefValue<Integer> {
    private final int defaultValue;

    public FlushIntervalPref(Future<SharedPreferences> sharedPrefs, int defaultValue) {
        super(sharedPrefs, "flushInterval");
        this.defaultValue = defaultValue;
    }

    @Override
    void write(SharedPreferences.Editor editor, Integer v) {
        editor.putInt(key, v);
        editor.apply();
    }

    @Override
    void read(SharedPreferences prefs) {
        value = prefs.getInt(key, defaultValue);
    }
}
