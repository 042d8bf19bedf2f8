/*
 * Holds the remote configuration in one process-wide Settings object. load() clears it, fills it
 * from a JSON response, and in the same pass mirrors each value it sets into a private
 * SharedPreferences file, flushing the edits once at the end. Three optional sections become
 * SplashConfig, AshingConfig and AnnounceConfig objects, and a section absent from the JSON leaves
 * its field null. Callers read the result through getInstance() and the getters, which return
 * whatever the last load() or reset() left.
 */
package com.tornerel.sdk.msgcarrier.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tornerel.sdk.msgcarrier.utils.LogBridge;
import com.tornerel.sdk.msgcarrier.utils.MetaDataUtil;
import com.tornerel.sdk.msgcarrier.utils.SharedPrefsUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings {
    /**
     * Flags are ints read with optInt, so a missing key reads as 0.
     */
    public int actionEnable;
    /**
     * Start and end are epoch seconds, not milliseconds, as the division by 1000 in load() and
     * reset() shows.
     */
    public long startTime;
    public long endTime;
    public SplashConfig splash;
    public AshingConfig ashing;
    public AnnounceConfig stopService;
    public int limitNovelRecommend;

    public Settings() {
    }

    /**
     * Mutates and returns the shared instance rather than building a new one. Takes a non-null
     * response; the context supplies the package name for the prefs file and the developer-mode
     * check.
     */
    public static Settings load(Context context, JSONObject response) {
        // Resets first so fields from a previous load don't survive when the new response omits a
        // section. The prefs file is not cleared, so the keys of an omitted section keep their old
        // stored values.
        getInstance().reset();

        // The file name is the package name plus "_settings", for example
        // com.example.app_settings.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        getInstance().actionEnable = response.optInt("action_enable");
        SharedPrefsUtil.putValue(editor, "action_enable", getInstance().actionEnable);
        // A missing start_time or end_time defaults to the current time in seconds, so both end up
        // at about now and the window has roughly zero length.
        getInstance().startTime = response.optLong("start_time", System.currentTimeMillis() / 1000);
        SharedPrefsUtil.putValue(editor, "start_time", getInstance().startTime);
        getInstance().endTime = response.optLong("end_time", System.currentTimeMillis() / 1000);
        SharedPrefsUtil.putValue(editor, "end_time", getInstance().endTime);
        // In developer mode only, the second values are multiplied back by 1000 for Date, so a
        // stored value in seconds prints as a local date-time in yyyy-MM-dd HH:mm:ss form.
        if (MetaDataUtil.readDeveloperMode(new WeakReference<Context>(context))) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LogBridge.logFormat("[Settings] create(): startTime=%s, endTime=%s",
                    format.format(new Date(getInstance().startTime * 1000)),
                    format.format(new Date(getInstance().endTime * 1000)));
        }

        JSONObject section;
        // Only the section's enable flag is kept. When the section is absent, limitNovelRecommend
        // stays 0 from reset() and its pref is not rewritten.
        if ((section = response.optJSONObject("limit_novel_recommend")) != null) {
            getInstance().limitNovelRecommend = section.optInt("enable");
            SharedPrefsUtil.putValue(editor, "limit_novel_recommend", getInstance().limitNovelRecommend);
        }
        // Each section gets a fresh config object. The static setters assign the field and the
        // static getters read it back for the pref value.
        if ((section = response.optJSONObject("splash")) != null) {
            getInstance().splash = new SplashConfig();
            SplashConfig.setEnable(getInstance().splash, section.optInt("enable"));
            SharedPrefsUtil.putValue(editor, "splash_enable", SplashConfig.getEnable(getInstance().splash));
            // Timeout defaults to 3 when missing, and optString returns an empty string, not null,
            // for a missing url.
            SplashConfig.setTimeout(getInstance().splash, section.optInt("timeout", 3));
            SharedPrefsUtil.putValue(editor, "splash_timeout", SplashConfig.getTimeout(getInstance().splash));
            SplashConfig.setUrl(getInstance().splash, section.optString("url"));
            SharedPrefsUtil.putValue(editor, "splash_url", SplashConfig.getUrl(getInstance().splash));
        }
        if ((section = response.optJSONObject("ashing")) != null) {
            getInstance().ashing = new AshingConfig();
            AshingConfig.setEnable(getInstance().ashing, section.optInt("enable"));
            SharedPrefsUtil.putValue(editor, "ashing_enable", AshingConfig.getEnable(getInstance().ashing));
            AshingConfig.setFlag(getInstance().ashing, section.optInt("flag"));
            SharedPrefsUtil.putValue(editor, "ashing_flag", AshingConfig.getFlag(getInstance().ashing));
            // filter_type defaults to -1, unlike the other ints, which default to 0.
            AshingConfig.setFilterType(getInstance().ashing, section.optInt("filter_type", -1));
            SharedPrefsUtil.putValue(editor, "ashing_filter_type", AshingConfig.getFilterType(getInstance().ashing));

            // Filters are stored as a size key plus one key per kept entry.
            JSONArray array = section.optJSONArray("filters");
            if (array != null) {
                // The size is the raw array length, counted before empty or unloadable entries are
                // dropped.
                SharedPrefsUtil.putValue(editor, "ashing_filter_size", array.length());
                AshingConfig.setFilters(getInstance().ashing, new LinkedList<String>());
                // Keys use the original index i. For ["a.B", "", "c.D"] with both classes found,
                // the keys are activity_class_0 and activity_class_2 and the size is 3, while the
                // in-memory list holds two names.
                for (int i = 0; i < array.length(); i++) {
                    String item = array.optString(i).trim();
                    if (!TextUtils.isEmpty(item)) {
                        try {
                            // An entry is kept only if Class.forName finds it in this process. Any
                            // Throwable, such as ClassNotFoundException, just drops that entry
                            // after printing the stack trace.
                            Class.forName(item);
                            AshingConfig.getFilters(getInstance().ashing).add(item);
                            SharedPrefsUtil.putValue(editor, "activity_class_" + i, item);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // The config was just created, so filters is still null here and this writes 0.
                SharedPrefsUtil.putValue(editor, "ashing_filter_size", AshingConfig.getFilters(getInstance().ashing) != null ? AshingConfig.getFilters(getInstance().ashing).size() : 0);
            }
        }
        // stop_service fills an AnnounceConfig the same way: enable and quit_app default to 0, and
        // announce defaults to an empty string.
        if ((section = response.optJSONObject("stop_service")) != null) {
            getInstance().stopService = new AnnounceConfig();
            AnnounceConfig.setEnable(getInstance().stopService, section.optInt("enable"));
            SharedPrefsUtil.putValue(editor, "stop_service_enable", AnnounceConfig.getEnable(getInstance().stopService));
            AnnounceConfig.setQuitApp(getInstance().stopService, section.optInt("quit_app"));
            SharedPrefsUtil.putValue(editor, "stop_service_quit_app", AnnounceConfig.getQuitApp(getInstance().stopService));
            AnnounceConfig.setAnnounce(getInstance().stopService, section.optString("announce"));
            SharedPrefsUtil.putValue(editor, "stop_service_announce", AnnounceConfig.getAnnounce(getInstance().stopService));
        }

        // A single flush after every section, so all the keys queued above are written together.
        SharedPrefsUtil.applyOrCommit(editor);
        return getInstance();
    }

    public static Settings getInstance() {
        return SettingsHolder.getInstance();
    }

    public int getActionEnable() {
        return actionEnable;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLimitNovelRecommend() { return limitNovelRecommend; }

    public SplashConfig getSplash() {
        return splash;
    }

    public AshingConfig getAshing() {
        return ashing;
    }

    public AnnounceConfig getStopService() {
        return stopService;
    }

    /**
     * Restores defaults: flags set to 0, both times set to now in seconds, and all three section
     * objects set to null, so callers must null-check getSplash, getAshing and getStopService.
     */
    public final void reset() {
        actionEnable = 0;
        startTime = System.currentTimeMillis() / 1000;
        endTime = System.currentTimeMillis() / 1000;
        limitNovelRecommend = 0;
        splash = null;
        ashing = null;
        stopService = null;
    }

    @Override
    public String toString() {
        return "Settings{" +
                "actionEnable=" + actionEnable +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", limitNovelRecommend=" + limitNovelRecommend +
                ", splash=" + splash +
                ", ashing=" + ashing +
                ", stopService=" + stopService +
                '}';
    }

    /**
     * Created once at class load. getInstance hands out that one object, and load() mutates it in
     * place.
     */
    public static class SettingsHolder {
        public static volatile Settings INSTANCE = new Settings();

        public static Settings getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Splash section values. The static getters and setters mirror the instance getters, and each
     * setter returns the value it stored.
     */
    public static class SplashConfig {
        public int enable;
        public int timeout;
        public String url;

        public static int getEnable(SplashConfig config) {
            return config.enable;
        }

        public static int getTimeout(SplashConfig config) {
            return config.timeout;
        }

        public static String getUrl(SplashConfig config) {
            return config.url;
        }

        public int getEnable() {
            return enable;
        }

        public static int setEnable(SplashConfig config, int enable) {
            config.enable = enable;
            return enable;
        }

        public int getTimeout() {
            return timeout;
        }

        public static int setTimeout(SplashConfig config, int timeout) {
            config.timeout = timeout;
            return timeout;
        }

        public String getUrl() {
            return url;
        }

        public static String setUrl(SplashConfig config, String url) {
            config.url = url;
            return url;
        }

        @Override
        public String toString() {
            return "Splash{" +
                    "enable=" + enable +
                    ", timeout=" + timeout +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Ashing section values. filters holds only class names that loaded, and it is null unless the
     * response had a filters array.
     */
    public static class AshingConfig {
        public int enable;
        public int flag;
        public int filterType;
        public List<String> filters;

        public static int getEnable(AshingConfig config) {
            return config.enable;
        }

        public static int getFlag(AshingConfig config) {
            return config.flag;
        }

        public static int getFilterType(AshingConfig config) {
            return config.filterType;
        }

        /**
         * Uses raw List types here; load() puts only Strings in, which matches the typed
         * getFilters().
         */
        public static List getFilters(AshingConfig config) {
            return config.filters;
        }

        public int getEnable() {
            return enable;
        }

        public static int setEnable(AshingConfig config, int enable) {
            config.enable = enable;
            return enable;
        }

        public int getFlag() {
            return flag;
        }

        public static int setFlag(AshingConfig config, int flag) {
            config.flag = flag;
            return flag;
        }

        public int getFilterType() {
            return filterType;
        }

        public static int setFilterType(AshingConfig config, int filterType) {
            config.filterType = filterType;
            return filterType;
        }

        public List<String> getFilters() {
            return filters;
        }

        public static List setFilters(AshingConfig config, List filters) {
            config.filters = filters;
            return filters;
        }

        @Override
        public String toString() {
            return "Ashing{" +
                    "enable=" + enable +
                    ", flag=" + flag +
                    ", filterType=" + filterType +
                    ", filters=" + filters +
                    '}';
        }
    }

    /**
     * Values of the stop_service section; toString labels it StopService.
     */
    public static class AnnounceConfig {
        public int enable;
        public int quitApp;
        public String announce;

        public int getEnable() {
            return enable;
        }

        public static int getEnable(AnnounceConfig config) {
            return config.enable;
        }

        public static int setEnable(AnnounceConfig config, int enable) {
            config.enable = enable;
            return enable;
        }

        public int getQuitApp() {
            return quitApp;
        }

        public static int getQuitApp(AnnounceConfig config) {
            return config.quitApp;
        }

        public static int setQuitApp(AnnounceConfig config, int quitApp) {
            config.quitApp = quitApp;
            return quitApp;
        }

        public String getAnnounce() {
            return announce;
        }

        public static String getAnnounce(AnnounceConfig config) {
            return config.announce;
        }

        public static String setAnnounce(AnnounceConfig config, String announce) {
            config.announce = announce;
            return announce;
        }

        @Override
        public String toString() {
            return "StopService{" +
                    "enable=" + enable +
                    ", quitApp=" + quitApp +
                    ", announce='" + announce + '\'' +
                    '}';
        }
    }
}
