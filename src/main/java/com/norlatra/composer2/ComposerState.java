package com.norlatra.composer2;

import com.norlatra.attachments.AttachmentManager;

/**
 * What the quick reply screen hears from its presenter: the attachment events, and that the
 * reply has been queued for sending.
 */
public interface ComposerState extends AttachmentManager.AttachmentListener {

    /**
     * The reply went to the send queue; its attachments have been handed over and cleared.
     */
    void onMessageQueued();
}
