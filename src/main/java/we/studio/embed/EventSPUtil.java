package we.studio.embed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The global event properties the host set, kept apart from EmbedSPUtil's values so that only
 * these are merged into every event. Works once EmbedSDK.init gave it a context.
 */
class EventSPUtil {
    private static final String FILE_NAME = "we_studio_embed_event";

    private static SharedPreferences prefs() {
        Context context = EmbedSDK.getInstance().getContext();
        return context == null ? null : context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // A null value removes the key, as putString with null does.
            sp.edit().putString(key, value).apply();
        }
    }

    static void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    static Map<String, ?> getAll() {
        SharedPreferences sp = prefs();
        // Callers must not change the map getAll returns; without a context it is a new empty map.
        return sp == null ? new HashMap<String, String>() : sp.getAll();
    }
}
