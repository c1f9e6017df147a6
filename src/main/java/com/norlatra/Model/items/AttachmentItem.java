/*
 * Wraps an Attachment with the display state of one list row: progress percent, icon and label
 * colors, a one-letter type label, formatted size text, an image flag and selection.
 * prepareDisplay derives most of these from the attachment's size and extension. Until it runs,
 * the getters return the defaults: gray colors, an empty label, empty size text, and white size
 * text on a background color of 0.
 */
package com.norlatra.Model.items;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.norlatra.Model.Attachment;
import com.norlatra.ToolsAndConstants.AttachmentTypes;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.telmex.R;

public class AttachmentItem extends Attachment {

    /**
     * Whole-number percentage, so getPercentText turns 42 into 42%.
     */
    private int percent = 0;

    private int iconColor = Color.GRAY,
                labelColor = Color.GRAY;

    private String mimeLabel = "";

    /**
     * Stays 0 unless prepareDisplay finds an image, which is the only case in which this field and
     * sizeTextColor change here.
     */
    private int sizeBgColor = 0;

    private int sizeTextColor = Color.WHITE;

    private String sizeText = "";

    private boolean image = false;

    private boolean selected = false;

    public AttachmentItem(Attachment attachment) {
        super(attachment);
    }

    public int getPercent() {
        return percent;
    }

    public String getPercentText() {
        return percent + "%";
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getMimeLabel() {
        return mimeLabel;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getSizeBgColor() {
        return sizeBgColor;
    }

    public int getSizeTextColor() {
        return sizeTextColor;
    }

    public String getSizeText() {
        return sizeText;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setMimeLabel(String mimeLabel) {
        this.mimeLabel = mimeLabel;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setSizeBgColor(int sizeBgColor) {
        this.sizeBgColor = sizeBgColor;
    }

    public void setSizeTextColor(int sizeTextColor) {
        this.sizeTextColor = sizeTextColor;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void prepareDisplay(Context context) {
        final String sizeString = AppUtils.formatBytes(getSize());

        setSizeText(sizeString);

        // The extension is upper-cased in place, so a second call sees it already upper-case. doc
        // and docx map to label W, and any other extension maps to its first letter, so pdf gives
        // PDF and P.
        if(!getExtension().isEmpty()) {
            setExtension(getExtension().toUpperCase());

            if(getExtension().equalsIgnoreCase("doc") || getExtension().equalsIgnoreCase("docx"))
                setMimeLabel("W");
            else
                setMimeLabel(getExtension().substring(0, 1).toUpperCase());
        }
        else {
            // An empty extension becomes File with label F, so the color lookup below receives
            // File and never an empty string.
            setExtension("File");
            setMimeLabel("F");
        }

        final int attachmentColor = AppUtils.getAttachmentColor(context, getExtension());

        setIconColor(attachmentColor);
        setLabelColor(attachmentColor);

        // AttachmentTypes checks the already updated item, and only image attachments get the
        // picture-specific size colors below.
        setImage(AttachmentTypes.isImageAttachment(context, this));

        if(isImage()) {
            setImage(true);
            setSizeBgColor(ContextCompat.getColor(context, R.color.msg_preview_attachment_list_item_filesize_on_picture_text_bg_color));
            setSizeTextColor(ContextCompat.getColor(context, R.color.msg_preview_attachment_list_item_filesize_on_picture_text_color));
        }
    }
}
