package com.norlatra.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.Logger;
import com.telmex.R;

/**
 * Asks for the app-lock PIN (mode 0) or lets the user choose a new one (mode 1). Callers build the
 * launching intent with PinScreenBuilder and read the answer in onActivityResult:
 * "result_of_checking" (true once the PIN or a fingerprint was accepted) in mode 0, and
 * "result_new_pin" (the confirmed new PIN) in mode 1. A wrong PIN is refused: the screen stays
 * open, says so and clears the field.
 */
public class PinScreenActivity extends BaseActivity2 {

    /**
     * Enter the existing PIN, which is checked against the one passed with setPin.
     */
    public static final int MODE_CHECK_PIN = 0;
    /**
     * Choose a new PIN: typed twice, returned as "result_new_pin". When a current PIN is passed
     * with setCurrentPin, it has to be entered first.
     */
    public static final int MODE_SET_PIN = 1;

    public static final String RESULT_OF_CHECKING = "result_of_checking";
    public static final String RESULT_NEW_PIN = "result_new_pin";

    private static final String EXTRA_MODE = "pin_screen_mode";
    private static final String EXTRA_CANCELABLE = "pin_screen_cancelable";
    private static final String EXTRA_VERIFY_MODE = "pin_screen_verify_mode";
    private static final String EXTRA_FROM_SETTINGS = "pin_screen_from_settings";
    private static final String EXTRA_PIN = "pin_screen_pin";
    private static final String EXTRA_CURRENT_PIN = "pin_screen_current_pin";

    private static final String STATE_STEP = "pin_screen_step";
    private static final String STATE_FIRST_PIN = "pin_screen_first_pin";

    /**
     * A new PIN needs at least this many digits.
     */
    private static final int MIN_PIN_LENGTH = 4;

    // Steps of the screen: enter the stored PIN, type a new PIN, type it again.
    private static final int STEP_ENTER_PIN = 0;
    private static final int STEP_NEW_PIN = 1;
    private static final int STEP_CONFIRM_PIN = 2;

    /**
     * Set by PinBiometricCallback when a fingerprint was accepted, and on a correct PIN.
     */
    boolean isAuthenticated = false;

    private int mode = MODE_CHECK_PIN;
    private boolean cancelable = true;
    private boolean verifyMode = false;
    private boolean fromSettings = false;
    private String expectedPin = "";
    private String currentPin = null;

    private int step = STEP_ENTER_PIN;
    private String firstPin = null;

    private TextView titleView = null;
    private TextView errorView = null;
    private EditText pinField = null;
    private View fingerprintButton = null;

    private BiometricPrompt biometricPrompt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_screen);

        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_MODE, MODE_CHECK_PIN);
        cancelable = intent.getBooleanExtra(EXTRA_CANCELABLE, true);
        verifyMode = intent.getBooleanExtra(EXTRA_VERIFY_MODE, false);
        fromSettings = intent.getBooleanExtra(EXTRA_FROM_SETTINGS, false);
        expectedPin = intent.getStringExtra(EXTRA_PIN);
        if (expectedPin == null) {
            expectedPin = "";
        }
        currentPin = intent.getStringExtra(EXTRA_CURRENT_PIN);

        if (savedInstanceState != null) {
            step = savedInstanceState.getInt(STATE_STEP, firstStep());
            firstPin = savedInstanceState.getString(STATE_FIRST_PIN);
        } else {
            step = firstStep();
        }

        titleView = findViewById(R.id.pin_screen_title);
        errorView = findViewById(R.id.pin_screen_error);
        pinField = findViewById(R.id.pin_screen_input);
        fingerprintButton = findViewById(R.id.pin_screen_fingerprint);

        pinField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId, event));
        findViewById(R.id.pin_screen_ok).setOnClickListener(v -> onPinEntered());
        View cancelButton = findViewById(R.id.pin_screen_cancel);
        cancelButton.setVisibility(isCancelAllowed() ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> cancel());

        boolean fingerprintOffered = isFingerprintOffered();
        fingerprintButton.setVisibility(fingerprintOffered ? View.VISIBLE : View.GONE);
        // Created here so that a prompt still showing after a rotation reports to this screen.
        biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                new PinBiometricCallback(this));
        fingerprintButton.setOnClickListener(v -> showBiometricPrompt());

        showStep();

        // The prompt opens by itself only when the screen is first shown, not after a rotation.
        if (fingerprintOffered && savedInstanceState == null) {
            showBiometricPrompt();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STEP, step);
        outState.putString(STATE_FIRST_PIN, firstPin);
    }

    @Override
    public void onBackPressed() {
        if (isCancelAllowed()) {
            cancel();
        } else {
            // The lock screen cannot be dismissed: Back leaves the app with the screen still on
            // top of its task.
            moveTaskToBack(true);
        }
    }

    private int firstStep() {
        if (mode == MODE_SET_PIN) {
            // Changing an existing PIN starts by asking for it.
            return currentPin != null && !currentPin.isEmpty() ? STEP_ENTER_PIN : STEP_NEW_PIN;
        }
        return STEP_ENTER_PIN;
    }

    private boolean isCancelAllowed() {
        return cancelable || fromSettings;
    }

    /**
     * The fingerprint stands in for the PIN only when the app is unlocked (verify mode), the user
     * turned it on in the app-lock settings and the device can take one.
     */
    private boolean isFingerprintOffered() {
        if (mode != MODE_CHECK_PIN || !verifyMode) {
            return false;
        }
        if (!M2WUserSettingsWrapper.getIsFingerprint(this)) {
            return false;
        }
        return BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    private void showBiometricPrompt() {
        if (biometricPrompt == null) {
            biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                    new PinBiometricCallback(this));
        }
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.app_lock_settings_item_fingerprints))
                .setNegativeButtonText(getString(R.string.cancel))
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    private boolean onEditorAction(int actionId, KeyEvent event) {
        boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_DONE || enterKey) {
            onPinEntered();
            return true;
        }
        return false;
    }

    private void showStep() {
        switch (step) {
            case STEP_NEW_PIN:
                titleView.setText(R.string.pin_screen_new_pin);
                break;
            case STEP_CONFIRM_PIN:
                titleView.setText(R.string.pin_screen_confirm_pin);
                break;
            default:
                titleView.setText(mode == MODE_SET_PIN ? R.string.pin_screen_current_pin : R.string.pin_screen_enter_pin);
                break;
        }
        pinField.setText("");
    }

    private void showError(int messageId) {
        errorView.setText(messageId);
        errorView.setVisibility(View.VISIBLE);
        pinField.setText("");
    }

    private void clearError() {
        errorView.setText("");
        errorView.setVisibility(View.GONE);
    }

    private void onPinEntered() {
        String entered = pinField.getText().toString().trim();
        switch (step) {
            case STEP_ENTER_PIN: {
                String stored = mode == MODE_SET_PIN ? currentPin : expectedPin;
                if (stored == null || stored.isEmpty() || !stored.equals(entered)) {
                    Logger.logVerbose("PinScreenActivity", "wrong PIN");
                    showError(R.string.pin_screen_wrong_pin);
                    return;
                }
                clearError();
                if (mode == MODE_SET_PIN) {
                    step = STEP_NEW_PIN;
                    showStep();
                } else {
                    isAuthenticated = true;
                    finishChecked();
                }
                break;
            }
            case STEP_NEW_PIN:
                if (entered.length() < MIN_PIN_LENGTH) {
                    showError(R.string.pin_screen_pin_too_short);
                    return;
                }
                clearError();
                firstPin = entered;
                step = STEP_CONFIRM_PIN;
                showStep();
                break;
            case STEP_CONFIRM_PIN:
                if (!entered.equals(firstPin)) {
                    // Both entries are asked again.
                    firstPin = null;
                    step = STEP_NEW_PIN;
                    showStep();
                    showError(R.string.pin_screen_pins_do_not_match);
                    return;
                }
                clearError();
                Intent data = new Intent();
                data.putExtra(RESULT_NEW_PIN, entered);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    private void finishChecked() {
        Intent data = new Intent();
        data.putExtra(RESULT_OF_CHECKING, true);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Builds the intent that starts the PIN screen; the caller starts it for a result.
     */
    public static class PinScreenBuilder {
        private final Context context;
        private int mode = MODE_CHECK_PIN;
        private boolean cancelable = true;
        private boolean verifyMode = false;
        private boolean fromSettings = false;
        private boolean checking = false;
        private String pin = null;
        private String currentPin = null;

        public PinScreenBuilder(Context context) {
            this.context = context;
        }

        /**
         * 0 checks the PIN given with setPin, 1 sets a new PIN.
         */
        public PinScreenBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * false keeps the screen up on Back (the app-lock screen).
         */
        public PinScreenBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * true when the screen unlocks the app; only then a fingerprint can stand in for the PIN.
         */
        public PinScreenBuilder setVerifyMode(boolean verifyMode) {
            this.verifyMode = verifyMode;
            return this;
        }

        /**
         * true to only check the PIN given with setPin, whatever the mode.
         */
        public PinScreenBuilder setCheckPin(boolean checkPin) {
            this.checking = checkPin;
            return this;
        }

        /**
         * Same as setCheckPin.
         */
        public PinScreenBuilder setCheckingMode(boolean checkingMode) {
            this.checking = checkingMode;
            return this;
        }

        /**
         * Opened from the settings: Back always returns there, with RESULT_CANCELED.
         */
        public PinScreenBuilder setFromSettings(boolean fromSettings) {
            this.fromSettings = fromSettings;
            return this;
        }

        /**
         * The PIN the entry is checked against in mode 0.
         */
        public PinScreenBuilder setPin(String pin) {
            this.pin = pin;
            return this;
        }

        /**
         * The PIN that has to be entered before a new one is chosen in mode 1.
         */
        public PinScreenBuilder setCurrentPin(String currentPin) {
            this.currentPin = currentPin;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, PinScreenActivity.class);
            intent.putExtra(EXTRA_MODE, checking ? MODE_CHECK_PIN : mode);
            intent.putExtra(EXTRA_CANCELABLE, cancelable);
            intent.putExtra(EXTRA_VERIFY_MODE, verifyMode);
            intent.putExtra(EXTRA_FROM_SETTINGS, fromSettings);
            if (pin != null) {
                intent.putExtra(EXTRA_PIN, pin);
            }
            if (currentPin != null) {
                intent.putExtra(EXTRA_CURRENT_PIN, currentPin);
            }
            return intent;
        }
    }

    static class PinBiometricCallback extends BiometricPrompt.AuthenticationCallback {
        final PinScreenActivity activity;

        PinBiometricCallback(PinScreenActivity pinScreenActivity) {
            this.activity = pinScreenActivity;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // Error 13 is BiometricPrompt.ERROR_NEGATIVE_BUTTON, the user tapping the negative button,
            // and it is not logged. Every error leaves the screen open.
            if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                Logger.logVerbose("tryEncrypt", "onAuthenticationError");
            }
        }

        @Override
        public void onAuthenticationFailed() {
            Logger.logVerbose("tryEncrypt", "onAuthenticationFailed");
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            Logger.logVerbose("tryEncrypt", "onAuthenticationSucceeded");
            Intent intent = new Intent();
            intent.putExtra(RESULT_OF_CHECKING, true);
            // -1 is Activity.RESULT_OK. The caller reads "result_of_checking" as true.
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.isAuthenticated = true;
            this.activity.finish();
        }
    }
}
