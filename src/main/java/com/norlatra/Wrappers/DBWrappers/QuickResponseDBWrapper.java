/*
 * Saves, loads and deletes QuickResponse rows per member through QuickResponseTable's content URI.
 * Saving splits the list into bulkInsert batches capped by the total size of response text, and
 * every provider call holds Mail2WorldApplication's shared sync object. Each batch takes that lock
 * separately, so other locked work can run between batches.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.database.QuickResponseTable;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.ArrayList;
import java.util.List;

public class QuickResponseDBWrapper {

    /**
     * Cap of 524288 bytes on the summed text size of one batch passed to bulkSave.
     */
    private static final int HALF_MB_IN_BYTES = 512 * 1024;

    private List<QuickResponse> mapQuickResponse(Cursor cursor) {
        List<QuickResponse> responseList = new ArrayList<>();
        // A freshly returned cursor starts before the first row, so moveToNext alone visits every
        // row; an empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            responseList.add(new QuickResponse(cursor));
        }
        return responseList;
    }

    private ContentValues quickResponseToContentValues(QuickResponse response, long memberId) {
        ContentValues values = new ContentValues();
        values.put("MEMBER_ID", memberId);
        values.put("SERVER_ID", response.getId());
        values.put("CONTENT", response.getText());
        return values;
    }

    public void insertQuickResponses(List<QuickResponse> quickResponses, long memberID) {
        List<ContentValues> cvs = new ArrayList<>();
        int cvsSize = 0;
        for (QuickResponse response : quickResponses) {

            ContentValues values = quickResponseToContentValues(response, memberID);
            // Only the text bytes in the platform default charset are counted; the member and
            // server ids are not. Example: for texts of 300000, 300000 and 100000 bytes, the
            // second would bring the total to 600000, which is over 524288, so the first is saved
            // alone; the second and third, 400000 bytes together, go in the final batch.
            int responseSize = response.getText().getBytes().length;
            // A text larger than the cap is still saved in a batch of its own. If it comes first,
            // this branch calls bulkSave with an empty array before adding it.
            if (cvsSize + responseSize > HALF_MB_IN_BYTES) {
                bulkSave(cvs.toArray(new ContentValues[cvs.size()]));
                cvs.clear();
                cvsSize = 0;
            }
            cvs.add(values);
            cvsSize += responseSize;

        }
        if (!cvs.isEmpty()) {
            bulkSave(cvs.toArray(new ContentValues[cvs.size()]));
        }
    }

    public List<QuickResponse> loadQuickResponseByMemberId(Long memberId) {
        List<QuickResponse> responseList = new ArrayList<>();
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver()
                                      .query(QuickResponseTable.CONTENT_URI, null, "MEMBER_ID=?", new String[]{Long.toString(memberId)}, null);
            // A null cursor leaves the empty list in place.
            if (cursor != null) {
                try {
                    responseList = mapQuickResponse(cursor);
                } finally {
                    cursor.close();
                }
            }
        }
        return responseList;
    }
    public void removeAllQuickResponsesForUser(long memberID) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication
                    .getAppContext()
                    .getContentResolver()
                    .delete(QuickResponseTable.CONTENT_URI,
                            "MEMBER_ID=?",
                            new String[]{Long.toString(memberID)});
        }
    }

    private void bulkSave(ContentValues[] values) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication
                    .getAppContext()
                    .getContentResolver()
                    .bulkInsert(QuickResponseTable.CONTENT_URI, values);
        }
    }
}
