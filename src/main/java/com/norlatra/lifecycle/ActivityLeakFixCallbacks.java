/*
 * Ties activity lifecycle events to the app-lock helper and to a per-activity push-display flag on
 * the application class. When an activity is destroyed, it also clears a static context reference
 * that could keep that activity alive. Starting an activity sets the push flag to false with the
 * activity's class name. Stopping or destroying it sets the flag back to true. The callbacks fire
 * only once this object is registered through Application.registerActivityLifecycleCallbacks.
 */
package com.norlatra.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppLockHelper;
import com.norlatra.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ActivityLeakFixCallbacks implements Application.ActivityLifecycleCallbacks {
	// Clears a static ActivityManager.mContext that still points at the destroyed activity
	private void clearSamsungActivityLeak(Activity activity) throws NoSuchFieldException, IllegalAccessException {
		// getClass() gives the runtime ActivityManager class, and getDeclaredField searches only
		// that class, not its superclasses, so a field declared in a parent class raises
		// NoSuchFieldException.
		ActivityManager activityManager = (ActivityManager)
				activity.getSystemService(Context.ACTIVITY_SERVICE);
		Class managerClass = activityManager.getClass();
		Field field = managerClass.getDeclaredField("mContext");
		int modifiers = field.getModifiers();
		// OR-ing in the STATIC bit changes nothing only when the bit is already set, so this is
		// true exactly for static fields; get(null) on an instance field would throw
		// NullPointerException.
		if ((modifiers | Modifier.STATIC) == modifiers) {
			field.setAccessible(true);
			// Identity comparison: the field is nulled only when it holds this very activity, so a
			// reference to any other context is left alone.
			if (field.get(null) == activity) {
				field.set(null, null);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Called before the leak cleanup so lock state and the push flag are updated even if the
		// reflection step throws.
		AppLockHelper.clearActivityName(activity);
		Mail2WorldApplication.setIsShowPush(true, activity.getClass().getName());
		try {
			clearSamsungActivityLeak(activity);
		}catch (NoSuchFieldException nsfe) {
			Logger.logVerbose("LockerActivityLifecycleCallbacks", "Samsung activity leak fix has to be removed as ActivityManager field has changed");
		} catch (IllegalAccessException iae) {
			Logger.logVerbose("LockerActivityLifecycleCallbacks", "Samsung activity leak fix did not work, probably activity has leaked");
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		AppLockHelper.onActivityStart(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		AppLockHelper.lockIfNeeded(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		AppLockHelper.addWindowFlag(activity);
		Mail2WorldApplication.setIsShowPush(false, activity.getClass().getName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		AppLockHelper.onActivityResume(activity);
		Mail2WorldApplication.setIsShowPush(true, activity.getClass().getName());
	}
}
