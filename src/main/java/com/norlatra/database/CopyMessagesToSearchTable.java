package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.ToolsAndConstants.SearchMessageColumns;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no table of its own. An update sent to CONTENT_URI replaces the whole contents of
 * SEARCH_MESSAGES with the MESSAGES rows that match the caller's where clause.
 */
@Instrumented
public class CopyMessagesToSearchTable extends DatabaseTable {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES"
                    + "/copy_message_from_message_table_to_search");

    public CopyMessagesToSearchTable() {
        super("");
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Creates nothing. update only reads MESSAGES and writes SEARCH_MESSAGES, so both tables must
     * already exist.
     */
    @Override
    public void createTable(SQLiteDatabase db) {

    }

    /**
     * Joins column names with commas, with no spaces and no trailing comma. For example, [A, B, C]
     * gives "A,B,C", and an empty list gives "".
     */
    private String joinColumnNames(List<Field> fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.size(); ++i) {
            if (i != 0)
                builder.append(',');
            builder.append(fields.get(i).getColumnName());
        }
        return builder.toString();
    }

    // Source columns; their order matches searchColumnList() one by one.
    private List<Field> messageColumnList() {
        // INSERT ... SELECT needs equal column counts. This list has 66 entries and
        // searchColumnList has 66, so adding or removing a column on one side only makes the copy
        // fail.
        List<Field> fields = new ArrayList<>();
        fields.add(MessageColumns.l);
        fields.add(MessageColumns.o);
        fields.add(MessageColumns.n);
        fields.add(MessageColumns.h);
        fields.add(MessageColumns.k);
        fields.add(MessageColumns.g);
        fields.add(MessageColumns.b);
        fields.add(MessageColumns.c);
        fields.add(MessageColumns.FOLDER_ID);
        fields.add(MessageColumns.e);
        fields.add(MessageColumns.f);
        fields.add(MessageColumns.i);
        fields.add(MessageColumns.j);
        fields.add(MessageColumns.m);
        fields.add(MessageColumns.p);
        fields.add(MessageColumns.q);
        fields.add(MessageColumns.r);
        fields.add(MessageColumns.a);
        fields.add(MessageColumns.s);
        fields.add(MessageColumns.t);
        fields.add(MessageColumns.u);
        fields.add(MessageColumns.v);
        fields.add(MessageColumns.w);
        fields.add(MessageColumns.x);
        fields.add(MessageColumns.y);
        fields.add(MessageColumns.z);
        fields.add(MessageColumns.A);
        fields.add(MessageColumns.B);
        fields.add(MessageColumns.C);
        fields.add(MessageColumns.D);
        fields.add(MessageColumns.E);
        fields.add(MessageColumns.F);
        fields.add(MessageColumns.G);
        fields.add(MessageColumns.H);
        fields.add(MessageColumns.I);
        fields.add(MessageColumns.J);
        fields.add(MessageColumns.K);
        fields.add(MessageColumns.L);
        fields.add(MessageColumns.M);
        fields.add(MessageColumns.N);
        fields.add(MessageColumns.O);
        fields.add(MessageColumns.P);
        fields.add(MessageColumns.Q);
        fields.add(MessageColumns.R);
        fields.add(MessageColumns.S);
        fields.add(MessageColumns.T);
        fields.add(MessageColumns.U);
        fields.add(MessageColumns.V);
        fields.add(MessageColumns.W);
        fields.add(MessageColumns.X);
        fields.add(MessageColumns.Y);
        fields.add(MessageColumns.Z);
        fields.add(MessageColumns.a0);
        fields.add(MessageColumns.b0);
        fields.add(MessageColumns.c0);
        fields.add(MessageColumns.d0);
        fields.add(MessageColumns.e0);
        fields.add(MessageColumns.f0);
        fields.add(MessageColumns.g0);
        fields.add(MessageColumns.h0);
        fields.add(MessageColumns.i0);
        fields.add(MessageColumns.j0);
        fields.add(MessageColumns.k0);
        fields.add(MessageColumns.l0);
        fields.add(MessageColumns.v0);
        fields.add(MessageColumns.w0);
        return fields;
    }

    /**
     * Target columns. Position i is filled from position i of messageColumnList, so both lists
     * must be reordered together.
     */
    private List<Field> searchColumnList() {
        List<Field> fields = new ArrayList<>();
        fields.add(SearchMessageColumns.l);
        fields.add(SearchMessageColumns.o);
        fields.add(SearchMessageColumns.n);
        fields.add(SearchMessageColumns.h);
        fields.add(SearchMessageColumns.k);
        fields.add(SearchMessageColumns.g);
        fields.add(SearchMessageColumns.b);
        fields.add(SearchMessageColumns.c);
        fields.add(SearchMessageColumns.d);
        fields.add(SearchMessageColumns.e);
        fields.add(SearchMessageColumns.f);
        fields.add(SearchMessageColumns.i);
        fields.add(SearchMessageColumns.j);
        fields.add(SearchMessageColumns.m);
        fields.add(SearchMessageColumns.p);
        fields.add(SearchMessageColumns.q);
        fields.add(SearchMessageColumns.r);
        fields.add(SearchMessageColumns.a);
        fields.add(SearchMessageColumns.s);
        fields.add(SearchMessageColumns.t);
        fields.add(SearchMessageColumns.u);
        fields.add(SearchMessageColumns.v);
        fields.add(SearchMessageColumns.w);
        fields.add(SearchMessageColumns.x);
        fields.add(SearchMessageColumns.y);
        fields.add(SearchMessageColumns.z);
        fields.add(SearchMessageColumns.A);
        fields.add(SearchMessageColumns.B);
        fields.add(SearchMessageColumns.C);
        fields.add(SearchMessageColumns.D);
        fields.add(SearchMessageColumns.E);
        fields.add(SearchMessageColumns.F);
        fields.add(SearchMessageColumns.G);
        fields.add(SearchMessageColumns.H);
        fields.add(SearchMessageColumns.I);
        fields.add(SearchMessageColumns.J);
        fields.add(SearchMessageColumns.K);
        fields.add(SearchMessageColumns.L);
        fields.add(SearchMessageColumns.M);
        fields.add(SearchMessageColumns.N);
        fields.add(SearchMessageColumns.O);
        fields.add(SearchMessageColumns.P);
        fields.add(SearchMessageColumns.Q);
        fields.add(SearchMessageColumns.R);
        fields.add(SearchMessageColumns.S);
        fields.add(SearchMessageColumns.T);
        fields.add(SearchMessageColumns.U);
        fields.add(SearchMessageColumns.V);
        fields.add(SearchMessageColumns.W);
        fields.add(SearchMessageColumns.X);
        fields.add(SearchMessageColumns.Y);
        fields.add(SearchMessageColumns.Z);
        fields.add(SearchMessageColumns.a0);
        fields.add(SearchMessageColumns.b0);
        fields.add(SearchMessageColumns.c0);
        fields.add(SearchMessageColumns.d0);
        fields.add(SearchMessageColumns.e0);
        fields.add(SearchMessageColumns.f0);
        fields.add(SearchMessageColumns.g0);
        fields.add(SearchMessageColumns.h0);
        fields.add(SearchMessageColumns.i0);
        fields.add(SearchMessageColumns.j0);
        fields.add(SearchMessageColumns.k0);
        fields.add(SearchMessageColumns.l0);
        fields.add(SearchMessageColumns.n0);
        fields.add(SearchMessageColumns.o0);
        return fields;
    }

    /**
     * values is ignored. whereClause must be a non-empty condition, because it is appended
     * directly after WHERE; selectionArgs bind its ? placeholders.
     */
    @Override
    public int update(SQLiteDatabase db, ContentValues values,
                      String whereClause, String[] selectionArgs) {
        // For example, whereClause "X = ?" gives "Select <66 columns> from MESSAGES where X = ?".
        String subQuery = "Select " + joinColumnNames(messageColumnList()) + " from MESSAGES where " + whereClause;
        String insertQuery = "INSERT INTO SEARCH_MESSAGES(" + joinColumnNames(searchColumnList()) + ") ";
        // The clearing delete and the copy commit together. If the copy fails, the previous search
        // rows come back instead of leaving the table empty.
        db.beginTransaction();
        try {
            if (db instanceof SQLiteDatabase) {
                // Removes every row first, so SEARCH_MESSAGES holds only the rows copied by this
                // call.
                SQLiteInstrumentation.delete((SQLiteDatabase) db, "SEARCH_MESSAGES", null, null);
            } else {
                db.delete("SEARCH_MESSAGES", null, null);
            }
            // A single INSERT INTO ... (cols) SELECT ... statement copies all matching rows inside
            // SQLite, with no cursor round trip.
            String copyQuery = insertQuery + subQuery;
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL((SQLiteDatabase) db, copyQuery, selectionArgs);
            } else {
                db.execSQL(copyQuery, selectionArgs);
            }
            // Reached only when both statements succeed. Otherwise endTransaction rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Always 0, whatever number of rows was copied.
        return 0;
    }
}
