/*
 * Builds a folder sync request from the last sync id and time the client holds, plus a list of
 * FolderEvent items serialized under "FolderEntities".
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.FolderEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestFolders {
	
	@Expose
	@SerializedName("LastSyncId")
	private String lastSyncId;
	
	
	/**
	 * Sent as a String, while the Folders reply carries LastSyncTime as a long.
	 */
	@Expose
	@SerializedName("LastSyncTime")
	private String lastSyncTime;
	
	/**
	 * Starts empty, so a request with no events serializes an empty array instead of leaving the
	 * key out.
	 */
	@Expose
	@SerializedName("FolderEntities")
	private List<FolderEvent> folderEntities = new ArrayList<FolderEvent>();

	public List<FolderEvent> getFolderEntities() {
		return folderEntities;
	}

	public String getLastSyncId() {
		return lastSyncId;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setFolderEntities(List<FolderEvent> folderEntities) {
		this.folderEntities = folderEntities;
	}

	public void setLastSyncId(String lastSyncId) {
		this.lastSyncId = lastSyncId;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	
	
}
