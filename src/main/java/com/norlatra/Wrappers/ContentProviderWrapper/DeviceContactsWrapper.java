package com.norlatra.Wrappers.ContentProviderWrapper;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.norlatra.Model.Contact;
import com.norlatra.Model.SyncChange;
import com.norlatra.Model.contact.BatchOperation;
import com.norlatra.Model.contact.ContactDataBuilder;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads and writes the app's contacts in the platform contacts provider, as the contacts sync
 * adapter of the account type.
 *
 * A server contact maps to one raw contact: SOURCE_ID holds the server id and SYNC1 the version,
 * SYNC2 the deleted flag (both written by ContactDataBuilder), SYNC3 is "1" for contacts of the
 * user's contact list, which are never uploaded. A contact read back from the device carries the
 * raw contact _ID as its version, the value the server echoes back as the client id (idcl), so
 * updateContacts can find a new local contact again before it has a server id.
 */
public class DeviceContactsWrapper {
    private static final String TAG = "SyncContactsProcess";

    /** Rows of the fields that have no standard data kind of their own. */
    private static final String MIMETYPE_WORK_NOTE = "vnd.android.cursor.item/vnd.m2w.work_note";
    private static final String MIMETYPE_SPECIAL_FOLDER = "vnd.android.cursor.item/vnd.m2w.special_folder";
    private static final String MIMETYPE_AVATAR_URL = "vnd.android.cursor.item/vnd.m2w.avatar_url";

    /** RawContacts.SYNC3 value of a contact that must not be sent to the server. */
    private static final String FLAGGED = "1";

    /** Queued operations are applied once this many have collected. */
    private static final int BATCH_LIMIT = 50;

    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    private static String accountType(Context context) {
        return context.getString(R.string.account_type);
    }

    /**
     * Returns the row id of the account's contact group (titled BuildConstants.SAMPLE_GROUP_NAME),
     * creating the group when the account has none. Returns 0 when the provider creates no row.
     */
    public static long ensureSampleGroupExists(Context context, Account account) {
        final ContentResolver resolver = context.getContentResolver();
        long groupId = 0;

        final Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[]{Groups._ID},
                Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE + "=? AND " + Groups.TITLE + "=?",
                new String[]{account.name, account.type, BuildConstants.SAMPLE_GROUP_NAME}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    groupId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        if (groupId == 0) {
            final ContentValues values = new ContentValues();
            values.put(Groups.ACCOUNT_NAME, account.name);
            values.put(Groups.ACCOUNT_TYPE, account.type);
            values.put(Groups.TITLE, BuildConstants.SAMPLE_GROUP_NAME);
            values.put(Groups.GROUP_VISIBLE, 1);
            values.put(Groups.GROUP_IS_READ_ONLY, 1);
            final Uri newGroupUri = resolver.insert(asSyncAdapter(Groups.CONTENT_URI), values);
            groupId = parseRowId(newGroupUri);
        }
        return Math.max(groupId, 0);
    }

    /**
     * The row id at the end of a Uri returned by insert, or 0 when it carries none (no provider,
     * or a provider that answers with the table Uri).
     */
    private static long parseRowId(Uri uri) {
        if (uri == null) {
            return 0;
        }
        final String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return 0;
        }
        return Long.parseLong(last);
    }

    /**
     * Removes every raw contact of the account from the device, at once and for good (the
     * sync-adapter delete does not leave deleted rows behind).
     */
    public static void clearContactsForAccount(Context context, Account account) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = asSyncAdapter(RawContacts.CONTENT_URI).buildUpon()
                .appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
                .appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type)
                .build();
        int deleted = resolver.delete(uri, RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                new String[]{account.name, account.type});
        Logger.logVerbose(TAG, "clearContactsForAccount " + account.name + ": " + deleted);
    }

    /**
     * Shows or hides the account's contacts that belong to no group in the contacts app.
     */
    public static void setAccountContactsVisibility(Context context, Account account, boolean visible) {
        final ContentValues values = new ContentValues();
        values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
        values.put(ContactsContract.Settings.ACCOUNT_TYPE, account.type);
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);
        context.getContentResolver().insert(asSyncAdapter(ContactsContract.Settings.CONTENT_URI), values);
    }

    /**
     * Returns the addresses of emails that no contact of the account holds yet, in their first
     * order, without empty entries and each address once (compared without case).
     */
    public static ArrayList<String> getAbsolutelyNewEmailsForSpecificAccount(Context context, ArrayList<String> emails,
                                                                             String accountName, String accountType) {
        final ArrayList<String> result = new ArrayList<>();
        if (emails == null || emails.isEmpty()) {
            return result;
        }

        final Set<String> known = new HashSet<>();
        final Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Email.ADDRESS},
                Data.MIMETYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                new String[]{Email.CONTENT_ITEM_TYPE, accountName, accountType}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    if (!TextUtils.isEmpty(address)) {
                        known.add(address.trim().toLowerCase(Locale.US));
                    }
                }
            } finally {
                cursor.close();
            }
        }

        for (String email : emails) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email.trim())) {
                continue;
            }
            // add() is false for an address already known or already taken from this list
            if (known.add(email.trim().toLowerCase(Locale.US))) {
                result.add(email.trim());
            }
        }
        return result;
    }

    /**
     * Adds each contact as a new raw contact of the account, in the given group when groupId is
     * positive. With inSync the rows are written as the sync adapter, so they are not dirty. The
     * operations go through batchOperation, which is applied whenever it holds 50 operations and
     * once at the end.
     */
    public static void addContacts(Context context, String accountName, List<Contact> contacts, long groupId,
                                   boolean inSync, BatchOperation batchOperation) {
        if (contacts == null) {
            return;
        }
        for (Contact contact : contacts) {
            if (contact == null) {
                continue;
            }
            addContact(context, accountName, contact, groupId, inSync, batchOperation);
            if (batchOperation.size() >= BATCH_LIMIT) {
                batchOperation.apply();
            }
        }
        batchOperation.apply();
    }

    /**
     * Writes server changes to the device: known contacts are updated or, for Delete changes,
     * removed; unknown ones are added unless deleted. Returns the largest revision (last modified)
     * seen, never below lastSyncMarker.
     */
    public static synchronized long updateContacts(Context context, String accountName, List<Contact> contacts,
                                                   long groupId, long lastSyncMarker) {
        long currentSyncMarker = lastSyncMarker;
        if (contacts == null) {
            return currentSyncMarker;
        }

        final ContentResolver resolver = context.getContentResolver();
        final BatchOperation batchOperation = new BatchOperation(resolver, ContactsContract.AUTHORITY);

        for (Contact contact : contacts) {
            if (contact == null) {
                continue;
            }
            if (contact.getLastModified() > currentSyncMarker) {
                currentSyncMarker = contact.getLastModified();
            }

            long rawContactId = 0;
            if (contact.getRemoteId() > 0) {
                rawContactId = lookupRawContact(context, resolver, accountName, contact.getRemoteId());
            }
            if (rawContactId == 0 && contact.getVersion() > 0) {
                // a contact made on this device and uploaded: the server sends back its _ID
                rawContactId = lookupNewRawContact(context, resolver, accountName, contact.getVersion());
            }

            if (rawContactId != 0) {
                if (contact.isLocal()) {
                    deleteContact(rawContactId, batchOperation);
                } else {
                    updateContact(context, contact, rawContactId, groupId, batchOperation);
                }
            } else if (!contact.isLocal()) {
                addContact(context, accountName, contact, groupId, true, batchOperation);
            }

            if (batchOperation.size() >= BATCH_LIMIT) {
                batchOperation.apply();
            }
        }
        batchOperation.apply();
        Logger.logVerbose(TAG, "updateContacts " + contacts.size() + " sync marker " + currentSyncMarker);
        return currentSyncMarker;
    }

    /**
     * Returns the raw contacts of the account changed on the device since the last sync. A deleted
     * one comes back as a Delete change holding only ids, a changed one with all its data as an
     * Update (it has a server id) or an Add. Each carries its raw contact _ID as version.
     */
    public static List<Contact> getDirtyContacts(Context context, Account account) {
        final List<Contact> result = new ArrayList<>();
        final ContentResolver resolver = context.getContentResolver();

        final Cursor cursor = resolver.query(asSyncAdapter(RawContacts.CONTENT_URI),
                new String[]{RawContacts._ID, RawContacts.SOURCE_ID, RawContacts.DELETED, RawContacts.SYNC3},
                RawContacts.DIRTY + "=1 AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=?",
                new String[]{account.type, account.name}, null);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                final long rawContactId = cursor.getLong(0);
                final long serverId = parseServerId(cursor.getString(1));
                final boolean deleted = cursor.getInt(2) == 1;
                final boolean flagged = FLAGGED.equals(cursor.getString(3));

                Contact contact;
                if (deleted) {
                    contact = Contact.createPlaceholder(rawContactId, serverId, -1);
                    contact.setChangeType(SyncChange.ChangeKind.Delete);
                    // A contact the server never had is only removed here, not reported.
                    contact.setFlagged(flagged || serverId <= 0);
                } else {
                    contact = readContact(resolver, rawContactId, serverId);
                    contact.setChangeType(serverId > 0 ? SyncChange.ChangeKind.Update : SyncChange.ChangeKind.Add);
                    contact.setFlagged(flagged);
                }
                result.add(contact);
            }
        } finally {
            cursor.close();
        }
        Logger.logVerbose(TAG, "getDirtyContacts " + account.name + ": " + result.size());
        return result;
    }

    /**
     * After an upload: deleted contacts are removed for good and the dirty flag of changed ones is
     * cleared. Contacts without a raw contact id (version) are skipped.
     */
    public static void clearSyncFlags(Context context, List<Contact> contacts) {
        final BatchOperation batchOperation = new BatchOperation(context.getContentResolver(), ContactsContract.AUTHORITY);
        for (Contact contact : contacts) {
            final long rawContactId = contact.getVersion();
            if (rawContactId <= 0) {
                continue;
            }
            if (contact.isLocal()) {
                deleteContact(rawContactId, batchOperation);
            } else if (contact.isPending()) {
                ContactDataBuilder.forRawContact(context, rawContactId, true, batchOperation)
                        .setDirty(false, ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId));
            }
            if (batchOperation.size() >= BATCH_LIMIT) {
                batchOperation.apply();
            }
        }
        batchOperation.apply();
    }

    /**
     * Returns the _ID of the app's raw contact whose SOURCE_ID is the server contact id, or 0.
     */
    public static long lookupRawContact(Context context, ContentResolver resolver, long serverContactId) {
        return queryFirstId(resolver, RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.SOURCE_ID + "=?",
                new String[]{accountType(context), String.valueOf(serverContactId)});
    }

    private static long lookupRawContact(Context context, ContentResolver resolver, String accountName, long serverContactId) {
        return queryFirstId(resolver,
                RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.SOURCE_ID + "=?",
                new String[]{accountType(context), accountName, String.valueOf(serverContactId)});
    }

    /**
     * A raw contact of the account with this _ID that has no server id yet, or 0.
     */
    private static long lookupNewRawContact(Context context, ContentResolver resolver, String accountName, long rawContactId) {
        return queryFirstId(resolver,
                RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts._ID + "=? AND ("
                        + RawContacts.SOURCE_ID + " IS NULL OR " + RawContacts.SOURCE_ID + "='' OR " + RawContacts.SOURCE_ID + "<=0)",
                new String[]{accountType(context), accountName, String.valueOf(rawContactId)});
    }

    private static long queryFirstId(ContentResolver resolver, String selection, String[] args) {
        long id = 0;
        final Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, selection, args, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return id;
    }

    private static long parseServerId(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return -1;
        }
        try {
            return Long.parseLong(sourceId.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void deleteContact(long rawContactId, BatchOperation batchOperation) {
        batchOperation.add(ContactDataBuilder.newDeleteBuilder(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), true, true).build());
    }

    private static void addContact(Context context, String accountName, Contact contact, long groupId,
                                   boolean inSync, BatchOperation batchOperation) {
        // newRawContact queues the raw contact insert at this position; its data rows refer to it
        final int rawContactIndex = batchOperation.size();
        final ContactDataBuilder builder = ContactDataBuilder.newRawContact(context, contact.getRemoteId(),
                contact.getVersion(), contact.isLocal(), accountName, inSync, batchOperation);
        addData(builder, contact, groupId);
        if (contact.isFlagged()) {
            batchOperation.add(ContentProviderOperation.newUpdate(inSync ? asSyncAdapter(RawContacts.CONTENT_URI) : RawContacts.CONTENT_URI)
                    .withSelection(RawContacts._ID + "=?", new String[1])
                    .withSelectionBackReference(0, rawContactIndex)
                    .withValue(RawContacts.SYNC3, FLAGGED)
                    .build());
        }
    }

    /**
     * Replaces the data rows of an existing raw contact with the contact's fields and stores its
     * server id, as the sync adapter (the row does not become dirty).
     */
    private static void updateContact(Context context, Contact contact, long rawContactId, long groupId,
                                      BatchOperation batchOperation) {
        final Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
        batchOperation.add(ContactDataBuilder.newDeleteBuilder(Data.CONTENT_URI, true, true)
                .withSelection(Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactId)})
                .build());

        final ContactDataBuilder builder = ContactDataBuilder.forRawContact(context, rawContactId, true, batchOperation);
        if (contact.getRemoteId() > 0) {
            builder.setSourceId(contact.getRemoteId(), rawContactUri);
        }
        addData(builder, contact, groupId);
        if (contact.isFlagged()) {
            batchOperation.add(ContactDataBuilder.newUpdateBuilder(rawContactUri, true, false)
                    .withValue(RawContacts.SYNC3, FLAGGED)
                    .build());
        }
    }

    /**
     * Queues one data row per filled field. getDirtyContacts reads them back by kind and type.
     */
    private static void addData(ContactDataBuilder builder, Contact contact, long groupId) {
        builder.addName(null, contact.getFirstName(), contact.getLastName(), contact.getMiddleName(), null, null)
                .addNickname(contact.getNickname())
                .addEmail(contact.getHomeEmail(), Email.TYPE_HOME)
                .addEmail(contact.getHomeEmail2(), Email.TYPE_HOME)
                .addEmail(contact.getWorkEmail(), Email.TYPE_WORK)
                .addEmail(contact.getWorkEmail2(), Email.TYPE_WORK)
                .addEmail(contact.getWebEmail(), Email.TYPE_OTHER)
                .addPhone(contact.getHomePhone(), Phone.TYPE_HOME)
                .addPhone(contact.getMobilePhone(), Phone.TYPE_MOBILE)
                .addPhone(contact.getHomeFax(), Phone.TYPE_FAX_HOME)
                .addPhone(contact.getWorkPhone(), Phone.TYPE_WORK)
                .addPhone(contact.getWorkFax(), Phone.TYPE_FAX_WORK)
                .addPhone(contact.getWorkMobile(), Phone.TYPE_WORK_MOBILE)
                .addPostalAddress(joinStreet(contact.getHomeStreet(), contact.getHomeStreet2()), null, contact.getHomeCity(),
                        contact.getHomeState(), contact.getHomeZip(), contact.getHomeCountry(), StructuredPostal.TYPE_HOME)
                .addPostalAddress(joinStreet(contact.getWorkStreet(), contact.getWorkStreet2()), null, contact.getWorkCity(),
                        contact.getWorkState(), contact.getWorkZip(), contact.getWorkCountry(), StructuredPostal.TYPE_WORK)
                .addOrganization(contact.getCompany(), contact.getJobTitle(), contact.getWorkTitle(), null)
                .addWebsite(contact.getWebSite(), Website.TYPE_HOMEPAGE)
                .addWebsite(contact.getWebWork(), Website.TYPE_WORK)
                .addEvent(contact.getBirthday(), Event.TYPE_BIRTHDAY)
                .addDataWithMimetype(contact.getPersonalNotes(), Note.CONTENT_ITEM_TYPE)
                .addDataWithMimetype(contact.getWorkNotes(), MIMETYPE_WORK_NOTE)
                .addDataWithMimetype(contact.getSpecialFolder(), MIMETYPE_SPECIAL_FOLDER)
                .addDataWithMimetype(contact.getAvatarUrl(), MIMETYPE_AVATAR_URL);
        if (contact.getRemoteId() > 0) {
            builder.addProfileAction(contact.getRemoteId());
        }
        if (groupId > 0) {
            builder.addGroupMembership(groupId);
        }
    }

    /** "Main St. 1" and "Apt 2" are kept as two lines of one street. */
    private static String joinStreet(String street, String street2) {
        if (TextUtils.isEmpty(street2)) {
            return street;
        }
        return (street == null ? "" : street) + "\n" + street2;
    }

    /**
     * Builds the contact of a raw contact from its data rows, see addData.
     */
    private static Contact readContact(ContentResolver resolver, long rawContactId, long serverId) {
        final Fields fields = new Fields();
        final Cursor cursor = resolver.query(Data.CONTENT_URI,
                new String[]{Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
                        Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10},
                Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactId)}, Data._ID + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    fields.read(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return new Contact(fields.firstName, fields.lastName, fields.middleName, fields.homeEmail, fields.homeEmail2, fields.homeStreet,
                fields.homeStreet2, fields.homeCity, fields.homeState, fields.homeZip, fields.homeCountry, fields.homePhone, fields.homeFax,
                fields.mobilePhone, fields.webSite, fields.webEmail, fields.webPage, fields.company, fields.workEmail, fields.workEmail2,
                fields.workTitle, fields.workStreet, fields.workStreet2, fields.workCity, fields.workState, fields.workZip, fields.workCountry,
                fields.workPhone, fields.workFax, fields.workMobile, fields.webWork, fields.nickname, fields.jobTitle, fields.personalNotes,
                fields.workNotes, fields.specialFolder, fields.birthday, fields.avatarUrl,
                false, true, serverId, rawContactId, -1);
    }

    /**
     * The contact fields collected from the data rows of one raw contact.
     */
    private static final class Fields {
        String firstName, lastName, middleName, nickname;
        String homeEmail, homeEmail2, workEmail, workEmail2, webEmail;
        String homePhone, mobilePhone, homeFax, workPhone, workFax, workMobile;
        String homeStreet, homeStreet2, homeCity, homeState, homeZip, homeCountry;
        String workStreet, workStreet2, workCity, workState, workZip, workCountry;
        String company, jobTitle, workTitle;
        String webSite, webPage, webWork;
        String birthday, personalNotes, workNotes, specialFolder, avatarUrl;

        // cursor columns: MIMETYPE, DATA1, DATA2, DATA3, DATA4, DATA5, DATA7, DATA8, DATA9, DATA10
        void read(Cursor c) {
            final String mimetype = c.getString(0);
            final String data1 = c.getString(1);
            final int type = c.isNull(2) ? 0 : parseType(c.getString(2));
            if (mimetype == null) {
                return;
            }
            switch (mimetype) {
                case StructuredName.CONTENT_ITEM_TYPE:
                    firstName = c.getString(2);
                    lastName = c.getString(3);
                    middleName = c.getString(5);
                    if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
                        firstName = data1;
                    }
                    break;
                case Nickname.CONTENT_ITEM_TYPE:
                    nickname = data1;
                    break;
                case Email.CONTENT_ITEM_TYPE:
                    readEmail(data1, type);
                    break;
                case Phone.CONTENT_ITEM_TYPE:
                    readPhone(data1, type);
                    break;
                case StructuredPostal.CONTENT_ITEM_TYPE:
                    readPostal(c, type);
                    break;
                case Organization.CONTENT_ITEM_TYPE:
                    company = data1;
                    jobTitle = c.getString(4);
                    workTitle = c.getString(5);
                    break;
                case Website.CONTENT_ITEM_TYPE:
                    if (type == Website.TYPE_HOMEPAGE && webSite == null) webSite = data1;
                    else if (type == Website.TYPE_HOME && webPage == null) webPage = data1;
                    else if (type == Website.TYPE_WORK && webWork == null) webWork = data1;
                    else if (webSite == null) webSite = data1;
                    else if (webPage == null) webPage = data1;
                    else if (webWork == null) webWork = data1;
                    break;
                case Event.CONTENT_ITEM_TYPE:
                    if (type == Event.TYPE_BIRTHDAY) birthday = data1;
                    break;
                case Note.CONTENT_ITEM_TYPE:
                    personalNotes = data1;
                    break;
                case MIMETYPE_WORK_NOTE:
                    workNotes = data1;
                    break;
                case MIMETYPE_SPECIAL_FOLDER:
                    specialFolder = data1;
                    break;
                case MIMETYPE_AVATAR_URL:
                    avatarUrl = data1;
                    break;
                default:
                    break;
            }
        }

        private void readEmail(String address, int type) {
            if (TextUtils.isEmpty(address)) return;
            if (type == Email.TYPE_HOME && homeEmail == null) homeEmail = address;
            else if (type == Email.TYPE_HOME && homeEmail2 == null) homeEmail2 = address;
            else if (type == Email.TYPE_WORK && workEmail == null) workEmail = address;
            else if (type == Email.TYPE_WORK && workEmail2 == null) workEmail2 = address;
            else if (type == Email.TYPE_OTHER && webEmail == null) webEmail = address;
            // any other type takes the first free slot
            else if (homeEmail == null) homeEmail = address;
            else if (homeEmail2 == null) homeEmail2 = address;
            else if (workEmail == null) workEmail = address;
            else if (workEmail2 == null) workEmail2 = address;
            else if (webEmail == null) webEmail = address;
        }

        private void readPhone(String number, int type) {
            if (TextUtils.isEmpty(number)) return;
            if (type == Phone.TYPE_HOME && homePhone == null) homePhone = number;
            else if (type == Phone.TYPE_MOBILE && mobilePhone == null) mobilePhone = number;
            else if (type == Phone.TYPE_FAX_HOME && homeFax == null) homeFax = number;
            else if (type == Phone.TYPE_WORK && workPhone == null) workPhone = number;
            else if (type == Phone.TYPE_FAX_WORK && workFax == null) workFax = number;
            else if (type == Phone.TYPE_WORK_MOBILE && workMobile == null) workMobile = number;
            else if (mobilePhone == null) mobilePhone = number;
            else if (homePhone == null) homePhone = number;
            else if (workPhone == null) workPhone = number;
            else if (workMobile == null) workMobile = number;
        }

        // DATA4 street, DATA7 city, DATA8 region, DATA9 postcode, DATA10 country
        private void readPostal(Cursor c, int type) {
            // an address of another type takes the home slot while that is still free
            final boolean work = type == StructuredPostal.TYPE_WORK
                    || (type != StructuredPostal.TYPE_HOME && (homeStreet != null || homeCity != null));
            final String street = c.getString(4);
            String street1 = street;
            String street2 = null;
            if (street != null && street.contains("\n")) {
                street1 = street.substring(0, street.indexOf('\n'));
                street2 = street.substring(street.indexOf('\n') + 1);
            }
            if (work) {
                workStreet = street1;
                workStreet2 = street2;
                workCity = c.getString(6);
                workState = c.getString(7);
                workZip = c.getString(8);
                workCountry = c.getString(9);
            } else {
                homeStreet = street1;
                homeStreet2 = street2;
                homeCity = c.getString(6);
                homeState = c.getString(7);
                homeZip = c.getString(8);
                homeCountry = c.getString(9);
            }
        }

        private static int parseType(String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
