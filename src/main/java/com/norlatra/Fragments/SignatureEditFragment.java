package com.norlatra.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.Model.Signature;
import com.norlatra.emoji.richtext.RichTextEditor;
import com.norlatra.emoji.richtext.RichTextEditorImpl;
import com.norlatra.listeners.ListInteractions;
import com.norlatra.signature.edit.SignatureEditCallbacks;
import com.norlatra.signature.edit.SignatureEditView;
import com.norlatra.signature.edit.SignatureRepositoryImpl;
import com.norlatra.widget.ComposerEditText;
import com.telmex.R;

/**
 * Edits one signature: its name and its rich-text body. The arguments carry "args_member_id" and
 * "args_signature_id" (-1 for a new signature). Loading, saving and deleting go through the
 * signature edit presenter; the host is told when the signature is saved or the screen may close.
 */
public class SignatureEditFragment extends Fragment implements SignatureEditCallbacks {

    public static final String TAG = SignatureEditFragment.class.getName();

    /**
     * What the hosting screen does once the fragment is done.
     */
    public interface Host {
        void onSignatureSaved();

        void closeWithoutSaving();
    }

    private SignatureEditView presenter;
    private RichTextEditor richTextEditor;
    private EditText nameView;
    private ComposerEditText bodyView;
    private CustomRTEActionsView actionsView;
    private String loadedName = "";
    private String loadedBody = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature_edit, container, false);
        nameView = view.findViewById(R.id.EditTextSignatureName);
        bodyView = view.findViewById(R.id.ComposerEditTextSignatureBody);
        actionsView = view.findViewById(R.id.CustomRTEActionsViewSignature);
        WebView previewView = view.findViewById(R.id.WebViewSignaturePreview);
        richTextEditor = new RichTextEditorImpl(bodyView, bodyView, bodyView, true, actionsView, previewView);
        richTextEditor.bindEditor(bodyView);

        presenter = new com.norlatra.signature.edit.SignatureEditFragment(getActivity(), new SignatureRepositoryImpl(), this);
        presenter.setWebEditor(richTextEditor);
        presenter.readArguments(getArguments() != null ? getArguments() : new Bundle());
        Bundle args = getArguments();
        if (getActivity() instanceof ListInteractions) {
            // Only a stored signature can be deleted.
            ((ListInteractions) getActivity()).setDeleteButtonVisible(args != null && args.getInt("args_signature_id", -1) != -1);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Exports the body and saves it; the presenter checks that name and body are not empty.
     */
    public void saveSignature() {
        setBusy(true);
        presenter.loadHtmlBody();
    }

    public void deleteSignature() {
        presenter.showDeleteDialog();
    }

    /**
     * Shows or hides the formatting actions under the body.
     */
    public void toggleKeyboardPane() {
        if (actionsView != null) {
            boolean show = actionsView.getVisibility() != View.VISIBLE;
            actionsView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (getActivity() instanceof ListInteractions) {
                ((ListInteractions) getActivity()).setKeyboardPaneIcon(show ? R.drawable.svg_ic_keyboard : R.drawable.svg_ic_face);
            }
        }
    }

    /**
     * An unchanged signature closes at once; otherwise the user is asked whether to save. The
     * host receives the dialog buttons.
     */
    public void handleBackPressed(DialogInterface.OnClickListener host) {
        boolean changed = !nameView.getText().toString().equals(loadedName)
                || !richTextEditor.getFullText().equals(loadedBody);
        if (changed) {
            presenter.showSaveDialog(getActivity(), host);
        } else if (getActivity() instanceof Host) {
            ((Host) getActivity()).closeWithoutSaving();
        }
    }

    /**
     * The screen was rotated or resized: the body is laid out again.
     */
    public void refreshLayout() {
        if (bodyView != null) {
            bodyView.requestLayout();
        }
    }

    // ---- SignatureEditCallbacks ----

    @Override
    public void onSaved() {
        setBusy(false);
        if (getActivity() instanceof Host) {
            ((Host) getActivity()).onSignatureSaved();
        }
    }

    @Override
    public void onEmptyBody() {
        setBusy(false);
        showMessage(R.string.signature_empty_body);
    }

    @Override
    public void onEmptyName() {
        setBusy(false);
        showMessage(R.string.signature_empty_name);
    }

    @Override
    public void onCancelled() {
        setBusy(false);
    }

    @Override
    public void onSignatureLoaded(Signature signature) {
        if (signature == null) {
            return;
        }
        loadedName = signature.getName() != null ? signature.getName() : "";
        nameView.setText(loadedName);
        richTextEditor.setHtmlContent(signature.getText() != null ? signature.getText() : "");
        loadedBody = richTextEditor.getFullText();
    }

    @Override
    public String getName() {
        return nameView != null ? nameView.getText().toString() : "";
    }

    private void setBusy(boolean busy) {
        Activity activity = getActivity();
        if (activity instanceof ListInteractions) {
            ((ListInteractions) activity).setBusy(busy);
        }
    }

    private void showMessage(int textRes) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), textRes, Toast.LENGTH_SHORT).show();
        }
    }
}
