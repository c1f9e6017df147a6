/*
 * Queues contacts-provider operations that create or change one raw contact and its data rows, and
 * adds each one, in order, to a BatchOperation sink. newRawContact queues the raw-contact insert
 * at once and records its index in the sink. Later data-row inserts then take their RAW_CONTACT_ID
 * from that result by back reference. forRawContact instead writes rows against a known raw
 * contact id. The add methods queue inserts, while the set and update methods compare old and new
 * values and queue an update or delete on a caller-given uri. Every method shares one
 * ContentValues buffer and one yield flag, and returns this for chaining.
 */
package com.norlatra.Model.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.telmex.R;

/**
 * Builds insert, update and delete operations for a raw contact and its data rows
 * and hands them to a {@link BatchOperation}.
 */
public class ContactDataBuilder
{
    /**
     * Used to read the account type and the profile-action labels from string resources.
     */
    private final Context context;

    /**
     * Position in operationSink of the raw-contact insert, used as the back-reference index for
     * every data-row insert.
     */
    private int rawContactRefIndex;

    /**
     * True when the raw contact is created in the same batch, so its id is not known yet and must
     * come from the earlier operation's result.
     */
    private boolean hasBackReference;

    /**
     * Raw contact id written directly into inserted rows when hasBackReference is false.
     */
    private long rawContactId;

    /**
     * When true, every uri built here gets the caller-is-sync-adapter query parameter.
     */
    private boolean isSyncAdapter;

    /**
     * Starts true and is set false by the first row helper call, so only the first row operation
     * queued through deleteRow, insertRow or updateRow allows a yield.
     */
    private boolean yieldAllowed = true;

    /**
     * Receives each built operation in call order; the order matters because back references point
     * at positions in it.
     */
    private final BatchOperation operationSink;

    /**
     * Scratch buffer shared by all methods; every method that builds an operation clears it first,
     * so columns from an earlier call do not leak into the next row.
     */
    private final ContentValues values = new ContentValues();

    /**
     * Returns the uri with CALLER_IS_SYNCADAPTER=true appended when isSyncAdapter is set,
     * otherwise the same uri unchanged.
     */
    private static Uri appendSyncAdapterFlag(final Uri uri, final boolean isSyncAdapter)
    {
        if (isSyncAdapter)
        {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        else
        {
            return uri;
        }
    }

    /**
     * Queues a delete of whatever the uri addresses; the values buffer is not used.
     */
    private void deleteRow(Uri uri)
    {
        ContentProviderOperation.Builder builder = newDeleteBuilder(uri, isSyncAdapter, yieldAllowed);
        // Turned off after the first operation so later operations in this builder do not allow a
        // yield.
        yieldAllowed = false;
        operationSink.add(builder.build());
    }

    /**
     * Queues an insert into the Data table from the current values, linking the row to its raw
     * contact either by id or by back reference.
     */
    private void insertRow()
    {
        // With a known raw contact id, the id is written straight into the values.
        if (!hasBackReference)
        {
            values.put(Data.RAW_CONTACT_ID, rawContactId);
        }

        ContentProviderOperation.Builder builder = newInsertBuilder(ContactsContract.Data.CONTENT_URI, isSyncAdapter, yieldAllowed);
        builder.withValues(values);

        if (hasBackReference)
        {
            // Resolved when the batch is applied: if the sink held 3 operations when newRawContact
            // ran, rawContactRefIndex is 3, and each data row gets the id produced by operation 3.
            builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactRefIndex);
        }

        yieldAllowed = false;
        operationSink.add(builder.build());
    }

    /**
     * Queues an update that writes the current values to the rows the uri addresses.
     */
    private void updateRow(Uri uri)
    {
        ContentProviderOperation.Builder builder = newUpdateBuilder(uri, isSyncAdapter, yieldAllowed);

        builder.withValues(values);

        yieldAllowed = false;
        operationSink.add(builder.build());
    }

    /**
     * Queues the raw-contact insert immediately, so data rows for it must be added through the
     * returned builder afterwards.
     */
    public static ContactDataBuilder newRawContact(Context context, long contactId, long version, boolean isDeleted, String accountName,
                                                   boolean isSyncOperation, BatchOperation operationSink)
    {
        return new ContactDataBuilder(context, contactId, version, isDeleted, accountName, isSyncOperation,
                                      operationSink);
    }

    /**
     * The three factories below differ only in operation kind; each applies the sync-adapter flag
     * and the given yield setting.
     */
    public static Builder newDeleteBuilder(Uri uri, boolean isSyncAdapter, boolean yieldAllowed)
    {
        Uri newUri = appendSyncAdapterFlag(uri, isSyncAdapter);
        Builder builder = ContentProviderOperation.newDelete(newUri);
        builder.withYieldAllowed(yieldAllowed);
        return builder;
    }

    public static Builder newInsertBuilder(Uri uri, boolean isSyncAdapter, boolean yieldAllowed)
    {
        Uri newUri = appendSyncAdapterFlag(uri, isSyncAdapter);
        Builder builder = ContentProviderOperation.newInsert(newUri);
        builder.withYieldAllowed(yieldAllowed);
        return builder;
    }

    public static Builder newUpdateBuilder(Uri uri, boolean isSyncAdapter, boolean yieldAllowed)
    {
        Uri newUri = appendSyncAdapterFlag(uri, isSyncAdapter);
        Builder builder = ContentProviderOperation.newUpdate(newUri);
        builder.withYieldAllowed(yieldAllowed);
        return builder;
    }

    /**
     * Returns a builder whose inserts attach to an existing raw contact id; nothing is queued
     * here.
     */
    public static ContactDataBuilder forRawContact(Context context, long rawContactId, boolean isSyncOp, BatchOperation operationSink)
    {
        return new ContactDataBuilder(context, rawContactId, isSyncOp, operationSink);
    }

    /**
     * Sets hasBackReference to false so insertRow writes rawContactId instead of a back reference.
     */
    private ContactDataBuilder(Context context, long rawContactId, boolean isSyncOp, BatchOperation operationSink)
    {
        this(context, isSyncOp, operationSink);

        this.hasBackReference = false;
        this.rawContactId = rawContactId;
    }

    private ContactDataBuilder(Context context, boolean isSyncAdapter, BatchOperation operationSink)
    {
        this.isSyncAdapter = isSyncAdapter;
        this.context = context;
        this.operationSink = operationSink;
    }

    /**
     * Builds the raw-contact row and queues its insert as the first operation of this builder.
     */
    private ContactDataBuilder(Context context, long contactId, long version, boolean isDeleted, String accountName, boolean isSyncOperation,
                               BatchOperation operationSink)
    {
        this(context, isSyncOperation, operationSink);

        // Read before the insert is added, so the index equals the position the insert is about to
        // take.
        this.rawContactRefIndex = operationSink.size();
        this.hasBackReference = true;

        values.put(RawContacts.SOURCE_ID, contactId);
        values.put(RawContacts.ACCOUNT_TYPE, context.getString(R.string.account_type));
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        // Aggregation is disabled so the provider does not merge this raw contact with others
        // automatically.
        values.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        // SYNC1 holds the version and SYNC2 the deleted flag for the sync code to read back later.
        values.put(RawContacts.SYNC1, version);
        values.put(RawContacts.SYNC2, isDeleted);

        // Yield is passed as true directly, not through the yieldAllowed field, so with
        // newRawContact both this insert and the first data operation allow a yield.
        Builder builder = ContactDataBuilder.newInsertBuilder(RawContacts.CONTENT_URI, isSyncAdapter, true).withValues(values);
        operationSink.add(builder.build());
    }

    /**
     * Queues nothing when the values match (two nulls count as equal), an update of DATA1 when the
     * new value is non-empty, and a delete of the row when it is null or empty; for example, old
     * "a" and new "" queues a delete.
     */
    public ContactDataBuilder setData1(String oldValue, String newValue, Uri uri)
    {
        if (!TextUtils.equals(oldValue, newValue))
        {
            values.clear();
            if (!TextUtils.isEmpty(newValue))
            {
                values.put(Data.DATA1, newValue);
                updateRow(uri);
            }
            else
            {
                deleteRow(uri);
            }
        }
        return this;
    }

    /**
     * Same rule as setData1; the swapped argument order does not matter because TextUtils.equals
     * is symmetric.
     */
    public ContactDataBuilder setData1Reversed(String oldValue, String newValue, Uri uri)
    {
        if (!TextUtils.equals(newValue, oldValue))
        {
            values.clear();

            if (!TextUtils.isEmpty(newValue))
            {
                values.put(Data.DATA1, newValue);
                updateRow(uri);
            }
            else
            {
                deleteRow(uri);
            }
        }

        return this;
    }

    /**
     * Collects only the address fields whose new value differs from the old one, then updates the
     * row if any field changed.
     */
    public ContactDataBuilder updatePostal(Uri uri,
                                           String oldStreet, String oldPoBox, String oldCity, String oldRegion, String oldPostCode, String oldCountry,
                                           String newStreet, String newPoBox, String newCity, String newRegion, String newPostCode, String newCountry, int addressType)
    {
        values.clear();
        if (!TextUtils.equals(oldStreet, newStreet))
        {
            values.put(StructuredPostal.STREET, newStreet);
        }
        if (!TextUtils.equals(oldCity, newCity))
        {
            values.put(StructuredPostal.CITY, newCity);
        }
        if (!TextUtils.equals(oldRegion, newRegion))
        {
            values.put(StructuredPostal.REGION, newRegion);
        }
        if (!TextUtils.equals(oldPostCode, newPostCode))
        {
            values.put(StructuredPostal.POSTCODE, newPostCode);
        }
        if (!TextUtils.equals(oldCountry, newCountry))
        {
            values.put(StructuredPostal.COUNTRY, newCountry);
        }
        // For example, old city "A" and new city "B" with all other fields equal gives {CITY: "B",
        // TYPE: addressType} as the update.
        if (values.size() > 0)
        {
            // The type must be work, home, other or custom; any other value throws before the
            // update is queued, so nothing is added to the sink.
            if (addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK ||
                    addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME ||
                    addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER ||
                    addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM)
            {
                values.put(StructuredPostal.TYPE, addressType);
            }
            else
            {
                throw new IllegalArgumentException(
                        "Illegal argument while performing addPostal. addressType can be\n" +
                                " StructuredPostal.TYPE_WORK &&\n" +
                                "StructuredPostal.TYPE_OTHER\n" +
                                " StructuredPostal.TYPE_CUSTOM\n" +
                                " Inserted addressType: " + addressType);
            }

            updateRow(uri);
        }
        else if (TextUtils.isEmpty(newStreet) && TextUtils.isEmpty(newCity) && TextUtils.isEmpty(newRegion) &&
                TextUtils.isEmpty(newPostCode) && TextUtils.isEmpty(newCountry))
        {
            deleteRow(uri);
        }

        return this;
    }

    // Adds no operation; only returns this builder for chaining.
    public ContactDataBuilder ignore(String s)
    {

        return this;
    }

    /**
     * Unconditionally queues an update that writes SOURCE_ID to the rows the uri addresses.
     */
    public ContactDataBuilder setSourceId(long server_id, Uri uri)
    {
        values.clear();
        values.put(RawContacts.SOURCE_ID, server_id);
        updateRow(uri);
        return this;
    }

    /**
     * Same rule as setData1: skip if equal, update DATA1 if non-empty, delete otherwise.
     */
    public ContactDataBuilder setData1Checked(String oldValue, String newValue, Uri uri)
    {
        if (!TextUtils.equals(oldValue, newValue))
        {
            values.clear();
            if (!TextUtils.isEmpty(newValue))
            {
                values.put(Data.DATA1, newValue);
                updateRow(uri);
            }
            else
            {
                deleteRow(uri);
            }
        }
        return this;
    }

    /**
     * Writes every non-empty new field (company to DATA1, role to DATA4, title to DATA5, person to
     * DATA6) without comparing it to the old values. Empty fields are left out of the update, so
     * the row keeps their current values.
     */
    public ContactDataBuilder updateOrganization(String oldCompany, String oldRole, String oldTitle, String oldPerson,
                                                String newCompany, String newRole, String newTitle, String newPerson, Uri uri)
    {
        values.clear();

        if (!TextUtils.isEmpty(newCompany))
        {
            values.put(Data.DATA1, newCompany);
        }

        if (!TextUtils.isEmpty(newRole))
        {
            values.put(CommonDataKinds.Organization.DATA4, newRole);
        }

        if (!TextUtils.isEmpty(newTitle))
        {
            values.put(CommonDataKinds.Organization.DATA5, newTitle);
        }

        if (!TextUtils.isEmpty(newPerson))
        {
            values.put(CommonDataKinds.Organization.DATA6, newPerson);
        }

        // If all four new values are empty, the whole organization row is deleted instead.
        if (values.size() > 0)
        {
            updateRow(uri);
        }
        else
        {
            deleteRow(uri);
        }
        return this;
    }

    /**
     * A null or empty address queues nothing; the type goes to DATA2 next to the address in DATA1.
     */
    public ContactDataBuilder addEmail(String address, int type)
    {
        values.clear();

        if (!TextUtils.isEmpty(address))
        {
            values.put(Data.DATA1, address);
            values.put(Data.DATA2, type);
            values.put(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            insertRow();
        }
        return this;
    }

    /**
     * Same pattern as addEmail: skipped when the value is empty, otherwise the value and type are
     * inserted as an event row.
     */
    public ContactDataBuilder addEvent(String value, int type)
    {
        values.clear();

        if (!TextUtils.isEmpty(value))
        {
            values.put(Data.DATA1, value);
            values.put(Data.DATA2, type);
            values.put(Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
            insertRow();
        }
        return this;
    }

    /**
     * Always inserts a membership row; the group id is not checked.
     */
    public ContactDataBuilder addGroupMembership(long groupId)
    {
        values.clear();

        values.put(Data.DATA1, groupId);
        values.put(Data.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
        insertRow();
        return this;
    }

    /**
     * When a full name is given, only DATA1 is written and the separate parts are ignored;
     * otherwise each non-empty part goes to its own column.
     */
    public ContactDataBuilder addName(String name, String firstName, String lastName, String MiddleName, String prefix, String suffix)
    {
        values.clear();

        if (!TextUtils.isEmpty(name))
        {
            values.put(Data.DATA1, name);
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        else
        {
            // MIMETYPE is added only together with a part, so values stays empty, and no insert is
            // queued, when every part is empty. For example, first "Ana" and last "Ruiz" give
            // DATA2, DATA3 and MIMETYPE.
            if (!TextUtils.isEmpty(firstName))
            {
                values.put(CommonDataKinds.StructuredName.DATA2, firstName);
                values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(lastName))
            {
                values.put(CommonDataKinds.StructuredName.DATA3, lastName);
                values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(MiddleName))
            {
                values.put(CommonDataKinds.StructuredName.DATA5, MiddleName);
                values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(prefix))
            {
                values.put(CommonDataKinds.StructuredName.DATA4, prefix);
                values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(suffix))
            {
                values.put(CommonDataKinds.StructuredName.DATA6, suffix);
                values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
        }

        if (values.size() > 0)
        {
            insertRow();
        }

        return this;
    }

    /**
     * The nickname type is fixed to TYPE_OTHER_NAME.
     */
    public ContactDataBuilder addNickname(String nickname)
    {
        values.clear();

        if (!TextUtils.isEmpty(nickname))
        {
            values.put(Data.DATA1, nickname);
            values.put(CommonDataKinds.Nickname.DATA2, CommonDataKinds.Nickname.TYPE_OTHER_NAME);
            values.put(Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            insertRow();
        }

        return this;
    }

    /**
     * The caller's mimetype is stored as given; an empty name queues nothing.
     */
    public ContactDataBuilder addDataWithMimetype(String name, String mimetype)
    {
        values.clear();

        if (!TextUtils.isEmpty(name))
        {
            values.put(Data.DATA1, name);
            values.put(Data.MIMETYPE, mimetype);
            insertRow();
        }

        return this;
    }

    /**
     * Same pattern as addEmail, with the phone mimetype.
     */
    public ContactDataBuilder addPhone(String phone, int type)
    {
        values.clear();

        if (!TextUtils.isEmpty(phone))
        {
            values.put(Data.DATA1, phone);
            values.put(Data.DATA2, type);
            values.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            insertRow();
        }

        return this;
    }

    /**
     * Adds only the non-empty address fields and inserts a row only if at least one is present.
     */
    public ContactDataBuilder addPostalAddress(String street, String poBox, String city, String region, String postCode, String country, int addressType)
    {
        values.clear();

        if (!TextUtils.isEmpty(street))
        {
            values.put(CommonDataKinds.StructuredPostal.STREET, street);
        }
        if (!TextUtils.isEmpty(city))
        {
            values.put(CommonDataKinds.StructuredPostal.CITY, city);
        }
        if (!TextUtils.isEmpty(region))
        {
            values.put(CommonDataKinds.StructuredPostal.REGION, region);
        }
        if (!TextUtils.isEmpty(postCode))
        {
            values.put(CommonDataKinds.StructuredPostal.POSTCODE, postCode);
        }
        if (!TextUtils.isEmpty(country))
        {
            values.put(CommonDataKinds.StructuredPostal.COUNTRY, country);
        }

        if (values.size() > 0)
        {
            // MIMETYPE is added after the size check, so that check counts address fields only.
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

            // Same four allowed types as updatePostal; an invalid type throws before insertRow, so
            // nothing is queued.
            if (addressType == CommonDataKinds.StructuredPostal.TYPE_WORK ||
                    addressType == CommonDataKinds.StructuredPostal.TYPE_HOME ||
                    addressType == CommonDataKinds.StructuredPostal.TYPE_OTHER ||
                    addressType == CommonDataKinds.StructuredPostal.TYPE_CUSTOM)
            {
                values.put(Data.DATA2, addressType);
            }
            else
            {
                throw new IllegalArgumentException(
                        "Illegal argument while performing addPostal. addressType can be\n" +
                                " StructuredPostal.TYPE_WORK &&n" +
                                "StructuredPostal.TYPE_OTHER\n" +
                                " StructuredPostal.TYPE_CUSTOM\n" +
                                " Inserted addressType: " + addressType);
            }
            insertRow();
        }
        return this;
    }

    /**
     * A contactId of 0 queues nothing; otherwise a row with a custom mimetype and two resource
     * labels is inserted.
     */
    public ContactDataBuilder addProfileAction(long contactId)
    {
        values.clear();

        if (contactId != 0)
        {
            values.put(Data.DATA1, contactId);
            values.put(Data.DATA2, context.getString(R.string.profile_action));
            values.put(Data.DATA3, context.getString(R.string.view_profile));
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.m2w.profile");
            insertRow();
        }
        return this;
    }

    /**
     * Same pattern as addEmail, with the website mimetype.
     */
    public ContactDataBuilder addWebsite(String url, int type)
    {
        values.clear();

        if (!TextUtils.isEmpty(url))
        {
            values.put(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            values.put(CommonDataKinds.Website.DATA1, url);
            values.put(CommonDataKinds.Website.DATA2, type);
            insertRow();
        }

        return this;
    }

    public ContactDataBuilder addOrganization(String company, String role, String title, String person)
    {
        values.clear();

        if (!TextUtils.isEmpty(company))
        {
            values.put(Data.DATA1, company);
        }
        if (!TextUtils.isEmpty(role))
        {
            values.put(CommonDataKinds.Organization.DATA4, role);
        }
        if (!TextUtils.isEmpty(title))
        {
            values.put(CommonDataKinds.Organization.DATA5, title);
        }
        if (!TextUtils.isEmpty(person))
        {
            values.put(CommonDataKinds.Organization.DATA6, person);
        }

        // MIMETYPE and the fixed TYPE_WORK are added only after the check, so a row is inserted
        // only when at least one organization field is non-empty.
        if (values.size() > 0)
        {
            values.put(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            values.put(Data.DATA2, CommonDataKinds.Organization.TYPE_WORK);
            insertRow();
        }

        return this;
    }

    /**
     * Writes DIRTY as 1 or 0 to the rows the uri addresses, whatever its current value.
     */
    public ContactDataBuilder setDirty(boolean dirty, Uri uri)
    {
        values.clear();

        values.put(RawContacts.DIRTY, dirty ? 1 : 0);
        updateRow(uri);
        return this;
    }

    /**
     * Same rule as setData1.
     */
    public ContactDataBuilder setData1Alt(String oldValue, String newValue, Uri uri)
    {
        if (!TextUtils.equals(oldValue, newValue))
        {
            values.clear();
            if (!TextUtils.isEmpty(newValue))
            {
                values.put(Data.DATA1, newValue);
                updateRow(uri);
            }
            else
            {
                deleteRow(uri);
            }
        }
        return this;
    }

    /**
     * Same rule as setData1.
     */
    public ContactDataBuilder setData1Other(String oldValue, String newValue, Uri uri)
    {
        if (!TextUtils.equals(oldValue, newValue))
        {
            values.clear();
            if (!TextUtils.isEmpty(newValue))
            {
                values.put(Data.DATA1, newValue);
                updateRow(uri);
            }
            else
            {
                deleteRow(uri);
            }
        }
        return this;
    }

    /**
     * Writes only the name parts whose value changed; a part changed to null or empty is written
     * as that value. Unlike the DATA1 setters, this never deletes the row, and it queues nothing
     * when no part changed.
     */
    public ContactDataBuilder updateNameParts(Uri uri, String oldGiven, String oldFamily, String oldMiddle, String oldPrefix, String oldSuffix, String newGiven, String newFamily, String newMiddle, String newPrenefix, String newSuffix)
    {
        values.clear();
        if (!TextUtils.equals(oldGiven, newGiven))
        {
            values.put(CommonDataKinds.StructuredName.DATA2, newGiven);
        }
        if (!TextUtils.equals(oldFamily, newFamily))
        {
            values.put(CommonDataKinds.StructuredName.DATA3, newFamily);
        }
        if (!TextUtils.equals(oldMiddle, newMiddle))
        {
            values.put(CommonDataKinds.StructuredName.DATA5, newMiddle);
        }
        if (!TextUtils.equals(oldPrefix, newPrenefix))
        {
            values.put(CommonDataKinds.StructuredName.DATA4, newPrenefix);
        }
        if (!TextUtils.equals(oldSuffix, newSuffix))
        {
            values.put(CommonDataKinds.StructuredName.DATA6, newSuffix);
        }
        if (values.size() > 0)
        {
            updateRow(uri);
        }

        return this;
    }

    /**
     * Same rule as setData1.
     */
    public ContactDataBuilder setData1Variant(String oldValue, String newValue, Uri uri)
    {
        if (!TextUtils.equals(oldValue, newValue))
        {
            values.clear();
            if (!TextUtils.isEmpty(newValue))
            {
                values.put(Data.DATA1, newValue);
                updateRow(uri);
            }
            else
            {
                deleteRow(uri);
            }
        }
        return this;
    }
}
