/*
 * Builds an HTML table that describes one message for a print preview. The constructor opens the
 * table with two fixed columns and empties the ImgPrintM2W folder on external storage. It then
 * writes two drawable resources into that folder as PNG files, loads the member that owns the
 * message, and calls appendMessageDetails to add the rows and close the table. Image rows point at
 * those PNG files by file URI, so the files must exist before the HTML is rendered. Every append
 * helper writes into the shared html buffer, and toHtml returns what has been built.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.AttachmentHandler;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@Instrumented
public class PrintPreviewBuilder {

    /**
     * Shared buffer for every append helper. The constructor creates it and opens the table, and
     * appendMessageDetails closes it.
     */
    private StringBuffer html;
    private Message message;
    private Context context;

    /**
     * Returns null for null input, and appending that null to the StringBuffer writes the text
     * "null".
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * isLight picks a thin dotted rule with a white fill, which ends the details. Otherwise it
     * picks a heavier 2px inset rule, which follows the header rows. Both span the two columns.
     */
    private void appendSeparator(boolean isLight) {
        if (!isLight) {
            html.append("<tr><td colspan=\"2\"><hr style=\"display: block;\n" +
                    "    border-top: dotted 1px;\n" +
                    "    margin-top: 0.5em;\n" +
                    "    margin-bottom: 0.5em;\n" +
                    "    margin-left: auto;\n" +
                    "    margin-right: auto;\n" +
                    "    border-style: inset;\n" +
                    "    border-width: 2px;\"></td></tr>");
        } else {
            html.append("<tr><td colspan=\"2\"><hr style=\"border: 1px dotted #555;\n" +
                    "    border-style: none none dotted; \n" +
                    "    color: #fff; \n" +
                    "    background-color: #fff;\"></td></tr>");
        }
    }

    /**
     * Only value is HTML-encoded. The label goes in as markup, so callers pass an empty string or a
     * string resource label. isBig adds bottom padding to both cells.
     */
    private void appendRow(String label, String value, boolean isBig) {
        if (isBig) {
            html.append("<tr>\n" +
                    "    <td align=\"right\" style=\" padding-bottom: 1em;\">");
        } else {
            html.append("<tr>\n" +
                    "    <td align=\"right\">");
        }

        html.append(label);

        if (isBig) {
            html.append("</td>\n" +
                    "    <td align=\"left\" style=\"padding-left: 1%; padding-bottom: 1em;\">");
        } else {
            html.append("</td>\n" +
                    "    <td align=\"left\" style=\"padding-left: 1%;\">");
        }

        html.append(escapeHtml(value));

        html.append("</td>\n" +
                "  </tr>");
    }

    /**
     * The left cell holds an image loaded by file URI from the ImgPrintM2W folder, so
     * imageFileName should be one of the PNGs the constructor wrote. The right cell holds the
     * HTML-encoded message, aligned to the bottom. expand sets the image height to 50%.
     */
    private void appendImageRow(String imageFileName, String message, boolean expand) {
        html.append("<tr>\n" +
                "    <td align=\"right\">");

        html.append("<img alt=\"Logo\" src=\"");
        // Builds the path as external storage root, then ImgPrintM2W, then the file name, which is
        // the same path the constructor writes to.
        html.append(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W" + File.separator +imageFileName)).toString());
        if (expand) {
            html.append("\" style=\"height: 50%\"/>");
        } else {
            html.append("\"/>");
        }

        html.append("</td>\n" +
                "    <td valign=\"bottom\" style=\"padding-left: 1%;\">");

        html.append(escapeHtml(message));

        html.append("</td>\n" +
                "  </tr>");
    }

    /**
     * Writes the rows in a fixed order: date and subject, account line, heavy separator, shaded
     * subject, sender avatar, sender domain, date, From/To/CC/BCC, one row per attachment, light
     * separator, then the closing tag. The dates are read from the message field rather than from
     * mail, and the constructor passes the same object as both.
     */
    private void appendMessageDetails(Member member, Message mail) {
        Attachment attachment;
        //this is a special case row
        html.append("<tr>\n" +
                "    <td align=\"center\">" + TimeFormatUtils.formatAbbrevDateTime(context, message.getDateReceived()) + "</td>\n" +
                "    <td align=\"center\">" + escapeHtml(String.valueOf(mail.getSubjectDisplayText())) + "</td>\n" +
                "  </tr>");

        //this is a special case row
        html.append("<tr>\n" +
                "    <td colspan=\"2\" style=\"padding-left: 1%;\">");
        html.append("EXAMPLE WEBMAIL" + " - ");
        // First and last name are joined before encoding, so a null part becomes the text "null".
        html.append(escapeHtml(member.getFirstName() + " " + member.getLastName()));
        // The angle brackets are written as entities, so the address shows as <address> text
        // instead of being read as a tag.
        html.append(" &lt;");
        html.append(escapeHtml(member.getAccountEmail()));
        html.append("&gt;");
        html.append("</td>\n" +
                "  </tr>");

        appendSeparator(false);

        //this is a special case row
        html.append("<tr>\n" +
                "    <td bgcolor=\"#DDDDDD\" colspan=\"2\" style=\"padding-left: 1%;\">" + escapeHtml(String.valueOf(mail.getSubjectDisplayText())) + "</td>\n" +
                "  </tr>");

        appendImageRow("print_avatar.png", message.getFromDisplayText(context).toString(), false);

        if (message.getFromEmail() != null) {
            if (message.getFromEmail().contains("@")) {
                appendRow("", message.getFromEmail().split("@")[1], false);
            }
        }

        // The date row joins the abbreviated and short formats of the same received date with one
        // space.
        appendRow("", TimeFormatUtils.formatAbbrevDateTime(context, message.getDateReceived()) + " " + TimeFormatUtils.formatShortDateTime(context, message.getDateReceived()), true);
        appendRow(context.getString(R.string.from), message.getFromEmail(), true);
        // The To, CC and BCC rows are left out when their field is an empty string. The From row
        // is always written.
        if (!message.getToEmail().equals("")) {
            appendRow(context.getString(R.string.to), message.getToEmail(), true);
        }

        if (!message.getCC().equals("")) {
            appendRow(context.getString(R.string.cc), message.getCC(), true);
        }

        if (!message.getBCC().equals("")) {
            appendRow(context.getString(R.string.bcc), message.getBCC(), true);
        }

        if (message.getHasAttachment()) {
            // Attachments are loaded by message id only when the message reports that it has one.
            // Each attachment gets an icon row showing its original file name and its formatted
            // size in parentheses.
            ArrayList<Attachment> attachments = (ArrayList<Attachment>) new AttachmentHandler(context).getAttachmentsByMessageId(context, message.getMessageId());
            if (attachments.size() > 0) {
                for (int i = 0; i<attachments.size(); i++) {
                    attachment = attachments.get(i);
                    appendImageRow("message_preview_attach_icon.png", attachment.getOriginalFileName() + " (" + AppUtils.formatBytes(attachment.getSize()) + ")", true);
                }
            }
        }


        appendSeparator(true);

        html.append("</table>");
    }

    public PrintPreviewBuilder(Message message, Context context) {

        Bitmap bitmap;
        FileOutputStream out = null;

        this.message = message;
        this.context = context;

        html = new StringBuffer();
        // Two fixed columns: 13% for labels and icons, and 87% for values and names.
        html.append("<table bgcolor=\"#FFFFFF\" style=\"undefined;table-layout: fixed; width: 100%\">\n" +
                "<colgroup>\n" +
                "<col style=\"width: 13%\">\n" +
                "<col style=\"width: 87%\">\n" +
                "</colgroup>\n");

        // delete all files in ImgPrintM2W
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W");
        // Deletes the files left from earlier previews, so the folder holds only the images
        // written below. A directory that is not empty cannot be deleted by File.delete and is
        // left in place.
        if (folder.isDirectory()) {
            String[] children = folder.list();
            if (children != null) {
                for (String child : children) {
                    new File(folder, child).delete();
                }
            }
        }

        File folderMedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W");
        boolean success = true;
        // mkdir creates only the last directory level. The images are written only if the folder
        // already exists or mkdir succeeds.
        if (!folderMedia.exists()) {
            success = folderMedia.mkdir();
        }
        if(success) {
            //cache de la imagen antes de abrirlo
            bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), com.telmex.R.drawable.print_avatar);
            // The drawable is decoded and compressed as PNG, a lossless format, so the quality
            // value of 100 has no effect. A failure is printed and the constructor goes on, so the
            // HTML may still point at a file that was not written.
            try {
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W" + File.separator + "print_avatar.png");
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        // Closing in finally releases the stream even when compress throws.
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The second image repeats the same steps. out is reassigned before it is used, and
            // the first stream has already been closed.
            bitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), com.telmex.R.drawable.message_preview_attach_icon);
            try {
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W" + File.separator + "message_preview_attach_icon.png");
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The message's member is looked up so the account row can show its name and address.
        Member account = new AccountRepository().getByMemberId(message.getMemberId());

        appendMessageDetails(account, message);

    }

    /**
     * The markup is built once in the constructor, so repeated calls return the same content.
     */
    public String toHtml() {
        return html.toString();
    }


}
