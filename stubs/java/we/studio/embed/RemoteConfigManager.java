package we.studio.embed;

/**
 * The remote switches of the embed SDK (events turned off, platforms, EC/BR thresholds). No remote
 * config service is part of this tree, so there are no remote values: every event is reported,
 * the platform switches stay as the host set them and the thresholds fall back to
 * EmbedConstant's defaults.
 */
class RemoteConfigManager {

    static boolean disableReportEvent(String event) {
        return false;
    }

    static void checkRemotePlatformConfig() {
    }

    static String getBRThreshold() {
        return null;
    }

    static String getECThreshold() {
        return null;
    }
}
