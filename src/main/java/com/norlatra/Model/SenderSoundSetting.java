/*
 * Holds a notification sound chosen for one sender of one member. It stores the sound's URI and
 * name, keeps the sender in the inherited display name, and puts the row _id into the sort order.
 * Instances are read from a Cursor row and written back through toContentValues, which leaves out
 * the _id. Equality compares sender, sound URI and member only, so two entries that differ just in
 * sound name or _id are equal.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Notification sound bound to a specific sender for a member.
 */
public class SenderSoundSetting extends Participant {

    public SenderSoundSetting(){}

    /**
     * Expects a cursor positioned on a row with _id, memberId, specificSender, soundUri and
     * soundName columns.
     */
    public SenderSoundSetting(Cursor cursor){
        setSortOrder(cursor.getLong(cursor.getColumnIndex("_id")));
        setMemberId(cursor.getLong(cursor.getColumnIndex("memberId")));
        setDisplayName(cursor.getString(cursor.getColumnIndex("specificSender")));
        soundUri = cursor.getString(cursor.getColumnIndex("soundUri"));
        soundName = cursor.getString(cursor.getColumnIndex("soundName"));
    }

    @Override
    public String serialize() {
        return null;
    }

    @Override
    public void deserialize(String raw) {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!SenderSoundSetting.class.isAssignableFrom(obj.getClass()))
            return false;

        final SenderSoundSetting other = (SenderSoundSetting) obj;
        // Null-safe sender comparison: both null is a match.
        if ((this.getDisplayName() == null) ? (other.getDisplayName() != null) : !this.getDisplayName().equals(other.getDisplayName()))
            return false;
        // The sound name is left out of equality, so renaming a sound with the same URI does not
        // make two entries differ.
        if ((this.soundUri == null) ? (other.soundUri != null) : !this.soundUri.equals(other.soundUri))
            return false;
        if(this.getMemberId() != other.getMemberId())
            return false;

        return true;
    }


    public String getSoundUri() {
        return soundUri;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    /**
     * The sender address shares storage with the display name, so getDisplayName returns what is
     * set here.
     */
    public void setSenderAddress(String senderAddress) {
        setDisplayName(senderAddress);
    }

    private String soundUri;
    private String soundName;

    /**
     * The keys must match the column names the Cursor constructor reads. _id is not written.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put("specificSender", getDisplayName());
        values.put("soundUri", getSoundUri());
        values.put("soundName", getSoundName());
        values.put("memberId", getMemberId());
        return values;
    }

    @Override
    public String toString() {
        // Lists id, memberId, sender, sound name and sound URI, one per line, inserting each value
        // as it is without quoting.
        return "{\n" +
                "  \"id\" : " + getSortOrder() + ",\n" +
                "  \"memberId\" : " + getMemberId() + ",\n" +
                "  \"specificSender\" : " + getDisplayName() + ",\n" +
                "  \"soundName\" : " + getSoundName() + ",\n" +
                "  \"sound\" : " + getSoundUri() + ",\n"  +
                '}';
    }
}
