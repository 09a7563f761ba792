/*
 * Gates every activity launch in this class through one shared rule. The call is refused when the
 * intent or source is null, or when the source activity's exact runtime class is in a static
 * blacklist; a refusal is logged with the call stack. Otherwise the launch runs through the
 * Activity, Fragment or Context, and ZmActivityLifecycleMgr is then told through
 * onAfterStartActivity which activity launched. Boolean overloads return true only after both
 * steps succeed, while the void overloads give no result.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;

/**
 * activity 相关工具
 */
public class ZmActivityUtils {

    private final static String TAG = "ZmActivityUtils";

    /**
     * Static set shared by the whole process and never cleared here. Matching uses getClass(), so
     * a subclass of a listed class is not blocked, and adding a class twice has no effect. Access
     * is not synchronized.
     */
    private static HashSet<Class<?>> mBlackListSourceActivity = new HashSet<>();

    /**
     * it is not alloed to open other activity based on this activity
     */
    public static void addBlackListSourceActivity(Class<?> constraint) {
        // After this call, every helper below refuses to start activities whose source is exactly
        // this class.
        mBlackListSourceActivity.add(constraint);
    }

    public static boolean startActivityForResult(@Nullable Fragment fragment, @Nullable Intent intent, int requestCode) {
        if ((intent == null) || fragment == null) {
            return false;
        }
        // A fragment that is not attached to an activity returns null here, so the launch is
        // refused with false instead of going ahead.
        FragmentActivity srcActivity = fragment.getActivity();
        if (srcActivity == null) {
            return false;
        }
        if (mBlackListSourceActivity.contains(srcActivity.getClass())) {
            // it is not alloed to open other activity based on this activity
            ZmAppUtils.printFunctionCallStack("startActivityForResult(Fragment fragment, Intent intent, int requestCode)" +
                    " it can not start another activity with " + srcActivity.getClass());
            return false;
        }
        // Unlike the Activity overload, this one does not catch ActivityNotFoundException, so it
        // propagates to the caller.
        fragment.startActivityForResult(intent, requestCode);
        ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(srcActivity);
        return true;
    }

    public static boolean startActivityForResult(@Nullable Activity activity, @Nullable Intent intent, int requestCode) {
        if ((intent == null) || activity == null) {
            return false;
        }
        if (mBlackListSourceActivity.contains(activity.getClass())) {
            ZmAppUtils.printFunctionCallStack("startActivityForResult Activity activity, Intent intent, int requestCode" +
                    " it can not start another activity with " + activity.getClass());
            return false;
        }
        // A missing handler for the intent becomes a logged error and a false result, and the
        // lifecycle manager is then not notified.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ZMLog.e(TAG, e, "");
            return false;
        }
        ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(activity);
        return true;
    }

    public static boolean startActivity(@Nullable Activity activity, @Nullable Intent intent) {
        if ((intent == null) || activity == null) {
            return false;
        }
        if (mBlackListSourceActivity.contains(activity.getClass())) {
            ZmAppUtils.printFunctionCallStack("startActivity(@Nullable Activity activity, @Nullable Intent intent)" +
                    " it can not start another activity with " + activity.getClass());
            return false;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ZMLog.e(TAG, e, "");
            return false;
        }
        ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(activity);
        return true;
    }

    public static void startActivity(@Nullable Fragment fragment, @Nullable Intent intent) {
        if ((intent == null) || fragment == null) {
            return;
        }
        FragmentActivity srcActivity = fragment.getActivity();
        if (srcActivity == null) {
            return;
        }
        if (mBlackListSourceActivity.contains(srcActivity.getClass())) {
            // it is not alloed to open other activity based on this activity
            ZmAppUtils.printFunctionCallStack("startActivity(@Nullable Fragment fragment, @Nullable Intent intent)" +
                    " it can not start another activity with " + srcActivity.getClass());
            return;
        }
        // ActivityNotFoundException is not caught in this overload either.
        fragment.startActivity(intent);
        ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(srcActivity);
    }

    public static void startActivityForeground(@Nullable Context context, @Nullable Intent intent) {
        if ((intent == null) || context == null) {
            return;
        }

        // For a non-activity context such as an Application, the blacklist lookup matches only if
        // that context class itself was added.
        if (mBlackListSourceActivity.contains(context.getClass())) {
            ZmAppUtils.printFunctionCallStack("startActivityForeground(Context context, Intent intent)" +
                    " it can not start another activity with " + context.getClass());
            return;
        }

        // The manager is notified only when the context is an Activity, since onAfterStartActivity
        // takes an Activity.
        context.startActivity(intent);
        if (context instanceof Activity) {
            ZmActivityLifecycleMgr.getInstance().onAfterStartActivity((Activity) context);
        }
    }

    public static void startActivityByContext(@Nullable Context context, @Nullable Intent intent) {
        if ((intent == null) || context == null) {
            return;
        }

        // Performs the same checks, launch and notification as startActivityForeground.
        if (mBlackListSourceActivity.contains(context.getClass())) {
            ZmAppUtils.printFunctionCallStack("startActivityForeground(Context context, Intent intent)" +
                    " it can not start another activity with " + context.getClass());
            return;
        }

        context.startActivity(intent);
        if (context instanceof Activity) {
            ZmActivityLifecycleMgr.getInstance().onAfterStartActivity((Activity) context);
        }
    }
}
