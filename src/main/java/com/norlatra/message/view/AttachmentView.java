/*
 * Callbacks a screen implements to display one opened message: the message itself, its sender, its
 * To, Cc and Bcc lists as MailItem lists, and a flag color. It also covers attachments that can be
 * set, added, cleared or hidden, the loading, content and empty states, and a toast.
 */
package com.norlatra.message.view;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;

import java.util.ArrayList;
import java.util.List;

public interface AttachmentView {

    void setBccList(ArrayList<MailItem> mailItems);

    void showToast(String text);

    void showMessage(Message message);

    void showLoading();

    void hideLoading();

    void setAttachments(List<Attachment> attachments);

    void hideAttachments();

    void showContent();

    void setToList(ArrayList<MailItem> mailItems);

    void addAttachments(List<Attachment> attachments);

    void clearAttachments();

    void setCcList(ArrayList<MailItem> mailItems);

    void showEmpty();

    void showFlagColor(MessageManager.FlagColor flagColor);

    void showSender(MailItem sender);
}
