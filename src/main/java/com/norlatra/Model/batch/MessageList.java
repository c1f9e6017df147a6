package com.norlatra.Model.batch;

import com.norlatra.Model.items.entries.BaseEntry;

import java.util.List;

/**
 * One page of a server search: the entries found and the total count the server reported.
 */
public class MessageList {

    private final List<BaseEntry> items;
    private final int totalCount;

    public MessageList(List<BaseEntry> items, int totalCount) {
        this.items = items;
        this.totalCount = totalCount;
    }

    public List<BaseEntry> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
