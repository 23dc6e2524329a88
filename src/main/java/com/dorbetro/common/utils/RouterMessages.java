/*
 * Maps router task codes and numeric setting levels to fixed Chinese display texts, and holds two
 * shared layout values.
 */
package com.dorbetro.common.utils;

public class RouterMessages {
    /**
     * Converted once when the class loads; scale starts at 1 and any caller can change it.
     */
    public static final int marginPx = ScreenUtils.dpToPx(10);
    public static float scale;

    static {
        scale = 1f;
    }

    public static String getRouterTip(String task) {
        // Codes U, F and R have texts; any other code gives an empty string, and a null code
        // throws NullPointerException, because a String switch calls hashCode.
        switch (task) {
            // 升级固件
            case "U":
                return "您的路由器将会进行升级固件操作,需要一定时间,并且将会重启,重启成功过后请重新连接";

            // 恢复出厂设置
            case "F":
                return "您的路由器即将进行恢复出厂设置,将会重启,重启成功过后请重新连接";

            // 重启
            case "R":
                return "您的路由器即将重启,您的WIFI将会断线,重启成功后请重新连接";

            default:
                return "";
        }
    }

    public static String getRouterMessage(String task, String name) {
        switch (task) {
            // 升级固件
            case "U":
                // A null name is written out as the word null by string concatenation.
                return "您的路由器" + name + "升级固件操作已经完成";

            // 恢复出厂设置
            case "F":
                return "您的路由器" + name + "已经恢复出厂设置完成";

            // 重启
            case "R":
                return "您的路由器" + name + "已经重启成功";

            default:
                return "";

        }
    }

    public static String getSpeedLevelName(int level) {
        String levelName;
        // 1 to 3 run from high to low; 0 and every unlisted value, such as 5, give the off label.
        switch (level) {
            case 1:
                levelName = "高";
                break;
            case 2:
                levelName = "中";
                break;
            case 3:
                levelName = "低";
                break;
            case 0:
            default:
                levelName = "关闭";

        }

        return levelName;
    }

    public static String getProtectionModeName(int mode) {
        String modeName;
        // Same fallback as the speed level: 0 and unknown modes, such as 7, give the
        // protection-off text.
        switch (mode) {
            case 1:
                modeName = "主动拦截风险网址";
                break;
            case 2:
                modeName = "风险网址提示";
                break;
            case 0:
            default:
                modeName = "关闭智能防护";
        }

        return modeName;
    }
}
