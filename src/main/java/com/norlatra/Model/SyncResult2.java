package com.norlatra.Model;

import java.util.ArrayList;

import com.norlatra.Model.items.FileEntry;

/**
 * Keeps the attachment list the caller passes in, without copying it. Later changes to that list
 * show through getAttachments. The memberId is kept as given.
 */
public class SyncResult2 {
	private ArrayList<FileEntry> attachments;
	private long memberId;
	private String email;
	private String errorMessage;
	
	public SyncResult2(ArrayList<FileEntry> attachments, long memberId, 
			String email, String errorMessage) {
		this.attachments = attachments;
		this.memberId = memberId;
		this.email = email;
		this.errorMessage = errorMessage;
	}

	/**
	 * Gets the email
	 * @return Email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Gets the error message
	 * @return Error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return the attachments
	 */
	public ArrayList<FileEntry> getAttachments() {
		return attachments;
	}

	/**
	 * @return the memberId
	 */
	public long getMemberId() {
		return memberId;
	}
}
