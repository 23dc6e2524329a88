/*
 * Feeds LoadStatusHolder one status string after another ("empty", "failed", "no_login",
 * "success") and checks which part of its item view is shown each time. It also checks that the
 * retry button in the failure layout calls the listener's `onRetry`.
 */
package com.dorbetro.common.common_base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.dorbetro.common.R;
import com.dorbetro.common.common_base.elvis_base.MCommonStatus;
import com.dorbetro.common.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadStatusHolderTest {

    @Test
    public void statusesSwitchTheVisiblePartAndRetryReachesTheListener() {
        // Puts the app context in the holder before any view is built.
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        LoadStatusHolder holder = new LoadStatusHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        // A one-element array so the anonymous listener can count calls.
        int[] retries = {0};
        holder.setActionListener(new LoadStatusHolder.ActionListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }

            @Override
            public void onLogin() {
            }
        });
        View root = holder.getItemView();

        holder.setData(new MCommonStatus("empty"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_fail).getVisibility());

        holder.setData(new MCommonStatus("failed"));
        assertEquals(View.GONE, root.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_fail).getVisibility());
        // The retry view lives inside the failure layout that "failed" just showed.
        root.findViewById(R.id.public_fail_again).performClick();
        assertEquals(1, retries[0]);

        holder.setData(new MCommonStatus("no_login"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_fail).getVisibility());

        holder.setData(new MCommonStatus("success"));
        // "success" hides the whole item view, not only its inner layouts.
        assertEquals(View.GONE, root.getVisibility());
    }
}
