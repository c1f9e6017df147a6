package com.norlatra.Fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Adapters.AttachmentsAdapter;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.TimeFormatUtils;
import com.norlatra.animation.AttachmentActionListener;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.listeners.MessageListView;
import com.norlatra.message.view.AttachmentView;
import com.norlatra.t.mail.MailOperationsCallback;
import com.norlatra.tasks.DownloadMessageContentTask;
import com.norlatra.ui.message.MessagePresenter;
import com.norlatra.util.AttachmentUtils;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the message pager: header, recipients, body and attachments of a single message.
 * The message is loaded and changed through a {@link MessagePresenter}; moves hand the operation
 * to the hosting screen, which runs it with an undo.
 */
public class MessageFragment extends Fragment implements AttachmentView {

    private MessagePresenter presenter;
    private Message message;

    private TextView subjectView;
    private TextView fromView;
    private TextView dateView;
    private TextView toView;
    private TextView ccView;
    private TextView emptyView;
    private ImageView starView;
    private WebView bodyView;
    private ProgressBar progressBar;
    private View contentView;
    private RecyclerView attachmentsView;
    private AttachmentsAdapter attachmentsAdapter;
    private int bottomPadding = 0;
    /**
     * Set once this page has marked its message read (or by the mark buttons), so reloading the
     * page does not send the read mark again.
     */
    private boolean readMarked = false;

    /**
     * A tap on an attachment opens its downloaded file, or downloads it first; a tap while it
     * downloads cancels, and a tap after a failure downloads again.
     */
    private final AttachmentActionListener attachmentListener = new AttachmentActionListener() {
        @Override
        public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
            if (getActivity() != null && item.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING
                    && FileUtils.attachmentFileExists(getActivity(), item.getMessageId(), item.getLocalFileName())) {
                startActivity(AttachmentUtils.buildOpenIntent(item, item.getMessageId()));
            } else {
                download(viewHolder.getAdapterPosition(), item);
            }
        }

        @Override
        public void onDelete(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
            download(viewHolder.getAdapterPosition(), item);
        }

        @Override
        public void onShare(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
        }

        @Override
        public void onForward(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item) {
            AttachmentDownloaderService.requestCancel(item);
        }
    };

    /**
     * Follows AttachmentDownloaderService's broadcasts for this message's attachments: 111
     * queued, 222 progress, 333 failed, 444 finished, 555 cancelled.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String serverId = intent.getStringExtra("SERVER_ATTACHMENT_ID");
            switch (intent.getIntExtra("ATTACHMENT_STATUS", 0)) {
                case 111:
                    attachmentsAdapter.updateDownloadStateByServerId(serverId, Attachment.ATTACHMENT_STATE_IN_QUEUE);
                    break;
                case 222:
                    attachmentsAdapter.updateDownloadStateByServerId(serverId, Attachment.ATTACHMENT_STATE_IS_DOWNLOADING, intent.getIntExtra("PROGRESS_IN_PERCENTS", 0));
                    break;
                case 333:
                    attachmentsAdapter.updateDownloadStateByServerId(serverId, Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
                    break;
                case 444:
                case 555:
                    // The stored rows carry the final state and the downloaded file's name.
                    if (presenter != null && getMessage() != null) {
                        presenter.reloadAttachments();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public String getMessageId() {
        Bundle args = getArguments();
        return args != null ? args.getString("EXTRA_KEY_MSG_ID", "") : "";
    }

    public Message getMessage() {
        return message != null ? message : (presenter != null ? presenter.getMessage() : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MessagePresenter(this);
        presenter.restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        subjectView = view.findViewById(R.id.TextViewSubjectMessageFragment);
        fromView = view.findViewById(R.id.TextViewFromMessageFragment);
        dateView = view.findViewById(R.id.TextViewDateMessageFragment);
        toView = view.findViewById(R.id.TextViewToMessageFragment);
        ccView = view.findViewById(R.id.TextViewCcMessageFragment);
        emptyView = view.findViewById(R.id.TextViewEmptyMessageFragment);
        starView = view.findViewById(R.id.ImageViewStarMessageFragment);
        bodyView = view.findViewById(R.id.WebViewBodyMessageFragment);
        progressBar = view.findViewById(R.id.ProgressBarMessageFragment);
        contentView = view.findViewById(R.id.LinearLayoutContentMessageFragment);
        attachmentsView = view.findViewById(R.id.RecyclerViewAttachmentsMessageFragment);
        attachmentsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        attachmentsAdapter = new AttachmentsAdapter(getActivity(), getActivity());
        attachmentsAdapter.setListener(attachmentListener);
        attachmentsView.setAdapter(attachmentsAdapter);
        starView.setOnClickListener(v -> toggleStar());
        // The pager marks the message replied (333) or forwarded (222) once the composer queued it.
        view.findViewById(R.id.ButtonReplyMessageFragment).setOnClickListener(v -> openComposer(ComposerActivity.ACTION_REPLY, R.string.reply, 333));
        view.findViewById(R.id.ButtonReplyAllMessageFragment).setOnClickListener(v -> openComposer(ComposerActivity.ACTION_REPLY_ALL, R.string.reply_all, 333));
        view.findViewById(R.id.ButtonForwardMessageFragment).setOnClickListener(v -> openComposer(ComposerActivity.ACTION_FORWARD, R.string.forward, 222));
        bottomPadding = contentView.getPaddingBottom();
        return view;
    }

    private void openComposer(String action, int title, int requestCode) {
        Message message = getMessage();
        if (message != null) {
            requireActivity().startActivityForResult(new Intent(getActivity(), ComposerActivity.class).setAction(action)
                    .putExtra("EXTRA_KEY_TITLE", getString(title))
                    .putExtra("EXTRA_KEY_MESSAGE_ID", message.getMessageId())
                    .putExtra("EXTRA_KEY_MEMBER_ID", message.getMemberId()), requestCode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        boolean isSearch = activity instanceof HeaderMessageDetailPagerActivity
                && ((HeaderMessageDetailPagerActivity) activity).isSearchMessage();
        if (activity instanceof MessageListView) {
            presenter.init(isSearch, (MessageListView) activity);
        }
        showLoading();
        presenter.loadMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.registerNotExportedReceiver(requireActivity(), downloadReceiver,
                new IntentFilter(AttachmentDownloaderService.downloadAction + getMessageId()));
    }

    @Override
    public void onStop() {
        requireActivity().unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        presenter.cancelLoading();
        super.onDestroyView();
    }

    // ---- AttachmentView: what the presenter shows ----

    /**
     * The stored message arrived: header now, content and recipients are loaded next.
     */
    @Override
    public void showMessage(Message message) {
        this.message = message;
        emptyView.setVisibility(View.GONE);
        updateHeader();
        // The page on screen when its message arrives is the one opened: it is marked read now.
        if (getActivity() instanceof MessageListView && ((MessageListView) getActivity()).isCurrentMessage(getMessageId())) {
            onSelected();
        }
        presenter.loadContent();
        presenter.reloadRecipients();
    }

    @Override
    public void showToast(String text) {
        if (getActivity() != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The full content is in; the body is rendered.
     */
    @Override
    public void hideLoading() {
        message = presenter.getMessage();
        renderBody();
        updateHeader();
    }

    /**
     * Shows the spinner until the content is rendered; afterwards only the content shows.
     */
    @Override
    public void showLoading() {
        boolean loaded = message != null && message.isContentDownloaded();
        progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAttachments(List<Attachment> attachments) {
        attachmentsAdapter.setAttachments(attachments);
        attachmentsAdapter.notifyDataSetChanged();
        attachmentsView.setVisibility(attachments == null || attachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void addAttachments(List<Attachment> attachments) {
        List<Attachment> all = new ArrayList<>(attachmentsAdapter.getAttachments());
        if (attachments != null) {
            all.addAll(attachments);
        }
        setAttachments(all);
    }

    @Override
    public void clearAttachments() {
        setAttachments(new ArrayList<>());
    }

    /**
     * The content did not fit in memory; only the header stays.
     */
    @Override
    public void hideAttachments() {
        attachmentsView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        showToast(getString(R.string.toast_error_opening_msg));
    }

    @Override
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        attachmentsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setToList(ArrayList<MailItem> mailItems) {
        toView.setText(joinRecipients(mailItems));
    }

    @Override
    public void setCcList(ArrayList<MailItem> mailItems) {
        String cc = joinRecipients(mailItems);
        ccView.setText(cc);
        ccView.setVisibility(cc.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setBccList(ArrayList<MailItem> mailItems) {
        String bcc = joinRecipients(mailItems);
        if (!bcc.isEmpty()) {
            String cc = ccView.getText().toString();
            ccView.setText(cc.isEmpty() ? bcc : cc + ", " + bcc);
            ccView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sender as the presenter resolved it.
     */
    @Override
    public void showSender(MailItem mailItem) {
        if (mailItem != null) {
            String name = mailItem.getDisplayName();
            fromView.setText(TextUtils.isEmpty(name) ? mailItem.getEmail() : name);
        }
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFlagColor(MessageManager.FlagColor flagColor) {
        if (message != null) {
            message.setIsFlagged(flagColor != MessageManager.FlagColor.NotFlagged);
        }
        updateStar();
    }

    // ---- actions of the pager ----

    public void markAsRead(boolean isRead) {
        if (getMessage() == null) {
            return;
        }
        readMarked = isRead;
        presenter.setReadState(isRead);
        getMessage().setIsRead(isRead);
    }

    /**
     * Offers the folders of the message's account; the chosen one gets the message, undoably.
     */
    public void moveTo() {
        final Message current = getMessage();
        if (current == null || getActivity() == null) {
            return;
        }
        final FolderManager folderManager = new FolderManager(getActivity());
        Member account = new AccountRepository().getByMemberId(current.getMemberId());
        if (account == null) {
            return;
        }
        final List<TypedBundleItem> folders = folderManager.getFolderListItemsWithoutOutbox(getActivity(), account);
        final List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (TypedBundleItem item : folders) {
            if (item.getType() == 1 && item.getExtras() != null) {
                ids.add(item.getExtras().getString("EXTRA_KEY_FOLDER_ID", ""));
                names.add(item.getExtras().getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", ""));
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_move_selected_to)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    MessageRecord target = folderManager.getFolderById(ids.get(which));
                    if (target != null) {
                        moveToFolder(current, target);
                    }
                })
                .show();
    }

    public void markAsSpam(boolean isConfirmed) {
        Message current = getMessage();
        if (current == null || getActivity() == null) {
            return;
        }
        String originalFolderId = current.getMsgFolderId();
        new MessageManager(getActivity()).moveMessagesToFolderByName(getActivity(), "Junk Mail", current);
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(current);
        long operationId = System.currentTimeMillis();
        Intent intent = CancelableOperationsService.buildMoveToJunkIntent(operationId, messages, new ArrayList<>());
        intent.putExtra("KEY_STR_ORIGINAL_FOLDER_NAME", current.getFolderName());
        startMove(current, operationId, intent, 4, originalFolderId);
    }

    public void markNotSpam() {
        Message current = getMessage();
        if (current == null || getActivity() == null) {
            return;
        }
        String originalFolderId = current.getMsgFolderId();
        new MessageManager(getActivity()).moveMessagesToFolderByName(getActivity(), "Inbox", current);
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(current);
        long operationId = System.currentTimeMillis();
        startMove(current, operationId, CancelableOperationsService.buildMoveToInboxIntent(operationId, messages), 5, originalFolderId);
    }

    public void share() {
        Message current = getMessage();
        if (current == null || getActivity() == null) {
            return;
        }
        if (current.isContentDownloaded()) {
            new DownloadMessageContentTask(current.getMessageId(), getActivity()).execute();
        } else {
            showToast(getString(R.string.toast_read_msg_first));
        }
    }

    public void toggleStar() {
        Message current = getMessage();
        if (current == null) {
            return;
        }
        setFlag(current.getIsFlagged() ? MessageManager.FlagColor.NotFlagged : MessageManager.FlagColor.Red);
    }

    public void setFlag(MessageManager.FlagColor color) {
        if (getMessage() != null) {
            presenter.setFlagColor(color);
        }
    }

    public void print(PrintManager printManager) {
        Message current = getMessage();
        if (current == null || bodyView == null || printManager == null) {
            return;
        }
        String jobName = TextUtils.isEmpty(current.getSubject()) ? getString(R.string.no_msg_subject) : current.getSubject();
        PrintDocumentAdapter adapter = bodyView.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, adapter, null);
    }

    /**
     * Leaves room for the quick reply panel below the content.
     */
    public void onQuickReplyShown() {
        if (contentView != null) {
            int panel = getResources().getDimensionPixelSize(R.dimen.quick_reply_panel_height);
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(),
                    bottomPadding + panel);
        }
    }

    public void onQuickReplyHidden() {
        if (contentView != null) {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(),
                    bottomPadding);
        }
    }

    /**
     * The page became the current one: an unread message is marked read.
     */
    public void onSelected() {
        Message current = getMessage();
        if (current != null && !current.getIsRead() && !readMarked) {
            readMarked = true;
            presenter.markAsRead();
        }
    }

    public void updateHeader() {
        Message current = getMessage();
        if (current == null || subjectView == null || getActivity() == null) {
            return;
        }
        subjectView.setText(TextUtils.isEmpty(current.getSubjectDisplayText())
                ? getString(R.string.no_msg_subject) : current.getSubjectDisplayText());
        fromView.setText(current.getFromDisplayText(getActivity()));
        dateView.setText(TimeFormatUtils.formatDateWithTime(getActivity(), current.getDateReceived()));
        updateStar();
    }

    /**
     * Reads the message again from storage.
     */
    public void refreshContent() {
        if (presenter != null && subjectView != null) {
            presenter.loadMessage();
        }
    }

    public void refresh() {
        refreshContent();
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void moveToFolder(Message current, MessageRecord target) {
        String originalFolderId = current.getMsgFolderId();
        if (target.getItemId().equalsIgnoreCase(originalFolderId)) {
            return;
        }
        new MessageManager(getActivity()).moveMessagesToFolder(getActivity(), true, target, current);
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(current);
        long operationId = System.currentTimeMillis();
        startMove(current, operationId,
                CancelableOperationsService.buildMoveIntentFromMessages(operationId, target.getItemId(), originalFolderId, messages),
                3, originalFolderId);
    }

    private void download(int position, Attachment item) {
        if (position != RecyclerView.NO_POSITION) {
            attachmentsAdapter.updateDownloadState(position, Attachment.ATTACHMENT_STATE_IN_QUEUE);
        }
        AttachmentDownloaderService.requestDownload(item);
    }

    private void startMove(Message current, long operationId, Intent intent, int operationType, String originalFolderId) {
        if (getActivity() instanceof MailOperationsCallback) {
            ((MailOperationsCallback) getActivity()).startMoveOperation(current, operationId, intent, operationType, originalFolderId);
        }
    }

    private void renderBody() {
        Message current = getMessage();
        if (current == null || bodyView == null) {
            return;
        }
        String html = current.getBodyHTML();
        if (TextUtils.isEmpty(html)) {
            String text = current.getBodyText() != null ? current.getBodyText() : "";
            html = "<pre style=\"white-space:pre-wrap;font-family:sans-serif\">" + TextUtils.htmlEncode(text) + "</pre>";
        }
        bodyView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        hideProgress();
    }

    private void updateStar() {
        Message current = getMessage();
        if (starView != null && current != null) {
            starView.setImageResource(current.getIsFlagged() ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
        }
    }

    private String joinRecipients(ArrayList<MailItem> mailItems) {
        if (mailItems == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (MailItem item : mailItems) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            String name = item.getDisplayName();
            builder.append(TextUtils.isEmpty(name) ? item.getEmail() : name);
        }
        return builder.toString();
    }
}
