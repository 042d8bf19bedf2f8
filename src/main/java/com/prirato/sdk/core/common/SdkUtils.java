/*
 * Static helpers used across the SDK: they gather device and app attributes into request parameter
 * maps, sign parameter maps, send HTTP requests on background threads, configure WebViews, and do
 * small conversions such as time strings, hex, dp and ad position names. buildDeviceInfo draws on
 * getNetworkType, getMacAddress, the version and screen-size helpers, and the RoxSdk and
 * DataFlyerManager singletons, while buildSignedParams adds app fields and a signature to a
 * caller's map. Requests pass through executeRequest, which hands an HttpRequest to an
 * HttpRequestRunnable on an executor, so callers return at once and get results through their
 * HttpCallback. The class keeps no state of its own, and many helpers swallow exceptions and
 * return a fallback value instead of throwing.
 */
package com.prirato.sdk.core.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prirato.sdk.core.comparator.KeyComparator;
import com.prirato.sdk.core.j.DataFlyerManager;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.model.AdUnit;
import com.prirato.sdk.core.model.SceneInfo;
import com.prirato.sdk.core.network.ApiConfig;
import com.prirato.sdk.core.network.HttpCallback;
import com.prirato.sdk.core.network.HttpRequest;
import com.prirato.sdk.core.network.HttpRequestParams;
import com.prirato.sdk.core.network.HttpRequestRunnable;
import com.prirato.sdk.core.text.StringJoiner;
import com.prirato.sdk.core.util.ConfigManager;
import com.prirato.sdk.core.util.Logger;
import com.prirato.sdk.core.util.SignUtils;
import com.prirato.sdk.core.utils.UserAgentUtils;
import com.tornerel.sdk.msgcarrier.utils.Md5Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SdkUtils {
    /**
     * Closing null does nothing. Error is caught as well as Exception, so nothing thrown by close
     * reaches the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception | Error e) {
        }
    }

    /**
     * Returns without touching anything if the view or the context is null. The context is held
     * only through a weak reference, and the null check is its only use here.
     */
    public static void configureWebView(Context context, WebView webView) {
        WeakReference<Context> contextWeakRef = new WeakReference<>(context);
        // True on KitKat and later. The layer-type branch below uses it to pick software layers on
        // API 11 to 18 and hardware layers from API 19 on.
        boolean requireHardwareAccelerated = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (null == webView || null == contextWeakRef.get()) {
            return;
        }

        // Removes these three named objects from the page's JavaScript bridge before scripts are
        // enabled below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets media start without a user tap.
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // for database
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NORMAL);

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setLightTouchEnabled(false);
            settings.setLoadsImagesAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setAllowContentAccess(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setPluginState(WebSettings.PluginState.ON);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
                // blocking all mixed content.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);

            // For support keyword: viewport
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);

            // support DomStorage
            settings.setDomStorageEnabled(true);

            settings.setAllowFileAccess(true);
            settings.setBlockNetworkImage(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView, and this API exists only from
            // Lollipop, hence the version check.
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            } else {
                Log.w("TxWebSettings", "Failed to set WebView to accept 3rd party cookie");
            }
        }

        // Example: on API 17, requireHardwareAccelerated is false, so the software layer is used.
        // On API 21 it is true and 21 is at least JELLY_BEAN, so the hardware layer is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !requireHardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && requireHardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.setHorizontalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);

        // Passing true also deletes disk cache files, so each configured view starts without
        // cached content or back history.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Picks a source by API level. Below M it asks WifiManager. At exactly M it enumerates
     * interfaces and falls back to reading sysfs files. Above M it enumerates interfaces and falls
     * back to WifiManager. The result may be null or empty when no source yields a value.
     */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        // 如果是6.0以下，直接通过wifimanager获取
        int deviceVersion = Build.VERSION.SDK_INT;
        if (deviceVersion < Build.VERSION_CODES.M) {
            return getWifiMacAddress(context);
        } else if (deviceVersion == Build.VERSION_CODES.M) {
            String macAddress = getLocalMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                // Turns an empty string into null so the loop below can tell whether a file
                // produced a line.
                macAddress = null;
                try {
                    String[] wlanMacAddressFilePath = {
                            "/sys/class/net/wlan0/address",
                            "/sys/class/net/eth0/address",
                            "/sys/devices/virtual/net/wlan0/address"
                    };
                    // Tries the paths in order and stops at the first file that yields a line.
                    // Files that cannot be opened or read are skipped silently.
                    for (String filePath : wlanMacAddressFilePath) {
                        FileReader reader = null;
                        BufferedReader bufferedReader = null;
                        try {
                            reader = new FileReader(filePath);
                            bufferedReader = new BufferedReader(reader, 1024);
                            macAddress = bufferedReader.readLine();
                        } catch (Exception e) {
                        } finally {
                            // Each reader is closed in its own try, so a failure closing one still
                            // lets the other be closed.
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (Exception ex) {
                                }
                            }
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (Exception ex) {
                                }
                            }
                        }
                        // readLine gives null for an empty file, so an empty file also moves on to
                        // the next path.
                        if (macAddress != null) {
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
            return macAddress;
        } else {
            String macAddress = getLocalMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = getWifiMacAddress(context);
            }
            return macAddress;
        }
    }

    /**
     * Uses the application context for the system service. Whatever the connection info reports is
     * returned as is.
     */
    public static String getWifiMacAddress(Context context) {
        String wifiMacAddress = "";
        WifiManager wifiManager = (WifiManager) (context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wifiManager != null) {
            wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
        }
        return wifiMacAddress;
    }

    /**
     * 获取本地的mac地址
     *
     * @return mac地址
     */
    public static String getLocalMacAddress() {
        // Scans the interfaces for the first one named wlan0 or eth0. If that interface has no
        // hardware address, it returns null at once without checking any other interface.
        String mac = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nwi = en.nextElement();
                if (nwi.getName().equals("wlan0") || nwi.getName().equals("eth0")) {
                    byte[] buf = nwi.getHardwareAddress();
                    if (buf == null || buf.length == 0) {
                        return null;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : buf) {
                            // With a byte argument, %02X formats negative values as unsigned, so
                            // (byte)0xAB gives "AB:". For bytes 0A 1B the builder holds "0A:1B:"
                            // before trimming.
                            builder.append(String.format("%02X:", b));
                        }
                        if (builder.length() > 0) {
                            // Drops the trailing colon, so "0A:1B:" becomes "0A:1B", which is then
                            // lowercased to "0a:1b".
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        mac = builder.toString().toLowerCase(Locale.getDefault());
                    }
                    // Only the first matching interface is used, even if both names exist.
                    break;
                }
            }
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Returns 2 for Wi-Fi. For mobile it returns 4 for 1xRTT, CDMA, EDGE, IDEN or GPRS, 6 for LTE
     * or IWLAN, and 5 for the HSPA, EVDO, UMTS and EHRPD family. It returns 0 when not connected,
     * for any other connection type, and for unmatched mobile subtypes.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = activeNetworkInfo.getSubtypeName();
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return 6;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 5;
                    default:
                        // Subtypes outside the list are matched by name, case-insensitively. Any
                        // other name leaves the switch and reaches the final return 0.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return 5;
                        }
                }
            }
        }

        return 0;
    }


    /**
     * Reads a JSON object stored in config and returns the string under serviceName. With config
     * {"a":"x"}, asking for "a" gives "x", and asking for "b" gives "". An empty config or invalid
     * JSON also gives "".
     */
    public static String getCustomService(Context mContext, String serviceName) {
        String config = ConfigManager.getInstance().getString(mContext, "rich_ox_config_path",
                "rich_ox_config_custom_services");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject responseJson = new JSONObject(config);
                String url = responseJson.optString(serviceName);
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * A GET carries no body, so null is passed as the body.
     */
    public static void sendGetRequest(String url, Map<String, String> headerMap, HttpCallback callback) {
        executeRequest(url, HttpRequest.Config.HttpMethod.GET, headerMap, null, callback);
    }

    public static void sendPostRequest(String url, Map<String, String> headerMap, String body, HttpCallback callback) {
        executeRequest(url, HttpRequest.Config.HttpMethod.POST, headerMap, body, callback);
    }

    /**
     * Returns as soon as the task is queued. Each call creates its own cached thread pool, and the
     * runnable runs on that pool's thread, so any use of the callback happens off the caller's
     * thread.
     */
    public static void executeRequest(String url, HttpRequest.Config.HttpMethod httpMethod, Map<String, String> headerMap, String body, HttpCallback callback) {
        HttpRequest jsonRequest = new HttpRequest();
        jsonRequest.requestParams = new HttpRequestParams(httpMethod, url,
                body, headerMap, callback);

        Logger.debug("JsonRequest", "request()");
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new HttpRequestRunnable(jsonRequest));
    }

    /**
     * The same headers map feeds ApiConfig.buildUrl and is also sent as request headers.
     */
    public static void sendRequest(String url, HashMap<String, String> headers, HashMap<String, Object> params, HttpCallback callback) {
        sendGetRequest(ApiConfig.buildUrl(url, headers, params), headers, callback);
    }

    /**
     * Builds a flat map of app, device, network, screen and identifier fields. RoxSdk and
     * DataFlyerManager provide the SDK-level identifiers. Some keys are present only when their
     * source value is non-empty.
     */
    public static HashMap<String, Object> buildDeviceInfo(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", RoxSdk.getInstance().appId);
        params.put("app_ver", getVersionName(context));
        params.put("app_ver_code", getVersionCode(context));
        params.put("bundle", context.getPackageName());
        params.put("sdk", "richoxsdk");
        params.put("sdk_ver", 137);
        params.put("make", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("os", "Android");
        params.put("connectiontype", SdkUtils.getNetworkType(context));
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("w", getScreenWidth(context));
        params.put("h", getScreenHeight(context));
        // Stays -1 if the display metrics cannot be read.
        int ppi = -1;
        try {
            ppi = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception ignored) {
        }
        params.put("ppi", ppi);

        // 获取UA
        params.put("ua", UserAgentUtils.getUserAgent(context));

        // Initializes DataFlyerManager lazily so the identifier reads below can use it. If
        // dataFlyer is still null afterwards, oaid, ifa and imei are stored as "".
        if (!DataFlyerManager.getInstance().initialized) {
            DataFlyerManager.getInstance().initialize(context);
        }
        params.put("oaid", DataFlyerManager.getInstance().dataFlyer != null ?
                DataFlyerManager.getInstance().dataFlyer.getPrivacyData()
                        .getOAID(context) : "");
        params.put("ifa", DataFlyerManager.getInstance().dataFlyer != null ?
                DataFlyerManager.getInstance().dataFlyer.getPrivacyData()
                        .getGAID(context) : "");
        params.put("android", DataFlyerManager.getInstance().getAndroidId(context));
        String imei = DataFlyerManager.getInstance().dataFlyer != null ?
                DataFlyerManager.getInstance().dataFlyer.getPrivacyData()
                        .getIMEI(context) : "";
        params.put("imei", imei);
        // The hash key is added only for a non-empty IMEI, so "imeimd5" is absent from the map
        // otherwise.
        if (!TextUtils.isEmpty(imei)) {
            params.put("imeimd5", Md5Util.md5(imei));
        }

        // May be null, and a null is stored under "mac". "macmd5" is added only when the address
        // is non-empty.
        String mac = SdkUtils.getMacAddress(context);
        params.put("mac", mac);
        if (!TextUtils.isEmpty(mac)) {
            params.put("macmd5", Md5Util.md5(mac));
        }
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait maps to 0 and landscape to 1. Any other configuration value keeps -1.
        int orientationValue = -1;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationValue = 0;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationValue = 1;
        }
        params.put("orientation", orientationValue);
        // "zh" survives only if reading the default locale's language throws.
        String language = "zh";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
        }
        params.put("language", language);
        // UP 用户id
        params.put("uid", DataFlyerManager.getInstance().dataFlyer != null ?
                DataFlyerManager.getInstance().dataFlyer.getUid()
                : "");
        params.put("uid_fission", RoxSdk.getInstance().getFissionUid());
        // Added only when set. Unlike buildSignedParams, no default platform value is used here.
        if (!TextUtils.isEmpty(RoxSdk.getInstance().platform)) {
            params.put("platform_fission", RoxSdk.getInstance().platform);
        }
        params.put("device_id", RoxSdk.getInstance().getDeviceId());
        // add wd_extend_info
        if (!TextUtils.isEmpty(RoxSdk.getInstance().wdExtendInfo)) {
            params.put("wd_extend_info", RoxSdk.getInstance().wdExtendInfo);
        }
        return params;
    }

    /**
     * Adds app fields to the caller's map when one is passed, so that map is changed in place. The
     * signature is added only to the returned copy.
     */
    public static HashMap<String, Object> buildSignedParams(Context context, HashMap<String, Object> params, String signKey) {
        //创建参数Map
        if (params == null) params = new HashMap<>();

        // 获取设备id
        params.put("device_id", RoxSdk.getInstance().getDeviceId());
        if (!TextUtils.isEmpty(RoxSdk.getInstance().platform)) {
            params.put("platform", RoxSdk.getInstance().platform);
        } else {
            params.put("platform", "a");
        }

        params.put("package_name", context.getPackageName());
        //获取应用版本信息
        params.put("version_code", getVersionCode(context) + "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("version_str", getVersionName(context));

        // KeyComparator fixes the key order, so the signed text does not depend on HashMap
        // iteration order.
        ArrayList<String> sortedKeys = new ArrayList<>(params.keySet());
        Collections.sort(sortedKeys, new KeyComparator());
        String paramText = "";
        for (String key : sortedKeys) {
            // Every value must be a String for this cast to work, which is why version_code and
            // timestamp are converted with + "" above.
            String value = (String) params.get(key);
            // Null or empty values are left out of the signed text but stay in the returned map.
            if (TextUtils.isEmpty(value)) continue;
            // Appends "key=value&" for each kept key, building for example "a=1&c=3&".
            paramText = StringJoiner.concat(StringJoiner.concat(StringJoiner.concat(StringJoiner.concat(paramText, key), "="), value), "&");
        }

        // Drops the trailing ampersand and appends the text to signKey. With signKey "S", params
        // a="1", b="", c="3", and a ordered before c, SignUtils.sign receives "Sa=1&c=3". Because
        // the timestamp changes on each call, so does the signature.
        signKey += !TextUtils.isEmpty(paramText) ? paramText.substring(0, paramText.length() - 1) : paramText;
        String sign = SignUtils.sign(signKey);
        HashMap<String, Object> signedParams = new HashMap<>(params);
        signedParams.put("sign", sign);
        return signedParams;
    }

    /**
     * Returns 1 when the package cannot be found, and getVersionName returns "" in that case.
     */
    public static int getVersionCode(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static String getVersionName(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the default display's metrics through WindowManager and returns 0 on any failure.
     * getScreenHeight does the same for the height.
     */
    public static int getScreenWidth(Context mContext) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenHeight(Context mContext) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parses a UTC time in the form yyyy-MM-dd'T'HH:mm:ss'Z' and formats it in the device's
     * default zone. With a device zone of UTC+8, 12:00:00 becomes 20:00:00. Input that fails to
     * parse is returned unchanged.
     */
    public static String parseTime(String dateString) {
        SimpleDateFormat sdfSource = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdfSource.parse(dateString);
            SimpleDateFormat sdfDestination = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            sdfDestination.setTimeZone(TimeZone.getDefault());
            return sdfDestination.format(date.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }


    /**
     * Maps position codes: -1 gives CUSTOM, 0 to 6 give TOP, BOTTOM, TOP_LEFT, TOP_RIGHT,
     * BOTTOM_LEFT, BOTTOM_RIGHT and CENTER, and anything else gives UNKNOWN.
     */
    public static String getPositionName(int adPosition) {
        switch (adPosition) {
            case 6:
                return "CENTER";
            case -1:
                return "CUSTOM";
            case 1:
                return "BOTTOM";
            case 0:
                return "TOP";
            case 2:
                return "TOP_LEFT";
            case 3:
                return "TOP_RIGHT";
            case 4:
                return "BOTTOM_LEFT";
            case 5:
                return "BOTTOM_RIGHT";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * "sceneentryid" is always put, even when null. The scene fields are added only when sceneInfo
     * is non-null.
     */
    public static HashMap<String, Object> buildSceneParams(String sceneEntryId, SceneInfo sceneInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sceneentryid", sceneEntryId);
        if (sceneInfo != null) {
            params.put("activityid", sceneInfo.activityId);
            params.put("sceneid", sceneInfo.sceneId);
            params.put("sceneentranceid", sceneInfo.sceneEntranceId);
            params.put("scenelandingid", sceneInfo.sceneLandingId);
            params.put("scenelandingver", sceneInfo.sceneLandingVersion);
            params.put("scenecode", sceneInfo.sceneCode);
        }
        return params;
    }

    /**
     * Reads a string resource by name at runtime, so the host app can supply it. Returns null when
     * the app does not define it, and getFissionKey behaves the same way.
     */
    public static String getFissionUrl(Context context) {
        return getStringResource(context, "rox_fission_url");
    }

    public static String getFissionKey(Context context) {
        return getStringResource(context, "rox_fission_key");
    }

    /**
     * Finds this process's entry by matching the current pid. Returns null for a null context or
     * when no entry matches.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Blocking call that reads the whole response into memory before decoding. Any failure while
     * connecting or decoding returns null, and the connection is always disconnected.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] data = null;
            // A read error is swallowed here and leaves data null. The decode line then throws,
            // and the outer catch returns null.
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.close();
                data = outputStream.toByteArray();
            } catch (Exception e) {
            }
            // The stream is closed before decoding, because the bytes are already copied into
            // data.
            closeQuietly(inputStream);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * extra must be non-null, since its size is read. Its entries are added after the scene
     * fields, so an extra key with the same name overrides a scene value.
     */
    public static void reportFissionSuccess(String sceneEntryId, SceneInfo sceneInfo, HashMap<String, Object> extra) {
        HashMap<String, Object> params = buildSceneParams(sceneEntryId, sceneInfo);
        if (extra.size() > 0) {
            params.putAll(extra);
        }
        EventReporter.report(1200, "ox_sdk_fission_success", "", params);
    }

    public static void reportFissionFailed(String sceneEntryId, SceneInfo sceneInfo, HashMap<String, Object> extra) {
        HashMap<String, Object> params = buildSceneParams(sceneEntryId, sceneInfo);
        if (extra.size() > 0) {
            params.putAll(extra);
        }
        EventReporter.report(1201, "ox_sdk_fission_failed", "", params);
    }

    /**
     * Like closeQuietly, except only Exception is caught, so an Error thrown by close still
     * propagates.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * getIdentifier looks the name up under the app's own package, so the resource must be defined
     * by the app being run.
     */
    public static String getStringResource(Context context, String name) {
        int identifier = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when the resource does not exist
        if (identifier != 0) {
            return context.getResources().getString(identifier);
        }
        return null;
    }

    /**
     * AES-CBC without padding, so the input is zero-padded here. The key's UTF-8 bytes must be 16,
     * 24 or 32 long and the IV 16 bytes, or init throws and null is returned. The IV uses the
     * platform's default charset.
     */
    public static byte[] encrypt(byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            int length = data.length;
            // zero-pad the input up to a multiple of the block size
            byte[] padded = new byte[length % blockSize != 0 ? length + (blockSize - length % blockSize) : length];
            System.arraycopy(data, 0, padded, 0, data.length);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes()));
            return cipher.doFinal(padded);
        } catch (Exception | Error e) {
            Logger.error(null, "encrypt error : " + e);
            return null;
        }
    }

    /**
     * Joins lines with no separator, so "a\nb" becomes "ab". Returns null on any failure. Closing
     * the reader in finally also closes the underlying stream.
     */
    public static String readString(InputStream inputStream, Charset charset) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(inputStream, charset);
            StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(reader);
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception | Error e) {
            Logger.error("InputStreamUtil", e.toString());
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The cast truncates: 10dp at density 2.625 is 26.25 and becomes 26.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the adUnitId of the first entry whose name matches key ignoring case. A null or
     * empty list, an empty key, or no match gives null.
     */
    public static String findValueByKey(String key, ArrayList<AdUnit> entries) {
        if (entries != null && entries.size() > 0) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            for (AdUnit entry : entries) {
                if (entry.name.equalsIgnoreCase(key)) {
                    return entry.adUnitId;
                }
            }
        }
        return null;
    }

    /**
     * Emits two hex digits per byte, high nibble first. Masking with 0xf0 before the unsigned
     * shift keeps negative bytes from sign-extending, so (byte)0xAB gives "a" then "b", and {
     * 0x0A, (byte)0xAB } becomes "0aab".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Integer.toHexString((b & 0xf0) >>> 4));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString().toLowerCase(Locale.US);
    }


}
