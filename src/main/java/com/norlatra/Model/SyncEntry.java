/*
 * Adds a minutes value to a SyncChange built from reminderId plus fixed false and -1 arguments.
 */
package com.norlatra.Model;

public class SyncEntry extends SyncChange {

	private long minutes =-1;
	
	// eventId and method are not used
	public SyncEntry(long eventId, long reminderId, long minutes, int method) {
		
		super(false,false, -1, reminderId, -1);
		this.minutes = minutes;
	}
	
	public long getMinutes() {
		return minutes;
	}

}
