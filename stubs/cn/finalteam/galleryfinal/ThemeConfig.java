// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven Central): the picker's colour theme.
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static final ThemeConfig DARK = new ThemeConfig(0xff333333);

    private final int titleBarBgColor;

    public ThemeConfig(int titleBarBgColor) {
        this.titleBarBgColor = titleBarBgColor;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }
}
