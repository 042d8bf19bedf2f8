package stubserver;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The host game's context as the fission SDK sees it: the host strings rox_fission_url and
 * rox_fission_key (which a game puts in its res/values) answer with the stand-in server's /rox
 * address and the key that server knows for this package. It is its own application context, so
 * the SDK keeps it.
 */
public class FissionHostContext extends ContextWrapper {
    private static final int FIRST_ID = 0x7ffe0001;

    private final Resources resources;

    public FissionHostContext(Context base) {
        super(base);
        Map<String, String> strings = new HashMap<>();
        strings.put("rox_fission_url", StubServer.shared().url() + FissionHandler.BASE);
        strings.put("rox_fission_key", FissionHandler.hostKey(base.getPackageName()));
        resources = new HostResources(base.getResources(), strings);
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    private static final class HostResources extends Resources {
        private final Map<String, Integer> ids = new HashMap<>();
        private final Map<Integer, String> values = new HashMap<>();

        @SuppressWarnings("deprecation")
        HostResources(Resources base, Map<String, String> strings) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            int id = FIRST_ID;
            for (Map.Entry<String, String> e : strings.entrySet()) {
                ids.put(e.getKey(), id);
                values.put(id, e.getValue());
                id++;
            }
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            if ("string".equals(defType) && ids.containsKey(name)) {
                return ids.get(name);
            }
            return super.getIdentifier(name, defType, defPackage);
        }

        @Override
        public String getString(int id) throws NotFoundException {
            String value = values.get(id);
            return value != null ? value : super.getString(id);
        }
    }
}
