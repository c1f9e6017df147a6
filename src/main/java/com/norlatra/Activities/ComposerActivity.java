package com.norlatra.Activities;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.AttachmentListAdapter;
import com.norlatra.Adapters.ComposerChooserAdapter;
import com.norlatra.Adapters.TokenAutocompleteAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenAutoCompleteView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AliasRecord;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.AttachmentRecord;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.Signature;
import com.norlatra.Model.SyncResult2;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.ActionBundle;
import com.norlatra.Model.items.FileEntry;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.ToolsAndConstants.EmailUtils;
import com.norlatra.ToolsAndConstants.MessageQuoteHelper;
import com.norlatra.ToolsAndConstants.RecipientResolver;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.animation.AttachmentActionListener;
import com.norlatra.attachments.AttachmentManager;
import com.norlatra.composer.ComposerPresenter;
import com.norlatra.composer.ComposerScreen;
import com.norlatra.composer.MessageRepository;
import com.norlatra.dialogs.ListDialog;
import com.norlatra.emoji.richtext.RichTextEditor;
import com.norlatra.emoji.richtext.RichTextEditorImpl;
import com.norlatra.listeners.TextListener;
import com.norlatra.sendmessage.OutboxSaveTask;
import com.norlatra.tasks.DiscardDraftTask;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.util.AnimatorUtils;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.norlatra.widget.ComposerEditText;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import app.html.HtmlConverter;

/**
 * The message composer: new message, reply, reply all, forward, and editing a saved draft.
 * Recipients are typed as tokens with contact suggestions, the body is rich text (converted to
 * HTML by the app's converter), a signature can be inserted, and files can be attached from the
 * device, the camera or the drive. Sending queues the message for the Outbox after the undo delay
 * and returns the undo token to the screen that opened the composer (request 400). Leaving with
 * unsaved changes saves a local draft.
 *
 * Started with:
 * - no action, or ACTION_VIEW with "EXTRA_OPEN_COMPOSER": a new message;
 * - ACTION_SEND / ACTION_SENDTO / ACTION_SEND_MULTIPLE / a mailto: uri: prefilled from
 *   EXTRA_EMAIL, EXTRA_CC, EXTRA_BCC, EXTRA_SUBJECT, EXTRA_TEXT and EXTRA_STREAM;
 * - ACTION_OPEN_DRAFTS with "EXTRA_KEY_MESSAGE_ID" ("EXTRA_KEY_IS_SEARCH_MESSAGE" when the draft
 *   came from search results): edits that draft;
 * - ACTION_REPLY, ACTION_REPLY_ALL or ACTION_FORWARD with "EXTRA_KEY_MESSAGE_ID",
 *   "EXTRA_KEY_MEMBER_ID" and "EXTRA_KEY_TITLE".
 */
public class ComposerActivity extends BaseActivity2 implements ComposerScreen, AttachmentManager.AttachmentListener,
        AttachmentActionListener, View.OnClickListener {

    public static final String ACTION_OPEN_DRAFTS = "EXTRA_ACTION_TYPE_OPEN_DRAFTS";
    public static final String ACTION_REPLY = "EXTRA_ACTION_TYPE_REPLY";
    public static final String ACTION_REPLY_ALL = "EXTRA_ACTION_TYPE_REPLY_ALL";
    public static final String ACTION_FORWARD = "EXTRA_ACTION_TYPE_FORWARD";

    private static final String TAG = "ComposerActivity";
    private static final int ATTACHMENTS_ANIMATION_MILLIS = 300;
    private static final long PRIORITY_LOW = 0L;
    private static final long PRIORITY_NORMAL = 1L;
    private static final long PRIORITY_HIGH = 2L;

    // Views and state read by the draft and animation tasks below.
    FrameLayout attachmentsListFrame;
    ImageView showAllAttachmentsButton;
    ComposerEditText subjectEdit;
    ComposerEditText mainMessageEdit;
    ContactsAutocompleteView toAutoComplete;
    ContactsAutocompleteView ccAutoComplete;
    ContactsAutocompleteView bccAutoComplete;
    RichTextEditor richTextManager;
    ComposerPresenter composerPresenter;
    String lastSavedSubject = "";
    String lastSavedBody = "";

    private TextView titleView;
    private TextView fromView;
    private View ccBccContainer;
    private TextView signatureView;
    private CustomRTEActionsView rteActionsView;
    private WebView originalMessageView;
    private View attachmentsContainer;
    private TextView attachmentsSummaryView;
    private View attachmentsProgress;
    private TextView statusView;
    private RecyclerView attachmentsList;
    private AttachmentListAdapter attachmentsAdapter;
    private final TokenAutocompleteAdapter[] recipientAdapters = new TokenAutocompleteAdapter[3];

    /**
     * The message replied to or forwarded, or null.
     */
    private Message originalMessage;
    private String composeAction;
    private AliasRecord selectedAlias;
    private String signatureHtml = "";
    private long priority = PRIORITY_NORMAL;
    private boolean requestReadReceipt;
    private boolean requestDeliveryReceipt;
    /**
     * The attachments frame starts open, showing every row.
     */
    private boolean attachmentsExpanded = true;
    private String lastSavedRecipients = "";
    private boolean attachmentsChanged;
    private boolean finishAfterSave;
    private boolean sent;
    private String previousDraftId;
    private String savedDraftId;

    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            composerPresenter.onAttachmentProgress(intent);
        }
    };

    /**
     * The composer as the "contact us" screen: a message to the support address.
     */
    public static Intent createComposerIntent(Context context) {
        Intent intent = new Intent(context, ComposerActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{BuildConstants.SUPPORT_EMAIL});
        intent.putExtra("EXTRA_KEY_IS_FAQ", true);
        return intent;
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composer);
        initViews();

        Intent intent = getIntent();
        composeAction = intent.getAction();

        composerPresenter = new ComposerPresenter(this, new MessageRepository(), this);
        // The repository reads from the search tables for drafts opened from search results.
        composerPresenter.setSearchMessage(intent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false));
        composerPresenter.readFaqExtra(intent);

        richTextManager = new RichTextEditorImpl(mainMessageEdit, subjectEdit, mainMessageEdit, true,
                rteActionsView, originalMessageView);
        richTextManager.bindEditor(mainMessageEdit);
        rteActionsView.setEditor(richTextManager);
        rteActionsView.setDarkMode(darkMode);
        composerPresenter.setTextProcessor(richTextManager);

        requestReadReceipt = M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this);
        requestDeliveryReceipt = M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(this);

        Member account = composerPresenter.getAccount();
        long memberId = intent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1L);
        if (memberId != -1L) {
            Member byId = new AccountRepository().getByMemberId(memberId);
            if (byId != null && !byId.hasNoMemberId()) {
                account = byId;
                composerPresenter.setAccount(byId);
            }
        }
        showFrom(account);
        composerPresenter.loadAccount();

        String messageId = intent.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        if (ACTION_OPEN_DRAFTS.equals(composeAction) && messageId != null) {
            titleView.setText(R.string.draft);
            composerPresenter.loadDraftForEdit(messageId, account != null ? account.getMemberId() : -1L, true);
        } else if ((ACTION_REPLY.equals(composeAction) || ACTION_REPLY_ALL.equals(composeAction)
                || ACTION_FORWARD.equals(composeAction)) && messageId != null) {
            String title = intent.getStringExtra("EXTRA_KEY_TITLE");
            titleView.setText(title != null ? title : getString(R.string.compose));
            composerPresenter.setMessageSource(ACTION_FORWARD.equals(composeAction)
                    ? MessageManager.SendActionType.FQ : MessageManager.SendActionType.RQ);
            composerPresenter.loadDraft(messageId, memberId != -1L ? memberId
                    : (account != null ? account.getMemberId() : -1L), true);
            composerPresenter.loadSignaturesFor(false);
            // A reply typed in the quick reply panel arrives as the text to start with.
            CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                mainMessageEdit.setText(text);
            }
        } else {
            titleView.setText(R.string.compose);
            applySharedContent(intent);
            composerPresenter.loadSignaturesFor(false);
        }
        if (!ACTION_OPEN_DRAFTS.equals(composeAction)) {
            // A message not yet stored: attachments picked for it are new local files.
            composerPresenter.setLastMessage(new Message());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.registerNotExportedReceiver(this, uploadReceiver, new IntentFilter(AttachmentUploaderService.UPLOAD_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        composerPresenter.onDriveResumed();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(uploadReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        composerPresenter.unsubscribe();
        richTextManager.cancelPreview();
        richTextManager.onDestroyView();
        if (attachmentsAdapter != null) {
            attachmentsAdapter.cancelLoading();
        }
        super.onDestroy();
    }

    /**
     * An untouched composer just closes; unsaved changes are saved as a draft first.
     */
    @Override
    public void onBackPressed() {
        if (rteActionsView.isActionsListOpened()) {
            rteActionsView.closeActionsList();
            return;
        }
        if (!sent && hasUnsavedChanges() && !isEmptyMessage()) {
            finishAfterSave = true;
            // Stored here first, then on the server (whose answer shows the saved toast).
            saveDraft(false);
        } else {
            finishWithResult(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (composerPresenter.onActivityResult(requestCode, resultCode, data)) {
            attachmentsChanged = true;
            showAttachments();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.TextViewTitleComposerActivity);
        fromView = findViewById(R.id.TextViewFromComposerActivity);
        toAutoComplete = findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        ccAutoComplete = findViewById(R.id.ContactsAutocompleteViewCcComposerActivity);
        bccAutoComplete = findViewById(R.id.ContactsAutocompleteViewBccComposerActivity);
        ccBccContainer = findViewById(R.id.LinearLayoutCcBccComposerActivity);
        subjectEdit = findViewById(R.id.ComposerEditTextSubjectComposerActivity);
        mainMessageEdit = findViewById(R.id.ComposerEditTextBodyComposerActivity);
        signatureView = findViewById(R.id.TextViewSignatureComposerActivity);
        rteActionsView = findViewById(R.id.CustomRTEActionsViewComposerActivity);
        originalMessageView = findViewById(R.id.WebViewOriginalMessageComposerActivity);
        attachmentsContainer = findViewById(R.id.LinearLayoutAttachmentsComposerActivity);
        attachmentsListFrame = findViewById(R.id.FrameLayoutAttachmentsListComposerActivity);
        showAllAttachmentsButton = findViewById(R.id.ImageViewShowAllAttachmentsComposerActivity);
        attachmentsSummaryView = findViewById(R.id.TextViewAttachmentsSummaryComposerActivity);
        attachmentsProgress = findViewById(R.id.ProgressBarAttachmentsComposerActivity);
        statusView = findViewById(R.id.TextViewStatusComposerActivity);

        findViewById(R.id.ImageButtonBackComposerActivity).setOnClickListener(this);
        findViewById(R.id.ImageButtonSendComposerActivity).setOnClickListener(this);
        findViewById(R.id.ImageButtonAttachComposerActivity).setOnClickListener(this);
        findViewById(R.id.ImageButtonMoreComposerActivity).setOnClickListener(this);
        findViewById(R.id.ImageButtonShowCcBccComposerActivity).setOnClickListener(this);
        fromView.setOnClickListener(this);
        showAllAttachmentsButton.setOnClickListener(this);

        ContactsAutocompleteView[] fields = {toAutoComplete, ccAutoComplete, bccAutoComplete};
        for (int i = 0; i < fields.length; i++) {
            final TokenAutocompleteAdapter adapter = new TokenAutocompleteAdapter(this);
            recipientAdapters[i] = adapter;
            fields[i].setAdapter(adapter);
            fields[i].setTokenListener(new TokenAutoCompleteView.TokenListener() {
                @Override
                public void onTokenAdded(Object token) {
                    adapter.addEmail(((MailItem) token).getEmail());
                }

                @Override
                public void onTokenRemoved(Object token) {
                    adapter.removeEmail(((MailItem) token).getEmail());
                }
            });
        }

        attachmentsList = findViewById(R.id.RecyclerViewAttachmentsComposerActivity);
        attachmentsAdapter = new AttachmentListAdapter(this, handler);
        attachmentsAdapter.setListener(this);
        attachmentsList.setLayoutManager(new LinearLayoutManager(this));
        attachmentsList.setAdapter(attachmentsAdapter);

        signatureView.setVisibility(View.GONE);
        ccBccContainer.setVisibility(View.GONE);
        attachmentsContainer.setVisibility(View.GONE);
        originalMessageView.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- clicks and menus

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ImageButtonBackComposerActivity) {
            onBackPressed();
        } else if (id == R.id.ImageButtonSendComposerActivity) {
            send();
        } else if (id == R.id.ImageButtonAttachComposerActivity) {
            showAttachMenu(view);
        } else if (id == R.id.ImageButtonMoreComposerActivity) {
            showOverflowMenu(view);
        } else if (id == R.id.ImageButtonShowCcBccComposerActivity) {
            setCcBccVisible(ccBccContainer.getVisibility() != View.VISIBLE);
        } else if (id == R.id.TextViewFromComposerActivity) {
            showFromChooser();
        } else if (id == R.id.ImageViewShowAllAttachmentsComposerActivity) {
            toggleAttachmentsList();
        }
    }

    private void showAttachMenu(View anchor) {
        if (!composerPresenter.areAttachmentsAllowed()) {
            return;
        }
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.ATTACH_FILE));
        items.add(new MenuItem(MenuItem.MenuItemType.ATTACH_SNAP_PHOTO));
        items.add(new MenuItem(MenuItem.MenuItemType.ATTACH_CAPTURE_VIDEO));
        items.add(new MenuItem(MenuItem.MenuItemType.ATTACH_FROM_DRIVE));
        showPopupMenu(anchor, 0, 0, items, (parent, view, position, id) -> {
            dismissPopupMenu();
            MenuItem.MenuItemType type = ((MenuItem) parent.getAdapter().getItem(position)).getType();
            if (type == MenuItem.MenuItemType.ATTACH_FROM_DRIVE) {
                attachmentsProgress.setVisibility(View.VISIBLE);
            }
            composerPresenter.onAttachmentChoice(type);
        });
    }

    private void showOverflowMenu(View anchor) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(ccBccContainer.getVisibility() == View.VISIBLE
                ? MenuItem.MenuItemType.HIDE_CC_BCC : MenuItem.MenuItemType.SHOW_CC_BCC));
        items.add(new MenuItem(rteActionsView.isRTEEnabled()
                ? MenuItem.MenuItemType.DISABLE_RICH_TEXT : MenuItem.MenuItemType.ENABLE_RICH_TEXT));
        items.add(new MenuItem(MenuItem.MenuItemType.CLEAN_FORMATTING));
        items.add(new MenuItem(requestReadReceipt
                ? MenuItem.MenuItemType.REMOVE_READ_RECEIPT : MenuItem.MenuItemType.REQUEST_READ_RECEIPT));
        items.add(new MenuItem(requestDeliveryReceipt
                ? MenuItem.MenuItemType.REMOVE_DELIVERY_RECEIPT : MenuItem.MenuItemType.REQUEST_DELIVERY_RECEIPT));
        items.add(new MenuItem(MenuItem.MenuItemType.INSERT_SIGNATURE));
        items.add(new MenuItem(MenuItem.MenuItemType.DISCARD));
        showPopupMenu(anchor, 0, 0, items, (parent, view, position, id) -> {
            dismissPopupMenu();
            onOverflowItem(((MenuItem) parent.getAdapter().getItem(position)).getType());
        });
    }

    private void onOverflowItem(MenuItem.MenuItemType type) {
        switch (type) {
            case SHOW_CC_BCC:
                setCcBccVisible(true);
                break;
            case HIDE_CC_BCC:
                setCcBccVisible(false);
                break;
            case ENABLE_RICH_TEXT:
                rteActionsView.setIsRTEEnabled(true);
                rteActionsView.setVisibility(View.VISIBLE);
                break;
            case DISABLE_RICH_TEXT:
                rteActionsView.setIsRTEEnabled(false);
                rteActionsView.setVisibility(View.GONE);
                break;
            case CLEAN_FORMATTING:
                richTextManager.clearFormatting();
                rteActionsView.resetFormatting();
                break;
            case REQUEST_READ_RECEIPT:
            case REMOVE_READ_RECEIPT:
                requestReadReceipt = type == MenuItem.MenuItemType.REQUEST_READ_RECEIPT;
                break;
            case REQUEST_DELIVERY_RECEIPT:
            case REMOVE_DELIVERY_RECEIPT:
                requestDeliveryReceipt = type == MenuItem.MenuItemType.REQUEST_DELIVERY_RECEIPT;
                break;
            case INSERT_SIGNATURE:
                composerPresenter.loadSignaturesFor(true);
                break;
            case DISCARD:
                discard();
                break;
            default:
                break;
        }
    }

    private void setCcBccVisible(boolean visible) {
        ccBccContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists the enabled accounts and the aliases of the sending account.
     */
    private void showFromChooser() {
        AccountRepository repository = new AccountRepository();
        ArrayList<ActionBundle> items = new ArrayList<>(repository.getAccountMenuItems());
        Member account = composerPresenter.getAccount();
        if (account != null) {
            items.addAll(repository.getAliasMenuItems(account.getMemberId()));
        }
        if (items.size() <= 1) {
            return;
        }
        ListDialog.ListDialogBuilder<ActionBundle, ComposerChooserAdapter> builder = new ListDialog.ListDialogBuilder<>();
        builder.setItems(items)
                .setAdapter(new ComposerChooserAdapter())
                .setDismissOnItemClick(true)
                .setCancelable(true)
                .setItemClickListener((view, position) -> onFromChosen(items.get(position)));
        builder.build(this).show();
    }

    private void onFromChosen(ActionBundle item) {
        Bundle extras = item.getExtras();
        if (extras == null) {
            return;
        }
        AccountRepository repository = new AccountRepository();
        if (extras.containsKey("EXTRA_KEY_ALIAS_ID")) {
            selectedAlias = repository.getAliasById(extras.getLong("EXTRA_KEY_ALIAS_ID"));
            fromView.setText(extras.getString("EXTRA_KEY_ALIAS_ADDRESS"));
        } else {
            Member account = repository.getByMemberId(extras.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID"));
            if (account != null) {
                selectedAlias = null;
                composerPresenter.setAccount(account);
                showFrom(account);
                composerPresenter.loadAccountRecipients();
                composerPresenter.loadSignaturesFor(false);
            }
        }
    }

    private void showFrom(Member account) {
        fromView.setText(account != null ? account.getAccountEmail() : "");
    }

    // ---------------------------------------------------------------- content

    /**
     * Fills the fields from a share or mailto intent.
     */
    private void applySharedContent(Intent intent) {
        ArrayList<String> to = new ArrayList<>();
        String[] emails = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (emails != null) {
            for (String email : emails) {
                to.add(email);
            }
        }
        Uri data = intent.getData();
        if (data != null && "mailto".equalsIgnoreCase(data.getScheme())) {
            String address = data.getSchemeSpecificPart();
            int query = address.indexOf('?');
            if (query >= 0) {
                address = address.substring(0, query);
            }
            to.addAll(RecipientResolver.splitRecipients(Uri.decode(address)));
        }
        addRecipients(toAutoComplete, to);
        String[] cc = intent.getStringArrayExtra(Intent.EXTRA_CC);
        String[] bcc = intent.getStringArrayExtra(Intent.EXTRA_BCC);
        if (cc != null) {
            addRecipients(ccAutoComplete, java.util.Arrays.asList(cc));
        }
        if (bcc != null) {
            addRecipients(bccAutoComplete, java.util.Arrays.asList(bcc));
        }
        if ((cc != null && cc.length > 0) || (bcc != null && bcc.length > 0)) {
            setCcBccVisible(true);
        }
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (subject != null) {
            subjectEdit.setText(subject);
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            mainMessageEdit.setText(text);
        }
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null && !uris.isEmpty()) {
                composerPresenter.addUris(uris);
                attachmentsChanged = true;
            }
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                composerPresenter.onUriPicked(stream);
                attachmentsChanged = true;
            }
        }
    }

    private void addRecipients(ContactsAutocompleteView field, List<String> addresses) {
        Member account = composerPresenter.getAccount();
        List<String> trimmed = new ArrayList<>();
        for (String address : addresses) {
            if (address != null && !address.trim().isEmpty()) {
                trimmed.add(address.trim());
            }
        }
        if (trimmed.isEmpty()) {
            return;
        }
        if (account != null) {
            for (MailItem item : RecipientResolver.resolveRecipientList(this, account, trimmed)) {
                field.addObject(item);
            }
        } else {
            for (String address : trimmed) {
                field.addObject(new MailItem("", address, EmailUtils.isValidEmail(address)));
            }
        }
    }

    private void addRecipients(ContactsAutocompleteView field, String joined) {
        addRecipients(field, RecipientResolver.splitRecipients(joined));
    }

    /**
     * Sets the signature shown under the body; its HTML is added to the body when sending.
     */
    public void setSignatureText(String signatureText) {
        signatureHtml = signatureText != null ? signatureText : "";
        signatureView.setText(HtmlConverter.fromHtml(signatureHtml));
    }

    // ---------------------------------------------------------------- ComposerScreen

    @Override
    public void showToast(int stringId) {
        showToast(getString(stringId), Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int stringId, int length) {
        showToast(getString(stringId), length);
    }

    @Override
    public void showError(Throwable throwable) {
        Logger.logErrorWithCause(TAG, String.valueOf(throwable.getMessage()), throwable);
        showToast(R.string.toast_error_opening_msg);
    }

    @Override
    public void showSaveError() {
        showToast(R.string.toast_various_sending_failure);
        finishIfLeaving();
    }

    /**
     * The draft went to the server.
     */
    @Override
    public void onSendFinished() {
        showToast(R.string.toast_draft_saved);
        finishIfLeaving();
    }

    private void finishIfLeaving() {
        if (finishAfterSave) {
            finishAfterSave = false;
            finishWithResult(null);
        }
    }

    @Override
    public void showNotFound() {
        showToast(R.string.toast_error_opening_msg);
        finishWithResult(null);
    }

    /**
     * The message to reply to or forward has loaded.
     */
    @Override
    public void displayMessage(Message message) {
        originalMessage = message;
        Member account = composerPresenter.getAccount();
        if (ACTION_FORWARD.equals(composeAction)) {
            subjectEdit.setText(RecipientResolver.forwardSubject(message));
            // The original attachments go with the forward.
            composerPresenter.loadAttachmentsFor(message);
        } else {
            subjectEdit.setText(RecipientResolver.replySubject(message));
            if ("Sent Items".equals(message.getFolderName())) {
                addRecipients(toAutoComplete, message.getToEmail());
            } else {
                MailItem sender = RecipientResolver.resolveSender(this, message);
                if (sender != null) {
                    toAutoComplete.addObject(sender);
                }
            }
            if (ACTION_REPLY_ALL.equals(composeAction) && account != null) {
                ArrayList<MailItem> others = RecipientResolver.resolveCcAndToRecipients(this, account, message);
                for (MailItem item : others) {
                    ccAutoComplete.addObject(item);
                }
                if (!others.isEmpty()) {
                    setCcBccVisible(true);
                }
            }
        }
        // The quoted original (with its reply or forward header) is shown under the body; the
        // server quotes it when sending.
        if (!TextUtils.isEmpty(message.getBodyHTML())) {
            originalMessageView.setVisibility(View.VISIBLE);
            richTextManager.showHtmlPreview(MessageQuoteHelper.buildHtmlQuote(message, this, ACTION_FORWARD.equals(composeAction), isDarkTheme));
        }
        // The body is not taken as saved: text brought from the quick reply panel still needs a
        // draft if the user leaves.
        lastSavedSubject = subjectEdit.getText().toString();
        lastSavedRecipients = recipientsSnapshot();
        mainMessageEdit.requestFocus();
    }

    /**
     * A stored draft has loaded for editing.
     */
    @Override
    public void displayDraft(Message message) {
        composerPresenter.setDraftMessage(message);
        composerPresenter.setLastMessage(message);
        composerPresenter.setMessageSource(MessageManager.SendActionType.getTypeFromString(message.getSendActionType()));
        composerPresenter.applyReceiptSettings();
        savedDraftId = message.getMessageId();
        priority = message.getPriority() >= 0 ? message.getPriority() : PRIORITY_NORMAL;
        requestReadReceipt = message.getIsRequestReceipt();
        requestDeliveryReceipt = message.getIsRequestDeliveryReceipt();
        if (message.getAlias() > 0) {
            selectedAlias = new AccountRepository().getAliasById(message.getAlias());
            if (selectedAlias != null) {
                fromView.setText(selectedAlias.getAliasAddress());
            }
        }
        addRecipients(toAutoComplete, message.getToEmail());
        addRecipients(ccAutoComplete, message.getCC());
        addRecipients(bccAutoComplete, message.getBCC());
        if (!TextUtils.isEmpty(message.getCC()) || !TextUtils.isEmpty(message.getBCC())) {
            setCcBccVisible(true);
        }
        subjectEdit.setText(message.getSubject());
        if (!TextUtils.isEmpty(message.getBodyHTML())) {
            richTextManager.setHtmlContent(message.getBodyHTML());
        } else {
            mainMessageEdit.setText(message.getBodyText());
        }
        if (message.getHasAttachment()) {
            composerPresenter.loadAttachmentsFor(message);
        }
        lastSavedSubject = subjectEdit.getText().toString();
        lastSavedBody = getPlainText();
        lastSavedRecipients = recipientsSnapshot();
    }

    @Override
    public long getAccountId() {
        Member account = composerPresenter.getAccount();
        return account != null ? account.getMemberId() : -1L;
    }

    @Override
    public long getPriority() {
        return priority;
    }

    @Override
    public String getSubject() {
        return subjectEdit.getText().toString();
    }

    @Override
    public AliasRecord getSelectedAlias() {
        return selectedAlias;
    }

    @Override
    public String getAccountEmail() {
        return getAccountEmailForSend();
    }

    /**
     * Lets the user pick drive files; the picked ones are attached.
     */
    @Override
    public void showDriveAttachments(SyncResult2 result) {
        final ArrayList<FileEntry> files = result.getAttachments();
        String[] names = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            names[i] = files.get(i).getTitle();
        }
        final SparseBooleanArray checked = new SparseBooleanArray();
        new AlertDialog.Builder(this)
                .setTitle(R.string.attach_from_drive)
                .setMultiChoiceItems(names, null, (dialog, which, isChecked) -> checked.put(which, isChecked))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    composerPresenter.setSelection(checked, result);
                    attachmentsChanged = true;
                    showAttachments();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void setStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void addAttachmentView(Attachment attachment) {
        if (attachmentsAdapter.indexOfLocalId(attachment.getLocalId()) == -1) {
            attachmentsAdapter.addItem(attachment);
        }
        showAttachments();
    }

    @Override
    public void hideDriveProgress() {
        attachmentsProgress.setVisibility(View.GONE);
    }

    @Override
    public void showStorageLowError() {
        showLowStorageWarning();
    }

    @Override
    public List<Object> getToList() {
        return toAutoComplete.getObjects();
    }

    @Override
    public List<Object> getCcList() {
        return ccAutoComplete.getObjects();
    }

    @Override
    public List<Object> getBccList() {
        return bccAutoComplete.getObjects();
    }

    @Override
    public void showFileLimitError() {
        showAlertDialog(getString(R.string.error), getString(R.string.activity_composer_alert_error_attach_file_info), null, true);
    }

    @Override
    public void hideAttachmentProgress() {
        attachmentsProgress.setVisibility(View.GONE);
    }

    @Override
    public void showNotice(String message, int length) {
        showToast(message, length);
    }

    @Override
    public void setSignatureVisible(boolean visible) {
        signatureView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            signatureHtml = "";
        }
    }

    @Override
    public void showSignatureChoices(List<Signature> signatures) {
        String[] names = new String[signatures.size()];
        for (int i = 0; i < signatures.size(); i++) {
            names[i] = signatures.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.insert_signature)
                .setItems(names, (dialog, which) -> {
                    setSignatureText(signatures.get(which).getText());
                    setSignatureVisible(true);
                    composerPresenter.setSignatureInserted(true);
                })
                .show();
    }

    /**
     * The contacts of the account become the suggestions of the recipient fields.
     */
    @Override
    public void showAccountRecipients(List<MailItem> mailItems) {
        for (TokenAutocompleteAdapter adapter : recipientAdapters) {
            adapter.replaceItems(new ArrayList<>(mailItems));
        }
    }

    @Override
    public void showAttachments() {
        attachmentsContainer.setVisibility(View.VISIBLE);
        updateAttachmentSummary();
    }

    @Override
    public void hideAttachments() {
        if (attachmentsAdapter.getItemCount() == 0) {
            attachmentsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideAllAttachmentsButton() {
        showAllAttachmentsButton.setVisibility(View.GONE);
    }

    @Override
    public void showAttachmentSummary(SpannableStringBuilder builder) {
        attachmentsSummaryView.setText(builder);
    }

    @Override
    public void showAttachmentLoading() {
        attachmentsProgress.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------- AttachmentListener

    @Override
    public void onAttachmentsChanged() {
        attachmentsChanged = true;
        updateAttachmentSummary();
    }

    @Override
    public void onAttachmentAdded(Attachment attachment) {
        attachmentsChanged = true;
        addAttachmentView(attachment);
    }

    @Override
    public void onAttachmentsAdded(ArrayList<Attachment> attachments) {
        attachmentsChanged = true;
        attachmentsAdapter.addItems(attachments);
        showAttachments();
    }

    @Override
    public void onUploadStateChanged(long localId, int status, Object... extra) {
        attachmentsAdapter.updateUploadState(localId, status, extra);
        updateAttachmentSummary();
    }

    @Override
    public void onUploadError(long localId, int statusError, Object... extra) {
        // Code 8 is a failed transfer the user can retry; the others could not be uploaded at all.
        attachmentsAdapter.updateUploadState(localId, statusError == 8 ? 8 : 6);
        showToast(R.string.activity_composer_toast_error_fetch_file);
    }

    @Override
    public void onAttachmentDiscarded(long localId) {
        int index = attachmentsAdapter.indexOfLocalId(localId);
        if (index != -1) {
            attachmentsAdapter.removeItem(index);
        }
        updateAttachmentSummary();
    }

    @Override
    public void onAttachmentPrepared(AttachmentRecord record) {
        Attachment attachment = record.getAttachment();
        int index = attachmentsAdapter.indexOfLocalId(record.getAttachmentId());
        if (attachment != null && index != -1) {
            attachmentsAdapter.replaceItem(index, attachment);
        }
    }

    @Override
    public void openAttachment(Attachment item) {
        if (item == null) {
            return;
        }
        try {
            startActivity(com.norlatra.util.AttachmentUtils.buildOpenIntent(item, item.getMessageId()));
        } catch (android.content.ActivityNotFoundException e) {
            showToast(R.string.toast_cant_find_attached_file);
        }
    }

    // ---------------------------------------------------------------- AttachmentActionListener

    @Override
    public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
        composerPresenter.bindAttachmentViewHolder(viewHolder, item, getAccountEmailForSend());
    }

    /**
     * A failed upload is tapped to retry it.
     */
    @Override
    public void onDelete(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
        attachmentsAdapter.updateUploadState(item.getLocalId(), Attachment.ATTACHMENT_STATE_IS_UPLOADING, 0);
        composerPresenter.retryAttachment(item);
    }

    /**
     * An attachment the user removed from the list.
     */
    @Override
    public void onShare(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
        attachmentsChanged = true;
        composerPresenter.removeAttachment(item);
        updateAttachmentSummary();
    }

    /**
     * An upload or download the user stopped.
     */
    @Override
    public void onForward(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
        attachmentsChanged = true;
        composerPresenter.cancelAttachment(item);
        updateAttachmentSummary();
    }

    private void updateAttachmentSummary() {
        int count = attachmentsAdapter.getItemCount();
        if (count == 0) {
            attachmentsSummaryView.setText("");
            hideAttachments();
            return;
        }
        long size = 0;
        for (Attachment attachment : attachmentsAdapter.getItems()) {
            size += attachment.getSize();
        }
        showAttachmentSummary(com.norlatra.util.AttachmentUtils.buildAttachmentSummary(size, count));
        showAllAttachmentsButton.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the attachments frame to show every row, or closes it to one row.
     */
    private void toggleAttachmentsList() {
        // Closed, the frame shows one row; open, every row.
        View firstRow = attachmentsList.getChildAt(0);
        int rowHeight = firstRow != null ? firstRow.getHeight() : attachmentsListFrame.getHeight();
        int start = attachmentsListFrame.getHeight();
        int end = attachmentsExpanded ? rowHeight : rowHeight * Math.max(1, attachmentsAdapter.getItemCount());
        attachmentsExpanded = !attachmentsExpanded;
        handler.post(new ComposerHeightAnimationTask(this, start, end, ATTACHMENTS_ANIMATION_MILLIS, attachmentsExpanded));
    }

    // ---------------------------------------------------------------- drafts

    /**
     * The plain text of the body.
     */
    String getPlainText() {
        return mainMessageEdit.getText().toString();
    }

    /**
     * Changes the subject and body comparison does not see: attachments or recipients.
     */
    boolean hasAttachmentChanges() {
        return attachmentsChanged || !recipientsSnapshot().equals(lastSavedRecipients);
    }

    private String recipientsSnapshot() {
        return joinEmails(toAutoComplete.getObjects()) + ";" + joinEmails(ccAutoComplete.getObjects())
                + ";" + joinEmails(bccAutoComplete.getObjects());
    }

    private boolean hasUnsavedChanges() {
        return !getSubject().equals(lastSavedSubject) || !getPlainText().equals(lastSavedBody)
                || hasAttachmentChanges();
    }

    private boolean isEmptyMessage() {
        return toAutoComplete.getObjects().isEmpty() && ccAutoComplete.getObjects().isEmpty()
                && bccAutoComplete.getObjects().isEmpty() && getSubject().trim().isEmpty()
                && getPlainText().trim().isEmpty() && !composerPresenter.hasAttachmentsToSend();
    }

    /**
     * Saves the composer as a local draft; the body is converted to HTML first.
     */
    void saveDraft(boolean showToast) {
        handler.post(new SaveDraftTask(this, mainMessageEdit.getText(), showToast));
    }

    /**
     * Runs once a draft save has ended, whether or not anything was stored.
     */
    void onDraftSaveFinished() {
        attachmentsChanged = false;
        lastSavedRecipients = recipientsSnapshot();
        if (finishAfterSave) {
            // Leaving: the stored draft goes to the server too (replacing the stored copy);
            // onSendFinished closes the screen.
            if (composerPresenter.getDraftMessage() != null) {
                composerPresenter.setLastMessage(composerPresenter.getDraftMessage());
            }
            composerPresenter.sendText(mainMessageEdit.getText(), composerPresenter.hasAttachmentsToSend());
        }
    }

    void setPreviousDraftId(String previousDraftId) {
        this.previousDraftId = previousDraftId;
    }

    void setSavedDraftId(String savedDraftId) {
        this.savedDraftId = savedDraftId;
    }

    void setDraftMessage(Message message) {
        composerPresenter.setDraftMessage(message);
    }

    /**
     * The address the message goes out from: the chosen alias, or else the account's address.
     */
    String getAccountEmailForSend() {
        if (selectedAlias != null && !TextUtils.isEmpty(selectedAlias.getAliasAddress())) {
            return selectedAlias.getAliasAddress();
        }
        Member account = composerPresenter.getAccount();
        return account != null ? account.getAccountEmail() : "";
    }

    /**
     * Emails of the To recipients joined with commas.
     */
    String joinRecipientEmails(List<Object> recipients) {
        return joinEmails(recipients);
    }

    /**
     * Emails of the recipients joined with commas; "" for none.
     */
    String joinEmails(List<Object> recipients) {
        StringBuilder joined = new StringBuilder();
        for (Object recipient : recipients) {
            String email = ((MailItem) recipient).getEmail();
            if (TextUtils.isEmpty(email)) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(",");
            }
            joined.append(email);
        }
        return joined.toString();
    }

    /**
     * Removes the stored draft, if any, and closes the composer.
     */
    private void discard() {
        Message draft = storedDraft();
        if (draft != null) {
            DiscardDraftTask task = new DiscardDraftTask(draft);
            task.execute();
            showToast(R.string.toast_draft_discarded);
        }
        sent = true;
        finishWithResult(null);
    }

    /**
     * The draft row this composer stands for (opened or saved here), or null.
     */
    private Message storedDraft() {
        String id = savedDraftId != null ? savedDraftId : previousDraftId;
        if (id == null) {
            return null;
        }
        return new MessageManager(this).getMessageById(id);
    }

    // ---------------------------------------------------------------- sending

    /**
     * Checks the recipients and attachments, then converts the body and queues the message.
     */
    private void send() {
        List<Object> recipients = new ArrayList<>();
        recipients.addAll(toAutoComplete.getObjects());
        recipients.addAll(ccAutoComplete.getObjects());
        recipients.addAll(bccAutoComplete.getObjects());
        if (recipients.isEmpty()) {
            showToast(R.string.toast_no_recipients);
            return;
        }
        for (Object recipient : recipients) {
            MailItem item = (MailItem) recipient;
            if (!item.isEnabled() || !EmailUtils.isValidEmail(item.getEmail())) {
                showToast(getString(R.string.error_invalid_email) + ": " + item.getEmail(), Toast.LENGTH_LONG);
                return;
            }
        }
        if (composerPresenter.isUploading()) {
            showToast(R.string.toast_attachments_uploading);
            return;
        }
        if (composerPresenter.hasFailedAttachments()) {
            showToast(R.string.activity_composer_toast_error_fetch_file);
            return;
        }
        final Member account = composerPresenter.getAccount();
        if (account == null) {
            showToast(R.string.toast_various_sending_failure);
            return;
        }
        if (!account.isSendAllowed()) {
            showAlertDialog(getString(R.string.popup_account_disabled_for_message_sending_title),
                    getString(R.string.popup_account_disabled_for_message_sending), null, true);
            return;
        }
        sent = true;
        richTextManager.exportEditableAsync(mainMessageEdit.getText(), html -> queueSend(account, html));
    }

    private void queueSend(Member account, String html) {
        Message message = new Message();
        message.setMemberId(account.getMemberId());
        message.setFromEmail(account.getAccountEmail());
        message.setFromName((AppUtils.nullToEmpty(account.getFirstName()) + " " + AppUtils.nullToEmpty(account.getLastName())).trim());
        message.setOriginalAccount(getAccountEmailForSend());
        message.setToEmail(joinRecipientEmails(toAutoComplete.getObjects()));
        message.setCC(joinEmails(ccAutoComplete.getObjects()));
        String bcc = joinEmails(bccAutoComplete.getObjects());
        if (M2WUserSettingsWrapper.getIsBccMyself(this) && !bcc.contains(account.getAccountEmail())) {
            bcc = bcc.isEmpty() ? account.getAccountEmail() : bcc + "," + account.getAccountEmail();
        }
        message.setBCC(bcc);
        message.setSubject(getSubject());
        String body = getPlainText();
        String bodyHtml = html;
        if (signatureView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(signatureHtml)) {
            body = body + "\n" + HtmlConverter.fromHtml(signatureHtml).toString();
            bodyHtml = bodyHtml + "<div>" + signatureHtml + "</div>";
        }
        message.setBodyText(body);
        message.setPartBodyText(body);
        message.setBodyHTML(bodyHtml);
        message.setPriority(priority);
        message.setIsFlagged(false);
        message.setIsRead(true);
        message.setIsRequestReceipt(requestReadReceipt);
        message.setIsRequestDeliveryReceipt(requestDeliveryReceipt);
        if (selectedAlias != null && selectedAlias.getRecordId() != -1) {
            message.setAlias(selectedAlias.getRecordId());
        }
        if (originalMessage != null) {
            message.setOriginalMsgId(originalMessage.getMessageId());
            message.setIsForwarded(ACTION_FORWARD.equals(composeAction));
            message.setIsReplied(!ACTION_FORWARD.equals(composeAction));
        }
        message.setHasAttachment(composerPresenter.hasAttachmentsToSend());
        message.setClientMessageId(MessageEnricher.generateUuid());

        MessageManager.SendActionType source = composerPresenter.getMessageSource();
        String sendActionType = source == null || source == MessageManager.SendActionType.NONE
                || source == MessageManager.SendActionType.DS ? null : source.name();

        int delay = 5000;
        AppPreferences2.UndoTimer timer = M2WUserSettingsWrapper.getUndoTimer(this);
        if (timer == AppPreferences2.UndoTimer.SECONDS_3) {
            delay = 3000;
        } else if (timer == AppPreferences2.UndoTimer.SECONDS_10) {
            delay = 10000;
        }
        Mail2WorldApplication.getSendMessageQueue().scheduleSend(new OutboxSaveTask(message,
                new ArrayList<>(composerPresenter.getAttachmentList()),
                new ArrayList<>(composerPresenter.getAttachments()),
                new ArrayList<>(composerPresenter.getInlineAttachments()),
                sendActionType), delay + 750);

        Intent result = new Intent();
        result.putExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID", System.currentTimeMillis());
        ArrayList<String> recipientEmails = new ArrayList<>(RecipientResolver.splitRecipients(message.getToEmail()));
        recipientEmails.addAll(RecipientResolver.splitRecipients(message.getCC()));
        result.putStringArrayListExtra("EXTRA_KEY_NEW_RECIPIENTS_EMAILS", recipientEmails);
        result.putExtra("EXTRA_KEY_EMAIL_FROM", account.getAccountEmail());
        if (originalMessage != null) {
            result.putExtra("EXTRA_KEY_MESSAGE_ID", originalMessage.getMessageId());
        }
        // The draft this message was written in is no longer needed.
        Message draft = storedDraft();
        if (draft != null) {
            new DiscardDraftTask(draft).execute();
            result.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
        }
        finishWithResult(result);
    }

    private void finishWithResult(Intent result) {
        if (result != null) {
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    // ---------------------------------------------------------------- tasks

    /**
     * Saves the composer as a draft, but only when something changed since the last save and no
     * send is in progress.
     */
    static class SaveDraftTask implements Runnable {
        final ComposerActivity activity;
        final Editable editable;
        final boolean showSavedToast;

        SaveDraftTask(ComposerActivity composerActivity, Editable editable, boolean showSavedToast) {
            this.activity = composerActivity;
            this.editable = editable;
            this.showSavedToast = showSavedToast;
        }

        @Override
        public void run() {
            // The content counts as changed when the subject or plain body differs from the last saved
            // values, or when the attachments or recipients changed.
            boolean changed = (this.activity.subjectEdit.getText().toString().equals(this.activity.lastSavedSubject) && this.activity.getPlainText().equals(this.activity.lastSavedBody) && !this.activity.hasAttachmentChanges()) ? false : true;
            Logger.logVerbose("BINDER", "saveDraftToDB " + this.activity.composerPresenter.isSaving());
            if (!this.activity.composerPresenter.isSaving() && changed) {
                // The editor is attached before conversion, so the HTML is produced from
                // mainMessageEdit.
                this.activity.richTextManager.bindEditor(this.activity.mainMessageEdit);
                final SaveDraftCallback callback = new SaveDraftCallback(this);
                this.activity.richTextManager.exportEditableAsync(this.editable, html -> {
                    callback.onTextSubmitted(html);
                    this.activity.onDraftSaveFinished();
                });
            } else {
                this.activity.onDraftSaveFinished();
            }
        }

        /**
         * Builds and stores the draft once the editor body has been converted to HTML, which arrives as
         * html. The database lock flag is held from the wait loop until every return below.
         */
        static class SaveDraftCallback implements TextListener {
            final SaveDraftTask task;

            SaveDraftCallback(SaveDraftTask task) {
                this.task = task;
            }

            @Override
            public void onTextSubmitted(String html) {
                // Wait until no other writer holds the database lock.
                while (M2WAppSettingWrapper.getIsLockedDB(this.task.activity)) {
                }
                // The flag is set before any read of stored messages. Both early returns below, and the
                // normal end, clear it again.
                M2WAppSettingWrapper.setIsLockedDB(this.task.activity, true);
                ComposerActivity composerActivity = this.task.activity;
                // The last-saved subject and body are recorded before the save is attempted. This happens
                // even when there is no account or drafts folder, so SaveDraftTask then treats the same
                // text as unchanged.
                composerActivity.lastSavedSubject = composerActivity.subjectEdit.getText().toString();
                ComposerActivity composerActivity2 = this.task.activity;
                composerActivity2.lastSavedBody = composerActivity2.getPlainText();
                MessageManager messageManager = new MessageManager(this.task.activity);
                Member member = this.task.activity.composerPresenter.getAccount();
                if (member == null) {
                    M2WAppSettingWrapper.setIsLockedDB(this.task.activity, false);
                    return;
                }
                Message message = this.task.activity.composerPresenter.getDraftMessage();
                if (message != null) {
                    // The previous id is taken before the message id may be replaced by the stored
                    // session's id below.
                    this.task.activity.setPreviousDraftId(message.getMessageId());
                }
                if (message == null) {
                    message = new Message();
                    // A new draft is registered with the activity right away, so later saves reuse this
                    // object.
                    this.task.activity.setDraftMessage(message);
                } else if (!TextUtils.isEmpty(message.getOriginalDraftSession())) {
                    Message messageByDraftSession = messageManager.getMessageByDraftSession(this.task.activity, message.getOriginalDraftSession());
                    // Keep the stored id only when it is a UUID; otherwise start a new draft session.
                    if (messageByDraftSession == null || !messageByDraftSession.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {
                        // The new session key is the current time in milliseconds, written as a decimal
                        // string.
                        message.setOriginalDraftSession(Long.toString(AppUtils.getCurrentTimeMillis().longValue()));
                    } else {
                        message.setMessageId(messageByDraftSession.getMessageId());
                    }
                    // Any stored copy for this session is deleted whether or not its id was reused. The
                    // save below therefore replaces it rather than adding a second row.
                    if (messageByDraftSession != null) {
                        messageManager.removeMessage(this.task.activity, messageByDraftSession, member);
                    }
                } else {
                    message.setOriginalDraftSession(Long.toString(AppUtils.getCurrentTimeMillis().longValue()));
                }
                MessageRecord draftsFolder = new FolderManager(this.task.activity).getDraftsFolder(this.task.activity, member.getMemberId());
                // Without a drafts folder, nothing is saved.
                if (draftsFolder == null || draftsFolder.getItemId() == null) {
                    M2WAppSettingWrapper.setIsLockedDB(this.task.activity, false);
                    return;
                }
                String sendActionType = this.task.activity.composerPresenter.getMessageSource().toString().toUpperCase();
                // The action NONE is stored as null. Any other action is stored as its upper-case name.
                message.setSendActionType(sendActionType.equalsIgnoreCase(MessageManager.SendActionType.NONE.name()) ? null : sendActionType);
                message.setHasAttachment(this.task.activity.composerPresenter.hasAttachmentsToSend());
                message.setMsgFolderId(draftsFolder.getItemId());
                message.setMemberId(member.getMemberId());
                message.setFromEmail(member.getAccountEmail());
                message.setOriginalAccount(this.task.activity.getAccountEmailForSend());
                ComposerActivity composerActivity3 = this.task.activity;
                message.setToEmail(composerActivity3.joinRecipientEmails(composerActivity3.toAutoComplete.getObjects()));
                message.setIsFlagged(false);
                ComposerActivity composerActivity4 = this.task.activity;
                message.setCC(composerActivity4.joinEmails(composerActivity4.ccAutoComplete.getObjects()));
                ComposerActivity composerActivity5 = this.task.activity;
                message.setBCC(composerActivity5.joinEmails(composerActivity5.bccAutoComplete.getObjects()));
                message.setSubject(this.task.activity.subjectEdit.getText().toString());
                message.setBodyText(this.task.activity.getPlainText());
                message.setIsMsgSent(false);
                String bodyText = message.getBodyText();
                // The preview is the body trimmed first, then with newlines replaced by spaces and
                // carriage returns removed. For example, a 250-character body keeps its first 199
                // characters, while a 150-character body is kept whole.
                if (bodyText.length() >= 200) {
                    message.setTrimPartBodyText(bodyText.substring(0, 199).trim().replaceAll("\n", " ").replaceAll("\r", ""));
                } else {
                    message.setTrimPartBodyText(bodyText.trim().replaceAll("\n", " ").replaceAll("\r", ""));
                }
                // The draft field is rewritten only when it already holds text. An empty draft stays
                // empty.
                if (!message.getDraft().isEmpty()) {
                    message.setDraft(this.task.activity.getPlainText());
                }
                message.setBodyHTML(html);
                message.setPriority(this.task.activity.getPriority());
                // An alias id of -1 counts as no alias, and the stored alias is left as it was.
                if (this.task.activity.getSelectedAlias() != null && this.task.activity.getSelectedAlias().getRecordId() != -1) {
                    message.setAlias(this.task.activity.getSelectedAlias().getRecordId());
                }
                // The client id is generated once and kept on every later save of the same message.
                if (TextUtils.isEmpty(message.getClientMessageId())) {
                    message.setClientMessageId(MessageEnricher.generateUuid());
                }
                // The attachments are copied into new lists, so the filtering below never removes items
                // from the presenter's lists.
                ArrayList attachments = new ArrayList();
                attachments.addAll(this.task.activity.composerPresenter.getAttachments());
                ArrayList inlineAttachments = new ArrayList();
                inlineAttachments.addAll(this.task.activity.composerPresenter.getInlineAttachments());
                if (this.task.activity.composerPresenter.hasAttachmentsToSend()) {
                    // Only attachments in uploading state 5 are kept with the draft.
                    int i = 0;
                    // After a removal the index steps back, so the element that shifted into slot i is
                    // also checked.
                    while (i < attachments.size()) {
                        if (((Attachment) attachments.get(i)).getAttachmentUploadingState() != Attachment.ATTACHMENT_STATE_UPLOADED) {
                            attachments.remove(i);
                            i--;
                        }
                        i++;
                    }
                    for (int i2 = 0; i2 < inlineAttachments.size(); i2++) {
                        if (((Attachment) inlineAttachments.get(i2)).getAttachmentUploadingState() != Attachment.ATTACHMENT_STATE_UPLOADED) {
                            inlineAttachments.remove(i2);
                            i2--;
                        }
                    }
                    // If no uploaded attachment remains in either list and there are no existing
                    // attachments, the flag set earlier is reset to false and a plain save is done.
                    if (attachments.size() != 0 || inlineAttachments.size() != 0 || this.task.activity.composerPresenter.getAttachmentList().size() != 0) {
                        ComposerActivity composerActivity6 = this.task.activity;
                        messageManager.saveNewMessageWithAttachments(composerActivity6, message, attachments, composerActivity6.composerPresenter.getAttachmentList(), inlineAttachments, false);
                        composerActivity6.setDraftMessage(message);
                    } else {
                        message.setHasAttachment(false);
                        ComposerActivity composerActivity7 = this.task.activity;
                        messageManager.saveNewMessage(composerActivity7, message, false);
                        composerActivity7.setDraftMessage(message);
                    }
                } else {
                    ComposerActivity composerActivity8 = this.task.activity;
                    messageManager.saveNewMessage(composerActivity8, message, false);
                    composerActivity8.setDraftMessage(message);
                }
                ComposerActivity composerActivity9 = this.task.activity;
                // The saved id is read after the save and after the draft has been set on the activity.
                composerActivity9.setSavedDraftId(composerActivity9.composerPresenter.getDraftMessage().getMessageId());
                if (this.task.showSavedToast) {
                    // The toast appears only when the task asks for it.
                    this.task.activity.runOnUiThread(new SaveDraftToastTask(this));
                }
                M2WAppSettingWrapper.setIsLockedDB(this.task.activity, false);
            }

            /**
             * Shows the draft-saved toast. The callback posts it through runOnUiThread, so it runs on the UI
             * thread.
             */
            static class SaveDraftToastTask implements Runnable {
                final SaveDraftCallback callback;

                SaveDraftToastTask(SaveDraftCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    ComposerActivity composerActivity = this.callback.task.activity;
                    composerActivity.showToast(composerActivity.getString(R.string.toast_draft_saved), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Animates the attachments frame from startHeight to endHeight. The listener reads endHeight and
     * expanded from this task, so the fields are final.
     */
    static class ComposerHeightAnimationTask implements Runnable {
        final ComposerActivity activity;

        final int startHeight;

        final int endHeight;

        final int duration;

        final boolean expanded;

        ComposerHeightAnimationTask(ComposerActivity activity, int startHeight, int endHeight, int duration, boolean expanded) {
            this.activity = activity;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            this.duration = duration;
            this.expanded = expanded;
        }

        @Override
        public void run() {
            // Each run builds a new animator, so running the task twice starts two independent
            // animations on the same frame.
            ValueAnimator valueAnimator = AnimatorUtils.createAnimator(this.startHeight, this.endHeight, this.duration);
            valueAnimator.addUpdateListener(new ComposerHeightUpdateListener(this));
            valueAnimator.start();
        }

        /**
         * Drives the attachments frame height for each animation frame. The animated value is read as an
         * Integer, so the animator must produce int values.
         */
        static class ComposerHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            final ComposerHeightAnimationTask task;

            ComposerHeightUpdateListener(ComposerHeightAnimationTask task) {
                this.task = task;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Changing the layout params alone does not resize the frame. requestLayout() is needed so
                // the new height is measured and drawn.
                this.task.activity.attachmentsListFrame.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                this.task.activity.attachmentsListFrame.requestLayout();
                int height = (Integer) animator.getAnimatedValue();
                // The arrow changes only on the frame whose value equals endHeight exactly. A run stopped
                // before that frame leaves the old icon in place.
                if (height == this.task.endHeight) {
                    // Swap the arrow icon once the animation reaches its final height.
                    if (this.task.expanded) {
                        // When expanded is true, dropdown_arrow_icon is shown. When it is false, the up
                        // icon is shown.
                        this.task.activity.showAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_icon);
                    } else {
                        this.task.activity.showAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
                    }
                }
            }
        }
    }
}
