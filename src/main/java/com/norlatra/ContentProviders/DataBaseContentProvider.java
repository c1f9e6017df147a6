/*
 * Serves stored message, folder, attachment, contact, account and settings rows to other
 * components through the Android ContentProvider interface. Each call matches its URI against
 * URI_MATCHER to get an integer code, getTableName turns that code into a key, and the key picks a
 * DatabaseTable handler from tableHandlers that does the actual SQL work. Some codes skip the
 * handlers and run SQL built here instead: the joined message and search-message listings, the
 * newest-received-date lookup, event-sync upserts and folder count recalculation. Every operation
 * reads and writes through the one MailDatabaseHelper that onCreate creates, so onCreate must run
 * before any other call. Disk I/O and illegal-state failures are logged, and the same call is then
 * repeated.
 */
package com.norlatra.ContentProviders;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.ContactEntryFields;
import com.norlatra.ToolsAndConstants.FolderColumns2;
import com.norlatra.ToolsAndConstants.FolderColumns3;
import com.norlatra.ToolsAndConstants.MailDatabaseHelper;
import com.norlatra.ToolsAndConstants.MemberFields;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.ToolsAndConstants.MessageEventColumns;
import com.norlatra.ToolsAndConstants.SearchMessageColumns;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.database.AccountsTable;
import com.norlatra.database.AttachmentsTable;
import com.norlatra.database.AvatarsInfoTable;
import com.norlatra.database.ContactsSearchDataTable;
import com.norlatra.database.ContactsTable;
import com.norlatra.database.CopyMessagesToSearchTable;
import com.norlatra.database.DatabaseTable;
import com.norlatra.database.EmailAliasesTable;
import com.norlatra.database.FileExtensionColorTable;
import com.norlatra.database.FilterTable;
import com.norlatra.database.FolderActivationTable;
import com.norlatra.database.FoldersTable;
import com.norlatra.database.GroupsTable;
import com.norlatra.database.InactiveFolderTable;
import com.norlatra.database.LocalSyncEventDataTable;
import com.norlatra.database.LocalSyncEventFolderDataTable;
import com.norlatra.database.MessageCountTable;
import com.norlatra.database.MessageInsertTable;
import com.norlatra.database.MessagesTable;
import com.norlatra.database.NotActiveMessagesTable;
import com.norlatra.database.NotificationTable;
import com.norlatra.database.OfflineLogoutTable;
import com.norlatra.database.QuickResponseTable;
import com.norlatra.database.SearchMessageCountTable;
import com.norlatra.database.SearchMessagesTable;
import com.norlatra.database.SearchTipsTable;
import com.norlatra.database.SignatureSyncTable;
import com.norlatra.database.SignatureTable;
import com.norlatra.database.SpecificSendersTable;
import com.norlatra.database.SpecificSoundsTable;
import com.norlatra.database.TmpMessagesTable;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Marks the class for the instrumentation agent. The direct database calls below also pass through
 * SQLiteInstrumentation whenever the handle they hold is an SQLiteDatabase, and every
 * getWritableDatabase or getReadableDatabase result used here is declared as one.
 */
@Instrumented
public class DataBaseContentProvider extends ContentProvider {

    /**
     * Log tag for the retry warnings written by every CRUD method; it holds the fully qualified
     * class name rather than the simple name.
     */
    public static final String TAG = DataBaseContentProvider.class.getName();

    /**
     * Guards only the attachment insert in insert(). query() is synchronized on the provider
     * instance, which is a different monitor, so the two do not exclude each other.
     */
    private static final Object LOCK = new Object();

    /**
     * Public content URIs that callers build requests from. Each path matches a pattern registered
     * in URI_MATCHER: the bare path gives the collection code, for example "message" gives
     * URI_MESSAGES, and the path plus "/" and one more segment gives the single-item code.
     */
    public static final Uri MESSAGES_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/message");
    public static final Uri FOLDERS_URI =  Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/folder");
    public static final Uri EVENT_SYNC_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/event_sync");
    public static final Uri ATTACHMENT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/attachment");
    public static final Uri AVATAR_COLOR_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/avatar_color");
    public static final Uri EMAIL_ALIAS_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/email_alias");
    public static final Uri USER_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/user");
    public static final Uri CONTACT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/contact");
    public static final Uri FOLDER_EVENT_SYNC_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/folder_event_sync");
    /**
     * Used only with query(). The selection argument carries a folder id value, not a WHERE
     * clause, and the result is a one-row cursor.
     */
    public static final Uri LAST_UPDATE_TIME_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/last_update_time");
    public static final Uri SEARCH_MESSAGE_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/search_message");
    /**
     * Used only with query(). selectionArgs[0] must hold the address to search for; projection
     * serves only as a null check and selection and sortOrder are not read.
     */
    public static final Uri SEARCH_MESSAGES_FIND_ALL_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/search_messages_find_all");
    public static final Uri SEARCH_TIPS_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/search_tips");
    public static final Uri OFFLINE_LOGOUT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/offline_logout");
    /**
     * Used only with update(). It runs the hand-built count SQL instead of a handler, so selection
     * and selectionArgs must follow the layout described in update().
     */
    public static final Uri RECALCULATE_MESS_COUNT_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/recalculate_mess_count");
    public static final Uri FILTER_URI = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/FILTER");

    /**
     * Maps each key that getTableName can return to the handler that runs SQL for it. The keys are
     * table names such as "MESSAGES" or operation names such as "insert_message_or_update_it". The
     * map is filled once in the static block and is shared by every provider instance.
     */
    public static final Map<String, DatabaseTable> tableHandlers;
    static {
        // ConcurrentHashMap rejects null keys, so when getTableName returns null for an unmapped
        // URI, tableHandlers.get throws NullPointerException. That exception is not among those
        // the CRUD methods catch, so it reaches the caller.
        tableHandlers = new ConcurrentHashMap<String, DatabaseTable>();
        tableHandlers.put("ACCOUNTS", new AccountsTable());
        tableHandlers.put("ATTACHMENTS", new AttachmentsTable());
        tableHandlers.put("AVATARS_INFO", new AvatarsInfoTable());
        tableHandlers.put("CONTACTS_SEARCH_DATA", new ContactsSearchDataTable());
        tableHandlers.put("CONTACTS", new ContactsTable());
        tableHandlers.put("EMAIL_ALIASES", new EmailAliasesTable());
        tableHandlers.put("FILE_EXTENSION_COLOR", new FileExtensionColorTable());
        tableHandlers.put("FOLDERS", new FoldersTable());
        tableHandlers.put("LOCAL_SYNC_EVENT_DATA", new LocalSyncEventDataTable());
        tableHandlers.put("LOCAL_SYNC_EVENT_FOLDER_DATA", new LocalSyncEventFolderDataTable());
        tableHandlers.put("MESSAGES", new MessagesTable());
        tableHandlers.put("OFFLINE_LOGOUT", new OfflineLogoutTable());
        tableHandlers.put("SEARCH_MESSAGES", new SearchMessagesTable());
        tableHandlers.put("SEARCH_TIPS", new SearchTipsTable());
        tableHandlers.put("TMP_MESSAGES", new TmpMessagesTable());
        // Keys from here on name operations rather than plain tables. getTableName returns them
        // for the compound matcher paths such as
        // "MESSAGES/count_of_message_for_current_folder_from_message_id", and the handler stored
        // under each key decides what SQL runs.
        tableHandlers.put("count_of_message_for_current_folder_from_message_id", new MessageCountTable());
        tableHandlers.put("copy_message_from_message_table_to_search", new CopyMessagesToSearchTable());
        tableHandlers.put("count_of_message_for_current_folder_from_message_id_for_search_messages", new SearchMessageCountTable());
        tableHandlers.put("delete_not_activefolder_and_its_messages", new InactiveFolderTable());
        tableHandlers.put("make_folders_with_active_message_is_first_time_false", new FolderActivationTable());
        tableHandlers.put("insert_message_or_update_it", new MessageInsertTable());
        tableHandlers.put("GetNotActiveMessagesInCenterOfFolderModel", new NotActiveMessagesTable());
        tableHandlers.put("quick_response", new QuickResponseTable());
        tableHandlers.put("SIGNATURE", new SignatureTable());
        tableHandlers.put("NOTIFICATION", new NotificationTable());
        tableHandlers.put("sync_data", new SignatureSyncTable());
        tableHandlers.put("SPECIFIC_SENDERS_TABLE", new SpecificSendersTable());
        tableHandlers.put("SPECIFIC_SOUNDS_TABLE", new SpecificSoundsTable());
        tableHandlers.put("FILTER", new FilterTable());
        tableHandlers.put("GROUPS", new GroupsTable());
    }

    // ==============URI_MATCHER====================
    private static final int URI_MESSAGES = 1;
    /**
     * Match codes returned by URI_MATCHER.match. They only need to be distinct from each other and
     * from UriMatcher.NO_MATCH; their numeric order carries no meaning, which is why 28 and 29
     * appear out of sequence below.
     */
    private static final int URI_MESSAGE = 2;
    private static final int URI_FOLDERS = 3;
    private static final int URI_FOLDER = 4;
    private static final int URI_EVENTS_SYNC = 5;
    private static final int URI_EVENT_SYNC = 6;


    private static final int URI_ATTACHMENTS = 7;
    private static final int URI_ATTACHMENT = 8;
    private static final int URI_ATTACHMENT_INFOS = 9;
    private static final int URI_ATTACHMENT_INFO = 10;
    private static final int URI_AVATAR_COLORS = 11;
    private static final int URI_AVATAR_COLOR = 12;
    private static final int URI_EMAIL_ALIASES = 13;
    private static final int URI_EMAIL_ALIAS = 14;
    private static final int URI_FILE_EXT_COLORS = 15;
    private static final int URI_FILE_EXT_COLOR = 16;
    private static final int URI_USERS = 17;
    private static final int URI_USER = 18;
    private static final int URI_CONTACTS = 19;
    private static final int URI_CONTACT = 20;
    private static final int URI_FOLDERS_EVENT_SYNC = 21;
    private static final int URI_FOLDER_EVENT_SYNC = 22;
    /**
     * These three codes sit outside the 1 to 43 range but are matched the same way. getTableName
     * has no case for them, so it returns null for these URIs.
     */
    private static final int URI_LAST_UPDATE_TIME = 101;
    private static final int URI_SET_NULL_IN_FOLDER = 102;
    private static final int URI_REMOVE_NULL_FOLDER = 103;
    private static final int URI_SEARCH_MESSAGES = 23;
    private static final int URI_SEARCH_MESSAGE = 24;
    private static final int URI_SEARCH_TIPS = 25;
    private static final int URI_OFFLINE_LOGOUT = 26;
    private static final int URI_SEARCH_MESSAGES_FIND_ALL = 27;
    private static final int URI_RECALCULATE_MESSAGES_COUNT = 29;
    private static final int URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID = 28;
    private static final int URI_DELETE_NOT_ACTIVE_FOLDERS_AND_ITS_MESSAGES = 30;
    private static final int URI_MAKE_FOLDERS_WITH_ACTIVE_MESSAGE_IS_FIRST_TIME_FALSE = 31;
    private static final int URI_INSERT_MESSAGE_OR_UPDATE_IT = 32;
    private static final int URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER_MODEL = 33;
    private static final int URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID_SEARCH_MESSAGES = 34;
    private static final int URI_COPY_MESSAGE_FROM_MESSAGE_TABLE_TO_SEARCH = 35;
    private static final int URI_QUICK_RESPONSE = 36;
    private static final int URI_SIGNATURE = 37;
    private static final int URI_SIGNATURE_SYNC_DATA = 38;
    private static final int URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS = 39;
    private static final int URI_NOTIFICATIONS = 40;
    private static final int URI_SPECIFIC_SOUNDS_FOR_NOTIFICATIONS = 41;
    private static final int URI_FILTERS = 42;
    private static final int URI_GROUPS = 43;

    /**
     * Built once in the static block below and only read afterwards, so every instance shares one
     * matcher.
     */
    private static final UriMatcher URI_MATCHER;

    /**
     * Builds the explicit column list for the joined message query. Each column of MESSAGES is
     * qualified and aliased to its own string form, so that joined tables with columns of the same
     * name cannot shadow it. For columns a and b the text is "MESSAGES.a as a, MESSAGES.b as b, "
     * followed by the folder-name and user-email columns.
     */
    private String getMessagesProjection() {
        StringBuilder projectionStrBuilder = new StringBuilder();
        List<Field> columns = MessageColumns.getColumns();
        int columnsCount = columns.size();
        for (Field column : columns) {
            projectionStrBuilder.append("MESSAGES." + column + " as " + column);
            // Counts down from the column total and adds a separator after every column except the
            // last. With 3 columns the counter goes 2, 1, 0, so only two ", " separators are
            // written.
            if (--columnsCount != 0) {
                projectionStrBuilder.append(", ");
            }
        }
        // Adds the folder name from the FOLDERS join and the user email from the ACCOUNTS join
        // after the message columns. This is why the FROM clause in query() must keep both joins.
        projectionStrBuilder.append(", ").append(FolderColumns2.FOLDER_NAME.getColumnName()).append(", ").append(MemberFields.userEmail.getColumnName());
        return projectionStrBuilder.toString();
    }

    /**
     * Same construction as getMessagesProjection but qualifies the SEARCH_MESSAGES columns. It is
     * shared by the paged search listing and the find-all query.
     */
    private String getSearchMessagesProjection() {
        StringBuilder projectionStrBuilder = new StringBuilder();
        List<Field> columns = SearchMessageColumns.getColumns();
        int columnsCount = columns.size();
        for (Field column : columns) {
            projectionStrBuilder.append("SEARCH_MESSAGES." + column + " as " + column);
            if (--columnsCount != 0) {
                projectionStrBuilder.append(", ");
            }
        }
        projectionStrBuilder.append(", ").append(FolderColumns2.FOLDER_NAME.getColumnName()).append(", ").append(MemberFields.userEmail.getColumnName());
        return projectionStrBuilder.toString();
    }

    static {
        // With NO_MATCH as the root code, any URI outside the registered patterns makes match()
        // return NO_MATCH (-1). That sends it to the default branch of each switch, or to a null
        // table name.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "message", URI_MESSAGES);
        // The "*" wildcard matches any text in exactly one path segment, so "message/abc" matches
        // here but "message/a/b" matches no pattern.
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "message/*", URI_MESSAGE);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "folder/*", URI_FOLDER);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "recalculate_mess_count", URI_RECALCULATE_MESSAGES_COUNT);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "event_sync", URI_EVENTS_SYNC);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "event_sync/*", URI_EVENT_SYNC);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "attachment_info", URI_ATTACHMENT_INFOS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "attachment_info/*", URI_ATTACHMENT_INFO);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "attachment", URI_ATTACHMENTS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "attachment/*", URI_ATTACHMENT);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "avatar_color", URI_AVATAR_COLORS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "avatar_color/*", URI_AVATAR_COLOR);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "email_alias", URI_EMAIL_ALIASES);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "email_alias/*", URI_EMAIL_ALIAS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "file_extension_color", URI_FILE_EXT_COLORS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "file_extension_color/*", URI_FILE_EXT_COLOR);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "user", URI_USERS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "user/*", URI_USER);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "contact", URI_CONTACTS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "contact/*", URI_CONTACT);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "folder_event_sync", URI_FOLDERS_EVENT_SYNC);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "folder_event_sync/*", URI_FOLDER_EVENT_SYNC);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "last_update_time", URI_LAST_UPDATE_TIME);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "set_null_in_folder", URI_SET_NULL_IN_FOLDER);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "remove_null_folder", URI_REMOVE_NULL_FOLDER);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "search_message", URI_SEARCH_MESSAGES);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "search_message/*", URI_SEARCH_MESSAGE);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "search_messages_find_all", URI_SEARCH_MESSAGES_FIND_ALL);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "search_tips", URI_SEARCH_TIPS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "offline_logout", URI_OFFLINE_LOGOUT);
        // Compound paths whose first segment is an upper-case table name and whose second segment
        // is an operation name. Each has its own code, and getTableName maps it to a tableHandlers
        // key with the same name as the second segment.
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "MESSAGES/count_of_message_for_current_folder_from_message_id", URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "SEARCH_MESSAGES/copy_message_from_message_table_to_search", URI_COPY_MESSAGE_FROM_MESSAGE_TABLE_TO_SEARCH);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "SEARCH_MESSAGES/count_of_message_for_current_folder_from_message_id_for_search_messages", URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID_SEARCH_MESSAGES);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "folder", URI_FOLDERS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "FOLDERS/delete_not_activefolder_and_its_messages", URI_DELETE_NOT_ACTIVE_FOLDERS_AND_ITS_MESSAGES);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "MESSAGES/make_folders_with_active_message_is_first_time_false", URI_MAKE_FOLDERS_WITH_ACTIVE_MESSAGE_IS_FIRST_TIME_FALSE);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "MESSAGES/insert_message_or_update_it", URI_INSERT_MESSAGE_OR_UPDATE_IT);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "MESSAGES/GetNotActiveMessagesInCenterOfFolderModel", URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER_MODEL);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "quick_response", URI_QUICK_RESPONSE);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "SIGNATURE", URI_SIGNATURE);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "SIGNATURE/sync_data", URI_SIGNATURE_SYNC_DATA);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "SPECIFIC_SENDERS_TABLE", URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "NOTIFICATION", URI_NOTIFICATIONS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "SPECIFIC_SOUNDS_TABLE", URI_SPECIFIC_SOUNDS_FOR_NOTIFICATIONS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "FILTER", URI_FILTERS);
        URI_MATCHER.addURI("com.telmex.ContentProviders.DataBaseContentProvider", "GROUPS", URI_GROUPS);

    }

    /**
     * Created in onCreate and never replaced. Every method fetches its database from it on each
     * call instead of keeping one handle.
     */
    private MailDatabaseHelper dbHelper = null;

    @Override
    public boolean onCreate() {
        String authorities;
        try {
            // Looks up this provider's own manifest entry by package name and class name, with
            // flags 0, and reads its declared authority.
            authorities = getProviderInfo(getContext(), getClass(), 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown as an unchecked SQLiteException, so a
            // provider that cannot find its own entry fails during creation instead of returning
            // false.
            throw new SQLiteException(e.getMessage());
        }

        TextUtils.split(authorities, ";");

        // Only builds the helper; no database handle is requested here. Handles are requested per
        // call by the CRUD methods.
        dbHelper = new MailDatabaseHelper(getContext());

        return true;
    }

    /**
     * Normalises a count or offset query parameter before it is pasted into a LIMIT clause. Null
     * or empty input is returned unchanged. Any other value is trimmed and parsed as a long, so "
     * 020 " becomes "20" and "abc" throws NumberFormatException, which query() does not catch.
     */
    private static String numericLimit(String value) {
        return TextUtils.isEmpty(value) ? value : String.valueOf(Long.parseLong(value.trim()));
    }

    /**
     * Builds the ComponentName from the context's package and the provider class name, so it only
     * finds providers declared in the calling package.
     */
    private static ProviderInfo getProviderInfo(Context context, Class<? extends ContentProvider> provider, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getProviderInfo(new ComponentName(context.getPackageName(), provider.getName()), flags);
    }

    /**
     * Reports no MIME type for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts many rows for one URI inside a single transaction per call and returns the number of
     * input elements processed. For codes outside the three handled groups nothing is written and
     * 0 is returned.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        DatabaseTable tableHandler;
        int recordsAdded = 0;
        try {
            switch (URI_MATCHER.match(uri)) {
                // These codes delegate each row to the table's handler. URIs in this group without
                // a matching tableHandlers key fail at the lookup below, before any transaction
                // starts.
                case URI_MESSAGES:
                case URI_FOLDERS:
                case URI_ATTACHMENTS:
                case URI_ATTACHMENT_INFOS:
                case URI_AVATAR_COLORS:
                case URI_EMAIL_ALIASES:
                case URI_FILE_EXT_COLORS:
                case URI_USERS:
                case URI_CONTACTS:
                case URI_SEARCH_MESSAGES:
                case URI_SEARCH_TIPS:
                case URI_INSERT_MESSAGE_OR_UPDATE_IT:
                case URI_QUICK_RESPONSE:
                case URI_SIGNATURE:
                case URI_SIGNATURE_SYNC_DATA:
                    final SQLiteDatabase bulkDb = dbHelper.getWritableDatabase();
                    // The handler lookup runs before beginTransaction, so a failed lookup leaves
                    // no transaction open.
                    tableHandler = tableHandlers.get(getTableName(uri));
                    // Inserts for the whole array either commit together or not at all. If any
                    // handler insert throws, setTransactionSuccessful is skipped and
                    // endTransaction in the finally block rolls back every row of this call.
                    bulkDb.beginTransaction();
                    try {
                        for (ContentValues value: values) {
                            tableHandler.insert(bulkDb, value);
                            recordsAdded++;
                        }
                        // Reached only after every element has been inserted, which is what makes
                        // the batch all-or-nothing.
                        bulkDb.setTransactionSuccessful();
                    } finally {
                        bulkDb.endTransaction();
                    }

                    break;
                // Upserts message sync events keyed by the pair of message id and event id. Each
                // element is first applied as an update to existing rows with that pair, and
                // inserted only when no row matched.
                case URI_EVENTS_SYNC:
                    final SQLiteDatabase eventSyncInsertDb = dbHelper.getWritableDatabase();
                    eventSyncInsertDb.beginTransaction();
                    try {
                        for (ContentValues valuesElement : values) {
                            String messageId = valuesElement.getAsString(MessageEventColumns.MESSAGE_ID.getColumnName());
                            // getAsLong returns a boxed Long that is unboxed here, so every
                            // element must carry an event id. A missing value throws
                            // NullPointerException, which aborts and rolls back the whole batch.
                            String eventId = Long.toString(valuesElement.getAsLong(MessageEventColumns.EVENT_ID.getColumnName()));
                            String whereClause = MessageEventColumns.MESSAGE_ID + "=? AND " + MessageEventColumns.EVENT_ID + "=?";
                            String[] whereArgs = new String[]{messageId, eventId};
                            long id = -1L;
                            // Both branches run the same update. The SQLiteInstrumentation form
                            // records the call for the instrumentation agent and is chosen
                            // whenever the handle is an SQLiteDatabase.
                            if(!(eventSyncInsertDb instanceof SQLiteDatabase)){
                                id = eventSyncInsertDb.updateWithOnConflict("LOCAL_SYNC_EVENT_DATA", valuesElement, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                            } else{
                                id = SQLiteInstrumentation.updateWithOnConflict(eventSyncInsertDb, "LOCAL_SYNC_EVENT_DATA", valuesElement, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                            }
                            // updateWithOnConflict returns the number of rows changed. Zero means
                            // no row had this message and event pair yet, so the values are
                            // inserted as a new row. For example, message "m1" with event 7 and no
                            // existing row gives update 0, then insert.
                            if (id == 0) {
                                if(!(eventSyncInsertDb instanceof SQLiteDatabase)){
                                    eventSyncInsertDb.insert("LOCAL_SYNC_EVENT_DATA", null, valuesElement);
                                } else{
                                    SQLiteInstrumentation.insert(eventSyncInsertDb, "LOCAL_SYNC_EVENT_DATA", null, valuesElement);
                                }
                            }
                            // Incremented once per element whether it was updated or inserted, so
                            // the result equals values.length when the loop finishes.
                            recordsAdded++;
                        }
                        eventSyncInsertDb.setTransactionSuccessful();
                    } finally {
                        eventSyncInsertDb.endTransaction();
                    }

                    break;
                // Same upsert as the message-event branch, keyed instead by folder id and event id
                // in LOCAL_SYNC_EVENT_FOLDER_DATA. Here the instrumented branch is written first,
                // but the selection rule is the same.
                case URI_FOLDERS_EVENT_SYNC:
                    final SQLiteDatabase folderEventInsertDb = dbHelper.getWritableDatabase();
                    folderEventInsertDb.beginTransaction();
                    try {
                        for (ContentValues valuesElement : values) {
                            String folderId = valuesElement.getAsString(FolderColumns3.folderIdColumn.getColumnName());
                            String eventId = Long.toString(valuesElement.getAsLong(FolderColumns3.eventIdColumn.getColumnName()));
                            String whereClause = FolderColumns3.folderIdColumn + "=? AND " + FolderColumns3.eventIdColumn + "=?";
                            String[] whereArgs = new String[]{folderId, eventId};
                            long id = -1L;
                            if(folderEventInsertDb instanceof SQLiteDatabase){
                                id = SQLiteInstrumentation.updateWithOnConflict(folderEventInsertDb, "LOCAL_SYNC_EVENT_FOLDER_DATA", valuesElement, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                            } else{
                                id = folderEventInsertDb.updateWithOnConflict("LOCAL_SYNC_EVENT_FOLDER_DATA", valuesElement, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                            }
                            if (id == 0) {
                                if(folderEventInsertDb instanceof SQLiteDatabase){
                                    SQLiteInstrumentation.insert(folderEventInsertDb, "LOCAL_SYNC_EVENT_FOLDER_DATA", null, valuesElement);
                                } else {
                                    folderEventInsertDb.insert("LOCAL_SYNC_EVENT_FOLDER_DATA", null, valuesElement);
                                }
                            }
                            recordsAdded++;
                        }
                        folderEventInsertDb.setTransactionSuccessful();
                    } finally {
                        folderEventInsertDb.endTransaction();
                    }
                    break;
                default:
                    // Unmatched URIs are only logged; recordsAdded stays 0 and that is what the
                    // caller gets.
                    Logger.logInfo("devbug", "bulkInsert -> " + uri);

            }
        } catch (SQLiteDiskIOException e) {
            Logger.logWarningWithCause(TAG, "bulkInsert " + e.getMessage(), e);
            // Any transaction opened in this call has already been rolled back by its finally
            // block. The recursive call therefore replays the whole array from the start with a
            // fresh counter, and no attempt count limits how often this repeats.
            return bulkInsert(uri, values);
        } catch (IllegalStateException e) {
            Logger.logWarningWithCause(TAG, "bulkInsert " + e.getMessage(), e);
            return bulkInsert(uri, values);
        }
        return recordsAdded;
    }

    /**
     * Translates a match code into the key used for tableHandlers and, for some codes, the literal
     * table name used in SQL. Single-item codes such as URI_MESSAGE, and codes without a case
     * here, return null.
     */
    public String getTableName(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case URI_MESSAGES:
                return "MESSAGES";
            case URI_FOLDERS:
                return "FOLDERS";
            case URI_EVENTS_SYNC:
                return "LOCAL_SYNC_EVENT_DATA";
            case URI_ATTACHMENTS:
                return "ATTACHMENTS";
            case URI_ATTACHMENT_INFOS:
                // This name has no entry in tableHandlers, so handler-based calls for
                // URI_ATTACHMENT_INFOS reach the null-handler path instead of a table handler.
                return "ATTACHMENT_INFO";
            case URI_AVATAR_COLORS:
                return "AVATARS_INFO";
            case URI_EMAIL_ALIASES:
                return "EMAIL_ALIASES";
            case URI_FILE_EXT_COLORS:
                return "FILE_EXTENSION_COLOR";
            case URI_USERS:
                return "ACCOUNTS";
            case URI_CONTACTS:
                return "CONTACTS";
            case URI_FOLDERS_EVENT_SYNC:
                return "LOCAL_SYNC_EVENT_FOLDER_DATA";
            case URI_SEARCH_MESSAGES:
                return "SEARCH_MESSAGES";
            case URI_SEARCH_TIPS:
                return "SEARCH_TIPS";
            case URI_OFFLINE_LOGOUT:
                return "OFFLINE_LOGOUT";

            case URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID:
                return "count_of_message_for_current_folder_from_message_id";

            case URI_DELETE_NOT_ACTIVE_FOLDERS_AND_ITS_MESSAGES:
                return "delete_not_activefolder_and_its_messages";

            case URI_MAKE_FOLDERS_WITH_ACTIVE_MESSAGE_IS_FIRST_TIME_FALSE:
                return "make_folders_with_active_message_is_first_time_false";

            case URI_INSERT_MESSAGE_OR_UPDATE_IT:
                return "insert_message_or_update_it";

            case URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER_MODEL:
                return "GetNotActiveMessagesInCenterOfFolderModel";

            case URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID_SEARCH_MESSAGES:
                return "count_of_message_for_current_folder_from_message_id_for_search_messages";

            case URI_COPY_MESSAGE_FROM_MESSAGE_TABLE_TO_SEARCH:
                return "copy_message_from_message_table_to_search";

            case URI_QUICK_RESPONSE:
                return "quick_response";

            case URI_SIGNATURE:
                return "SIGNATURE";

            case URI_SIGNATURE_SYNC_DATA:
                return "sync_data";

            case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
                return "SPECIFIC_SENDERS_TABLE";

            case URI_NOTIFICATIONS:
                return "NOTIFICATION";

            case URI_SPECIFIC_SOUNDS_FOR_NOTIFICATIONS:
                return "SPECIFIC_SOUNDS_TABLE";

            case URI_FILTERS:
                return "FILTER";
            case URI_GROUPS:
                return "GROUPS";
            // A null result becomes a NullPointerException at the next tableHandlers.get, because
            // ConcurrentHashMap does not accept null keys.
            default:
                return null;
        }
    }

    /**
     * Inserts one row and returns a URI built from the new row id. It returns null for unmatched
     * codes and for notifications. Failures are retried the same way bulkInsert retries them.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        DatabaseTable tableHandler;
        SQLiteDatabase insertDb;
        try {
            switch (URI_MATCHER.match(uri)) {
                case URI_FOLDERS:
                case URI_ATTACHMENT_INFOS:
                case URI_CONTACTS:
                case URI_MESSAGES:
                case URI_AVATAR_COLORS:
                case URI_EMAIL_ALIASES:
                case URI_FILE_EXT_COLORS:
                case URI_USERS:
                case URI_SEARCH_MESSAGES:
                case URI_FILTERS:
                    // The handler decides how the row is written and returns an id, which is
                    // appended to its content URI below.
                    tableHandler = tableHandlers.get(getTableName(uri));
                    long id = tableHandler.insert(dbHelper.getWritableDatabase(), values);

                    // Only the path of the handler's content URI is used, so the result has no
                    // scheme or authority. A handler URI ending in "/message" and id 5 give the
                    // URI "/message/5".
                    resultUri = Uri.parse(tableHandler.getContentUri().getPath() + "/"
                            + Long.toString(id));
                    break;
                case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
                    Logger.logVerbose(TAG, "URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS -> " +
                            values);
                    // Same as the generic handler insert above, plus a verbose log of the inserted
                    // values.
                    tableHandler = tableHandlers.get(getTableName(uri));
                    id = tableHandler.insert(dbHelper.getWritableDatabase(), values);

                    resultUri = Uri.parse(tableHandler.getContentUri().getPath() + "/"
                            + Long.toString(id));
                    break;
                case URI_NOTIFICATIONS:
                    // The handler's return value is ignored and resultUri stays null, so callers
                    // get no URI for notification inserts.
                    tableHandler = tableHandlers.get(getTableName(uri));
                    tableHandler.insert(dbHelper.getWritableDatabase(), values);
                    break;
                case URI_QUICK_RESPONSE:
                case URI_SIGNATURE:
                case URI_SIGNATURE_SYNC_DATA:
                case URI_SPECIFIC_SOUNDS_FOR_NOTIFICATIONS:
                case URI_GROUPS:
                    tableHandler = tableHandlers.get(getTableName(uri));
                    id = tableHandler.insert(dbHelper.getWritableDatabase(), values);

                    resultUri = Uri.parse(tableHandler.getContentUri().getPath() + "/"
                            + Long.toString(id));
                    break;
                case URI_SEARCH_TIPS:
                case URI_OFFLINE_LOGOUT:
                    tableHandler = tableHandlers.get(getTableName(uri));
                    id = tableHandler.insert(dbHelper.getWritableDatabase(), values);

                    resultUri = Uri.parse(tableHandler.getContentUri().getPath() + "/"
                            + Long.toString(id));
                    break;
                case URI_ATTACHMENTS:
                    // Holding LOCK keeps concurrent insert() calls for attachments from
                    // overlapping here. CONFLICT_REPLACE deletes any row that clashes on a unique
                    // constraint and inserts the new values in its place.
                    synchronized (LOCK) {
                        insertDb = dbHelper.getWritableDatabase();
                        if(!(insertDb instanceof SQLiteDatabase)){
                            id = insertDb.insertWithOnConflict("ATTACHMENTS", null,
                                    values, SQLiteDatabase.CONFLICT_REPLACE);
                        } else{
                            id = SQLiteInstrumentation.insertWithOnConflict(insertDb, "ATTACHMENTS", null,
                                    values, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                    resultUri = Uri.parse(ATTACHMENT_URI + "/"
                            + Long.toString(id));
                    break;
                // Single-row form of the message-event upsert in bulkInsert. The update runs first
                // and the insert only runs when no row with this message and event pair exists.
                case URI_EVENTS_SYNC:
                    String messageId = values.getAsString(MessageEventColumns.MESSAGE_ID.getColumnName());
                    String eventId = Long.toString(values.getAsLong(MessageEventColumns.EVENT_ID.getColumnName()));
                    insertDb = dbHelper.getWritableDatabase();
                    String whereClause = MessageEventColumns.MESSAGE_ID + "=? AND " + MessageEventColumns.EVENT_ID + "=?";
                    String[] whereArgs = new String[]{messageId, eventId};
                    if(!(insertDb instanceof SQLiteDatabase)){
                        id = insertDb.updateWithOnConflict("LOCAL_SYNC_EVENT_DATA", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                    } else{
                        id = SQLiteInstrumentation.updateWithOnConflict(insertDb, "LOCAL_SYNC_EVENT_DATA", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    // When the update matched, id holds the number of rows changed (for example
                    // 1), and that count, not a row id, ends the returned URI. Only the insert
                    // path puts a new row id there.
                    if (id == 0) {
                        insertDb = dbHelper.getWritableDatabase();
                        if(!(insertDb instanceof SQLiteDatabase)){
                            id = insertDb.insert("LOCAL_SYNC_EVENT_DATA", null, values);
                        } else{
                            id = SQLiteInstrumentation.insert(insertDb, "LOCAL_SYNC_EVENT_DATA", null, values);
                        }
                    }

                    resultUri = Uri.parse(EVENT_SYNC_URI + "/"
                            + Long.toString(id));
                    break;
                case URI_FOLDERS_EVENT_SYNC:
                    // Despite its name, messageId here holds the folder id, because the variable
                    // is reused from the branch above.
                    messageId = values.getAsString(FolderColumns3.folderIdColumn.getColumnName());
                    eventId = Long.toString(values.getAsLong(FolderColumns3.eventIdColumn.getColumnName()));
                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                    whereClause = FolderColumns3.folderIdColumn + "=? AND " + FolderColumns3.eventIdColumn + "=?";
                    whereArgs = new String[]{messageId, eventId};
                    if(!(writableDatabase instanceof SQLiteDatabase)){
                        id = writableDatabase.updateWithOnConflict("LOCAL_SYNC_EVENT_FOLDER_DATA", values,
                            whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                    } else{
                        id = SQLiteInstrumentation.updateWithOnConflict(writableDatabase, "LOCAL_SYNC_EVENT_FOLDER_DATA", values,
                                whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    if (id == 0) {
                        // The handle is fetched again before inserting. The insert and update use
                        // separate statements with no surrounding transaction, so another writer
                        // can act between them.
                        writableDatabase = dbHelper.getWritableDatabase();
                        if(!(writableDatabase instanceof SQLiteDatabase)){
                            id = writableDatabase.insert("LOCAL_SYNC_EVENT_FOLDER_DATA", null, values);
                        } else{
                            id = SQLiteInstrumentation.insert(writableDatabase, "LOCAL_SYNC_EVENT_FOLDER_DATA", null, values);
                        }
                    }
                    resultUri = Uri.parse(FOLDER_EVENT_SYNC_URI + "/"
                            + Long.toString(id));
                    break;
                // Unmatched URIs return null and nothing is written.
                default:
                    break;
            }
        } catch (SQLiteDiskIOException e) {
            Logger.logWarningWithCause(TAG, "insert " + e.getMessage(), e);
            // The failed insert is retried by calling insert again with the same arguments.
            // Nothing written by a partly finished update-then-insert is undone first, and no
            // attempt count limits the recursion.
            return insert(uri, values);
        } catch (IllegalStateException e) {
            Logger.logWarningWithCause(TAG, "insert " + e.getMessage(), e);
            return insert(uri, values);
        }
        return resultUri;
    }

    /**
     * Synchronized on the provider instance, so at most one query runs at a time per provider.
     * Inserts, updates and deletes are not synchronized on this monitor and can run alongside it.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        DatabaseTable tableHandler;
        try {
            switch (URI_MATCHER.match(uri)) {
                case URI_FOLDERS:
                case URI_EVENTS_SYNC:
                case URI_ATTACHMENTS:
                case URI_ATTACHMENT_INFOS:
                case URI_AVATAR_COLORS:
                case URI_EMAIL_ALIASES:
                case URI_FILE_EXT_COLORS:
                case URI_USERS:
                case URI_CONTACTS:
                case URI_FOLDERS_EVENT_SYNC:
                case URI_OFFLINE_LOGOUT:
                case URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID:
                case URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER_MODEL:
                case URI_COUNT_OF_MESSAGE_FOR_CURRENT_FOLDER_FROM_MESSAGE_ID_SEARCH_MESSAGES:
                case URI_QUICK_RESPONSE:
                case URI_SIGNATURE:
                case URI_SIGNATURE_SYNC_DATA:
                case URI_SPECIFIC_SOUNDS_FOR_NOTIFICATIONS:
                case URI_GROUPS:
                    tableHandler = tableHandlers.get(getTableName(uri));
                    // Handler queries receive the caller's arguments unchanged. Each handler
                    // builds its own SQL from them.
                    result = tableHandler.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, sortOrder);
                    break;
                case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
                case URI_NOTIFICATIONS:
                case URI_FILTERS:
                    tableHandler = tableHandlers.get(getTableName(uri));
                    // These three codes query through the writable database, unlike the handler
                    // group above.
                    result = tableHandler.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs, sortOrder);
                    break;

                // Lists messages joined with their account, avatar and folder rows. Paging comes
                // from the "count" and "offset" query parameters on the URI instead of the limit
                // argument.
                case URI_MESSAGES:
                        String messageQueryProjection = "";
                        // The caller's projection columns are never used. A non-null projection
                        // only switches the column list from "*" to getMessagesProjection.
                        messageQueryProjection = projection != null ? " " : "";
                        String count = numericLimit(uri.getQueryParameter("count"));
                        String offset = numericLimit(uri.getQueryParameter("offset"));
                        // SQLite reads "LIMIT a,b" as skip a rows, then take b. So
                        // ?count=20&offset=40 turns count into "40,20" and returns rows 41 to 60,
                        // and ?count=20 alone gives "LIMIT 20".
                        if (offset != null && !offset.isEmpty()) {
                            count = offset + "," + count;
                        }
                    // All three joins are LEFT JOINs, so a message with no matching account,
                    // avatar or folder row is still returned, with nulls in the joined columns.
                    // The parentheses group the joins from the left.
                    String messagesSql = "Select " +
                                (TextUtils.isEmpty(messageQueryProjection) ? '*' : getMessagesProjection() ) +
                                " FROM ((" +
                                "MESSAGES" +
                                " LEFT JOIN " +
                                "ACCOUNTS" + " ON " +
                                "MESSAGES" + '.' +
                                MessageColumns.memberId + "=" +
                                "ACCOUNTS" + '.' +
                                MemberFields.memberId + ')' +
                                " LEFT JOIN " +
                                "AVATARS_INFO" + " ON " +
                                MessageColumns.senderEmail + "=" +
                                ContactEntryFields.email +
                                ") LEFT JOIN " +
                                "FOLDERS" +
                                " ON " +
                                MessageColumns.folderId + "=" +
                                FolderColumns2.FOLDER_ID;

                    // Selection and sortOrder are pasted verbatim into the SQL text. Only values
                    // passed in selectionArgs are bound, through rawQuery's "?" placeholders.
                    if (selection != null) {
                        messagesSql += " WHERE " + selection;
                    }
                    if (!TextUtils.isEmpty(sortOrder)) {
                        messagesSql += " ORDER BY " + sortOrder;
                    }

                    // Skipped when both parameters are absent, so the listing is then unbounded.
                    if (!TextUtils.isEmpty(count)) {
                        messagesSql += " LIMIT " + count;
                    }
                    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                    // Same rule as elsewhere: the instrumented rawQuery is used whenever the
                    // handle is an SQLiteDatabase.
                    if(!(readableDatabase instanceof SQLiteDatabase)){
                        result = readableDatabase.rawQuery(messagesSql, selectionArgs);
                    } else{
                        result = SQLiteInstrumentation.rawQuery(readableDatabase, messagesSql, selectionArgs);
                    }
                    break;
                // Same paging, projection switch and join layout as the message listing, but read
                // from SEARCH_MESSAGES with its own column list.
                case URI_SEARCH_MESSAGES:
                    count = numericLimit(uri.getQueryParameter("count"));
                    offset = numericLimit(uri.getQueryParameter("offset"));
                    messageQueryProjection = projection != null ? " " : "";
                    if (offset != null && !offset.isEmpty()) {
                        count = offset + "," + count;
                    }
                    String searchMessagesSql = "Select " +
                            (TextUtils.isEmpty(messageQueryProjection) ? '*' : getSearchMessagesProjection() ) +
                            " FROM ((" +
                            "SEARCH_MESSAGES" +
                            " LEFT JOIN " +
                            "ACCOUNTS" + " ON " +
                            "SEARCH_MESSAGES" + '.' +
                            SearchMessageColumns.memberId + "=" +
                            "ACCOUNTS" + '.' +
                            MemberFields.memberId + ')' +
                            " LEFT JOIN " +
                            "AVATARS_INFO" + " ON " +
                            SearchMessageColumns.senderEmail + "=" +
                            ContactEntryFields.email +
                            ") LEFT JOIN " +
                            "FOLDERS" +
                            " ON " +
                            SearchMessageColumns.folderId + "=" +
                            FolderColumns2.FOLDER_ID;
                    if (selection != null) {
                        searchMessagesSql += " WHERE " + selection;
                    }
                    if (!TextUtils.isEmpty(sortOrder)) {
                        searchMessagesSql += " ORDER BY " + sortOrder;
                    }
                    if (!TextUtils.isEmpty(count)) {
                        searchMessagesSql += " LIMIT " + count;
                    }
                    readableDatabase = dbHelper.getReadableDatabase();
                    if(!(readableDatabase instanceof SQLiteDatabase)){
                        result = readableDatabase.rawQuery(searchMessagesSql, selectionArgs);
                    } else{
                        result = SQLiteInstrumentation.rawQuery(readableDatabase, searchMessagesSql, selectionArgs);
                    }
                    break;
                // The count parameter goes straight to the limit argument of SQLiteDatabase.query
                // without numericLimit. No offset is supported, and a missing parameter means no
                // limit.
                case URI_SEARCH_TIPS:
                    count = uri.getQueryParameter("count");
                    readableDatabase = dbHelper.getReadableDatabase();
                    if(!(readableDatabase instanceof SQLiteDatabase)){
                        result = readableDatabase.query("SEARCH_TIPS", projection, selection, selectionArgs, null, null, sortOrder, count);
                    } else{
                        result = SQLiteInstrumentation.query(readableDatabase, "SEARCH_TIPS", projection, selection, selectionArgs, null, null, sortOrder, count);
                    }
                    break;
                // Returns the newest received date among messages in one folder whose active flag
                // is 0. The folder id value arrives in the selection argument, not in
                // selectionArgs.
                case URI_LAST_UPDATE_TIME:
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    // The active-flag test is fixed at 0 in the SQL text; only the folder id is a
                    // bind parameter.
                    String sql = "SELECT MAX(" + MessageColumns.receivedDate + ") FROM MESSAGES WHERE " + MessageColumns.folderId + "=? AND " + MessageColumns.isActive + "=" + String.valueOf(0);

                    SQLiteStatement statement = db.compileStatement(sql);
                    // the folder id is bound instead of being inlined into the SQL text
                    statement.bindString(1, String.valueOf(selection));
                    // The statement yields a single long, read directly instead of through a
                    // cursor.
                    long recentMessageTime = statement.simpleQueryForLong();
                    // Wraps that single value in a one-column, one-row cursor with the column
                    // "Data", so callers read it with getLong(0) after moving to the first row.
                    String[] columns = new String[]{"Data"};
                    Object[] values = new Object[]{recentMessageTime};
                    MatrixCursor matrix = new MatrixCursor(columns);

                    matrix.addRow(values);
                    // Returns at once, so this branch never reaches the shared return below.
                    return matrix;
                // Finds every search message involving one address. In folders other than "Sent
                // Items" the sender must match the address, and in "Sent Items" the recipient must
                // contain it. Newest messages come first.
                case URI_SEARCH_MESSAGES_FIND_ALL:
                    messageQueryProjection = projection != null ? " " : "";
                    String searchQuery = "Select " +
                            (TextUtils.isEmpty(messageQueryProjection) ? '*' : getSearchMessagesProjection() )+
                            " FROM ((" +
                            "SEARCH_MESSAGES" +
                            " LEFT JOIN " +
                            "ACCOUNTS" + " ON " +
                            "SEARCH_MESSAGES" + '.' +
                            SearchMessageColumns.memberId + "=" +
                            "ACCOUNTS" + '.' +
                            MemberFields.memberId + ')' +
                            " LEFT JOIN " +
                            "AVATARS_INFO" + " ON " +
                            SearchMessageColumns.senderEmail + "=" +
                            ContactEntryFields.email +
                            ") LEFT JOIN " +
                            "FOLDERS" +
                            " ON " +
                            SearchMessageColumns.folderId + "=" +
                            FolderColumns2.FOLDER_ID;
                    String sentFolderName = "Sent Items";
                    // selectionArgs must be non-null and hold at least one element, or this line
                    // throws before any SQL runs.
                    String senderAddress = selectionArgs[0];
                    StringBuilder queryBuilder = new StringBuilder();
                    queryBuilder.append(searchQuery);
                    // The folder-id equality repeats the FOLDERS join condition. Because it sits
                    // in WHERE, rows whose folder did not join are dropped here, unlike in the
                    // paged listings.
                    queryBuilder.append(" WHERE ").append(MessageColumns.folderId.getColumnName()).append(" = ").append(FolderColumns2.FOLDER_ID.getColumnName()).append(" AND ").append("(");
                    queryBuilder.append("(").append(FolderColumns2.FOLDER_NAME.getColumnName()).append(" NOT LIKE '").append(sentFolderName).append("' AND ").append(MessageColumns.sender.getColumnName()).append(" LIKE ?").append(")")
                            .append(" OR ").append("(").append(FolderColumns2.FOLDER_NAME.getColumnName()).append(" LIKE '").append(sentFolderName).append("' AND ").append(MessageColumns.recipient.getColumnName()).append(" LIKE ?").append(")");
                    queryBuilder.append(")");
                    queryBuilder.append(" ORDER BY ").append(MessageColumns.receivedDate.getColumnName()).append(" DESC");
                    // the sender address is passed as bind arguments, not spliced into the SQL text
                    String[] searchArgs = new String[]{String.valueOf(senderAddress), "%" + senderAddress + "%"};
                    // A fresh readable handle is fetched just before running, as the other
                    // raw-query branches do.
                    readableDatabase = dbHelper.getReadableDatabase();
                    searchQuery = queryBuilder.toString();
                    if(!(readableDatabase instanceof SQLiteDatabase)){
                        result = readableDatabase.rawQuery(searchQuery, searchArgs);
                    } else{
                        result = SQLiteInstrumentation.rawQuery(readableDatabase, searchQuery, searchArgs);
                    }
                    break;
                default:
                    // Unmatched URIs are logged and result stays null, which is what the caller
                    // receives.
                    Logger.logInfo("devbug", "query -> " + uri);
                    break;
            }
        } catch (SQLiteDiskIOException e) {
            Logger.logWarningWithCause(TAG, "query " + e.getMessage(), e);
            // Retries by calling query again with identical arguments. The call re-enters the
            // synchronized method on the same thread, which Java monitors allow, and no attempt
            // count limits it.
            return query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (IllegalStateException e) {
            Logger.logWarningWithCause(TAG, "query " + e.getMessage(), e);
            return query(uri, projection, selection, selectionArgs, sortOrder);
        }
        return result;
    }

    /**
     * Returns the handler's count of changed rows. The recalculation branch always returns 0,
     * because execSQL reports no count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        DatabaseTable tableHandler = null;
        int count = 0;
        try {
            switch (URI_MATCHER.match(uri)) {
                case URI_RECALCULATE_MESSAGES_COUNT:

                    // Sets each selected folder's message count to the number of MESSAGES rows
                    // whose folder id equals the first bound value. The outer WHERE then chooses
                    // which FOLDERS rows receive that count.
                    String recalculateSql = "UPDATE FOLDERS SET " + FolderColumns2.MESSAGE_COUNT  + " = ";
                    recalculateSql += "(Select count(*) FROM MESSAGES";

                    if (selection != null) {
                        recalculateSql += " WHERE " + MessageColumns.folderId + "=?";
                    }

                    recalculateSql += ") WHERE " + selection;
                    // Copies selectionArgs[0] to the front so it is bound twice, once for the
                    // subquery's "?" and once for the caller's selection. selectionArgs {"5"} with
                    // selection "folder_id=?" gives args {"5","5"}. Callers must therefore pass
                    // the folder id first.
                    String[] args = new String[selectionArgs.length + 1];
                    args[0] = selectionArgs[0];
                    for (int i = 1; i < args.length; i++) {
                        args[i] = selectionArgs[i - 1];
                    }
                    SQLiteDatabase writeableDatabase = dbHelper.getWritableDatabase();
                    if(!(writeableDatabase instanceof SQLiteDatabase)){
                        writeableDatabase.execSQL(recalculateSql, args);
                    } else{
                        SQLiteInstrumentation.execSQL(writeableDatabase, recalculateSql, args);
                    }
                    break;
                default:
                    // Every other code goes through its handler, so URIs without a tableHandlers
                    // key fail with NullPointerException here.
                    tableHandler = tableHandlers.get(getTableName(uri));
                    count = tableHandler.update(dbHelper.getWritableDatabase(), values, selection, selectionArgs);
                    break;
            }
        } catch (SQLiteDiskIOException e) {
            Logger.logWarningWithCause(TAG, "update " + e.getMessage(), e);
            // Same recursive retry as the other methods, with identical arguments and no attempt
            // limit.
            return update(uri, values, selection, selectionArgs);
        } catch (IllegalStateException e) {
            Logger.logWarningWithCause(TAG, "update " + e.getMessage(), e);
            return update(uri, values, selection, selectionArgs);
        }
        return count;
    }

    /**
     * Deletes through the handler for the URI's key and returns its row count. There is no
     * code-specific SQL here, so every deletable URI needs a tableHandlers entry.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            // Like update's default branch, an unmapped URI makes this lookup throw
            // NullPointerException, which neither catch block handles.
            DatabaseTable tableHandler = tableHandlers.get(getTableName(uri));
            count = tableHandler.delete(dbHelper.getWritableDatabase(), selection, selectionArgs);
        } catch (SQLiteDiskIOException e) {
            Logger.logWarningWithCause(TAG, "delete " + e.getMessage(), e);
            // Retries with the same arguments after logging; partial deletes are not rolled back
            // first.
            return delete(uri, selection, selectionArgs);
        } catch (IllegalStateException e) {
            Logger.logWarningWithCause(TAG, "delete " + e.getMessage(), e);
            return delete(uri, selection, selectionArgs);
        }
        return count;
    }

    /**
     * Runs all batch operations inside one outer transaction. The base implementation calls this
     * provider's insert, update and delete for each operation, and those use dbHelper's database
     * on the same thread, so their writes join the outer transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If any operation throws, including OperationApplicationException,
            // setTransactionSuccessful is skipped and the finally block rolls back every operation
            // in the batch.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            // Ends the outer transaction. Any transaction an inner call opened on this thread has
            // already ended, so nothing stays open when the batch returns or throws.
            db.endTransaction();
        }
        return results;
    }
}
