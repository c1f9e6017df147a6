/*
 * Contract for the composer's text editor: formatting toggles, selection save and restore, text
 * insertion, HTML import and preview, and export of the edited text as HTML through a
 * TextListener.
 */
package com.norlatra.emoji.richtext;

import android.text.Editable;
import android.view.View;

import com.norlatra.listeners.TextListener;

public interface RichTextEditor {

    View getView();

    /**
     * Chooses the view that the formatting, selection and export calls then act on.
     */
    void bindEditor(View editText);

    void setSubject(String subject);

    void setAddressFields(String to, String cc, String bcc, String replyTo);

    void resetEditor();

    String getFullText();

    void clearFormatting();

    void setBold(boolean val);

    void setItalic(boolean val);
    void setUnderline(boolean val);

    void setHighlightColor(int color);
    void setTextColor(int color);

    void restoreSelection();
    void saveSelection();

    void appendPlainText(String addition);
    void insertText(String contentValue);

    /**
     *
     * @param editable - editable with HTML tags
     * @param listener - listener for getting out
     **/
    void exportEditableAsync(Editable editable, TextListener listener);


    void exportHtmlAsync(TextListener listener);
    void cancelPreview();
    void setHtmlContent(String content);
    void showHtmlPreview(String content);
    void removeInvisibleSymbols();

    void onDestroyView();
}
