/*
 * Describes one message event read by Gson. It holds ids for the event record and the message, an
 * update value, a nested MessageAllAccModel under the "message" key and a free-form string under
 * "value". The accessors store and return these as given, with no checks.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventOfMessage {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("messageId")
    @Expose
    private String messageId;
    @SerializedName("updated")
    @Expose
    private long updated;
    /**
     * eventId is an int here, whereas EventOfFolder holds its eventId as a long, so values above
     * 2,147,483,647 fit only there.
     */
    @SerializedName("eventId")
    @Expose
    private int eventId;
    /**
     * The field is named messageAllAccModel and set through setMessageAllAccModel, but read
     * through getMessage. The JSON key "message" comes only from the annotation.
     */
    @SerializedName("message")
    @Expose
    private MessageAllAccModel messageAllAccModel;

    @SerializedName("value")
    @Expose
    private String value;

    public int getEventId() {
        return eventId;
    }

    public long getId() {
        return id;
    }

    public MessageAllAccModel getMessage() {
        return messageAllAccModel;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getUpdated() {
        return updated;
    }

    public String getValue() {
        return value;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessageAllAccModel(MessageAllAccModel messageAllAccModel) {
        this.messageAllAccModel = messageAllAccModel;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
