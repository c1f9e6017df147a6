package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply listing a message's attachments: {"feed":{"entry":[...]}}.
 */
public class RootAttachModel {
    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public static class Feed {
        /**
         * Starts empty, so a feed without "entry" yields no attachments.
         */
        @SerializedName("entry")
        @Expose
        private ArrayList<InitialAttach> entry = new ArrayList<>();

        public ArrayList<InitialAttach> getEntry() {
            return entry;
        }

        public void setEntry(ArrayList<InitialAttach> entry) {
            this.entry = entry;
        }
    }
}
