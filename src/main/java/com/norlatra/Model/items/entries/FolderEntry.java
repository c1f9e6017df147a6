/*
 * A type 1 entry holding a MemberRecord; its name stays empty because this constructor never sets
 * it.
 */
package com.norlatra.Model.items.entries;

import com.norlatra.Model.MemberRecord;

public class FolderEntry extends BaseEntry {

    private MemberRecord tip = null;

    public FolderEntry(MemberRecord record) {
        super(1);

        tip = record;
    }

    public MemberRecord getTip() {
        return tip;
    }
}
