// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib:library, not served by Maven Central): what a swipe-back Activity offers.
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
