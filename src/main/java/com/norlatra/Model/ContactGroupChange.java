package com.norlatra.Model;

/**
 * Sync state of a contact group on the device: its row id in the contacts provider, its id on
 * the server (source id, 0 or less when the group was never synced), its version, its dirty and
 * deleted flags, and the change the next sync sends for it.
 */
public class ContactGroupChange {

    /**
     * The change sent to the server for a group. None until the dirty-group scan picks one.
     */
    public enum Operation {
        Add,
        Update,
        Delete,
        None
    }

    private final long id;
    private final long sourceId;
    private final long version;
    private final boolean deleted;
    private final boolean dirty;
    private Operation operation = Operation.None;

    protected ContactGroupChange(boolean deleted, boolean dirty, long sourceId, long id, long version) {
        this.deleted = deleted;
        this.dirty = dirty;
        this.sourceId = sourceId;
        this.id = id;
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public long getSourceId() {
        return sourceId;
    }

    public long getVersion() {
        return version;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDirty() {
        return dirty;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }
}
