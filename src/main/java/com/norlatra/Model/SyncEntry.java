package com.norlatra.Model;

public class SyncEntry extends SyncChange {

	private long sequence =-1;
	
	// chunkId and type are not used
	public SyncEntry(long chunkId, long id, long modified, int type) {
		
		super(false,false, -1, id, -1);
		// The modified argument is kept as the sequence returned by getSequence.
		this.sequence = modified;
	}
	
	public long getSequence() {
		return sequence;
	}

}
