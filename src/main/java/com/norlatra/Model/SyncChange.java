/*
 * Carries the sync bookkeeping that records extend: whether the record is local, whether it is
 * pending, its server id, its version, its last-modified revision and the kind of change. Only
 * remoteId is exposed to Gson, under the key "id", and the transient fields are skipped.
 * ChangeKind maps the server's integer change codes to values and back.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncChange {

  private transient boolean local;
  private transient boolean pending;
  @Expose
  @SerializedName("id")
  private long remoteId;
  private transient long version;
  private transient long lastModified;
  /**
   * Starts as Unknown and changes only through setChangeType; no constructor sets it.
   */
  private transient ChangeKind changeType = ChangeKind.Unknown;

  public SyncChange(boolean local, boolean pending, long remoteId, long version, long lastModified) {
    this.local = local;
    this.pending = pending;
    this.remoteId = remoteId;
    this.version = version;
    this.lastModified = lastModified;
  }

  public long getVersion() {
    return version;
  }

  public long getLastModified() {
    return lastModified;
  }

  public long getRemoteId() {
    return remoteId;
  }

  public ChangeKind getChangeType() {
    return changeType;
  }

  public boolean isLocal() {
    return local;
  }

  public boolean isPending() {
    return pending;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  public void setChangeType(ChangeKind changeType) {
    this.changeType = changeType;
  }

  public enum ChangeKind {
    Add(1),
    Update(2),
    Delete(3),
    Unknown(-1);

    public final int type;

    ChangeKind(int type) {
      this.type = type;
    }

    /**
     * Any code other than 1, 2 or 3, for example 0, gives Unknown, whose toString yields "-1".
     */
    public static ChangeKind getByType(int type) {
      switch (type) {
        case 1:
          return Add;

        case 2:
          return Update;

        case 3:
          return Delete;

        default:
          return Unknown;
      }
    }

    @Override
    public String toString() {
      return Integer.toString(type);
    }
  }

}
