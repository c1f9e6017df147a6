/*
 * Base of the entry kinds: an int type id plus a name that toString returns. Subclasses pass their
 * type id to the protected constructor, while the public one takes a name and leaves typeId at 0.
 */
package com.norlatra.Model.items.entries;

import com.norlatra.Model.ActionModel;

public class BaseEntry extends ActionModel {

    private int typeId = 0;
    private String name = "";

    protected BaseEntry(int type) {
        typeId = type;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    protected void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        final BaseEntry baseEntry = (BaseEntry)o;

        // Compares names only, so entries of different types that have the same name are equal.
        return null != baseEntry && null != name &&
                baseEntry.getName().equals(name);
    }

    @Override
    public String toString() {
        return name;
    }

    public BaseEntry(String title) {
        this.name = title;
    }

    @Override
    public void deserialize(String serializedString) {
    }

    @Override
    public String serialize() {
        return null;
    }
}
