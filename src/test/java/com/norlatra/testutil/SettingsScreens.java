package com.norlatra.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.AccountSettingsActivity;
import com.norlatra.Activities.Settings.AccountsSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppLockHelper;
import com.telmex.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the notification, sync and security settings screens the way a user would (JUnit @Rule): from the launcher
 * to the mailbox, through the drawer's settings entry to the hub, then row by row. Keeps every
 * screen it opened as a task stack: a new screen pauses the one below, Back or a result brings it
 * back. Each test starts as a fresh process would, and its screens are closed at its end.
 */
public final class SettingsScreens extends ExternalResource {
    /** The screens of the app's task, bottom first. */
    private final List<Screen> stack = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The app keeps which of its screens are started (a new mail is notified only while none is)
     * and the app-lock state of its task in static fields, which a new process starts without.
     * Robolectric runs the tests of a JVM in one class loader, so a test could inherit the screens
     * an earlier test left open: they are emptied as a new process would have them.
     */
    @Override
    protected void before() throws Throwable {
        clearStatic(Mail2WorldApplication.class, "startedActivities");
        for (String field : new String[] {"lockFlags", "activityTags", "lockCounts"}) {
            clearStatic(AppLockHelper.class, field);
        }
    }

    /** The screens still open are closed, top first. */
    @Override
    protected void after() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            Activity activity = controller.get();
            if (!activity.isDestroyed()) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                controller.pause().stop().destroy();
            }
        }
        stack.clear();
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else {
            ((Map<?, ?>) value).clear();
        }
    }

    /**
     * Starts the screen an intent names and shows it on top of the others, which pause and stop
     * (a finishing one is destroyed), as the system does for startActivity.
     */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        return start(type, intent, -1);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent, int requestCode) {
        hideTop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shareSystemServices(controller.get());
        stack.add(new Screen(controller, requestCode));
        controller.setup();
        settle();
        return controller.get();
    }

    /** Starts the screen the activity asked for last, which has to be of the given type. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Ui.nextStarted(from);
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but " + intent.getComponent());
        }
        return start(type, intent, forResult != null ? forResult.requestCode : -1);
    }

    /**
     * The top screen, which has finished (Back, OK, ...), goes away: the one below gets its result
     * when it had asked for one, and comes back to the front.
     */
    public <T extends Activity> T close(Activity finished, Class<T> below) {
        Screen top = stack.remove(stack.size() - 1);
        if (top.controller.get() != finished) {
            throw new AssertionError(finished.getClass().getSimpleName() + " is not on top");
        }
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        Screen under = stack.get(stack.size() - 1);
        Activity caller = under.controller.get();
        top.controller.pause();
        if (top.requestCode >= 0) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        under.controller.restart().start().resume();
        top.controller.stop().destroy();
        Ui.idle();
        return below.cast(caller);
    }

    /** Back on the top screen: it finishes and the one below comes back. */
    public <T extends Activity> T back(Activity top, Class<T> below) {
        top.onBackPressed();
        Ui.idle();
        return close(top, below);
    }

    /**
     * On a device every context's AccountManager (and keyguard, fingerprint and biometric
     * manager) talks to the one system service. Robolectric keeps their state per manager object,
     * one per context, so the screen gets the application's: where the sign-in left the account,
     * and where a test says what the device's lock screen and sensor can do.
     */
    private void shareSystemServices(Activity activity) {
        Context base = activity.getBaseContext();
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        ShadowContextImpl shadow = Shadow.extract(base);
        for (String name : new String[] {Context.ACCOUNT_SERVICE, Context.KEYGUARD_SERVICE,
                Context.FINGERPRINT_SERVICE, Context.BIOMETRIC_SERVICE}) {
            shadow.setSystemService(name, context.getSystemService(name));
        }
    }

    private void hideTop() {
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
        if (top.get().isFinishing()) {
            stack.remove(stack.size() - 1);
            top.pause().stop().destroy();
        } else {
            top.pause().stop();
        }
    }

    /** Launcher icon to the mailbox of the active account. */
    public MainActivity launch() {
        Intent next = Ui.launch();
        if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            return start(MainActivity.class, next);
        }
        return next(start(SplashScreenActivity.class, next), MainActivity.class);
    }

    /** Launcher, mailbox, drawer's settings entry: the settings hub. */
    public SettingsActivity hub() {
        return hub(launch());
    }

    /** The mailbox's drawer's settings entry: the settings hub. */
    public SettingsActivity hub(MainActivity main) {
        main.getWindow().getDecorView().findViewWithTag("settings").performClick();
        return next(main, SettingsActivity.class);
    }

    /** The hub's entry with that id, opening a screen of the given type. */
    public <T extends Activity> T fromHub(SettingsActivity hub, int entryId, Class<T> type) {
        hub.findViewById(entryId).performClick();
        return next(hub, type);
    }

    /** The hub's Accounts, the account with that email, its Sync row: the account's sync settings. */
    public AutoSyncSettingsActivity accountSync(SettingsActivity hub, String email) {
        AccountsSettingsActivity accounts = fromHub(hub, R.id.TextViewAccountsSettings, AccountsSettingsActivity.class);
        AccountSettingsActivity account = open(accounts, email, AccountSettingsActivity.class);
        return open(account, context.getString(R.string.accounts_settings_account_item_sync), AutoSyncSettingsActivity.class);
    }

    /** Taps the settings row titled so and starts the screen it asks for. */
    public <T extends Activity> T open(Activity from, String title, Class<T> type) {
        tap(from, title);
        return next(from, type);
    }

    /** Taps the settings row whose title is the given text. */
    public static void tap(Activity activity, String title) {
        waitOutClickGuard();
        row(activity, title).performClick();
        Ui.idle();
    }

    /** Flips the switch or check box of the settings row whose title is the given text. */
    public static void toggle(Activity activity, String title) {
        toggle(row(activity, title));
    }

    /** Flips the switch or check box of the row. */
    public static void toggle(View row) {
        compound(row).performClick();
        Ui.idle();
    }

    public static boolean isOn(Activity activity, String title) {
        return compound(row(activity, title)).isChecked();
    }

    /** The second line of the row titled so. */
    public static String summary(Activity activity, String title) {
        View row = row(activity, title);
        List<String> texts = new ArrayList<>();
        collectTexts(row, texts);
        return texts.size() > 1 ? texts.get(1) : "";
    }

    /** The row (item view) of the settings list whose title is the given text. */
    public static View row(Activity activity, String title) {
        return row(activity, R.id.RecyclerViewSettingsList, title);
    }

    /** The row of the list with that id whose first text is the given one. */
    public static View row(Activity activity, int listId, String title) {
        RecyclerView list = activity.findViewById(listId);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            collectTexts(child, texts);
            if (!texts.isEmpty() && texts.get(0).equals(title)) {
                return child;
            }
        }
        throw new AssertionError("no row \"" + title + "\" on " + activity.getClass().getSimpleName());
    }

    /** Whether the list with that id has a row whose first text is the given one. */
    public static boolean hasRow(Activity activity, int listId, String title) {
        try {
            row(activity, listId, title);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * Picks the option of the list dialog (StringChoiceDialog) on screen, then presses its OK
     * button when it has one. For the ItemPickerDialogFragment pickers, Picker does the same.
     */
    public static void choose(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerViewStrings);
        layOut(list);
        View chosen = null;
        for (int i = 0; i < list.getChildCount() && chosen == null; i++) {
            TextView radio = list.getChildAt(i).findViewById(R.id.radioButtonItem);
            if (radio.getText().toString().equals(option)) {
                chosen = list.getChildAt(i).findViewById(R.id.llContent);
            }
        }
        if (chosen == null) {
            throw new AssertionError("no option \"" + option + "\" in the dialog");
        }
        waitOutClickGuard();
        chosen.performClick();
        Ui.advance(600);
        View ok = dialog.findViewById(R.id.btnOk);
        if (dialog.isShowing() && ok.getVisibility() == View.VISIBLE) {
            waitOutClickGuard();
            ok.performClick();
        }
        Ui.idle();
    }

    /** Sets the time picker dialog on screen to hour:minute and presses OK. */
    public static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /** Home: the screen in front pauses and stops while another app is in front. */
    public void leaveApp() {
        inBackground(true);
        stack.get(stack.size() - 1).controller.pause().stop();
        Ui.idle();
    }

    /** Back to the app through the recent-apps list: the screen that was in front resumes. */
    public <T extends Activity> T comeBack(Class<T> type) {
        inBackground(false);
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
        top.restart().start().resume();
        Ui.idle();
        return type.cast(top.get());
    }

    /** What ActivityManager reports: our process in front, or another app's. */
    private void inBackground(boolean background) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        if (background) {
            ActivityManager.RunningAppProcessInfo launcher = new ActivityManager.RunningAppProcessInfo(
                    "com.android.launcher", 100, new String[] {"com.android.launcher"});
            launcher.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            processes.add(launcher);
        }
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), new String[] {context.getPackageName()});
        app.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        processes.add(app);
        shadowOf(am).setProcesses(processes);
    }

    private static CompoundButton compound(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = compoundOrNull(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        throw new AssertionError("row has no switch");
    }

    private static CompoundButton compoundOrNull(View view) {
        try {
            return compound(view);
        } catch (AssertionError e) {
            return null;
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof CompoundButton && ((TextView) view).getText().length() == 0)) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /** The request code the screen below started this one with, or -1. */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** Lets the screens' background loads (database reads on Rx schedulers) arrive. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            Ui.idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Ui.idle();
    }

    /** Lays the list out, where it stands, tall enough for every row to be bound. */
    private static void layOut(RecyclerView list) {
        Ui.idle();
        int width = list.getWidth() > 0 ? list.getWidth() : 360;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + list.getMeasuredHeight());
    }

    /** The settings lists ignore a tap that follows the previous one within 500 ms. */
    private static void waitOutClickGuard() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
