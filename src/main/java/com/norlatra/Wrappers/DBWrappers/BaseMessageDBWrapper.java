/*
 * Extends the wrapper contract with message-specific operations. It also supplies two concrete
 * updates that each write a single column, body text or HTML, on rows whose message id equals the
 * given id. Subclasses pick the table through getUri, so the same update code serves whichever
 * message URI they return.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.net.Uri;

import com.norlatra.Model.SerializableRecord;
import com.norlatra.ToolsAndConstants.MessageColumns;

public abstract class BaseMessageDBWrapper <E extends SerializableRecord> extends BaseDBWrapper<E> {

    public abstract long insertOrReplace(E item);

    public abstract E getByID(String messId);

    public abstract E getByIDWithoutBigFields(String messId);

    public abstract void updateWithoutSearch(E item);

    public abstract void updateMessageContent(E message);

    public abstract Uri getUri();

    public void updateMessBodyText(String bodyText, String messageId) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.bodyText.getColumnName(), bodyText);
        Uri uri = getUri();

        // The id is matched exactly with =, so every character in messageId is literal and case
        // is significant.
        getContext().getContentResolver().update(uri, values,
                MessageColumns.messageId.getColumnName() + " = ? ", new String[]{messageId});
    }

    /**
     * Matches rows the same way as updateMessBodyText but writes the html column; other columns
     * are left untouched.
     */
    public void updateMessHtml(String html, String messageId) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.html.getColumnName(), html);
        Uri uri = getUri();

        getContext().getContentResolver().update(uri, values,
                MessageColumns.messageId.getColumnName() + " = ? ", new String[]{messageId});
    }
}
