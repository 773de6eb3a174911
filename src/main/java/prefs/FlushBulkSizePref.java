/*
 * Integer preference under the key flushBulkSize. The constructor's default is returned when the
 * key is absent but is not written back, unlike the base class's string default.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FlushBulkSizePref extends PrefValue<Integer> {
    private final int defaultValue;

    public FlushBulkSizePref(Future<SharedPreferences> sharedPrefs, int defaultValue) {
        super(sharedPrefs, "flushBulkSize");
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
