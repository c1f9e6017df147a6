/*
 * Syncs one account's calendars and events between the server and the device calendar provider
 * when the sync framework runs it. onPerformSync first applies storage, auto-sync and network
 * gates read from the account's user data. It then pages through the calendar list, creating each
 * calendar on the device, and only after a calendar page reports a count of 0 does it hand over to
 * loadCalendarEvents for event pages. Both loops start from the revision read from
 * ACCOUNT_CALENDAR_SERVER_TIME, and the larger of the two maxima they see is written back only
 * when the whole run completes. Cancellation is polled between requests and reset in the finally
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

import com.norlatra.Model.CalendarEvent;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.BitFlags;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceCalendarWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SyncCalendarsNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarItemModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResItem;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

/**
 * Runs with data type Calendars; its status is InProgress only while the calendar branch of
 * onPerformSync is executing, and the finally block returns it to NotStarted.
 */
public class CalendarSyncAdapter extends BaseSyncAdapter {
    public CalendarSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        setDataType(BaseSyncAdapter.DataType.Calendars);
        setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
    }

    /**
     * Fetches event changes since nLastRevision in pages of 100 and writes them all to the device
     * calendar after the last page. Returns the highest revision seen, or nLastRevision if no
     * response reported a higher one. On cancel, or when a later page gets no response, the events
     * gathered so far are not written and the InterruptedException reaches the caller, which then
     * stores no revision.
     */
    private long loadCalendarEvents(Account account, Member member, long nLastRevision, List<CalendarEvent> dirtyCalendarEvents, boolean fullSync) throws InterruptedException {
        SyncCalendarsNetworkWrapper wrapper = new SyncCalendarsNetworkWrapper(getContext());
        long nMaxRevisionOnLastPage = nLastRevision;
        try {
            ArrayList<CalendarEvent> listCalendarEvents = new ArrayList<>();
            int nLastPageOffset = 1;
            int nTotalElements = 0;
            int userPrimaryId = 0;
            // Each request asks for 100 events from nLastPageOffset, always with the original
            // nLastRevision. The loop continues only while a page reports a count of exactly 100;
            // e.g. 230 changes arrive as 100, 100 and 30, and paging stops after the third page.
            do {
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync Canceled while loading");
                }
                // dirtyCalendarEvents carries local changes to the server; it is passed on every
                // request but is emptied after the first answered one, so later pages send none.
                ResCalendarRootModel root = wrapper.syncCalendarEvents(account, member.getAlias(), nLastRevision, nLastPageOffset, 100, dirtyCalendarEvents, member.getMemberId(), member.getAccountEmail(), fullSync);
                if (root != null) {
                    // Once any response arrives the sent changes count as delivered: their device
                    // sync flags are cleared and the list is emptied.
                    if (dirtyCalendarEvents.size() > 0) {
                        DeviceCalendarWrapper.clearSyncFlags(getContext(), dirtyCalendarEvents, account.name, account.type);
                        dirtyCalendarEvents.clear();
                    }
                    nTotalElements = root.getCount();
                    long nMaxRevision = root.getMaxrev();
                    // a newer revision restarts paging from the first page
                    if (nMaxRevision > nMaxRevisionOnLastPage) {
                        nMaxRevisionOnLastPage = nMaxRevision;
                        nLastPageOffset = 1;
                    } else {
                        nLastPageOffset++;
                    }
                    List<ResItem> items = root.getItems();
                    // Keeps the member id from the latest answered page; after the loop it selects
                    // which device events are checked for leftover dirty flags.
                    userPrimaryId = root.getMemberId();
                    if (!items.isEmpty()) {
                        for (ResItem item : items) {
                            CalendarEvent event = CalendarEvent.fromResponse(item, member.getMemberId());
                            // Restarting from page 1 can return events already collected, so
                            // events equal to one in the list are skipped.
                            if (!listCalendarEvents.contains(event)) {
                                listCalendarEvents.add(event);
                            }
                        }
                    }
                } else if (nTotalElements == 100) {
                    throw new InterruptedException("No response while loading");
                }
            }
            while (nTotalElements == 100);
            // All pages are written in one call, tagged with the highest revision seen.
            DeviceCalendarWrapper.updateEvents(getContext(), account.name, listCalendarEvents, nMaxRevisionOnLastPage);
            // Events still dirty after the write have their flags cleared, so they are not sent
            // again on the next sync.
            List<CalendarEvent> remainingDirtyEvents = DeviceCalendarWrapper.getDirtyEvents(getContext(), account, userPrimaryId);
            if (remainingDirtyEvents.size() > 0) {
                DeviceCalendarWrapper.clearSyncFlags(getContext(), remainingDirtyEvents, account.name, account.type);
                remainingDirtyEvents.clear();
            }
        } catch (InterruptedException e) {
            Logger.logErrorWithCause("SyncProcess", "InterruptedException", e);
            throw e;
        }
        return nMaxRevisionOnLastPage;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Logger.logWarning("SyncProcess", "CalendarSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Low storage ends the run before any status change or network call.
        if (StorageChecker.isInternalStorageLow()) {
            Logger.logWarning("SyncProcess", "CalendarSyncAdapter LOW STORAGE!");
            return;
        }


        // A manual sync skips every user-data gate below; an automatic sync needs
        // ACCOUNT_AUTO_SYNC_DATA_ENABLED equal to "ON", and a missing value counts as off.
        if (!extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)) {
            AccountManager manager = AccountManager.get(getContext());
            String state = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
            if (state == null || !state.equals("ON")) {
                return;
            }

            // Wi-Fi is checked first, so with both connections the Wi-Fi settings decide. The
            // calendar passes flag 2 with the stored mask to BitFlags.hasFlags, where contacts
            // pass 1; a missing mask skips the sync.
            if (BaseSyncAdapter.isWifiConnected(getContext())) {
                String wifi_state = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
                if (wifi_state == null || !wifi_state.equals("ON")) {
                    return;
                }

                String number = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                if (number == null || !BitFlags.hasFlags(2, Integer.parseInt(number))) {
                    return;
                }
            }

            else {
                // Without Wi-Fi the sync needs a mobile connection, the mobile switch set to "ON"
                // and flag 2 in the mobile mask.
                if (!BaseSyncAdapter.isMobileConnected(getContext())) {
                    return;
                }

                String mobile_state = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
                if (mobile_state == null || !mobile_state.equals("ON")) {
                    return;
                }

                String number = manager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                if (number == null || !BitFlags.hasFlags(2, Integer.parseInt(number))) {
                    return;
                }
            }
        }

        AccountRepository accountRepository = new AccountRepository();
        // The member is looked up with the account name as its email; an account without a member
        // is not synced.
        Member member = accountRepository.getByEmail(account.name);
        if (member == null) {
            return;
        }

        // Calendar sync runs only when isCalendarSyncEnabled() is true.
        if (member.isCalendarSyncEnabled()) {
            setSyncStatus(BaseSyncAdapter.SyncStatus.InProgress);
            try {
                if (isSyncCanceled()) {
                    throw new InterruptedException();
                }
                // nLastRevision is the revision stored by the last complete run; calendarsLoaded
                // stays false until the calendar list has been fetched once, and its negation asks
                // the server for a full load.
                long nLastRevision = getUserDataLong(account, "ACCOUNT_CALENDAR_SERVER_TIME");
                boolean calendarsLoaded = getUserDataBoolean(account, "SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY");
                SyncCalendarsNetworkWrapper wrapper = new SyncCalendarsNetworkWrapper(getContext());

                ArrayList<CalendarEvent> listCalendarEvents = new ArrayList<>();
                int nLastPageOffset = 1;
                int nTotalElements = 0;
                // Starts at -1 so any revision from the calendar list replaces it; if no calendar
                // page answers, the stored value comes from loadCalendarEvents alone.
                long nMaxRevisionOnLastPage = -1L;
                int userMemberId = 0;
                // Pages of 100 calendars are fetched until a page reports a count of 0 or the
                // first request fails; e.g. 3 calendars take page 1 with count 3 and then page 2
                // with count 0.
                while (true) {
                    if (isSyncCanceled()) {
                        throw new InterruptedException("Sync Canceled while initial loading");
                    }
                    CalendarRootModel initialCalendarsResponse = wrapper.initialCalendarEventLoading(account.name, member.getAlias(), nLastPageOffset, 100, true, member.getMemberId(), !calendarsLoaded, nLastRevision);
                    if (initialCalendarsResponse != null) {
                        nTotalElements = initialCalendarsResponse.getCount();
                        long nMaxRevision = initialCalendarsResponse.getMaxrev();
                        Logger.logVerbose("SyncProcess", "nMaxRevisionOnLastPage " + nMaxRevision);
                        if (nMaxRevision > nMaxRevisionOnLastPage) {
                            nMaxRevisionOnLastPage = nMaxRevision;
                        }
                        List<CalendarItemModel> items = initialCalendarsResponse.getItems();
                        userMemberId = initialCalendarsResponse.getMemberId();
                        if (!items.isEmpty()) {
                            for (CalendarItemModel item : items) {
                                // Each listed calendar is created on the device if missing, tied
                                // to the member id from the response.
                                DeviceCalendarWrapper.ensureCalendarExists(getContext(), account, item, userMemberId);
                            }
                        }
                    } else if (nTotalElements != 0) {
                        throw new InterruptedException("No response while loading calendars");
                    }
                    if (nTotalElements == 0) {
                        // Dirty events are gathered first so they can go out with the first event
                        // request.
                        List<CalendarEvent> dirtyCalendarEvents = DeviceCalendarWrapper.getDirtyEvents(getContext(), account, userMemberId);
                        if (isSyncCanceled()) {
                            throw new InterruptedException("Sync Canceled before update calendar events in CalendarProvider");
                        }
                        // The marker is stored before events load, so if event loading is
                        // interrupted the next run already passes fullSync false, with the old
                        // revision because none was saved.
                        setUserDataBoolean(account, "SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY", true);
                        long lastServerTime = loadCalendarEvents(account, member, nLastRevision, dirtyCalendarEvents, !calendarsLoaded);
                        // loadCalendarEvents empties this list after its first answered request,
                        // so this branch runs only when no event page answered.
                        if (dirtyCalendarEvents.size() > 0) {
                            Logger.logVerbose("SyncProcess", "dirtyCalendarEvents");
                            DeviceCalendarWrapper.clearSyncFlags(getContext(), dirtyCalendarEvents, account.name, account.type);
                        }
                        // Stores the larger of the calendar-list and event maxima; e.g. 500 from
                        // calendars and 480 from events stores 500.
                        setUserDataLong(account, "ACCOUNT_CALENDAR_SERVER_TIME", nMaxRevisionOnLastPage > lastServerTime ? nMaxRevisionOnLastPage : lastServerTime);
                        setUserDataLong(account, "ACCOUNT_CALENDAR_LAST_SYNC", System.currentTimeMillis());
                        return;
                    }
                    nLastPageOffset++;
                }
            } catch (ParseException e) {
                Logger.logErrorWithCause("SyncProcess", "ParseException", e);
                syncResult.stats.numParseExceptions++;
            } catch (InterruptedException e) {
                Logger.logErrorWithCause("SyncProcess", "InterruptedException", e);
            } finally {
                // Clears the cancel flag so the next run is not stopped by an earlier cancel.
                setCanceled(false);
                setSyncStatus(BaseSyncAdapter.SyncStatus.NotStarted);
            }
        }
    }
}
