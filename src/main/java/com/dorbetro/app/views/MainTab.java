package com.dorbetro.app.views;

/**
 * The main screen's tabs; value is the index of the tab's container and holder in MainActivity.
 * currentTab keeps the tab that is selected (it is never used as an index).
 */
public enum MainTab {
    home(0), devices(1), community(2), personnel(3), currentTab(-1);

    public final int value;

    MainTab(int value) {
        this.value = value;
    }

    public static MainTab getTag(int index) {
        for (MainTab tab : values()) {
            if (tab.value == index) {
                return tab;
            }
        }
        return currentTab;
    }
}
