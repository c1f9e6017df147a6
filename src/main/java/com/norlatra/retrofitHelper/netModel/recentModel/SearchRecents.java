/*
 * Maps a reply that lists Entity items under "Entities" and gives a separate number under
 * "EntitiesCount".
 */
package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchRecents {

    /**
     * This starts empty, so a reply without "Entities" leaves an empty list.
     */
    @SerializedName("Entities")
    @Expose
    private List<Entity> entities = new ArrayList<Entity>();
    /**
     * The count is stored as sent and is not derived from entities.size(), so nothing keeps the
     * two equal. A missing key reads as 0.
     */
    @SerializedName("EntitiesCount")
    @Expose
    private long entitiesCount;

    public List<Entity> getEntities() {
        return entities;
    }

    public long getEntitiesCount() {
        return entitiesCount;
    }

    public void setEntities(List<Entity> entities) {
        this.entities = entities;
    }

    public void setEntitiesCount(long entitiesCount) {
        this.entitiesCount = entitiesCount;
    }

}
