/*
 * Holds and fills the views of one message row, with separate methods that together draw a
 * Message. The constructor looks up each child view once, sets starting fonts and date colour, and
 * tags views so code holding a view can find the row and this holder. It routes clicks from the
 * row, avatar, menu icon and swipe content to one ViewClickListener along with the adapter
 * position. resetItem hides every optional indicator and restores default visibility. The update
 * and set methods then show only what applies, and some of them, such as setMenuIcon, never hide
 * anything themselves.
 */
package com.norlatra.Adapters.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.CustomViews.CustomSwipeableView;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.ImageFileUtils;
import com.norlatra.ToolsAndConstants.TimeFormatUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.listeners.ViewClickListener;
import com.telmex.R;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Holds the views of one message row in the message list.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    /**
     * These static ids serve as keys for View.setTag(int, Object), which requires keys that are
     * resource ids.
     */
    private static int swipeViewId = R.id.LinearLayoutMainPartSwipeableView;
    private static int recyclerViewId = R.id.RecyclerViewMainActivity;
    private static int avatarTagId = R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg;

    private TextView fromView = null;
    private TextView subjectView = null;
    private TextView previewView = null;
    private TextView dateView = null;
    private TextView snoozedIndicatorView = null;
    private CircleCustomImageView avatarImageView = null;
    private TextView avatarLetterView = null;
    private ImageView starView = null;
    private ImageView forwardedStatusView = null;
    private ImageView menuImageView = null;
    private ImageView attachmentView = null;
    private View rootView = null;
    /**
     * When true, bindMessage may show the snooze avatar for a message whose snoozed time differs
     * from its received time.
     */
    private boolean showSnoozed = false;

    private ViewClickListener listener;

    private CustomSwipeableView swipeView = null;
    /**
     * updateReadState applies these colours: readTextColor or unreadTextColor to subject and
     * sender, and readDateColor, highPriorityDateColor or defaultDateColor to the date.
     */
    private int readTextColor;
    private int unreadTextColor;
    private int readDateColor;
    private int highPriorityDateColor;
    private int defaultDateColor;
    public TextView folderNameView;

    public MessageViewHolder(final View itemView, int readTextColor, int unreadTextColor,
                             int readDateColor,int highPriorityDateColor, int defaultDateColor,
                             ViewClickListener listener, boolean showSnoozed) {
        super(itemView);

        this.rootView = itemView;
        this.readTextColor = readTextColor;
        this.unreadTextColor = unreadTextColor;
        this.showSnoozed = showSnoozed;
        this.readDateColor = readDateColor;
        this.highPriorityDateColor = highPriorityDateColor;
        this.defaultDateColor = defaultDateColor;

        swipeView = (CustomSwipeableView) itemView.findViewById(R.id.custom_swipe);

        fromView = (TextView) itemView.findViewById(R.id.TextViewFromItemListOfMsg);
        subjectView = (TextView) itemView.findViewById(R.id.TextViewSubjectItemListOfMsg);
        previewView = (TextView) itemView.findViewById(R.id.TextViewPartOfBodyItemListOfMsg);
        dateView = (TextView) itemView.findViewById(R.id.TextViewDateItemListOfMsg);
        avatarImageView = (CircleCustomImageView) itemView.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);
        menuImageView = (ImageView) itemView.findViewById(R.id.SenderMenuImageView);
        avatarLetterView = (TextView) itemView.findViewById(R.id.TextViewAvatarItemListOfMsg);
        forwardedStatusView = (ImageView) itemView.findViewById(R.id.ImageViewForwardedReplayedStatusItemListOfMsg);
        starView = (ImageView) itemView.findViewById(R.id.ImageViewStarItemListOfMsg);
        attachmentView = (ImageView) itemView.findViewById(R.id.ImageViewAttachmentsItemListOfMsg);


        // These fonts are only starting values; updateReadState later switches subject and sender
        // between bold and regular for each message.
        avatarLetterView.setTypeface(TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-bold.ttf"));
        // updateReadState replaces this starting date colour whenever it runs.
        dateView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.list_of_msg_item_date_default_color));
        dateView.setTypeface(TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-regular.ttf"));
        fromView.setTypeface(TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-regular.ttf"));
        subjectView.setTypeface( TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-medium.ttf"));

        // The row stores its own holder under recyclerViewId, so code holding only the row view
        // can get back to this holder.
        itemView.setTag(recyclerViewId, this);
        // The avatar and menu icon keep a link to the row view under swipeViewId, so their clicks
        // can be traced back to the row.
        avatarImageView.setTag(swipeViewId, itemView);
        menuImageView.setTag(swipeViewId, itemView);

        this.listener = listener;
        // All click sources go to onClick, which passes the clicked view itself, so the listener
        // can tell which part was tapped.
        itemView.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);
        menuImageView.setOnClickListener(this);

        itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).setOnClickListener(this);
        folderNameView = (TextView) itemView.findViewById(R.id.TextViewFolderName);

        snoozedIndicatorView = (TextView) itemView.findViewById(R.id.tv_snoozed_message_indicator);
    }

    /**
     * Returns a drawable id, or -1 when neither flag is set. Both flags together are checked
     * first, so the combined icon wins over the two single ones.
     */
    private int getReplyForwardIcon(Message message) {
        if (message.getIsReplied() && message.getIsForwarded())
            return R.drawable.reply_forward_indicator;
        if (message.getIsReplied())
            return R.drawable.reply_indicator;
        if (message.getIsForwarded())
            return R.drawable.forward_indicator;
        return -1;
    }

    /**
     * Only a flagged message with one of the four listed colours gets a star; an empty or unlisted
     * colour returns -1. "yellow" maps to the orange drawable. getColorFlag() must not be null for
     * a flagged message, because isEmpty() is called on it.
     */
    private int getStarIcon(Message message) {
        if (message.getIsFlagged() && !message.getColorFlag().isEmpty()) {
            switch (message.getColorFlag()) {
                case "yellow":
                    return R.drawable.orange_star;
                case "red":
                    return R.drawable.red_star;
                case "blue":
                    return R.drawable.blue_star;
                case "green":
                    return R.drawable.green_star;
                default:
                    return -1;
            }
        }
        return -1;
    }

    public void updateForwardedStatus(Message message) {
        // For Outbox messages and messages with no folder type, the indicator is left untouched,
        // so it keeps whatever resetItem or an earlier bind set.
        if (message.getFolderType() != null && !message.getFolderType().equals("Outbox")) {
            int replyForwardIcon = getReplyForwardIcon(message);
            if (replyForwardIcon != -1) {
                forwardedStatusView.setVisibility(View.VISIBLE);
                forwardedStatusView.setImageResource(replyForwardIcon);
            } else {
                forwardedStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the avatar from the avatar-size setting. NONE shows an empty checkbox outline.
     * Otherwise it shows a domain icon when AppUtils finds one (-1 means none), and failing that
     * the message's colour and letters. The letter text is cleared whenever an image stands in for
     * it.
     */
    public void updateAvatar(Context context, Message message) {
        AppPreferences2.AvatarSize avatarSize = M2WUserSettingsWrapper.getUserAvatarSize(context);
        if (avatarSize == AppPreferences2.AvatarSize.NONE) {
            avatarImageView.setImageBitmap(null);
            Drawable placeholder = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null);
            avatarImageView.setImageDrawable(placeholder);
            avatarLetterView.setText("");
        } else {
            int resIcon = AppUtils.getDomainIconRes(context, message.getDisplayEmail());
            if (resIcon != -1) {
                avatarImageView.setImageResource(resIcon);
                avatarLetterView.setText("");
            } else {
                avatarImageView.setImageBitmap(null);
                avatarImageView.setColor(message.getAvatarColor());
                avatarLetterView.setText(message.getAvatarLetters(context));
            }
        }
    }

    public void setSwipeState(AppPreferences2.AvatarSize avatarSize, AppPreferences2.SnippetLines snippetLines) {

        // The style is applied first so that ensureLaidOut works with the new avatar size and
        // snippet line count.
        swipeView.setStyle(avatarSize, snippetLines);

        swipeView.ensureLaidOut();

    }


    /**
     * Restores a recycled row to its defaults and records the position being bound under
     * avatarTagId on both the row and the avatar, refreshing the avatar's link to the row. For
     * example, a row reused from position 3 for position 7 ends up with 7 on both views, so tag
     * lookups match the current position.
     */
    public void resetItem(int position){

        rootView.setTag(avatarTagId, position);
        avatarImageView.setTag(avatarTagId, position);
        avatarImageView.setTag(swipeViewId, rootView);

        starView.setVisibility(View.GONE);
        forwardedStatusView.setVisibility(View.GONE);
        attachmentView.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);

        rootView.setBackgroundResource(R.drawable.list_of_msg_item_bg);

        avatarImageView.setVisibility(View.VISIBLE);
        avatarLetterView.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the menu slot's space. Because setMenuIcon only ever shows the icon,
        // this reset is what hides it for rows that have none.
        menuImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * The star is visible only when getStarIcon returns a drawable id; otherwise it is GONE.
     */
    public void updateStar(Message message) {
        int starIconRes = getStarIcon(message);
        if (starIconRes != -1) {
            starView.setVisibility(View.VISIBLE);
            starView.setImageResource(starIconRes);
        } else {
            starView.setVisibility(View.GONE);
        }
    }

    public void setFrom(CharSequence from) {
        fromView.setText(from);
    }

    /**
     * Each preview setter also makes the preview visible, undoing resetItem's GONE. A row that
     * calls none of them keeps the preview hidden.
     */
    public void setPreview(String preview) {
        previewView.setText(preview);
        previewView.setVisibility(View.VISIBLE);
    }

    public void setStyledPreview(SpannableStringBuilder preview) {
        previewView.setText(preview);
        previewView.setVisibility(View.VISIBLE);
    }

    public void setPlainPreview(String preview) {
        previewView.setText(preview);
        previewView.setVisibility(View.VISIBLE);
    }

    /**
     * A resource of -1 leaves the icon as it is, which after resetItem means INVISIBLE.
     */
    public void setMenuIcon(int resource) {
        if (resource != -1) {
            menuImageView.setVisibility(View.VISIBLE);
            menuImageView.setImageResource(resource);
        }
    }

    public void setMenuVisibility(int visibility) {
        menuImageView.setVisibility(visibility);
    }

    /**
     * Null or empty text hides the indicator entirely; any other text is shown.
     */
    public void setSnoozedText(String snoozedText) {
        if (TextUtils.isEmpty(snoozedText)) {
            snoozedIndicatorView.setVisibility(View.GONE);
        } else {
            snoozedIndicatorView.setText(snoozedText);
            snoozedIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An unread message gets the unread colour and a bold font on subject and sender, and a date
     * coloured by priority. A read message gets the regular font and the read colours. For
     * example, an unread message with priority 2 shows a bold subject and a date in
     * highPriorityDateColor, while priority 1 gets defaultDateColor.
     */
    public void updateReadState(Context context, Message message) {
        if (!message.getIsRead()) {
            subjectView.setTextColor(this.unreadTextColor);
            subjectView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));
            fromView.setTextColor(this.unreadTextColor);
            fromView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));
            dateView.setTextColor(message.getPriority() == 2L ? this.highPriorityDateColor : this.defaultDateColor);
        } else {
            subjectView.setTextColor(this.readTextColor);
            subjectView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
            fromView.setTextColor(this.readTextColor);
            fromView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
            dateView.setTextColor(this.readDateColor);
        }
    }

    public void setStyledSubject(SpannableStringBuilder subject) {
        subjectView.setText(subject);
    }

    public void setSubject(String subject) {
        subjectView.setText(subject);
    }

    public void updateAttachmentIcon(Message message) {
        attachmentView.setVisibility(message.getHasAttachment() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the date and chooses the avatar and background. A checked message always shows a check
     * image and the selected background, whatever its other state. An unchecked message tries, in
     * order, the NONE placeholder, the snooze avatar, a domain icon, a bitmap loaded from
     * getAvatarUri, and finally its colour and letters.
     */
    public void bindMessage(Context context, Message message) {

        dateView.setText(TimeFormatUtils.formatSmartTimestamp(context, message.getDateReceived()));

        RelativeLayout messageLayoutView = (RelativeLayout) rootView.findViewById(R.id.LinearLayoutMainPartSwipeableView);

        // The avatar size is read from the settings on every bind, so a changed setting applies
        // the next time a row is bound.
        AppPreferences2.AvatarSize avatarSize = M2WUserSettingsWrapper.getUserAvatarSize(context);

        if (message.isMessageChecked()) {
            avatarLetterView.setText("");
            if (avatarSize == AppPreferences2.AvatarSize.NONE) {
                Drawable checkedState = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_blue_24dp, null);
                // Drawable.setAutoMirrored exists only from API 19 (KITKAT), so older devices show
                // the check unmirrored in right-to-left layouts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    checkedState.setAutoMirrored(true);
                }
                avatarImageView.setImageDrawable(checkedState);
            } else {
                avatarImageView.setImageResource(R.drawable.checked_message_icon);
            }
            // The background goes on the inner swipeable content, not on the row root whose
            // background resetItem sets.
            messageLayoutView.setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            messageLayoutView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
            if (avatarSize == AppPreferences2.AvatarSize.NONE) {
                Drawable placeholder = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null);
                avatarImageView.setImageDrawable(placeholder);
                avatarLetterView.setText("");
            } else if (Math.abs(message.getDateReceived() - message.getDateSnoozed()) > 10 && showSnoozed){
                avatarImageView.setImageResource(R.drawable.ic_snooze_avatar_white);
                avatarLetterView.setText("");
            } else {
                int resIcon = AppUtils.getDomainIconRes(context, message.getDisplayEmail());
                if (resIcon != -1) {
                    avatarImageView.setImageResource(resIcon);
                    avatarLetterView.setText("");
                } else {
                    if (!TextUtils.isEmpty(message.getAvatarUri())) {
                        // The letters are cleared so only the loaded picture shows.
                        avatarLetterView.setText("");
                        Bitmap loadedBitmap = ImageFileUtils.loadBitmap(context, Uri.parse(message.getAvatarUri()));
                        avatarImageView.setImageBitmap(loadedBitmap);
                    } else {
                        avatarImageView.setColor(message.getAvatarColor());
                        avatarLetterView.setText(message.getAvatarLetters(context));
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View view) {

        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being removed
        // or before a layout pass, and the listener receives that value unchanged.
        if (listener != null)
            listener.onChildClick(view,getAdapterPosition(), rootView);
    }

}
