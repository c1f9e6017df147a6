package com.norlatra.Activities;

import android.content.Intent;

import androidx.biometric.BiometricPrompt;

import com.norlatra.util.Logger;

class PinScreenActivity$PinBiometricCallback extends BiometricPrompt.AuthenticationCallback {
    final PinScreenActivity activity;

    PinScreenActivity$PinBiometricCallback(PinScreenActivity pinScreenActivity) {
        this.activity = pinScreenActivity;
    }

    @Override
    public void onAuthenticationError(int i, CharSequence charSequence) {
        super.onAuthenticationError(i, charSequence);
        // Error 13 is BiometricPrompt.ERROR_NEGATIVE_BUTTON, the user tapping the negative button,
        // and it is not logged. Every error leaves the screen open.
        if (i != 13) {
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
        intent.putExtra("result_of_checking", true);
        // -1 is Activity.RESULT_OK. The caller reads "result_of_checking" as true.
        this.activity.setResult(-1, intent);
        this.activity.isAuthenticated = true;
        this.activity.finish();
    }
}
