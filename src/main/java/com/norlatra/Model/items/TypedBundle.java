/*
 * Pairs an int type with an optional Android Bundle of extras. The constructors set the type first
 * and then any extras, and extras stays null unless one is given.
 */
package com.norlatra.Model.items;

import android.os.Bundle;

public class TypedBundle {

    private Bundle extras = null;

    private int type = -1;

    public TypedBundle(int type) {
        setType(type);
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getType() {
        return type;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TypedBundle(int type, Bundle extras) {
        this(type);

        setExtras(extras);
    }
}
