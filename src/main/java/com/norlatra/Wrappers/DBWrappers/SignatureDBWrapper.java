/*
 * Keeps signatures in SignatureTable through the app's content resolver and tracks what still has
 * to reach the server in an integer action column. Local edits set action 2 (saveSignature) or 3
 * (markAsNeedToDelete), and the getSignaturesWhichNeed methods read rows with action 1, 2 or 3
 * from SignatureSyncTable as SettingSignatureModel objects. setNoneSignatureAction stores a server
 * id and resets action to 0. Server lists enter through saveSignatures, which matches each
 * signature by row id or server id and then inserts or updates it. Most calls run under
 * Mail2WorldApplication's shared sync object.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Signature;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.database.SignatureSyncTable;
import com.norlatra.database.SignatureTable;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureModel;
import com.norlatra.retrofitHelper.netModel.signature.SignatureDataModel;

import java.util.ArrayList;
import java.util.List;

public class SignatureDBWrapper {

    public List<Signature> getAllActiveSignatures() {
        // Holding the application-wide sync object serialises this read with the writes made under
        // the same lock here and in the other wrappers.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Signature> returnedSignatureList = new ArrayList<>();
            // action 3 marks signatures waiting for deletion
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(SignatureTable.CONTENT_URI, null, "action != 3", null, "memberId");
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // A fresh cursor sits before the first row, so moveToNext alone visits
                        // every row once.
                        while (cursor.moveToNext()) {
                            returnedSignatureList.add(new Signature(cursor));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return returnedSignatureList;
        }
    }

    public Signature getSignatureById(int id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Signature returnedSignature = null;
            Uri uri = SignatureTable.CONTENT_URI;
            // The int id is widened to a long only to turn it into the bound string argument.
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null, "_id=?", new String[]{Long.toString(id)}, null);
            if(cursor != null) {
                try {
                    // Returns null when no row has this _id.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        returnedSignature = new Signature(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
            return returnedSignature;
        }
    }

    /**
     * All signatures of one member, except those waiting for deletion (action 3).
     */
    public List<Signature> getAllSignaturesForCurrentUser(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Signature> returnedSignatureList = new ArrayList<>();
            Uri uri = SignatureTable.CONTENT_URI;
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null, "memberId=? AND action != 3", new String[]{String.valueOf(memberId)}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            returnedSignatureList.add(new Signature(cursor));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return returnedSignatureList;
        }
    }

    public List<SettingSignatureModel> getSignaturesWhichNeedDelete() {
        // The three pending lists differ only in the action code: 3 for delete, 1 for insert, 2
        // for update.
        return getSignaturesByAction(3);
    }

    public List<SettingSignatureModel> getSignaturesWhichNeedInsert() {
        return getSignaturesByAction(1);
    }

    public List<SettingSignatureModel> getSignaturesWhichNeedUpdate() {
        return getSignaturesByAction(2);
    }

    public void markAsNeedToDelete(int signatureId) {
        ContentValues contentValues = new ContentValues();
        // The row is kept, not deleted; with action 3 it drops out of the active queries and shows
        // up in getSignaturesWhichNeedDelete.
        contentValues.put("action", 3);
        updateRow(signatureId, contentValues);
    }

    /**
     * Shared by markAsNeedToDelete and saveSignature; only the columns present in contentValues
     * change, and an id with no row updates nothing.
     */
    private void updateRow(long signatureId, ContentValues contentValues) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().update(SignatureTable.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(signatureId)});
        }
    }

    public void removeSignature(int signatureId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SignatureTable.CONTENT_URI, "_id=?", new String[]{String.valueOf(signatureId)});
        }
    }

    public Signature updateSignatureText(final Signature signature) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = signature.toContentValues();
            // The text column is set from getText() on top of whatever toContentValues produced,
            // and no action is put here, so this method writes no sync state of its own.
            cv.put("text", signature.getText());
            Mail2WorldApplication.getAppContext().getContentResolver().update(SignatureTable.CONTENT_URI, cv, "_id=?", new String[]{Long.toString(signature.getRowId())});
            // The same object is returned; nothing is read back from the table.
            return signature;
        }
    }

    /**
     * Matches on the signature's row id, or, for one from the server (row id 0), on its server id.
     * A server signature that no row holds yet is inserted, with no pending action.
     */
    private void insertOrUpdate(Signature signature) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = signature.toContentValues();
            // getSignatureByServerId takes the same sync lock again while it is held here, which
            // works because Java monitors are reentrant.
            Signature stored = signature.getRowId() != 0 ? signature : getSignatureByServerId(cv.getAsString("ServerSignatureId"));
            if (stored == null) {
                cv.put("action", 0);
                Mail2WorldApplication.getAppContext().getContentResolver().insert(SignatureTable.CONTENT_URI, cv);
                return;
            }
            // When stored is the signature itself its own row id is used, otherwise the matched
            // row's id, so a server copy overwrites the local row holding its server id.
            Mail2WorldApplication.getAppContext().getContentResolver().update(SignatureTable.CONTENT_URI, cv, "_id=?", new String[]{Long.toString(stored.getRowId())});
        }
    }

    /**
     * A non-null signature is overwritten by its row id in one update, which also marks it with
     * action 2 so that the edit goes to the server. A null one causes a new row to be inserted,
     * outside the sync lock.
     */
    public void saveSignature(Signature signature, long memberId, String value, String name) {
        if (signature != null) {
            signature.setName(name);
            signature.setText(value);
            signature.setMemberId(memberId);
            ContentValues values = signature.toContentValues();
            values.put("action", 2);
            updateRow(signature.getRowId(), values);
        } else {
            // The account email fills AccName; a missing member, or one for which hasNoMemberId is
            // true, gets "allAcc" instead.
            AccountRepository repository = new AccountRepository();
            String email;
            Member member = repository.getByMemberId(memberId);
            if (member != null && !member.hasNoMemberId()) {
                email = member.getAccountEmail();
            } else {
                email = "allAcc";
            }
            ContentValues values = new ContentValues();
            values.put("text", value);
            values.put("name", name);
            values.put("AccName", email);
            values.put("memberId", memberId);
            // A new signature is written with action 2, the code getSignaturesWhichNeedUpdate
            // reads, and with IsRich and IsDefault stored as the strings "1" and "0".
            values.put("action", 2);
            values.put("IsRich", "1");
            values.put("IsDefault", "0");

            Mail2WorldApplication.getAppContext().getContentResolver().insert(SignatureTable.CONTENT_URI, values);
        }
    }

    /**
     * signatureResponse must not be null. Each signature is stamped with memberId before it is
     * stored by its server id.
     */
    public void saveSignatures(long memberId, List<SignatureDataModel> signatureResponse) {
        for (SignatureDataModel signatureDataModel : signatureResponse) {
            // An empty list does nothing; each element is stored on its own, so a failure partway
            // leaves the earlier ones already written.
            Signature signature = signatureDataModel.intoSignature();
            signature.setMemberId(memberId);
            insertOrUpdate(signature);
        }
    }

    private List<SettingSignatureModel> getSignaturesByAction(int action) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<SettingSignatureModel> returnedSignatureList = new ArrayList<>();
            // Pending rows are read from SignatureSyncTable's URI rather than SignatureTable's,
            // and each becomes a SettingSignatureModel instead of a Signature.
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(SignatureSyncTable.CONTENT_URI, null,
                    "action=?",
                    new String[]{String.valueOf(action)},
                    null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            returnedSignatureList.add(new SettingSignatureModel(cursor));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return returnedSignatureList;
        }
    }

    private Signature getSignatureByServerId(String signatureServerId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Signature returnedSignature = null;
            Uri uri = SignatureTable.CONTENT_URI;
            // Matching uses SQL LIKE, so in SQLite ASCII case is ignored and any % or _ in the id
            // act as wildcards; the first matching row is the one returned.
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null, "ServerSignatureId LIKE ?", new String[]{signatureServerId}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        returnedSignature = new Signature(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
            return returnedSignature;
        }
    }

    public void setNoneSignatureAction(String signatureServerId, int signatureId) {
        ContentValues contentValues = new ContentValues();
        // Writing the server id together with action 0 takes the row out of all three pending
        // lists in one update.
        contentValues.put("ServerSignatureId", signatureServerId);
        contentValues.put("action", 0);
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().update(SignatureTable.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(signatureId)});
        }
    }
}
