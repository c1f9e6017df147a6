/*
 * Holds one email message and converts it between three forms: network models (the Gson-annotated
 * fields and the MessageAllAccModel constructor), database rows (the Cursor constructor and the
 * ContentValues builders), and a JSON string keyed by column names (serialize and deserialize,
 * which clone relies on). Constructors and the sender, recipient, subject and body setters keep
 * lowercased copies of those texts, and the builders write these copies to separate lowercase
 * columns. The builders differ only in which columns they include. Display getters take a Context
 * so that a sender matching the me_pattern resource shows as the localized "me" label.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.FolderColumns2;
import com.norlatra.ToolsAndConstants.MemberFields;
import com.norlatra.ToolsAndConstants.MessageFields;
import com.norlatra.ToolsAndConstants.RecipientResolver;
import com.norlatra.ToolsAndConstants.SearchFields;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MessageAllAccModel;
import com.norlatra.util.ColorCodes;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Message supplies ActionModel's serialize and deserialize, and implements Cloneable through a
 * JSON round trip rather than a field copy. The annotation comes from the same instrumentation
 * package as the JSONObjectInstrumentation.toString call in serialize.
 */
@Instrumented
public class Message extends ActionModel implements Cloneable {

    /**
     * JSON keys for the three values that serialize writes and deserialize reads but that have no
     * MessageFields column: the folder name and account email joined in from other tables, and the
     * avatar URI.
     */
    private static final String ACCOUNT_EMAIL = "accountEmail";
    private static final String AVATAR_URI = "avatarURI";
    private static final String FOLDER_NAME = "folderName";
    /**
     * When the subject matches this case-insensitively, the cursor constructor and two
     * ContentValues builders log IsRequestReceipt at verbose level as it moves to and from the
     * database; it has no other effect.
     */
    private static final String SUBJECT_TEST = "Test001";

    /**
     * Values for the IS_MSG_ACTIVE column. convertObjectToContentValuesAsActiveMessage always
     * writes MSG_ACTIVE. The builder ending in AndIsActive writes whatever isMsgActive holds,
     * which starts as 0, the same as MSG_NOT_ACTIVE.
     */
    public static final int MSG_ACTIVE = 1;
    public static final int MSG_NOT_ACTIVE = 0;

    /**
     * States for IsContentLoaded, stored as the raw int in IS_CONTENT_LOADED.
     * isContentCanBeDownloaded treats both CONTENT_WASNT_LOADED and CONTENT_DOWNLOADED as
     * downloadable, so it returns false only for CONTENT_CANNOT_BE_DOWNLOADED (2).
     */
    public static final int CONTENT_WASNT_LOADED = 0;
    public static final int CONTENT_DOWNLOADED = 1;
    public static final int CONTENT_CANNOT_BE_DOWNLOADED = 2;

    /**
     * Local database row id, which stays -1 until the cursor constructor, the long constructor,
     * setLocalId or deserialize sets it. serialize carries it, but no ContentValues builder writes
     * it, so the builders never set the row id column.
     */
    private transient long LocalId = -1;

    /**
     * Server message id. Every ContentValues builder lowercases it before writing, so it must be
     * non-null when they run. equals compares it ignoring case, so "ABC" and "abc" match.
     */
    @Expose
    @SerializedName("MessageID")
    private String MessageId = "";

    @Expose
    @SerializedName("MemberID")
    private long MemberId = -1;

    /**
     * Folder id, lowercased by the full and without-big-rows builders.
     * converObjectToContentValuesOnlyVisible leaves this column out, so an update built from it
     * does not touch the stored folder.
     */
    @Expose
    @SerializedName("FolderID")
    private String MsgFolderId = "";

    private transient String Link = "";

    @Expose
    @SerializedName("summary")
    private String Summary = "";

    @Expose
    @SerializedName("content")
    private String Content = "";

    @Expose
    @SerializedName("FromName")
    private String FromName = "";

    @Expose
    @SerializedName("FromEmail")
    private String FromEmail = "";

    @Expose
    @SerializedName("ToEmail")
    private String ToEmail = "";

    @Expose
    @SerializedName("CC")
    private String CC = "";

    @Expose
    @SerializedName("BCC")
    private String BCC = "";

    @Expose
    @SerializedName("Subject")
    private String Subject = "";

    @Expose
    @SerializedName("BodyText")
    private String BodyText = "";

    @Expose
    @SerializedName("BodyHTML")
    private String BodyHTML = "";

    /**
     * Kept under the network key "Snippet". setTrimPartBodyText stores a cleaned version, while
     * setPartBodyText and the constructors store the value as given.
     */
    @Expose
    @SerializedName("Snippet")
    private String PartBodyText = "";

    @Expose
    @SerializedName("IsRead")
    private boolean IsRead = false;

    @Expose
    @SerializedName("IsReplied")
    private boolean IsReplied = false;

    @Expose
    @SerializedName("IsForwarded")
    private boolean IsForwarded = false;

    @Expose
    @SerializedName("mw:followup")
    private boolean IsFollowuped = false;

    @Expose
    @SerializedName("IsFlagged")
    private boolean IsFlagged = false;

    /**
     * This field has no network name, since it is transient. It is set from the cursor, the long
     * constructor, deserialize or the setter, and every builder except the visible-only one writes
     * it.
     */
    private transient int IsContentLoaded = CONTENT_WASNT_LOADED;

    @Expose
    @SerializedName("HasAttachment")
    private boolean HasAttachment = false;

    /**
     * These timestamps default to -1 and are copied as given. Nothing in this class converts them,
     * and the only cross-use is the MessageAllAccModel constructor copying the received time into
     * dateSnoozed.
     */
    @Expose
    @SerializedName("issued")
    private long DateIssued = -1;

    @Expose
    @SerializedName("updated")
    private long DateUpdated = -1;

    @Expose
    @SerializedName("DateReceived")
    private long DateReceived = -1;

    @Expose
    @SerializedName("Priority")
    private long Priority = -1;

    /**
     * Flag color name. The MessageAllAccModel constructor fills it by passing the model's flag
     * code through ColorCodes.colorNameForCode, while the cursor path reads the stored name
     * directly.
     */
    @Expose
    @SerializedName("Flag")
    private String ColorFlag = "";

    @Expose
    @SerializedName("mw:colorcode")
    private String ColorCode = "";

    @Expose
    @SerializedName("mw:length")
    private long Length = -1;

    /**
     * The four attachment lists exist only in the Gson form. No ContentValues builder, serialize
     * or deserialize touches them, so a clone and a message read from a Cursor both start with
     * empty lists. Their getters return the held list itself, so changes through it affect this
     * message.
     */
    @Expose
    @SerializedName("ViewAttachmentList")
    private List<Attachment> listOfAttach = new ArrayList<>();

    @Expose
    @SerializedName("UploadedAttachmentList")
    private List<Attachment> uploadAttachList = new ArrayList<>();

    @Expose
    @SerializedName("OrigAttachmentList")
    private List<Attachment> origAttachList = new ArrayList<>();

    @Expose
    @SerializedName("DriveAttachmentList")
    private List<Attachment> driveAttachList = new ArrayList<>();

    @Expose
    @SerializedName("entry_Id")
    private long EntryId = -1;

    /**
     * IsMsgMoving and IsMsgSent are transient for Gson but stored in their own columns. IsMsgSent
     * starts true, so a message built from the network counts as sent unless a caller clears it.
     */
    private transient boolean IsMsgMoving = false;

    private transient boolean IsMsgSent = true;

    private transient String OriginalMsgId = "";

    private transient boolean IsAttachmentInfoDownloaded = false;

    /**
     * AvatarLetters and FromDisplayText hold the stored values. getAvatarLetters and
     * getFromDisplayText may replace them for display, while the ForSave getters return them
     * unchanged for the database and JSON.
     */
    private transient String AvatarLetters = "";

    private transient int AvatarColor = -1;

    private transient String FromDisplayText = "";

    private transient String SubjectDisplayText = "";

    /**
     * The ContentValues builders write this field, but serializeWithoutBigFields does not, so
     * clone and deserialize leave it empty.
     */
    private transient String DisplayEmail = "";

    private transient boolean IsFullLoaded = false;

    /**
     * Reached through getOriginalDraftSession and setOriginalDraftSession and stored in the
     * ORIGINAL_DRAFT_ID column.
     */
    private transient String OriginalDraftId = "";

    /**
     * Draft text. Unlike the body fields it stays in the without-big-rows builders, and serialize
     * adds it only in its second stage.
     */
    @Expose
    @SerializedName("Draft")
    private String Draft = "";

    @Expose
    @SerializedName("SendAction")
    private String SendActionType = "";

    @Expose
    @SerializedName("IsRequestReceipt")
    private boolean IsRequestReceipt = false;

    @Expose
    @SerializedName("IsRequestDelivery")
    private boolean IsRequestDeliveryReceipt = false;

    @Expose
    @SerializedName("DispNotificationTo")
    private String DispNotificationTo = "";

    /**
     * Alias id, -1 when unset. The cursor constructor reads it only when the query returned that
     * column.
     */
    @Expose
    @SerializedName("AliasId")
    private long Alias = -1;

    /**
     * Lowercased copies for the lowercase search columns. The main constructors and the
     * setFromName, setFromEmail, setToEmail, setCC, setBCC, setSubject and setBodyText setters
     * refresh them. Setters such as setSubjectLowerCase overwrite only the copy, so the copy and
     * the original can differ if those are used alone. The cursor constructor rebuilds the copies
     * from the original columns rather than reading the stored lowercase columns.
     */
    private transient String FromNameLowerCase = "";

    private transient String FromEmailLowerCase = "";

    private transient String ToEmailLowerCase = "";

    private transient String CCLowerCase = "";

    private transient String BCCLowerCase = "";

    private transient String SubjectLowerCase = "";

    private transient String BodyTextLowerCase = "";

    /**
     * The cursor constructor fills this only when the query includes the search table's
     * SEARCH_STRING column. No builder and no serialize path writes it back.
     */
    private transient String SearchString = "";

    @Expose
    @SerializedName("DraftHTML")
    private String DraftHTML = "";

    @Expose
    @SerializedName("OriginalText")
    private String OriginalText = "";

    @Expose
    @SerializedName("OriginalHTML")
    private String OriginalHTML = "";

    /**
     * The builders write this as an explicit 1 or 0 int, and the cursor constructor reads it back
     * as true only when the column holds 1.
     */
    private transient boolean IsIgnoreOriginal = false;

    @Expose
    @SerializedName("OriginalAccount")
    private String OriginalAccount = "";

    /**
     * Set through its setter but never read or persisted by this class; it appears only in the
     * Gson form.
     */
    @Expose
    @SerializedName("OriginalAccountToken")
    private String OriginalAccountToken = "";

    /**
     * No constructor and not deserialize sets this, so it stays 0 (MSG_NOT_ACTIVE) until
     * setIsMsgActive is called.
     */
    private int isMsgActive;

    /**
     * getClientMessageId turns null or empty into "", so the builders and serialize always write a
     * string for it.
     */
    @Expose
    @SerializedName("ClientMessageID")
    private String clientMessageId = "";

    private transient String folderName = "";

    private transient String subjectLowerCase;

    private transient String bodyTextLowerCase;

    /**
     * Snooze state, transient for Gson. The cursor constructor reads it only when its columns
     * exist, and the full and without-big-rows builders write it. serialize leaves it out, so
     * clone resets isSnoozed to false and dateSnoozed to -1.
     */
    private transient boolean isSnoozed = false;

    private transient long dateSnoozed = -1;

    /**
     * In-memory flags for checked state, folder type and update status. No builder and no
     * serialize path writes them, so they do not survive a database round trip or clone.
     */
    private boolean m_nIsMessageChecked = false;
    private String m_strFolderType = null;
    private boolean m_bIsUpdate = false;

    /**
     * mFolderName and mAccountEmail come from the folder and member tables that the cursor query
     * must join in. Together with mAvatarUri they travel only through serialize and deserialize,
     * never through ContentValues.
     */
    private String mFolderName;
    private String mAccountEmail;
    private String mAvatarUri;
    /**
     * Read from the cursor when present and written by every builder except the visible-only one.
     */
    private transient String mDraftMessageBaseId;

	public static final int TYPEFACE_ROBOTO_REGULAR_ID = 0;
	public static final int TYPEFACE_ROBOTO_MEDIUM_ID = 1;
	public static final int TYPEFACE_ROBOTO_BOLD_ID = 2;
	private static int HIGH_PRIORITY_LABEL_COLOR;

    /**
     * Builds a message from the all-accounts network model. LocalId and MemberId stay -1 and the
     * body fields stay empty, since the model supplies only header data and a snippet. Each text
     * field the model returns is lowercased at once, so the model must return non-null sender,
     * recipient, CC, BCC and subject strings.
     */
    public Message(MessageAllAccModel messageModel) {
        MessageId = messageModel.getId();
        MsgFolderId = messageModel.getFolderId();
        FromName = messageModel.getFromName();
        FromNameLowerCase = FromName.toLowerCase();
        FromEmail = messageModel.getFromEmail();
        FromEmailLowerCase = FromEmail.toLowerCase();
        ToEmail = messageModel.getTo();
        ToEmailLowerCase = ToEmail.toLowerCase();
        CC = messageModel.getCc();
        CCLowerCase = CC.toLowerCase();
        BCC = messageModel.getBcc();
        BCCLowerCase = BCC.toLowerCase();
        Subject = messageModel.getSubject();
        SubjectLowerCase = Subject.toLowerCase();
        IsRead = messageModel.getRead();
        IsReplied = messageModel.getReplied();
        IsForwarded = messageModel.getForwarded();
        IsFlagged = messageModel.getFlagged();
        HasAttachment = messageModel.getAttach();
        DateReceived = messageModel.getReceived();
        Priority = messageModel.getPriority();
        ColorFlag = ColorCodes.colorNameForCode(messageModel.getFlag());
        // Seeds the snooze date with the received time, so dateSnoozed equals DateReceived for
        // messages built here even though isSnoozed stays false.
        dateSnoozed = messageModel.getReceived();
        // BodyText still holds its "" default here, so the lowercase body copy is always "" for
        // messages built by this constructor.
        BodyTextLowerCase = BodyText.toLowerCase();
        PartBodyText = messageModel.getSnippet();
    }

    /**
     * Leaves every field at its declared default; clone uses it as the target of deserialize.
     */
    public Message() {
    }

    /**
     * Reads one row. Columns that every query must supply are read without a check. Columns that
     * some queries omit are first tested against -1, the value getColumnIndex gives for a missing
     * column, and keep their defaults when absent. The folder name and account email columns are
     * read without a check, so the query must join those tables. Booleans are stored as integers
     * and become true only for 1.
     */
    public Message(Cursor cursor) {
        LocalId = cursor.getLong(cursor.getColumnIndex(MessageFields.LOCAL_ID.getColumnName()));
        MessageId = cursor.getString(cursor.getColumnIndex(MessageFields.MESSAGE_ID.getColumnName()));
        MemberId = cursor.getLong(cursor.getColumnIndex(MessageFields.MEMBER_ID.getColumnName()));
        MsgFolderId = cursor.getString(cursor.getColumnIndex(MessageFields.MSG_FOLDER_ID.getColumnName()));
        Link = cursor.getString(cursor.getColumnIndex(MessageFields.LINK.getColumnName()));
        Summary = cursor.getString(cursor.getColumnIndex(MessageFields.SUMMARY.getColumnName()));
        Content = cursor.getString(cursor.getColumnIndex(MessageFields.CONTENT.getColumnName()));
        FromName = cursor.getString(cursor.getColumnIndex(MessageFields.FROM_NAME.getColumnName()));
        // The lowercase copies are computed from the values just read, so the FROM_NAME,
        // FROM_EMAIL, TO_EMAIL, CC, BCC and SUBJECT columns must hold non-null values in the row.
        FromNameLowerCase = FromName.toLowerCase();
        FromEmail = cursor.getString(cursor.getColumnIndex(MessageFields.FROM_EMAIL.getColumnName()));
        FromEmailLowerCase = FromEmail.toLowerCase();
        ToEmail = cursor.getString(cursor.getColumnIndex(MessageFields.TO_EMAIL.getColumnName()));
        ToEmailLowerCase = ToEmail.toLowerCase();
        CC = cursor.getString(cursor.getColumnIndex(MessageFields.CC.getColumnName()));
        CCLowerCase = CC.toLowerCase();
        BCC = cursor.getString(cursor.getColumnIndex(MessageFields.BCC.getColumnName()));
        BCCLowerCase = BCC.toLowerCase();
        Subject = cursor.getString(cursor.getColumnIndex(MessageFields.SUBJECT.getColumnName()));
        SubjectLowerCase = Subject.toLowerCase();
        // The body columns are optional in the projection. If BODY_TEXT is present but null,
        // BodyText becomes null and its lowercase copy falls back to "".
        int bodyTextIndex = cursor.getColumnIndex(MessageFields.BODY_TEXT.getColumnName());
        if (bodyTextIndex != -1) {
            BodyText = cursor.getString(bodyTextIndex);
            BodyTextLowerCase = BodyText != null ? BodyText.toLowerCase() : "";
        }
        int bodyHtmlIndex = cursor.getColumnIndex(MessageFields.BODY_HTML.getColumnName());
        if (bodyHtmlIndex != -1) {
            BodyHTML = cursor.getString(bodyHtmlIndex);
        }
        PartBodyText = cursor.getString(cursor.getColumnIndex(MessageFields.PART_BODY_TEXT.getColumnName()));
        IsRead = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_READ.getColumnName())) == 1;
        IsReplied = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_REPLIED.getColumnName())) == 1;
        IsForwarded = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_FORWARDED.getColumnName())) == 1;
        IsFollowuped = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_FOLLOWUPED.getColumnName())) == 1;
        IsFlagged = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_FLAGGED.getColumnName())) == 1;
        // Copied as the raw state number, matching the CONTENT_* constants.
        IsContentLoaded = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_CONTENT_LOADED.getColumnName()));
        HasAttachment = cursor.getInt(cursor.getColumnIndex(MessageFields.HAS_ATTACHMENT.getColumnName())) == 1;
        DateIssued = cursor.getLong(cursor.getColumnIndex(MessageFields.DATE_ISSUED.getColumnName()));
        DateUpdated = cursor.getLong(cursor.getColumnIndex(MessageFields.DATE_UPDATED.getColumnName()));
        DateReceived = cursor.getLong(cursor.getColumnIndex(MessageFields.DATE_RECEIVED.getColumnName()));
        Priority = cursor.getLong(cursor.getColumnIndex(MessageFields.PRIORITY.getColumnName()));
        ColorFlag = cursor.getString(cursor.getColumnIndex(MessageFields.COLOR_FLAG.getColumnName()));
        ColorCode = cursor.getString(cursor.getColumnIndex(MessageFields.COLOR_CODE.getColumnName()));
        Length = cursor.getLong(cursor.getColumnIndex(MessageFields.LENGTH.getColumnName()));
        EntryId = cursor.getLong(cursor.getColumnIndex(MessageFields.ENTRY_ID.getColumnName()));
        IsMsgMoving = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_MSG_MOVING.getColumnName())) == 1;
        IsMsgSent = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_MSG_SENT.getColumnName())) == 1;
        OriginalMsgId = cursor.getString(cursor.getColumnIndex(MessageFields.ORIGINAL_MSG_ID.getColumnName()));
        IsAttachmentInfoDownloaded = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName())) == 1;
        AvatarLetters = cursor.getString(cursor.getColumnIndex(MessageFields.AVATAR_LETTERS.getColumnName()));
        AvatarColor = cursor.getInt(cursor.getColumnIndex(MessageFields.AVATAR_COLOR.getColumnName()));
        FromDisplayText = cursor.getString(cursor.getColumnIndex(MessageFields.FROM_DISPLAY_TEXT.getColumnName()));
        SubjectDisplayText = cursor.getString(cursor.getColumnIndex(MessageFields.SUBJECT_DISPLAY_TEXT.getColumnName()));
        DisplayEmail = cursor.getString(cursor.getColumnIndex(MessageFields.DISPLAY_EMAIL.getColumnName()));
        IsFullLoaded = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_FULL_LOADED.getColumnName())) == 1;
        OriginalDraftId = cursor.getString(cursor.getColumnIndex(MessageFields.ORIGINAL_DRAFT_ID.getColumnName()));
        Draft = cursor.getString(cursor.getColumnIndex(MessageFields.DRAFT.getColumnName()));
        SendActionType = cursor.getString(cursor.getColumnIndex(MessageFields.SEND_ACTION_TYPE.getColumnName()));
        IsRequestReceipt = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_REQUEST_RECEIPT.getColumnName())) == 1;
        if (getSubject().equalsIgnoreCase(SUBJECT_TEST)) {
            Logger.logVerbose("setIsRequestReceipt", "inDB -> " + IsRequestReceipt);
        }
        DispNotificationTo = cursor.getString(cursor.getColumnIndex(MessageFields.DISP_NOTIFICATION_TO.getColumnName()));

        // Alias, draft HTML, original text and HTML, the ignore-original flag, original account,
        // draft base id, client id, search string and snooze columns are all optional here and
        // keep their defaults when the projection lacks them.
        int aliasIndex = cursor.getColumnIndex(MessageFields.ALIAS.getColumnName());
        if (aliasIndex != -1)
            Alias = cursor.getLong(aliasIndex);

        int draftHtmlIndex = cursor.getColumnIndex(MessageFields.DRAFT_HTML.getColumnName());
        if (draftHtmlIndex != -1) {
            DraftHTML = cursor.getString(draftHtmlIndex);
        }

        int originalTextPosition = cursor.getColumnIndex(MessageFields.ORIGINAL_TEXT.getColumnName());
        if (originalTextPosition != -1) {
            OriginalText = cursor.getString(originalTextPosition);
        }

        int originalHTMLPosition = cursor.getColumnIndex(MessageFields.ORIGINAL_HTML.getColumnName());
        if (originalHTMLPosition != -1) {
            OriginalHTML = cursor.getString(originalHTMLPosition);
        }

        int isIgnoreOriginalPosition = cursor.getColumnIndex(MessageFields.IS_IGNORE_ORIGINAL.getColumnName());
        if (isIgnoreOriginalPosition != -1) {
            IsIgnoreOriginal = cursor.getInt(isIgnoreOriginalPosition) == 1;
        }

        // The ORIGINAL_ACCOUNT index is looked up a second time to read the value; both lookups
        // return the same position.
        int originalAccountPosition = cursor.getColumnIndex(MessageFields.ORIGINAL_ACCOUNT.getColumnName());

        if (originalAccountPosition != -1) {
            OriginalAccount = cursor.getString(cursor.getColumnIndex(MessageFields.ORIGINAL_ACCOUNT.getColumnName()));
        }

        int draftMessageBaseIdIndex = cursor.getColumnIndex(MessageFields.DRAFT_MESSAGE_BASE_ID.getColumnName());

        if (draftMessageBaseIdIndex != -1) {
            mDraftMessageBaseId = cursor.getString(draftMessageBaseIdIndex);
        }

        mFolderName = cursor.getString(cursor.getColumnIndex(FolderColumns2.FOLDER_NAME.getColumnName()));
        mAccountEmail = cursor.getString(cursor.getColumnIndex(MemberFields.userEmail.getColumnName()));

        int clientMessageIdIndex = cursor.getColumnIndex(MessageFields.CLIENT_MESSAGE_ID.getColumnName());

        if (clientMessageIdIndex != -1) {
            clientMessageId = cursor.getString(clientMessageIdIndex);
        }

		int searchStringIndex = cursor.getColumnIndex(SearchFields.SEARCH_STRING.getColumnName());

		if (searchStringIndex != -1) {
			SearchString = cursor.getString(searchStringIndex);
		}

        // Without the snooze columns, isSnoozed stays false and dateSnoozed stays -1.
        if (cursor.getColumnIndex(MessageFields.IS_SNOOZED.getColumnName()) != -1) {
            isSnoozed = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_SNOOZED.getColumnName())) == 1;
        }

        if (cursor.getColumnIndex(MessageFields.DATE_SNOOZED.getColumnName()) != -1) {
            dateSnoozed = cursor.getLong(cursor.getColumnIndex(MessageFields.DATE_SNOOZED.getColumnName()));
        }

        // Read without a check, so every projection must include IS_REQUEST_DELIVERY_RECEIPT.
        IsRequestDeliveryReceipt = cursor.getInt(cursor.getColumnIndex(MessageFields.IS_REQUEST_DELIVERY_RECEIPT.getColumnName())) == 1;
    }

    /**
     * Sets only the server id. equals compares nothing else, so this instance matches a full
     * message with the same id under equals.
     */
    public Message(String messageId) {
        MessageId = messageId;
    }

    /**
     * Sets the persisted fields from explicit values and derives the lowercase copies on the spot.
     * fromName, fromEmail, toEmail, cc, bcc, subject and bodyText must therefore be non-null.
     * avatarColor must also be non-null because it is unboxed into an int. Fields with no
     * parameter here keep their defaults: original text and HTML, draft HTML, snooze state, client
     * message id, delivery receipt flag and avatar URI.
     */
    public Message(long localId, String messageId, long memberId, String msgFolderId, String link,
                   String summary, String content, String fromName, String fromEmail, String toEmail,
                   String cc, String bcc, String subject, String bodyText, String bodyHTML,
                   String partBodyText, boolean isRead, boolean isReplied, boolean isForwarded,
                   boolean isFollowuped, boolean isFlagged, int isContentLoaded, boolean hasAttachment,
                   long dateIssued, long dateUpdated, long dateReceived, long priority,
                   String colorFlag, String colorCode, long length, long mEntryId, boolean isMsgMoving,
                   boolean isMsgSent, String originalMsgId, boolean isAttachmentInfoDownloaded,
                   String avatarLetters, Integer avatarColor, String fromDisplayText, String subjectDisplayText,
                   String displayEmail, boolean isFullLoaded, String originalDraftId, String draft,
                   String sendActionType, boolean isRequestReceipt, String dispNotificationTo, long alias,
                   String searchString, String folderName, String accountEmail, String draftMessageBaseId) {
        this.LocalId = localId;
        this.MessageId = messageId;
        this.MemberId = memberId;
        this.MsgFolderId = msgFolderId;
        this.Link = link;
        this.Summary = summary;
        this.Content = content;
        this.FromName = fromName;
        this.FromNameLowerCase = fromName.toLowerCase();
        this.FromEmail = fromEmail;
        this.FromEmailLowerCase = fromEmail.toLowerCase();
        this.ToEmail = toEmail;
        this.ToEmailLowerCase = toEmail.toLowerCase();
        this.CC = cc;
        this.CCLowerCase = cc.toLowerCase();
        this.BCC = bcc;
        this.BCCLowerCase = bcc.toLowerCase();
        this.Subject = subject;
        this.SubjectLowerCase = subject.toLowerCase();
        this.BodyText = bodyText;
        this.BodyTextLowerCase = bodyText.toLowerCase();
        this.BodyHTML = bodyHTML;
        this.PartBodyText = partBodyText;
        this.IsRead = isRead;
        this.IsReplied = isReplied;
        this.IsForwarded = isForwarded;
        this.IsFollowuped = isFollowuped;
        this.IsFlagged = isFlagged;
        this.IsContentLoaded = isContentLoaded;
        this.HasAttachment = hasAttachment;
        this.DateIssued = dateIssued;
        this.DateUpdated = dateUpdated;
        this.DateReceived = dateReceived;
        this.Priority = priority;
        this.ColorFlag = colorFlag;
        this.ColorCode = colorCode;
        this.Length = length;
        this.EntryId = mEntryId;
        this.IsMsgMoving = isMsgMoving;
        this.IsMsgSent = isMsgSent;
        this.OriginalMsgId = originalMsgId;
        this.IsAttachmentInfoDownloaded = isAttachmentInfoDownloaded;
        this.AvatarLetters = avatarLetters;
        this.AvatarColor = avatarColor;
        this.FromDisplayText = fromDisplayText;
        this.SubjectDisplayText = subjectDisplayText;
        this.DisplayEmail = displayEmail;
        this.IsFullLoaded = isFullLoaded;
        this.OriginalDraftId = originalDraftId;
        this.Draft = draft;
        this.SendActionType = sendActionType;
        this.IsRequestReceipt = isRequestReceipt;
        this.DispNotificationTo = dispNotificationTo;
        this.Alias = alias;
        this.SearchString = searchString;
        mFolderName = folderName;
        mAccountEmail = accountEmail;
        mDraftMessageBaseId = draftMessageBaseId;
    }

    public long getLocalId() {
        return LocalId;
    }

    public void setLocalId(long mLocalId) {
        this.LocalId = mLocalId;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String mMessageId) {
        this.MessageId = mMessageId;
    }

    public long getMemberId() {
        return this.MemberId;
    }

    public void setMemberId(long mMemberId) {
        this.MemberId = mMemberId;
    }

    public String getMsgFolderId() {
        return MsgFolderId;
    }

    public void setMsgFolderId(String mMsgFolderId) {
        this.MsgFolderId = mMsgFolderId;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String mLink) {
        this.Link = mLink;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String mSummary) {
        this.Summary = mSummary;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String mContent) {
        this.Content = mContent;
    }

    public String getFromName() {
        return FromName;
    }

    /**
     * Also refreshes the lowercase copy, so the argument must be non-null; setFromEmail, setCC and
     * setBCC follow the same rule.
     */
    public void setFromName(String mFromName) {
        this.FromName = mFromName;
        this.FromNameLowerCase = mFromName.toLowerCase();
    }

    public String getFromNameLowerCase() {
        return FromNameLowerCase;
    }

    public void setFromNameLowerCase(String fromNameLowerCase) {
        FromNameLowerCase = fromNameLowerCase;
    }

    public String getFromEmail() {
        return FromEmail;
    }

    public void setFromEmail(String mFromEmail) {
        this.FromEmail = mFromEmail;
        this.FromEmailLowerCase = mFromEmail.toLowerCase();
    }

    public String getFromEmailLowerCase() {
        return FromEmailLowerCase;
    }

    public void setFromEmailLowerCase(String fromEmailLowerCase) {
        FromEmailLowerCase = fromEmailLowerCase;
    }

    public String getToEmail() {
        return ToEmail;
    }

    /**
     * A null argument is ignored, and both ToEmail and its lowercase copy keep their old values.
     */
    public void setToEmail(String mToEmail) {
        if (mToEmail != null) {
            this.ToEmail = mToEmail;
            this.ToEmailLowerCase = mToEmail.toLowerCase();
        }
    }

    public String getToEmailLowerCase() {
        return ToEmailLowerCase;
    }

    public void setToEmailLowerCase(String toEmailLowerCase) {
        ToEmailLowerCase = toEmailLowerCase;
    }

    public String getCC() {
        return CC;
    }

    public void setCC(String mCC) {
        this.CC = mCC;
        this.CCLowerCase = mCC.toLowerCase();
    }

    public String getCCLowerCase() {
        return CCLowerCase;
    }

    public void setCCLowerCase(String cCLowerCase) {
        CCLowerCase = cCLowerCase;
    }

    public String getBCC() {
        return BCC;
    }

    public void setBCC(String mBCC) {
        this.BCC = mBCC;
        this.BCCLowerCase = mBCC.toLowerCase();
    }

    public String getBCCLowerCase() {
        return BCCLowerCase;
    }

    public void setBCCLowerCase(String bCCLowerCase) {
        BCCLowerCase = bCCLowerCase;
    }

    public String getSubject() {
        return Subject;
    }

    /**
     * A null subject is stored, but the lowercase copy keeps its previous value, so SUBJECT and
     * SUBJECT_LOWER_CASE can then be written with different contents.
     */
    public void setSubject(String mSubject) {
        this.Subject = mSubject;

        if (mSubject != null) {
            this.SubjectLowerCase = mSubject.toLowerCase();
        }
    }

    public String getSubjectLowerCase() {
        return SubjectLowerCase;
    }

    public void setSubjectLowerCase(String subjectLowerCase) {
        SubjectLowerCase = subjectLowerCase;
    }

    /**
     * The text a search matched this message with; kept with search results only.
     */
    public String getSearchString() {
        return SearchString;
    }

    public void setSearchString(String searchString) {
        SearchString = searchString;
    }

    public String getBodyText() {
        return BodyText;
    }

    /**
     * Same as setSubject: a null body is stored, but the lowercase copy is left as it was.
     */
    public void setBodyText(String mBodyText) {
        this.BodyText = mBodyText;

        if (mBodyText != null) {
            this.BodyTextLowerCase = mBodyText.toLowerCase();
        }
    }

    public String getBodyTextLowerCase() {
        return BodyTextLowerCase;
    }

    public void setBodyTextLowerCase(String bodyTextLowerCase) {
        BodyTextLowerCase = bodyTextLowerCase;
    }

    public String getBodyHTML() {
        return BodyHTML;
    }

    public void setBodyHTML(String mBodyHTML) {
        this.BodyHTML = mBodyHTML;
    }

    public String getPartBodyText() {
        return PartBodyText;
    }

    public void setPartBodyText(String mPartBodyText) {
        this.PartBodyText = mPartBodyText;
    }

    public void setTrimPartBodyText(String mPartBodyText) {
        if (mPartBodyText != null) {
            String nbspStr = new String("\u00A0");
            while (mPartBodyText.indexOf(nbspStr) != -1) {
                mPartBodyText = mPartBodyText.replace(nbspStr, "");
            }
            String doubleSpacesStr = "  ";
            // replace works left to right without rescanning its output, so four spaces become two
            // on the first pass and one on the next; the loop repeats until no double space
            // remains.
            while (mPartBodyText.indexOf(doubleSpacesStr) != -1) {
                mPartBodyText = mPartBodyText.replace(doubleSpacesStr, " ");
            }
        }
        this.setPartBodyText(mPartBodyText);
    }

    public boolean getIsRead() {
        return IsRead;
    }

    public void setIsRead(boolean mIsRead) {
        this.IsRead = mIsRead;
    }

    public boolean getIsReplied() {
        return IsReplied;
    }

    public void setIsReplied(boolean mIsReplied) {
        this.IsReplied = mIsReplied;
    }

    public boolean getIsForwarded() {
        return IsForwarded;
    }

    public void setIsForwarded(boolean mIsForwarded) {
        this.IsForwarded = mIsForwarded;
    }

    public boolean getIsFollowuped() {
        return IsFollowuped;
    }

    public void setIsFollowuped(boolean mIsFollowuped) {
        this.IsFollowuped = mIsFollowuped;
    }

    public boolean getIsFlagged() {
        return IsFlagged;
    }

    public void setIsFlagged(boolean mIsFlagged) {
        this.IsFlagged = mIsFlagged;
    }


    public boolean getHasAttachment() {
        return HasAttachment;
    }

    public void setHasAttachment(boolean mHasAttachment) {
        this.HasAttachment = mHasAttachment;
    }

    public long getDateIssued() {
        return DateIssued;
    }

    public void setDateIssued(long mDateIssued) {
        this.DateIssued = mDateIssued;
    }

    public long getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(long mDateUpdated) {
        this.DateUpdated = mDateUpdated;
    }

    public long getDateReceived() {
        return DateReceived;
    }

    public void setDateReceived(long mDateReceived) {
        this.DateReceived = mDateReceived;
    }

    public long getPriority() {
        return Priority;
    }

    public void setPriority(long mPriority) {
        this.Priority = mPriority;
    }

    public String getColorFlag() {
        return ColorFlag;
    }

    public void setColorFlag(String mColorFlag) {
        this.ColorFlag = mColorFlag;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public void setColorCode(String mColorCode) {
        this.ColorCode = mColorCode;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long mLength) {
        this.Length = mLength;
    }

    public int getIsContentLoaded() {
        return IsContentLoaded;
    }

    public void setIsContentLoaded(int mIsContentLoaded) {
        this.IsContentLoaded = mIsContentLoaded;
    }

    public List<Attachment> getListOfAttach() {
        return listOfAttach;
    }

    public void setListOfAttach(List<Attachment> listOfAttach) {
        this.listOfAttach = listOfAttach;
    }

    public List<Attachment> getUploadAttachList() {
        return uploadAttachList;
    }

    public void setUploadAttachList(List<Attachment> uploadAttachList) {
        this.uploadAttachList = uploadAttachList;
    }

    public List<Attachment> getOrigAttachList() {
        return origAttachList;
    }

    public void setOrigAttachList(List<Attachment> origAttachList) {
        this.origAttachList = origAttachList;
    }

    public List<Attachment> getDriveAttachList() {
        return driveAttachList;
    }

    public void setDriveAttachList(List<Attachment> driveAttachList) {
        this.driveAttachList = driveAttachList;
    }

    public long getEntryId() {
        return EntryId;
    }

    public void setEntryId(long mEntryId) {
        this.EntryId = mEntryId;
    }

    public boolean getIsMsgMoving() {
        return IsMsgMoving;
    }

    public void setIsMsgMoving(boolean isMsgMoving) {
        this.IsMsgMoving = isMsgMoving;
    }

    public boolean getIsMsgSent() {
        return IsMsgSent;
    }

    public void setIsMsgSent(boolean isMsgSent) {
        this.IsMsgSent = isMsgSent;
    }

    public String getOriginalMsgId() {
        return OriginalMsgId;
    }

    public void setOriginalMsgId(String originalMsgId) {
        this.OriginalMsgId = originalMsgId;
    }

    public boolean getIsAttachmentInfoDownloaded() {
        return IsAttachmentInfoDownloaded;
    }

    public void setIsAttachmentInfoDownloaded(boolean isAttachmentInfoDownloaded) {
        this.IsAttachmentInfoDownloaded = isAttachmentInfoDownloaded;
    }

    /**
     * If the stored sender text equals the me_pattern resource, returns the upper-cased first
     * character of the localized "me" string; otherwise returns the stored letters.
     * FromDisplayText must be non-null and the "me" string non-empty.
     */
    public String getAvatarLetters(Context context) {
        String mePattern = context.getString(R.string.me_pattern);
        return FromDisplayText.equals(mePattern) ?
				String.valueOf(Character.toUpperCase(context.getString(R.string.me).charAt(0))) :
                AvatarLetters;
    }

    /**
     * Returns the raw letters without the "me" substitution, so saving never stores the
     * substituted letter.
     */
    public String getAvatarLettersForSave() {
        return AvatarLetters;
    }

    public void setAvatarLetters(String avatarLetters) {
        this.AvatarLetters = avatarLetters;
    }

    /**
     * Returned boxed. setAvatarColor unboxes into the int field, so passing it null throws
     * NullPointerException. The value defaults to -1 when never set.
     */
    public Integer getAvatarColor() {
        return AvatarColor;
    }

    public void setAvatarColor(Integer avatarColor) {
        this.AvatarColor = avatarColor;
    }

    /**
     * When the stored text equals me_pattern, returns the localized "me" string tinted with the
     * primaryDef color over its whole length; otherwise returns the stored text as a plain String.
     */
    public CharSequence getFromDisplayText(Context context) {
        String mePattern = context.getString(R.string.me_pattern);

		if (FromDisplayText.equals(mePattern)) {
			String me = context.getString(R.string.me);
			Spannable spannable = new SpannableString(me);
			// SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either end of the span is not
			// colored.
			spannable.setSpan(new ForegroundColorSpan(
					ContextCompat.getColor(context, R.color.primaryDef)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannable;
		} else {
			return FromDisplayText;
		}
    }

    /**
     * Persistence uses this raw value, so the text matching me_pattern stays in storage and the
     * "me" substitution is applied again on each display.
     */
    public String getFromDisplayTextForSave() {
        return FromDisplayText;
    }

    public void setFromDisplayText(String fromDisplayText) {
        this.FromDisplayText = fromDisplayText;
    }

    public String getSubjectDisplayText() {
        return SubjectDisplayText;
    }

    public void setSubjectDisplayText(String subjectDisplayText) {
        this.SubjectDisplayText = subjectDisplayText;
    }

    public String getDisplayEmail() {
        return DisplayEmail;
    }

    public void setDisplayEmail(String displayEmail) {
        this.DisplayEmail = displayEmail;
    }

    public boolean getIsFullLoaded() {
        return IsFullLoaded;
    }

    public void setIsFullLoaded(boolean isFullLoaded) {
        this.IsFullLoaded = isFullLoaded;
    }


    public String getOriginalDraftSession() {
        return OriginalDraftId;
    }

    public void setOriginalDraftSession(String draftSessionId) {
        this.OriginalDraftId = draftSessionId;
    }

    public String getDraft() {
        return Draft;
    }

    public void setDraft(String mDraft) {
        this.Draft = mDraft;
    }

    public String getSendActionType() {
        return SendActionType;
    }

    public void setSendActionType(String sendActionType) {
        this.SendActionType = sendActionType;
    }

    public boolean getIsRequestReceipt() {
        return IsRequestReceipt;
    }

    public void setIsRequestReceipt(boolean mIsRequestReceipt) {
        this.IsRequestReceipt = mIsRequestReceipt;
    }

    public boolean getIsRequestDeliveryReceipt() {
        return IsRequestDeliveryReceipt;
    }

    public void setIsRequestDeliveryReceipt(boolean isRequestDeliveryReceipt) {
        IsRequestDeliveryReceipt = isRequestDeliveryReceipt;
    }

    public String getDispNotificationTo() {
        return DispNotificationTo;
    }

    public void setDispNotificationTo(String mDispNotificationTo) {
        this.DispNotificationTo = mDispNotificationTo;
    }

    public long getAlias() {
        return Alias;
    }

    public void setAlias(long alias) {
        Alias = alias;
    }

    /**
     * True only for state CONTENT_DOWNLOADED (1).
     */
    public boolean isContentDownloaded() {
        return IsContentLoaded == CONTENT_DOWNLOADED;
    }

    public boolean isContentCanBeDownloaded() {
        return IsContentLoaded != CONTENT_CANNOT_BE_DOWNLOADED;
    }

	/**
	 * Splits the To field with RecipientResolver.splitRecipients and copies the result into an
	 * array. An empty list gives a zero-length array rather than null.
	 */
	public String[] getToEmailArray() {
		List<String> toAddress = RecipientResolver.splitRecipients(getToEmail());
		String[] result = new String[0];

		if (toAddress.size() > 0) {
			result = toAddress.toArray(new String[0]);
		}

		return result;
	}

    /**
     * Builds values for every persisted column, including the large body, draft HTML and original
     * text and HTML columns and the lowercase body copy. Message and folder ids are lowercased.
     * Booleans go in as Boolean, which SQLite stores as 1 or 0, matching the == 1 checks in the
     * cursor constructor. IS_MSG_ACTIVE is not included;
     * convertObjectToContentValuesAsActiveMessage adds it.
     */
    public ContentValues converObjectToContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(MessageFields.MESSAGE_ID.getColumnName(), getMessageId().toLowerCase());
        cv.put(MessageFields.MEMBER_ID.getColumnName(), getMemberId());
        cv.put(MessageFields.MSG_FOLDER_ID.getColumnName(), getMsgFolderId().toLowerCase());
        cv.put(MessageFields.LINK.getColumnName(), getLink());
        cv.put(MessageFields.SUMMARY.getColumnName(), getSummary());
        cv.put(MessageFields.CONTENT.getColumnName(), getContent());
        cv.put(MessageFields.FROM_NAME.getColumnName(), getFromName());
        cv.put(MessageFields.FROM_EMAIL.getColumnName(), getFromEmail());
        cv.put(MessageFields.TO_EMAIL.getColumnName(), getToEmail());
        cv.put(MessageFields.CC.getColumnName(), getCC());
        cv.put(MessageFields.BCC.getColumnName(), getBCC());
        cv.put(MessageFields.SUBJECT.getColumnName(), getSubject());
        cv.put(MessageFields.BODY_TEXT.getColumnName(), getBodyText());
        cv.put(MessageFields.BODY_HTML.getColumnName(), getBodyHTML());
        cv.put(MessageFields.PART_BODY_TEXT.getColumnName(), getPartBodyText());
        cv.put(MessageFields.IS_READ.getColumnName(), getIsRead());
        cv.put(MessageFields.IS_REPLIED.getColumnName(), getIsReplied());
        cv.put(MessageFields.IS_FORWARDED.getColumnName(), getIsForwarded());
        cv.put(MessageFields.IS_FOLLOWUPED.getColumnName(), getIsFollowuped());
        cv.put(MessageFields.IS_FLAGGED.getColumnName(), getIsFlagged());
        cv.put(MessageFields.IS_CONTENT_LOADED.getColumnName(), getIsContentLoaded());
        cv.put(MessageFields.HAS_ATTACHMENT.getColumnName(), getHasAttachment());
        cv.put(MessageFields.DATE_ISSUED.getColumnName(), getDateIssued());
        cv.put(MessageFields.DATE_UPDATED.getColumnName(), getDateUpdated());
        cv.put(MessageFields.DATE_RECEIVED.getColumnName(), getDateReceived());
        cv.put(MessageFields.PRIORITY.getColumnName(), getPriority());
        cv.put(MessageFields.COLOR_FLAG.getColumnName(), getColorFlag());
        cv.put(MessageFields.COLOR_CODE.getColumnName(), getColorCode());
        cv.put(MessageFields.LENGTH.getColumnName(), getLength());
        cv.put(MessageFields.ENTRY_ID.getColumnName(), getEntryId());
        cv.put(MessageFields.IS_MSG_MOVING.getColumnName(), getIsMsgMoving());
        cv.put(MessageFields.IS_MSG_SENT.getColumnName(), getIsMsgSent());
        cv.put(MessageFields.ORIGINAL_MSG_ID.getColumnName(), getOriginalMsgId());
        cv.put(MessageFields.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), getIsAttachmentInfoDownloaded());
        cv.put(MessageFields.AVATAR_LETTERS.getColumnName(), getAvatarLettersForSave());
        cv.put(MessageFields.AVATAR_COLOR.getColumnName(), getAvatarColor());
        cv.put(MessageFields.FROM_DISPLAY_TEXT.getColumnName(), getFromDisplayTextForSave());
        cv.put(MessageFields.SUBJECT_DISPLAY_TEXT.getColumnName(), getSubjectDisplayText());
        cv.put(MessageFields.DISPLAY_EMAIL.getColumnName(), getDisplayEmail());
        cv.put(MessageFields.IS_FULL_LOADED.getColumnName(), getIsFullLoaded());
        cv.put(MessageFields.ORIGINAL_DRAFT_ID.getColumnName(), getOriginalDraftSession());
        cv.put(MessageFields.DRAFT.getColumnName(), getDraft());
        cv.put(MessageFields.SEND_ACTION_TYPE.getColumnName(), getSendActionType());
        // Needs a non-null subject. For a subject equal to SUBJECT_TEST in any case, the flag
        // about to be written is logged.
        if (getSubject().equalsIgnoreCase(SUBJECT_TEST)) {
            Logger.logVerbose("setIsRequestReceipt", "toDB() -> " + getIsRequestReceipt());
        }
        cv.put(MessageFields.IS_REQUEST_RECEIPT.getColumnName(), getIsRequestReceipt());
        cv.put(MessageFields.DISP_NOTIFICATION_TO.getColumnName(), getDispNotificationTo());
        cv.put(MessageFields.ALIAS.getColumnName(), getAlias());
        cv.put(MessageFields.FROM_NAME_LOWER_CASE.getColumnName(), getFromNameLowerCase());
        cv.put(MessageFields.FROM_EMAIL_LOWER_CASE.getColumnName(), getFromEmailLowerCase());
        cv.put(MessageFields.TO_EMAIL_LOWER_CASE.getColumnName(), getToEmailLowerCase());
        cv.put(MessageFields.CC_LOWER_CASE.getColumnName(), getCCLowerCase());
        cv.put(MessageFields.BCC_LOWER_CASE.getColumnName(), getBCCLowerCase());
        cv.put(MessageFields.SUBJECT_LOWER_CASE.getColumnName(), getSubjectLowerCase());
        cv.put(MessageFields.BODY_TEXT_LOWER_CASE.getColumnName(), getBodyTextLowerCase());

        // These columns, together with BODY_TEXT, BODY_HTML and the lowercase body, are the ones
        // the without-big-rows builders leave out.
        cv.put(MessageFields.DRAFT_HTML.getColumnName(), getDraftHTML());
        cv.put(MessageFields.ORIGINAL_TEXT.getColumnName(), getOriginalText());
        cv.put(MessageFields.ORIGINAL_HTML.getColumnName(), getOriginalHTML());
        cv.put(MessageFields.IS_IGNORE_ORIGINAL.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        cv.put(MessageFields.ORIGINAL_ACCOUNT.getColumnName(), getOriginalAccount());
        cv.put(MessageFields.DRAFT_MESSAGE_BASE_ID.getColumnName(), getDraftMessageBaseId());
        cv.put(MessageFields.CLIENT_MESSAGE_ID.getColumnName(), getClientMessageId());
        cv.put(MessageFields.IS_SNOOZED.getColumnName(), getIsSnoozed());
        cv.put(MessageFields.DATE_SNOOZED.getColumnName(), getDateSnoozed());
        cv.put(MessageFields.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), getIsRequestDeliveryReceipt());

        return cv;
    }

    /**
     * Builds values for a narrow set of columns: ids, sender, subject, avatar and display text,
     * receipt flags, lowercase copies except the body's, and client id. The raw To, CC and BCC are
     * left out even though their lowercase copies are written. Folder, read and flag state, dates
     * and bodies are omitted too, so an update with these values leaves those columns as they are.
     */
    public ContentValues converObjectToContentValuesOnlyVisible() {
        ContentValues cv = new ContentValues();
        cv.put(MessageFields.MESSAGE_ID.getColumnName(), getMessageId().toLowerCase());
        cv.put(MessageFields.MEMBER_ID.getColumnName(), getMemberId());
        cv.put(MessageFields.FROM_NAME.getColumnName(), getFromName());
        cv.put(MessageFields.FROM_EMAIL.getColumnName(), getFromEmail());
        cv.put(MessageFields.SUBJECT.getColumnName(), getSubject());
        cv.put(MessageFields.AVATAR_LETTERS.getColumnName(), getAvatarLettersForSave());
        cv.put(MessageFields.AVATAR_COLOR.getColumnName(), getAvatarColor());
        cv.put(MessageFields.FROM_DISPLAY_TEXT.getColumnName(), getFromDisplayTextForSave());
        cv.put(MessageFields.SUBJECT_DISPLAY_TEXT.getColumnName(), getSubjectDisplayText());
        cv.put(MessageFields.DISPLAY_EMAIL.getColumnName(), getDisplayEmail());
        cv.put(MessageFields.IS_REQUEST_RECEIPT.getColumnName(), getIsRequestReceipt());
        cv.put(MessageFields.FROM_NAME_LOWER_CASE.getColumnName(), getFromNameLowerCase());
        cv.put(MessageFields.FROM_EMAIL_LOWER_CASE.getColumnName(), getFromEmailLowerCase());
        cv.put(MessageFields.TO_EMAIL_LOWER_CASE.getColumnName(), getToEmailLowerCase());
        cv.put(MessageFields.CC_LOWER_CASE.getColumnName(), getCCLowerCase());
        cv.put(MessageFields.BCC_LOWER_CASE.getColumnName(), getBCCLowerCase());
        cv.put(MessageFields.SUBJECT_LOWER_CASE.getColumnName(), getSubjectLowerCase());
        cv.put(MessageFields.CLIENT_MESSAGE_ID.getColumnName(), getClientMessageId());
        cv.put(MessageFields.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), getIsRequestDeliveryReceipt());

        return cv;
    }


    /**
     * Writes the same columns as converObjectToContentValues except BODY_TEXT, BODY_HTML,
     * BODY_TEXT_LOWER_CASE, DRAFT_HTML, ORIGINAL_TEXT and ORIGINAL_HTML, so an update with it
     * keeps the stored bodies. The plain DRAFT column is still written.
     */
    public ContentValues converObjectToContentValuesWithoutBigRows() {
        ContentValues cv = new ContentValues();
        cv.put(MessageFields.MESSAGE_ID.getColumnName(), getMessageId().toLowerCase());
        cv.put(MessageFields.MEMBER_ID.getColumnName(), getMemberId());
        cv.put(MessageFields.MSG_FOLDER_ID.getColumnName(), getMsgFolderId().toLowerCase());
        cv.put(MessageFields.LINK.getColumnName(), getLink());
        cv.put(MessageFields.SUMMARY.getColumnName(), getSummary());
        cv.put(MessageFields.CONTENT.getColumnName(), getContent());
        cv.put(MessageFields.FROM_NAME.getColumnName(), getFromName());
        cv.put(MessageFields.FROM_EMAIL.getColumnName(), getFromEmail());
        cv.put(MessageFields.TO_EMAIL.getColumnName(), getToEmail());
        cv.put(MessageFields.CC.getColumnName(), getCC());
        cv.put(MessageFields.BCC.getColumnName(), getBCC());
        cv.put(MessageFields.SUBJECT.getColumnName(), getSubject());
        cv.put(MessageFields.PART_BODY_TEXT.getColumnName(), getPartBodyText());
        cv.put(MessageFields.IS_READ.getColumnName(), getIsRead());
        cv.put(MessageFields.IS_REPLIED.getColumnName(), getIsReplied());
        cv.put(MessageFields.IS_FORWARDED.getColumnName(), getIsForwarded());
        cv.put(MessageFields.IS_FOLLOWUPED.getColumnName(), getIsFollowuped());
        cv.put(MessageFields.IS_FLAGGED.getColumnName(), getIsFlagged());
        cv.put(MessageFields.IS_CONTENT_LOADED.getColumnName(), getIsContentLoaded());
        cv.put(MessageFields.HAS_ATTACHMENT.getColumnName(), getHasAttachment());
        cv.put(MessageFields.DATE_ISSUED.getColumnName(), getDateIssued());
        cv.put(MessageFields.DATE_UPDATED.getColumnName(), getDateUpdated());
        cv.put(MessageFields.DATE_RECEIVED.getColumnName(), getDateReceived());
        cv.put(MessageFields.PRIORITY.getColumnName(), getPriority());
        cv.put(MessageFields.COLOR_FLAG.getColumnName(), getColorFlag());
        cv.put(MessageFields.COLOR_CODE.getColumnName(), getColorCode());
        cv.put(MessageFields.LENGTH.getColumnName(), getLength());
        cv.put(MessageFields.ENTRY_ID.getColumnName(), getEntryId());
        cv.put(MessageFields.IS_MSG_MOVING.getColumnName(), getIsMsgMoving());
        cv.put(MessageFields.IS_MSG_SENT.getColumnName(), getIsMsgSent());
        cv.put(MessageFields.ORIGINAL_MSG_ID.getColumnName(), getOriginalMsgId());
        cv.put(MessageFields.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), getIsAttachmentInfoDownloaded());
        cv.put(MessageFields.AVATAR_LETTERS.getColumnName(), getAvatarLettersForSave());
        cv.put(MessageFields.AVATAR_COLOR.getColumnName(), getAvatarColor());
        cv.put(MessageFields.FROM_DISPLAY_TEXT.getColumnName(), getFromDisplayTextForSave());
        cv.put(MessageFields.SUBJECT_DISPLAY_TEXT.getColumnName(), getSubjectDisplayText());
        cv.put(MessageFields.DISPLAY_EMAIL.getColumnName(), getDisplayEmail());
        cv.put(MessageFields.IS_FULL_LOADED.getColumnName(), getIsFullLoaded());
        cv.put(MessageFields.ORIGINAL_DRAFT_ID.getColumnName(), getOriginalDraftSession());
        cv.put(MessageFields.DRAFT.getColumnName(), getDraft());
        cv.put(MessageFields.SEND_ACTION_TYPE.getColumnName(), getSendActionType());
        if (getSubject().equalsIgnoreCase(SUBJECT_TEST)) {
            Logger.logVerbose("setIsRequestReceipt", "toDB() -> " + getIsRequestReceipt());
        }
        cv.put(MessageFields.IS_REQUEST_RECEIPT.getColumnName(), getIsRequestReceipt());
        cv.put(MessageFields.DISP_NOTIFICATION_TO.getColumnName(), getDispNotificationTo());
        cv.put(MessageFields.ALIAS.getColumnName(), getAlias());
        cv.put(MessageFields.FROM_NAME_LOWER_CASE.getColumnName(), getFromNameLowerCase());
        cv.put(MessageFields.FROM_EMAIL_LOWER_CASE.getColumnName(), getFromEmailLowerCase());
        cv.put(MessageFields.TO_EMAIL_LOWER_CASE.getColumnName(), getToEmailLowerCase());
        cv.put(MessageFields.CC_LOWER_CASE.getColumnName(), getCCLowerCase());
        cv.put(MessageFields.BCC_LOWER_CASE.getColumnName(), getBCCLowerCase());
        cv.put(MessageFields.SUBJECT_LOWER_CASE.getColumnName(), getSubjectLowerCase());
        cv.put(MessageFields.IS_IGNORE_ORIGINAL.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        cv.put(MessageFields.ORIGINAL_ACCOUNT.getColumnName(), getOriginalAccount());
        cv.put(MessageFields.DRAFT_MESSAGE_BASE_ID.getColumnName(), getDraftMessageBaseId());
        cv.put(MessageFields.CLIENT_MESSAGE_ID.getColumnName(), getClientMessageId());
        cv.put(MessageFields.IS_SNOOZED.getColumnName(), getIsSnoozed());
        cv.put(MessageFields.DATE_SNOOZED.getColumnName(), getDateSnoozed());
        cv.put(MessageFields.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), getIsRequestDeliveryReceipt());

        return cv;
    }

    /**
     * Writes the without-big-rows column set plus IS_MSG_ACTIVE taken from isMsgActive. No
     * constructor sets that field, so a message read from a Cursor writes 0 (MSG_NOT_ACTIVE) here
     * unless setIsMsgActive was called first. Unlike the other two large builders, it does not log
     * for SUBJECT_TEST.
     */
    public ContentValues converObjectToContentValuesWithoutBigRowsAndIsActive() {
        ContentValues cv = new ContentValues();
        cv.put(MessageFields.MESSAGE_ID.getColumnName(), getMessageId().toLowerCase());
        cv.put(MessageFields.MEMBER_ID.getColumnName(), getMemberId());
        cv.put(MessageFields.MSG_FOLDER_ID.getColumnName(), getMsgFolderId().toLowerCase());
        cv.put(MessageFields.LINK.getColumnName(), getLink());
        cv.put(MessageFields.SUMMARY.getColumnName(), getSummary());
        cv.put(MessageFields.CONTENT.getColumnName(), getContent());
        cv.put(MessageFields.FROM_NAME.getColumnName(), getFromName());
        cv.put(MessageFields.FROM_EMAIL.getColumnName(), getFromEmail());
        cv.put(MessageFields.TO_EMAIL.getColumnName(), getToEmail());
        cv.put(MessageFields.CC.getColumnName(), getCC());
        cv.put(MessageFields.BCC.getColumnName(), getBCC());
        cv.put(MessageFields.SUBJECT.getColumnName(), getSubject());
        cv.put(MessageFields.PART_BODY_TEXT.getColumnName(), getPartBodyText());
        cv.put(MessageFields.IS_READ.getColumnName(), getIsRead());
        cv.put(MessageFields.IS_REPLIED.getColumnName(), getIsReplied());
        cv.put(MessageFields.IS_FORWARDED.getColumnName(), getIsForwarded());
        cv.put(MessageFields.IS_FOLLOWUPED.getColumnName(), getIsFollowuped());
        cv.put(MessageFields.IS_FLAGGED.getColumnName(), getIsFlagged());
        cv.put(MessageFields.IS_CONTENT_LOADED.getColumnName(), getIsContentLoaded());
        cv.put(MessageFields.HAS_ATTACHMENT.getColumnName(), getHasAttachment());
        cv.put(MessageFields.DATE_ISSUED.getColumnName(), getDateIssued());
        cv.put(MessageFields.DATE_UPDATED.getColumnName(), getDateUpdated());
        cv.put(MessageFields.DATE_RECEIVED.getColumnName(), getDateReceived());
        cv.put(MessageFields.PRIORITY.getColumnName(), getPriority());
        cv.put(MessageFields.COLOR_FLAG.getColumnName(), getColorFlag());
        cv.put(MessageFields.COLOR_CODE.getColumnName(), getColorCode());
        cv.put(MessageFields.LENGTH.getColumnName(), getLength());
        cv.put(MessageFields.ENTRY_ID.getColumnName(), getEntryId());
        cv.put(MessageFields.IS_MSG_MOVING.getColumnName(), getIsMsgMoving());
        cv.put(MessageFields.IS_MSG_SENT.getColumnName(), getIsMsgSent());
        cv.put(MessageFields.ORIGINAL_MSG_ID.getColumnName(), getOriginalMsgId());
        cv.put(MessageFields.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), getIsAttachmentInfoDownloaded());
        cv.put(MessageFields.AVATAR_LETTERS.getColumnName(), getAvatarLettersForSave());
        cv.put(MessageFields.AVATAR_COLOR.getColumnName(), getAvatarColor());
        cv.put(MessageFields.FROM_DISPLAY_TEXT.getColumnName(), getFromDisplayTextForSave());
        cv.put(MessageFields.SUBJECT_DISPLAY_TEXT.getColumnName(), getSubjectDisplayText());
        cv.put(MessageFields.DISPLAY_EMAIL.getColumnName(), getDisplayEmail());
        cv.put(MessageFields.IS_FULL_LOADED.getColumnName(), getIsFullLoaded());
        cv.put(MessageFields.ORIGINAL_DRAFT_ID.getColumnName(), getOriginalDraftSession());
        cv.put(MessageFields.DRAFT.getColumnName(), getDraft());
        cv.put(MessageFields.SEND_ACTION_TYPE.getColumnName(), getSendActionType());
        cv.put(MessageFields.IS_REQUEST_RECEIPT.getColumnName(), getIsRequestReceipt());
        cv.put(MessageFields.DISP_NOTIFICATION_TO.getColumnName(), getDispNotificationTo());
        cv.put(MessageFields.ALIAS.getColumnName(), getAlias());
        cv.put(MessageFields.FROM_NAME_LOWER_CASE.getColumnName(), getFromNameLowerCase());
        cv.put(MessageFields.FROM_EMAIL_LOWER_CASE.getColumnName(), getFromEmailLowerCase());
        cv.put(MessageFields.TO_EMAIL_LOWER_CASE.getColumnName(), getToEmailLowerCase());
        cv.put(MessageFields.CC_LOWER_CASE.getColumnName(), getCCLowerCase());
        cv.put(MessageFields.BCC_LOWER_CASE.getColumnName(), getBCCLowerCase());
        cv.put(MessageFields.SUBJECT_LOWER_CASE.getColumnName(), getSubjectLowerCase());
        cv.put(MessageFields.IS_IGNORE_ORIGINAL.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        cv.put(MessageFields.ORIGINAL_ACCOUNT.getColumnName(), getOriginalAccount());
        cv.put(MessageFields.DRAFT_MESSAGE_BASE_ID.getColumnName(), getDraftMessageBaseId());

        cv.put(MessageFields.IS_MSG_ACTIVE.getColumnName(), getIsMsgActive());

        cv.put(MessageFields.CLIENT_MESSAGE_ID.getColumnName(), getClientMessageId());
        cv.put(MessageFields.IS_SNOOZED.getColumnName(), getIsSnoozed());
        cv.put(MessageFields.DATE_SNOOZED.getColumnName(), getDateSnoozed());
        cv.put(MessageFields.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), getIsRequestDeliveryReceipt());

        return cv;
    }

    /**
     * Writes the full column set with IS_MSG_ACTIVE forced to MSG_ACTIVE; the isMsgActive field is
     * neither read nor updated.
     */
    public ContentValues convertObjectToContentValuesAsActiveMessage() {
        ContentValues contentValues = converObjectToContentValues();

        contentValues.put(MessageFields.IS_MSG_ACTIVE.getColumnName(), MSG_ACTIVE);

        return contentValues;
    }

    public int getIsMsgActive() {
        return isMsgActive;
    }

    public void setIsMsgActive(int isMsgActive) {
        this.isMsgActive = isMsgActive;
    }

    public String getOriginalText() {
        return OriginalText;
    }

    public void setOriginalText(String originalText) {
        OriginalText = originalText;
    }

    public String getOriginalHTML() {
        return OriginalHTML;
    }

    public void setOriginalHTML(String originalHTML) {
        OriginalHTML = originalHTML;
    }

    public String getDraftHTML() {
        return DraftHTML;
    }

    public void setDraftHTML(String draftHTML) {
        DraftHTML = draftHTML;
    }

    public boolean getIsIgnoreOriginal() {
        return IsIgnoreOriginal;
    }

    public void setIsIgnoreOriginal(boolean ignoreOriginal) {
        IsIgnoreOriginal = ignoreOriginal;
    }

    public String getOriginalAccount() {
        return OriginalAccount;
    }

    public void setOriginalAccount(String originalAccount) {
        OriginalAccount = originalAccount;
    }


    /**
     * Built from MessageId and MemberId with Objects.hash, which accepts a null MessageId.
     */
    @Override
    public int hashCode() {
        return Objects.hash(MessageId, MemberId);
    }

    public void setOriginalAccountToken(String originalAccountToken) {
        OriginalAccountToken = originalAccountToken;
    }

    public String getClientMessageId() {
        return !TextUtils.isEmpty(clientMessageId) ? clientMessageId : "";
    }

    public void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    /**
     * Returns mFolderName, the value joined from the folder table, not the separate folderName
     * field.
     */
    public String getFolderName() {
        return mFolderName;
    }

    /**
     * Has no setter; only the cursor constructor, the long constructor and deserialize set it.
     */
    public String getAccountEmail() {
        return mAccountEmail;
    }

    public boolean getIsSnoozed() {
        return isSnoozed;
    }

    public void setSnoozed(boolean snoozed) {
        isSnoozed = snoozed;
    }

    public long getDateSnoozed() {
        return dateSnoozed;
    }

    public void setDateSnoozed(long dateSnoozed) {
        this.dateSnoozed = dateSnoozed;
    }

    // Makes the quoted-text toggle first navigate to "auto-scale-off://" and then switch the view after a short delay.
    public void initBodyHtml() {
        // The replace needs an exact match of the whole script, including its spacing and arrow
        // characters; a body holding any other form is left unchanged. The replacement text no
        // longer contains the original script, so calling this again changes nothing. getBodyHTML
        // must be non-null.
        setBodyHTML(getBodyHTML().replace(
                "function m2wHideShowOriginal1() {  var container = document.getElementById(\"m2w_original_1\");var button = document.getElementById(\"m2w_show_orig1\"); if (container.className == \"m2whide\"){container.className = \"m2wshow\" ; button.innerHTML =\"▾ Hide quoted text\";}else{container.className = \"m2whide\" ; button.innerHTML =\"▸ Show quoted text\";}}",
                "function m2wHideShowOriginal1() {  window.location.href = \"auto-scale-off://\";  setTimeout(function() { var container = document.getElementById(\"m2w_original_1\");var button = document.getElementById(\"m2w_show_orig1\"); if (container.className == \"m2whide\"){container.className = \"m2wshow\" ; button.innerHTML =\"▾ Hide quoted text\";}else{container.className = \"m2whide\" ; button.innerHTML =\"▸ Show quoted text\";}}, 50);}"));
    }

    public boolean isMessageChecked() {
        return m_nIsMessageChecked;
    }

    public void setIsMessageChecked(boolean m_nIsMessageChecked) {
        this.m_nIsMessageChecked = m_nIsMessageChecked;
    }

    public String getFolderType() {
        return m_strFolderType;
    }

    public void setFolderType(String a_strFolderType) {
        m_strFolderType = a_strFolderType;
    }

    public boolean isUpdate() {
        return m_bIsUpdate;
    }

    public void setUpdate(boolean m_bIsUpdate) {
        this.m_bIsUpdate = m_bIsUpdate;
    }

    /**
     * Builds the full JSON by adding body text, body HTML, draft, draft HTML and original text and
     * HTML to the payload from serializeWithoutBigFields. Keys are MessageFields column names, not
     * the Gson names, so this form and the Gson form cannot be read in place of each other. A
     * JSONException at either stage yields "", never a partial object.
     */
    @Override
    public String serialize() {
        JSONObject jsonObject = serializeWithoutBigFields();

        if (jsonObject != null) {
            try {
                jsonObject.put(MessageFields.BODY_TEXT.getColumnName(), getBodyText());
                jsonObject.put(MessageFields.BODY_HTML.getColumnName(), getBodyHTML());
                jsonObject.put(MessageFields.DRAFT.getColumnName(), getDraft());
                jsonObject.put(MessageFields.DRAFT_HTML.getColumnName(), getDraftHTML());
                jsonObject.put(MessageFields.ORIGINAL_TEXT.getColumnName(), getOriginalText());
                jsonObject.put(MessageFields.ORIGINAL_HTML.getColumnName(), getOriginalHTML());
            } catch (JSONException je) {
                je.printStackTrace();
                jsonObject = null;
            }
        }
        // Parsing "" fails in deserialize and leaves the target unchanged, so a failed serialize
        // makes clone return a message holding only default fields.
        return jsonObject != null ? JSONObjectInstrumentation.toString(jsonObject) : "";
    }

    /**
     * Collects the smaller fields under their column names, plus the three extra keys. org.json's
     * put removes the key when the value is null, so null fields such as an unset mFolderName or
     * mAvatarUri are absent from the result. DisplayEmail, SearchString, the lowercase copies,
     * snooze state, isMsgActive, the attachment lists and the in-memory flags are left out
     * entirely. Returns null on JSONException.
     */
    public JSONObject serializeWithoutBigFields() {
        JSONObject localPayload = new JSONObject();
        try {
            // LOCAL_ID is included here even though no ContentValues builder writes it, so a clone
            // keeps the row id of the original.
            localPayload.put(MessageFields.LOCAL_ID.getColumnName(), getLocalId());
            localPayload.put(MessageFields.MESSAGE_ID.getColumnName(), getMessageId());
            localPayload.put(MessageFields.MEMBER_ID.getColumnName(), getMemberId());
            localPayload.put(MessageFields.MSG_FOLDER_ID.getColumnName(), getMsgFolderId());
            localPayload.put(MessageFields.LINK.getColumnName(), getLink());
            localPayload.put(MessageFields.SUMMARY.getColumnName(), getSummary());
            localPayload.put(MessageFields.CONTENT.getColumnName(), getContent());
            localPayload.put(MessageFields.FROM_NAME.getColumnName(), getFromName());
            localPayload.put(MessageFields.FROM_EMAIL.getColumnName(), getFromEmail());
            localPayload.put(MessageFields.TO_EMAIL.getColumnName(), getToEmail());
            localPayload.put(MessageFields.CC.getColumnName(), getCC());
            localPayload.put(MessageFields.BCC.getColumnName(), getBCC());
            localPayload.put(MessageFields.SUBJECT.getColumnName(), getSubject());
            localPayload.put(MessageFields.PART_BODY_TEXT.getColumnName(), getPartBodyText());
            localPayload.put(MessageFields.IS_READ.getColumnName(), getIsRead());
            localPayload.put(MessageFields.IS_REPLIED.getColumnName(), getIsReplied());
            localPayload.put(MessageFields.IS_FORWARDED.getColumnName(), getIsForwarded());
            localPayload.put(MessageFields.IS_FOLLOWUPED.getColumnName(), getIsFollowuped());
            localPayload.put(MessageFields.IS_FLAGGED.getColumnName(), getIsFlagged());
            localPayload.put(MessageFields.IS_CONTENT_LOADED.getColumnName(), getIsContentLoaded());
            localPayload.put(MessageFields.HAS_ATTACHMENT.getColumnName(), getHasAttachment());
            localPayload.put(MessageFields.DATE_ISSUED.getColumnName(), getDateIssued());
            localPayload.put(MessageFields.DATE_UPDATED.getColumnName(), getDateUpdated());
            localPayload.put(MessageFields.DATE_RECEIVED.getColumnName(), getDateReceived());
            localPayload.put(MessageFields.PRIORITY.getColumnName(), getPriority());
            localPayload.put(MessageFields.COLOR_FLAG.getColumnName(), getColorFlag());
            localPayload.put(MessageFields.COLOR_CODE.getColumnName(), getColorCode());
            localPayload.put(MessageFields.LENGTH.getColumnName(), getLength());
            localPayload.put(MessageFields.ENTRY_ID.getColumnName(), getEntryId());
            localPayload.put(MessageFields.IS_MSG_MOVING.getColumnName(), getIsMsgMoving());
            localPayload.put(MessageFields.IS_MSG_SENT.getColumnName(), getIsMsgSent());
            localPayload.put(MessageFields.ORIGINAL_MSG_ID.getColumnName(), getOriginalMsgId());
            localPayload.put(MessageFields.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName(), getIsAttachmentInfoDownloaded());
            localPayload.put(MessageFields.AVATAR_LETTERS.getColumnName(), getAvatarLettersForSave());
            localPayload.put(MessageFields.AVATAR_COLOR.getColumnName(), getAvatarColor());
            localPayload.put(MessageFields.FROM_DISPLAY_TEXT.getColumnName(), getFromDisplayTextForSave());
            localPayload.put(MessageFields.SUBJECT_DISPLAY_TEXT.getColumnName(), getSubjectDisplayText());
            localPayload.put(MessageFields.IS_FULL_LOADED.getColumnName(), getIsFullLoaded());
            localPayload.put(MessageFields.ORIGINAL_DRAFT_ID.getColumnName(), getOriginalDraftSession());
            localPayload.put(MessageFields.SEND_ACTION_TYPE.getColumnName(), getSendActionType());
            localPayload.put(MessageFields.IS_REQUEST_RECEIPT.getColumnName(), getIsRequestReceipt());
            localPayload.put(MessageFields.DISP_NOTIFICATION_TO.getColumnName(), getDispNotificationTo());
            localPayload.put(MessageFields.ALIAS.getColumnName(), getAlias());
            localPayload.put(MessageFields.IS_IGNORE_ORIGINAL.getColumnName(), getIsIgnoreOriginal());
            localPayload.put(MessageFields.ORIGINAL_ACCOUNT.getColumnName(), getOriginalAccount());
            localPayload.put(MessageFields.DRAFT_MESSAGE_BASE_ID.getColumnName(), getDraftMessageBaseId());
            localPayload.put(FOLDER_NAME, mFolderName);
            localPayload.put(ACCOUNT_EMAIL, mAccountEmail);
            localPayload.put(AVATAR_URI, mAvatarUri);
            localPayload.put(MessageFields.CLIENT_MESSAGE_ID.getColumnName(), getClientMessageId());
            localPayload.put(MessageFields.IS_REQUEST_DELIVERY_RECEIPT.getColumnName(), getIsRequestDeliveryReceipt());
        } catch (JSONException je) {
            je.printStackTrace();
            localPayload = null;
        }
        return localPayload;
    }

    /**
     * Restores fields from JSON written by serialize, in the same order. If the text does not
     * parse, the stack trace is printed and nothing changes. Most keys are read with getString,
     * getLong and similar calls, which throw on a missing key. The catch then ends the restore,
     * leaving earlier fields set and later ones as they were. For example, JSON written while
     * mFolderName was null lacks folderName, so the account email, avatar URI, client id and
     * delivery flag are not restored.
     */
    @Override
    public void deserialize(String objectAsJson) {
        JSONTokener tokener = new JSONTokener(objectAsJson);
        JSONObject localPayload = null;
        try {
            localPayload = new JSONObject(tokener);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // Logs the whole input text at verbose level, bodies included when present.
        Logger.logVerbose("deserialize", "deserialize " + objectAsJson);
        if (localPayload != null) {
            try {
                setLocalId(localPayload.getLong(MessageFields.LOCAL_ID.getColumnName()));
                setMessageId(localPayload.getString(MessageFields.MESSAGE_ID.getColumnName()));
                setMemberId(localPayload.getLong(MessageFields.MEMBER_ID.getColumnName()));
                setMsgFolderId(localPayload.getString(MessageFields.MSG_FOLDER_ID.getColumnName()));
                setLink(localPayload.getString(MessageFields.LINK.getColumnName()));
                setSummary(localPayload.getString(MessageFields.SUMMARY.getColumnName()));
                setContent(localPayload.getString(MessageFields.CONTENT.getColumnName()));
                // Going through the setters rebuilds the lowercase copies from the restored text,
                // so those copies come back without being stored in the JSON.
                setFromName(localPayload.getString(MessageFields.FROM_NAME.getColumnName()));
                setFromEmail(localPayload.getString(MessageFields.FROM_EMAIL.getColumnName()));
                setToEmail(localPayload.getString(MessageFields.TO_EMAIL.getColumnName()));
                setCC(localPayload.getString(MessageFields.CC.getColumnName()));
                setBCC(localPayload.getString(MessageFields.BCC.getColumnName()));
                setSubject(localPayload.getString(MessageFields.SUBJECT.getColumnName()));
                // BODY_TEXT is the first key that only the full serialize writes. Feeding in JSON
                // made by serializeWithoutBigFields alone therefore stops here, after the header
                // fields are set.
                setBodyText(localPayload.getString(MessageFields.BODY_TEXT.getColumnName()));
                setBodyHTML(localPayload.getString(MessageFields.BODY_HTML.getColumnName()));
                // Guarded with has(): the snippet, avatar letters, send action type, draft base id
                // and avatar URI. A missing one leaves the current value instead of ending the
                // restore.
                if (localPayload.has(MessageFields.PART_BODY_TEXT.getColumnName())) setPartBodyText(localPayload.getString(MessageFields.PART_BODY_TEXT.getColumnName()));
                setIsRead(localPayload.getBoolean(MessageFields.IS_READ.getColumnName()));
                setIsReplied(localPayload.getBoolean(MessageFields.IS_REPLIED.getColumnName()));
                setIsForwarded(localPayload.getBoolean(MessageFields.IS_FORWARDED.getColumnName()));
                setIsFollowuped(localPayload.getBoolean(MessageFields.IS_FOLLOWUPED.getColumnName()));
                setIsFlagged(localPayload.getBoolean(MessageFields.IS_FLAGGED.getColumnName()));
                setIsContentLoaded(localPayload.getInt(MessageFields.IS_CONTENT_LOADED.getColumnName()));
                setHasAttachment(localPayload.getBoolean(MessageFields.HAS_ATTACHMENT.getColumnName()));
                setDateIssued(localPayload.getLong(MessageFields.DATE_ISSUED.getColumnName()));
                setDateUpdated(localPayload.getLong(MessageFields.DATE_UPDATED.getColumnName()));
                setDateReceived(localPayload.getLong(MessageFields.DATE_RECEIVED.getColumnName()));
                setPriority(localPayload.getLong(MessageFields.PRIORITY.getColumnName()));
                setColorFlag(localPayload.getString(MessageFields.COLOR_FLAG.getColumnName()));
                setColorCode(localPayload.getString(MessageFields.COLOR_CODE.getColumnName()));
                setLength(localPayload.getLong(MessageFields.LENGTH.getColumnName()));
                setEntryId(localPayload.getLong(MessageFields.ENTRY_ID.getColumnName()));
                setIsMsgMoving(localPayload.getBoolean(MessageFields.IS_MSG_MOVING.getColumnName()));
                setIsMsgSent(localPayload.getBoolean(MessageFields.IS_MSG_SENT.getColumnName()));
                setOriginalMsgId(localPayload.getString(MessageFields.ORIGINAL_MSG_ID.getColumnName()));
                setIsAttachmentInfoDownloaded(localPayload.getBoolean(MessageFields.IS_ATTACHMENT_INFO_DOWNLOADED.getColumnName()));
                Field avatarLetters = MessageFields.AVATAR_LETTERS;
                if (localPayload.has(avatarLetters.getColumnName()))
                    setAvatarLetters(localPayload.getString(avatarLetters.getColumnName()));
                // setAvatarColor boxes the int read here, so the field gets the stored color, or
                // -1 if it was never set.
                setAvatarColor(localPayload.getInt(MessageFields.AVATAR_COLOR.getColumnName()));
                setFromDisplayText(localPayload.getString(MessageFields.FROM_DISPLAY_TEXT.getColumnName()));
                setSubjectDisplayText(localPayload.getString(MessageFields.SUBJECT_DISPLAY_TEXT.getColumnName()));
                setIsFullLoaded(localPayload.getBoolean(MessageFields.IS_FULL_LOADED.getColumnName()));
                setOriginalDraftSession(localPayload.getString(MessageFields.ORIGINAL_DRAFT_ID.getColumnName()));
                setDraft(localPayload.getString(MessageFields.DRAFT.getColumnName()));
                if (localPayload.has(MessageFields.SEND_ACTION_TYPE.getColumnName()))
                    setSendActionType(localPayload.getString(MessageFields.SEND_ACTION_TYPE.getColumnName()));
                setIsRequestReceipt(localPayload.getBoolean(MessageFields.IS_REQUEST_RECEIPT.getColumnName()));
                setDispNotificationTo(localPayload.getString(MessageFields.DISP_NOTIFICATION_TO.getColumnName()));
                setAlias(localPayload.getLong(MessageFields.ALIAS.getColumnName()));
                setDraftHTML(localPayload.getString(MessageFields.DRAFT_HTML.getColumnName()));
                setOriginalText(localPayload.getString(MessageFields.ORIGINAL_TEXT.getColumnName()));
                setOriginalHTML(localPayload.getString(MessageFields.ORIGINAL_HTML.getColumnName()));
                setIsIgnoreOriginal(localPayload.getBoolean(MessageFields.IS_IGNORE_ORIGINAL.getColumnName()));
                setOriginalAccount(localPayload.getString(MessageFields.ORIGINAL_ACCOUNT.getColumnName()));
                Field draftMessageId = MessageFields.DRAFT_MESSAGE_BASE_ID;
                if (localPayload.has(draftMessageId.getColumnName())) {
                    setDraftMessageBaseId(localPayload.getString(draftMessageId.getColumnName()));
                }
                setFolderName(localPayload.getString(FOLDER_NAME));
                // Assigned directly because there is no setter for the account email.
                mAccountEmail = localPayload.getString(ACCOUNT_EMAIL);
                if (localPayload.has(AVATAR_URI)) {
                    mAvatarUri = localPayload.getString(AVATAR_URI);
                }
                setClientMessageId(localPayload.getString(MessageFields.CLIENT_MESSAGE_ID.getColumnName()));
                setIsRequestDeliveryReceipt(localPayload.getBoolean(MessageFields.IS_REQUEST_DELIVERY_RECEIPT.getColumnName()));
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    public String getDraftMessageBaseId() {
        return mDraftMessageBaseId;
    }

    public void setDraftMessageBaseId(String draftMessageBaseId) {
        mDraftMessageBaseId = draftMessageBaseId;
    }

    /**
     * Copies through serialize and deserialize instead of Object.clone, so the copy shares no
     * attachment list with the original. Fields outside the JSON form, listed for
     * serializeWithoutBigFields, come back at their defaults. CloneNotSupportedException is
     * declared but not thrown by this body.
     */
    @Override
    public Message clone() throws CloneNotSupportedException {
        Message copy = null;
        String json = serialize();
        copy = new Message();
        copy.deserialize(json);
        return copy;
    }

    /**
     * Two messages are equal when both server ids are non-null and match ignoring case; MemberId
     * and every other field are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return result;
        }
        // obj must be a Message or null; any other type throws ClassCastException at this cast.
        Message msg = (Message) obj;
        if ((msg.getMessageId() != null) && (this.getMessageId() != null) && (msg.getMessageId().equalsIgnoreCase(this.getMessageId()))) {
            result = true;
        }
        return result;
    }

    /**
     * Stored only under the AVATAR_URI JSON key; no database column holds it.
     */
    public String getAvatarUri() {
        return mAvatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        mAvatarUri = avatarUri;
    }
}
