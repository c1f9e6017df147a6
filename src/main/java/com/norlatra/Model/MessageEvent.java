/*
 * Carries one message event for a member: a message id, an integer event id, a text value and an
 * update time. It is built from loose values, from stored values including a local id, or from a
 * network EventOfMessage. equals, hashCode and toString each log the fields at verbose level as
 * they run.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfMessage;
import com.norlatra.util.Logger;

public class MessageEvent extends SerializableRecord {

	/**
	 * Transient, so Gson leaves it out; -1 unless a constructor that takes a local id or an
	 * EventOfMessage sets it.
	 */
	private transient long localId = -1;
	@Expose
	@SerializedName("MessageID")
	private String messageId = "";
	@Expose
	@SerializedName("EventId")
	private int eventId = -1;
	@Expose
	@SerializedName("Value")
	private String value = "";
	
	@Expose
	@SerializedName("Updated")
	private long updatedTime = -1;
	
	private transient long memberId = -1;
	
	/**
	 * Constructor
	 * @param memberId Member id
	 * @param messageId Item id
	 * @param eventId Event id
	 * @param value Event value
	 * @param updated Updated time
	 */
	public MessageEvent(long memberId, String messageId, int eventId, String value, long updated){
		this.messageId = messageId;
		this.eventId = eventId;
		this.value = value;
		this.updatedTime = updated;
		this.memberId = memberId;
	}
		
	/**
	 * Returns the event id
	 * @return Returns the event id
	 */
	public int getEventId() {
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
	 * Get event value
	 * @return Returns event value
	 */
	public String getValue() {
		return value;
	}

	@Override
	public void deserialize(String src) {		
	}

	@Override
	public String serialize() {
		return null;
	}
	
	public MessageEvent(long localId, long memberId, String messageId,
			int eventId, String value, long updatedTime) {
		this.localId = localId;
		this.messageId = messageId;
		this.eventId = eventId;
		this.value = value;
		this.updatedTime = updatedTime;
		this.memberId = memberId;
	}
	
	/**
	 * localId comes from the network event's getId, while memberId is taken from the argument, not
	 * from ms.
	 */
	public MessageEvent(EventOfMessage ms, long memberId){
		this.localId = ms.getId();
		this.messageId = ms.getMessageId();
		this.eventId = ms.getEventId();
		this.value = ms.getValue();
		this.updatedTime = ms.getUpdated();
		this.memberId = memberId;
	}
	
	/**
	 * Returns the local id
	 * @return Local id
	 */
	public long getLocalId(){
		return localId;
	}

	@Override
	public boolean equals(Object o) {
		MessageEvent temp = ((MessageEvent) o);
		
		// Two events are equal when message id, event id and value all match; localId, memberId
		// and updatedTime are not compared. Both message ids and values are dereferenced, so they
		// must be non-null, and o must be a MessageEvent.
		boolean result = ((temp.getMessageId().equals(getMessageId()) && 
					temp.getEventId() == getEventId() &&
					temp.getValue().equals(getValue())));
		
		Logger.logVerbose("Logequals", "getQuickReplyMessageId    -> "
						+ temp.getMessageId() + "  <-> " + this.getMessageId());
		Logger.logVerbose("Logequals", "getEventId      -> "
						+ temp.getEventId() + "  <-> " + this.getEventId());
		Logger.logVerbose("Logequals", "getEventValue   -> "
						+ temp.getValue() + "  <-> " + this.getValue());
		
		return result;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Set MemberId
	 * @param memberId Member id
	 */
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	
	public long getMemberId() {
		return memberId;
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	@Override
	public int hashCode() {
		Logger.logVerbose("Logequals", "hashCode   -> " + messageId + " <--> " + eventId 
				+ " <--> " + value);
		// Logs the three fields that equals compares, then returns the superclass hash.
		return super.hashCode();
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	@Override
	public String toString(){
		Logger.logVerbose("Logequals", "toString   -> " + messageId + " <--> " + eventId 
				+ " <--> " + value);
		// For example message id "a1", event 3 and value "read" give "MessageId: a1; EventId: 3;
		// EventValue: read;".
		return "MessageId: " + messageId + "; " +
				"EventId: " + eventId + "; " +
				"EventValue: " + value + ";" ;
	}
}
