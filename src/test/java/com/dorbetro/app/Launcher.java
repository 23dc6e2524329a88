package com.dorbetro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the launcher does: resolves the manifest's MAIN/LAUNCHER intent, creates that
 * Activity, lets its looper run, and follows each Activity it starts (the splash opens the main screen).
 */
public final class Launcher {

    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity current = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no Activity in the manifest for " + intent);
            }
            intent.setClassName(app, info.activityInfo.name);
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            current = keep(Robolectric.buildActivity(type, intent)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(app).getNextStartedActivity();
        }
        return current;
    }

    private static final List<ActivityController<?>> built = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        built.add(controller);
        return controller;
    }

    /** Destroys every Activity launch() and open() built (paused and stopped first, each step as far as it goes). */
    public static void destroyAll() {
        for (int i = built.size() - 1; i >= 0; i--) {
            ActivityController<?> c = built.get(i);
            if (c.get().isDestroyed()) continue;
            try { c.pause(); } catch (RuntimeException ignored) { }
            try { c.stop(); } catch (RuntimeException ignored) { }
            try { c.destroy(); } catch (RuntimeException ignored) { }
        }
        built.clear();
    }

    /** Recreates a screen launch() or open() built, with its saved state, as a rotation does; returns the new one. */
    public static Activity recreate(Activity a) {
        for (ActivityController<?> c : built) {
            if (c.get() == a) {
                Activity recreated = c.recreate().get();
                shadowOf(Looper.getMainLooper()).idle();
                return recreated;
            }
        }
        throw new IllegalArgumentException(a + " was not built here");
    }

    /** Waits (15 s) for the app to start an Activity of this type and returns its Intent (the queue is read up to it). */
    public static Intent startedIntent(Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        standin.StandIns.idleUntil(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 15000);
        if (found[0] == null) throw new AssertionError(type.getSimpleName() + " not started");
        return found[0];
    }

    /** Opens the Activity of this type that the app started (as the system would) and returns it. */
    public static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        T activity = keep(Robolectric.buildActivity(type, startedIntent(type))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        awaitMqtt(activity);
        return activity;
    }

    /**
     * Waits (8 s at most) until the screen's MQTT fragments (those on the public broker) are connected, as a user
     * reads a screen before using it: a screen subscribes to its result topics only while connected.
     */
    static void awaitMqtt(Activity a) throws InterruptedException {
        if (!(a instanceof androidx.fragment.app.FragmentActivity)) return;
        java.lang.reflect.Method connected;
        try {
            connected = com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment.class.getDeclaredMethod("isMqttConnected");
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
        connected.setAccessible(true);
        standin.StandIns.idleUntil(() -> {
            List<androidx.fragment.app.Fragment> fragments = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments();
            for (androidx.fragment.app.Fragment f : fragments) {
                if (!(f instanceof com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment) || f instanceof com.dorbetro.app.callback.ActionMarker
                        || f instanceof com.dorbetro.app.callback.EventMarker) continue;
                try {
                    if (!(Boolean) connected.invoke(f)) return false;
                } catch (ReflectiveOperationException e) {
                    return false;
                }
            }
            return !fragments.isEmpty();
        }, 8000);
    }

    /** Screens inflate their layouts off the main thread (ContextManager): waits (15 s) until the view is shown. */
    public static View waitForView(Activity a, int id) throws InterruptedException {
        standin.StandIns.idleUntil(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 15000);
        if (a.findViewById(id) == null) throw new AssertionError(a.getResources().getResourceEntryName(id) + " not shown");
        return a.findViewById(id);
    }

    /** The first shown TextView with this text, or null. */
    public static View findText(View view, String text) {
        if (view == null || !view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = findText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The texts of the TextViews the user can see, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A user's steps that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps and returns what any thread threw with no one to handle it: on a phone, each would end the app. */
    public static List<Throwable> uncaughtDuring(Steps steps) throws Exception {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        return crashes;
    }

    /** Draws the window (needs @GraphicsMode(NATIVE)) into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
