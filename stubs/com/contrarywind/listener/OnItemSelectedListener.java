// Stand-in for WheelView (com.contrarywind:wheelview, not served by Maven Central): told which item the wheel settled on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
