/*
 * Runs the app under Robolectric against a StandIns session, signs a user in, launches the main
 * screen and checks what the home tab shows. One case binds a router in the cloud first and waits
 * for that router's name and image on the home content; the other binds nothing and expects the
 * empty card with its prompt texts and no router image. Each test closes its StandIns session
 * through try-with-resources.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandIns;

/** The home tab (NewRouterStateFragment) of a signed-in user, with and without a bound router. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeTabShowsTheBoundRouterCard() throws Exception {
        try (StandIns s = StandIns.start("SN-HOME-1")) {
            s.pointAppAtStandIns();
            s.signIn("13800000001");
            s.cloud.bind("13800000001", "SN-HOME-1");
            Activity main = Launcher.launch();
            // The expected name is read from the StandIns router itself, so the assertion follows
            // whatever name that router reports.
            String name = s.router("SN-HOME-1").getRouterName();
            View home = main.findViewById(R.id.fl_content_home);
            StandIns.idleUntil(() -> Launcher.visibleTexts(home).contains(name), 10000);
            assertTrue(Launcher.visibleTexts(home).toString(), Launcher.visibleTexts(home).contains(name));
            assertTrue(main.findViewById(R.id.iv_router_img).isShown());
        }
    }

    @Test
    public void homeTabWithoutRouterShowsTheEmptyCard() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000002");
            Activity main = Launcher.launch();
            View empty = main.findViewById(R.id.ll_router_empty_or_failed_container);
            // The empty view is looked up once before the wait; the null check keeps the poll from
            // throwing if the layout has no such view.
            StandIns.idleUntil(() -> empty != null && empty.isShown(), 10000);
            List<String> texts = Launcher.visibleTexts(main.findViewById(R.id.fl_content_home));
            assertTrue(texts.toString(), texts.containsAll(List.of("No router is bound to this account yet", "Add a router")));
            assertTrue(texts.toString(), !main.findViewById(R.id.iv_router_img).isShown());
        }
    }
}
