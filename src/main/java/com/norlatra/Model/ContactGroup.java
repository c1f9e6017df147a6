package com.norlatra.Model;

/**
 * A contact group as the contacts provider holds it: title, notes and the comma-separated server
 * ids of its members ("" when it has none), plus its sync state.
 */
public class ContactGroup extends ContactGroupChange {

    private final String title;
    private String notes;
    private String memberIds;

    public ContactGroup(String title, String notes, String memberIds, boolean deleted, boolean dirty,
                        long sourceId, long id, long version) {
        super(deleted, dirty, sourceId, id, version);
        this.title = title;
        this.notes = notes;
        this.memberIds = memberIds != null ? memberIds : "";
    }

    /**
     * A group deleted on the device: it keeps only its ids and version, which is all the server
     * needs to delete it.
     */
    public static ContactGroup create(long rawGroupId, long sourceId, long version) {
        return new ContactGroup(null, null, "", true, true, sourceId, rawGroupId, version);
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds != null ? memberIds : "";
    }
}
