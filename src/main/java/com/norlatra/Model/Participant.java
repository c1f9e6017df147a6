package com.norlatra.Model;

/**
 * Base for named members. The no-argument constructor leaves displayName null, so toString() can
 * return null.
 */
public abstract class Participant extends SerializableRecord
{
  private long sortOrder;
  private long memberId;
  private String displayName;

  public Participant()
  {
  }

  public Participant(long memberId, String displayName) {
    this.memberId = memberId;
    this.displayName = displayName;
    // A new participant starts with sortOrder -1.
    sortOrder = -1;
  }

  public long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(long sortOrder) {
    this.sortOrder = sortOrder;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public long getMemberId() {
    return memberId;
  }

  public void setMemberId(long memberId) {
    this.memberId = memberId;
  }

  /**
   * The row id of a stored entry. The cursor constructors of the subclasses read "_id" into
   * sortOrder, so this is the same value.
   */
  public long getId() {
    return sortOrder;
  }

  public void setId(long id) {
    this.sortOrder = id;
  }

  /**
   * The address or domain the entry stands for, kept as its display name.
   */
  public String getEmail() {
    return displayName;
  }

  public String getSender() {
    return displayName;
  }

  @Override
  public String toString() {
    return displayName;
  }
}
