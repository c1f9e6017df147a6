/*
 * Adds a path string, null until setPath is called, to the type and extras that TypedBundle keeps.
 */
package com.norlatra.Model.items;

import android.os.Bundle;

public class TypedBundleItem extends TypedBundle {

    private String path = null;

    public TypedBundleItem(int type) {
        super(type);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TypedBundleItem(int type, Bundle extras) {
        super(type, extras);
    }
}
