package com.norlatra.Model;

/**
 * A member's name with its row id and member id. Only rowIdentifier and memberIdentifier set the
 * ids.
 */
public class MemberRecord extends SerializableRecord {

    protected long rowId = -1, memberId = -1;
    protected String name = "";

    public MemberRecord(long rowId, String memberName, long rowIdentifier, long memberIdentifier) {

        name = memberName;
        this.rowId = rowIdentifier;
        this.memberId = memberIdentifier;
    }


    public long getRowId() {
        return rowId;
    }

    public String getName() {
        return name;
    }

    public long getMemberId() {
        return memberId;
    }

    @Override
    public void deserialize(String source) {
    }

    @Override
    public String serialize() {
        return null;
    }

}
