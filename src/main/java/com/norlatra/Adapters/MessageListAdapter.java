/*
 * Drives a RecyclerView of Message rows, binding each one to a MessageViewHolder, or to an empty
 * progress holder when the row's id is PROGRESS_ITEM_ID. updateMessages reconciles the held list
 * with each fresh page. It either replaces the list outright or matches rows by id, then changes,
 * inserts and removes single rows so that each edit gets its own notification. Selection is kept
 * as a set of message ids that onChildClick, toggleSelection and the action bar's counter and read
 * mode keep in step. Lookups by id build a Message that carries only the id and rely on indexOf
 * finding the list entry with that id. RecyclerView visibility changes after updates are posted
 * through a Handler.
 */
package com.norlatra.Adapters;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.norlatra.Adapters.holders.MessageViewHolder;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;
import com.norlatra.ToolsAndConstants.TimeFormatUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.animation.AnimationCallbacks;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.listeners.ViewClickListener;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MessageListAdapter extends ClickThrottleAdapter implements
        CompoundButton.OnCheckedChangeListener, ViewClickListener {

    private static final String TAG = MessageListAdapter.class.getSimpleName();
    /**
     * Id of the placeholder row appended by addProgressItem; getItemViewType maps it to view type
     * 1, and getMessageIds, selectAll and row-body clicks skip it.
     */
    public static String PROGRESS_ITEM_ID = "PROGRESS_ITEM";
    /**
     * A body made of this one character holds only an embedded object, so it has no text to show.
     */
    static final char OBJECT_REPLACEMENT_CHAR = '\uFFFC';
    private Context context = null;
    /**
     * While selectionMode is true, each bind marks a row checked if its id is in selectedIds, and
     * getIconResource hides the menu icon; selectable is only stored and returned.
     */
    private boolean selectionMode = false, selectable;
    /**
     * Backing list for every position; setMessages can swap it for any list, including null, which
     * getItemCount and clearMessages tolerate.
     */
    private List<Message> messages = null;
    private String folderName = null;
    private ArrayList<String> searchTerms = null;
    private ViewStateListener clickListener = null;
    private AnimationCallbacks loadMoreListener = null;
    private AppPreferences2.AvatarSize avatarSize = AppPreferences2.AvatarSize.NORMAL;
    private AppPreferences2.SnippetLines previewLayout = AppPreferences2.SnippetLines.LINE_3;
    private CustomActionBar actionBar = null;
    /**
     * Selection is stored by message id rather than position, so it survives inserts and removals;
     * clearSelection and setSelectedIds replace this set object, so a reference taken from
     * getSelectedIds can stop being the live one.
     */
    private HashSet<String> selectedIds = null;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView = null;
    /**
     * Resolved once in the constructor from the theme flag and handed to every new message holder,
     * so a theme change needs a new adapter.
     */
    private int readSubjectColor, textColor, dateColor, highPriorityColor, unreadLabelColor;
    /**
     * Its caches are cleared by clearMessages, and it re-prepares a message after its forwarded or
     * replied state changes.
     */
    private MessageEnricher messageCache = new MessageEnricher();
    private boolean darkTheme;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * adapter, and construction fails on a thread without one.
     */
    private Handler handler;

    public MessageListAdapter(Context context, CustomActionBar actionBar,
                              RecyclerView recyclerView, boolean darkTheme) {
        this.darkTheme = darkTheme;
        this.context = context;
        this.actionBar = actionBar;
        this.recyclerView = recyclerView;
        selectedIds = new HashSet<>();
        messages = new ArrayList<>();
        // Only high priority uses the same color resource in both themes.
        if (this.darkTheme) {
            readSubjectColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_read_msg_subject_text_color_dark);
            textColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_text_color_dark);
            dateColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_item_date_default_color_dark);
            highPriorityColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_item_high_priority_label_color);
            unreadLabelColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_item_unread_label_color_dark);
        } else {
            readSubjectColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_read_msg_subject_text_color);
            textColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_text_color);
            dateColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_item_date_default_color);
            highPriorityColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_item_high_priority_label_color);
            unreadLabelColor = ContextCompat
                    .getColor(this.context, R.color.list_of_msg_item_unread_label_color);
        }
        handler = new Handler();

    }

    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * INVISIBLE hides the list but keeps its layout space, unlike GONE.
     */
    private void hideRecyclerViewAfterUpdate() {
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void showRecyclerViewAfterUpdate() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * A progress row has nothing to bind; its layout is static.
     */
    private void bindProgressViewHolder(ProgressViewHolder viewHolder, int position) {
    }

    /**
     * Binding a row near the end also drives the load-more callbacks, then rebuilds every part of
     * the recycled holder from the message.
     */
    private void bindMessageViewHolder(MessageViewHolder viewHolder, final int position) {
        if (getLoadMoreListener() != null) {
            // Fires when binding within the last quarter of a page, with the quarter truncated to
            // an int; if DEFAULT_PAGE_LIMIT were 40, the cutoff is 10, so with 100 rows positions
            // 91 to 99 trigger it.
            if (position > getItemCount() - (int) (MessageManager.DEFAULT_PAGE_LIMIT * 0.25)) {
                getLoadMoreListener().onAnimationStart();
            }
            // Both callbacks can fire on the same bind when the last row is bound.
            if (position == getItemCount() - 1) {
                getLoadMoreListener().onAnimationEnd();
            }
        }
        Message message = getItem(position);
        // Checked state is recomputed from selectedIds on every bind, so a recycled holder never
        // keeps an old check mark, and outside selection mode it is always false.
        message.setIsMessageChecked(isSelectionMode() && selectedIds.contains(message.getMessageId()));
        // Clears whatever the holder showed for its previous row before any setter runs.
        viewHolder.resetItem(position);
        viewHolder.setFrom(message.getFromDisplayText(context));
        viewHolder.setSubject(getSubjectText(context, message));
        viewHolder.updateReadState(context, message);
        viewHolder.updateAttachmentIcon(message);
        viewHolder.updateStar(message);
        viewHolder.setMenuIcon(getIconResource(message));
        viewHolder.updateForwardedStatus(message);
        viewHolder.setPreview(getSnippetText(message));

        // Snooze text appears only when the snooze date differs from the received date by more
        // than 10 in their stored unit; otherwise it is blanked so a recycled row loses old text.
        if (Math.abs(message.getDateReceived() - message.getDateSnoozed()) > 10) {
            long snoozedTime = message.getDateSnoozed();
            // values below this threshold are in seconds
            if (snoozedTime < 100000000000L) {
                snoozedTime = snoozedTime * 1000;
            }
            viewHolder.setSnoozedText(TimeFormatUtils.getSnoozeText(snoozedTime));
        } else {
            viewHolder.setSnoozedText("");
        }


        if (message.isMessageChecked()) {
            selectedIds.add(message.getMessageId());
        }
        viewHolder.bindMessage(context, message);
        // Runs after bindMessage so the swipe layout uses the adapter's current avatar size and
        // preview lines.
        viewHolder.setSwipeState(getAvatarSize(), getPreviewLayout());
    }

    private MessageViewHolder createMessageViewHolder() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_view, null, false);
        // The adapter passes itself as the holder's click listener, which is how avatar, body and
        // menu taps reach onChildClick.
        return new MessageViewHolder(view, readSubjectColor, textColor, dateColor, highPriorityColor,
                unreadLabelColor, this, true);
    }


    private ProgressViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_progress_list_of_messages, parent, false);
        return new ProgressViewHolder(view);
    }

    /**
     * The junk folder name always yields the fixed spam snippet, whatever the body holds;
     * otherwise the body is shown unless it is blank or is exactly the object replacement
     * character, so a body of "   " yields the no-text string.
     */
    private String getSnippetText(Message message) {
        if (getFolderName() != null && getFolderName().equals("Junk Mail")) {
            return context.getString(R.string.activity_msg_list_spam_snippet);
        } else if ((message.getPartBodyText() != null && !message.getPartBodyText().trim().isEmpty())
                && !message.getPartBodyText().equals("" + OBJECT_REPLACEMENT_CHAR)) {
            return message.getPartBodyText();
        }
        return context.getString(R.string.no_msg_text);
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type comes from getItemViewType: 1 for the progress row, 0 for a message.
        switch (holder.getItemViewType()) {
            case 1:
                bindProgressViewHolder((ProgressViewHolder) holder, position);
                break;
            case 0:
                bindMessageViewHolder((MessageViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each message's local id.
        return getItem(position).getLocalId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // An unknown view type returns null.
        switch (viewType) {
            case 1:
                viewHolder = createProgressViewHolder(parent);
                break;
            case 0:
                viewHolder = createMessageViewHolder();
                break;
            default:
                break;
        }
        return viewHolder;

    }

    /**
     * A result of -1 means no menu icon, which applies in Drafts and in selection mode; priority 2
     * picks the red icon, and read state picks between the two variants.
     */
    private int getIconResource(Message message) {
        if (((getFolderName() != null && getFolderName().equals("Drafts"))) || isSelectionMode()) {
            return -1;
        } else if (message.getPriority() == 2) {
            if (message.getIsRead()) {
                return R.drawable.sender_menu_red_white;
            } else {
                return R.drawable.sender_menu_red;
            }
        } else if (message.getIsRead()) {
            return R.drawable.three_dot_icon_message;
        } else {
            return R.drawable.sender_menu_blue;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        // A position past the end of the list yields a null item, which falls back to the default
        // type.
        if (message == null) {
            return super.getItemViewType(position);
        }
        return message.getMessageId().equals(PROGRESS_ITEM_ID) ? 1 : 0;
    }

    private String getSubjectText(Context context, Message message) {
        // Only an empty subject gets the placeholder; a subject of spaces is shown as is.
        if (!message.getSubjectDisplayText().isEmpty()) {
            return message.getSubjectDisplayText();
        } else {
            return context.getString(R.string.no_msg_subject);
        }
    }

    /**
     * Resolves each selected id to the current Message object, skipping ids no longer in the list,
     * so the result can be shorter than selectedIds; its order follows HashSet iteration, not list
     * order.
     */
    public ArrayList<Message> getSelectedMessages() {
        ArrayList<Message> selectedResult = new ArrayList<>();
        for (String messageId : selectedIds) {
            Message message = getMessageById(messageId);
            if (message != null) {
                selectedResult.add(message);
            }
        }
        return selectedResult;

    }


    @Override
    public int getItemCount() {
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    public void setPreviewLayout(AppPreferences2.SnippetLines previewLayout) {
        this.previewLayout = previewLayout;
    }

    private void notifyInserted(final int index) {
        notifyItemInserted(index);
    }

    public boolean isSelected(String id) {
        // Returns false without a lookup when the set is null or empty.
        return selectedIds != null && selectedIds.size() != 0 && selectedIds.contains(id);
    }


    /**
     * Merges a fresh page into the list. Depending on whether the two overlap, it replaces the
     * list, patches it row by row, or clears it, and afterwards it posts a visibility update.
     */
    public void updateMessages(List<Message> messages) {

        // Shows the list right away when there are rows to show; the tail of the method posts
        // visibility again from the final count.
        if (messages != null && messages.size() > 0) {
            if (recyclerView != null)
                handler.post(() -> showRecyclerView());
        }

        if (this.messages == null) {
            // The list is only created here when it is null, so a list set through setMessages is
            // kept and filled in place.
            this.messages = Collections.synchronizedList(new ArrayList<Message>());
        }

        if (messages != null && messages.size() > 0) {

            if (this.messages.size() > 0) {
                // The list is kept newest first. If the oldest incoming message is newer than the
                // newest current one, the two don't overlap and the list is replaced; e.g. current
                // first received at 500 and incoming last at 600 replaces everything.
                if ((messages.get(messages.size() - 1)).getDateReceived() > this.messages.get(0).getDateReceived()) {
                    this.messages.clear();
                    Logger.logVerbose("removeCheckedItems", "addAll ");
                    this.messages.addAll(0, messages);
                    notifyDataSetChanged();
                } else {
                    // Every row is unmarked first; each incoming message then marks its match or
                    // its inserted copy, and rows left unmarked are deleted below.
                    for (Message message : this.messages) {
                        message.setUpdate(false);
                    }

                    for (Message message : messages) {
                        int index = this.messages.indexOf(message);
                        if (index >= 0) {
                            Message oldMessage = this.messages.get(index);
                            // Only read, color flag, replied and forwarded state are compared and
                            // copied; an old flag of null never counts as changed, and other field
                            // changes don't redraw the row.
                            if (oldMessage.getIsRead() != message.getIsRead()
                                    || (oldMessage.getColorFlag() != null
                                    && !oldMessage.getColorFlag().equals(message.getColorFlag()))
                                    || oldMessage.getIsReplied() != message.getIsReplied()
                                    || oldMessage.getIsForwarded() != message.getIsForwarded()) {
                                oldMessage.setIsRead(message.getIsRead());
                                oldMessage.setColorFlag(message.getColorFlag());
                                oldMessage.setIsReplied(message.getIsReplied());
                                oldMessage.setIsForwarded(message.getIsForwarded());
                                notifyItemChanged(index);
                            }
                            oldMessage.setUpdate(true);

                        } else {
                            // Finds the first row older than the new message and inserts before
                            // it; with received dates 900, 700, 500 a message at 800 gets i = 1,
                            // and one older than all gets i = size, an append.
                            int i = 0;
                            for (Message msg : this.messages) {
                                if (message.getDateReceived() > msg.getDateReceived()) {
                                    break;
                                }
                                i++;
                            }
                            message.setUpdate(true);
                            // insertMessage notifies at once, as the removals below do.
                            insertMessage(i, message);
                        }
                    }
                    // messages not present in the new list are removed
                    ArrayList<Integer> deletedIndex = new ArrayList<>();
                    // Indices are collected in ascending order before anything is removed, so the
                    // scan never walks a list that is shrinking.
                    int i = 0;
                    for (Message msg : this.messages) {
                        if (!msg.isUpdate()) {
                            deletedIndex.add(i);
                        }
                        i++;
                    }
                    int j = 0;
                    for (Integer index : deletedIndex) {
                        // Each earlier removal shifts later rows down by one, so the offset j
                        // corrects for it; indices 2 and 5 remove position 2 and then position 4.
                        removeItemWithOffset(index, j);
                        j++;
                    }
                    deletedIndex.clear();
                    // Trims to the rows loaded (a later page holds more than DEFAULT_PAGE_SIZE).
                    // With 50 loaded and 53 rows, indices 50, 51, 52 minus offsets 0, 1, 2 remove
                    // index 50 three times.
                    for (int k = messages.size(); k < this.messages.size(); k++) {
                        deletedIndex.add(k);
                    }
                    int m = 0;
                    for (Integer index : deletedIndex) {
                        removeItemWithOffset(index, m);
                        m++;
                    }
                }
            } else {
                Logger.logVerbose("removeCheckedItems", "addAll ");
                // First page into an empty list: everything is added and the whole list redrawn.
                this.messages.addAll(0, messages);
                notifyDataSetChanged();
            }
        } else {
            // A null or empty page clears every row.
            this.messages.clear();
            notifyDataSetChanged();
        }

        // The final count decides between hiding and showing, posted through the handler after the
        // list changes above.
        int newItemCount = getItemCount();
        if (newItemCount == 0) {
            if (recyclerView != null)
                handler.post(() -> hideRecyclerViewAfterUpdate());
        } else {
            if (recyclerView != null)
                handler.post(() -> showRecyclerViewAfterUpdate());
        }
    }

    public HashSet<String> getSelectedIds() {
        // Returns the live set, so changes by the caller change the adapter's selection.
        return selectedIds;
    }


    /**
     * Removes every selected row, looking each position up afresh so offset 0 is right, then posts
     * a visibility change from the remaining count; selectedIds itself is left as is.
     */
    public void updateEmptyView() {
        for (String msgId : selectedIds) {
            int position = indexOfMessageId(msgId);
            if (position != -1) {
                removeItemWithOffset(position, 0);
            }
        }

        if (getItemCount() == 0) {
            if (recyclerView != null)
                handler.post(() -> hideRecyclerViewWhenEmpty());
        } else {
            if (recyclerView != null)
                handler.post(() -> showRecyclerViewWithItems());
        }
    }

    private void hideRecyclerViewWhenEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void showRecyclerViewWithItems() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the selected rows by fresh position lookup without changing visibility or clearing
     * the selection.
     */
    public void removeSelectedItems() {
        for (String msgId : selectedIds) {

            int position = indexOfMessageId(msgId);
            if (position != -1) {
                removeItem(position);
            }
        }

    }

    public void deselectMessage(String msgId) {
        selectedIds.remove(msgId);
        // Keeps the action bar's read mode in line with what is still selected.
        updateReadModeFromSelection();
    }

    public void selectMessage(String msgId) {
        selectedIds.add(msgId);
    }

    /**
     * Removes the row at index - offset. A target equal to the size raises
     * IndexOutOfBoundsException, which is caught and logged, so a bad index never crashes.
     */
    public void removeItemWithOffset(int index, int offset) {

        if (index - offset > messages.size()) return;
        if (messages == null || messages.isEmpty()) {
            return;
        }

        try {

            messages.remove(index - offset);
            notifyItemRemoved(index - offset);
        } catch (IndexOutOfBoundsException e) {
            Logger.logVerbose(TAG, "removeItem " + e);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setReadAt(int index, boolean isRead) {
        // No notification is sent here; setReadForSelected redraws all rows once after its loop.
        messages.get(index).setIsRead(isRead);
    }


    /**
     * Matches rows by id, so the passed messages need only carry ids.
     */
    public void removeMessages(List<Message> messages) {
        Logger.logVerbose("removeCheckedItems", "removeMessages");
        for (Message message : messages) {
            Logger.logVerbose("removeCheckedItems", "msg" + message.getMessageId());
            int position = indexOfMessageId(message.getMessageId());

            if (position != -1) {
                Logger.logVerbose("removeCheckedItems", "removeItem!!!!");
                removeItem(position);
            }
        }
    }

    /**
     * Looks up each selected id with an id-only probe and sets read state on the listed message,
     * then does one full redraw.
     */
    public void setReadForSelected(boolean isRead) {
        for (String messageId : selectedIds) {
            Message msg = new Message();
            msg.setMessageId(messageId);
            int position = messages.indexOf(msg);
            if (position != -1) {
                setReadAt(position, isRead);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Hides the list directly rather than through the handler when the last row goes, so this must
     * run on the UI thread.
     */
    public void removeLastItem() {
        int lastPosition;
        if (messages.size() > 0) {
            lastPosition = messages.size() - 1;
            removeItemWithOffset(lastPosition, 0);
            if (messages.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Updates the tapped row's views in place instead of waiting for a rebind. Selecting shows a
     * check icon, or a checkbox when avatars are off. Deselecting restores the avatar from a
     * domain icon, a loaded image, or colored letters.
     */
    public void toggleSelection(int position, View selectedView) {

        Message curMessage = getItem(position);
        TextView AvatarLettersTextView = selectedView.findViewById(R.id.TextViewAvatarItemListOfMsg);
        CircleCustomImageView AvatarImgView = selectedView.
                findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);
        if (!isSelected(curMessage.getMessageId())) {
            selectMessage(curMessage.getMessageId());
            curMessage.setIsMessageChecked(true);
            // Clears the old avatar before the check image is set.
            AvatarImgView.setImageDrawable(null);
            // Avatar size is read from the stored user settings here, not from the adapter's
            // avatarSize field.
            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == AppPreferences2.AvatarSize.NONE) {
                AvatarImgView.setImageDrawable(VectorDrawableCompat.
                        create(context.getResources(), R.drawable.ic_check_box_blue_24dp, null));
            } else {
                AvatarImgView.setImageResource(R.drawable.checked_message_icon);
            }
            AvatarLettersTextView.setText("");
            View convertViewBg = selectedView.findViewById(R.id.LinearLayoutMainPartSwipeableView);
            convertViewBg.setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);

        } else {
            deselectMessage(curMessage.getMessageId());
            View convertViewBg = selectedView.findViewById(R.id.LinearLayoutMainPartSwipeableView);
            convertViewBg.setBackgroundResource(R.drawable.list_of_msg_item_bg);
            curMessage.setIsMessageChecked(false);

            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == AppPreferences2.AvatarSize.NONE) {
                AvatarImgView.setImageDrawable(VectorDrawableCompat.
                        create(context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null));
                AvatarLettersTextView.setText("");
            } else {
                // The transparent image replaces the check mark at once, so it doesn't show while
                // the real avatar is chosen or loaded.
                AvatarImgView.setImageResource(R.drawable.bg_transperent);
                int iconResId = AppUtils.getDomainIconRes(context, curMessage.getDisplayEmail());
                // A result of -1 means no icon exists for the sender's domain.
                if (iconResId != -1) {
                    AvatarImgView.setImageResource(iconResId);
                    AvatarLettersTextView.setText("");
                } else if (!TextUtils.isEmpty(curMessage.getAvatarUri())) {
                    // Passes the avatar URI and the image view to a Picasso request.
                    RequestCreator request = Picasso.with(context).load(curMessage.getAvatarUri());
                    request.noFade();
                    request.into(AvatarImgView);
                } else {
                    AvatarImgView.setColor(curMessage.getAvatarColor());
                    AvatarLettersTextView.setText(curMessage.getAvatarLetters(context));
                }
            }
        }
    }

    public void setAvatarSize(AppPreferences2.AvatarSize avatarSize) {
        this.avatarSize = avatarSize;
    }


    public int indexOfMessage(Message msg) {
        if (messages == null) {
            return -1;
        } else {
            return messages.indexOf(msg);
        }
    }

    public int indexOfMessageId(String msgId) {
        // An id-only probe; indexOf returns -1 when no listed message has this id.
        Message msg = new Message();
        msg.setMessageId(msgId);
        return messages.indexOf(msg);
    }

    public void clearSelection() {
        // The old set is emptied before it is replaced, so a caller still holding it from
        // getSelectedIds also sees it empty.
        selectedIds.clear();
        selectedIds = new HashSet<>();
    }

    public void setSelectedIds(HashSet<String> selectedIds) {
        // Adopts the caller's set without copying, so later changes on either side are shared.
        this.selectedIds = selectedIds;
    }

    /**
     * Schedules a redraw of each selected row, then clears the selection; the rebinds run after
     * clearing, so those rows come back unchecked.
     */
    public void removeSelected() {
        for (String msgId : selectedIds) {
            int position = indexOfMessageId(msgId);
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
        clearSelection();
    }

    /**
     * Redraws every row, which also puts back a row left half swiped.
     */
    public void resetSwipeState() {
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void clearMessages() {
        // setMessages(null) may have run just before, as on a folder change.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.clear();
        // Clears the enricher's caches along with the rows.
        messageCache.clearCaches();
        notifyDataSetChanged();
    }

    /**
     * An index equal to the size appends, and a larger one is ignored. The insert is notified at
     * once.
     */
    public synchronized void insertMessage(int index, Message message) {
        // Synchronized on the adapter, the same lock setSearchTerms takes.
        if (index > messages.size()) {
            return;
        }
        if (messages.size() == index) {
            messages.add(message);
        } else {
            messages.add(index, message);
        }
        notifyInserted(index);
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<Message> getMessages() {
        // Returns the live backing list, not a copy.
        return messages;
    }

    /**
     * Runs on the handler's thread via showProgressItem, appends the placeholder row at the end
     * and sets its swipe action to NO_ACTION.
     */
    private void addProgressItem() {
        recyclerView.setVisibility(View.VISIBLE);
        Message progressItem = new Message();
        progressItem.setMessageId(PROGRESS_ITEM_ID);
        progressItem.action = SwipeItemConfig.SwipeGesture.NO_ACTION;
        messages.add(progressItem);
        notifyItemInserted(messages.size() - 1);

    }

    /**
     * Stores lowercased copies of the terms, reusing the existing list when there is one.
     */
    public void setSearchTerms(List<String> searchTerms) {
        synchronized (this) {
            if (this.searchTerms == null) {
                this.searchTerms = new ArrayList<>();
            } else {
                this.searchTerms.clear();
            }
            for (String term : searchTerms) {
                this.searchTerms.add(term.toLowerCase());
            }
        }
    }

    public AppPreferences2.AvatarSize getAvatarSize() {
        return avatarSize;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


    /**
     * A target equal to the size is caught as IndexOutOfBoundsException. When the removal empties
     * the list, a full redraw replaces the single-item notification.
     */
    public void removeItem(final int position) {
        if (position > messages.size() || messages == null || messages.isEmpty()) return;

        try {
            messages.remove(position);
            if (messages.isEmpty()) {
                notifyDataSetChanged();
            } else
                notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException e) {
            Logger.logVerbose(TAG, "removeItem " + e);
        }
    }

    @Override
    public Message getItem(int index) {
        // Indices at or past the end yield null instead of throwing.
        return messages.size() > index ? messages.get(index) : null;
    }

    public void setMessages(List<Message> messages) {
        // Swaps the list reference without any notification; callers redraw as needed.
        this.messages = messages;
    }

    /*
    Keeps only the selected ids that are still in the list and returns their count
     */
    public int refreshSelectionCount() {
        // Rebuilds the set from the rows in the list, dropping ids whose messages are gone, and
        // installs it as the new selection object.
        HashSet<String> stillSelectedIds = new HashSet<>();
        for (Message message : messages) {
            if (isSelected(message.getMessageId())) {
                stillSelectedIds.add(message.getMessageId());
            }
        }
        setSelectedIds(stillSelectedIds);

        return stillSelectedIds.size();

    }

    public void setClickListener(ViewStateListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Avatar taps run the selection flow, row-body taps open the message unless the row is the
     * progress placeholder, and menu taps go to the listener. Both body and menu taps also need
     * isClickAllowed.
     */
    @Override
    public void onChildClick(View view, int pos, View convertView) {
        if (pos != RecyclerView.NO_POSITION) { // -1 value
            switch (view.getId()) {
                case R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg:
                    if (!actionBar.isSelectionMode()) {
                        // setSelectionMode(true) clears selectedIds, so a new selection always
                        // starts empty.
                        actionBar.setSelectionMode(true);
                        setSelectionMode(true);
                        notifyDataSetChanged();
                    }
                    // The count before toggling detects the first pick, whose read state then sets
                    // the action bar's read mode.
                    int previousSelectedMessagesCount = getSelectedMessages().size();
                    toggleSelection(pos, convertView);
                    if (previousSelectedMessagesCount == 0 && getItem(pos) != null){
                        boolean readMode = getItem(pos).getIsRead();
                        actionBar.setReadMode(readMode);
                    }


                    actionBar.setCounter(getSelectedMessages().size());
                    // Deselecting the last message leaves selection mode and redraws all rows.
                    if (actionBar.getCounter() == 0) {
                        actionBar.setSelectionMode(false);
                        setSelectionMode(false);
                        notifyDataSetChanged();
                    }
                    if (getClickListener() != null) {
                        getClickListener().onViewStateChanged(view, pos);
                    }
                    break;
                case R.id.LinearLayoutMainPartSwipeableView:
                    if (getItem(pos) != null && getClickListener() != null && !getItem(pos)
                            .getMessageId().equalsIgnoreCase(PROGRESS_ITEM_ID) && isClickAllowed()) {
                        getClickListener().onViewStateChanged(view, pos);
                    }
                    break;
                case R.id.SenderMenuImageView:
                    if (getClickListener() != null && isClickAllowed()) {
                        getClickListener().onViewStateChanged(view, pos);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects at most the first 1000 rows, skipping the progress row; with 1500 rows only
     * positions 0 to 999 are selected.
     */
    public void selectAll() {
        int maxValue;
        if (messages.size() > 1000) {
            maxValue = 1000;
        } else {
            maxValue = messages.size();
        }
        for (int i = 0; i < maxValue; i++) {
            Message message = messages.get(i);
            if (!message.getMessageId().equalsIgnoreCase(MessageListAdapter.PROGRESS_ITEM_ID)) {
                selectedIds.add(message.getMessageId());
                message.setIsMessageChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Entering selection mode clears the ids; leaving keeps them until clearSelection or
     * removeSelected.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode) {
            clearSelection();
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public Message getMessageById(String messageId) {
        // Returns the listed instance that the id-only probe matches, or null.
        Message dummyMsg = new Message();
        dummyMsg.setMessageId(messageId);
        int index = messages.indexOf(dummyMsg);
        if (index != -1) {
            return messages.get(index);
        }
        return null;
    }

    /**
     * Redraws each selected row still in the list without changing the selection.
     */
    public void refreshSelectedItems() {
        for (String msgId : selectedIds) {
            int position = indexOfMessageId(msgId);
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * return member id at position
     */
    public long getMemberIdAt(int position) {

        return getItem(position).getMemberId();
    }


    /**
     * Updates the flag, re-runs the enricher on the message, and redraws the row; unlike
     * setRepliedById it leaves dateUpdated alone.
     */
    public void setForwardedById(String messageId, boolean isForwarded) {

        if (messages.size() > 0) {
            Message dummyMsg = new Message();
            dummyMsg.setMessageId(messageId);
            int index = messages.indexOf(dummyMsg);
            if (index != -1) {
                Message message = messages.get(index);
                message.setIsForwarded(isForwarded);
                messageCache.prepareMessage(message);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Keeps list order and leaves out the progress row.
     */
    public ArrayList<String> getMessageIds() {
        ArrayList<String> messageIds = new ArrayList<>();
        if (messages != null && messages.size() > 0) {

            for (Message message : messages) {
                if (!message.getMessageId().equals(PROGRESS_ITEM_ID))
                    messageIds.add(message.getMessageId());
            }
        }
        return messageIds;
    }

    /**
     * The size check only guards an empty list; index must still be within range. The redraw is
     * followed by a read-mode refresh for the current selection.
     */
    public void markReadAt(int index, boolean isRead) {
        if (messages.size() > 0) {
            Message message = messages.get(index);
            message.setIsRead(isRead);
            message.setDateUpdated(AppUtils.getCurrentTimeMillis());
            notifyItemChanged(index);
            updateReadModeFromSelection();


        }
    }

    public ViewStateListener getClickListener() {
        return clickListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // The checkbox tag must hold the row position as an Integer.
        int position = (int) checkBox.getTag();
        if (isChecked) {
            selectMessage(messages.get(position).getMessageId());
        } else {
            deselectMessage(messages.get(position).getMessageId());
        }
        notifyItemChanged(position);
    }

    public AnimationCallbacks getLoadMoreListener() {
        return loadMoreListener;
    }

    public AppPreferences2.SnippetLines getPreviewLayout() {
        return previewLayout;
    }

    /**
     * Takes read mode from whichever selected message HashSet iteration yields first.
     */
    public void updateReadModeFromSelection() {
        if (!isSelectionMode() || getSelectedMessages().size() == 0) {
            return;
        }
        boolean readMode = getSelectedMessages().get(0).getIsRead();
        actionBar.setReadMode(readMode);

    }

    /**
     * Unlike setForwardedById, this also stamps dateUpdated with the current time.
     */
    public void setRepliedById(String messageId, boolean isReplied) {

        if (messages.size() > 0) {
            Message dummyMsg = new Message();
            dummyMsg.setMessageId(messageId);
            int index = messages.indexOf(dummyMsg);
            if (index != -1) {
                Message message = messages.get(index);
                message.setIsReplied(isReplied);
                messageCache.prepareMessage(message);
                message.setDateUpdated(AppUtils.getCurrentTimeMillis());
                notifyItemChanged(index);
            }
        }
    }

    public void showProgressItem() {
        // Posting defers the insert to the handler's thread instead of running it inside the
        // caller's call.
        handler.post(this::addProgressItem);
    }

    /**
     * Each selected row is flagged and notified on its own.
     */
    public void setFlagForSelected(String flag) {
        for (String messageId : selectedIds) {
            setFlagById(messageId, flag);
        }
    }

    public void setFlagById(String messageId, String colorFlag) {
        if (messages.size() > 0) {
            Message dummyMsg = new Message();
            dummyMsg.setMessageId(messageId);
            int index = messages.indexOf(dummyMsg);
            if (index != -1) {
                Message message = messages.get(index);
                message.setColorFlag(colorFlag);
                // An empty flag string clears the flagged state; any other value sets it.
                boolean isFlagged = !colorFlag.isEmpty();
                message.setIsFlagged(isFlagged);
                message.setDateUpdated(AppUtils.getCurrentTimeMillis());
                notifyItemChanged(index);
            }
        }
    }
}
