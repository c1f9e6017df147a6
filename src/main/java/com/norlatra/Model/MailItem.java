/*
 * Holds one mail item in three forms: Gson fills and writes the exposed fields under their JSON
 * keys, the constructors set them directly, and toContentValues turns them into a database row
 * keyed by fixed column names. localId and ownerAccount are transient, so Gson skips them. localId
 * is set only by the fourteen-argument constructor, and ownerAccount by that constructor or
 * setOwnerAccount; both reach storage only through toContentValues.
 */
package com.norlatra.Model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailItem {
	
	/**
	 * -1 until the fourteen-argument constructor sets it; it is written as "_id" only when
	 * toContentValues is asked to include the id.
	 */
	private transient long localId = -1;
	@Expose
	@SerializedName("issued")
	private long issued = -1;
	@Expose
	@SerializedName("updated")
	private long updated = -1;
	/**
	 * Read from and written to the "mw:size" JSON key; -1 stays when that key is absent from
	 * parsed JSON or the no-argument constructor is used.
	 */
	@Expose
	@SerializedName("mw:size")
	private long size = -1;
	
	private transient String ownerAccount = null;
	
	@Expose
	@SerializedName("title")
	private String title;
	
	@Expose
	@SerializedName("link")
	private String link;
	
	@Expose
	@SerializedName("id")
	private String itemId;
	
	@Expose
	@SerializedName("summary")
	private String summary;
	
	@Expose
	@SerializedName("content")
	private String content;
	
	@Expose
	@SerializedName("mw:folder")
	private String folder;
	
	@Expose
	@SerializedName("mw:type")
	private String mimeType;
	
	@Expose
	@SerializedName("mw:folderid")
	private String folderId;
	
	@Expose
	@SerializedName("mw:fileid")
	private String fileId;
	
	public MailItem() {
	}
	
	public String getContent() {
		return content;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFolder() {
		return folder;
	}

	public String getFolderId() {
		return folderId;
	}

	/**
	 * Get the item id
	 * @return Item id
	 */
	public String getItemId() {
		return itemId;
	}

	public long getIssued() {
		return issued;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Get the local id
	 * @return Local id
	 */
	public long getLocalId() {
		return localId;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getSize() {
		return size;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public long getUpdated() {
		return updated;
	}

	/**
	 * Get the owner account
	 * @return Owner account
	 */
	public String getOwnerAccount() {
		return ownerAccount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setIssued(long issued) {
		this.issued = issued;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Every column is put even when its value is null, so an update with these values overwrites
	 * all of them with NULL where fields are unset. Pass true only when the row's _id should come
	 * from localId: localId 42 gives _id 42, and an unset localId gives -1.
	 */
	public ContentValues toContentValues(boolean isIncludeId) {
		ContentValues values = new ContentValues();

		if (isIncludeId) {
			values.put("_id",
					Long.valueOf(getLocalId()));
		}

		values.put("TITLE", getTitle());
		values.put("LINK", getLink());
		// itemId goes to the ID_LINK column, not to a column named after the id.
		values.put("ID_LINK", getItemId());
		values.put("SUMMARY", getSummary());
		values.put("CONTENT", getContent());
		values.put("ISSUED",
				Long.valueOf(getIssued()));
		values.put("UPDATED",
				Long.valueOf(getUpdated()));
		values.put("SIZE", Long.valueOf(getSize()));
		values.put("FOLDER", getFolder());
		values.put("MIME_TYPE", getMimeType());
		values.put("FOLDER_ID", getFolderId());
		values.put("FILE_ID", getFileId());
		values.put("OWNER_ACCOUNT", getOwnerAccount());

		return values;
	}
	
	public MailItem(long localId, String title, String link, String itemId,
			String summery, String content, long issued, long updated,
			long size, String folder, String mimeType, String folderId,
			String fileId, String ownerAccount) {
		// Delegates the twelve shared fields first, then sets the two transient ones that the
		// shorter constructor leaves at -1 and null.
		this(title, link, itemId, summery, content, issued,
				updated, size, folder, mimeType, folderId, fileId);
		this.localId = localId;
		this.ownerAccount = ownerAccount;
	}

	/**
	 * link, itemId, summary and updated have no setters, so outside Gson this constructor and the
	 * longer one are the only way to set them.
	 */
	public MailItem(String title, String link, String itemId, String summery,
			String content, long issued, long updated, long size,
			String folder, String mimeType, String folderId, String fileId) {

		this.title = title;
		this.link = link;
		this.itemId = itemId;
		this.summary = summery;
		this.content = content;
		this.issued = issued;
		this.updated = updated;
		this.size = size;
		this.folder = folder;
		this.mimeType = mimeType;
		this.folderId = folderId;
		this.fileId = fileId;
	}

}
