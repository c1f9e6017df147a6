/*
 * Builds the quoted header and body inserted into a reply or a forward of a Message.
 * buildHtmlQuote produces HTML, and buildTextQuote produces plain text whose angle brackets are
 * written as HTML entities. Both methods return "" for a null message, split the To and CC fields
 * on commas, and escape every name, address and body with escapeHtml4. Label text comes from the
 * context passed in, but the language that decides where the "on date" phrase goes is read through
 * Mail2WorldApplication.getAppContext(). The HTML form also rewrites the show/hide toggle stored
 * in the body so the quoted original appears expanded or with the matching label.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.os.Build;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.telmex.R;

import org.apache.commons.lang3.StringEscapeUtils;

public class MessageQuoteHelper {

    /**
     * Forward: From, To, CC and Date lines, then the rewritten body, then one closing div. Reply:
     * "on date, name <address> wrote:", then To and CC, a closing div, the body, and another
     * closing div. Below Android O, both forms first open two styled divs, a bordered outer one
     * and a shaded inner one, and isDarkTheme picks their border and background colors.
     */
    public static String buildHtmlQuote(Message msg, Context context, boolean isForward, boolean isDarkTheme) {
        String replyHeader = "";
        if (msg != null) {
            StringBuilder quote = new StringBuilder();

            if (isForward) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!isDarkTheme) {
                        quote.append
                                ("<div style=\"border-left: 2px #CCCCCC solid; padding-left:8px;\">");
                        quote.append("<div style=\"background-color:#F9F9F9; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    } else {
                        quote.append
                                ("<div style=\"border-left: 2px #000000 solid; padding-left:8px;\">");
                        quote.append("<div style=\"background-color:#1c1c1e; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    }
                }
                quote.append("&lt;-----" + context.getString(R.string.forwarded_message) + "-----&gt;<br>");
                quote.append(context.getString(R.string.from) + ": ");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromName()));
                quote.append(" <a href=\"mailto:");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromEmail()));
                quote.append("\">");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromEmail()));
                quote.append("</a>");
                quote.append("<br>");
                // On an empty field, split(",") yields one empty element, which this check skips,
                // so no To line is written. "a@x, b@y" yields "a@x" and " b@y", and the leading
                // space is kept inside the link.
                String[] emails = msg.getToEmail().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    quote.append(context.getString(R.string.to));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        // Entries after the first are separated by "; ", so two addresses render
                        // as "To: <a>a@x</a>; <a>b@y</a>".
                        if (i != 0) {
                            quote.append("; ");
                        }
                        quote.append(" <a href=\"mailto:");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("\">");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("</a>");
                    }
                    quote.append("<br>");
                }
                // CC follows the same rules as To, including skipping the line for an empty field.
                emails = msg.getCC().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    quote.append(context.getString(R.string.cc));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        if (i != 0) {
                            quote.append("; ");
                        }
                        quote.append(" <a href=\"mailto:");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("\">");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("</a>");
                    }
                    quote.append("<br>");
                }
                // The forward header uses formatDateWithTime, while the reply header below uses
                // formatDateTimeLong.
                quote.append(context.getString(R.string.date) + ": " + TimeFormatUtils.formatDateWithTime(context, msg.getDateReceived()));
                String html = msg.getBodyHTML();
                // Replaces the stored toggle labelled "Show quoted text" with one that uses the
                // hide_quoted_text string and a different glyph. It also switches the
                // m2w_original_1 container from m2whide to m2wshow. Both spacings of the class
                // attribute are replaced, so either stored form is expanded. A body matching
                // neither pattern passes through unchanged.
                quote.append(html.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">\u25b8 Show quoted text</div>",
                                "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">\u25be "
                                        + context.getString(R.string.hide_quoted_text) + "</div>")
                        .replace("<div id=\"m2w_original_1\" class=\"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">")
                        .replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">"));
                quote.append("</div>");
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!isDarkTheme) {
                        quote.append
                                ("<div style=\"border-left: 2px #CCCCCC solid; padding-left:8px;\">");
                        quote.append("<div style=\"background-color:#F9F9F9; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    } else {
                        quote.append
                                ("<div style=\"border-left: 2px #000000 solid; padding-left:8px;\">");
                        quote.append("<div style=\"background-color:#1c1c1e; color:#454545;padding:5px; margin-bottom:15px; line-height:23px\">");
                    }
                }
                // Japanese and Turkish skip the leading "on date" phrase, and every other language
                // puts it before the date.
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != AppPreferences2.Language.JAPANESE && M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != AppPreferences2.Language.TURKISH) {
                    quote.append(context.getString(R.string.on_date) + " ");
                }
                quote.append(TimeFormatUtils.formatDateTimeLong(context, msg.getDateReceived()));
                quote.append(",  ");
                // Turkish places the "on date" phrase after the date
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) == AppPreferences2.Language.TURKISH) {
                    quote.append(context.getString(R.string.on_date) + " ");
                }
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromName()));
                quote.append(" &lt;");
                quote.append("<a href=\"mailto:");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromEmail()));
                quote.append("\">");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromEmail()));
                quote.append("</a>");
                // The entities &lt; and &gt; surround the address link so that the angle brackets
                // display as text.
                quote.append(" &gt; " + context.getString(R.string.wrote) + ":<br /><br />");
                String[] emails = msg.getToEmail().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    quote.append(context.getString(R.string.to));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        if (i != 0) {
                            quote.append("; ");
                        }
                        quote.append(" <a href=\"mailto:");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("\">");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("</a>");
                    }
                    quote.append("<br>");
                }
                emails = msg.getCC().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    quote.append(context.getString(R.string.cc));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        if (i != 0) {
                            quote.append("; ");
                        }
                        quote.append(" <a href=\"mailto:");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("\">");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                        quote.append("</a>");
                    }
                    quote.append("<br>");
                }
                // Closes the header's div before the body is appended, so the body is outside the
                // header block.
                quote.append("</div>");
                String html = msg.getBodyHTML();
                // With quoted-text hiding off, the body is expanded exactly as in the forward
                // branch. With hiding on, only the toggle is relabelled with show_quoted_text, and
                // the m2w_original_1 container keeps its stored class, so a hidden original stays
                // hidden.
                if (!M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(context)) {
                    quote.append(html.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">\u25b8 Show quoted text</div>",
                                    "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">\u25be "
                                            + context.getString(R.string.hide_quoted_text) + "</div>")
                            .replace("<div id=\"m2w_original_1\" class=\"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">")
                            .replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">"));
                } else {
                    quote.append(html.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">\u25b8 Show quoted text</div>",
                            "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">\u25be "
                                    + context.getString(R.string.show_quoted_text) + "</div>"));
                }
                quote.append("</div>");
            }
            replyHeader = quote.toString();
        }
        return replyHeader;
    }

    /**
     * Строит заголовок для ответа на сообщение в текстовом формате.
     *
     * @param msg           - сообщение на которое будет добавлен ответ
     * @param context       - контекст
     * @param addForwardTag - true, если это пересылка, false, если это ответ.
     * @return полученный заголовок
     */
    public static String buildTextQuote(Message msg, Context context, boolean addForwardTag) {
        String replyHeader = "";
        if (msg != null) {
            StringBuilder quote = new StringBuilder();
            // The three newlines leave blank lines between the text typed above and the quote.
            quote.append("\n\n\n");

            if (addForwardTag) {
                // Quote markers are written as the entity "&gt;" rather than a literal '>', to
                // match the HTML-escaped names, addresses and body.
                quote.append("&lt;-----" + context.getString(R.string.forwarded_message) + "-----&gt;\n");
                quote.append(context.getString(R.string.from) + ": ");
                // Name and address are separated by a single space with no brackets, and both are
                // entity-escaped like the HTML form.
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromName()));
                quote.append(" ");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromEmail()));
                quote.append("\n");
                String[] emails = msg.getToEmail().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    quote.append(context.getString(R.string.to));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        if (i != 0) {
                            quote.append(";");
                        }
                        quote.append(" ");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                    }
                    // Ending with "\n&gt;" makes the next line (CC or Date) start with a quote
                    // marker. For example, To "x@a,y@b" gives "To: x@a; y@b\n&gt;". When To and CC
                    // are both empty, the Date line directly follows the From line with no marker.
                    quote.append("\n&gt;");
                }
                emails = msg.getCC().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    quote.append(context.getString(R.string.cc));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        if (i != 0) {
                            quote.append(";");
                        }
                        quote.append(" ");
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                    }
                    quote.append("\n&gt;");
                }
                quote.append(context.getString(R.string.date) + ": " + TimeFormatUtils.formatDateWithTime(context, msg.getDateReceived()));
                quote.append("\n\n&gt;");
                // The body is escaped before the newlines are prefixed, so the inserted "&gt;" is
                // not escaped a second time. Example: "a<b\nc" becomes "a&lt;b\n&gt;c". The first
                // body line gets its marker from the preceding "\n\n&gt;".
                quote.append(StringEscapeUtils.escapeHtml4(msg.getBodyText()).replace("\n", "\n&gt;"));
            } else {
                // Same language rule as the HTML reply: the "on date" phrase is left out here for
                // Japanese and Turkish, and Turkish adds it after the date instead.
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != AppPreferences2.Language.JAPANESE && M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != AppPreferences2.Language.TURKISH) {
                    quote.append(context.getString(R.string.on_date) + " ");
                }
                quote.append(TimeFormatUtils.formatDateTimeLong(context, msg.getDateReceived()));
                quote.append(",  ");
                // Turkish places the "on date" phrase after the date
                if (M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) == AppPreferences2.Language.TURKISH) {
                    quote.append(context.getString(R.string.on_date) + " ");
                }
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromName()));
                quote.append(" &lt;");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getFromEmail()));
                // The header ends with "\n\n&gt;\n", so the buffer ends in a newline just before
                // the recipient lines.
                quote.append("&gt; " + context.getString(R.string.wrote) + ":\n\n&gt;\n");
                String[] emails = msg.getToEmail().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    // In the reply form, the recipient lines carry their own leading "&gt;".
                    // Addresses follow the colon directly and are joined by "; ".
                    quote.append("&gt;" + context.getString(R.string.to));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        if (i != 0) {
                            quote.append("; ");
                        }
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                    }
                    quote.append("\n&gt;");
                }
                emails = msg.getCC().split(",");
                if (emails.length > 0 && !emails[0].isEmpty()) {
                    // Adds its own "&gt;" only when the buffer ends in a newline, which happens
                    // only when no To line was written; after a To line, the buffer already ends
                    // in "&gt;". Example: with To empty and CC "c@d", the output continues
                    // "\n&gt;" + cc label + ":c@d\n&gt;".
                    quote.append((quote.charAt(quote.length() - 1) == '\n' ? "&gt;" : "") + context.getString(R.string.cc));
                    quote.append(":");
                    for (int i = 0; i < emails.length; i++) {
                        if (i != 0) {
                            quote.append("; ");
                        }
                        quote.append(StringEscapeUtils.escapeHtml4(emails[i]));
                    }
                    quote.append("\n&gt;");
                }
                // Adds one more marked line between the recipients and the body. The "&gt;" at the
                // end of this append prefixes the body's first line, and each later body line gets
                // its marker from the replace below.
                quote.append("\n&gt;");
                quote.append(StringEscapeUtils.escapeHtml4(msg.getBodyText()).replace("\n", "\n&gt;"));
            }
            replyHeader = quote.toString();
        }
        return replyHeader;
    }
}
