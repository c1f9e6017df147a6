/*
 * Hosts SignatureEditFragment to edit one signature, identified by the member id and signature id
 * extras from newIntent, which createFragment hands to the fragment as its arguments. Action bar
 * events are forwarded to the fragment, and the fragment calls back through Host to show the
 * delete button, set the pane icon, report a save or close without saving. Back and up both go to
 * the fragment's handleBackPressed with this activity, whose dialog onClick then saves or leaves.
 */
package com.norlatra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.SignatureEditFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.animation.KeyboardVisibilityListener;
import com.norlatra.listeners.ListInteractions;
import com.telmex.R;

public class SignatureEditActivity extends FragmentContainerActivity<SignatureEditFragment> implements ListInteractions, SignatureEditFragment.Host, CustomActionBar.OnActionBarEventListener, KeyboardVisibilityListener.KeyboardVisibilityCallback, DialogInterface.OnClickListener {
    private CustomActionBar actionBar;

    /**
     * The extras become the fragment's arguments in createFragment, unchanged.
     */
    public static Intent newIntent(long memberId, int signatureId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), SignatureEditActivity.class);
        intent.putExtra("args_member_id", memberId);
        intent.putExtra("args_signature_id", signatureId);
        return intent;
    }

    /**
     * Up behaves exactly like back, so unsaved changes are handled by the fragment in both cases.
     */
    private void onUpButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onSignatureSaved() {
        // RESULT_OK tells the starting screen that a save happened before this one closes.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void setDeleteButtonVisible(boolean enabled) {
        this.actionBar.setDeleteButtonVisibility(enabled);
    }

    @Override
    public String getFragmentTag() {
        return SignatureEditFragment.TAG;
    }

    @Override
    public SignatureEditFragment createFragment() {
        SignatureEditFragment signatureEditFragment = new SignatureEditFragment();
        Intent intent = getIntent();
        // A null intent leaves the fragment with no arguments.
        if (intent != null)
            signatureEditFragment.setArguments(intent.getExtras());
        return signatureEditFragment;
    }

    @Override
    public void setKeyboardPaneIcon(int drawableRes) {
        this.actionBar.setComposerKeyboardPaneSwitcherDrawable(drawableRes);
    }

    @Override
    public void onActionBarEvent(CustomActionBar.ActionBarEvent actionBarEvent) {
        switch (actionBarEvent) {
            case CHECK_SIGNATURE:
                this.fragment.saveSignature();
                break;
            case CHANGE_KEYBOARD_PANE:
                this.fragment.toggleKeyboardPane();
                break;
            case DELETE_SIGNATURE:
                this.fragment.deleteSignature();
                break;
            // Any other action bar event is ignored here.
            default:
                break;
        }
    }

    @Override
    public void closeWithoutSaving() {
        // Calls the superclass directly, because this class's own onBackPressed would only route
        // back to the fragment.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        this.fragment.handleBackPressed(this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Positive saves and returns without dismissing here. Negative dismisses and leaves
        // through the superclass back, skipping the fragment. Any other button does nothing.
        switch (which) {
            default:
                return;
            case DialogInterface.BUTTON_POSITIVE:
                this.fragment.saveSignature();
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
        dialogInterface.dismiss();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.fragment.refreshLayout();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Looked up after super.onCreate, since no setContentView is called in this class.
        this.actionBar = findViewById(R.id.CustomActionBar);
        this.actionBar.setActionBarType(CustomActionBar.ActionBarType.EDIT_SIGNATURE_SCREEN, this.isDarkTheme);
        this.actionBar.setOnActionBarEventListener(this);
        this.actionBar.setOnUpButtonClickListener(view -> onUpButtonClicked(view));
    }

    /**
     * Public because ListInteractions declares it.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
    }

    @Override
    public void setBusy(boolean busy) {
        // Busy shows svg_ic_face on the pane switcher; not busy passes 0, which is no resource id.
        int drawableRes = 0;
        if (busy)
            drawableRes = R.drawable.svg_ic_face;
        this.actionBar.setComposerKeyboardPaneSwitcherDrawable(drawableRes);
    }
}
