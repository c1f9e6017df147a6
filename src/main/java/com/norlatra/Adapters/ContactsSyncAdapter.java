/*
 * Syncs one account's contacts, and optionally its groups, between the server and the device
 * contacts provider. onPerformSync applies the same storage, auto-sync and network gates as the
 * calendar sync, but with mask flag 1. On a first run it wipes the account's device contacts, adds
 * the user's contact list, loads every contact page and sets the initial marker. Each run then
 * sends dirty device contacts and writes changed pages through loadContacts, storing the revision
 * it returns. The cancel flag is checked between stages and reset, with the status, in the finally
 * block.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.norlatra.Model.Contact;
import com.norlatra.Model.Member;
import com.norlatra.Model.contact.BatchOperation;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.BitFlags;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceContactsWrapper;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SyncContactsNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.UserContactsNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.AccountResponse;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupItem;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

/**
 * Runs with data type Contacts; its status is InProgress from the member check until the finally
 * block.
 */
public class ContactsSyncAdapter extends BaseSyncAdapter {

    public ContactsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        setDataType(BaseSyncAdapter.DataType.Contacts);
        setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
        Logger.logWarning("SyncProcess", "ContactsSyncAdapter()");
    }

    /**
     * Writes each page to the device as it arrives and returns the revision updateContacts reports
     * for the last page written, or nLastRevision when a later page fails. On cancel it returns
     * the last stored revision, or -1 if none, and the caller then checks the cancel flag and
     * discards it.
     */
    private long loadContacts(Account account, Member member, long nLastRevision, List<Contact> dirtyContacts, long nSampleGroupRawId) {
        SyncContactsNetworkWrapper wrapper = new SyncContactsNetworkWrapper(getContext());
        int nTotalElements = 0;
        long nMaxRevisionOnLastPage = -1L;
        long nStoredRevision = -1L;
        int nLastPageOffset = 1;
        // Despite its name this is the running total of elements across all pages, compared
        // against the server's total.
        int nElementsOnPage = 0;

        try {
            while (true) {
                // A fresh list per page, so each write holds only that page's contacts.
                ArrayList<Contact> listContacts = new ArrayList();
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync Canceled while loading");

                }

                // The post-increment sends page 1 first. The same dirtyContacts list goes with
                // every page request.
                ContactRootModel contactRootModel = wrapper.syncContacts(account, member.getAlias(), nLastPageOffset++, 100, nLastRevision, dirtyContacts, member.getMemberId(), member.getAccountEmail());
                if (contactRootModel != null) {
                    // getTotal is the size of the whole result, getCount the size of this page.
                    nTotalElements = (int) contactRootModel.getTotal();
                    nElementsOnPage += contactRootModel.getCount();
                    long nMaxRevision = contactRootModel.getMaxrev();
                    if (nMaxRevision > nMaxRevisionOnLastPage)
                        nMaxRevisionOnLastPage = nMaxRevision;
                    List<ContactItem> contactItems = contactRootModel.getItems();
                    if (!contactItems.isEmpty())
                        for (ContactItem item : contactItems)
                            listContacts.add(Contact.fromContactItem(item));
                } else if (nElementsOnPage > 0) {
                    // A later page failed: the old revision is kept, so the next sync fetches the
                    // missing pages.
                    return nLastRevision;
                }

                // Each page is written with the highest revision seen so far. If the first request
                // fails, an empty list is written with -1 and the loop then ends.
                nStoredRevision = DeviceContactsWrapper.updateContacts(getContext(), account.name, listContacts, nSampleGroupRawId, nMaxRevisionOnLastPage);
                // Stops on a failed request, an empty page, or once the running total reaches the
                // server total; e.g. a total of 250 ends after pages of 100, 100 and 50.
                if (contactRootModel == null || contactRootModel.getCount() == 0 || nElementsOnPage >= nTotalElements) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            Logger.logErrorWithCause("SyncProcess", "InterruptedException", e);
        }

        return nStoredRevision;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Logger.logWarning("SyncProcess", "ContactsSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        if (StorageChecker.isInternalStorageLow()) {
            Logger.logWarning("SyncProcess", "ContactsSyncAdapter LOW STORAGE!");
            return;
        }

        // Same gates as the calendar sync, except that contacts check flag 1 in the Wi-Fi or
        // mobile mask.
        if (!extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)) {
            AccountManager manager = AccountManager.get(getContext());
            String state = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
            if (state == null || !state.equals("ON")) {
                return;
            }

            if (BaseSyncAdapter.isWifiConnected(getContext())) {
                String wifi_state = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
                if (wifi_state == null || !wifi_state.equals("ON")) {
                    return;
                }

                String number = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                if (number == null || !BitFlags.hasFlags(1, Integer.parseInt(number))) {
                    return;
                }
            } else {
                if (!BaseSyncAdapter.isMobileConnected(getContext())) {
                    return;
                }

                String mobile_state = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
                if (mobile_state == null || !mobile_state.equals("ON")) {
                    return;
                }

                String number = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                if (number == null || !BitFlags.hasFlags(1, Integer.parseInt(number))) {
                    return;
                }
            }
        }

        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getByEmail(account.name);
        // A contacts-only load bypasses the isContactsSyncEnabled() check. It also sends no local changes
        // and records ACCOUNT_CONTACTS_LAST_LOAD instead of ACCOUNT_CONTACTS_LAST_SYNC.
        boolean isContactsOnlyLoad = extras.getBoolean("sync_contacts_only_load", false);

        // Without a member nothing runs; a disabled contacts sync still runs when this is a
        // contacts-only load.
        if (member == null || (!member.isContactsSyncEnabled() && !isContactsOnlyLoad)) {
            return;
        }
        setSyncStatus(SyncStatus.InProgress);

        try {
            // Read before any initial load, so a first run still passes this stored revision to
            // loadContacts.
            long lastServerTime = getUserDataLong(account, "ACCOUNT_CONTACTS_SERVER_TIME");
            boolean isInitialLoaded = getUserDataBoolean(account, "SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY");
            // The sample group's raw id is passed to every contact write below.
            long lSampleGroupRawId = DeviceContactsWrapper.ensureSampleGroupExists(getContext(), account);
            List<Contact> dirtyContacts;
            // The initial load starts from an empty device state for this account and bulk-inserts
            // the user's own contacts through a BatchOperation.
            if (!isInitialLoaded) {
                DeviceContactsWrapper.clearContactsForAccount(getContext(), account);
                BatchOperation batchOperation = new BatchOperation(getContentResolver(), ContactsContract.AUTHORITY);
                UserContactsNetworkWrapper wrapper = new UserContactsNetworkWrapper();
                if (wrapper.sendUserContactsListRequest(getContext(), member.getAccountEmail(), member.getAlias(), member.getMemberId(), true)) {
                    ArrayList<Contact> listOfUserContacts = (ArrayList<Contact>) wrapper.getListOfUserContacts();
                    Logger.logVerbose("SyncProcess", "addContacts");
                    DeviceContactsWrapper.addContacts(getContext(), account.name, listOfUserContacts, lSampleGroupRawId, true, batchOperation);

                    // Makes the account's contacts visible once the user's list is in place.
                    DeviceContactsWrapper.setAccountContactsVisibility(getContext(), account, true);

                    int nElementsTotal = 0;
                    SyncContactsNetworkWrapper networkWrapper = new SyncContactsNetworkWrapper(getContext());
                    ArrayList<Contact> listContacts = new ArrayList();
                    long nLastRevision = -1L;
                    long nMaxRevisionOnLastPage = nLastRevision;
                    int nLastPageOffset = 1;

                    // Pages of 100 are requested with revision 0 until one reports a count of 0,
                    // and all pages are collected before one write. A failed page or a cancel
                    // aborts with the marker still unset, so the next run repeats the whole
                    // initial load.
                    do {
                        if (!isSyncCanceled()) {
                            ContactRootModel contactRootModel = networkWrapper.initialContactsLoading(account.name, member.getAlias(), nLastPageOffset++, 100, 0L, true, member.getMemberId());
                            if (contactRootModel != null) {
                                nElementsTotal = (int) contactRootModel.getCount();
                                long nMaxRevision = contactRootModel.getMaxrev();
                                Logger.logVerbose("SyncProcess", "nMaxRevisionOnLastPage " + nMaxRevision);
                                if (nMaxRevision > nMaxRevisionOnLastPage) {
                                    nMaxRevisionOnLastPage = nMaxRevision;
                                }

                                List<ContactItem> contactItems = contactRootModel.getItems();
                                if (!contactItems.isEmpty()) {
                                    for (ContactItem item : contactItems) {
                                        listContacts.add(Contact.fromContactItem(item));
                                    }
                                }
                                Logger.logVerbose("SyncProcess", "addContacts 2");
                            } else
                                throw new InterruptedException("Contacts page request failed while initial loading");
                        } else
                            throw new InterruptedException("Sync Canceled while initial loading");

                    } while (nElementsTotal != 0);

                    // All initial contacts are written with revision 0; the marker is set only
                    // after this write succeeds.
                    DeviceContactsWrapper.updateContacts(getContext(), account.name, listContacts, lSampleGroupRawId, 0L);
                    setUserDataBoolean(account, "SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY", true);
                } else {
                    // A failed user-contacts request is handled as a cancel: the catch logs it and
                    // the finally block clears the flag again.
                    setCanceled(true);
                    throw new InterruptedException("Sync interrupted while initial loading of public contacts because some error occurred.");
                }
            }

            dirtyContacts = DeviceContactsWrapper.getDirtyContacts(getContext(), account);
            if(isContactsOnlyLoad)
                dirtyContacts.clear();

            if (isSyncCanceled()) {
                throw new InterruptedException("Sync Canceled before update Contacts in ContactsProvider");
            }

            // The stored server time is whatever loadContacts returns; nothing is stored and no
            // sync flags are cleared if the sync was canceled while loading.
            long loadedServerTime = loadContacts(account, member, lastServerTime, dirtyContacts, lSampleGroupRawId);
            // Checked again because loadContacts does not rethrow a cancel; the revision it
            // returned is then not stored.
            if (isSyncCanceled()) {
                throw new InterruptedException("Sync Canceled while loading Contacts");
            }
            setUserDataLong(account, "ACCOUNT_CONTACTS_SERVER_TIME", loadedServerTime);
            // Flags are cleared only for the changes sent with the requests; after a contacts-only
            // load the list is empty, so device changes stay dirty for the next full sync.
            if (dirtyContacts.size() > 0) {
                DeviceContactsWrapper.clearSyncFlags(getContext(), dirtyContacts);
            }

            if(isContactsOnlyLoad)
                setUserDataLong(account, "ACCOUNT_CONTACTS_LAST_LOAD", System.currentTimeMillis());
            else
                setUserDataLong(account, "ACCOUNT_CONTACTS_LAST_SYNC", System.currentTimeMillis());

            // Groups are refreshed for this member only, passed as a one-element list.
            if (!member.isGroupsDisabled()) {
                SyncContactsNetworkWrapper groupNetworkWrapper = new SyncContactsNetworkWrapper(getContext());
                ArrayList<Member> listMembers = new ArrayList();
                listMembers.add(member);

                GroupsResponseBody groupsResponseBody = groupNetworkWrapper.initialGroupLoading(getContext(), listMembers);
                if (groupsResponseBody != null) {
                    int nGroupCount = groupsResponseBody.getAccounts().size();
                    List<AccountResponse> accounts = groupsResponseBody.getAccounts();
                    // The local group table is replaced only when the response lists accounts; a
                    // null or empty response keeps the stored groups.
                    if (!accounts.isEmpty()) {
                        GroupDBWrapper groupDBWrapper = new GroupDBWrapper();
                        groupDBWrapper.removeAll();
                        for (AccountResponse accountResponse : accounts) {
                            for (GroupItem item : accountResponse.getData().getGroups())
                                groupDBWrapper.saveGroup(item.getId(), item.getType(), item.getName(), accountResponse.getMemberId());
                        }
                    }
                }
            }
        } catch (ParseException e) {
            Logger.logErrorWithCause("SyncProcess", "ParseException", e);
            // Counted as a parse error in the result reported to the sync framework.
            syncResult.stats.numParseExceptions++;
        } catch (InterruptedException e) {
            // Only logged; contacts already written stay on the device and no server time is
            // stored.
            Logger.logErrorWithCause("SyncProcess", "InterruptedException", e);
        } finally {
            setCanceled(false);
            setSyncStatus(SyncStatus.NotStarted);
        }

    }
}
