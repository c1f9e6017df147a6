package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Attachment metadata keyed by a local _id. SERVER_ID is not unique, so one server attachment can
 * appear in several rows.
 */
@Instrumented
public class AttachmentsTable extends DatabaseTable{

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/ATTACHMENTS");
	public AttachmentsTable() {
		super("ATTACHMENTS");
	}
	
	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// -1 defaults mark an unknown size, times, states and type, and ATTACHMENT_NUMBER starts
		// at 0. Inserts without SERVER_ID, MEMBER_ID or ORIGINAL_ACCOUNT fail. AUTOINCREMENT keeps
		// ids from being reused after deletes.
		String sql = "create table if not exists "
                + "ATTACHMENTS"
                + " (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
				//- Attachment Id from SERVER   (String)
                + "\"SERVER_ID\" TEXT NOT NULL, "
				//- Message Id              (String)
				+ "\"MESSAGE_ID\" TEXT, "
				//- Local File Name          (string)
				+ "\"LOCAL_FILE_NAME\" TEXT, "
				//- Uri Path File inside Device (String)
				+ "\"LOCAL_URI_PATH\" TEXT, "
				//- Original File Name      (string)
				+ "\"ORIGINAL_FILE_NAME\" TEXT, "
				//- Size                    (long)
				+ "\"SIZE\" INTEGER DEFAULT -1, "
				//- MimeType                (string)
				+ "\"MIME_TYPE\" TEXT, "
				//- Ext                     (string)
				+ "\"EXTENSION\" TEXT, "
				//- MD5                     (string)
				+ "\"MD5\" TEXT, "
				//- Original Attch Path URL (string)
				+ "\"LINK\" TEXT, "
				//- Thumbnail Url           (string)
				+ "\"THUMBNAIL_URL\" TEXT, "
				//- Issued                  (long)
				+ "\"ISSUED\" INTEGER DEFAULT -1, "
				//- Updated                 (long)
				+ "\"UPDATED\" INTEGER DEFAULT -1, "
                // - ATTACHMENT_NUMBER   (long = 0)
                + "\"ATTACHMENT_NUMBER\" INTEGER DEFAULT 0,  "
				//- ATT_DOWNLOADING_STATE   (long = -1)
				+ "\"ATT_DOWNLOADING_STATE\" INTEGER DEFAULT -1, "
                 //- ATT_UPLOADING_STATE   (long = -1)
    			+ "\"ATT_UPLOADING_STATE\" INTEGER DEFAULT -1, "
                //- ATTACHMENT_TYPE   (long = -1)
                + "\"ATTACHMENT_TYPE\" INTEGER DEFAULT -1, "
                 //- Member Id               (long)
                 + "\"MEMBER_ID\" INTEGER NOT NULL, "
                 //- Original Account              (String)
                 + "\"ORIGINAL_ACCOUNT\" TEXT NOT NULL)";
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.execSQL(db, sql);
        }else{
            db.execSQL(sql);
        }
	}

}
