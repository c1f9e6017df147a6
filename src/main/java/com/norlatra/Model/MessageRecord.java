/*
 * Describes one mail folder: title holds the folder name and itemId the folder id, with counts,
 * dates and flags matching the FolderColumns2 columns. The record moves along three paths: Gson
 * reads and writes the exposed fields under JSON keys such as "mw:count"; the Cursor constructor
 * and the toContentValues family map it from and to a database row by column ordinal and name; and
 * serialize and deserialize turn it into a JSON string keyed by column names. Transient fields
 * such as hierarchyLevel and displayOrder skip Gson and come only from constructors, setters, the
 * row or that string.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.FolderColumns2;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class MessageRecord extends SerializableRecord {

	/**
	 * Transient, so Gson never sets it; -1 until a constructor, setter, cursor or JSON string
	 * supplies the member.
	 */
	private transient long memberId = -1;
	//id
	@Expose
	@SerializedName("id")
	private String itemId = "";

	//title
	@Expose
	@SerializedName("title")
	private String title = "";
	
	//mw:count
	@Expose
	@SerializedName("mw:count")
	private  long messageCount;
	
	/**
	 * No initializer, so it starts at 0, as do messageCount and size; its getter and setter are
	 * synchronized on this record.
	 */
	@Expose
	@SerializedName("mw:newcount")
	private long newMessageCount;
	
	//link
	@Expose
	@SerializedName("link")
	private String link = "";

	/**
	 * Transient, so Gson leaves it out, yet stored in the CREATE_DATE column and in the JSON
	 * string.
	 */
	private transient String createDate = "";
	
	//issued
	@Expose
	@SerializedName("issued")
	private String issuedDate = "";
	
	//updated
	@Expose
	@SerializedName("updated")
	private String updatedDate = "";
	
	//mw:size
	@Expose
	@SerializedName("mw:size")
	private long size;
	
	//mw:sort
	@Expose
	@SerializedName("mw:sort")
	private long sortOrder = -1;
	
	//content
	@Expose
	@SerializedName("content")
	private String content = "";
	
	//summary
	@Expose
	@SerializedName("summary")
	private String summary = "";
	
	//mw:parentId
	@Expose
	@SerializedName("mw:parentId")
	private String parentId = "";
	
	/** Hierarchy level */
	private transient int hierarchyLevel = 0;
	/** Is system folder */
	private transient boolean systemFolder = false;
	
	/** Is specific */
	private transient boolean specific = false;
	
	/** Is visible */
	private transient boolean firstTimeInFolder = true;
	
	/**
	 * Neither exposed nor transient. It reaches the database only through toValuesWithPendingState
	 * and is never read back by the Cursor constructor, so a record loaded from a row keeps 0
	 * here.
	 */
	private int pendingState;
	
	/**
	 * Stored in the FOLDER_TYPE column, not in a column named after IMAP.
	 */
	@Expose
	@SerializedName("mw:imaptype")
	private int imapType = 0;
	
	/**
	 * Transient; stored in FOLDER_ORDER and in the JSON string.
	 */
	private transient int displayOrder = 0;
	
	/**
	 * Set the IMAP folder type.
	 * @param type IMAP type value
	 */
	public void setImapType(int type){
		this.imapType = type;
	}
	
	/**
	 * Sets the hierarchy level.
	 * Default value is 0.
	 * @param hierarchyLevel Hierarchy level.
	 */
	public void setHierarchyLevel(Integer hierarchyLevel){		
		// Unboxes its argument, so passing null throws a NullPointerException.
		this.hierarchyLevel = hierarchyLevel;	
	}
	
	/**
	 * Sets the pending state.
	 * @param pendingState Pending state.
	 */
	public void setPendingState(int pendingState) {
		this.pendingState = pendingState;
	}
	
	/**
	 * Sets whether on or off {@link MessageRecord} is visible.
	 * by default true
	 * @param firstTimeInFolder Whether the folder is shown for the first time (IS_FIRST_TIME_IN_FOLDER).
	 */
	public void setFirstTimeInFolder(boolean firstTimeInFolder){
		this.firstTimeInFolder = firstTimeInFolder;
	}
		
	public void setSystemFolder(boolean systemFolder){
		this.systemFolder = systemFolder;
	}
	
	/**
	 * Set the issued date
	 * @param issuedDate Issued date
	 */
	public void setIssuedDate(String issuedDate){
		this.issuedDate = issuedDate;
	}
		
	/**
	 * Set message count
	 * @param messageCount Message count
	 */
	public void setMessageCount(long messageCount){
		this.messageCount = messageCount;
	}
	
	/**
	 * Only this pair of accessors is synchronized, so the 64-bit count is read and written whole
	 * and seen across threads only when both sides use them. The constructors and Gson assign the
	 * field directly, without the lock.
	 */
	public synchronized void setNewMessageCount(long newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public void setSortOrder(long sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public void setSpecific(boolean specific) {
		this.specific = specific;
	}
	
	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
	
	/**
	 * Each column here must match the column read at the same ordinal in the Cursor constructor.
	 * The mapping is not name for name: hierarchyLevel goes to HIERARCHY_LEVEL, systemFolder to IS_SYSTEM,
	 * specific to IS_SPECIFIC, createDate to CREATE_DATE, firstTimeInFolder to IS_FIRST_TIME_IN_FOLDER and
	 * displayOrder to FOLDER_ORDER. IS_ACTIVE is left out.
	 */
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		values.put(FolderColumns2.MEMBER_ID.getColumnName(), getMemberId());
		// The folder id is lowercased on the way to the database, e.g. "INBOX" becomes "inbox", so
		// ids read back through the Cursor constructor are lowercase; itemId must not be null or
		// toLowerCase throws.
		values.put(FolderColumns2.FOLDER_ID.getColumnName(), getItemId().toLowerCase());		
		values.put(FolderColumns2.FOLDER_NAME.getColumnName(), getFolderName());
		values.put(FolderColumns2.PARENT_ID.getColumnName(), getParentId());
		values.put(FolderColumns2.HIERARCHY_LEVEL.getColumnName(), getHierarchyLevel());
		// Booleans go in as Boolean values, which the Cursor constructor reads back as integers
		// and compares with 1.
		values.put(FolderColumns2.IS_SYSTEM.getColumnName(), isSystemFolder());
		values.put(FolderColumns2.IS_SPECIFIC.getColumnName(), isSpecific());
		values.put(FolderColumns2.MESSAGE_COUNT.getColumnName(), getMessageCount());
		values.put(FolderColumns2.NEW_MESSAGE_COUNT.getColumnName(), getNewMessageCount());
		values.put(FolderColumns2.LINK.getColumnName(), getLink());
		values.put(FolderColumns2.CREATE_DATE.getColumnName(), getCreateDate());
		values.put(FolderColumns2.ISSUED.getColumnName(), getIssuedDate());
		values.put(FolderColumns2.UPDATED.getColumnName(), getUpdatedDate());
		values.put(FolderColumns2.SIZE.getColumnName(), getSize());
		values.put(FolderColumns2.SORT.getColumnName(), getSortOrder());
		values.put(FolderColumns2.CONTENT.getColumnName(), getContent());
		values.put(FolderColumns2.SUMMARY.getColumnName(), getSummary());
		values.put(FolderColumns2.IS_FIRST_TIME_IN_FOLDER.getColumnName(), isFirstTimeInFolder());
		values.put(FolderColumns2.FOLDER_TYPE.getColumnName(), getImapType());
		values.put(FolderColumns2.FOLDER_ORDER.getColumnName(), getDisplayOrder());
		return values;
	}
	
	public ContentValues toPartialValues() {
		// Starts from the full set, so the result has every column toContentValues writes; the two
		// puts replace FOLDER_ID and IS_SPECIFIC with values equal to those already there.
		ContentValues values = toContentValues();
		values.put(FolderColumns2.FOLDER_ID.getColumnName(), getItemId().toLowerCase());
		values.put(FolderColumns2.IS_SPECIFIC.getColumnName(), isSpecific());
		return values;
	}
	
	public ContentValues toValuesWithPendingState(){
		ContentValues values = toContentValues();
		// The only ContentValues path that writes IS_ACTIVE, which receives pendingState.
		values.put(FolderColumns2.IS_ACTIVE.getColumnName(), getPendingState());
		return values;
	}

	/**
	 * isSystemFolder is stored as systemFolder and isSpecific as specific. imapType is set through setImapType.
	 * pendingState is not a parameter and stays 0.
	 */
	public MessageRecord(long memberId,String itemId, String title, String parentId, int hierarchyLevel, boolean isSystemFolder, boolean isSpecific, long messageCount, long newMessageCount, String link, String createDate,
			String issuedDate, String updatedDate,long size,long sortOrder,String content,String summary,boolean firstTimeInFolder,int imapType,int displayOrder) {
		this.itemId = itemId;
		this.title = title;
		this.parentId = parentId;
		this.hierarchyLevel = hierarchyLevel;
		this.systemFolder = isSystemFolder;
		this.specific = isSpecific;
		this.messageCount = messageCount;
		this.newMessageCount = newMessageCount;
		this.createDate = createDate;
		this.issuedDate = issuedDate;
		this.updatedDate = updatedDate;
		this.size = size;
		this.sortOrder = sortOrder;
		this.content = content;
		this.summary = summary;
		this.firstTimeInFolder = firstTimeInFolder;
		this.link = link;
		this.memberId = memberId;
		// Only imapType and displayOrder go through setters; every other argument is assigned
		// directly and stored as given, nulls included.
		setImapType(imapType);
		setDisplayOrder(displayOrder);
	}
	
	public MessageRecord() {
		
	}
	
	public MessageRecord(Cursor cursor) {
		// Reads by each column's ordinal, not by name, so the cursor's projection must list the
		// columns in FolderColumns2 ordinal order; any other order silently fills the wrong
		// fields.
		setMemberId(cursor.getLong(FolderColumns2.MEMBER_ID.getOrdinal()));
		setItemId(cursor.getString(FolderColumns2.FOLDER_ID.getOrdinal()));	
		setFolderName(cursor.getString(FolderColumns2.FOLDER_NAME.getOrdinal()));
		setParentId(cursor.getString(FolderColumns2.PARENT_ID.getOrdinal()));
		setHierarchyLevel(cursor.getInt(FolderColumns2.HIERARCHY_LEVEL.getOrdinal()));
		// Flags are true only when the stored integer is exactly 1, so 0, 2 or -1 all read as
		// false.
		setSystemFolder(cursor.getInt(FolderColumns2.IS_SYSTEM.getOrdinal()) == 1);
		setSpecific(cursor.getInt(FolderColumns2.IS_SPECIFIC.getOrdinal()) == 1);
		setMessageCount(cursor.getLong(FolderColumns2.MESSAGE_COUNT.getOrdinal()));
		setNewMessageCount(cursor.getLong(FolderColumns2.NEW_MESSAGE_COUNT.getOrdinal()));
		setLink(cursor.getString(FolderColumns2.LINK.getOrdinal()));
		setCreateDate(cursor.getString(FolderColumns2.CREATE_DATE.getOrdinal()));
		setIssuedDate(cursor.getString(FolderColumns2.ISSUED.getOrdinal()));
		setUpdatedDate(cursor.getString(FolderColumns2.UPDATED.getOrdinal()));
		setSize(cursor.getLong(FolderColumns2.SIZE.getOrdinal()));
		setSortOrder(cursor.getLong(FolderColumns2.SORT.getOrdinal()));
		setContent(cursor.getString(FolderColumns2.CONTENT.getOrdinal()));
		setSummary(cursor.getString(FolderColumns2.SUMMARY.getOrdinal()));
		// This flag is read as a long, but the same == 1 rule applies.
		setFirstTimeInFolder(cursor.getLong(FolderColumns2.IS_FIRST_TIME_IN_FOLDER.getOrdinal()) == 1);
		setImapType(cursor.getInt(FolderColumns2.FOLDER_TYPE.getOrdinal()));
		// IS_ACTIVE is not read, so pendingState keeps its default 0 after loading from a row.
		setDisplayOrder(cursor.getInt(FolderColumns2.FOLDER_ORDER.getOrdinal()));
	}

	/**
	 * Reads the same keys that serialize writes. If src does not parse, nothing changes. A text
	 * key that serialize left out, because its value was null, restores as null. If another key
	 * is missing or has the wrong type, the exception stops the loop at that key: fields set
	 * earlier keep their new values and later fields keep their old ones. pendingState is read
	 * last.
	 */
	@Override
	public void deserialize(String src) {
		// A string that is not a JSON object, such as "" or "[1]", makes the JSONObject
		// constructor throw, and the exception is caught and printed.
		JSONTokener tokener = new JSONTokener(src);
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(tokener);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jObject != null) {
			try {
				// optString with a null fallback returns null for a missing key, and for a present
				// non-string value returns its text form, e.g. a number 7 becomes "7".
				setItemId(jObject.optString(FolderColumns2.FOLDER_ID.getColumnName(), null));
				setFolderName(jObject.optString(FolderColumns2.FOLDER_NAME.getColumnName(), null));
				setCreateDate(jObject.optString(FolderColumns2.CREATE_DATE.getColumnName(), null));
				setIssuedDate(jObject.optString(FolderColumns2.ISSUED.getColumnName(), null));
				setUpdatedDate(jObject.optString(FolderColumns2.UPDATED.getColumnName(), null));
				// getLong and the other typed getters also accept a string that parses to the
				// type, such as "12" for a long or "true" for a boolean.
				setMemberId(jObject.getLong(FolderColumns2.MEMBER_ID.getColumnName()));
				setMessageCount(jObject.getLong(FolderColumns2.MESSAGE_COUNT.getColumnName()));
				setNewMessageCount(jObject.getLong(FolderColumns2.NEW_MESSAGE_COUNT.getColumnName()));
				setSystemFolder(jObject.getBoolean(FolderColumns2.IS_SYSTEM.getColumnName()));
				setSpecific(jObject.getBoolean(FolderColumns2.IS_SPECIFIC.getColumnName()));
				setParentId(jObject.optString(FolderColumns2.PARENT_ID.getColumnName(), null));
				setSize(jObject.getLong(FolderColumns2.SIZE.getColumnName()));
				setHierarchyLevel(jObject.getInt(FolderColumns2.HIERARCHY_LEVEL.getColumnName()));
				setLink(jObject.optString(FolderColumns2.LINK.getColumnName(), null));
				setContent(jObject.optString(FolderColumns2.CONTENT.getColumnName(), null));
				setSortOrder(jObject.getLong(FolderColumns2.SORT.getColumnName()));
				setSummary(jObject.optString(FolderColumns2.SUMMARY.getColumnName(), null));
				setFirstTimeInFolder(jObject.getBoolean(FolderColumns2.IS_FIRST_TIME_IN_FOLDER.getColumnName()));
				setImapType(jObject.getInt(FolderColumns2.FOLDER_TYPE.getColumnName()));
				setDisplayOrder(jObject.getInt(FolderColumns2.FOLDER_ORDER.getColumnName()));				
				setPendingState(jObject.getInt(FolderColumns2.IS_ACTIVE.getColumnName()));				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}

	public String getCreateDate() {
		return createDate;
	}

	public String getItemId() {
		return itemId;
	}
	
	public int getDisplayOrder() {
		return displayOrder;
	}

	public String getContent() {
		return content;
	}

	public String getFolderName() {
		// The folder name lives in the title field, so Gson reads and writes it under the "title"
		// key.
		return title;
	}

	public String getLink() {
		return link;
	}

	public long getMemberId() {
		return memberId;
	}

	public long getSize() {
		return size;
	}

	public String getSummary() {
		return summary;
	}
	
	/**
	 * Returns the IMAP folder type.
	 * @return Integer value. 
	 */
	public int getImapType(){
		return imapType;
	}
	
	/**
	 * Returns the hierarchy level.
	 * Default value is 0.
	 * @return Hierarchy level.
	 */
	public Integer getHierarchyLevel(){
		return hierarchyLevel;
	}
	
	public int getPendingState() {
		return pendingState;
	}
	
	/**
	 * Whether the folder is shown for the first time (IS_FIRST_TIME_IN_FOLDER).
	 * by default true
	 * @return True the first time, false otherwise
	 */
	public boolean isFirstTimeInFolder(){
		return firstTimeInFolder;
	}
	
	public boolean isSpecific() {
		return specific;
	}
	
	public boolean isSystemFolder() {
		return systemFolder;
	}
	
	/**
	 * Returns the issued date
	 * @return Issued date
	 */
	public String getIssuedDate(){
		return issuedDate;
	}
	
	public long getMessageCount() {
		return messageCount;
	}

	
	public synchronized long getNewMessageCount() {
		return newMessageCount;
	}
	
	@Override
	public String serialize(){
		JSONObject jObject = new JSONObject();
		try {
			// Keys are the database column names, so renaming a FolderColumns2 column changes the
			// keys, and strings made with the old name no longer load that field. Unlike
			// toContentValues, this keeps the folder id's case.
			jObject.put(FolderColumns2.FOLDER_ID.getColumnName(), getItemId());
			// put with a null value drops the key rather than storing JSON null.
			jObject.put(FolderColumns2.FOLDER_NAME.getColumnName(), getFolderName());
			jObject.put(FolderColumns2.CREATE_DATE.getColumnName(), getCreateDate());
			jObject.put(FolderColumns2.ISSUED.getColumnName(), getIssuedDate());
			jObject.put(FolderColumns2.UPDATED.getColumnName(), getUpdatedDate());
			jObject.put(FolderColumns2.MEMBER_ID.getColumnName(), getMemberId());
			jObject.put(FolderColumns2.MESSAGE_COUNT.getColumnName(), getMessageCount());
			jObject.put(FolderColumns2.NEW_MESSAGE_COUNT.getColumnName(), getNewMessageCount());
			jObject.put(FolderColumns2.IS_SYSTEM.getColumnName(), isSystemFolder());
			jObject.put(FolderColumns2.IS_SPECIFIC.getColumnName(), isSpecific());
			jObject.put(FolderColumns2.PARENT_ID.getColumnName(), getParentId());
			jObject.put(FolderColumns2.SIZE.getColumnName(), getSize());
			jObject.put(FolderColumns2.HIERARCHY_LEVEL.getColumnName(), getHierarchyLevel());
			jObject.put(FolderColumns2.LINK.getColumnName(), getLink());
			jObject.put(FolderColumns2.CONTENT.getColumnName(), getContent());
			jObject.put(FolderColumns2.SORT.getColumnName(), getSortOrder());
			jObject.put(FolderColumns2.SUMMARY.getColumnName(), getSummary());
			jObject.put(FolderColumns2.IS_FIRST_TIME_IN_FOLDER.getColumnName(), isFirstTimeInFolder());
			jObject.put(FolderColumns2.FOLDER_TYPE.getColumnName(), getImapType());
			jObject.put(FolderColumns2.FOLDER_ORDER.getColumnName(), getDisplayOrder());
			// pendingState is written here although the Cursor constructor never loads it, so a
			// record rebuilt from this string, unlike one loaded from a row, keeps its
			// pendingState.
			jObject.put(FolderColumns2.IS_ACTIVE.getColumnName(), getPendingState());
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed put discards the whole object, so callers get an empty string rather than
			// partial JSON; deserialize on "" then parses nothing and leaves the record unchanged.
			jObject = null;
		}

		return jObject == null? "" : JSONObjectInstrumentation.toString(jObject);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFolderName(String folderName) {
		// Writes title, so changing the folder name also changes the "title" value Gson writes.
		this.title = folderName;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getParentId() {
		return parentId;
	}

	public long getSortOrder() {
		return sortOrder;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
