/*
 * Presents the signature editor. It loads an existing signature by id, exports the editor's HTML
 * on save, validates it and writes it through the repository, and runs the delete and save
 * dialogs. readArguments must come first, since it sets the ids and starts the load that fills the
 * signature field. setWebEditor must come before loadHtmlBody or unsubscribe. Results arrive
 * through handlers passed to RxPresenter.subscribe, which report back through
 * SignatureEditCallbacks.
 */
package com.norlatra.signature.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatra.Model.Signature;
import com.norlatra.base.RxPresenter;
import com.norlatra.emoji.richtext.RichTextEditor;
import com.telmex.R;

import app.html.HtmlConverter;

public class SignatureEditFragment extends RxPresenter implements SignatureEditView {

    private SignatureRepository repository;

    private SignatureEditCallbacks callbacks;

    private Signature signature;

    private RichTextEditor webEditor;
    /**
     * Read from the arguments. A value of -1 means a new signature: nothing is loaded, and the
     * signature field stays null when it is passed to the repository.
     */
    private int signatureId;
    private long memberId;
    private Activity activity;

    public SignatureEditFragment(Activity activity, SignatureRepository repository,
            SignatureEditCallbacks callbacks) {
        this.repository = repository;
        this.callbacks = callbacks;
        this.activity = activity;
    }

    @Override
    public void showSaveDialog(Context context, DialogInterface.OnClickListener dialogClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyle);
        builder.setMessage(R.string.save_your_signature_txt);
        // Both buttons share one listener, which tells them apart by the which argument it
        // receives.
        builder.setPositiveButton(R.string.yes, dialogClickListener);
        builder.setNegativeButton(R.string.no, dialogClickListener);
        builder.create().show();
    }

    @Override
    public void unsubscribe() {
        // Cancels the editor's preview before ending the subscriptions, so webEditor must already
        // be set.
        webEditor.cancelPreview();
        super.unsubscribe();
    }

    @Override
    public void setWebEditor(RichTextEditor webEditor) {
        this.webEditor = webEditor;
    }

    @Override
    public void loadHtmlBody() {
        webEditor.exportHtmlAsync(this::onHtmlLoaded);
    }

    @Override
    public void showDeleteDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder
                = new androidx.appcompat.app.AlertDialog.Builder(activity,
                R.style.AppTheme_AlertDialogStyle);

        builder.setMessage(activity.getResources().getString(R.string.delete_the_signature_txt));
        // Yes deletes the signature and then leaves the screen; choosing no or cancelling the
        // dialog both report onCancelled.
        builder.setPositiveButton(R.string.yes,
                (dialog, which) -> onDeleteConfirmed(dialog, which));
        builder.setNegativeButton(R.string.no,
                (dialog, which) -> onDeleteDeclined(dialog, which));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callbacks.onCancelled();
            }
        });

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onDeleteDeclined(DialogInterface dialog, int which) {
        dialog.dismiss();
        callbacks.onCancelled();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        subscribe(repository.deleteSignature(signature), unused -> onDeleted(unused));
    }

    /**
     * Leaves the editor once the repository has finished the delete.
     */
    private void onDeleted(Void unused) {
        activity.onBackPressed();
    }

    @Override
    public void readArguments(Bundle arguments) {
        // Bundle.getInt returns -1 when the key is absent, and getLong returns 0 for a missing
        // member id.
        this.signatureId = arguments.getInt("args_signature_id", -1);
        this.memberId = arguments.getLong("args_member_id");
        loadSignature();
    }

    private void loadSignature() {
        if (signatureId != -1) {
            subscribe(repository.getSignatureById(signatureId), signature -> onSignatureLoaded(signature));
        }
    }

    private void onSignatureLoaded(Signature signature) {
        callbacks.onSignatureLoaded(signature);
        this.signature = signature;
    }

    // Keeps only the content between the <body> tags of the exported document.
    private void onHtmlLoaded(String html) {
        int begin = html.indexOf("<body>");
        int end = html.indexOf("</body>", begin);
        // Adding 6 skips the six characters of "<body>". For
        // "<html><body><p>Hi</p></body></html>", begin is 6, end is 21 and the body is
        // "<p>Hi</p>".
        String body = html.substring(begin + 6, end);
        String name = callbacks.getName();
        // The body is tested as converted, trimmed text rather than raw markup. It is checked
        // before the name, so when both are empty only onEmptyBody fires.
        if (TextUtils.isEmpty(HtmlConverter.fromHtml(body).toString().trim())) {
            callbacks.onEmptyBody();
        } else if (TextUtils.isEmpty(name.trim())) {
            callbacks.onEmptyName();
        } else {
            saveSignatureRemote(signature, body, name);
        }
    }

    private void saveSignatureRemote(Signature signature, String body, String name) {
        // Passes both ids from the arguments, and the signature field, which is null for a new
        // signature.
        subscribe(repository.saveSignature(signature, body, name, memberId, signatureId), unused -> onSaved(unused));
    }

    private void onSaved(Void unused) {
        callbacks.onSaved();
    }
}
