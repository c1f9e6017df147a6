/*
 * A type 0 entry, built only through its protected constructor, that keeps an empty name.
 */
package com.norlatra.Model.items.entries;

import com.norlatra.Model.items.MailItem;

public class PlaceholderEntry extends BaseEntry {

    private MailItem contact;

    public MailItem getContact() {
        return contact;
    }

    protected PlaceholderEntry() {
        super(0);
    }
}
