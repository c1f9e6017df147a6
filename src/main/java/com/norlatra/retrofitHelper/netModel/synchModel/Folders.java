/*
 * Summarizes a folder sync reply: count, total, new message count, the last sync id and time, and
 * some extra fields held as text. Each field maps to a JSON key through Gson and is reached by a
 * plain getter and setter.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Folders {
	/**
	 * The numeric fields are primitive longs, so a key missing from the JSON reads as 0 rather
	 * than null.
	 */
	@Expose
	@SerializedName("Count")
	private long count;

	@Expose
	@SerializedName("Total")
	private long total;

	@Expose
	@SerializedName("NewMsgCount")
	private long newMsgCount;

	/**
	 * RequestFolders has matching LastSyncId and LastSyncTime keys, but there the time is a
	 * String, so any conversion between the two is up to the caller.
	 */
	@Expose
	@SerializedName("LastSyncId")
	private String lastSyncId;

	@Expose
	@SerializedName("LastSyncTime")
	private long lastSyncTime;

	@Expose
	@SerializedName("folders_Id")
	private String foldersId;

	@Expose
	@SerializedName("EntitiesCount")
	private String entitiesCount;

	@Expose
	@SerializedName("SyncOnly")
	private String syncOnly;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(long newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getLastSyncId() {
		return lastSyncId;
	}

	public void setLastSyncId(String lastSyncId) {
		this.lastSyncId = lastSyncId;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getFoldersId() {
		return foldersId;
	}

	public void setFoldersId(String foldersId) {
		this.foldersId = foldersId;
	}

	public String getEntitiesCount() {
		return entitiesCount;
	}

	public void setEntitiesCount(String entitiesCount) {
		this.entitiesCount = entitiesCount;
	}

	public String getSyncOnly() {
		return syncOnly;
	}

	public void setSyncOnly(String syncOnly) {
		this.syncOnly = syncOnly;
	}
}
