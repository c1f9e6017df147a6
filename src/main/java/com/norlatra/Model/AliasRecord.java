/*
 * Holds one alias row: a record id, a local id, the alias member id, the alias name and address,
 * the reply-to name and address, and issued and updated strings. The fields carry Gson annotations
 * that fix one set of JSON names. serialize and deserialize use org.json instead, with key names
 * taken from AliasColumns, and the two methods pair each field with the same key in the same
 * order. The getters feed serialize, and the setters are what deserialize calls, so a field added
 * to one method needs a matching line in the other.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AliasRecord extends SerializableRecord {

    /**
     * Gson reads and writes this as "id". Like the other ids it is -1 until a constructor, setter
     * or deserialize assigns it.
     */
    @Expose
    @SerializedName("id")
    private long recordId = -1;
    /**
     * Being transient, this field is skipped by Gson in both directions. serialize and deserialize
     * still carry it under the userMemberId column name.
     */
    private transient long localId = -1;
    @Expose
    @SerializedName("mw:aliasMemberID")
    private long aliasMemberId = -1;
    @Expose
    @SerializedName("mw:aliasName")
    private String aliasName = "";
    @Expose
    @SerializedName("mw:aliasAddress")
    private String aliasAddress = "";
    @Expose
    @SerializedName("mw:replyToName")
    private String replyToName = "";
    @Expose
    @SerializedName("mw:replyToAddress")
    private String replyToAddress = "";
    @Expose
    @SerializedName("issued")
    private String issued = "";
    @Expose
    @SerializedName("updated")
    private String updated = "";

    public AliasRecord() {

    }

    /**
     * Copies each argument into its field as given, so a null string stays null here.
     */
    public AliasRecord(long recordId, long localId, long aliasMemberId, String aliasName, String aliasAddress, String replyToName, String replyToAddress, String issued, String updated) {
        this.recordId = recordId;
        this.localId = localId;
        this.aliasMemberId = aliasMemberId;
        this.aliasName = aliasName;
        this.aliasAddress = aliasAddress;
        this.replyToName = replyToName;
        this.replyToAddress = replyToAddress;
        this.issued = issued;
        this.updated = updated;
    }

    public String getAliasAddress() {
        return aliasAddress;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getAliasMemberId() {
        return aliasMemberId;
    }

    @Override
    public void deserialize(String json) {
        // If the text is not a valid JSON object, the exception is printed and root stays null.
        // The record then keeps every value it had.
        JSONTokener tokener = new JSONTokener(json);
        JSONObject root = null;
        try {
            root = new JSONObject(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (root != null) {
            try {
                // Keys are read in this order, and the first missing key or mistyped value throws
                // and ends the block. Fields set before it keep their new values and the rest keep
                // their old ones. For example, JSON without the replyToName key updates the three
                // ids, the alias name and the alias address, while the reply fields, issued and
                // updated are left as they were.
                setRecordId(root.getLong(com.norlatra.ToolsAndConstants.AliasColumns.aliasId.getColumnName()));
                setLocalId(root.getLong(com.norlatra.ToolsAndConstants.AliasColumns.userMemberId.getColumnName()));
                setAliasMemberId(root.getLong(com.norlatra.ToolsAndConstants.AliasColumns.aliasMemberId.getColumnName()));
                setAliasName(root.getString(com.norlatra.ToolsAndConstants.AliasColumns.aliasName.getColumnName()));
                setAliasName(root.getString(com.norlatra.ToolsAndConstants.AliasColumns.aliasName.getColumnName()));
                setAliasAddress(root.getString(com.norlatra.ToolsAndConstants.AliasColumns.aliasAddress.getColumnName()));
                setReplyToName(root.getString(com.norlatra.ToolsAndConstants.AliasColumns.replyToName.getColumnName()));
                setReplyToAddress(root.getString(com.norlatra.ToolsAndConstants.AliasColumns.replyAliasAddress.getColumnName()));
                setIssued(root.getString(com.norlatra.ToolsAndConstants.AliasColumns.issued.getColumnName()));
                setUpdated(root.getString(com.norlatra.ToolsAndConstants.AliasColumns.updated.getColumnName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getIssued() {
        return issued;
    }

    public String getReplyToAddress() {
        return replyToAddress;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public String getUpdated() {
        return updated;
    }

    public long getLocalId() {
        return localId;
    }

    public void setAliasAddress(String aliasAddress) {
        this.aliasAddress = aliasAddress;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setAliasMemberId(long aliasMemberId) {
        this.aliasMemberId = aliasMemberId;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public void setReplyToAddress(String replyToAddress) {
        this.replyToAddress = replyToAddress;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    @Override
    public String serialize() {
        JSONObject root = new JSONObject();
        try {

            // org.json removes a key when put is given a null value. A null string field is
            // therefore absent from the output rather than written as null.
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.aliasId.getColumnName(), getRecordId());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.userMemberId.getColumnName(), getLocalId());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.aliasMemberId.getColumnName(), getAliasMemberId());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.aliasName.getColumnName(), getAliasName());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.aliasName.getColumnName(), getAliasName());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.aliasAddress.getColumnName(), getAliasAddress());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.replyToName.getColumnName(), getReplyToName());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.replyAliasAddress.getColumnName(), getReplyToAddress());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.issued.getColumnName(), getIssued());
            root.put(com.norlatra.ToolsAndConstants.AliasColumns.updated.getColumnName(), getUpdated());

        } catch (JSONException e) {
            e.printStackTrace();
            root = null;
        }

        // After a JSONException root is null, so the caller gets the empty string instead of a
        // partly built object.
        return root != null ? root.toString() : "";
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }
}
