package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Activities.Settings.SecurityAppLockSettingsActivity;
import com.norlatra.Activities.Settings.SecuritySettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The app lock. Turned on from the hub's Security entry with a new PIN; from then on
 * starting the app, or coming back to it, shows the PIN screen, which refuses a wrong PIN.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SecurityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Rule
    public SettingsScreens screens = new SettingsScreens();

    @Before
    public void account() {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
    }

    @Test
    public void appLockAsksForThePinOnStartAndOnReturn() throws Exception {
        SettingsActivity hub = screens.hub();
        SecuritySettingsActivity security = screens.fromHub(hub, R.id.TextViewSecuritySettings, SecuritySettingsActivity.class);
        assertEquals(hub.getString(R.string.settings_none), SettingsScreens.summary(security, hub.getString(R.string.app_lock_settings_activity_name)));
        SecurityAppLockSettingsActivity appLock = screens.open(security, security.getString(R.string.app_lock_settings_activity_name), SecurityAppLockSettingsActivity.class);

        // Switching the lock on asks for a new PIN, twice.
        SettingsScreens.toggle(appLock, appLock.getString(R.string.app_lock_settings_item_on_off));
        PinScreenActivity newPin = screens.next(appLock, PinScreenActivity.class);
        enter(newPin, "1234");
        enter(newPin, "1234");
        appLock = screens.close(newPin, SecurityAppLockSettingsActivity.class);
        assertTrue(SettingsScreens.isOn(appLock, appLock.getString(R.string.app_lock_settings_item_on_off)));
        screens.leaveApp();

        // Starting the app: the mailbox asks for the PIN first; a wrong one is refused.
        MainActivity main = screens.launch();
        PinScreenActivity lock = screens.next(main, PinScreenActivity.class);
        enter(lock, "9999");
        Ui.screenshot(lock, "22-wrong-pin");
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.pin_screen_wrong_pin), ((TextView) lock.findViewById(R.id.pin_screen_error)).getText().toString());
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
        assertTrue(shadowOf(lock).getResultIntent().getBooleanExtra(PinScreenActivity.RESULT_OF_CHECKING, false));
        main = screens.close(lock, MainActivity.class);

        // Leaving the app and coming back asks again.
        screens.leaveApp();
        main = screens.comeBack(MainActivity.class);
        screens.next(main, PinScreenActivity.class);
    }

    @Test
    public void pinScreensRefuseShortMismatchedAndWrongPins() {
        SettingsActivity hub = screens.hub();
        SecuritySettingsActivity security = screens.fromHub(hub, R.id.TextViewSecuritySettings, SecuritySettingsActivity.class);
        String appLockRow = security.getString(R.string.app_lock_settings_activity_name);
        SecurityAppLockSettingsActivity appLock = screens.open(security, appLockRow, SecurityAppLockSettingsActivity.class);
        String lockSwitch = appLock.getString(R.string.app_lock_settings_item_on_off);

        // A new PIN needs four digits and the same digits twice; giving up leaves the lock off.
        SettingsScreens.toggle(appLock, lockSwitch);
        PinScreenActivity newPin = screens.next(appLock, PinScreenActivity.class);
        enter(newPin, "12");
        assertEquals(newPin.getString(R.string.pin_screen_pin_too_short), error(newPin));
        enter(newPin, "1234");
        enter(newPin, "4321");
        assertEquals(newPin.getString(R.string.pin_screen_pins_do_not_match), error(newPin));
        assertEquals(newPin.getString(R.string.pin_screen_new_pin), ((TextView) newPin.findViewById(R.id.pin_screen_title)).getText().toString());
        appLock = screens.back(newPin, SecurityAppLockSettingsActivity.class);
        assertFalse(SettingsScreens.isOn(appLock, lockSwitch));

        SettingsScreens.toggle(appLock, lockSwitch);
        newPin = screens.next(appLock, PinScreenActivity.class);
        enter(newPin, "1234");
        enter(newPin, "1234");
        appLock = screens.close(newPin, SecurityAppLockSettingsActivity.class);
        security = screens.back(appLock, SecuritySettingsActivity.class);
        assertEquals(security.getString(R.string.app_lock_settings_item_pin), SettingsScreens.summary(security, appLockRow));

        // With the lock on, the app-lock settings open only after the PIN.
        SettingsScreens.tap(security, appLockRow);
        PinScreenActivity check = screens.next(security, PinScreenActivity.class);
        enter(check, "0000");
        assertEquals(check.getString(R.string.pin_screen_wrong_pin), error(check));
        security = screens.back(check, SecuritySettingsActivity.class);
        for (Intent started; (started = shadowOf(security).getNextStartedActivity()) != null; ) {
            assertNotEquals(SecurityAppLockSettingsActivity.class.getName(), String.valueOf(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
        SettingsScreens.tap(security, appLockRow);
        check = screens.next(security, PinScreenActivity.class);
        enter(check, "1234");
        security = screens.close(check, SecuritySettingsActivity.class);
        screens.next(security, SecurityAppLockSettingsActivity.class);
    }

    @Test
    public void lockScreenOffersTheFingerprintOnceItIsTurnedOn() {
        // A device with a secure lock screen and an enrolled fingerprint.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ShadowBiometricManager biometrics = Shadow.extract(context.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);

        SecuritySettingsActivity security = screens.fromHub(screens.hub(), R.id.TextViewSecuritySettings, SecuritySettingsActivity.class);
        SecurityAppLockSettingsActivity appLock = screens.open(security, security.getString(R.string.app_lock_settings_activity_name), SecurityAppLockSettingsActivity.class);
        SettingsScreens.toggle(appLock, appLock.getString(R.string.app_lock_settings_item_on_off));
        PinScreenActivity newPin = screens.next(appLock, PinScreenActivity.class);
        assertEquals(View.GONE, newPin.findViewById(R.id.pin_screen_fingerprint).getVisibility());
        enter(newPin, "1234");
        enter(newPin, "1234");
        appLock = screens.close(newPin, SecurityAppLockSettingsActivity.class);
        SettingsScreens.toggle(appLock, appLock.getString(R.string.app_lock_settings_item_fingerprints));
        screens.leaveApp();

        // The lock screen shows the fingerprint button and opens the system's fingerprint prompt.
        PinScreenActivity lock = screens.next(screens.launch(), PinScreenActivity.class);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pin_screen_fingerprint).getVisibility());
        assertNotNull(lock.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
    }

    private static String error(PinScreenActivity pin) {
        return ((TextView) pin.findViewById(R.id.pin_screen_error)).getText().toString();
    }

    /** Types the PIN and presses OK. */
    static void enter(PinScreenActivity pin, String digits) {
        ((EditText) pin.findViewById(R.id.pin_screen_input)).setText(digits);
        pin.findViewById(R.id.pin_screen_ok).performClick();
        Ui.idle();
    }
}
