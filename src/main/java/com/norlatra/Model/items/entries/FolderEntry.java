package com.norlatra.Model.items.entries;

import com.norlatra.Model.MemberRecord;

public class FolderEntry extends BaseEntry {

    private MemberRecord folder = null;

    public FolderEntry(MemberRecord record) {
        // Type id 1. The name is never set here, so it stays empty.
        super(1);

        folder = record;
    }

    public MemberRecord getFolder() {
        return folder;
    }
}
