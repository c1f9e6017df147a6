/*
 * Looks up mail contacts and turns them into MailItem objects with initials. Lookups use the
 * device contacts provider when READ_CONTACTS is granted, and otherwise the contacts stored in the
 * app's own database. searchContacts and searchAllContacts store their list in searchResults, and
 * getSearchResults then returns that list. loadDeviceContacts fills localContacts, which
 * searchAllContacts then reads. findContact first checks a static cache shared by every instance,
 * then uses a record from AvatarColorsDBWrapper for the address, and adds any contact it finds to
 * that cache.
 */
package com.norlatra.Model.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.DBWrappers.AvatarColorsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.ContactsDBwrapper;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.norlatra.Model.Category;
import com.norlatra.Model.MailMessage;
import com.norlatra.Model.Member;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Model.items.entries.ContactEntry;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactSearcher extends BaseHandler {

    public static final String TAG = ContactSearcher.class.getName();
    /**
     * Puts flagged items before unflagged ones. Flagged items compare as equal, so a stable sort
     * such as Collections.sort keeps them in insertion order.
     */
    public class ContactComparator implements Comparator<MailItem> {
        public int compare(MailItem lhs, MailItem rhs) {
            if(lhs.isFlagged() && rhs.isFlagged())
                return 0;
            if(lhs.isFlagged())
                return -1;
            if(rhs.isFlagged())
                return 1;
            // Unflagged items are ordered by case-sensitive display name, so "Zoe" sorts before
            // "ana" because uppercase letters come first in String.compareTo.
            return lhs.getDisplayName().compareTo(rhs.getDisplayName());
        }
    };

    public ContactSearcher(Context context){
        super(context);
        handlerInProgress = new AtomicBoolean(false);
        searchInProgress = new AtomicBoolean(false);
    }

    private AtomicBoolean handlerInProgress;
    private AtomicBoolean searchInProgress;

    /**
     * Filled by loadDeviceContacts and read by searchAllContacts, which sets it to null before
     * each reload.
     */
    private ArrayList<MailItem> localContacts;
    private ArrayList<MailItem> pendingContacts;
    private ArrayList<MailItem> searchResults = new ArrayList<>();
    /**
     * Static, so every ContactSearcher instance shares these cached lookups. findContact matches
     * them by exact, case-sensitive address.
     */
    private static ArrayList<MailItem> recentContacts = new ArrayList<>();

    /**
     * Matches stored contacts by name or address prefix, ignoring case, and returns one MailItem
     * for each matching address. A memberId of 0 searches the contacts of all members.
     */
    private ArrayList<MailItem> searchLocalDatabase(Context context, String constraint, long memberId){
        ArrayList<MailItem> result = new ArrayList<>();
        // Without this check an empty constraint would match every name and every address, because
        // "".startsWith("") is true.
        if(TextUtils.isEmpty(constraint))
            return result;

        ContactsDBwrapper contactsDBwrapper = new ContactsDBwrapper();
        List<MailMessage> contacts = (memberId == 0) ? contactsDBwrapper.getAll() : contactsDBwrapper.getAllByMemberId(memberId);
        for(MailMessage contactEntry: contacts){
            String firstName = contactEntry.getFirstName().toLowerCase();
            String lastName =  contactEntry.getLastName().toLowerCase();
            String email1 = contactEntry.getEmail1().toLowerCase();
            String email2 = contactEntry.getEmail2().toLowerCase();
            String email3 = contactEntry.getEmail3().toLowerCase();
            String lowerConstraint = constraint.toLowerCase();

            // Constraint "an" against contact "Ana Ruiz" with addresses a@x, b@y and an empty
            // third address: the first name matches, so two items are added, one for a@x and one
            // for b@y.
            if (firstName.startsWith(lowerConstraint) || lastName.startsWith(lowerConstraint)) {
                // name matches: add every non-empty address of the contact
                MailItem item = null;
                if(!contactEntry.getEmail1().isEmpty()){
                    item = new MailItem(contactEntry.getFirstName(), contactEntry.getLastName(),contactEntry.getEmail1(),true);
                    item.setInitials(AppUtils.getInitials(item.getDisplayName(), item.getEmail()));
                    item.setAvatarColor(MessageEnricher.getAvatarColor(item.getEmail()));
                    result.add(item);
                }
                if(!contactEntry.getEmail2().isEmpty()) {
                    item = new MailItem(contactEntry.getFirstName(), contactEntry.getLastName(),contactEntry.getEmail2(),true);
                    item.setInitials(AppUtils.getInitials(item.getDisplayName(), item.getEmail()));
                    item.setAvatarColor(MessageEnricher.getAvatarColor(item.getEmail()));
                    result.add(item);
                }
                if(!contactEntry.getEmail3().isEmpty()){
                    item = new MailItem(contactEntry.getFirstName(), contactEntry.getLastName(),contactEntry.getEmail3(),true);
                    item.setInitials(AppUtils.getInitials(item.getDisplayName(), item.getEmail()));
                    item.setAvatarColor(MessageEnricher.getAvatarColor(item.getEmail()));
                    result.add(item);
                }
            } else {
                // otherwise add only the addresses that match
                if(email1.startsWith(lowerConstraint))
                {
                    // Each address is tested on its own. For example, "bob" matches bob@x and
                    // bobby@y, which yields two items, while an empty address never matches a
                    // non-empty constraint.
                    MailItem item = new MailItem(contactEntry.getFirstName(), contactEntry.getLastName(),contactEntry.getEmail1(),true);
                    item.setInitials(AppUtils.getInitials(item.getDisplayName(), item.getEmail()));
                    item.setAvatarColor(MessageEnricher.getAvatarColor(item.getEmail()));
                    result.add(item);
                }
                if(email2.startsWith(lowerConstraint))
                {
                    MailItem item = new MailItem(contactEntry.getFirstName(), contactEntry.getLastName(),contactEntry.getEmail2(),true);
                    item.setInitials(AppUtils.getInitials(item.getDisplayName(), item.getEmail()));
                    item.setAvatarColor(MessageEnricher.getAvatarColor(item.getEmail()));
                    result.add(item);
                }
                if(email3.startsWith(lowerConstraint))
                {
                    MailItem item = new MailItem(contactEntry.getFirstName(), contactEntry.getLastName(),contactEntry.getEmail3(),true);
                    item.setInitials(AppUtils.getInitials(item.getDisplayName(), item.getEmail()));
                    item.setAvatarColor(MessageEnricher.getAvatarColor(item.getEmail()));
                    result.add(item);
                }
            }
        }
        return result;
    }
    /**
     * Queries provider email rows whose address or display name matches the constraint. It returns
     * an empty list when the context is null or the permission is missing, and null when the
     * permission is granted but the constraint is empty.
     */
    private ArrayList<MailItem> searchDeviceContacts(Context context, String constraint) {
        Logger.logVerbose("devcppContact","searchContactsLocally2");
        ArrayList<MailItem> contactsList = new ArrayList<>();
        if (context != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                if (constraint.isEmpty()) return null;
                Cursor c = null;
                try {
                    String SELECTION ="data1 LIKE ? OR display_name LIKE ?" ;
                    String[] onlyUsedColumns = new String[] { ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI, ContactsContract.CommonDataKinds.Email.DATA1,ContactsContract.CommonDataKinds.Email.CONTACT_ID };
                    String constraintContact = "%"+constraint;
                    String[] SELECTION_ARGS={constraintContact,constraintContact};
                    c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, onlyUsedColumns, SELECTION, SELECTION_ARGS, null);
                    int mColumnId = c.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID);
                    int mColumnDisplayName = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                    int mColumnEmail = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                    int mColumnPhotoUri = c.getColumnIndex(ContactsContract. CommonDataKinds.Email.PHOTO_THUMBNAIL_URI);
                    if (c != null && c.moveToFirst()) {
                        do {
                            MailItem contactRecord = new MailItem(true);
                            // The provider row _id is stored in lastModified; queryContactById
                            // does the same.
                            contactRecord.setLastModified(c.getLong(mColumnId));
                            contactRecord.setDisplayName(c.getString(mColumnDisplayName));
                            contactRecord.setEmail(c.getString(mColumnEmail));
                            contactRecord.setAvatarUrl(c.getString(mColumnPhotoUri));
                            // A display name equal to the address is cleared, so the initials are
                            // worked out from an empty name and the address.
                            if(contactRecord.getDisplayName().equals(contactRecord.getEmail()))
                                contactRecord.setDisplayName("");
                            contactRecord.setInitials(AppUtils.getInitials(contactRecord.getDisplayName(), contactRecord.getEmail()));

                            // contains relies on MailItem.equals, so a row equal to one already
                            // collected is skipped.
                            if(!contactsList.contains(contactRecord))
                                contactsList.add(contactRecord);
                        }
                        while (c.moveToNext());
                    }

                } catch (OutOfMemoryError |Exception e) {
                    // Any exception, or running out of memory, ends the loop. The rows read so far
                    // are still returned, and the cursor is closed in finally.
                    e.printStackTrace();
                }  finally{
                    if(c != null ) c.close();
                }
                return contactsList;
            }
        }
        return contactsList;
    }

    /**
     * Reads every email row of the provider into localContacts, removing duplicates while keeping
     * cursor order. The member's own address is turned into a "me" entry.
     */
    private void loadDeviceContacts(Context context, long memberId) {
        Set<MailItem> contactSet = new LinkedHashSet<>();
        List<MailItem> contacts = new ArrayList<>();
        AccountRepository accountRepository = new AccountRepository();
        Member memberInfo = accountRepository.getByMemberId(memberId);
        // Without the permission, or with no member found, localContacts ends up as an empty list
        // rather than null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if(memberInfo != null){
                Cursor c=null;
                try {
                    String[] onlyUsedColumns = new String[] { ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI, ContactsContract.CommonDataKinds.Email.DATA1,ContactsContract.CommonDataKinds.Email.CONTACT_ID };
                    try {
                        // A failed query is only logged. c stays null, so the loop below is
                        // skipped and the list stays empty.
                        c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,  onlyUsedColumns, null , null, null);
                    } catch(SecurityException ex) {
                        Logger.logInfo(TAG, "searchContactsLocally: " + ex.getLocalizedMessage());
                    } catch (Exception e){
                        Logger.logInfo(TAG, "searchContactsLocally: " + e.getLocalizedMessage());
                    }

                    if (c!= null && c.moveToFirst()) {
                        do {
                            MailItem contactRecord =  new MailItem(true);
                            String mCurEmail=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                            String mCurName=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                            // The member's address, compared ignoring case, shows the localized
                            // "me" string, and its initial is the uppercased first character of
                            // that string.
                            if(mCurEmail.equalsIgnoreCase(memberInfo.getAccountEmail())){
                                // the member's own address is shown as "me"
                                String name = getContext().getString(R.string.me);
                                contactRecord.setDisplayName(name);
                                contactRecord.setEmail(mCurEmail);
                                contactRecord.setInitials(String.valueOf(Character.toUpperCase(name.charAt(0))));
                            } else {
                                // Only names with a space get a last name, taken from the final
                                // token: "Ana Maria Ruiz" gives "Ruiz", while "Ana" sets none.
                                String [] names = mCurName.split(" ");
                                if(names.length > 1)
                                    contactRecord.setLastName(names[names.length-1]);
                                contactRecord.setDisplayName(mCurName);
                                contactRecord.setEmail(mCurEmail);
                                contactRecord.setAvatarUrl(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI)));

                                if(contactRecord.getDisplayName().equals(contactRecord.getEmail()))
                                    contactRecord.setDisplayName("");

                                contactRecord.setInitials(AppUtils.getInitials(contactRecord.getDisplayName(), contactRecord.getEmail()));
                            }
                            // LinkedHashSet drops items that MailItem equals/hashCode treat as the
                            // same, and keeps the first occurrence in its place.
                            contactSet.add(contactRecord);
                        } while (c.moveToNext());
                    }
                    contacts.addAll(contactSet);
                }  finally{
                    if(c != null ) c.close();
                }
            }
        }
        localContacts = (ArrayList<MailItem>)contacts;
    }

    /**
     * Looks up one provider email row by id, applying the permission check because useDevice is
     * false.
     */
    private MailItem getContactById(Context context, long id) {
        return queryContactById(context, false, id);
    }

    /**
     * Returns the email row whose _id equals id, or null when there is no such row or no
     * permission. Passing useDevice as true skips the permission check.
     */
    private MailItem queryContactById(Context context, boolean useDevice, long id) {
        MailItem result = null;
        if (useDevice || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            Cursor c=null;
            try {
                String []onlyUsedColumns = new String[] { ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI, ContactsContract.CommonDataKinds.Email.DATA1,ContactsContract.CommonDataKinds.Email.CONTACT_ID };

                String SELECTION ="_id = ?" ;
                String _id=Long.toString(id);
                String[] SELECTION_ARGS={_id};
                c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, onlyUsedColumns, SELECTION, SELECTION_ARGS, null);

                if (c != null && c.moveToFirst()) {
                    result = new MailItem(true);
                    result.setLastModified(c.getLong(c.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID)));
                    int contactId = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
                    result.setDisplayName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME)));
                    result.setEmail(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)));
                    result.setAvatarUrl(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI)));
                    if(result.getDisplayName().equals(result.getEmail()))
                        result.setDisplayName("");
                    result.setInitials(AppUtils.getInitials(result.getDisplayName(), result.getEmail()));
                }
            }  finally{
                if(c != null ) c.close();
            }
        }
        return result;
    }

    /**
     * Resolves an address to one contact. The cache is checked first. With the permission, a
     * record from AvatarColorsDBWrapper decides between a lookup by row id and a search by
     * address; with no record, findFirstContact is used, which also replaces searchResults.
     * Without the permission, the first local database hit is used. A contact that is found is
     * added to the cache, while a miss is not cached.
     */
    public MailItem findContact(Context context, String email, long memberId) {
        // check if some item already exists in caching
        for (MailItem contact: recentContacts)
            if (contact.getEmail().equals(email))
                return contact;

        MailItem contact = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            Category avatarColorsEntry = new AvatarColorsDBWrapper().getByEmail(email);
            if (avatarColorsEntry != null) {
                // A getStartTime value other than -1 is used as the provider row _id for a direct
                // lookup.
                if (avatarColorsEntry.getStartTime() != -1)
                    contact = getContactById(context, avatarColorsEntry.getStartTime());
                else {
                    // The search is a suffix match, so pickExactContact narrows it to addresses
                    // equal to email, ignoring case.
                    ArrayList<MailItem> result = searchDeviceContacts(context, email);
                    contact = pickExactContact(result, email);
                }
            } else
                contact = findFirstContact(context, email, memberId);
        } else {
            // no contacts permission: fall back to the local database
            ArrayList<MailItem> result = searchLocalDatabase(context, email, memberId);
            if (result != null && ! result.isEmpty())
                contact = result.get(0);
        }

        // save on caching
        if (contact != null)
            recentContacts.add(contact);

        // return contact
        return contact;
    }

    // Returns the first result whose address equals email ignoring case, preferring one with an avatar.
    public static MailItem pickExactContact(ArrayList<MailItem> contacts, String email) {
        MailItem match = null;
        // For [a@x without avatar, A@X with avatar, a@x with avatar] the second item is returned.
        // email must be non-null whenever the list has entries.
        if (contacts != null)
            for (MailItem contact : contacts)
                if (email.equalsIgnoreCase(contact.getEmail())
                        && (match == null || (match.getAvatarUrl() == null && contact.getAvatarUrl() != null)))
                    match = contact;
        return match;
    }

    public ArrayList<MailItem> getSearchResults() {
        return searchResults;
    }

    /**
     * Removes that member's rows from the local contacts table that searchLocalDatabase and
     * getContactDetails read.
     */
    public void deleteContactsByMemberId(long memberId){
        ContactsDBwrapper contactsDBwrapper = new ContactsDBwrapper();
        contactsDBwrapper.removeByMemberId(memberId);
    }

    /**
     * Returns the contact whose address is the constraint, preferring one with an avatar URL, or
     * null when none is. This call also replaces searchResults.
     */
    public MailItem findFirstContact(Context context, String constraint, long memberId){
        return pickExactContact(searchContacts(context, constraint, memberId), constraint);
    }

    /**
     * Builds the full picker list: every device contact, then the member's groups when groups are
     * enabled, sorted so groups come first. The list is stored in searchResults and returned.
     */
    public ArrayList<MailItem> searchAllContacts(Context context, long memberId){
        Logger.logVerbose("devcppContact","searchContacts");
        ArrayList<MailItem> searchResult = new ArrayList<>();
        // All three fields are reset first so that no data from an earlier call is merged in.
        setSearchResults(null);
        localContacts = null;
        pendingContacts = null;
        loadDeviceContacts(context, memberId);
        if(localContacts != null)
            searchResult.addAll(localContacts);
        if(pendingContacts != null)
            searchResult.addAll(pendingContacts);
        Member currentMember = new AccountRepository().getByMemberId(memberId);
        // getByMemberId must return a member here, since its result is used without a null check.
        if(!currentMember.isGroupsDisabled()){
            GroupDBWrapper groupDBWrapper = new GroupDBWrapper();
            ArrayList<String> scheduledGroups = groupDBWrapper.getGroups(memberId);
            for(String group : scheduledGroups) {
                MailItem item = new MailItem(true);
                item.setDisplayName(group);
                item.setEmail(group);
                item.setInitials(AppUtils.getInitials(group, ""));
                // The flag is what makes ContactComparator place groups ahead of contacts.
                item.setFlagged(true);
                searchResult.add(item);
            }
            // The sort runs only in this branch, so with groups disabled the list keeps the
            // provider's cursor order.
            Collections.sort(searchResult, new ContactComparator());
        }
        setSearchResults(searchResult);
        return getSearchResults();
    }


    /**
    * Searches the device contacts for the constraint and stores the results.
    */
    public ArrayList<MailItem> searchContacts(Context context, String constraint, long memberId){
        // searchResults is null while the query runs, then holds the new list, which is also what
        // gets returned. A null result from the device search becomes an empty list.
        setSearchResults(null);
        ArrayList<MailItem> deviceResults = searchDeviceContacts(context, constraint);
        ArrayList<MailItem> searchResult = new ArrayList<>();
        if (deviceResults != null)
            searchResult.addAll(deviceResults);

        setSearchResults(searchResult);

        return getSearchResults();
    }

    public List<ContactEntry> searchContactItems(Context context, String filterStr, long memberId, int limit) {
        List<ContactEntry> contacts = new ArrayList<>();
        // The trailing % plus the leading % added by searchDeviceContacts gives "%ann%", a
        // contains-match on address or display name.
        String search = filterStr + "%";
        ArrayList<MailItem> contactList = searchContacts(context, search, memberId);

        for (MailItem contact: contactList){
            if ( contact == null) continue;
            ContactEntry ci = new ContactEntry(contact);
            contacts.add(ci);
            // A limit of -1 means no cap. Otherwise the check runs after adding, so a limit of 0
            // or 1 each returns at most one entry.
            if (limit == -1) continue;
            if (contacts.size() >= limit) break;
        }
        return contacts;
    }

    /**
     * Synchronized so a write of the reference is not interleaved with another set;
     * getSearchResults reads it without locking.
     */
    public synchronized void setSearchResults(ArrayList<MailItem> searchResults) {
        this.searchResults = searchResults;
    }

    // Returns the stored details of the first contact with a matching address, or null.
    public ArrayList<String> getContactDetails(Context context, String senderEmail) {
        // Compares all members' stored addresses case-insensitively. Returns null when no address
        // matches. Returns an empty list when an address matches but the contact has no phone
        // numbers. Phones are added in order 1 to 4. senderEmail must be non-null.
        ArrayList<String> result = null;
        ContactsDBwrapper contactsDBwrapper = new ContactsDBwrapper();
        List<MailMessage> contacts = contactsDBwrapper.getAll();
        String lowerSenderEmail = senderEmail.toLowerCase();
        for(MailMessage contactEntry: contacts){
            if( (contactEntry.getEmail1() != null && (contactEntry.getEmail1().toLowerCase().equals(lowerSenderEmail))) ||
                    ( contactEntry.getEmail2() != null && (contactEntry.getEmail2().toLowerCase().equals(lowerSenderEmail))) ||
                    ( contactEntry.getEmail3() != null  && (contactEntry.getEmail3().toLowerCase().equals(lowerSenderEmail)) ) ){
                result = new ArrayList<>();

                if(!TextUtils.isEmpty(contactEntry.getPhone1()))
                    result.add(contactEntry.getPhone1());
                if(!TextUtils.isEmpty(contactEntry.getPhone2()))
                    result.add(contactEntry.getPhone2());
                if(!TextUtils.isEmpty(contactEntry.getPhone3()))
                    result.add(contactEntry.getPhone3());
                if(!TextUtils.isEmpty(contactEntry.getPhone4()))
                    result.add(contactEntry.getPhone4());
                break;
            }
        }
        return result;
    }

    /**
     * Finds provider email rows whose address starts with prefix, then collects every phone number
     * of their contacts. It returns null without the permission or when no address matches, and
     * otherwise a list that may be empty.
     */
    public ArrayList<String> findPhoneNumbersByPrefix (Context context, String prefix){
        ArrayList<String> result = null;
        Cursor c=null;
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            try {
                String SELECTION ="data1 LIKE ?" ;
                String pattern= prefix + "%";
                String[] SELECTION_ARGS={pattern};
                ContentResolver cr = context.getContentResolver();
                c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null, SELECTION, SELECTION_ARGS, null);
                if (c != null && c.moveToFirst()) {
                    result = new ArrayList<>();

                    do {
                        String contactId =c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                        // HAS_PHONE_NUMBER is read as a string and parsed, so a contact without
                        // phones skips the second query.
                        int hasPhoneNumber = Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {

                            // The phone query runs once per matching email row, so a contact with
                            // two matching addresses has its numbers added twice.
                            Cursor phones =cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId}, null);
                            try {
                                result.addAll(readDataColumn(phones));
                            } finally {
                                if (phones != null) phones.close();
                            }
                        }
                    } while (c.moveToNext());
                }
            }  finally{
                if(c != null ) c.close();
            }

        }
        return result;
    }

    /**
     * Collects the data1 value of every row. Email.DATA1 names the same data1 column that holds
     * the number in phone rows, so it works for phone cursors. It returns an empty list for a null
     * or empty cursor.
     */
    private ArrayList<String> readDataColumn(Cursor cursor) {
        ArrayList<String> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                String value=cursor.getString(columnIndex);
                result.add(value);
            } while (cursor.moveToNext());
        }
        return result;
    }
}
