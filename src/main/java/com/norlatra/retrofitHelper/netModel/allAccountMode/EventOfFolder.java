/*
 * Describes one folder event read by Gson. It holds the event record's own id, the affected
 * folder's id, an event id, a client id, an update value and a nested Folder with that folder's
 * details. The accessors pass values through unchanged, and folder is null when its key is absent.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventOfFolder {
    @SerializedName("id")
    @Expose
    private long id;
    /**
     * The nested Folder carries its own folderId as well; nothing here checks that the two match.
     */
    @SerializedName("folderId")
    @Expose
    private String folderId;
    @SerializedName("eventId")
    @Expose
    private long eventId;
    @SerializedName("clientId")
    @Expose
    private String clientId;
    /**
     * Read as a plain long, with no unit or time zone applied here.
     */
    @SerializedName("updated")
    @Expose
    private long updated;
    @SerializedName("folder")
    @Expose
    private Folder folder;

    public String getClientId() {
        return clientId;
    }

    public long getEventId() {
        return eventId;
    }

    public Folder getFolder() {
        return folder;
    }

    public String getFolderId() {
        return folderId;
    }

    public long getId() {
        return id;
    }

    public long getUpdated() {
        return updated;
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
