package com.norlatra.Model;

import java.util.ArrayList;

import com.norlatra.Model.items.FileEntry;

/**
 * Keeps the attachment list the caller passes in, without copying it. Later changes to that list
 * show through getAttachments. The timestamp is kept as given.
 */
public class SyncResult2 {
	private ArrayList<FileEntry> attachments;
	private long timestamp;
	private String requestId;
	private String requestTag;
	
	public SyncResult2(ArrayList<FileEntry> attachments, long timestamp, 
			String requestId, String requestTag) {
		this.attachments = attachments;
		this.timestamp = timestamp;
		this.requestId = requestId;
		this.requestTag = requestTag;
	}

	/**
	 * Gets the request id
	 * @return Request id
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * Gets the request tag
	 * @return Request tag
	 */
	public String getRequestTag() {
		return requestTag;
	}

	/**
	 * @return the attachments
	 */
	public ArrayList<FileEntry> getAttachments() {
		return attachments;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
}
