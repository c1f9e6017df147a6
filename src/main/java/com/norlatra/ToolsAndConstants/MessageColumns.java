package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Columns of the MESSAGES table. Each ordinal is the column's position in the table as
 * MessagesTable creates it ("_id" first), so it is also its index in a cursor over getColumns().
 * IS_SNOOZED, DATE_SNOOZED and DRAFT_MESSAGE_BASE_ID follow IS_REQUEST_DELIVERY_RECEIPT at the end.
 */
public class MessageColumns
{
    public static final Field LOCAL_ID = new Field(0, "_id");
    public static final Field MESSAGE_ID = new Field(1, "MESSAGE_ID");
    public static final Field MEMBER_ID = new Field(2, "MEMBER_ID");
    public static final Field MSG_FOLDER_ID = new Field(3, "MSG_FOLDER_ID");
    public static final Field LINK = new Field(4, "LINK");
    public static final Field SUMMARY = new Field(5, "SUMMARY");
    public static final Field CONTENT = new Field(6, "CONTENT");
    public static final Field FROM_NAME = new Field(7, "FROM_NAME");
    public static final Field FROM_EMAIL = new Field(8, "FROM_EMAIL");
    public static final Field TO_EMAIL = new Field(9, "TO_EMAIL");
    public static final Field CC = new Field(10, "CC");
    public static final Field BCC = new Field(11, "BCC");
    public static final Field SUBJECT = new Field(12, "SUBJECT");
    public static final Field BODY_TEXT = new Field(13, "BODY_TEXT");
    public static final Field BODY_HTML = new Field(14, "BODY_HTML");
    public static final Field PART_BODY_TEXT = new Field(15, "PART_BODY_TEXT");
    public static final Field IS_READ = new Field(16, "IS_READ");
    public static final Field IS_REPLIED = new Field(17, "IS_REPLIED");
    public static final Field IS_FORWARDED = new Field(18, "IS_FORWARDED");
    public static final Field IS_FOLLOWUPED = new Field(19, "IS_FOLLOWUPED");
    public static final Field IS_FLAGGED = new Field(20, "IS_FLAGGED");
    public static final Field IS_CONTENT_LOADED = new Field(21, "IS_CONTENT_LOADED");
    public static final Field HAS_ATTACHMENT = new Field(22, "HAS_ATTACHMENT");
    public static final Field DATE_ISSUED = new Field(23, "DATE_ISSUED");
    public static final Field DATE_UPDATED = new Field(24, "DATE_UPDATED");
    public static final Field DATE_RECEIVED = new Field(25, "DATE_RECEIVED");
    public static final Field PRIORITY = new Field(26, "PRIORITY");
    public static final Field COLOR_FLAG = new Field(27, "COLOR_FLAG");
    public static final Field COLOR_CODE = new Field(28, "COLOR_CODE");
    public static final Field LENGTH = new Field(29, "LENGTH");
    public static final Field ENTRY_ID = new Field(30, "ENTRY_ID");
    public static final Field IS_MSG_MOVING = new Field(31, "IS_MSG_MOVING");
    public static final Field IS_MSG_SENT = new Field(32, "IS_MSG_SENT");
    public static final Field ORIGINAL_MSG_ID = new Field(33, "ORIGINAL_MSG_ID");
    public static final Field IS_ATTACHMENT_INFO_DOWNLOADED = new Field(34, "IS_ATTACHMENT_INFO_DOWNLOADED");
    public static final Field AVATAR_LETTERS = new Field(35, "AVATAR_LETTERS");
    public static final Field AVATAR_COLOR = new Field(36, "AVATAR_COLOR");
    public static final Field AVATAR_ICON_BITMAP = new Field(37, "AVATAR_ICON_BITMAP");
    public static final Field FROM_DISPLAY_TEXT = new Field(38, "FROM_DISPLAY_TEXT");
    public static final Field SUBJECT_DISPLAY_TEXT = new Field(39, "SUBJECT_DISPLAY_TEXT");
    public static final Field READABLE_DISPLAY_DATE = new Field(40, "READABLE_DISPLAY_DATE");
    public static final Field DISPLAY_EMAIL = new Field(41, "DISPLAY_EMAIL");
    public static final Field TYPE_FACE_FROM_DISPLAY_TEXT = new Field(42, "TYPE_FACE_FROM_DISPLAY_TEXT");
    public static final Field SUBJECT_TEXT_COLOR = new Field(43, "SUBJECT_TEXT_COLOR");
    public static final Field COLORED_FLAG_STAR = new Field(44, "COLORED_FLAG_STAR");
    public static final Field LABEL_CRCIVCOLOR = new Field(45, "LABEL_CRCIVCOLOR");
    public static final Field LABEL_CRCIVDRAWABLE = new Field(46, "LABEL_CRCIVDRAWABLE");
    public static final Field THREE_DOTS_DRAWABLE = new Field(47, "THREE_DOTS_DRAWABLE");
    public static final Field FORWARD_REPLY_STATUS_DRAWABLE = new Field(48, "FORWARD_REPLY_STATUS_DRAWABLE");
    public static final Field RECEIVE_DATE_TEXT_COLOR = new Field(49, "RECEIVE_DATE_TEXT_COLOR");
    public static final Field IS_FULL_LOADED = new Field(50, "IS_FULL_LOADED");
    public static final Field ORIGINAL_DRAFT_ID = new Field(51, "ORIGINAL_DRAFT_ID");
    public static final Field DRAFT = new Field(52, "DRAFT");
    public static final Field SEND_ACTION_TYPE = new Field(53, "SEND_ACTION_TYPE");
    public static final Field IS_REQUEST_RECEIPT = new Field(54, "IS_REQUEST_RECEIPT");
    public static final Field DISP_NOTIFICATION_TO = new Field(55, "DISP_NOTIFICATION_TO");
    public static final Field ALIAS = new Field(56, "ALIAS");
    public static final Field SUBJECT_LOWER_CASE = new Field(57, "SUBJECT_LOWER_CASE");
    public static final Field BODY_TEXT_LOWER_CASE = new Field(58, "BODY_TEXT_LOWER_CASE");
    public static final Field FROM_NAME_LOWER_CASE = new Field(59, "FROM_NAME_LOWER_CASE");
    public static final Field FROM_EMAIL_LOWER_CASE = new Field(60, "FROM_EMAIL_LOWER_CASE");
    public static final Field TO_EMAIL_LOWER_CASE = new Field(61, "TO_EMAIL_LOWER_CASE");
    public static final Field CC_LOWER_CASE = new Field(62, "CC_LOWER_CASE");
    public static final Field BCC_LOWER_CASE = new Field(63, "BCC_LOWER_CASE");
    public static final Field DRAFT_HTML = new Field(64, "DRAFT_HTML");
    public static final Field ORIGINAL_TEXT = new Field(65, "ORIGINAL_TEXT");
    public static final Field ORIGINAL_HTML = new Field(66, "ORIGINAL_HTML");
    public static final Field IS_IGNORE_ORIGINAL = new Field(67, "IS_IGNORE_ORIGINAL");
    public static final Field IS_MSG_ACTIVE = new Field(68, "IS_MSG_ACTIVE");
    public static final Field ORIGINAL_ACCOUNT = new Field(69, "ORIGINAL_ACCOUNT");
    public static final Field ACCOUNT_EMAIL = new Field(70, "ACCOUNT_EMAIL");
    public static final Field CLIENT_MESSAGE_ID = new Field(71, "CLIENT_MESSAGE_ID");
    public static final Field SYNC_STATE = new Field(72, "SYNC_STATE");
    public static final Field SYNC_TIME = new Field(73, "SYNC_TIME");
    public static final Field IS_REQUEST_DELIVERY_RECEIPT = new Field(74, "IS_REQUEST_DELIVERY_RECEIPT");
    public static final Field IS_SNOOZED = new Field(75, "IS_SNOOZED");
    public static final Field DATE_SNOOZED = new Field(76, "DATE_SNOOZED");
    public static final Field DRAFT_MESSAGE_BASE_ID = new Field(77, "DRAFT_MESSAGE_BASE_ID");

    /**
     * Other names the code uses for the columns above; each is the same Field object.
     * IS_MSG_ACTIVE (1 for a message shown in its folder, 0 once the folder is deactivated) is
     * also read as isActive, IS_ACTIVE, VISIBLE and IS_SYNCED. A message
     * deleted on the server is marked like a message on its way out of the folder (IS_MSG_MOVING),
     * which the lists leave out. SORT_DATE is the snooze date lists sort by. The search columns are
     * the lower-case copies of the searched fields, except SEARCH_TO_NAME, which searches the
     * recipient list as stored (names with addresses).
     */
    public static final Field id = LOCAL_ID;
    public static final Field messageId = MESSAGE_ID;
    public static final Field memberId = MEMBER_ID;
    public static final Field FOLDER_ID = MSG_FOLDER_ID;
    public static final Field folderId = MSG_FOLDER_ID;
    public static final Field senderEmail = FROM_EMAIL;
    public static final Field sender = FROM_EMAIL;
    public static final Field recipient = TO_EMAIL;
    public static final Field bodyText = BODY_TEXT;
    public static final Field bodyHtml = BODY_HTML;
    public static final Field html = BODY_HTML;
    public static final Field isRead = IS_READ;
    public static final Field isReplied = IS_REPLIED;
    public static final Field IS_ANSWERED = IS_REPLIED;
    public static final Field isForwarded = IS_FORWARDED;
    public static final Field isFlagged = IS_FLAGGED;
    public static final Field isContentLoaded = IS_CONTENT_LOADED;
    public static final Field dateReceived = DATE_RECEIVED;
    public static final Field receivedDate = DATE_RECEIVED;
    public static final Field colorFlag = COLOR_FLAG;
    public static final Field DRAFT_SESSION = ORIGINAL_DRAFT_ID;
    public static final Field draft = DRAFT;
    public static final Field draftHtml = DRAFT_HTML;
    public static final Field originalText = ORIGINAL_TEXT;
    public static final Field originalHtml = ORIGINAL_HTML;
    public static final Field isIgnoreOriginal = IS_IGNORE_ORIGINAL;
    public static final Field SEARCH_SUBJECT = SUBJECT_LOWER_CASE;
    public static final Field SEARCH_FROM_NAME = FROM_NAME_LOWER_CASE;
    public static final Field SEARCH_FROM_EMAIL = FROM_EMAIL_LOWER_CASE;
    public static final Field SEARCH_TO_NAME = TO_EMAIL;
    public static final Field SEARCH_TO_EMAIL = TO_EMAIL_LOWER_CASE;
    public static final Field SEARCH_CC = CC_LOWER_CASE;
    public static final Field isActive = IS_MSG_ACTIVE;
    public static final Field IS_ACTIVE = IS_MSG_ACTIVE;
    public static final Field VISIBLE = IS_MSG_ACTIVE;
    public static final Field IS_SYNCED = IS_MSG_ACTIVE;
    public static final Field IS_DELETED = IS_MSG_MOVING;
    public static final Field accountEmail = ACCOUNT_EMAIL;
    public static final Field syncState = SYNC_STATE;
    public static final Field syncTime = SYNC_TIME;
    public static final Field IS_UNSNOOZED = IS_SNOOZED;
    public static final Field SORT_DATE = DATE_SNOOZED;

    private static final List<Field> COLUMNS;

    static {
        List<Field> columns = new ArrayList<>();
        columns.add(LOCAL_ID);
        columns.add(MESSAGE_ID);
        columns.add(MEMBER_ID);
        columns.add(MSG_FOLDER_ID);
        columns.add(LINK);
        columns.add(SUMMARY);
        columns.add(CONTENT);
        columns.add(FROM_NAME);
        columns.add(FROM_EMAIL);
        columns.add(TO_EMAIL);
        columns.add(CC);
        columns.add(BCC);
        columns.add(SUBJECT);
        columns.add(BODY_TEXT);
        columns.add(BODY_HTML);
        columns.add(PART_BODY_TEXT);
        columns.add(IS_READ);
        columns.add(IS_REPLIED);
        columns.add(IS_FORWARDED);
        columns.add(IS_FOLLOWUPED);
        columns.add(IS_FLAGGED);
        columns.add(IS_CONTENT_LOADED);
        columns.add(HAS_ATTACHMENT);
        columns.add(DATE_ISSUED);
        columns.add(DATE_UPDATED);
        columns.add(DATE_RECEIVED);
        columns.add(PRIORITY);
        columns.add(COLOR_FLAG);
        columns.add(COLOR_CODE);
        columns.add(LENGTH);
        columns.add(ENTRY_ID);
        columns.add(IS_MSG_MOVING);
        columns.add(IS_MSG_SENT);
        columns.add(ORIGINAL_MSG_ID);
        columns.add(IS_ATTACHMENT_INFO_DOWNLOADED);
        columns.add(AVATAR_LETTERS);
        columns.add(AVATAR_COLOR);
        columns.add(AVATAR_ICON_BITMAP);
        columns.add(FROM_DISPLAY_TEXT);
        columns.add(SUBJECT_DISPLAY_TEXT);
        columns.add(READABLE_DISPLAY_DATE);
        columns.add(DISPLAY_EMAIL);
        columns.add(TYPE_FACE_FROM_DISPLAY_TEXT);
        columns.add(SUBJECT_TEXT_COLOR);
        columns.add(COLORED_FLAG_STAR);
        columns.add(LABEL_CRCIVCOLOR);
        columns.add(LABEL_CRCIVDRAWABLE);
        columns.add(THREE_DOTS_DRAWABLE);
        columns.add(FORWARD_REPLY_STATUS_DRAWABLE);
        columns.add(RECEIVE_DATE_TEXT_COLOR);
        columns.add(IS_FULL_LOADED);
        columns.add(ORIGINAL_DRAFT_ID);
        columns.add(DRAFT);
        columns.add(SEND_ACTION_TYPE);
        columns.add(IS_REQUEST_RECEIPT);
        columns.add(DISP_NOTIFICATION_TO);
        columns.add(ALIAS);
        columns.add(SUBJECT_LOWER_CASE);
        columns.add(BODY_TEXT_LOWER_CASE);
        columns.add(FROM_NAME_LOWER_CASE);
        columns.add(FROM_EMAIL_LOWER_CASE);
        columns.add(TO_EMAIL_LOWER_CASE);
        columns.add(CC_LOWER_CASE);
        columns.add(BCC_LOWER_CASE);
        columns.add(DRAFT_HTML);
        columns.add(ORIGINAL_TEXT);
        columns.add(ORIGINAL_HTML);
        columns.add(IS_IGNORE_ORIGINAL);
        columns.add(IS_MSG_ACTIVE);
        columns.add(ORIGINAL_ACCOUNT);
        columns.add(ACCOUNT_EMAIL);
        columns.add(CLIENT_MESSAGE_ID);
        columns.add(SYNC_STATE);
        columns.add(SYNC_TIME);
        columns.add(IS_REQUEST_DELIVERY_RECEIPT);
        columns.add(IS_SNOOZED);
        columns.add(DATE_SNOOZED);
        columns.add(DRAFT_MESSAGE_BASE_ID);
        COLUMNS = Collections.unmodifiableList(columns);
    }

    /**
     * Every column of the table once, in ordinal order.
     */
    public static List<Field> getColumns() {
        return COLUMNS;
    }
}
