/*
 * A type 2 entry holding a MailItem; its name stays empty because this constructor never sets it.
 */
package com.norlatra.Model.items.entries;

import com.norlatra.Model.items.MailItem;

public class ContactEntry extends BaseEntry {

    public MailItem contact = null;

    public ContactEntry(MailItem mailItem) {
        super(2);

        contact = mailItem;
    }

    public MailItem getContact() {
        return contact;
    }
}
