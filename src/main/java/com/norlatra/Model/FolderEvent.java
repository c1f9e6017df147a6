package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfFolder;

/**
 * One event on a folder, holding its counts, name and parent. Its Gson keys are FolderID, EventId,
 * MessageCount, NewMessageCount, parentId, FolderName, Updated and clientId.
 */
public class FolderEvent extends SerializableRecord {

	private transient long localId = -1;
	@Expose
	@SerializedName("FolderID")
	private String folderId = "";
	@Expose
	@SerializedName("EventId")
	private long eventId = -1;
	@Expose
	@SerializedName("MessageCount")
	private long messageCount = -1;
	
	@Expose
	@SerializedName("NewMessageCount")
	private long newMessageCount = -1;
	
	@Expose
	@SerializedName("parentId")
	private String parentId = "";

	@Expose
	@SerializedName("FolderName")
	private String folderName = "";

	@Expose
	@SerializedName("Updated")
	private long updatedTime = -1;

	private transient long memberId = -1;
	
	/**
	 * Stays null unless set from a constructor or setClientId. The constructor that takes a
	 * localId never sets it.
	 */
	@Expose
	@SerializedName("clientId")
	private String clientId = null;
	
	/**
	 * localId and updatedTime are not set here and stay -1.
	 */
	public FolderEvent(long memberId, String folderId, long eventId, long messageCount, long newMessageCount, String parentId, String folderName, String clientId) {
		this.folderId = folderId;
		this.eventId = eventId;
		this.messageCount = messageCount;
		this.newMessageCount = newMessageCount;
		this.parentId = parentId;
		this.folderName = folderName;
		this.clientId = clientId;
		this.memberId = memberId;
	}

	/**
	 * Returns the client id 
	 * @return Returns the client id
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * Returns the event id
	 * @return Returns the event id
	 */
	public long getEventId() {
		return eventId;
	}

	/**
	 * Returns the updated time
	 * @return Returns the updated time
	 */
	public long getUpdatedTime() {
		return updatedTime;
	}

	/**
	 * Returns the folder id
	 * @return Returns the folder id
	 */
	public String getFolderId() {
		return folderId;
	}

	@Override
	public void deserialize(String src) {
	}

	@Override
	public String serialize() {
		return null;
	}

	public FolderEvent(long localId, long memberId, String folderId, long eventId, long messageCount, long newMessageCount, String parentId, String folderName, long updatedTime) {
		this.localId = localId;
		this.folderId = folderId;
		this.eventId = eventId;
		this.messageCount = messageCount;
		this.newMessageCount = newMessageCount;
		this.parentId = parentId;
		this.folderName = folderName;
		this.updatedTime = updatedTime;
		this.memberId = memberId;
	}
	
	/**
	 * event.getFolder() is called once per field, so it must not return null. A null parent id is
	 * stored as "", so this path never leaves parentId null.
	 */
	public FolderEvent(EventOfFolder event, long memberId) {
		this.localId = event.getId();
		this.folderId = event.getFolderId();
		this.eventId = event.getEventId();
		this.messageCount = event.getFolder().getMsgCount();
		this.newMessageCount = event.getFolder().getNewMsgCount();
		this.folderName = event.getFolder().getName();
		this.updatedTime = event.getUpdated();
		this.memberId = memberId;
		this.clientId = event.getClientId();
		this.parentId = event.getFolder().getParentId() != null ? event.getFolder().getParentId() : "";
	}

	/**
	 * Returns the local id
	 * @return Local id
	 */
	public long getLocalId() {
		return localId;
	}

	@Override
	public boolean equals(Object o) {
		FolderEvent other = ((FolderEvent) o);
		return (other.getFolderId().equals(getFolderId()) && (other
				.getEventId() == getEventId()) && other.getFolderName().equals(
				getFolderName()));
	}
	
	public long getMessageCount() {
		return messageCount;
	}

	public String getFolderName() {
		return folderName;
	}

	public long getMemberId() {
		return memberId;
	}

	public long getNewMessageCount() {
		return newMessageCount;
	}
	
	public String getParentId() {
		return parentId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Set MemberId
	 * @param memberId New member id
	 */
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	
	@Override
	public String toString() {
		return "\nm_nEventId -> " + eventId + " m_strFolderName -> "
				+ folderName + " m_strFolderId -> " + folderId
				+ " m_nNewMessageCount -> " + newMessageCount;
	}
}
