package com.norlatra.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Adapters.QuickResponseAdapter;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.AttachmentRecord;
import com.norlatra.Model.Message;
import com.norlatra.Model.SyncResult2;
import com.norlatra.animation.KeyboardVisibilityListener;
import com.norlatra.composer2.ComposeView;
import com.norlatra.composer2.ComposerPresenter;
import com.norlatra.composer2.ComposerState;
import com.norlatra.composer2.QuickResponseRepositoryImpl;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick reply panel under the message pager: a reply to the message on the current page, typed or
 * taken from the quick responses, sent at once through composer2's presenter (into the Outbox
 * after the undo delay, like the composer). The panel is collapsed to one line and expands while
 * the keyboard is up.
 */
public class QuickReplyFragment extends Fragment implements KeyboardVisibilityListener.KeyboardVisibilityCallback,
        ComposeView, ComposerState {

    private static final String TAG = QuickReplyFragment.class.getSimpleName();

    private View panel;
    private EditText replyInput;
    private ImageButton sendButton;
    private ProgressBar progressBar;
    private RecyclerView quickResponsesList;
    private QuickResponseAdapter quickResponsesAdapter;
    private final List<QuickResponse> quickResponses = new ArrayList<>();
    private ComposerPresenter presenter;
    private boolean quickReplyOpen = false;
    private boolean expanded = false;
    private boolean quickResponsesAllowed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_reply, container, false);
        panel = view.findViewById(R.id.LinearLayoutQuickReply);
        replyInput = view.findViewById(R.id.EditTextQuickReply);
        sendButton = view.findViewById(R.id.ImageButtonSendQuickReply);
        progressBar = view.findViewById(R.id.ProgressBarQuickReply);
        quickResponsesList = view.findViewById(R.id.RecyclerViewQuickResponsesQuickReply);
        presenter = new ComposerPresenter(getActivity(), this, this, new QuickResponseRepositoryImpl(getActivity()));
        quickResponsesAdapter = new QuickResponseAdapter(getResources().getDisplayMetrics().widthPixels, presenter);
        quickResponsesAdapter.setItems(quickResponses);
        quickResponsesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        quickResponsesList.setAdapter(quickResponsesAdapter);
        quickResponsesList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The quick responses button opens the list, or closes it when it is open.
        view.findViewById(R.id.ImageButtonQuickResponsesQuickReply).setOnClickListener(v -> presenter.toggleQuickResponses());
        sendButton.setOnClickListener(v -> sendReply());
        replyInput.setOnFocusChangeListener((v, hasFocus) -> expanded = hasFocus);
        replyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshState();
            }
        });
        refreshState();
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.release();
        super.onDestroyView();
    }

    public void showQuickReply() {
        quickReplyOpen = true;
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hideQuickReply() {
        quickReplyOpen = false;
        collapse();
        hideQuickResponses();
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isQuickReplyOpen() {
        return quickReplyOpen;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
        clearInputFocus();
    }

    public boolean hasFocusedInput() {
        return replyInput != null && replyInput.hasFocus();
    }

    public void clearInputFocus() {
        if (replyInput != null) {
            replyInput.clearFocus();
            hideKeyboard();
        }
    }

    /**
     * Empties the reply text (also when the quick responses open: a chosen one replaces it).
     */
    @Override
    public void clearInput() {
        if (replyInput != null) {
            replyInput.setText("");
        }
    }

    /**
     * The quick reply setting is on (the pager asks only then): the panel shows.
     */
    public void setLoading(boolean quickResponsesAllowed) {
        this.quickResponsesAllowed = quickResponsesAllowed;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            showQuickReply();
        }
    }

    /**
     * The send button is usable only with text in the panel.
     */
    public void refreshState() {
        if (sendButton != null && replyInput != null) {
            sendButton.setEnabled(replyInput.getText().length() > 0);
        }
    }

    public void refreshQuickReply() {
        refreshState();
        if (quickReplyOpen) {
            showQuickReply();
        }
    }

    /**
     * Another page is shown; a half-typed reply belongs to the previous message and is dropped.
     */
    public void onPageChanged() {
        clearInput();
        collapse();
        refreshState();
    }

    public void onHidden() {
        clearInputFocus();
    }

    public void onHostStop() {
        clearInputFocus();
    }

    /**
     * Progress of an attachment upload, handed on to the presenter's attachments.
     */
    public void onUploadBroadcast(Intent intent) {
        Logger.logVerbose(TAG, "upload update " + (intent != null ? intent.getAction() : null));
        if (intent != null && presenter != null) {
            presenter.onUploadStatusChanged(intent);
        }
        refreshState();
    }

    public void onDownloadBroadcast(Intent intent) {
        Logger.logVerbose(TAG, "download update " + (intent != null ? intent.getAction() : null));
        refreshState();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        if (!visible && expanded && !hasFocusedInput()) {
            expanded = false;
        }
    }

    /**
     * The presenter sends the text as a reply to the current page's message.
     */
    private void sendReply() {
        if (getReplyMessageId() == null || replyInput.getText().toString().trim().isEmpty()) {
            return;
        }
        presenter.sendReply();
    }

    private HeaderMessageDetailPagerActivity pager() {
        Activity activity = getActivity();
        return activity instanceof HeaderMessageDetailPagerActivity ? (HeaderMessageDetailPagerActivity) activity : null;
    }

    private void toast(String text, int length) {
        if (getActivity() != null && text != null) {
            Toast.makeText(getActivity(), text, length).show();
        }
    }

    // ---------------------------------------------------------------- ComposeView

    @Override
    public void showQuickResponses(List<QuickResponse> list) {
        progressBar.setVisibility(View.GONE);
        quickResponses.clear();
        quickResponses.addAll(list);
        quickResponsesAdapter.notifyDataSetChanged();
        quickResponsesList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void focusBody() {
        replyInput.requestFocus();
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) replyInput.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
        }
    }

    /**
     * Drive files to attach; the panel offers no attach menu, so the presenter never lists them.
     */
    @Override
    public void showDriveFiles(SyncResult2 result) {
        Logger.logVerbose(TAG, "drive files are not offered in the quick reply panel");
    }

    @Override
    public void startActivityForResult(Intent intent, int code) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, code);
        }
    }

    /**
     * The status line the composer shows; the panel has none.
     */
    @Override
    public void setStatus(String status) {
        Logger.logVerbose(TAG, "status " + status);
    }

    @Override
    public Editable getBodyEditable() {
        return replyInput.getText();
    }

    /**
     * Closes the quick responses list.
     */
    @Override
    public void hideQuickResponses() {
        if (quickResponsesList != null) {
            quickResponsesList.setVisibility(View.GONE);
        }
    }

    /**
     * The reply was queued although the account may not send now (it stays in the Outbox).
     */
    @Override
    public void showSendingDisabled(String accountEmail) {
        toast(getString(R.string.popup_account_disabled_for_message_sending), Toast.LENGTH_LONG);
    }

    @Override
    public void showSending() {
        progressBar.setVisibility(View.GONE);
        refreshState();
    }

    @Override
    public void showAlert(String s, int length) {
        toast(s, length);
    }

    @Override
    public void showSendError() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void finishScreen() {
        hideQuickResponses();
        collapse();
    }

    @Override
    public void showError(int messageRes) {
        toast(getString(messageRes), Toast.LENGTH_SHORT);
    }

    /**
     * A chosen quick response becomes the reply text.
     */
    @Override
    public void setReplyText(String text) {
        replyInput.setText(text);
        replyInput.setSelection(replyInput.length());
        hideQuickResponses();
        refreshState();
    }

    /**
     * The reply is queued under this undo token: the pager shows its "Sending" bar.
     */
    @Override
    public void showSendingUndo(long operationId) {
        HeaderMessageDetailPagerActivity pager = pager();
        if (pager != null) {
            pager.selectItem(operationId);
        }
    }

    @Override
    public void updateToolbar() {
        refreshState();
    }

    /**
     * The id of the message on the current page, which the presenter replies to; null without one.
     */
    @Override
    public String getReplyMessageId() {
        HeaderMessageDetailPagerActivity pager = pager();
        MessageFragment page = pager != null ? pager.getCurrentFragment() : null;
        Message message = page != null ? page.getMessage() : null;
        return message != null ? message.getMessageId() : null;
    }

    @Override
    public void clearBody() {
        clearInput();
    }

    @Override
    public void goBack() {
        clearInput();
        refreshState();
    }

    // ---------------------------------------------------------------- ComposerState

    @Override
    public void onMessageQueued() {
        refreshState();
    }

    @Override
    public void onAttachmentsChanged() {
        refreshState();
    }

    @Override
    public void onAttachmentAdded(Attachment attachment) {
        refreshState();
    }

    @Override
    public void onAttachmentsAdded(ArrayList<Attachment> attachments) {
        refreshState();
    }

    @Override
    public void onUploadStateChanged(long localId, int status, Object... extra) {
        refreshState();
    }

    @Override
    public void onUploadError(long localId, int statusError, Object... extra) {
        toast(getString(R.string.activity_composer_toast_error_fetch_file), Toast.LENGTH_SHORT);
    }

    @Override
    public void onAttachmentDiscarded(long localId) {
        refreshState();
    }

    @Override
    public void onAttachmentPrepared(AttachmentRecord record) {
        refreshState();
    }

    @Override
    public void openAttachment(Attachment item) {
        Logger.logVerbose(TAG, "attachment " + (item != null ? item.getOriginalFileName() : null));
    }

    @Override
    public void showToast(int stringId, int length) {
        toast(getString(stringId), length);
    }
}
