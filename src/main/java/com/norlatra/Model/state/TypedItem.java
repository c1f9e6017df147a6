package com.norlatra.Model.state;

/**
 * A row of a settings list: getIndex() is the row layout the adapter picks, getItem() the object
 * the row shows, null for rows that show none (the switch row, the add row).
 */
public abstract class TypedItem {

    private final int index;

    protected TypedItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public abstract Object getItem();
}
