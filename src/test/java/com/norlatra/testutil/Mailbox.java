package com.norlatra.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Adapters.MessageListAdapter;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Model.Message;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.MessagesSyncService;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Signs in through the app's login service, opens the mailbox from the launcher, and plays the system's sync manager. */
public final class Mailbox {
    public static final String EMAIL = "user@example.com";
    public static final String PASSWORD = "secret1";

    private Mailbox() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in with the app's LoginService, as the login screen does (with the push id a
     * device that registered before has stored). */
    public static void signIn(String email, String password) {
        AppProcess.start();
        M2WAppSettingWrapper.setGCMDeviceId(context(), "push-id-1");
        LoginService login = Robolectric.setupService(LoginService.class);
        String[] result = {null};
        login.setCallback(new LoginService.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                result[0] = "";
            }

            @Override
            public void onLoginError(String message) {
                result[0] = message;
            }

            @Override
            public void onStateChanged(boolean loading, boolean creatingAccount) {
            }
        });
        login.loginWithEmail(email, password);
        Ui.waitFor(() -> result[0] != null);
        if (!result[0].isEmpty()) {
            throw new AssertionError("login failed: " + result[0]);
        }
    }

    /** Starts the launcher activity and follows it to the mailbox, then waits for the first page. */
    public static MainActivity open() throws Exception {
        Intent next = Ui.launch();
        if (!next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // An account whose push is off: the splash screen hands over to the mailbox.
            next = Ui.nextStarted(Ui.start(SplashScreenActivity.class, next));
        }
        MainActivity main = Ui.start(MainActivity.class, next);
        syncRequested();
        return main;
    }

    /**
     * Runs the syncs the app asked for with ContentResolver.requestSync, as the system's sync
     * manager would: through the binder of the messages sync service, with the request's extras.
     * The services started meanwhile run too (the system would have started them already).
     */
    public static void syncRequested() {
        runStartedServices();
        Ui.advance(100);
        runRequestedSyncs();
        Ui.advance(1000);
        runStartedServices();
    }

    private static void runRequestedSyncs() {
        Context context = context();
        String authority = context.getString(R.string.messages_provider_authority);
        for (Account account : AccountManager.get(context).getAccounts()) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
            if (status == null || status.syncRequests == 0) {
                continue;
            }
            status.syncRequests = 0;
            SyncManager.sync(MessagesSyncService.class, account, authority, status.syncExtras);
        }
    }

    private static void runStartedServices() {
        try {
            Services.runStarted();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static MessageListAdapter list(MainActivity main) {
        RecyclerView view = main.findViewById(R.id.RecyclerViewMainActivity);
        return (MessageListAdapter) view.getAdapter();
    }

    public static List<String> subjects(MainActivity main) {
        List<String> subjects = new ArrayList<>();
        for (Message m : list(main).getMessages()) {
            if (m != null && !MessageListAdapter.PROGRESS_ITEM_ID.equals(m.getMessageId())) {
                subjects.add(m.getSubject());
            }
        }
        return subjects;
    }

    /** The texts shown under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps what shows the text under root: a list item, or the nearest clickable view around it. */
    public static void tap(View root, String text) {
        View hit = find(root, text);
        if (hit == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle(300);
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("nothing to tap around \"" + text + "\"");
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The row of the message list that shows the subject. */
    public static View row(MainActivity main, String subject) {
        settle(100);
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(subject)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + subject + "\" in " + subjects(main));
    }

    /** Checks or unchecks a message by tapping its avatar, as multi-select does. */
    public static void select(MainActivity main, String subject) {
        row(main, subject).findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
        settle(100);
    }

    /** Taps a button of the action bar. */
    public static void button(MainActivity main, int id) {
        main.findViewById(id).performClick();
        settle(300);
    }

    /** Opens the overflow menu of the selection and taps an item. */
    public static void menu(MainActivity main, String item) {
        button(main, R.id.ImageButtonMenuButtonCustomActionBar);
        tap(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    /** Taps an item of the dialog that shows now. */
    public static void dialog(String item) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** Opens the drawer and taps a row. */
    public static void drawer(MainActivity main, String row) {
        button(main, R.id.ImageButtonNavigationDrawerButtonCustomActionBar);
        settle(700);
        tap(main.findViewById(R.id.RecyclerViewNavigationDrawer), row);
        syncRequested();
    }

    /** Lets the main thread's clock run on, frame by frame. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            Ui.advance(16);
        }
    }

    /**
     * Waits (the started operation service getting its intent meanwhile) until the undo bar shows.
     * From here on frames come one by one as the clock runs, as on a device: by default
     * Robolectric runs the bar's countdown animation to its end, and the undo time with it, on
     * every idle.
     */
    public static CustomUndoActionView awaitUndoBar(MainActivity main) {
        ShadowChoreographer.setPaused(true);
        CustomUndoActionView undo = main.findViewById(R.id.CustomUndoActionViewMainActivity);
        Ui.waitFor(() -> {
            runStartedServices();
            settle(100);
            return undo.getIsShowing();
        });
        return undo;
    }

    /**
     * Lets the undo time run out as on a device: the main thread's clock keeps pace with the
     * wall clock that the operation service's timer follows, and the syncs the app asks for run
     * as they are requested. Returns once the bar is gone and the operation's time has passed.
     */
    public static void letUndoTimePass(MainActivity main) throws InterruptedException {
        CustomUndoActionView undo = main.findViewById(R.id.CustomUndoActionViewMainActivity);
        long end = System.currentTimeMillis() + 20000;
        long after = Long.MAX_VALUE;
        while (System.currentTimeMillis() < after) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the undo bar did not go");
            }
            long start = System.currentTimeMillis();
            Ui.advance(16);
            runStartedServices();
            runRequestedSyncs();
            if (!undo.getIsShowing() && after == Long.MAX_VALUE) {
                after = System.currentTimeMillis() + 1500;
            }
            Thread.sleep(Math.max(0, 16 - (System.currentTimeMillis() - start)));
        }
    }

    /** Lets time run and the requested syncs run until the condition holds. */
    public static void await(BooleanSupplier condition) {
        Ui.waitFor(() -> {
            settle(200);
            syncRequested();
            return condition.getAsBoolean();
        });
    }

    /**
     * Drags a message row sideways (a fraction of the list's width, negative to the left) as a
     * finger would, the display drawing each frame (the swipe callback reads the gesture while
     * drawing).
     */
    public static void swipe(MainActivity main, String subject, float fraction) {
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        // Item animations off, as with the device's animator duration scale at 0: with frames
        // paused, ItemTouchHelper would wait for a running one without end.
        list.setItemAnimator(null);
        View row = row(main, subject);
        View root = list.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        float y = row.getY() + row.getHeight() / 2f;
        float x = list.getWidth() / 2f;
        float dx = list.getWidth() * fraction;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            settle(16);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
            root.draw(frame);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(500);
    }
}
