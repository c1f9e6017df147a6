/*
 * Holds a category-style record and moves it between three forms: a database Cursor row,
 * ContentValues for writing, and a JSON string via serialize and deserialize. Each field maps to
 * one ContactEntryFields column, with title under email, kind under color, startTime under
 * localPhonebookId and endTime under dbId, and the same mapping is used in every form.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.ContactEntryFields;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class Category extends SerializableRecord {

  private long rowId = -1;
  private String title = "";
  private int kind = -1;
  private long startTime = -1;
  private long endTime = -1;

  public Category() {
  }

  public int getKind() {
    return kind;
  }

  public long getEndTime() {
    return endTime;
  }

  /**
   * Leaves rowId out and lowercases the title, which serialize does not do, so the stored and
   * serialized titles can differ in case.
   */
  public ContentValues converObjectToContentValues() {
    ContentValues newCategory = new ContentValues();
    newCategory.put(ContactEntryFields.email.getColumnName(), getTitle().toLowerCase());
    newCategory.put(ContactEntryFields.color.getColumnName(), getKind());
    newCategory.put(ContactEntryFields.localPhonebookId.getColumnName(), getStartTime());
    newCategory.put(ContactEntryFields.dbId.getColumnName(), getEndTime());
    return newCategory;
  }

  public String getTitle() {
    return title;
  }

  /**
   * If parsing fails, all fields stay unchanged. If a key is missing, the setters stop at that
   * key, so earlier fields are already updated; for example, a missing color key keeps the new
   * rowId and title but leaves kind and both times as they were.
   */
  @Override
  public void deserialize(String json) {
    JSONObject data = null;
    JSONTokener tokener = new JSONTokener(json);

    try {
      data = new JSONObject(tokener);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (data != null) {
      try {
        setRowId(data.getLong(ContactEntryFields.rowId.getColumnName()));
        setTitle(data.getString(ContactEntryFields.email.getColumnName()));
        setKind(data.getInt(ContactEntryFields.color.getColumnName()));
        setStartTime(data.getLong(ContactEntryFields.localPhonebookId.getColumnName()));
        setEndTime(data.getLong(ContactEntryFields.dbId.getColumnName()));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public long getRowId() {
    return rowId;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setRowId(long rowId) {
    this.rowId = rowId;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  @Override
  public String serialize() {
    JSONObject json = new JSONObject();

    try {
      json.put(ContactEntryFields.rowId.getColumnName(), getRowId());
      json.put(ContactEntryFields.email.getColumnName(), getTitle());
      json.put(ContactEntryFields.color.getColumnName(), getKind());
      json.put(ContactEntryFields.localPhonebookId.getColumnName(), getStartTime());
      json.put(ContactEntryFields.dbId.getColumnName(), getEndTime());
    } catch (JSONException e) {
      json = null;
      e.printStackTrace();
    }

    // A JSONException discards the object, so the caller gets an empty string rather than partial
    // JSON.
    return json != null ? JSONObjectInstrumentation.toString(json) : "";
  }

  /**
   * Reads by fixed column position, so the cursor's column order must match the ordinals defined
   * in ContactEntryFields.
   */
  public Category(Cursor cursor) {
    rowId = cursor.getLong(ContactEntryFields.rowId.getOrdinal());
    title = cursor.getString(ContactEntryFields.email.getOrdinal());
    kind = cursor.getInt(ContactEntryFields.color.getOrdinal());
    startTime = cursor.getLong(ContactEntryFields.localPhonebookId.getOrdinal());
    endTime = cursor.getLong(ContactEntryFields.dbId.getOrdinal());
  }
}
