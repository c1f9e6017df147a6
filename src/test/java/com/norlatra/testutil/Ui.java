package com.norlatra.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Services.LoginService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens in Robolectric the way the system would. */
public final class Ui {
    private Ui() {
    }

    /** Runs what the main thread has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, running what falls due. */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Idles the main thread until the condition holds, while background threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the screen an intent names (as the system does for startActivity) and shows it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * Starts the launcher activity, the login check, and returns the intent of the screen it
     * routes to: the splash screen, or the mailbox of a signed-in account.
     */
    public static Intent launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Services.bindable(LoginService.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (the home screen, on leaving the app) are passed over
        }
        // Not made visible: with the frames paused, the window's first layout would hold back
        // the check's hand-over, posted from its worker thread, until the clock ran on.
        ActivityController<CheckLoginActivity> check = Robolectric.buildActivity(CheckLoginActivity.class, launcher)
                .create().start().postCreate(null).resume();
        waitFor(() -> shadowOf(check.get()).peekNextStartedActivity() != null);
        Intent next = nextStarted(check.get());
        check.pause().stop().destroy();
        return next;
    }

    /** The intent the activity last handed to startActivity, or fails. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
        }
        return next;
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView().getRootView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
