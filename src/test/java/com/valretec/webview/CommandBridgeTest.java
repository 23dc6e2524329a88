/*
 * Checks the path by which a page's command reaches CommandDispatcher and its answer reaches the
 * page. The bridge object registered as "webview" on Robolectric's ShadowWebView is invoked by
 * reflection, and the answer is read back as the last JavaScript evaluated. In the first test the
 * page runs in the app's own process. The second test fakes the current process as the ":web"
 * process, binds MainProcessCommandService, and waits for the dispatcher to hold the remote
 * service before posting. An unknown command is then answered with code -1.
 */
package com.valretec.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.FragmentActivity;

import com.valretec.webview.aidl.MainProcessCommandService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Collections;

/** A command posted by a page reaches CommandDispatcher and its answer is called back in the page. */
@RunWith(RobolectricTestRunner.class)
public class CommandBridgeTest {

    private CommonWebFragment openPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The shadow only records the URL, so nothing is fetched from 127.0.0.1.
        CommonWebFragment fragment = CommonWebFragment.newInstance("http://127.0.0.1/page.html");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void post(CommonWebFragment page, String command, String params) throws Exception {
        // Returns the object the fragment added under the name "webview", which is the same one a
        // page would call.
        Object bridge = shadowOf(page.webView).getJavascriptInterface("webview");
        Method post = bridge.getClass().getMethod("post", String.class, String.class);
        // `getMethod` only finds public methods, but the bridge's class itself need not be public,
        // so access is opened before invoking.
        post.setAccessible(true);
        post.invoke(bridge, command, params);
    }

    @Test
    public void pageCommandIsAnsweredInThePage() throws Exception {
        CommonWebFragment page = openPage();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("http://127.0.0.1/page.html", web.getLastLoadedUrl());

        post(page, "appInfo", "{\"callbackname\":\"onInfo\"}");
        // Runs the work that the command posted, including the callback into the page.
        shadowOf(Looper.getMainLooper()).idle();

        String js = web.getLastEvaluatedJavascript();
        // The `callbackname` parameter picks the JS function, and the params are echoed inside the
        // answer.
        assertTrue(js, js.startsWith("onInfo({"));
        assertTrue(js, js.contains("\"callbackname\":\"onInfo\""));
        assertTrue(js, js.contains("versionName"));
    }

    @Test
    public void pageInWebProcessReachesMainProcessThroughService() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo web = new ActivityManager.RunningAppProcessInfo();
        web.pid = Process.myPid();
        // The package name plus ":web", on this process's own pid, so the process lookup sees the
        // test as the web process.
        web.processName = app.getPackageName() + ":web";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(web));
        MainProcessCommandService service = Robolectric.setupService(MainProcessCommandService.class);
        // Makes binding to MainProcessCommandService return this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainProcessCommandService.class), service.onBind(new Intent()));

        CommonWebFragment page = openPage();
        // At most 100 rounds of 20 ms while the binding completes and sets `remoteService`.
        for (int i = 0; i < 100 && CommandDispatcher.getInstance().remoteService == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        post(page, "unknownCommand", "{\"callbackname\":\"onAnswer\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onAnswer({"));
        // A command the main process does not know comes back with code -1.
        assertTrue(js, js.contains("\"code\":-1"));
    }
}
