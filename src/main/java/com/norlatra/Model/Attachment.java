/*
 * Holds one attachment record and converts it between forms. A database cursor row and
 * ContentValues are both keyed by AttachmentFields columns, serialize and deserialize use a JSON
 * string with the same column names, and Gson reads and writes the Expose/SerializedName fields
 * under the server's key names. Transient fields stay out of Gson and carry local-only data such
 * as paths, checksum, timestamps and the upload and download states. Instances are built from a
 * cursor row, from explicit values, from another Attachment or from a FileEntry. equals matches on
 * the server id when both sides have one, or on the local id.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.items.FileEntry;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.AttachmentFields;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class Attachment extends SerializableRecord {
    /**
     * Values for m_nAttachmentType. isOrigAttachment and isM2WDriveAttachment test against the
     * first two, and the FileEntry constructor always sets the second.
     */
    public static final int TYPE_ATTACHMENT_ORIGINAL = 1;
    public static final int TYPE_ATTACHMENT_M2WDRIVE = 2;
    public static final int TYPE_ATTACHMENT_FOR_UPLOADING = 3;
    /**
     * One set of state codes shared by m_nAttachmentUploadingState and
     * m_nAttachmentDownloadingState. Both fields start at UNKNOWN until a constructor or setter
     * assigns them.
     */
    public static final int ATTACHMENT_STATE_UNKNOWN = -1;
    public static final int ATTACHMENT_STATE_NOT_DOWNLOADED = 0;
    public static final int ATTACHMENT_STATE_IS_DOWNLOADING = 1;
    public static final int ATTACHMENT_STATE_DOWNLOADED = 2;
    public static final int ATTACHMENT_STATE_NOT_UPLOADED = 3;
    public static final int ATTACHMENT_STATE_IS_UPLOADING = 4;
    public static final int ATTACHMENT_STATE_UPLOADED = 5;
    public static final int ATTACHMENT_STATE_ERROR_WHILE_UPLOADING = 6;
    public static final int ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING = 7;
    public static final int ATTACHMENT_STATE_IN_QUEUE = 8;
    public static final int ATTACHMENT_STATE_FETCHING_INFO = 9;
    public static final int ATTACHMENT_STATE_UPLOADING_NOT_STARTED = 9;
    /**
     * Stays -1 unless a constructor or setLocalId assigns it. The cursor constructor reads it from
     * the row id column, and the FileEntry constructor uses the current time in milliseconds.
     * equals falls back to it, and serialize writes it under the row id key, but
     * converObjectToContentValues leaves it out.
     */
    private transient long m_nLocalId = -1;
    /**
     * Fields marked Expose carry their SerializedName key for Gson. Gson skips the transient
     * fields by default, so only the server-facing values travel that way.
     */
    @Expose
    @SerializedName("AttachmentID")
    private String m_strServerId = "";
    /**
     * Read only by Gson and the accessors. No constructor, converObjectToContentValues or
     * serialize touches it, so it keeps "" unless Gson or setFileId fills it.
     */
    @Expose
    @SerializedName("FileID")
    private String mFileId = "";
    private transient String m_strMessageId = "";
    private transient String m_strLocalFileName = "";
    private transient String m_strLocalURIPath = "";
    @Expose
    @SerializedName("FileName")
    private String m_strOriginalFileName = "";
    @Expose
    @SerializedName("Size")
    private long m_nSize = 0;
    @Expose
    @SerializedName("ContentType")
    private String m_strMimeType = "";
    private transient String m_strExtension = "";
    private transient String m_strMD5 = "";
    @Expose
    @SerializedName("DownloadURL")
    private String m_strLink = "";
    @Expose
    @SerializedName("ThumbURL")
    private String m_strThumbnailUrl = "";
    /**
     * Both timestamps default to -1 and are stored as given, with no unit conversion in this
     * class.
     */
    private transient long m_nIssued = -1;
    private transient long m_nUpdated = -1;
    private transient int m_nAttachmentNumber = 0;
    private transient int m_nAttachmentUploadingState = ATTACHMENT_STATE_UNKNOWN;
    private transient int m_nAttachmentDownloadingState = ATTACHMENT_STATE_UNKNOWN;
    /**
     * One of the TYPE_ATTACHMENT_* constants.
     */
    private transient int m_nAttachmentType = -1;
    private transient long m_nMemberId = -1;
    @Expose
    @SerializedName("OriginalAccount")
    private String m_strOriginalAccount = "";
    /**
     * Like mFileId, this is carried only by Gson and its accessors. It is not copied by the copy
     * constructor and not written to ContentValues or to serialize output.
     */
    @Expose
    @SerializedName("OriginalAccountToken")
    private String m_strOriginalAccountToken = "";

    /**
     * Constructor
     *
     * @param cursor query result row
     */
    public Attachment(Cursor cursor) {

        m_nLocalId = cursor.getLong(AttachmentFields.rowId.getOrdinal());
        // Only the server id and the message id are lowercased here, and every other string is
        // kept exactly as stored.
        m_strServerId = cursor.getString(AttachmentFields.serverId.getOrdinal()).toLowerCase();
        m_strMessageId = cursor.getString(AttachmentFields.messageId.getOrdinal()).toLowerCase();
        m_strLocalFileName = cursor.getString(AttachmentFields.localFileName.getOrdinal());
        m_strLocalURIPath = cursor.getString(AttachmentFields.localUriPath.getOrdinal());
        m_strOriginalFileName = cursor.getString(AttachmentFields.originalFileName.getOrdinal());
        m_nSize = cursor.getLong(AttachmentFields.size.getOrdinal());
         m_strMimeType = cursor.getString(AttachmentFields.mimeType.getOrdinal());
        m_strExtension = cursor.getString(AttachmentFields.extension.getOrdinal());
        m_strMD5 = cursor.getString(AttachmentFields.md5.getOrdinal());
        m_strLink = cursor.getString(AttachmentFields.link.getOrdinal());
        m_strThumbnailUrl = cursor.getString(AttachmentFields.thumbnailUrl.getOrdinal());
        m_nIssued = cursor.getLong(AttachmentFields.issued.getOrdinal());
        m_nUpdated = cursor.getLong(AttachmentFields.updated.getOrdinal());
        m_nAttachmentNumber = cursor.getInt(AttachmentFields.attachmentNumber.getOrdinal());
        m_nAttachmentUploadingState = cursor.getInt(AttachmentFields.attUploadingState.getOrdinal());
        m_nAttachmentDownloadingState = cursor.getInt(AttachmentFields.attDownloadingState.getOrdinal());
        m_nAttachmentType = cursor.getInt(AttachmentFields.attachmentType.getOrdinal());
        m_nMemberId = cursor.getLong(AttachmentFields.memberId.getOrdinal());
        m_strOriginalAccount = cursor.getString(AttachmentFields.originalAccount.getOrdinal());
    }

    /**
     * Assigns every argument as given, with no lowercasing and no size adjustment, unlike the
     * cursor and FileEntry constructors. mFileId and m_strOriginalAccountToken keep their empty
     * defaults.
     */
    public Attachment(
            long m_nLocalId,
            String m_strServerId,
            String m_strMessageId,
            String m_strLocalFileName,
            String m_strLocalURIPath,
            String m_strOriginalFileName,
            long m_nSize,
            String m_strMimeType,
            String m_strExtension,
            String m_strMD5,
            String m_strLink,
            String m_strThumbnailUrl,
            long m_nIssued,
            long m_nUpdated,
            int m_nAttachmentNumber,
            int m_nAttachmentUploadingState,
            int m_nAttachmentDownloadingState,
            int m_nAttachmentType,
            long m_nMemberId,
            String m_strOriginalAccount
    ) {
        this.m_nLocalId = m_nLocalId;
        this.m_strServerId = m_strServerId;
        this.m_strMessageId = m_strMessageId;
        this.m_strLocalFileName = m_strLocalFileName;
        this.m_strLocalURIPath = m_strLocalURIPath;
        this.m_strOriginalFileName = m_strOriginalFileName;
        this.m_nSize = m_nSize;
        this.m_strMimeType = m_strMimeType;
        this.m_strExtension = m_strExtension;
        this.m_strMD5 = m_strMD5;
        this.m_strLink = m_strLink;
        this.m_strThumbnailUrl = m_strThumbnailUrl;
        this.m_nIssued = m_nIssued;
        this.m_nUpdated = m_nUpdated;
        this.m_nAttachmentNumber = m_nAttachmentNumber;
        this.m_nAttachmentUploadingState = m_nAttachmentUploadingState;
        this.m_nAttachmentDownloadingState = m_nAttachmentDownloadingState;
        this.m_nAttachmentType = m_nAttachmentType;
        this.m_nMemberId = m_nMemberId;
        this.m_strOriginalAccount = m_strOriginalAccount;
    }

    /**
     * Constructor
     *
     * @param srcAttachment another attachment to copy
     */
    public Attachment(Attachment srcAttachment) {
        m_nLocalId = srcAttachment.getLocalId();
        m_strServerId = srcAttachment.getServerId();
        m_strMessageId = srcAttachment.getMessageId();
        m_strLocalFileName = srcAttachment.getLocalFileName();
        m_strLocalURIPath = srcAttachment.getLocalURIPath();
        m_strOriginalFileName = srcAttachment.getOriginalFileName();
        m_nSize = srcAttachment.getSize();
        m_strMimeType = srcAttachment.getMimeType();
        m_strExtension = srcAttachment.getExtension();
        m_strMD5 = srcAttachment.getMD5();
        m_strLink = srcAttachment.getLink();
        m_strThumbnailUrl = srcAttachment.getThumbnailUrl();
        m_nIssued = srcAttachment.getIssued();
        m_nUpdated = srcAttachment.getUpdated();
        m_nAttachmentNumber = srcAttachment.getAttachmentNumber();
        m_nAttachmentUploadingState = srcAttachment.getAttachmentUploadingState();
        m_nAttachmentDownloadingState = srcAttachment.getAttachmentDownloadingState();
        m_nAttachmentType = srcAttachment.getAttachmentType();
        m_nMemberId = srcAttachment.getMemberId();
        m_strOriginalAccount = srcAttachment.getOriginalAccount();
    }

    /**
     * Leaves every field at its initializer value: empty strings, -1 ids and timestamps, UNKNOWN
     * states and size 0.
     */
    public Attachment() {
    }

    public boolean isOrigAttachment() {
        return getAttachmentType() == TYPE_ATTACHMENT_ORIGINAL;
    }

    public boolean isM2WDriveAttachment() {
        return getAttachmentType() == TYPE_ATTACHMENT_M2WDRIVE;
    }

    /**
     * Creates an M2W drive attachment from a file entry.
     */
    public Attachment(
            Context context,
            long nAccountID,
            String active_user,
            FileEntry fileEntry
    ) {
        // Marks the entry as drive type and not yet downloaded, leaving the upload state at
        // UNKNOWN.
        m_nAttachmentType = TYPE_ATTACHMENT_M2WDRIVE;
        m_nAttachmentDownloadingState = ATTACHMENT_STATE_NOT_DOWNLOADED;
        // The local id is a millisecond timestamp, so two attachments built within the same
        // millisecond get the same local id and compare equal in equals.
        m_nLocalId = AppUtils.getCurrentTimeMillis();
        m_strServerId = fileEntry.getFileId();
        m_strOriginalFileName =  fileEntry.getTitle();
        // The entry's summary becomes the thumbnail URL and its content becomes the download link.
        m_strThumbnailUrl = fileEntry.getSummary();
        m_strLink = fileEntry.getContent();
        m_nSize =  fileEntry.getSize();
        // Raises any size below 1 to 1. For example, 0 or -5 becomes 1, while 2048 stays 2048.
        if (getSize() < 1) {
            setSize(1);
        }
        // Extension and MIME type are both derived from the original file name, so they must be
        // computed after that name is assigned.
        m_strExtension = FileUtils.getFileExtension(getOriginalFileName());
        m_strMimeType = FileUtils.getMimeTypeFromFileName(getOriginalFileName());
        m_nMemberId = nAccountID;
        m_strOriginalAccount = active_user;
    }

    /**
     * Transform Object Fields to ContentValues
     */
    public ContentValues converObjectToContentValues() {
        // Builds the insert/update map from the getters, so a stored size of 0 is written as 1.
        // The local id, file id and account token are not included.
        ContentValues values = new ContentValues();
        values.put(AttachmentFields.serverId.getColumnName(), getServerId());
        values.put(AttachmentFields.messageId.getColumnName(), getMessageId());
        values.put(AttachmentFields.localFileName.getColumnName(), getLocalFileName());
        values.put(AttachmentFields.localUriPath.getColumnName(), getLocalURIPath());
        values.put(AttachmentFields.originalFileName.getColumnName(), getOriginalFileName());
        values.put(AttachmentFields.size.getColumnName(), getSize());
        // A null MIME type is stored as "", and any other value is lowercased, for example
        // "Image/PNG" becomes "image/png". The extension is lowercased the same way but without a
        // null check.
        if (getMimeType() != null)
            values.put(AttachmentFields.mimeType.getColumnName(), getMimeType().toLowerCase());
        else
            values.put(AttachmentFields.mimeType.getColumnName(), "");
        values.put(AttachmentFields.extension.getColumnName(), getExtension().toLowerCase());
        values.put(AttachmentFields.md5.getColumnName(), getMD5());
        values.put(AttachmentFields.link.getColumnName(), getLink());
        values.put(AttachmentFields.thumbnailUrl.getColumnName(), getThumbnailUrl());
        values.put(AttachmentFields.issued.getColumnName(), getIssued());
        values.put(AttachmentFields.updated.getColumnName(), getUpdated());
        values.put(AttachmentFields.attachmentNumber.getColumnName(), getAttachmentNumber());
        values.put(AttachmentFields.attDownloadingState.getColumnName(), getAttachmentDownloadingState());
        values.put(AttachmentFields.attUploadingState.getColumnName(), getAttachmentUploadingState());
        values.put(AttachmentFields.attachmentType.getColumnName(), getAttachmentType());
        values.put(AttachmentFields.memberId.getColumnName(), getMemberId());
        values.put(AttachmentFields.originalAccount.getColumnName(), getOriginalAccount());
        return values;
    }

    public String getServerId() {
        return m_strServerId;
    }

    public void setServerId(String m_strAttachmentID) {
        this.m_strServerId = m_strAttachmentID;
    }

    public String getLocalFileName() {
        return m_strLocalFileName;
    }

    public void setLocalFileName(String strLocalFileName) {
        this.m_strLocalFileName = strLocalFileName;
    }

    public String getLocalURIPath() {
        return m_strLocalURIPath;
    }

    public void setLocalURIPath(String uriPath) {
        this.m_strLocalURIPath = uriPath;
    }

    public String getOriginalFileName() {
        return m_strOriginalFileName;
    }

    public void setOriginalFileName(String strFileName) {
        this.m_strOriginalFileName = strFileName;
    }

    public String getLink() {
        return m_strLink;
    }

    public void setLink(String strAttachmentURL) {
        this.m_strLink = strAttachmentURL;
    }

    public long getSize() {
        // Reports a stored 0 as 1 and returns every other value unchanged, negatives included.
        // Every caller that goes through this getter, including serialize, the copy constructor
        // and converObjectToContentValues, sees 1 instead of 0.
        return m_nSize == 0 ? 1 : m_nSize;
    }

    public void setSize(long nFileSize) {
        this.m_nSize = nFileSize;
    }

    public String getMD5() {
        return m_strMD5;
    }

    public void setMD5(String strCheckSum) {
        this.m_strMD5 = strCheckSum;
    }

    public String getMimeType() {
        return m_strMimeType;
    }

    public void setMimeType(String strMIMETypes) {
        this.m_strMimeType = strMIMETypes;
    }

    public String getExtension() {
        return m_strExtension;
    }

    public void setExtension(String strExtension) {
        this.m_strExtension = strExtension;
    }

    public long getIssued() {
        return m_nIssued;
    }

    public void setIssued(long issued) {
        this.m_nIssued = issued;
    }

    public long getUpdated() {
        return m_nUpdated;
    }

    public void setUpdated(long updated) {
        this.m_nUpdated = updated;
    }

    public int getAttachmentNumber() {
        return m_nAttachmentNumber;
    }

    public void setAttachmentNumber(int attachmentNumber) {
        this.m_nAttachmentNumber = attachmentNumber;
    }

    public long getMemberId() {
        return m_nMemberId;
    }

    public void setMemberId(long memberId) {
        this.m_nMemberId = memberId;
    }

    public String getOriginalAccount() {
        return m_strOriginalAccount;
    }

    public void setOriginalAccount(String originalAccount) {
        this.m_strOriginalAccount = originalAccount;
    }

    public int getAttachmentType() {
        return m_nAttachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.m_nAttachmentType = attachmentType;
    }

    public int getAttachmentDownloadingState() {
        return m_nAttachmentDownloadingState;
    }

    public void setAttachmentDownloadingState(int m_nAttachmentDownloadingState) {
        this.m_nAttachmentDownloadingState = m_nAttachmentDownloadingState;
    }

    public int getAttachmentUploadingState() {
        return m_nAttachmentUploadingState;
    }

    public String getThumbnailUrl() {
        return m_strThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.m_strThumbnailUrl = thumbnailUrl;
    }

    public void setAttachmentUploadingState(int nAttachmentUploadingState) {
        this.m_nAttachmentUploadingState = nAttachmentUploadingState;
    }

    public long getLocalId() {
        return m_nLocalId;
    }

    public void setLocalId(long m_nLocalId) {
        this.m_nLocalId = m_nLocalId;
    }

    public String getMessageId() {
        return m_strMessageId;
    }

    public void setMessageId(String m_strMessageId) {
        this.m_strMessageId = m_strMessageId;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public String getOriginalAccountToken() {
        return m_strOriginalAccountToken;
    }

    public void setOriginalAccountToken(String m_strOriginalAccountToken) {
        this.m_strOriginalAccountToken = m_strOriginalAccountToken;
    }

    /**
     * serialize the current object to Json.
     */
    @Override
    public String serialize() {
        // Writes the same columns as converObjectToContentValues plus the local id. Here MIME type
        // and extension are not lowercased and null MIME types are not turned into "". mFileId and
        // the account token are left out.
        JSONObject jsonAttachment = new JSONObject();
        try {
            jsonAttachment.put(AttachmentFields.rowId.getColumnName(), getLocalId());
            jsonAttachment.put(AttachmentFields.serverId.getColumnName(), getServerId());
            jsonAttachment.put(AttachmentFields.messageId.getColumnName(), getMessageId());
            jsonAttachment.put(AttachmentFields.localFileName.getColumnName(), getLocalFileName());
            jsonAttachment.put(AttachmentFields.localUriPath.getColumnName(), getLocalURIPath());
            jsonAttachment.put(AttachmentFields.originalFileName.getColumnName(), getOriginalFileName());
            jsonAttachment.put(AttachmentFields.size.getColumnName(), getSize());
            jsonAttachment.put(AttachmentFields.mimeType.getColumnName(), getMimeType());
            jsonAttachment.put(AttachmentFields.extension.getColumnName(), getExtension());
            jsonAttachment.put(AttachmentFields.md5.getColumnName(), getMD5());
            jsonAttachment.put(AttachmentFields.link.getColumnName(), getLink());
            jsonAttachment.put(AttachmentFields.thumbnailUrl.getColumnName(), getThumbnailUrl());
            jsonAttachment.put(AttachmentFields.issued.getColumnName(), getIssued());
            jsonAttachment.put(AttachmentFields.updated.getColumnName(), getUpdated());
            jsonAttachment.put(AttachmentFields.attachmentNumber.getColumnName(), getAttachmentNumber());
            jsonAttachment.put(AttachmentFields.attDownloadingState.getColumnName(), getAttachmentDownloadingState());
            jsonAttachment.put(AttachmentFields.attUploadingState.getColumnName(), getAttachmentUploadingState());
            jsonAttachment.put(AttachmentFields.attachmentType.getColumnName(), getAttachmentType());
            jsonAttachment.put(AttachmentFields.memberId.getColumnName(), getMemberId());
            jsonAttachment.put(AttachmentFields.originalAccount.getColumnName(), getOriginalAccount());
        } catch (JSONException e) {
            // Any put failure discards the whole object, so the result is either complete or
            // empty.
            e.printStackTrace();
            jsonAttachment = null;
        }
        // Returns "" on failure, and deserialize of "" fails to parse and leaves the object
        // unchanged.
        return jsonAttachment != null ? JSONObjectInstrumentation.toString(jsonAttachment) : "";
    }

    /**
     * Restore the current object from Json.
     */
    @Override
    public void deserialize(String serializedString) {
        // If parsing fails, no field changes. A text key that serialize left out, because its value
        // was null, restores as null. If a number key is missing or has the wrong type, every
        // setter before it has already applied and every later field keeps its old value.
        JSONTokener tokener = new JSONTokener(serializedString);
        // deserialize reads back the keys serialize writes, using the same AttachmentFields column
        // names, so both methods must change together.
        JSONObject jsonAttachment = null;
        try {
            jsonAttachment = new JSONObject(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonAttachment = null;
        }
        if (jsonAttachment != null) {
            try {
                // The required numeric keys use getLong/getInt, which throw when a key is missing.
                // Text keys use optString, which never throws.
                setLocalId(jsonAttachment.getLong(AttachmentFields.rowId.getColumnName()));
                setServerId(jsonAttachment.optString(AttachmentFields.serverId.getColumnName(), null));
                setMessageId(jsonAttachment.optString(AttachmentFields.messageId.getColumnName(), null));
                setLocalFileName(jsonAttachment.optString(AttachmentFields.localFileName.getColumnName(), null));
                setLocalURIPath(jsonAttachment.optString(AttachmentFields.localUriPath.getColumnName(), null));
                setOriginalFileName(jsonAttachment.optString(AttachmentFields.originalFileName.getColumnName(), null));
                // The value read here may already be 1 in place of an original 0, because
                // serialize wrote the size through getSize.
                setSize(jsonAttachment.getLong(AttachmentFields.size.getColumnName()));
                setExtension(jsonAttachment.optString(AttachmentFields.extension.getColumnName(), null));
                setMD5(jsonAttachment.optString(AttachmentFields.md5.getColumnName(), null));
                setLink(jsonAttachment.optString(AttachmentFields.link.getColumnName(), null));
                setThumbnailUrl(jsonAttachment.optString(AttachmentFields.thumbnailUrl.getColumnName(), null));
                setIssued(jsonAttachment.getLong(AttachmentFields.issued.getColumnName()));
                setUpdated(jsonAttachment.getLong(AttachmentFields.updated.getColumnName()));
                setAttachmentNumber(jsonAttachment.getInt(AttachmentFields.attachmentNumber.getColumnName()));
                setAttachmentDownloadingState(jsonAttachment.getInt(AttachmentFields.attDownloadingState.getColumnName()));
                setAttachmentUploadingState(jsonAttachment.getInt(AttachmentFields.attUploadingState.getColumnName()));
                // The type is restored as any int, with no check that it is one of the
                // TYPE_ATTACHMENT_* values.
                setAttachmentType(jsonAttachment.getInt(AttachmentFields.attachmentType.getColumnName()));
                setMemberId(jsonAttachment.getLong(AttachmentFields.memberId.getColumnName()));
                setOriginalAccount(jsonAttachment.optString(AttachmentFields.originalAccount.getColumnName(), null));
                // The MIME type is applied last, so it is the first field left unchanged by a
                // failure in any earlier numeric key.
                setMimeType(jsonAttachment.optString(AttachmentFields.mimeType.getColumnName(), null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean equals(Object o) {
        Attachment other = (Attachment) o;
        boolean isEqualAttachments = false;
        // Server ids are compared only when both are non-empty. For example, "abc" against ""
        // skips this test and leaves the result to the local id.
        if (!TextUtils.isEmpty(getServerId()) && !TextUtils.isEmpty(other.getServerId()))
            isEqualAttachments = TextUtils.equals(getServerId(), other.getServerId());

        // The local id check is ORed in, so differing server ids still count as equal when the
        // local ids match. For example, two attachments built with the default constructor both
        // have local id -1 and compare equal.
        isEqualAttachments = isEqualAttachments || getLocalId() == other.getLocalId();
        return isEqualAttachments;
    }

}
