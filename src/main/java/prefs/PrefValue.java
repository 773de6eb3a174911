/*
 * Base for typed preference wrappers: get loads the value once from a SharedPreferences future and
 * caches it, and set updates the cache and then writes through an editor. Subclasses choose the
 * key and may replace read, write and the default.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/* package */ abstract class PrefValue<T> {
    protected T value;
    final String key;
    private final Future<SharedPreferences> future;

    PrefValue(Future<SharedPreferences> sharedPrefs, String key) {
        this.future = sharedPrefs;
        this.key = key;
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences prefs = null;
        try {
            prefs = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return prefs.edit();
    }

    public T get() {
        // Loading repeats while value stays null, e.g. a missing string key whose default is null
        // is re-read on every get.
        if (value == null) {
            synchronized (future) {
                SharedPreferences prefs = null;
                try {
                    prefs = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                read(prefs);
            }
        }

        return value;
    }

    public void set(T v) {
        // The cache is updated before the write, so get returns the new value even while the write
        // is still being applied.
        value = v;

        synchronized (future) {
            write(getEditor(), value);
        }
    }

    void write(SharedPreferences.Editor editor, T v) {
        editor.putString(key, (String) v);
        editor.apply();
    }

    void read(SharedPreferences prefs) {
        String str = prefs.getString(key, null);
        if (str == null) {
            set(createDefault());
        } else {
            value = (T) str;
        }
    }

    T createDefault() {
        return null;
    }
}
