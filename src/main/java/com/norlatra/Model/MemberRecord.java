package com.norlatra.Model;

/**
 * A member's name with its row id and member id. Only date and memberId set the
 * ids.
 */
public class MemberRecord extends SerializableRecord {

    protected long date = -1, memberId = -1;
    protected String name = "";

    public MemberRecord(long rowId, String tipText, long date, long memberId) {

        name = tipText;
        this.date = date;
        this.memberId = memberId;
    }


    public long getDate() {
        return date;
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
