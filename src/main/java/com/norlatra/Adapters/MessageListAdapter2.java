/*
 * Feeds a RecyclerView with a mixed list of search entries, where each entry's type id is also its
 * view type: 1 folder suggestions, 2 contact tips, 3 messages, 4 a progress row and 5 contact
 * placeholders. Binding turns the current lowercased query into spans. highlight trims long text
 * to a window around the first match, while highlightSimple styles the whole text. Sender, subject
 * and some body results are cached per message id plus query. Body highlighting can run on the Rx
 * computation scheduler; its result lands in bodyCache, and a debounced full refresh then redraws
 * the rows. Selected message ids live in one shared set that avatar taps, the bulk read and flag
 * calls and the action bar counter all read.
 */
package com.norlatra.Adapters;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holders.MessageViewHolder;
import com.norlatra.CustomViews.ContactTipView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.SearchTipsView;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Model.items.entries.BackpackEntry;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.items.entries.ContactEntry;
import com.norlatra.Model.items.entries.FolderEntry;
import com.norlatra.Model.items.entries.MessageEntry;
import com.norlatra.Model.items.entries.PlaceholderEntry;
import com.norlatra.ToolsAndConstants.AppPreferences2.AvatarSize;
import com.norlatra.ToolsAndConstants.AppPreferences2.SnippetLines;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.ImageFileUtils;
import com.norlatra.ToolsAndConstants.StyledTypefaceSpan;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.listeners.ViewClickListener;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import rx.schedulers.Schedulers;

/**
 * Overrides the title-holder and header-id hooks of ItemBaseAdapter. It is also the
 * ViewClickListener handed to every message holder, so avatar taps on message rows come back to
 * onChildClick.
 */
public class MessageListAdapter2 extends ItemBaseAdapter implements ViewClickListener {

    /**
     * Start index of the block that selectLoaded marks. It stays 0 in this class, so selectLoaded
     * covers at most the first 1000 entries.
     */
    private int batchStart;

    /**
     * Used only to debounce the full refresh after an async body highlight, and cleared in
     * release. It is created in the constructor, so it posts to the looper of the thread that
     * built the adapter.
     */
    private Handler handler;
    private boolean darkMode;
    /**
     * Body highlighting is subscribed on computeThread and observed on mainThread. The span work
     * runs off the UI thread, but the cache write and the refresh happen on it.
     */
    private Scheduler mainThread, computeThread;
    /**
     * Collects every pending async body highlight so that release can cancel them together.
     */
    private final CompositeSubscription subscriptions;
    /**
     * Row colors resolved once for the theme and passed to each MessageViewHolder when it is
     * created. darkMode is set only in the constructor, so these values stay fixed for the
     * adapter's lifetime.
     */
    private int colorReadSubject, colorText, colorDate, colorHighPriority, colorUnread;


    /**
     * notifyIfEmpty calls this without a null check. It must therefore be non-null whenever clear,
     * setItems, removeAt or removeMessages can leave the list empty.
     */
    private OnEmptyListener emptyListener;

    /**
     * Callback fired after a removal, clear or reload leaves the adapter with no entries.
     */
    @FunctionalInterface
    public interface OnEmptyListener {
        void onEmpty();
    }

    /**
     * Allocates every collection and cache before any bind, picks the light or dark palette once,
     * and stores the action bar that onChildClick drives. The context must be an Activity, because
     * createTitleHolder casts it.
     */
    public MessageListAdapter2(Context context, CustomActionBar actionBar, OnEmptyListener emptyListener, boolean darkMode) {
        batchStart = 0;
        items = new ArrayList<>();
        handler = new Handler();
        this.context = context;
        this.actionBar = actionBar;
        this.darkMode=darkMode;
        mainThread = AndroidSchedulers.mainThread();
        computeThread = Schedulers.computation();
        subscriptions = new CompositeSubscription();
        bodyCache = new HashMap<>();
        subjectCache = new HashMap<>();
        fromCache = new HashMap<>();
        selectedIds = new HashSet<>();
        // Only the palette differs between themes; the high-priority label color is the same
        // resource in both branches.
        if(this.darkMode){
            textColor= ContextCompat.getColor(this.context, R.color.activity_search_text_dark);
            colorReadSubject=ContextCompat.getColor(this.context, R.color.list_of_msg_read_msg_subject_text_color_dark);
            colorText=ContextCompat.getColor(this.context, R.color.list_of_msg_text_color_dark);
            colorDate=ContextCompat.getColor(this.context, R.color.list_of_msg_item_date_default_color_dark);
            colorHighPriority=ContextCompat.getColor(this.context, R.color.list_of_msg_item_high_priority_label_color);
            colorUnread=ContextCompat.getColor(this.context, R.color.list_of_msg_item_unread_label_color_dark);

        }else{
            textColor= ContextCompat.getColor(this.context, R.color.activity_search_text);
            colorReadSubject=ContextCompat.getColor(this.context, R.color.list_of_msg_read_msg_subject_text_color);
            colorText=ContextCompat.getColor(this.context, R.color.list_of_msg_text_color);
            colorDate=ContextCompat.getColor(this.context, R.color.list_of_msg_item_date_default_color);
            colorHighPriority=ContextCompat.getColor(this.context, R.color.list_of_msg_item_high_priority_label_color);
            colorUnread=ContextCompat.getColor(this.context, R.color.list_of_msg_item_unread_label_color);
        }

        this.emptyListener = emptyListener;
    }


    /**
     * Shows a folder suggestion name through highlight with view type 1: the whole query in
     * regular weight and the text after it in bold. When the match sits past index 20, the shown
     * name starts 10 characters before the match.
     */
    private void bindSuggestion(SuggestionHolder holder, int position) {
        FolderEntry folderEntry = (FolderEntry) items.get(position);
        holder.firstLine.setTextColor(textColor);

        SpannableStringBuilder text = highlight(folderEntry.getTip().getName(), getItemViewType(position));
        holder.firstLine.setText(text);
    }

    /**
     * Builds the row view in code, sized by the current avatar size. bindContactTip calls
     * setupIfNeeded again with the size that is current at bind time.
     */
    private ContactTipHolder newContactTipHolder() {
        ContactTipView rowView = new ContactTipView(context, this.getAvatarSize());

        return new ContactTipHolder(rowView);
    }

    private ContactAvatarHolder newContactAvatarHolder() {
        ContactTipView rowView = new ContactTipView(context, this.getAvatarSize());
        return new ContactAvatarHolder(rowView);
    }

    /**
     * Inflated against the parent so the progress row's layout params apply. This row type has no
     * bind step.
     */
    private ProgressHolder createProgressHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_progress_list_of_messages, parent, false);
        return new ProgressHolder(layout);
    }


    /**
     * Inflates without a parent and passes the theme colors plus this adapter as the click
     * listener, so avatar taps on message rows arrive in onChildClick.
     */
    private MessageViewHolder createMessageHolder() {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_msg_view,null,false);
        return new MessageViewHolder(layout,colorReadSubject, colorText, colorDate,  colorHighPriority,  colorUnread, this,false);
    }

    /**
     * Suggestion rows are built in code like contact rows and sized by the current avatar size.
     */
    private SuggestionHolder createSuggestionHolder() {


        SearchTipsView rowView = new SearchTipsView(context, this.getAvatarSize());
        return new SuggestionHolder(rowView);
    }

    /**
     * Runs highlight on a body text off the UI thread. Zipping two single-value observables simply
     * feeds bodyText and type into one highlight call. The result is then cached under key and a
     * refresh is scheduled. Each job is kept in subscriptions so release can cancel it.
     */
    private void highlightBodyAsync(final String bodyText, final int type, final String key) {
        subscriptions.add(
                Observable.zip(
                        Observable.just(bodyText),
                        Observable.just(type),
                        this::highlight
                )
                        .subscribeOn(computeThread)        // posao ide na background
                        .observeOn(mainThread)         // rezultat se vraća na UI
                        .subscribe(sb -> cacheBodyAndRefresh(key, sb)) // postavlja text i refresuje
        );
    }

    /**
     * Checks the size after the caller has already removed or replaced entries, so the listener
     * sees the final state.
     */
    private void notifyIfEmpty() {
        if (items.size() == 0) {
            emptyListener.onEmpty();
        }
    }
    /**
     * Returns the sender line from fromCache when it is present. Otherwise, if the lowercased
     * display text contains the first query word, it runs the windowing highlight and caches the
     * result. If there is no match, it caches a plain builder copy but returns the original
     * CharSequence this time, so later binds get the builder.
     */
    private CharSequence getFromText(Message msg, String sbKey, int type) {
        if (fromCache.containsKey(sbKey)) {
            return fromCache.get(sbKey);
        }

        if (!query.isEmpty() && msg.getFromDisplayText(context).toString().toLowerCase().contains(query.split(" ")[0])) {
            SpannableStringBuilder sb = highlight(msg.getFromDisplayText(context).toString(), type);
            fromCache.put(sbKey, sb);
            return sb;
        }
        CharSequence st= msg.getFromDisplayText(context);
        fromCache.put(sbKey, new SpannableStringBuilder(st));
        return st;
    }

    /**
     * Maps a section's entry type to its header text: 2 gives the contact info title, 3 the mail
     * results title, and any other type an empty string.
     */
    private String getTitleText(int type) {
        switch (type) {

            case 2:
                return context.getString(R.string.activity_search_contact_info);
            case 3:
                return context.getString(R.string.activity_search_mail_results);
            default:
                return "";
        }
    }

    /**
     * Picks the row menu icon from read state and priority, treating priority value 2 as high. For
     * example, an unread priority-2 message gets sender_menu_red and a read normal one gets
     * three_dot_icon_message. Returns -1 in search mode (filterActive) or for Drafts, and
     * setMenuIcon receives that value.
     */
    private int getPriorityIcon(Message msg, String folderType) {
        int res = -1;
        if (!this.isSearchMode() && !folderType.equalsIgnoreCase("Drafts")) {
            res = msg.getIsRead() ? (msg.getPriority() == 2L ? R.drawable.sender_menu_red_white : R.drawable.three_dot_icon_message) : (msg.getPriority() == 2L ? R.drawable.sender_menu_red : R.drawable.sender_menu_blue);
        }
        return res;
    }
    /**
     * Every branch stores its result in subjectCache under sbKey, so each subject is built once
     * per message and query. A matching subject goes through highlightSimple, which styles the
     * full subject without trimming. An empty subject falls back to the localized no-subject
     * string.
     */
    private SpannableStringBuilder getSubjectText(String sbKey, Message msg, int type) {
        SpannableStringBuilder sb;
        if (subjectCache.containsKey(sbKey)) {
            sb = subjectCache.get(sbKey);
        } else if (!query.isEmpty() && msg.getSubjectDisplayText().toLowerCase().contains(query.split(" ")[0])) {
            sb = highlightSimple(msg.getSubjectDisplayText(), type);
            subjectCache.put(sbKey, sb);
        } else if (!msg.getSubjectDisplayText().isEmpty()) {
            sb = new SpannableStringBuilder(msg.getSubjectDisplayText());
            subjectCache.put(sbKey, sb);
        } else {
            sb = new SpannableStringBuilder(context.getString(R.string.no_msg_subject));
            subjectCache.put(sbKey, sb);
        }
        return sb;
    }
    /**
     * Chooses the body preview. An empty body, or one that is only the object replacement
     * character, gets the no-text string. Otherwise a cached styled preview wins. Failing that, if
     * the part body or else the full body contains the first query word, the part body is shown at
     * once with highlightSimple while highlight runs in the background. The next bind after the
     * debounced refresh then picks up the cached result. Without a match, the part body is styled
     * but not cached.
     */
    private void bindBody(Message msg, MessageViewHolder holder, String sbKey, int type) {
        if (msg.getPartBodyText() == null || msg.getPartBodyText().isEmpty()
                || msg.getPartBodyText().equals(MessageListAdapter.OBJECT_REPLACEMENT_CHAR + "")) {
            holder.setPlainPreview(context.getString(R.string.no_msg_text));

        } else if (bodyCache.containsKey(sbKey)) {
            holder.setStyledPreview(bodyCache.get(sbKey));
        } else if (!query.isEmpty() && msg.getPartBodyText().toLowerCase().contains(query.split(" ")[0])) {
            holder.setStyledPreview(highlightSimple(msg.getPartBodyText(), type));
            highlightBodyAsync(msg.getPartBodyText(), type, sbKey);
        } else if (!query.isEmpty() && msg.getBodyText().toLowerCase().contains(query.split(" ")[0])) {
            holder.setStyledPreview(highlightSimple(msg.getPartBodyText(), type));
            highlightBodyAsync(msg.getBodyText(), type, sbKey);
        } else {
            holder.setStyledPreview(highlightSimple(msg.getPartBodyText(), type));
        }
    }


    /**
     * Runs on the main thread. Dropping all pending handler work before posting collapses bursts:
     * if five bodies finish within 500 ms, only one notifyDataSetChanged runs, 500 ms after the
     * last of them.
     */
    private void cacheBodyAndRefresh(String key, SpannableStringBuilder sb) {
        bodyCache.put(key, sb);
        handler.removeCallbacksAndMessages(null); // otkaži prethodni
        handler.postDelayed(this::notifyDataSetChanged, 500);        // izvrši kasnije
    }
    /**
     * Binds a placeholder entry's contact. The avatar bitmap is decoded synchronously from the
     * contact's URL through ImageFileUtils on the binding thread. With no URL, or a null bitmap,
     * the circle shows a color MessageEnricher picks from the email plus the contact's initials.
     */
    private void bindContactAvatar(ContactAvatarHolder holder, int pos) {
        PlaceholderEntry entry = (PlaceholderEntry) items.get(pos);
        MailItem contact = entry.getContact();
        holder.position = pos;
        holder.rowView.setTag(tagPosition, pos);
        holder.rowView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
        holder.avatar.setVisibility(View.VISIBLE);
        // The name line starts hidden and is shown only when the contact has a display name, so a
        // recycled row never shows an earlier contact's name.
        holder.firstLine.setVisibility(View.GONE);
        holder.avatarLetters.setVisibility(View.VISIBLE);
        holder.firstLine.setTextColor(textColor);
        holder.secondLine.setTextColor(textColor);
        if (contact.getAvatarUrl() != null && !contact.getAvatarUrl().isEmpty()) {
            Bitmap loadedBmp = ImageFileUtils.loadBitmap(context, Uri.parse(contact.getAvatarUrl()));

            if (loadedBmp != null) {
                holder.avatar.setImageBitmap(loadedBmp);
                holder.avatarLetters.setText("");
            } else {
                holder.avatar.setImageBitmap(null);
                holder.avatar.setColor(MessageEnricher.getAvatarColor(contact.getEmail()));
                holder.avatarLetters.setText(AppUtils.getInitials(contact.getDisplayName(), contact.getEmail()));
            }

        } else {
            holder.avatar.setImageBitmap(null);
            holder.avatar.setColor(MessageEnricher.getAvatarColor(contact.getEmail()));
            holder.avatarLetters.setText(AppUtils.getInitials(contact.getDisplayName(), contact.getEmail()));
        }
        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            holder.firstLine.setVisibility(View.VISIBLE);
            // highlight looks for the whole query string in the name (view type 5). With a
            // multi-word query, the name gets styled only when it contains the full query.
            if (query.isEmpty() || !contact.getDisplayName().toLowerCase().contains(query.split(" ")[0])) {
                holder.firstLine.setText(contact.getDisplayName());
            } else {
                SpannableStringBuilder sb = highlight(contact.getDisplayName(), getItemViewType(pos));
                holder.firstLine.setText(sb);
            }
        }
        if (!query.isEmpty() && contact.getEmail().toLowerCase().contains(query.split(" ")[0])) {
            SpannableStringBuilder sb = highlight(contact.getEmail(), getItemViewType(pos));
            holder.secondLine.setText(sb);
        } else {
            holder.secondLine.setText(contact.getEmail());
        }
        // Re-applies the avatar size current at bind time, then lays out the two text lines after
        // their content and visibility are set.
        holder.rowView.setupIfNeeded(this.getAvatarSize());
        holder.rowView.layoutTexts();

    }

    /**
     * Same row layout as bindContactAvatar, for contact entries. Here the avatar loads
     * asynchronously through Picasso. When the user's avatar size setting is NONE, only the color
     * circle is drawn, without initials.
     */
    private void bindContactTip(ContactTipHolder holder, int pos) {
        ContactEntry entry = (ContactEntry) items.get(pos);
        MailItem contact = entry.getContact();
        holder.position = pos;
        holder.rowView.setTag(tagPosition, pos);
        holder.rowView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
        holder.avatar.setVisibility(View.VISIBLE);
        holder.firstLine.setVisibility(View.GONE);
        holder.avatarLetters.setVisibility(View.VISIBLE);
        holder.firstLine.setTextColor(textColor);
        holder.secondLine.setTextColor(textColor);
        if (M2WUserSettingsWrapper.getUserAvatarSize(context) != AvatarSize.NONE) {
            if (contact.getAvatarUrl() != null && !contact.getAvatarUrl().isEmpty()) {
                Picasso.with(context).load(contact.getAvatarUrl()).into(holder.avatar);
                holder.avatarLetters.setText((""));
            } else {
                holder.avatar.setImageBitmap(null);
                holder.avatar.setColor(MessageEnricher.getAvatarColor(contact.getEmail()));
                holder.avatarLetters.setText(AppUtils.getInitials(contact.getDisplayName(), contact.getEmail()));
            }
        } else {
            holder.avatar.setImageBitmap(null);
            holder.avatar.setColor(MessageEnricher.getAvatarColor(contact.getEmail()));
            holder.avatarLetters.setText("");
        }

        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            holder.firstLine.setVisibility(View.VISIBLE);
            if (query.isEmpty() || contact.getDisplayName().isEmpty() || !contact.getDisplayName().toLowerCase().contains(query.split(" ")[0])) {
                holder.firstLine.setText(contact.getDisplayName());
            } else {
                SpannableStringBuilder sb = highlight(contact.getDisplayName(), getItemViewType(pos));
                holder.firstLine.setText(sb);
            }
        }
        // The view type here is 2, so highlight keeps a window of about 200 characters and paints
        // a background behind each query word it finds there.
        if (query != null && !query.isEmpty() && contact.getEmail() != null && !contact.getEmail().isEmpty() && contact.getEmail().toLowerCase().contains(query.split(" ")[0])) {
            SpannableStringBuilder sb = highlight(contact.getEmail(), getItemViewType(pos));
            holder.secondLine.setText(sb);
        } else {
            holder.secondLine.setText(contact.getEmail());
        }
        holder.rowView.setupIfNeeded(this.getAvatarSize());
        holder.rowView.layoutTexts();
    }

    /**
     * Binds one message row. A message with an empty folder id is replaced by the copy
     * SearchMessageDBWrapper returns for its id. One without a display email goes through
     * MessageEnricher.prepareMessage before any display field is read. The folder name found
     * through FolderManager then decides the label and the menu icon.
     */
    private void bindMessage(MessageViewHolder holder, int pos) {
        MessageEntry entry = (MessageEntry) items.get(pos);
        Message msg = entry.getMessage();
        if(msg.getMsgFolderId().equals("")){
            msg=(new SearchMessageDBWrapper()).getByID(msg.getMessageId());
        }

        if(msg.getDisplayEmail()==null){
            messageStore.prepareMessage(msg);
        }

        MessageRecord mr = new FolderManager(context).getFolderById(msg.getMsgFolderId());

        String folderType = "";
        if (mr != null) {
            folderType = mr.getFolderName();
        }

        // Drafts falls through: it hides the menu and also shows the folder label, like Sent
        // Items, Deleted Items and Junk Mail. Any other folder, including an unknown one whose
        // name stays empty, hides the label.
        switch (folderType) {
            case "Drafts":
                holder.setMenuVisibility(View.GONE);
            case "Sent Items":
            case "Deleted Items":
            case "Junk Mail":
                holder.folderNameView.setVisibility(View.VISIBLE);
                holder.folderNameView.setText(FolderManager.getLocalizedFolderName(folderType, context));
                break;
            default:
                holder.folderNameView.setVisibility(View.GONE);
                break;
        }

        // The checked flag is recomputed on every bind. It is true only in search mode
        // (filterActive) for ids in selectedIds, so turning that mode off unchecks rows on the
        // next refresh.
        msg.setIsMessageChecked(isSearchMode() && selectedIds.contains(msg.getMessageId()));

        // The cache key is the message id followed by the query: id 42 with query ann gives 42ann.
        // A new query therefore misses all earlier cache entries.
        String sbKey = msg.getMessageId() + query;
        int type = getItemViewType(pos);
        holder.updateReadState(context, msg);
        holder.resetItem(pos);
        holder.setFrom(getFromText(msg,sbKey,type));
        holder.setStyledSubject(getSubjectText(sbKey,msg,type));
        holder.updateForwardedStatus(msg);
        holder.updateAttachmentIcon(msg);
        holder.updateStar(msg);

        holder.setMenuIcon(getPriorityIcon(msg,folderType));

        holder.updateForwardedStatus(msg);

        bindBody(msg,holder,sbKey,type);
        if (msg.isMessageChecked()) {
            selectedIds.add(msg.getMessageId());
        }
        holder.bindMessage(context,msg);
        holder.setSwipeState(this.getAvatarSize(), this.getLineMode());
    }


    /**
     * Dispatches on the holder's own view type, which onCreateViewHolder chose from the entry type
     * id. Type 4 progress rows and any unknown type get no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case 1:
                bindSuggestion((SuggestionHolder) viewHolder, position);
                break;
            case 3:
                bindMessage((MessageViewHolder) viewHolder, position);
                break;
            case 2:
                bindContactTip((ContactTipHolder) viewHolder, position);
                break;
            case 5:
                bindContactAvatar((ContactAvatarHolder) viewHolder, position);
                break;
            default:
                break;
        }
    }
    /**
     * Creates the holder for an entry type id, using the same numbers getItemViewType returns. Any
     * type outside 1 to 5 yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case 1:
                viewHolder = createSuggestionHolder();
                break;

            case 2:
                viewHolder = newContactTipHolder();
                break;

            case 3:
                viewHolder = createMessageHolder();
                break;
            case 4:
                viewHolder = createProgressHolder(parent);
                break;
            case 5:
                viewHolder = newContactAvatarHolder();
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Casts context to Activity to reach its layout inflater, so the adapter must be built with an
     * Activity context.
     */
    @Override
    public TitleHolder createTitleHolder(ViewGroup parent) {


        View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.item_search_title, parent, false);

        return new TitleHolder(layout);

    }
    /**
     * Unsubscribes every pending async highlight and drops any queued refresh, so neither fires
     * into the adapter afterwards. The CompositeSubscription stays usable after clear.
     */
    public void release() {
        subscriptions.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Unlike select, this triggers a full rebind, so every visible row re-evaluates its checked
     * state.
     */
    public void deselect(String id) {
        selectedIds.remove(id);
        notifyDataSetChanged();
    }
    /**
     * pos is counted with offset extra rows in front. For example, pos 5 with offset 1 removes
     * items index 4 and notifies that same index.
     */
    public void removeAt(int pos, int offset) {
        items.remove(pos - offset);
        notifyItemRemoved(pos - offset);
        notifyIfEmpty();
    }
    /**
     * Each message is found with indexOf on a probe BaseEntry that carries only its id, so the
     * lookup depends on BaseEntry equality. Messages not in the list are skipped, and the empty
     * check runs once at the end.
     */
    public void removeMessages(ArrayList<Message> messages) {
        for (Message m : messages) {
            BaseEntry mockmessage = new BaseEntry(m.getMessageId());
            int pos = items.indexOf(mockmessage);
            if (items.size() > 0 && pos > -1) {
                items.remove(pos);
                notifyItemRemoved(pos);
            }
        }
        notifyIfEmpty();
    }
    /**
     * Removes every entry with type id 1 in place and counts them into unreadRemovedCount. The
     * index advances only when nothing was removed, because a removal shifts the next entry into
     * slot i. Returns whether anything was removed.
     */
    public boolean removeReadItems() {
        unreadRemovedCount = 0;
        int i = 0;
        while (i < items.size()) {
            if (items.get(i).getTypeId() == 1) {
                unreadRemovedCount += 1;
                items.remove(i);
            } else {
                i += 1;
            }
        }
        notifyDataSetChanged();
        return (unreadRemovedCount > 0);
    }
    /**
     * Replaces the contents in one step. In search mode (filterActive), type 1 entries are dropped
     * through removeReadItems, which also notifies the view, before the empty check.
     */
    public void setItems(ArrayList<BaseEntry> list) {
        items.clear();
        items.addAll(list);
        if (filterActive) {
            removeReadItems();
        }
        notifyIfEmpty();
    }
    /**
     * Affects holders created afterwards and the setupIfNeeded and setSwipeState calls made at
     * bind. Existing rows change only when they are rebound.
     */
    public void setAvatarSize(AvatarSize avatarSize) {
        this.avatarSize = avatarSize;
    }
    /**
     * Appends a BackpackEntry only when the list has at least two entries and the last one is
     * neither type 4 (the progress row type in onCreateViewHolder) nor type 1.
     */
    public void appendProgress() {
        int size = items.size();
        if (size > 1) {
            BaseEntry lastItem = items.get(size - 1);
            if (lastItem.getTypeId() != 4 && lastItem.getTypeId() != 1) {
                items.add(new BackpackEntry());
                notifyDataSetChanged();
            }
        }
    }
    public void setItemListener(ViewStateListener viewStateListener) {
        this.itemListener = viewStateListener;
    }
    /**
     * Adds the id without notifying; toggleSelection updates the tapped row's views itself.
     */
    public void select(String id) {
        selectedIds.add(id);
    }
    public void setContactTipListener(ViewStateListener viewStateListener) {
        this.contactTipListener = viewStateListener;
    }
    /**
     * Touches only a valid index, and the entry at pos must be a MessageEntry or the cast fails.
     * The message is re-run through prepareMessage, but no notify is sent, so the caller has to
     * refresh the row.
     */
    public void setReadAt(int pos, boolean markAsRead) {
        if (items.size() > 0 && pos < items.size() && pos != -1) {
            ((MessageEntry) items.get(pos)).getMessage().setIsRead(markAsRead);
            messageStore.prepareMessage(((MessageEntry) items.get(pos)).getMessage());
        }
    }
    public void setContactAvatarListener(ViewStateListener viewStateListener) {
        this.contactAvatarListener = viewStateListener;
    }


    /**
     * Flips the selection of the message at pos and repaints its avatar directly through views
     * found in itemView. Selecting shows a checked icon, or a vector check box when the avatar
     * size is NONE. Deselecting restores the empty check box, or else the avatar color, letters
     * and any picture, which Picasso loads without a fade. deselect also triggers a full data
     * refresh.
     */
    public void toggleSelection(int pos, View itemView) {
        Message msg = (((MessageEntry) getItem(pos)).getMessage());
        TextView avatarLetters = itemView.findViewById(R.id.TextViewAvatarItemListOfMsg);
        CircleCustomImageView avatar = itemView.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);
        if (!isSelected(msg.getMessageId())) {
            select(msg.getMessageId());
            msg.setIsMessageChecked(true);
            avatar.setImageDrawable(null);
            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == AvatarSize.NONE) {
                avatar.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_blue_24dp, null));
            } else {
                avatar.setImageResource(R.drawable.checked_message_icon);
            }
            avatarLetters.setText("");
            itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            deselect(msg.getMessageId());
            itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).setBackgroundResource(R.drawable.list_of_msg_item_bg);
            msg.setIsMessageChecked(false);
            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == AvatarSize.NONE) {
                avatar.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null));
                avatarLetters.setText("");
            } else {
                avatar.setColor(msg.getAvatarColor());
                avatarLetters.setText(msg.getAvatarLetters(context));

                if (!TextUtils.isEmpty(msg.getAvatarUri())) {

                    RequestCreator request = Picasso.with(context).load(msg.getAvatarUri());
                    request.noFade();
                    request.into(avatar);
                }
            }
        }
    }
    public void setSuggestionListener(ViewStateListener viewStateListener) {
        this.suggestionListener = viewStateListener;
    }
    /**
     * Going from true to false empties the selection. Entering selection mode, or repeating the
     * same value, keeps the selected ids.
     */
    public void setSelectionMode(boolean check) {
        if (selectionMode && !check) {
            clearSelection();
        }
        selectionMode = check;
    }
    /**
     * Empties the old set and then swaps in a new one. A set obtained earlier from
     * getSelectedIdSet is left empty and detached from later selections.
     */
    public void clearSelection() {
        selectedIds.clear();
        selectedIds = new HashSet<>();
    }
    /**
     * Stored lowercased and trimmed. The bind checks lowercase the text before comparing and split
     * the query on single spaces, using the first word to decide whether to highlight.
     */
    public void setQuery(String query) {
        this.query = query.toLowerCase().trim();
    }
    /**
     * Fires the empty callback after the refresh, since the size is now zero.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
        notifyIfEmpty();
    }
    /**
     * Considers only the first batchStart + 1000 entries, capped at the list size: with 1500
     * entries and batchStart 0, only indexes 0 to 999. Each message entry there has its id added
     * and its checked flag set.
     */
    public void selectLoaded() {
        int lim = items.size() > batchStart + 1000 ? batchStart + 1000 : items.size();
        for (int i = 0; i < lim; i++) {
            BaseEntry item = items.get(i);
            if (item.getTypeId() == 3) {
                selectedIds.add(((MessageEntry) item).getMessage().getMessageId());
                ((MessageEntry) item).getMessage().setIsMessageChecked(true);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Ids of every message in the results, in list order.
     */
    public ArrayList<String> getMessageIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (items != null) {
            for (BaseEntry entry : items) {
                if (entry instanceof MessageEntry) {
                    ids.add(((MessageEntry) entry).getMessage().getMessageId());
                }
            }
        }
        return ids;
    }

    /**
     * Unlike getSelectedIdSet, returns only those selected ids that still have a message entry in
     * the list, in list order.
     */
    public ArrayList<String> getSelectedIds() {

        ArrayList<String> result = new ArrayList<>();
        if (items != null && items.size() > 0) {
            BaseEntry currentItem = null;

            for (int i = 0; i < items.size(); i++) {
                currentItem = items.get(i);

                if (currentItem.getTypeId() == 3 && isSelected(((MessageEntry) currentItem).getMessage().getMessageId())) {
                    result.add(((MessageEntry) currentItem).getMessage().getMessageId());
                }
            }
        }
        return result;
    }
    /**
     * Sets the filterActive flag that isSearchMode reports. Turning it on empties the selection;
     * turning it off keeps the ids.
     */
    public void setSearchMode(boolean check) {
        filterActive = check;
        if (check) {
            clearSelection();
        }
    }
    public AvatarSize getAvatarSize() {
        return avatarSize;
    }
    public void setLineMode(SnippetLines smode) {
        lineMode = smode;
    }
    /**
     * Returns the live set rather than a copy. clearSelection replaces it, so a caller must fetch
     * it again afterwards to see new selections.
     */
    public HashSet<String> getSelectedIdSet() {
        return selectedIds;
    }
    /**
     * Swaps in a fresh MessageEntry for each message already present, found by id equality as in
     * removeMessages, and notifies each changed row. Unknown messages are ignored.
     */
    public void replaceMessages(ArrayList<Message> msgs) {
        for (int i = 0; i < msgs.size(); i += 1) {
            Message msg = msgs.get(i);

            BaseEntry mockmessage = new BaseEntry(msg.getMessageId());
            int pos = items.indexOf(mockmessage);
            if (pos != -1) {
                items.set(pos, new MessageEntry(msg));
                notifyItemChanged(pos);
            }
        }
    }
    /**
     * Resolves each selected id through findMessage and skips ids no longer in the list, so the
     * result can be smaller than the id set. Its order follows HashSet iteration, not list order.
     */
    public List<Message> getSelectedMessages() {
        List<Message> messages = new ArrayList<>();
        for (Object aSelectedIds : selectedIds) {

            Message message = findMessage(aSelectedIds.toString());
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }
    /**
     * Sets the content-loaded flag to 1 on the matching message and rebinds that row; the matching
     * entry must be a MessageEntry.
     */
    public void markContentLoaded(String msgId) {
        if (items.size() > 0) {
            BaseEntry mockmessage = new BaseEntry(msgId);
            int pos = items.indexOf(mockmessage);
            if (pos != -1) {
                ((MessageEntry) items.get(pos)).getMessage().setIsContentLoaded(1);
                notifyItemChanged(pos);
            }
        }
    }
    /**
     * A tap on the avatar first enters selection mode on the action bar and in the adapter, with a
     * full rebind; setSearchMode(true) also empties the selection. If nothing is selected yet, the
     * action bar's read mode follows this message. The tap then toggles the selection and updates
     * the counter, and if zero remain selected, both modes are switched off again. Every tap with
     * a valid position, avatar or not, is also forwarded to the item listener.
     */
    @Override
    public void onChildClick(View view, int layoutPosition, View itemView) {
        if (layoutPosition != -1) {
            if (view.getId() == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
                if (actionBar.isSelectionMode() == false) {
                    actionBar.setSelectionMode(true);
                    setSearchMode(true);
                    notifyDataSetChanged();
                }
                if (getSelectedMessages().size() == 0) {
                    boolean isRead = (((MessageEntry) getItem(layoutPosition)).getMessage()).getIsRead();
                    actionBar.setReadMode(isRead);
                }
                toggleSelection(layoutPosition, itemView);
                actionBar.setCounter(getSelectedMessages().size());
                if (actionBar.getCounter() == 0) {
                    actionBar.setSelectionMode(false);
                    setSearchMode(false);
                    notifyDataSetChanged();

                }

            }
            if (getItemListener() != null) {
                getItemListener().onViewStateChanged(view, layoutPosition);
            }
        }
    }
    /**
     * Returns the contact for contact tip (2) or placeholder (5) entries, and null for any other
     * entry type.
     */
    public MailItem getMessageItem(int pos) {
        BaseEntry item = items.get(pos);
        if (item.getTypeId() == 2) {
            return ((ContactEntry) item).getContact();
        } else if (item.getTypeId() == 5) {
            return ((PlaceholderEntry) item).getContact();
        } else {
            return null;
        }
    }
    /**
     * Unlike setReadAt, finds the message by id and rebinds the row after re-running
     * prepareMessage.
     */
    public void setReadById(String msgId, boolean isRead) {

        if (items.size() > 0) {
            BaseEntry mockmessage = new BaseEntry(msgId);
            int pos = items.indexOf(mockmessage);
            if (pos != -1) {
                ((MessageEntry) items.get(pos)).getMessage().setIsRead(isRead);
                messageStore.prepareMessage(((MessageEntry) items.get(pos)).getMessage());
                notifyItemChanged(pos);
            }
        }
    }
    /**
     * Applies to every selected id; setReadById skips ids that are no longer in the list.
     */
    public void setAllRead(boolean readValue) {

        for (String s : selectedIds) {
            setReadById(s, readValue);
        }

    }
    /**
     * The flagged state becomes whether flagColor is non-empty, so an empty string clears the
     * flag. flagColor must not be null, since isEmpty is called on it.
     */
    public void setFlagById(String msgId, String flagColor) {
        if (items.size() > 0) {
            BaseEntry mockmessage = new BaseEntry(msgId);
            int pos = items.indexOf(mockmessage);
            if (pos != -1) {
                ((MessageEntry) items.get(pos)).getMessage().setColorFlag(flagColor);
                ((MessageEntry) items.get(pos)).getMessage().setIsFlagged(!flagColor.isEmpty());
                notifyItemChanged(pos);
            }
        }
    }
    @Override
    public BaseEntry getItem(int pos) {
        return items.get(pos);
    }
    public void setFlagForSelected(String flagcolor) {
        for (String s : selectedIds) {
            setFlagById(s, flagcolor);
        }
    }
    /**
     * Returns null when no entry equals the id probe. A matching entry is cast to MessageEntry.
     */
    public Message findMessage(String msgId) {
        BaseEntry mockmessage = new BaseEntry(msgId);
        int pos = items.indexOf(mockmessage);
        if (pos != -1) {
            return ((MessageEntry) items.get(pos)).getMessage();
        }
        return null;
    }
    /**
     * Returns the type id itself for message (3) and contact tip (2) rows and -1 otherwise, so the
     * value identifies a row kind rather than a single row.
     */
    @Override
    public long getItemId(int position) {
        int viewType = getItem(position).getTypeId();
        if (viewType == 3 || viewType == 2) {
            return viewType;
        }
        return -1;
    }

    public ViewStateListener getItemListener() {

        return itemListener;
    }
    public ViewStateListener getContactTipListener() {

        return contactTipListener;
    }
    public ViewStateListener getContactAvatarListener() {

        return contactAvatarListener;
    }
    public ViewStateListener getSuggestionListener() {

        return suggestionListener;
    }
    /**
     * Highlights the query in the text; for types 2 and 3 only a part of about 200 characters
     * around the first match is kept.
     */
    public SpannableStringBuilder highlight(String s, int type) {
        // Background color for query words in types 2 and 3, chosen for the theme.
        int color = darkMode? ContextCompat.getColor(context, R.color.activity_search_spannable_dark):ContextCompat.getColor(context, R.color.activity_search_spannable);
        // Line breaks become spaces and double spaces become one before lowercasing, so offsets
        // found in input line up with s. A single replace pass turns four spaces into two, not
        // one.
        if (!TextUtils.isEmpty(s)) {
            s = s.replaceAll("\r\n", " ");
            s = s.replaceAll("\n", " ");
            s = s.replaceAll("  ", " ");
        }
        String input = s.toLowerCase();
        int start = 0;
        int end;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Any type other than 1, 2, 3 or 5 returns an empty builder.
        switch (type) {
            // Looks for the whole query. A match past index 20 cuts the text to start 10
            // characters before it; otherwise the text is kept from 0, which also covers a missing
            // match (-1). For example, a match at 30 keeps text from 20 and the match is found
            // again at 10. Index 10 up to the query end gets the regular typeface, and everything
            // after it is bold.
            case 1:
            case 5:
                start = input.indexOf(query);
                if (start > 20) {
                    start -= 10;
                } else {
                    start = 0;
                }

                input = input.substring(start);
                sb.append(s.substring(start));
                start = input.indexOf(query);
                end = start + query.length();
                if (start >= 0 && start <= end) {
                    sb.setSpan(new StyledTypefaceSpan("RobotoRegular", TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf")),
                            start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.setSpan(new StyledTypefaceSpan("RobotoBold", TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf")),
                            end, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                break;
            case 2:
            case 3:
                // Text longer than 200 characters, with its first query word past index 20, is cut
                // at the last space before the match and prefixed with an ellipsis. If no earlier
                // space exists, the window starts at the match itself. In every other case it
                // starts at 0. The local query array shadows the field for the rest of this case.
                boolean shift = false;
                String[] query = this.query.split(" ");
                start = input.indexOf(query[0]);
                int SPAN_LENGTH = 200;
                if (s.length() > SPAN_LENGTH && start > 20) {
                    int lastSpace = input.lastIndexOf(" ", start);
                    if (lastSpace != -1) {
                        sb.append("\u2026");
                        shift = true;
                        start = lastSpace + 1;
                    }
                } else {
                    start = 0;
                }
                // The window holds at most 201 characters. Example: 500 characters, first word at
                // 120, last space before it at 115. The window runs from 116 to 317, and sb holds
                // the ellipsis plus 201 characters.
                int lastIndex = start + SPAN_LENGTH + 1;
                end = lastIndex > input.length() ? input.length() : lastIndex;
                input = input.substring(start, end);
                sb.append(s.substring(start, end > s.length() ? s.length() : end));

                // Each query word is painted at its first occurrence in the window, and shift adds
                // one to skip past the ellipsis. A span whose end reaches the length of sb is
                // skipped.
                for (String str : query) {
                    start = input.indexOf(str);
                    if (shift) {
                        start += 1;
                    }

                    end = start + str.length();
                    if (start >= 0 && start <= end && end < sb.length()) {
                        sb.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;
        }
        return sb;
    }
    public SnippetLines getLineMode() {
        return lineMode;
    }
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public String getHeaderText(int position) {

        if (items == null || (items != null && items.size() == 0) || position < 0
                || position >= items.size()) {
            return null;
        }
        BaseEntry entry = items.get(position);
        if (entry.getTypeId() == 1) {
            return ((FolderEntry) entry).getTip().getName();
        }
        return null;

    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getTypeId();
    }

    public int getUnreadRemovedCount() {
        return unreadRemovedCount;
    }

    /**
     * Styles the full text with no trimming or whitespace cleanup, so offsets match the original
     * string exactly. Types 1 and 5 put the whole query in regular weight and the text after it in
     * bold. Types 2 and 3 put a background color behind the first occurrence of each query word.
     * Any other type returns an empty builder.
     */
    public SpannableStringBuilder highlightSimple(String s, int type) {
        int start = 0, end;
        int color = darkMode? ContextCompat.getColor(context, R.color.activity_search_spannable_dark):ContextCompat.getColor(context, R.color.activity_search_spannable);
        String input = s.toLowerCase();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        switch (type) {
            case 1:
            case 5:
                sb.append(s);
                start = input.indexOf(query);
                end = start + query.length();
                if (start >= 0 && start <= end) {
                    sb.setSpan(new StyledTypefaceSpan("RobotoRegular", TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf")),
                            start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.setSpan(new StyledTypefaceSpan("RobotoBold", TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf")),
                            end, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                break;
            case 2:
            case 3:
                String[] query = this.query.split(" ");
                sb.append(s);
                for (String str : query) {
                    start = input.indexOf(str);
                    end = start + str.length();
                    if (start >= 0 && start <= end) {
                        sb.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
                break;

        }
        return sb;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }
    public boolean isSearchMode() {
        return filterActive;
    }
    public boolean isSelected(String msgId) {
        // A null or empty set returns false before the contains check.
        return selectedIds != null && selectedIds.size() != 0 && selectedIds.contains(msgId);
    }

    /**
     * Rows of one entry type share a section header.
     */
    @Override
    public long getHeaderId(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return -1L;
        }
        return items.get(position).getTypeId();
    }

    /**
     * The header text comes from the type of the entry at position, mapped through getTitleText.
     */
    @Override
    public void bindTitleHolder(TitleHolder v, int position) {
        v.titleText.setText(getTitleText(getItem(position).getTypeId()));

    }


    /**
     * Holder for type 4 rows; the inflated layout needs no field lookups or binding.
     */
    private class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up the contact row's views and sets their fonts once per holder. The holder is stored
     * on the row under tagHolder, and the row on the avatar under tagItemView. Clicks on the
     * container report the current adapter position to the contact tip listener.
     */
    private class ContactTipHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView firstLine = null;
        public TextView secondLine = null;
        public CircleCustomImageView avatar = null;
        public TextView avatarLetters = null;
        public ContactTipView rowView = null;
        public int position;

        public ContactTipHolder(View convertView) {
            super(convertView);
            rowView = (ContactTipView) convertView;
            firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            avatar = (CircleCustomImageView) convertView.findViewById(R.id.ivAvatar);
            avatarLetters = (TextView) convertView.findViewById(R.id.tvAvatarLetters);
            avatarLetters.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));
            firstLine.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
            secondLine.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf"));
            convertView.setTag(tagHolder, this);
            avatar.setTag(tagItemView, convertView);
            convertView.findViewById(R.id.FrameLayoutContactTipListItemContainer).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no
            // valid position, for example while its row is being removed, so such clicks are
            // dropped.
            if (pos != -1) {
                if (getContactTipListener() != null) {
                    getContactTipListener().onViewStateChanged(view, pos);
                }
            }
        }
    }
    /**
     * Same setup as ContactTipHolder, for placeholder rows, except that clicks go to the contact
     * avatar listener.
     */
    private class ContactAvatarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView firstLine = null;
        public TextView secondLine = null;
        public CircleCustomImageView avatar = null;
        public TextView avatarLetters = null;
        public ContactTipView rowView = null;
        public int position;

        ContactAvatarHolder(View convertView) {
            super(convertView);
            rowView = (ContactTipView) convertView;
            firstLine = (TextView) convertView.findViewById(R.id.tvFirstLine);
            secondLine = (TextView) convertView.findViewById(R.id.tvSecondLine);
            avatar = (CircleCustomImageView) convertView.findViewById(R.id.ivAvatar);
            avatarLetters = (TextView) convertView.findViewById(R.id.tvAvatarLetters);
            avatarLetters.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));
            firstLine.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
            secondLine.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf"));
            convertView.setTag(tagHolder, this);
            avatar.setTag(tagItemView, convertView);
            convertView.findViewById(R.id.FrameLayoutContactTipListItemContainer).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != -1) {
                if (getContactAvatarListener() != null) {
                    getContactAvatarListener().onViewStateChanged(view, pos);
                }
            }
        }
    }
    /**
     * Only the first text line is used. The whole row is clickable and reports its adapter
     * position to the suggestion listener.
     */
    class SuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView firstLine = null;

        public SuggestionHolder(View convertView) {
            super(convertView);
            SearchTipsView containerView = (SearchTipsView) convertView;
            firstLine = convertView.findViewById(R.id.tvFirstLine);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (pos != -1) {
                if (getSuggestionListener() != null) {
                    getSuggestionListener().onViewStateChanged(view, pos);
                }
            }
        }
    }
    /**
     * Title holder for the search result list
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText = null;

        public TitleHolder(View convertView) {
            super(convertView);
            titleText = (TextView) convertView.findViewById(R.id.TitleItemSearchList);
        }
    }







    /**
     * These view ids serve as keys for setTag(int, Object), which requires resource ids. Here they
     * only name tag slots and do not refer to those views.
     */
    public static int tagItemView = R.id.LinearLayoutMainPartSwipeableView;

    public static int tagHolder = R.id.RecyclerViewMainActivity;
    public static int tagPosition = R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg;
    /**
     * Entries in display order. Each entry's type id is also its view type and its header id.
     */
    private ArrayList<BaseEntry> items = null;
    private int textColor = 0;
    private Context context = null;
    /**
     * Styled text keyed by message id plus query. bodyCache is filled asynchronously; subjectCache
     * and fromCache are filled during bind.
     */
    private HashMap<String, SpannableStringBuilder> bodyCache = null;
    private HashMap<String, SpannableStringBuilder> subjectCache = null;
    private HashMap<String, SpannableStringBuilder> fromCache = null;
    /**
     * Reported by isSearchMode. It drops type 1 entries in setItems, hides the menu icon and is
     * required for rows to show as checked.
     */
    private boolean filterActive = false;
    /**
     * Ids of selected messages, shared by selection, bulk read and flag calls, and the action bar
     * counter.
     */
    private HashSet<String> selectedIds = null;
    private CustomActionBar actionBar = null;
    private ViewStateListener itemListener = null;
    private ViewStateListener contactAvatarListener = null;
    private ViewStateListener suggestionListener = null;
    private ViewStateListener contactTipListener = null;
    private boolean selectionMode = false;
    /**
     * Lowercased, trimmed query. While it is empty, the bind checks attempt no highlighting.
     */
    private String query = "";
    private AvatarSize avatarSize = AvatarSize.NORMAL;
    private SnippetLines lineMode = SnippetLines.LINE_3;
    /**
     * Fills the display fields of messages that lack them and recomputes them after read-state
     * changes.
     */
    private MessageEnricher messageStore = new MessageEnricher();
    /**
     * Number of entries dropped by the last removeReadItems call.
     */
    private int unreadRemovedCount = 0;
}
