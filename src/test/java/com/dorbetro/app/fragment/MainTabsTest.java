package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.WebActivity;
import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.common.utils.MmkvStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** The community and devices tabs of the main screen, reached by launching the app and tapping the tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void communityTabListsCategoriesAndArticlesAndOpensOne() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_third_tab).performClick();
            View tab = main.findViewById(R.id.fl_content_ai_community);
            idleUntil(() -> Launcher.visibleTexts(tab).contains("New firmware 1.1.0"), 10000);
            List<String> texts = Launcher.visibleTexts(tab);
            assertTrue(texts.toString(), texts.containsAll(List.of("News", "Guides", "New firmware 1.1.0")));

            rowWithText(tab, "New firmware 1.1.0").performClick();
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(web);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(s.apiBaseUrl() + "article/a1", web.getStringExtra("url"));
        }
    }

    /** Signs in through the stand-in's shortcut and stores the answer as LoginFragment does after a login. */
    static void signIn(StandIns s, String mobile) {
        MmkvStore.clearMobile();
        MmkvStore.savePersonnelKey(standin.cloud.CloudStandIn.APP_DEFAULT_KEY);
        String aesKey = MmkvStore.generateAesKey();
        UserManager.saveUserInfo(new Gson().fromJson(s.cloud.signIn(mobile, aesKey), MUserInfo.class));
        MmkvStore.saveRsaKeyStatus(0);
    }

    /** The list row (a RecyclerView child) that shows this text. */
    static View rowWithText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static void idleUntil(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
