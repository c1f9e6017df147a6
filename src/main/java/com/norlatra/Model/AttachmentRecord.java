/*
 * Pairs an Attachment with a long id, both set once in the constructor and only read back
 * afterwards, since neither has a setter.
 */
package com.norlatra.Model;

public class AttachmentRecord {

    private long attachmentId;
    private Attachment attachment;

    public AttachmentRecord(long attachmentId, Attachment attachment) {

        this.attachmentId = attachmentId;
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public long getAttachmentId() {
        return attachmentId;
    }
}
