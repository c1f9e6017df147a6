/*
 * Describes one folder as the server sends it: its ids, name, message counts, update stamp, parent
 * link and IMAP type. Every field is a String bound to its JSON key by Gson, with a plain getter
 * and setter and no checks, so any parsing of counts or ids into numbers is left to the caller.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderEntity {
	/**
	 * "Id" and "FolderID" are kept as separate fields, and nothing here ties one to the other.
	 */
	@Expose
	@SerializedName("Id")
	private String id;

	@Expose
	@SerializedName("EventId")
	private String eventId;

	@Expose
	@SerializedName("FolderName")
	private String folderName;

	/**
	 * Counts arrive as text, so an absent key leaves null rather than zero.
	 */
	@Expose
	@SerializedName("MessageCount")
	private String messageCount;

	@Expose
	@SerializedName("NewMessageCount")
	private String newMessageCount;

	/**
	 * The update stamp is held as text, unlike the long LastSyncTime values in Folders and
	 * Messages.
	 */
	@Expose
	@SerializedName("Updated")
	private String updated;

	@Expose
	@SerializedName("FolderID")
	private String folderID;

	/**
	 * Stored as given; this class does not check that the parent id names any known folder.
	 */
	@Expose
	@SerializedName("ParentFolderID")
	private String parentFolderID;

	@Expose
	@SerializedName("ClientFolderID")
	private String clientFolderID;

	@Expose
	@SerializedName("ImapTypeId")
	private String imapTypeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public String getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(String newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getFolderID() {
		return folderID;
	}

	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}

	public String getParentFolderID() {
		return parentFolderID;
	}

	public void setParentFolderID(String parentFolderID) {
		this.parentFolderID = parentFolderID;
	}

	public String getClientFolderID() {
		return clientFolderID;
	}

	public void setClientFolderID(String clientFolderID) {
		this.clientFolderID = clientFolderID;
	}

	public String getImapTypeId() {
		return imapTypeId;
	}

	public void setImapTypeId(String imapTypeId) {
		this.imapTypeId = imapTypeId;
	}
}
