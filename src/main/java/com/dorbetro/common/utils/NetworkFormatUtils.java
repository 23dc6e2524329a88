/*
 * Gathers network checks through ConnectivityManager, an IPv4 pattern, a Wi-Fi settings launcher
 * and byte-count formatting. formatSizeText and formatSpeedText parse a string, using 0 when it
 * does not parse. They pass the value through formatSize or formatSpeed to formatBytes, which
 * picks a unit by dividing by 1024. formatSpeedSpannable then sizes the number and its unit
 * differently.
 */
package com.dorbetro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NetworkFormatUtils {

    public static boolean isValidIp(String ipOrHost) {
        String ip = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pattern = Pattern.compile(ip);
        return pattern.matcher(ipOrHost).matches();
    }

    public static boolean isWifiConnected(Context context) {
        if (!isNetworkAvailable(context)) {
            // 如果连接都没有建立，必然不是wifi
            return false;
        }
        // Only the active network's type is compared with TYPE_WIFI.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        int netType = networkInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }

    }

    // 例如：  82.91MB/s  这种格式的字符串
    public static Spannable formatSpeedSpannable(String bytes) {
        String content = formatSpeedText(bytes);
        // The last four characters are taken as the unit, so "82.91MB/s" gets "82.91" at 30sp and
        // "MB/s" at 15sp. This holds because formatSpeed always ends in a two-letter unit plus
        // "/s".
        int firstLength = content.length() - 4;
        int secondLength = content.length() - firstLength;
        Spannable spansize = new SpannableString(content);

        spansize.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(30.0F)), 0, firstLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spansize.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(15.0F)), firstLength, firstLength + secondLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spansize;
    }

    /**
     * Text that does not parse is logged and formatted as 0, giving "0.00KB". A null string makes
     * parseDouble throw NullPointerException, which is not caught here.
     */
    public static String formatSizeText(String bytes) {
        double res;
        try {
            res = Double.parseDouble(bytes);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            res = 0;
        }
        return formatSize(res);
    }

    /**
     * True only when the active network is connected and its state is CONNECTED. A null context or
     * a missing service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    // 例如：  82.91MB/s  这种格式的字符串
    public static String formatSpeedText(String size) {
        double res;
        try {
            res = Double.parseDouble(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            res = 0;
        }
        return formatSpeed(res);
    }

    public static String formatSize(double size) {
        return formatBytes(size, false);
    }

    /**
     * Picks the settings component by comparing the SDK level with 11. startActivity throws
     * ActivityNotFoundException on a device without that component.
     */
    public static void openWifiSettings(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT > 11) {
            intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        }
        activity.startActivity(intent);
    }

    public static String formatSpeed(double bytes) {
        return formatBytes(bytes, true);
    }

    /**
     * Input is scaled by 1024 per step with two decimals: 512 gives "512.00KB", 1536 gives
     * "1.50MB", 2097152 gives "2.00GB". Negative input gives "--KB"; perSecond appends "/s".
     */
    public static String formatBytes(double bytes, boolean perSecond) {
        // DecimalFormat rounds half-even by default, so 0.125 formats as "0.12".
        DecimalFormat format = new DecimalFormat("0.00");

        StringBuilder sb = new StringBuilder();
        if (bytes < 0) {
            sb.append("--");
            sb.append("KB");
        } else {
            double byteMB = (double) bytes / 1024 / 1024;
            // The labels read the input as kilobytes: one division by 1024 gives MB and two give
            // GB. So 1024 prints "1.00MB" and 1000 prints "1000.00KB".
            if (byteMB >= 1) {
                sb.append(format.format(byteMB));
                sb.append("GB");
            } else {
                double byteTemp = (double) bytes / 1024;
                if (byteTemp >= 1) {
                    sb.append(format.format(byteTemp));
                    sb.append("MB");
                } else {
                    sb.append(format.format(bytes));
                    sb.append("KB");
                }
            }
        }
        if (perSecond) {
            sb.append("/s");
        }
        return sb.toString();
    }

}
