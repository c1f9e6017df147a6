package com.norlatra.Model.state;

/**
 * A named entry with a type, a local path and a size. The snooze dialog builds its buttons from
 * it: type is the icon resource, name the label, localPath the time text and size the snooze
 * instant in millis. size stays -1 and the texts null until set.
 */
public class FileMetadata {

    private int type = 0;
    private String name = null;
    private String localPath = null;
    private long size = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
