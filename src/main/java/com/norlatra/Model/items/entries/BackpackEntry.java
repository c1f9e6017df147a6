/*
 * A BaseEntry fixed at type id 4, with an empty name.
 */
package com.norlatra.Model.items.entries;

public class BackpackEntry extends BaseEntry {

    public BackpackEntry() {
        super(4);
    }
}
