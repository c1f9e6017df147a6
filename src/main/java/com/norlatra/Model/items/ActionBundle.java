/*
 * A TypedBundle whose constructor only passes its type id on.
 */
package com.norlatra.Model.items;

public class ActionBundle extends TypedBundle {

    public ActionBundle(int type) {
        super(type);
    }
}
