/*
 * Holds one message entry from a sync feed. It covers title, sender and recipients, and folder;
 * flags for read, reply, forward, follow-up and attachment; and times, length, priority and body
 * text. Gson fills each field from the JSON key named in its annotation. The class does no parsing
 * or checking, and every field has a plain getter and setter. Feed keeps a list of these as its
 * entries.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitialMessage {

	@Expose
	@SerializedName("content")
	private String content;


	/**
	 * The issued, updated and received times are longs, so a missing key leaves 0; they are stored
	 * exactly as the server sends them.
	 */
	@Expose
	@SerializedName("issued")
	private long issued;


	/**
	 * Starts as an empty string, so an absent "mw:bcc" key reads as empty rather than null, given
	 * that Gson builds the object through its no-arg constructor. An explicit JSON null still
	 * overrides it.
	 */
	@Expose
	@SerializedName("mw:bcc")
	private String bcc = "";


	/**
	 * Has the same empty-string default as bcc.
	 */
	@Expose
	@SerializedName("mw:cc")
	private String cc = "";


	/**
	 * Title, summary, snippet and content are separate fields, and nothing here derives one from
	 * another.
	 */
	@Expose
	@SerializedName("title")
	private String title;


	/**
	 * The sender comes under two keys, "mw:fromemail" here and "mw:from" further down, and each is
	 * stored as given.
	 */
	@Expose
	@SerializedName("mw:fromemail")
	private String mwFromemail;


	@Expose
	@SerializedName("mw:colorcode")
	private String mwColorcode;


	/**
	 * Boolean flags default to false when their key is absent.
	 */
	@Expose
	@SerializedName("mw:followup")
	private boolean mwFollowup;


	@Expose
	@SerializedName("mw:to")
	private String mwTo;


	/**
	 * This is the "id" key; "ClientMessageID" is a different key kept in its own field.
	 */
	@Expose
	@SerializedName("id")
	private String id;


	/**
	 * Stored as a long, and 0 when the key is missing.
	 */
	@Expose
	@SerializedName("mw:length")
	private long mwLength;


	@Expose
	@SerializedName("mw:colorflag")
	private String mwColorflag;


	@Expose
	@SerializedName("mw:attachment")
	private boolean mwAttachment;


	@Expose
	@SerializedName("mw:forward")
	private boolean mwForward;


	@Expose
	@SerializedName("ClientMessageID")
	private String clientMessageId;


	@Expose
	@SerializedName("mw:read")
	private boolean mwRead;


	@Expose
	@SerializedName("summary")
	private String summary;


	@Expose
	@SerializedName("mw:snippet")
	private String mwSnippet;


	@Expose
	@SerializedName("updated")
	private long updated;


	@Expose
	@SerializedName("mw:received")
	private long mwReceived;


	/**
	 * Folder name and folder id come under two keys and are stored separately.
	 */
	@Expose
	@SerializedName("mw:folder")
	private String mwFolder;

	@Expose
	@SerializedName("mw:folderid")
	private String mwFolderid;


	/**
	 * Stored as a long, with no range check on the number the server sends.
	 */
	@Expose
	@SerializedName("mw:priority")
	private long mwPriority;


	@Expose
	@SerializedName("mw:from")
	private String mwFrom;


	@Expose
	@SerializedName("link")
	private String link;


	@Expose
	@SerializedName("mw:reply")
	private boolean mwReply;




	/**
	 * Returns "" rather than null, unless the JSON held an explicit null or setBcc was given null.
	 */
	public String getBcc() {

		return bcc;
	}


	public String getCc() {
		return cc;
	}


	public String getTitle() {
		return title;
	}


	public String getMwFromemail() {
		return mwFromemail;
	}


	public String getMwColorcode() {
		return mwColorcode;
	}




	public String getMwTo() {
		return mwTo;
	}


	public String getId() {
		return id;
	}

	public long getMwLength() {
		return mwLength;
	}


	public String getMwColorflag() {
		return mwColorflag;
	}


	public boolean getMwForward() {
		return mwForward;
	}



	public boolean getMwRead() {
		return mwRead;
	}


	public String getSummary() {
		return summary;
	}


	public String getMwSnippet() {
		return mwSnippet;
	}


	public long getMwReceived() {
		return mwReceived;
	}


	public String getMwFolder() {
		return mwFolder;
	}

	public long getMwPriority() {
		return mwPriority;
	}

	public String getMwFrom() {
		return mwFrom;
	}



	public boolean getMwReply() {
		return mwReply;
	}


	public String getContent() {
		return content;
	}


	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setBcc(String bcc) {
		this.bcc = bcc;

	}
	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMwFromemail(String mwFromemail) {
		this.mwFromemail = mwFromemail;
	}

	public void setMwColorcode(String mwColorcode) {
		this.mwColorcode = mwColorcode;
	}

	public void setMwTo(String mwTo) {
		this.mwTo = mwTo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMwLength(long mwLength) {
		this.mwLength = mwLength;
	}

	public void setMwColorflag(String mwColorflag) {
		this.mwColorflag = mwColorflag;
	}

	public void setMwForward(boolean mwForward) {
		this.mwForward = mwForward;
	}

	public void setMwRead(boolean mwRead) {
		this.mwRead = mwRead;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}



	public void setMwSnippet(String mwSnippet) {
		this.mwSnippet = mwSnippet;
	}

	public void setMwReceived(long mwReceived) {
		this.mwReceived = mwReceived;
	}

	public void setMwFolder(String mwFolder) {
		this.mwFolder = mwFolder;
	}


	public void setMwPriority(long mwPriority) {
		this.mwPriority = mwPriority;
	}


	public void setMwFrom(String mwFrom) {
		this.mwFrom = mwFrom;
	}


	public void setMwReply(boolean mwReply) {
		this.mwReply = mwReply;
	}


	public long getIssued() {
		return issued;
	}


	public boolean getMwFollowup() {
		return mwFollowup;
	}


	public boolean getMwAttachment() {
		return mwAttachment;
	}


	public String getClientMessageId() {
		return clientMessageId;
	}


	public long getUpdated() {
		return updated;
	}


	public String getLink() {
		return link;
	}


	public void setIssued(long issued) {
		this.issued = issued;
	}


	public void setMwFollowup(boolean mwFollowup) {
		this.mwFollowup = mwFollowup;
	}


	public void setMwAttachment(boolean mwAttachment) {
		this.mwAttachment = mwAttachment;
	}


	public void setClientMessageId(String clientMessageId) {
		this.clientMessageId = clientMessageId;
	}


	public void setUpdated(long updated) {
		this.updated = updated;
	}


	public void setLink(String link) {
		this.link = link;
	}


	public String getMwFolderid() {
		return mwFolderid;
	}


	public void setMwFolderid(String mwFolderid) {
		this.mwFolderid = mwFolderid;
	}

}
