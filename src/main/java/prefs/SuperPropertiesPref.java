/*
 * JSON object preference stored as its string form under the key superProperties; a missing key
 * becomes an empty object that is also saved.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesPref extends PrefValue<JSONObject> {
    public SuperPropertiesPref(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "superProperties");
    }

    @Override
    JSONObject createDefault() {
        return new JSONObject();
    }

    @Override
    void write(SharedPreferences.Editor editor, JSONObject jsonObject) {
        String str = null;
        // A null object is passed to putString as null rather than serialized.
        if (jsonObject != null) {
            str = jsonObject.toString();
        }
        editor.putString(key, str);
        editor.apply();
    }

    @Override
    void read(SharedPreferences prefs) {
        String str = prefs.getString(key, null);
        if (str == null) {
            set(createDefault());
        } else {
            try {
                value = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
