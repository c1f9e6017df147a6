/*
 * Runs one-off background jobs one intent at a time on IntentService's worker thread. Each job is
 * sent to the IntentHandler registered for the intent's action string. The static helpers build
 * those intents, passing arguments under keys such as args_value. A static queue spreads the
 * upkeep jobs over several calls: init fills it, setMemberId picks the account, and each
 * scheduleNext starts the next job.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.handlers.AccountDeletionHandler;
import com.norlatra.handlers.ContactsIntentHandler;
import com.norlatra.handlers.IntentHandler;
import com.norlatra.handlers.QuickReplyActionsHandler;
import com.norlatra.handlers.RegisterPushTokenHandler;
import com.norlatra.handlers.SearchMessagesHandler;
import com.norlatra.handlers.SetDefaultAccountHandler;
import com.norlatra.handlers.SyncAllAccountsHandler;
import com.norlatra.handlers.SyncOnConnectHandler;

import java.util.HashMap;
import java.util.LinkedList;

public class BackgroundOperation extends IntentService {

    public final static String SERVICE_NAME = BackgroundOperation.class.getName();
    /**
     * Maps action strings to their handlers. It is filled once per service instance in the
     * constructor.
     */
    private HashMap<String, IntentHandler> handlers = new HashMap<>();

    /**
     * The id goes in as a boxed Long under ID_FOR_DELETION.
     */
    public static void deleteAccount(Long idForChange) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("DELETE_ACCOUNT");
        intent.putExtra("ID_FOR_DELETION", idForChange);
        AppUtils.startServiceSafely(intent);
    }

    public static void loadSearchTips(String searchString) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        // The action string must match the handlers key exactly, spelling included, or
        // onHandleIntent finds no handler.
        intent.setAction("LOAD_SIRCH_TIPS");
        intent.putExtra("SEARCH_STRING", searchString);
        AppUtils.startServiceSafely(intent);
    }

    public static void registerDevice(long memberId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("register_device_on_server");
        // Member-scoped jobs pass their id under args_value.
        intent.putExtra("args_value", memberId);
        AppUtils.startServiceSafely(intent);
    }

    public static void checkForUpdate() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("check_for_update");
        AppUtils.startServiceSafely(intent);
    }

    public static void saveNonSendDraft() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("save_non_send_draft");
        AppUtils.startServiceSafely(intent);
    }

    public static void updateAccountAliases(long accountId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("update_account_aliases");
        intent.putExtra("args_value", accountId);
        AppUtils.startServiceSafely(intent);
    }

    /**
     * Upkeep operations still to run for the shown account, in order. init fills it and each
     * scheduleNext starts one, so the work is spread over the screen's first interactions.
     */
    private static final LinkedList<String> pendingOperations = new LinkedList<>();
    /**
     * The member the member-scoped operations (device registration, aliases) run for; -1 until
     * setMemberId, which makes their handlers return without work.
     */
    private static long memberId = -1L;

    /**
     * Queues the upkeep run of a new main screen: push registration, alias sync, then the market
     * version check.
     */
    public static synchronized void init() {
        // Clearing first means repeated init calls never stack duplicates. The queue always
        // restarts at the same three steps.
        pendingOperations.clear();
        pendingOperations.add("register_device_on_server");
        pendingOperations.add("update_account_aliases");
        pendingOperations.add("check_for_update");
    }

    public static synchronized void setMemberId(long id) {
        memberId = id;
    }

    /**
     * Starts the next queued upkeep operation, if any, for the member set last.
     */
    public static synchronized void scheduleNext() {
        // poll returns null once the queue is empty, so calls after the third step do nothing.
        String action = pendingOperations.poll();
        if (action == null) {
            return;
        }
        switch (action) {
            case "register_device_on_server":
                // memberId is read at the moment of the call, so setMemberId must come before this
                // step is polled or -1 is sent.
                registerDevice(memberId);
                break;
            case "update_account_aliases":
                updateAccountAliases(memberId);
                break;
            case "check_for_update":
                checkForUpdate();
                break;
        }
    }

    /**
     * Registers eight actions. Any intent whose action is not among them is ignored.
     */
    public BackgroundOperation() {
        super(SERVICE_NAME);
        handlers.put("check_for_update", new SyncOnConnectHandler());
        handlers.put("register_device_on_server", new RegisterPushTokenHandler());
        handlers.put("block_multiply_sender", new ContactsIntentHandler());
        handlers.put("save_non_send_draft", new SyncAllAccountsHandler());
        handlers.put("SET_QUICK_REPLY_VIEW", new QuickReplyActionsHandler());
        handlers.put("DELETE_ACCOUNT", new AccountDeletionHandler());
        handlers.put("LOAD_SIRCH_TIPS", new SearchMessagesHandler());
        handlers.put("update_account_aliases", new SetDefaultAccountHandler());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // An unknown or null action finds no handler and the intent is dropped.
            IntentHandler handler = handlers.get(action);
            if (handler != null) {
                handler.handle(intent);
            }
        }
    }
}
