/*
 * Summarizes a message sync reply: count, total, the last sync id and time, plus text fields for
 * the sync-only, has-details, entities-count and id keys. Gson fills it from JSON, and the getters
 * and setters pass values through unchanged.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Messages {

	/**
	 * A boxed Long, unlike the primitive total, so it stays null when "Count" is absent.
	 */
	@Expose
	@SerializedName("Count")
	private Long count;


	@Expose
	@SerializedName("messages_Id")
	private String messagesId;


	@Expose
	@SerializedName("LastSyncId")
	private String lastSyncId;


	@Expose
	@SerializedName("LastSyncTime")
	private long lastSyncTime;


	@Expose
	@SerializedName("SyncOnly")
	private String syncOnly;


	@Expose
	@SerializedName("HasDetails")
	private String hasDetails;


	/**
	 * Primitive, so a missing "Total" reads as 0.
	 */
	@Expose
	@SerializedName("Total")
	private long total;


	@Expose
	@SerializedName("EntitiesCount")
	private String entitiesCount;


	/**
	 * Unboxes count, so it throws NullPointerException while count is still null; the reply must
	 * have carried "Count", or setCount must be called first.
	 */
	public long getCount() {
		return count;
	}


	public void setCount(long l) {
		this.count = l;
	}


	public String getSyncOnly() {
		return syncOnly;
	}


	public void setSyncOnly(String string) {
		this.syncOnly = string;
	}


	public String getHasDetails() {
		return hasDetails;
	}


	public void setHasDetails(String hasDetails) {
		this.hasDetails = hasDetails;
	}


	public String getMessagesId() {
		return messagesId;
	}


	public long getTotal() {
		return total;
	}


	public void setMessagesId(String messagesId) {
		this.messagesId = messagesId;
	}


	public void setTotal(long l) {
		this.total = l;
	}


	public String getLastSyncId() {
		return lastSyncId;
	}


	public long getLastSyncTime() {
		return lastSyncTime;
	}


	public String getEntitiesCount() {
		return entitiesCount;
	}


	public void setLastSyncId(String lastSyncId) {
		this.lastSyncId = lastSyncId;
	}


	public void setLastSyncTime(long l) {
		this.lastSyncTime = l;
	}


	public void setEntitiesCount(String entitiesCount) {
		this.entitiesCount = entitiesCount;
	}
}
