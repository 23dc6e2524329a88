/*
 * Keeps a process-wide list of weak activity references in push order, with the top last, shared
 * through a lazily created singleton. pushActivity appends to it. removeActivity drops the first
 * match but ignores ExtendedTagged activities, and clearFinishedActivities drops each live
 * activity that is not Refreshable. The getters read the same list. The singleton's Handler serves
 * postOnMain, and static helpers check the foreground task and start an APK install.
 */
package com.dorbetro.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dorbetro.common.common_base.ExtendedTagged;
import com.dorbetro.common.common_base.Refreshable;
import com.dorbetro.common.shake.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

    private static volatile ActivityStack instance;

    /**
     * Oldest entry first, top last. Weak references let a finished activity be collected, which
     * can leave an entry whose get() returns null.
     */
    private LinkedList<WeakReference<Activity>> activityStack = new LinkedList<>();

    /**
     * Built with the looper of the thread that first calls getInstance. postOnMain therefore runs
     * on the main thread only if that first call happens there.
     */
    private Handler handler = new Handler();

    private static List<Object> holders = new ArrayList<>();

    /**
     * Registers an object, replacing any holder of the same class hierarchy.
     */
    public static void registerHolder(Object object) {
        for (Object obj : holders) {
            // True when the new object's class is the stored object's class or one of its
            // superclasses, so a subclass instance does not replace a stored superclass instance.
            // Breaking right after remove avoids a ConcurrentModificationException from the
            // for-each loop.
            if (isSameClassHierarchy(obj.getClass(), object.getClass())) {
                holders.remove(obj);
                break;
            }
        }
        holders.add(object);
    }

    public static boolean removeActivity(Activity activity) {
        LinkedList<WeakReference<Activity>> activityStack = getActivityStack();
        boolean removed = false;
        if (activity instanceof ExtendedTagged) {
            return removed;
        }
        if (activityStack != null) {
            int size = activityStack.size();
            // Only the first match is removed. The break also stops the loop before it indexes
            // past the list, which is now one shorter than the cached size.
            for (int i = 0; i < size; i++) {
                if (activityStack.get(i) != null && activity.equals(activityStack.get(i).get())) {
                    activityStack.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        LogUtil.logDebug("HN_activity: remove " + activity + " " + activityStack.size());
        return removed;
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Looks only at the last entry. If that activity was collected, the result is null even when
     * live activities sit below it. An empty list also gives null.
     */
    public static Activity getTopActivity() {
        LinkedList<WeakReference<Activity>> activityStack = getActivityStack();
        if (CollectionUtils.isCollectionEmpty(activityStack)) {
            return null;
        }
        return activityStack.getLast().get();
    }

    public static ExtendedTagged getTopBaseActivity() {
        LinkedList<WeakReference<Activity>> activityStack = getActivityStack();
        // Scans from the top, so this returns the topmost ExtendedTagged activity still alive.
        Iterator<WeakReference<Activity>> iterator = activityStack.descendingIterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityWeakReference = iterator.next();
            if (activityWeakReference != null && activityWeakReference.get() instanceof ExtendedTagged) {
                return (ExtendedTagged) activityWeakReference.get();
            }
        }
        return null;
    }

    /**
     * Walks up originClass's superclass chain comparing class names, not Class objects. Stepping
     * past Object reaches a null superclass and ends the walk with false. compareClass must not be
     * null.
     */
    public static boolean isSameClassHierarchy(Class originClass, Class compareClass) {
        if (originClass == null) {
            return false;
        }
        if (originClass.getName().equals(compareClass.getName())) {
            return true;
        } else {
            return isSameClassHierarchy(originClass.getSuperclass(), compareClass);
        }
    }

    /**
     * Removes every entry whose activity is alive and not Refreshable, wherever it sits. Entries
     * already collected and Refreshable activities stay.
     */
    public static void clearFinishedActivities() {
        if (!CollectionUtils.isCollectionEmpty(getActivityStack())) {
            LinkedList<WeakReference<Activity>> activityStack = getActivityStack();
            Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null && !(activity instanceof Refreshable)) {
                        iterator.remove();
                    }
                }

            }
        }
    }

    /**
     * Compares against ComponentName.getClassName, which is the fully qualified name, so the
     * argument must be fully qualified. A null context or an empty name gives false.
     */
    public static boolean isTopActivity(Context context, String simpleClassName) {
        if (context == null || TextUtils.isEmpty(simpleClassName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (simpleClassName.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static LinkedList<WeakReference<Activity>> getActivityStack() {
        return getInstance().activityStack;
    }

    /**
     * There is no duplicate check: pushing one activity twice adds two entries, and removeActivity
     * then drops only the older one.
     */
    public static void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        LinkedList<WeakReference<Activity>> activityStack = getActivityStack();
        activityStack.add(new WeakReference<Activity>(activity));
        LogUtil.logDebug("HN_activity: add " + activity + " " + activityStack.size());
    }

    public static void postOnMain(Runnable runnable) {
        getInstance().handler.post(runnable);
    }

    public static void postOnMainDelayed(Runnable runnable, long delay) {
        getInstance().handler.postDelayed(runnable, delay);
    }

    /**
     * Ignores paths that do not end in .apk. From Android N it sends a FileProvider content URI
     * under the authority <package>.provider, because exposing file URIs to other apps throws
     * there. Earlier versions send a file URI. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start the installer.
     */
    public static void installApk(Context context, String path) {
        if (path == null || !path.endsWith(".apk")) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(path);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so the read grant has to be added after it.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

}
