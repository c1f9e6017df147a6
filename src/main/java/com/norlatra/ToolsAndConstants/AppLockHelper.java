/*
 * Tracks app-lock state for each task and decides when the PIN screen should appear. Three static
 * maps, all keyed by Activity.getTaskId(), hold a locked flag, a tag string and a remaining lock
 * count. The tag is either a run of concatenated activity class names or the marker
 * "common_value_not_write". onActivityStart and onActivityResume record the current class in the
 * tag, and onActivityResume also sets the lock flag when the app is found in the background.
 * lockIfNeeded reads that state and the count to decide whether to launch the PIN screen.
 * addWindowFlag makes the window untouchable, and showPinScreenIfLocked or the non-locking branch
 * of lockIfNeeded makes it touchable again.
 */
package com.norlatra.ToolsAndConstants;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.Logger;

import androidx.collection.ArrayMap;

import java.util.List;

public class AppLockHelper {

    /**
     * Lock flag per task id. A task with no entry counts as locked (see isLocked), so a task seen
     * for the first time starts locked.
     */
    private static ArrayMap<Integer, Boolean> lockFlags = new ArrayMap<>();

    /**
     * Tag per task id. It holds concatenated Class.toString() values such as "class a.Bclass a.C",
     * the marker "common_value_not_write", or an empty string.
     */
    private static ArrayMap<Integer, String> activityTags = new ArrayMap<>();

    /**
     * Remaining lock count per task id. Only consumeLockCount reads or writes it, and a missing
     * entry behaves like 0.
     */
    private static ArrayMap<Integer, Integer> lockCounts = new ArrayMap<>();

    /**
     * Appends to the existing tag rather than replacing it, so repeated calls make the string
     * longer. onActivityStart and onActivityResume check containsActivityClass first so that the
     * same class is not added twice.
     */
    public static void appendActivityName(Activity activity) {
        activityTags.put(getTaskId(activity), getActivityName(activity)+activity.getClass().toString());
    }

    /**
     * Returns "" for a task with no tag, so the substring checks below evaluate to false instead
     * of failing on null.
     */
    public static String getActivityName(Activity activity) {
        String value = activityTags.get(getTaskId(activity));
        if (value != null) {
            return value;
        }
        return "";
    }

    private static int getTaskId(Activity activity) {
        return activity.getTaskId();
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above LOLLIPOP, the first running process with foreground importance decides the result:
        // true unless its package list contains this app's package. If there is no foreground
        // process, or the list is null, the method returns false. On LOLLIPOP and below, it
        // instead compares the package of the top activity of the first running task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                return false;
                            }
                        }

                        return true;
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                return !componentInfo.getPackageName().equals(context.getPackageName());
            }
        }
        // Falls through to false, so an undetermined state is treated as foreground.
        return false;
    }

    /**
     * Case-insensitive substring test of this activity's Class.toString() against the task tag,
     * which may contain several class names.
     */
    public static boolean containsActivityClass(Activity activity) {
        return getActivityName(activity).toLowerCase().contains(activity.getClass().toString().toLowerCase());
    }

    public static boolean containsTag(Activity activity, String tag) {
        return getActivityName(activity).toLowerCase().contains(tag.toLowerCase());
    }

    /**
     * A missing entry defaults to locked, so the first lockIfNeeded call in a new task passes the
     * lock test.
     */
    public static boolean isLocked(Activity activity) {
        Boolean result;
        result = lockFlags.get(getTaskId(activity));
        if (result != null) {
            return result;
        }
        return true;
    }

    public static void showPinScreenIfLocked(Activity activity) {
        // The PIN screen is shown only when app lock is enabled and a non-empty PIN is stored.
        // Otherwise the window is made touchable again, which undoes addWindowFlag.
        if (M2WUserSettingsWrapper.getIsAppLock(activity)&&!M2WUserSettingsWrapper.getUserPin(activity).equals("")) {
            PinScreenActivity.PinScreenBuilder builder = new PinScreenActivity.PinScreenBuilder(activity);
            builder.setMode(0);
            builder.setCancelable(false);
            builder.setVerifyMode(true);
            builder.setPin(M2WUserSettingsWrapper.getUserPin(activity));
            Intent pinScreenIntent = builder.build();
            // The result is delivered to this activity's onActivityResult with request code 9999.
            activity.startActivityForResult(pinScreenIntent, 9999);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void clearActivityName(Activity activity) {
        removeActivityClass(activity);
    }

    public static void onActivityStart(Activity activity) {
        // Resets the tag to "" unless it contains the marker, in which case the tag becomes
        // exactly the marker. Trace: a tag of "class a.B" becomes "", and the check below then
        // appends this activity's class. A tag that contains the marker is reduced to the marker
        // alone, and nothing is appended.
        if (!containsTag(activity, "common_value_not_write")) {
            setActivityTag(activity, "");
        } else {
            setActivityTag(activity, "common_value_not_write");
        }
        if (!containsTag(activity, "common_value_not_write") && !containsActivityClass(activity) && !containsTag(activity, MainActivity.class.toString())) {
            appendActivityName(activity);
        }
    }

    /**
     * Never locks on the login, splash or PIN screen itself. Otherwise it proceeds when
     * MainActivity's forceLockCheck is set, the task is locked, the tag contains this class, or
     * the tag equals CheckLoginActivity's class string. The force flag is reset before the count
     * is consumed. Only when consumeLockCount reports the count used up does it show the PIN
     * screen. If a count remains, the method does nothing further.
     */
    public static void lockIfNeeded(Activity activity) {

        String curActivityClass = activity.getClass().toString();
        Logger.logVerbose("tryLockAppViaDecreasingCount", "tryLockAppViaDecreasingCount ! " + curActivityClass);
        Logger.logVerbose("tryLockAppViaDecreasingCount", "tryLockAppViaDecreasingCount 2 " + (isLocked(activity) || containsActivityClass(activity) || getActivityName(activity).equals(CheckLoginActivity.class.toString())));
        boolean tryUnlockWithDecreasingCount = false;
        if (activity instanceof MainActivity) {
            tryUnlockWithDecreasingCount = ((MainActivity) activity).forceLockCheck;
        }
        if (
                (!curActivityClass.equals(CheckLoginActivity.class.toString())
                        && !curActivityClass.equals(SplashScreenActivity.class.toString())
                        && !curActivityClass.equals(PinScreenActivity.class.toString())
                )
                        &&
                        (tryUnlockWithDecreasingCount ||
                                isLocked(activity) || containsActivityClass(activity) || getActivityName(activity).equals(CheckLoginActivity.class.toString())
                        )
        ) {
            Logger.logVerbose("tryLockAppViaDecreasingCount", "tryLockAppViaDecreasingCount ! " + curActivityClass);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).forceLockCheck = false;
            }
            boolean lockCountUsedUp = consumeLockCount(activity);
            if (lockCountUsedUp) {
                // With the marker tag in place, onActivityStart and onActivityResume stop
                // appending class names. Together with setLocked(false), this means the tag and
                // lock tests of the next lockIfNeeded call no longer match.
                setActivityTag(activity, "common_value_not_write");
                setLocked(activity, false);
                showPinScreenIfLocked(activity);
            }
        } else {
            // Outside the lock path, the window becomes touchable again and the tag is cleared.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            setActivityTag(activity, "");
        }
    }

    /**
     * Sets FLAG_NOT_TOUCHABLE. The flag stays set until showPinScreenIfLocked or the non-locking
     * branch of lockIfNeeded clears it.
     */
    public static void addWindowFlag(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void onActivityResume(Activity activity) {
        if (!containsTag(activity, "common_value_not_write") && !containsActivityClass(activity)) {
            appendActivityName(activity);
        }
        // Resuming CheckLoginActivity never marks the task as locked.
        if (!activity.getClass().toString().equals(CheckLoginActivity.class.toString())) {
            boolean inBackground = isAppInBackground(activity);
            if (inBackground) {
                setLocked(activity, true);
            }
        }
    }

    public static void onActivityDestroy(Activity activity) {
        int taskId = getTaskId(activity);
        // Stores false instead of removing the flag, so the task id no longer falls back to the
        // locked default. The lock count entry for the task is left in place.
        setLocked(activity, false);
        activityTags.remove(Integer.valueOf(taskId));
    }

    public static void removeActivityClass(Activity activity) {
        String deletedActivityClass = activity.getClass().toString();
        String fullName = getActivityName(activity);
        // String.replace removes every occurrence of the class string and leaves any other
        // concatenated class names as they were.
        String newFullName = fullName.replace(deletedActivityClass, "");
        activityTags.put(getTaskId(activity), newFullName);
    }

    public static void setActivityTag(Activity activity, String str) {
        activityTags.put(getTaskId(activity), str);
    }

    public static void markActivityNotWritten(Activity activity) {
        activityTags.put(getTaskId(activity), "common_value_not_write");
    }

    public static void setLocked(Activity activity, boolean locked) {
        lockFlags.put(getTaskId(activity), locked);
    }

    /**
     * Returns true when the count is used up. With no entry, it stores 0 and returns true. With a
     * stored 2, it stores 1 and returns false. With a stored 0, count - 1 is -1, so it stores 0
     * and returns true; the stored count never goes negative.
     */
    public static boolean consumeLockCount(Activity activity) {
        Integer count = lockCounts.get(getTaskId(activity));
        if (count != null) {
            int currentCount = count - 1;
            if (currentCount >= 0) {
                lockCounts.put(getTaskId(activity), currentCount);
                return false;
            } else {
                lockCounts.put(getTaskId(activity), 0);
                return true;
            }
        }
        lockCounts.put(getTaskId(activity), 0);
        return true;
    }

    /**
     * Before starting a screen of another app: the same as setLocked, so returning from it does
     * not ask for the PIN when locked is false.
     */
    public static void setLockRequired(Activity activity, boolean locked) {
        setLocked(activity, locked);
    }

    /**
     * Marks the task as leaving for another app's screen; the same as markActivityNotWritten.
     */
    public static void markExternalActivity(Activity activity) {
        markActivityNotWritten(activity);
    }
}
