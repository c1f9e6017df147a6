/*
 * Coordinates account data by pairing per-call database wrappers (accounts, aliases, folders) with
 * network wrappers for server requests. Both login paths fetch a Member from the server, mark it
 * disabled, derive its email, store it, then pass it to finishAccountSetup. That method starts
 * syncs, creates local folders, pulls aliases and registers the push device, and removes the
 * stored row again when the inherited error message is non-empty. Failures are reported through
 * the error message holder inherited from BaseHandler, so callers read it after a false result.
 * deleteAccount clears each kind of local record for a member and then picks the next active
 * account.
 */
package com.norlatra.Model.data;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AliasRecord;
import com.norlatra.Model.Member;
import com.norlatra.Model.MemberEntry;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.contact.MediaSyncHelper;
import com.norlatra.Model.contact.SyncEventHandler;
import com.norlatra.Model.items.ActionBundle;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.EmailAliasNetworkWrapper;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageFolderUtils;
import com.telmex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccountRepository extends BaseHandler
{
    private static final String TAG = AccountRepository.class.getName();
    /**
     * Static cache shared by every instance, appended to only by getCachedAccountByMemberId and
     * never cleared or refreshed in this class, so entries can lag behind later database writes.
     */
    private static ArrayList<Member> accountCache = new ArrayList<>();

    public AccountRepository() {
        // Binds to the application context rather than a caller's context, which lets instances be
        // created anywhere, including inside methods of this class, as getFreeSpace does.
        super(Mail2WorldApplication.getAppContext());
    }

    private long insertAccount(Member user)
    {
        AccountDBWrapper db = new AccountDBWrapper();
        // Returns the insertOrReplace result; callers treat any value above zero as a successful
        // save.
        return db.insertOrReplace(user);
    }

    private boolean unregisterDevice(Member user)
    {

        String accountEmail = user.getAccountEmail();
        String alias = user.getAlias();
        long memberId = user.getMemberId();
        String deviceToken = user.getGcmDeviceId();
        boolean deviceUnregisterSuccess = false;

        AccountNetworkWrapper wrapper;
        wrapper = new AccountNetworkWrapper();

        // Calls the server only when both alias and device token are non-empty; otherwise the
        // result stays false without a network call.
        if (!alias.isEmpty() && !deviceToken.isEmpty())
        {
            if (wrapper.sendUnregisterDeviceInServer(getContext(), alias, accountEmail, memberId, 1, deviceToken))  deviceUnregisterSuccess = true;
        }

        // The stored registered flag is the inverse of success, so a failed attempt leaves the
        // account marked as still registered, which is what logout relies on when it queues an
        // offline retry.
        setIsRegisterDevice(user.getMemberId(), !deviceUnregisterSuccess);
        return deviceUnregisterSuccess;

    }

    private ArrayList<AliasRecord> getAliasesByMemberId(long memberId){
        EmailAliasDBWrapper db = new EmailAliasDBWrapper();
        return db.getAliasByMemberId(memberId);
    }

    public Member getOldestAccount() {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getOldestAccount();
    }

    public String getRegisteredGcmDeviceId(long memberId){
        // Serialized on the application-wide sync object, as is getIdLastSyncFolder. The other
        // reads here take no lock.
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            AccountDBWrapper db = new AccountDBWrapper();
            return db.getRegisteredGCMDeviceId(memberId);
        }
    }

    public long getTimeAfterInitialSync(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getTimeAfterInitialSync(memberId);
    }

    public long getTimeLastSync(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getTimeLastSync(memberId);
    }

    public boolean syncEmailAliases(Member user){

        long memberId = user.getMemberId();
        String accountEmail = user.getAccountEmail();
        String alias = user.getAlias();

        EmailAliasNetworkWrapper wrapper = new EmailAliasNetworkWrapper();

        // On success the fetched list is written in one transaction with insertOrReplace, so
        // matching rows are overwritten rather than duplicated; nothing here deletes aliases that
        // are absent from the response.
        if(wrapper.sendUserEmailAliasesRequest(getContext(), memberId, accountEmail, alias)){
            EmailAliasDBWrapper db = new EmailAliasDBWrapper();
            db.insertOrReplaceInTx(wrapper.getListOfEmailAliass());
            return true;
        }else{
            // This error text is what finishAccountSetup later inspects, so a failed alias fetch
            // during setup rolls back the new account.
            getErrorMessageHolder().setValue(wrapper.getErrorString());
            return false;
        }

    }

    public boolean isAccountEnabled(String account)
    {
        // The first lookup guards against null so the second can call isAccountEnabled; an unknown
        // email yields false.
        return (getByEmail(account) != null && getByEmail(account).isAccountEnabled());
    }


    public void insertPrimaryFolder(long memberId){
        FolderDBWrapper db = new FolderDBWrapper();
        // The outbox record is stamped with the current time; unlike createPrimaryFolder, the
        // record is not returned to the caller.
        MessageRecord folderOutbox = MessageFolderUtils.createOutboxFolder(memberId, System.currentTimeMillis());

        db.insertOrReplace(folderOutbox);
    }

    public void insertSecondaryFolder(long memberId){
        FolderDBWrapper db = new FolderDBWrapper();
        // Same pattern as insertPrimaryFolder, but for the snooze folder record.
        MessageRecord folderSnooze = MessageFolderUtils.createSnoozeFolder(memberId, System.currentTimeMillis());

        db.insertOrReplace(folderSnooze);
    }

/**
 * Logs in with IMAP server settings and sets up the returned account locally.
 */
    public boolean loginImap(String username, String password, String imapServer, String imapPort, String smtpServer, String smtpPort, Member.AccountType accountType, String registeredGCMDeviceID, boolean imapSSLCheck, boolean imapAuthenthicate) {

        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        if (wrapper.sendLoginIMAPRequest(getContext(), username, password, imapServer, imapPort, smtpServer, smtpPort, accountType, imapSSLCheck, imapAuthenthicate)) {

            Member registeredAccount = wrapper.getUser();
            // The new account starts disabled; setActiveUser, if it runs during setup, also writes
            // it with enabled set to false.
            registeredAccount.setAccountEnabled(false);
            String accountEmail = registeredAccount.getUsername() + "@" + registeredAccount.getDomainName();
            registeredAccount.setAccountEmail(accountEmail);

            // A non-positive insert result means the row was not saved, so setup is skipped and a
            // localized save error is reported instead.
            if (insertAccount(registeredAccount) > 0)
            {
                return finishAccountSetup(registeredAccount, registeredGCMDeviceID);
            }
            else
            {
                this.getErrorMessageHolder().setValue(Mail2WorldApplication.getAppContext().getString(R.string.cannot_save_account));
                return false;
            }
        }
        else
        {
            this.getErrorMessageHolder().setValue(wrapper.getErrorString());
            return false;
        }
    }
	
	/**
 * Logs in with email and password and sets up the returned account locally.
 */
    public boolean login(String email, String password, String registeredGCMDeviceID, boolean keepLoggedIn) {

        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        if (wrapper.sendLoginRequest(getContext(), email, password, keepLoggedIn)) {
            // From here the flow matches loginImap exactly; only the server request differs,
            // taking the keep-logged-in flag.
            Member registeredAccount = wrapper.getUser();
            registeredAccount.setAccountEnabled(false);
            String accountEmail = registeredAccount.getUsername() + "@" + registeredAccount.getDomainName();
            registeredAccount.setAccountEmail(accountEmail);

            if (insertAccount(registeredAccount) > 0)
            {
                return finishAccountSetup(registeredAccount, registeredGCMDeviceID);
            }
            else
            {
                this.getErrorMessageHolder().setValue(Mail2WorldApplication.getAppContext().getString(R.string.cannot_save_account));
                return false;
            }
        }
        else
        {
            this.getErrorMessageHolder().setValue(wrapper.getErrorString());
            return false;
        }
    }


/**
 * Unregisters the device and logs the account out of the server.
 */

    public boolean logout(Member account)
    {
        Context context = getContext();
        MemberEntry logoutEntry;
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
        String accountEmail = account.getAccountEmail();
        String alias = account.getAlias();
        long memberId = account.getMemberId();

        // unregister device. if failed, insert user into db sync table
        boolean success = unregisterDevice(account);
        // When unregistering fails, the account is kept locally and queued in the offline logout
        // table for a later retry; the server logout request is not sent and false is returned.
        if(!success){
            String gcmDeviceId = account.getGcmDeviceId();
            // The sync token is the registered push device id; the entry is not logged out yet.
            boolean loggedOut = false;

            // insert user into offline logout table to log out later
            logoutEntry = new MemberEntry(memberId, alias, accountEmail, gcmDeviceId, loggedOut);
            OfflineLogoutModel model = new OfflineLogoutModel(context);
            model.insert(logoutEntry);
            return success;
        }
        // The local account row is removed before the logout request, so it is gone even when that
        // request then fails and false is returned.
        removeAccountByMemberId(account.getMemberId());

       //send log out request
        if (wrapper.sendLogOutRequest(context, alias, memberId))
        {
            success = true;
        }
        else
        {
            this.getErrorMessageHolder().setValue(wrapper.getErrorString());
            success = false;
        }
        return success;
    }

    /**
     * Get free space for specified account.
     * Creates account network wrapper, so network should be enabled
     *
     * @param account account to check
     * @return amount of free space on account.
     * @throws java.io.IOException
     */
    public long getFreeSpace(Member account) throws IOException
    {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        ArrayList<Member> accounts = new ArrayList<Member>();
        accounts.add(account);

        long freeSpace;
        // After a successful quota request, quota and usage are read from the stored account row
        // rather than from the passed object, e.g. quota 1000 and used 250 give 750; a failed
        // request returns -1.
        if (wrapper.getUserQuota(getContext(), accounts))
        {
            AccountRepository repository = new AccountRepository();
            long quota = repository.getByMemberId(account.getMemberId()).getFileQuota();
            long usedQuota = repository.getByMemberId(account.getMemberId()).getFileUsed();
            freeSpace = quota - usedQuota;
            Logger.logWarning(TAG, "AccountDriveFreeSpace free space: " + freeSpace + " quota: " + quota + " usedQuota "+ usedQuota);
        }
        else
        {
            freeSpace = -1;
        }
        return freeSpace;
    }

    public boolean registerDevice(Member account, String registeredGCMDeviceID){
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
        boolean success;
        String accountEmail = account.getAccountEmail();
        String alias = account.getAlias();
        long memberId = account.getMemberId();

        // Registration is attempted only with a non-empty alias. On success, the id returned by
        // the server, not the one passed in, is stored as the registered device id.
        if(!TextUtils.isEmpty(alias)){
            if(wrapper.sendRegisterDeviceInServer(getContext(), alias, accountEmail, memberId, 1, registeredGCMDeviceID))
            {
                success = true;
                setRegisteredGcmDeviceId(account.getMemberId(), wrapper.getRegisteredDeviceId());
            }else{
                success = false;
                // A server failure sets the error message, which makes finishAccountSetup remove
                // the account it has just saved.
                this.getErrorMessageHolder().setValue(wrapper.getErrorString());
            }
        }else{
            success = false;
        }

        // Every path, including an empty alias, records the outcome in the stored registered flag.
        setIsRegisterDevice(account.getMemberId(), success);
        return success;
    }

    public void removeEmailAliasesByMemberId(long memberId){
        EmailAliasDBWrapper wrapper = new EmailAliasDBWrapper();
        wrapper.removeByMemberId(memberId);
    }

    public void removeAccountByMemberId(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        wrapper.removeByMemberId(memberId);
    }

    public void setActiveUserById(long memberId)
    {
        AccountDBWrapper db = new AccountDBWrapper();
        // Active flags are reset before this member is set, so only it ends up active; reversing
        // the two calls would clear the new choice.
        db.resetActiveUsers();
        db.setActiveUsers(memberId, true);
    }

    public void setActiveUser(Member account)
    {
        // Null is ignored. Otherwise the passed object itself is changed to active and disabled
        // before it is written.
        if (account != null){
            AccountDBWrapper db = new AccountDBWrapper();
            db.resetActiveUsers();
            account.setActive(true);
            account.setAccountEnabled(false);
            db.setActiveUsers(account);
        }
    }

    public void setIsFirstTime(long memberId, boolean isFirst){
        AccountDBWrapper wrapper = new AccountDBWrapper();
        wrapper.setIsFirstTime(memberId, isFirst);
    }

    public void setIsRegisterDevice(long memberId, boolean isRegister) {
        AccountDBWrapper db = new AccountDBWrapper();
        db.setIsRegisterDevice(memberId, isRegister);
    }

    public void setShowBadgeCountForAccount(String account, boolean showBadge)
    {
        AccountDBWrapper db = new AccountDBWrapper();
        // Keyed by the account email rather than the member id, unlike the other setters here.
        db.setIsShowBadgeCountForAccount(account, showBadge);
    }

    public void setRegisteredGcmDeviceId(long memberId, String registeredGcmDeviceID){
        AccountDBWrapper db = new AccountDBWrapper();
        db.setRegisteredGCMDeviceId(memberId, registeredGcmDeviceID);
    }

    public void setSyncCalendar(long memberId, boolean value) {
        AccountDBWrapper db = new AccountDBWrapper();
        db.setSyncCalendar(memberId, value);
    }

    public void setSyncContactPermission(long memberId, long value) {
        AccountDBWrapper db = new AccountDBWrapper();
        db.setSyncContactPermission(memberId, value);
    }

    public void setSyncContacts(long memberId, boolean value) {
        AccountDBWrapper db = new AccountDBWrapper();
        db.setSyncContacts(memberId, value);
    }

    public void setSyncDocument(long memberId, boolean value) {
        AccountDBWrapper db = new AccountDBWrapper();
        db.setSyncDocument(memberId, value);
    }

    public void setSyncPhoto(long memberId, boolean value) {
        AccountDBWrapper db = new AccountDBWrapper();
        db.setSyncPhoto(memberId, value);
    }

    public void setSyncVideo(long memberId, boolean value) {
        AccountDBWrapper db = new AccountDBWrapper();
        db.setSyncVideo(memberId, value);
    }

    public void setTimeAfterInitialSync(long memberId, long value) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        wrapper.setTimeAfterInitialSync(memberId, value);
    }

    public void setTimeBeforeInitialSync(long memberId, long time) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        wrapper.setTimeBeforeInitialSync(memberId, time);
    }

/**
 * Removes the account entries locally
 */
    public boolean deleteAccount(Member deletedAccount, Member newActiveAccount, boolean logoutFromServer, boolean removeSyncAdapter) {
        if (logoutFromServer) {
            // The logout result is ignored, so local removal proceeds even when the server call
            // fails or only queues an offline logout.
            logout(deletedAccount);
        }

        AccountDBWrapper wrapper =  new AccountDBWrapper();
        wrapper.disableAccount(deletedAccount.getMemberId());

        // remove local events
        SyncEventHandler syncEventHandler = new SyncEventHandler(getContext());
        syncEventHandler.removeLocalEvents(deletedAccount.getMemberId());


        if (removeSyncAdapter) {
            SyncAccountUtils.removeSyncAccount(getContext(), deletedAccount);
        }

        removeEmailAliasesByMemberId(deletedAccount.getMemberId());

        // delete folders
        FolderManager folderManager = new FolderManager(getContext());
        folderManager.removeFoldersByMemberId(deletedAccount.getMemberId());

        // delete messages
        MessageManager messageManager = new MessageManager(getContext());
        messageManager.deleteMessagesOfMember(deletedAccount.getMemberId());

        // delete contacts
        ContactSearcher contactSearcher = new ContactSearcher(getContext());
        contactSearcher.deleteContactsByMemberId(deletedAccount.getMemberId());

        AttachmentHandler attachmentHandler = new AttachmentHandler(getContext());
        attachmentHandler.removeAttachmentsByMemberId(deletedAccount.getMemberId());

        SearchTipsModel model = new SearchTipsModel(getContext());
        model.clearForMember(deletedAccount.getMemberId());

        // delete files
        MediaSyncHelper mediaSyncHelper = new MediaSyncHelper(getContext());
        // Files are located through an Android Account built from the member email and the app's
        // account type string.
        mediaSyncHelper.removeAccountFiles(new Account(deletedAccount.getAccountEmail(), getContext().getString(R.string.account_type)));

        //reset account activation
        ArrayList<Member> enabledAccounts = getEnabledAccounts();
        // Removal from the fetched list relies on Member equality with the deleted object.
        enabledAccounts.remove(deletedAccount);
        boolean isSyncActive = true;
        if (enabledAccounts != null)
        {
            if (!enabledAccounts.isEmpty())
            {
                // Without a member id in the caller's choice, more than one remaining account
                // makes member 0 active, and a single one makes the oldest account active. If the
                // choice is the deleted member, the oldest account is chosen; any other choice is
                // left alone. For example, deleting one of three accounts with no choice leaves
                // two, so member 0 is set active.
                if (newActiveAccount.hasNoMemberId())
                {
                    if (enabledAccounts.size() > 1)
                    {
                        setActiveUserById(0);
                    }
                    else
                    {
                        setActiveUser(getOldestAccount());
                    }
                }
                else if (newActiveAccount.getMemberId() == deletedAccount.getMemberId())
                {
                    setActiveUser(getOldestAccount());
                }
            }
            else
            {
                // With no enabled accounts left, saved-password, app-lock, PIN and fingerprint
                // settings are cleared, and false tells the caller there is nothing left to sync.
                isSyncActive = false;
                M2WUserSettingsWrapper.setIsSavePassword(Mail2WorldApplication.getAppContext(), false);
                M2WUserSettingsWrapper.setIsAppLock(Mail2WorldApplication.getAppContext(), false);
                M2WUserSettingsWrapper.setUserPin(Mail2WorldApplication.getAppContext(), "");
                M2WUserSettingsWrapper.setIsFingerprint(Mail2WorldApplication.getAppContext(), false);
            }
        }
        else
        {
            isSyncActive = false;
        }
        // The deleted member is marked inactive last, after any new active account has been
        // chosen.
        wrapper.setActiveUsers(deletedAccount.getMemberId(), false);

        return isSyncActive;
    }

    public boolean finishAccountSetup(Member registeredAccount, String registeredGCMDeviceID)
    {
        SyncEventHandler syncHandler = new SyncEventHandler(getContext());
        boolean isAccountSyncSucess = false;

        // both syncs are always started, even if the first one fails
        boolean folderSyncStarted = syncHandler.startFolderPointSync(getContext(), registeredAccount.getAccountEmail(), registeredAccount.getAlias(),
                registeredAccount.getMemberId());
        boolean pointSyncStarted = syncHandler.startPointSync(getContext(), registeredAccount.getAccountEmail(), registeredAccount.getAlias(), registeredAccount.getMemberId());

        // Folders, aliases and device registration are set up only when both syncs report started.
        // The account becomes active only when a non-empty device id was given and registration
        // succeeded.
        if (folderSyncStarted && pointSyncStarted)
        {
            insertPrimaryFolder(registeredAccount.getMemberId());
            insertSecondaryFolder(registeredAccount.getMemberId());
            syncEmailAliases(registeredAccount);
            isAccountSyncSucess = true;
            if ((registeredGCMDeviceID != null) && !registeredGCMDeviceID.isEmpty())
            {
                if (registerDevice(registeredAccount, registeredGCMDeviceID))
                {
                    setActiveUser(registeredAccount);
                }
            }
        }
        else
        {
            getErrorMessageHolder().setValue(Mail2WorldApplication.getAppContext().getString(R.string.cannot_save_account));
        }
        // The result depends on the handler's error message, not only on the local flag. An alias
        // or registration failure also sets that message, so the saved row is removed and false is
        // returned even though both syncs started.
        if (getErrorMessage().isEmpty())
        {
            return isAccountSyncSucess;
        }
        else
        {
            removeAccountByMemberId(registeredAccount.getMemberId());
            return false;
        }
    }

    public void updateDataAfterSync(long memberId, String syncToken, long timeLastSyncInSeconds, boolean timeInitialSyncComplete, String idLastSyncFolder, long timeAfterInitialSync, boolean hasIdLastSync){
        AccountDBWrapper wrapper = new AccountDBWrapper();
        // Writes all sync bookkeeping fields in one call; updateDataAfterSyncFolders and
        // updateDataAfterSyncMessages each write only their own subset.
        wrapper.updateDataAfterSync(memberId, syncToken, timeLastSyncInSeconds, timeInitialSyncComplete, idLastSyncFolder, timeAfterInitialSync, hasIdLastSync);
    }

    public ArrayList<ActionBundle> getAliasMenuItems(long memberId) {
        ArrayList<ActionBundle> menuItems = new ArrayList<>();

        ArrayList<AliasRecord> aliasRecords = getAliasesByMemberId(memberId);
        // One item is built per stored alias, holding id, name and address under string keys that
        // readers of the bundle must match exactly. No aliases yields an empty list, never null.
        // Items are created with 0, while getAccountMenuItems uses 1.
        if (aliasRecords != null && !aliasRecords.isEmpty()) {

        	/*
        	 * Add email aliases to menu items
        	 */
            for (AliasRecord alias : aliasRecords) {
                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_KEY_ALIAS_ID", alias.getRecordId());
                bundle.putString("EXTRA_KEY_ALIAS_NAME", alias.getAliasName());
                bundle.putString("EXTRA_KEY_ALIAS_ADDRESS", alias.getAliasAddress());
                ActionBundle item = new ActionBundle(0);
                item.setExtras(bundle);
                menuItems.add(item);
            }
        }
        return menuItems;
    }

    public void updateDataAfterSyncFolders(long memberId, String idLastSyncFolder, long timeAfterInitialSync, boolean hasIdLastSync) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        wrapper.updateDataAfterSyncFolders(memberId, idLastSyncFolder, timeAfterInitialSync,hasIdLastSync);
    }

    public Member getByEmail(String email) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getByEmail(email);
    }

    public void updateDataAfterSyncMessages(long memberId, String idLastSync, long timeLastSync, boolean hasIdLastSync){
        AccountDBWrapper wrapper = new AccountDBWrapper();
        wrapper.updateDataAfterSyncMessages(memberId, idLastSync, timeLastSync, hasIdLastSync);
    }

    public Member getByMemberId(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getByMemberId(memberId);
    }

    public List<ActionBundle> getAccountMenuItems() {
        List<ActionBundle> menuItems = new ArrayList<>();
        List<Member> enabledAccounts = getEnabledAccounts();
        // One item per enabled account, with the first and last name joined by a space; a null or
        // empty account list gives an empty menu.
        if (enabledAccounts != null && !enabledAccounts.isEmpty())
        {
        	/*
        	 * Add accounts to menu items
        	 */
            for (Member account : enabledAccounts) {
                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
                bundle.putString("EXTRA_KEY_ACCOUNT_NAME",
                        account.getFirstName() + " " + account.getLastName());
                bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", account.getAccountEmail());
                ActionBundle item = new ActionBundle(1);
                item.setExtras(bundle);
                menuItems.add(item);
            }
        }

        return menuItems;
    }

    public ArrayList<Member> getAccountsForShowingBadges()
    {
        AccountDBWrapper db = new AccountDBWrapper();
        return db.getAccountsForShowingBadges();
    }

    /**
     * Fetches an email alias from database using record identifier.
     *
     * @param id Identifier of the record.
     * @return Alias for the specified identifier.
     */
    public AliasRecord getAliasById(long id) {
        EmailAliasDBWrapper db = new EmailAliasDBWrapper();
        return db.getAliasById(id);
    }

    public ArrayList<Member> getAll(){
        AccountDBWrapper wrapper = new AccountDBWrapper();
        // The wrapper result is copied into a new list, so callers can change the returned list
        // without affecting the wrapper's.
        return new ArrayList<>(wrapper.getAll());
    }

    /**
     * The first stored account of the provider itself, skipping the All Accounts row and the
     * accounts of other providers; null when there is none.
     */
    public Member getPrimaryAccount() {
        for (Member member : getAll()) {
            if (!member.hasNoMemberId() && !member.isImapAccount()) {
                return member;
            }
        }
        return null;
    }

    public ArrayList<Member> getEnabledAccounts()
    {
        AccountDBWrapper db = new AccountDBWrapper();
        return db.getAllByEnabledFilds(true);
    }

    /**
     * Fetches {@link Member} either from locally saved cache,
     * either from database by the specified member identifier.
     *
     * @param memberId Identifier of the {@link Member} in question.
     * @return Instance of {@link Member} if found, null otherwise.
     */
    public Member getCachedAccountByMemberId(long memberId)
    {
        // The static cache is scanned linearly first; on a miss the row is loaded from the
        // database and appended. Null results are not cached, so unknown ids query the database on
        // every call. The shared list is accessed without locking.
        for (Member account : accountCache)
        {
            if (account != null && account.getMemberId() == memberId)
            {
                return account;
            }
        }

        Member account = new AccountDBWrapper().getByMemberId(memberId);
        if (account != null) {
            accountCache.add(account);
        }

        return account;
    }

    public long getPendingSyncCount()
    {
        FolderManager folderManager = new FolderManager(context);
        Member mainAccount = new Member(0);
        // Counts new messages for a Member constructed with 0, using the context field inherited
        // from BaseHandler; negative counts are clamped, e.g. -1 returns 0.
        long newMessageCount = folderManager.getNewMessageCount(context, mainAccount);
        if (newMessageCount >= 0)
        {
            return newMessageCount;
        }
        return 0;
    }

    public Member getActive() {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getActive();
    }

    public String getIdLastSync(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getIdLastSync(memberId);
    }

    public String getIdLastSyncFolder(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            AccountDBWrapper wrapper = new AccountDBWrapper();
            return wrapper.getIdLastSyncFolder(memberId);
        }
    }

    public MessageRecord createPrimaryFolder(long memberId){
        FolderDBWrapper db = new FolderDBWrapper();
        // Same record as insertPrimaryFolder, but the created record is returned to the caller.
        MessageRecord folder = MessageFolderUtils.createOutboxFolder(memberId, System.currentTimeMillis());
        db.insertOrReplace(folder);
        return folder;
    }

    public MessageRecord createSecondaryFolder(long memberId){
        FolderDBWrapper db = new FolderDBWrapper();
        // Same record as insertSecondaryFolder, but the created record is returned to the caller.
        MessageRecord folderSnooze = MessageFolderUtils.createSnoozeFolder(memberId, System.currentTimeMillis());
        db.insertOrReplace(folderSnooze);
        return folderSnooze;
    }

    public boolean isFirstTime(long memberId){
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getIsFirstTime(memberId);
    }

    public boolean hasIdLastSync(long memberId){
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getIsHaveIdLastSync(memberId);
    }

    public boolean hasIdLastSyncFolder(long memberId){
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getIsHaveIdLastSyncFolder(memberId);
    }

    public boolean isRegisterDevice(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getIsRegisterDevice(memberId);
    }}
