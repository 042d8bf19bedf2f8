package we.studio.embed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own stored values (install time, start times, timer data), in a preferences file of
 * their own. Works once EmbedSDK.init gave it a context; before that nothing is kept.
 */
class EmbedSPUtil {
    private static final String FILE_NAME = "we_studio_embed";

    private static SharedPreferences prefs() {
        Context context = EmbedSDK.getInstance().getContext();
        // Null before EmbedSDK.init, so every method below then does nothing or returns its
        // default.
        return context == null ? null : context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static boolean contains(String key) {
        SharedPreferences sp = prefs();
        return sp != null && sp.contains(key);
    }

    /** The value under key if it has the type of def, else def. */
    static Object get(String key, Object def) {
        SharedPreferences sp = prefs();
        if (sp == null || def == null) {
            return def;
        }
        Object value = sp.getAll().get(key);
        // The class must match exactly: a Long stored under the key, read with def 0 (an Integer),
        // gives 0 back.
        return value != null && value.getClass() == def.getClass() ? value : def;
    }

    static void put(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null || value == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Only Boolean and Long keep their type; anything else is stored as text, so an Integer
        // put here reads back as def when def is an Integer.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, while a get right after already sees the new
        // value.
        editor.apply();
    }

    static void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /** Every stored value, as text. */
    static Map<String, ?> getAll() {
        Map<String, String> all = new HashMap<>();
        SharedPreferences sp = prefs();
        if (sp != null) {
            for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
                all.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return all;
    }
}
