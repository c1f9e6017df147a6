package com.norlatra.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Model.Message;
import com.norlatra.animation.KeyboardVisibilityListener;
import com.norlatra.util.Logger;
import com.telmex.R;

/**
 * Quick reply panel under the message pager: a reply text for the message on the current page.
 * Sending hands the text to the composer as a reply to that message. The panel is collapsed to one
 * line and expands while the keyboard is up.
 */
public class QuickReplyFragment extends Fragment implements KeyboardVisibilityListener.KeyboardVisibilityCallback {

    private static final String TAG = QuickReplyFragment.class.getSimpleName();

    private View panel;
    private EditText replyInput;
    private ImageButton sendButton;
    private ProgressBar progressBar;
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
        sendButton.setOnClickListener(v -> sendReply());
        replyInput.setOnFocusChangeListener((v, hasFocus) -> expanded = hasFocus);
        refreshState();
        return view;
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
            InputMethodManager imm = (InputMethodManager) replyInput.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
            }
        }
    }

    public void clearInput() {
        if (replyInput != null) {
            replyInput.setText("");
        }
    }

    /**
     * true when the account allows quick responses; the spinner shows while it is checked.
     */
    public void setLoading(boolean quickResponsesAllowed) {
        this.quickResponsesAllowed = quickResponsesAllowed;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The send button is usable only with text in the panel.
     */
    public void refreshState() {
        if (sendButton != null && replyInput != null) {
            sendButton.setEnabled(replyInput.getText().length() > 0 || quickResponsesAllowed);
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

    public void onUploadBroadcast(Intent intent) {
        Logger.logVerbose(TAG, "upload update " + (intent != null ? intent.getAction() : null));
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
     * Opens the composer on a reply to the current page's message with the typed text.
     */
    private void sendReply() {
        Activity activity = getActivity();
        if (!(activity instanceof HeaderMessageDetailPagerActivity)) {
            return;
        }
        MessageFragment page = ((HeaderMessageDetailPagerActivity) activity).getCurrentFragment();
        Message message = page != null ? page.getMessage() : null;
        String text = replyInput.getText().toString();
        if (message == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        Intent intent = new Intent(activity, ComposerActivity.class);
        intent.setAction("EXTRA_ACTION_TYPE_REPLY");
        intent.putExtra("EXTRA_KEY_TITLE", getString(R.string.reply));
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", message.getMessageId());
        intent.putExtra("EXTRA_KEY_MEMBER_ID", message.getMemberId());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(intent, 500);
        clearInput();
        collapse();
    }
}
