/*
 * String preference for a messaging token, using the base class's string read and write.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FirebaseTokenPref extends PrefValue<String> {

    public FirebaseTokenPref(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "StorageFirebaseMessageToken");
    }
}
