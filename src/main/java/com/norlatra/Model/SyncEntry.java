package com.norlatra.Model;

public class SyncEntry extends SyncChange {

	private long sequence =-1;
	
	// eventId and method are not used
	public SyncEntry(long eventId, long reminderId, long minutes, int method) {
		
		super(false,false, -1, reminderId, -1);
		// The minutes argument is kept as the sequence returned by getSequence.
		this.sequence = minutes;
	}
	
	public long getSequence() {
		return sequence;
	}

}
