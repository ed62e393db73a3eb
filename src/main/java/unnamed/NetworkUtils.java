/*
 * Reports the kind of active network connection as one of seven NetworkType values, whose toString
 * gives a short lowercase name. getNetworkType first checks for a context and a connected active
 * network. It then splits Wi-Fi and Ethernet from mobile, and for mobile it maps the radio subtype
 * to a generation.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network type as the JS SDK's getNetworkType reports it ("wifi", "2g", "3g", "4g",
 * "5g", "none", "unknown"), read through the application context that WebBridgeRegistry keeps.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * toString returns the lowercase text, so a value can be placed into a string directly.
     */
    public enum NetworkType {
        WIFI("wifi"), NET_2G("2g"), NET_3G("3g"), NET_4G("4g"), NET_5G("5g"), NONE("none"), UNKNOWN("unknown");

        private final String text;

        NetworkType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static NetworkType getNetworkType() {
        // With no stored application context the result is UNKNOWN.
        return getNetworkType(WebBridgeRegistry.appContext);
    }

    /**
     * getActiveNetworkInfo, NetworkInfo and the TYPE_ constants are deprecated APIs, which is why
     * the warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        if (context == null) {
            return NetworkType.UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so it gives NONE
        // rather than UNKNOWN.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Ethernet is reported as wifi too, since the enum has no wired value.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.WIFI;
        }
        // Any other connected type gives UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NET_4G;
            case 20: // TelephonyManager.NETWORK_TYPE_NR
                return NetworkType.NET_5G;
            // A subtype outside these lists gives UNKNOWN.
            default:
                return NetworkType.UNKNOWN;
        }
    }
}
