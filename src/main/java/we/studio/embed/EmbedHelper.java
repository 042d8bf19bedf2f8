package we.studio.embed;

import android.os.Build;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Device facts the lifecycle events report: root, time-zone offset and local IP address.
 */
class EmbedHelper {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    static boolean isRooted() {
        String tags = Build.TAGS;
        // Builds signed with test keys count as rooted even without an su binary.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Any one of these paths existing is enough; nothing is run.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The device's offset from UTC now, in hours, e.g. "8" or "-3.5". */
    static String getOffsetAcquire() {
        // Includes any daylight saving now in effect, e.g. UTC+8 gives 28,800,000 ms and "8".
        int offsetMillis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        if (offsetMillis % 3600000 == 0) {
            return String.valueOf(offsetMillis / 3600000);
        }
        // Half-hour zones give a fraction, e.g. -12,600,000 ms gives "-3.5".
        return String.valueOf(offsetMillis / 3600000f);
    }

    /** The first IPv4 address of an interface that is up and not loopback, or null. */
    static String getLocalIpAddress() {
        try {
            // A null interface list makes Collections.list throw; the catch then leads to null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            EmbedLog.e(String.valueOf(e));
        }
        return null;
    }
}
