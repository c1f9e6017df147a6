/*
 * Builds a message sync request from the last sync id and time, plus the list of MessageEvent
 * items sent under "MessageEntities".
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestMessages {
	@Expose
	@SerializedName("LastSyncId")
	private String lastSyncId;

	/**
	 * Held as text here, unlike the long LastSyncTime in Messages.
	 */
	@Expose
	@SerializedName("LastSyncTime")
	private String lastSyncTime;

	/**
	 * Begins as an empty list, so with no events the body holds an empty array. Passing null to
	 * setMessageEntities instead drops the key under Gson's default handling of nulls.
	 */
	@Expose
	@SerializedName("MessageEntities")
	private List<MessageEvent> messageEntities = new ArrayList<MessageEvent>();

	public String getLastSyncId() {
		return lastSyncId;
	}

	public String getLastSyncTime() {
		return lastSyncTime;

	}

	public List<MessageEvent> getMessageEntities() {
		return messageEntities;
	}

	public void setMessageEntities(List<MessageEvent> messageEntities) {
		this.messageEntities = messageEntities;
	}

	public void setLastSyncId(String lastSyncId) {
		this.lastSyncId = lastSyncId;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

}
