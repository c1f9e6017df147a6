/*
 * Holds a column's fixed ordinal and name.
 */
package com.norlatra.Wrappers.DBWrappers;

public class Field {

    private final int m_nOrdinal;
    private final String m_strColumnName;

    public Field(int ordinal, String columnName) {
        m_nOrdinal = ordinal;
        m_strColumnName = columnName;
    }

    public String getColumnName() {
        return m_strColumnName;
    }

    public int getOrdinal() {
        return m_nOrdinal;
    }

    /**
     * Concatenating a field into a selection yields its column name; a null or empty name falls
     * back to Object's default string.
     */
    @Override
    public String toString() {
        if (m_strColumnName==null || m_strColumnName.isEmpty()) {
            return super.toString();
        } else {
            return m_strColumnName;
        }
    }
}
