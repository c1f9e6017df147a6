/*
 * Runs the main message-list screen. It shows the messages of one folder, or of same-named folders
 * across every account in the united view, in a RecyclerView, and lets the user select, swipe,
 * move, delete, flag, snooze and search them. Loading and data changes go through
 * MessageListPresenter, which reports back through the MainScreenView callbacks such as
 * onMessagesLoaded, showLoadingProgress and onDeleteFinished. The presenter also holds the
 * selected folders, the active filter, the search text and the messages waiting for a confirmation
 * dialog; the adapter holds the rows and the checked ids. onCreate must build the presenter and
 * swipe manager before initViews and restoreState run, and onStart registers the broadcast
 * receivers that onStop unregisters. Undoable operations are started in
 * CancelableOperationsService under a time-based token, and the same token is shown in the undo
 * bar through UndoBarController.
 */
package com.norlatra.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.material.appbar.AppBarLayout;
import com.norlatra.Adapters.MessageListAdapter;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Adapters.SelectableArrayAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.CustomViews.SenderMenuTitleView;
import com.norlatra.Fragments.DateFilterDialogFragment;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.batch.MessageGroup;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.contact.SyncEventHandler;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Services.CheckSnoozeMessageService;
import com.norlatra.Services.GcmService;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.Services.UnSnoozeMessageAfterWeekService;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.QuickViewFilter;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.ToolsAndConstants.StringUtils;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.ToolsAndConstants.TimeFormatUtils;
import com.norlatra.UndoBarController;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.animators.FolderItemAnimator;
import com.norlatra.broadcast.SyncRefreshReceiver;
import com.norlatra.listeners.MessageMoveListener;
import com.norlatra.listeners.VisibilityListener;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.dialogs.ConfirmDialog;
import com.norlatra.dialogs.ItemPickerDialog;
import com.norlatra.dialogs.ListDialog2;
import com.norlatra.dialogs.MoveSelectedDialogFragment;
import com.norlatra.dialogs.SnoozeDialog;
import com.norlatra.dialogs.SublimePickerFragment;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.ui.listeners.ApplyLabelClickListener;
import com.norlatra.ui.listeners.MessageActionClickListener;
import com.norlatra.ui.listeners.MoveMessagesClickListener;
import com.norlatra.ui.listeners.RemoveLabelClickListener;
import com.norlatra.ui.listeners.SaveAndCloseClickListener;
import com.norlatra.ui.listeners.SaveDraftClickListener;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.messagelist.MessageRepositoryImpl;
import com.norlatra.messagelist.MessageListPresenter;
import com.norlatra.messagelist.MainScreenView;
import com.norlatra.prefetch.ContentDownloadWorker;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.swipe2.SwipeActionManager;
import com.norlatra.swipe.ActionBackgroundDecoration;
import com.norlatra.swipe.SwipeActionCallback;
import com.norlatra.tasks.DownloadMessageContentTask;
import com.norlatra.tasks.LoadMemberTask;
import com.norlatra.tasks.LoadMessagesTask;
import com.norlatra.tasks.RecipientsLookupTask;
import com.norlatra.tasks.MemberCallbackTask;
import com.norlatra.ui.SelectionThrottle;
import com.norlatra.util.ColorLabelNames;
import com.norlatra.util.DialogUtils;
import com.norlatra.util.MessageFolderUtils;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the host for many listeners at once: the action bar, pull-to-refresh, swipe
 * gestures, the undo bar, and the pick, move, confirm and snooze dialogs all call back into it, so
 * most public methods here are entry points from those components rather than calls made by the
 * activity itself.
 */
@Instrumented
public class MainActivity extends NavigationDrawerActivity implements CustomActionBar.OnActionBarEventListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
        SwipeActionCallback.OnSwipeActionListener, MessageMoveListener, VisibilityListener, MainScreenView, UndoBarController.UndoHost,
        ItemPickerDialog.PickListener, MoveSelectedDialogFragment.MoveSelectedListener,
        ConfirmDialog.ConfirmListener, SnoozeDialog.SnoozeListener
{
    private static final String m_LOG_TAG = MainActivity.class.getName();
    /**
     * Swipe configuration built once by setupRecyclerView through the swipe manager;
     * onFolderItemClick reuses it when it rebuilds the swipe callback for a new folder.
     */
    private SwipeItemConfig.SwipeItemSet m_SwipeItemSet;
    /**
     * Last item chosen in the filter menu. filterByDateRange copies its type only when it is set,
     * while filterByDay reads it directly, so onFilterMenuItemSelected has to have run before
     * filterByDay is called.
     */
    private MenuItem selectedFilterItem;
    /**
     * True while a read or unread change is running: setReadUnreadEnabled(false) sets it and
     * onReadUnreadFinished clears it. While it is set, onBackPressed ignores the Back key.
     */
    private boolean m_bIsReadUnreadProcessing;
    /**
     * Member id taken from the launch intent in onCreate and used by handleGcmIntent for replies
     * and opened messages; loadInitialData and initSingleAccount work with locals of the same
     * name, not with this field.
     */
    private long selectedMemberId;
    /**
     * Created in initViews and set to null in onDestroy, which is why the scroll listener checks
     * it before asking for visible positions.
     */
    private LinearLayoutManager m_LayoutManager;
    private ActionBackgroundDecoration m_ActionBackgroundDecoration;
    private CustomUndoActionView m_UndoActionView;
    private FrameLayout m_MainContentContainer;
    /**
     * Filter chosen in the filter menu; the scroll listener overwrites it with the presenter's
     * current filter on every scroll event.
     */
    private QuickViewFilter selectedFilter;
    private LoadMessagesTask loadTask;
    private RecipientsLookupTask m_RecipientsLookupTask;
    private MemberCallbackTask m_LoadRemoteMessagesTask;
    private DownloadMessageContentTask m_DownloadMessageContentTask;
    /**
     * Time of the last finished sync, stamped by the sync-finished receiver.
     */
    private Long m_LastRefreshTime;
    private MessageListPresenter m_MessageListPresenter;
    private SelectionThrottle m_SelectionThrottle;
    private SwipeActionManager m_SwipeActionsManager;
    private UndoBarController undoBarManager;
    private DialogFragment dialogFragment;
    private Dialog m_ListDialog;
    /**
     * The message of the last swipe delete or swipe star; it is handed to the retained state so it
     * survives a configuration change.
     */
    private Message m_MessageCheckedBeforeErased;
    /**
     * Comma-joined ids of every row that was listed when a message was opened, sent to the detail
     * pager together with selectedPosition so returnToMessageDetail can reopen the same page
     * later.
     */
    private String m_MessageIds;
    private int selectedPosition;
    /**
     * Set from the retained state when the sender menu was open during a configuration change; the
     * next onMessagesLoaded reopens that menu and clears the flag, and dismissing the list dialog
     * clears it too.
     */
    private boolean m_bCheckAccountAndSend;
    /**
     * Set from the IS_FROM_MESSAGE_DETAILS_FLAG extra of a detail or search result; while it is
     * true, the Up button and Back reopen the detail pager instead of doing their normal work.
     */
    private boolean m_bFromMessageDetail;
    /**
     * Local-broadcast receiver for the low-memory notification action, registered in onStart
     * through LocalBroadcastManager rather than the context.
     */
    private SyncRefreshReceiver m_SyncRefreshReceiver;
    /**
     * Set by deleteMessages when every listed row was checked during a search; onDeleteFinished
     * reads it once to update the empty view and then clears it.
     */
    private boolean m_bIsAllDeleted = false;
    private AppBarLayout m_AppBarLayout = null;
    private RecyclerView m_RecyclerView = null;
    private CustomActionBar m_ActionBar = null;
    private ImageButton m_Compose = null;
    /**
     * Container of the compose button; it is hidden while selection mode is on and shown again
     * whenever selection mode ends.
     */
    private LinearLayout m_SmartButtonContainer = null;
    private TextView m_NoMessages = null;
    private MessageListAdapter m_MessageListAdapter = null;
    private SwipeRefreshLayout m_SwipeRefreshLayout = null;
    private LoadMemberTask m_LoadMemberTask = null;
    /**
     * Toast text stored by onNoMoreMessages and shown once by the scroll listener when the last
     * row comes into view, then cleared; folder and account changes also clear it so an old
     * message is not shown in a new list.
     */
    private String m_strNoMoreMsgsToast = "";
    /**
     * Id of a message opened or answered from a notification; handleComposerResult falls back to
     * it when the composer result carries no message id, then clears it.
     */
    private String m_strMessageId = "";
    /**
     * Time stamp taken just before another screen is opened; when that screen returns, messages
     * updated after it trigger a refresh, and the stamp is reset to null so the check runs once.
     */
    private Long m_TimeStampOpenMessages = null;
    private SnoozeDialog m_SnoozeDialog = null;
    // deferred load
    private Timer m_LoadOldMessagesHandlerTimer = null;
    /**
     * Arms the deferred load of older messages after a move or delete leaves fewer than
     * MessageManager.MIN_MESSAGES_ON_SCREEN rows. startDeferredLoadTimer only schedules a load
     * while it is set, and updateNoMessagesVisibility keeps the empty text hidden while a load is
     * still expected.
     */
    private boolean m_bIsStartTimerDeferredLoadOldMessages = false;
    /**
     * One-shot flag: when set, the next onResume skips its syncFolder call and clears it, so
     * returning with a pending undo does not start another sync.
     */
    private boolean m_SkipResumeRefresh = false;
    /**
     * Adapter position of the row whose sender menu was opened, -1 when none; it is retained
     * across configuration changes so the menu can be reopened on the same row.
     */
    private int m_OverflowLongPressItemPosition = -1;
    /**
     * Whether the top header is meant to be shown; the scroll listener flips it as the list moves
     * and setAppBarExpanded records the value it applies.
     */
    private boolean m_bShowTopHeader = true;
    /**
     * Set to true only at the end of the several-accounts path of loadInitialData; the
     * single-account and no-account paths return before reaching it.
     */
    public boolean isInitialDataLoaded = false;

    /**
     * On a resync start broadcast, any running page load is stopped and the "more available" state
     * is cleared before the first page is loaded again, so the list restarts from offset 0; the
     * account restriction popups may then show.
     */
    private BroadcastReceiver m_ReSyncReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            m_MessageListPresenter.cancelLoad();
            m_MessageListPresenter.clearMoreAvailable();
            m_MessageListPresenter.loadPage(0);
            showAccountRestrictionPopups();
        }
    };

    /**
     * Registered per folder, with the action SYNC_FOLDER_ACTION plus the first selected folder id,
     * by onFolderItemClick and onSwitchAccount. When it fires, the shown folder is treated as gone
     * and the active account's Inbox is opened through the same path as a drawer click.
     */
    private BroadcastReceiver m_ChangeFolderReceiver = new BroadcastReceiver()
    {
        @Override
        @SuppressLint("StringFormatInvalid")
        public void onReceive(Context context, Intent intent)
        {
            FolderManager folderManager = new FolderManager(MainActivity.this);
            DrawerEvent drawerEvent = new DrawerEvent();
            // The active account must exist here; its member id picks the Inbox folder that is
            // packed into the fake drawer event.
            Member currentMember = getCurrentAccount();
            drawerEvent.setAction(DrawerEvent.NavigationDrawerEventAction.FolderItemClick);
            drawerEvent.setData(FolderManager.folderToBundle(
                    folderManager.getInboxFolder(MainActivity.this, currentMember.getMemberId()), MainActivity.this));
            // The toast reads the folder name before onFolderItemClick switches to Inbox, so it
            // names the folder that went away.
            showToast(getString(com.telmex.R.string.toast_folder_deleted, "" + getCurrentFolderName()), Toast.LENGTH_LONG);
            // Passing true makes onFolderItemClick drop the old rows before it loads the Inbox.
            onFolderItemClick(drawerEvent, true);
        }
    };

    /**
     * Handles the end of a sync run: it stops the spinner, reloads the list or updates the search
     * subtitle, stamps the refresh time, may start the deferred older-message load and may show
     * the account restriction popups.
     */
    private BroadcastReceiver m_SyncFinishedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logVerbose("SendMessagesService", "onReceive FInish");
            if (intent != null)
            {
                // A missing IS_HIDE_PROGRESS extra counts as true, so the spinner stops unless the
                // sender asks to keep it.
                if (intent.getBooleanExtra("IS_HIDE_PROGRESS", true))
                    m_SwipeRefreshLayout.setRefreshing(false);

                // A missing IS_DATA_CHANGED extra counts as true; an explicit false stops here
                // after the spinner is handled. A null intent skips both checks and goes on to
                // reload.
                if (!intent.getBooleanExtra("IS_DATA_CHANGED", true))
                    return;
            }
            // With no folder selected there is nothing to reload.
            if (m_MessageListPresenter.getSelectedFolders().isEmpty())
                return;

            if (intent != null && intent.hasExtra("KEY_ERROR"))
                showToast(intent.getStringExtra("KEY_ERROR"), Toast.LENGTH_LONG);

            // Outside a search the whole list reloads. During a search with an active filter, an
            // empty list asks the filter to run again, otherwise only the subtitle count is
            // refreshed from the rows on screen.
            if (!m_MessageListPresenter.isSearching())
            {
                m_MessageListPresenter.reloadList();
            } else if (m_MessageListPresenter.hasActiveFilter())
            {
                m_LayoutManager.findFirstCompletelyVisibleItemPosition();
                if (m_MessageListAdapter.getItemCount() == 0)
                {
                    m_MessageListPresenter.refreshFilter();
                } else
                {
                    updateFilterSubtitle(m_MessageListAdapter.getMessages());
                }
            }
            m_LastRefreshTime = AppUtils.getCurrentTimeMillis();
            SyncAccountUtils.resetSyncPending();

            // The deferred older-message load only runs after a normal reload, not during a
            // search; it also needs the deferred-load flag to be armed.
            if (!m_MessageListPresenter.isSearching())
                startDeferredLoadTimer();

            showAccountRestrictionPopups();
        }
    };

    /**
     * Receiver for result of content downloading from exchange server.
     */
    private BroadcastReceiver m_DownloadContentReceiver = new BroadcastReceiver()
    {
        // Each download broadcast enqueues the content download worker as unique work.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logVerbose("ContentDownloadReceiver", "onReceive Finish");
            // download with WorkManager
            WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> downloadRequestBuilder =
                    new OneTimeWorkRequest.Builder(ContentDownloadWorker.class);
            String workName = ContentDownloadWorker.TAG;
            downloadRequestBuilder.addTag(workName);
            OneTimeWorkRequest request = downloadRequestBuilder.build();

            // With ExistingWorkPolicy.REPLACE under one unique name, a new broadcast replaces any
            // pending request of the same name, so at most one download request is queued at a
            // time.
            WorkManager.getInstance(MainActivity.this).enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, request);
        }
    };

    /**
     * Sent-message broadcasts only matter when the Outbox is on screen; the folder name is
     * compared without regard to case.
     */
    private BroadcastReceiver m_SendMessageServiceReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logVerbose("m_SendMessageServiceReceiver", "onReceive SENT_INSERT");

            if (intent != null && "Outbox".equalsIgnoreCase(getCurrentFolderName()))
            {
                m_MessageListPresenter.refreshFolderCounts();
                m_MessageListPresenter.refresh();
            }
        }
    };

    /**
     * Settings changed elsewhere: avatar size and snippet layout are read again from user
     * settings, every row is redrawn, and the swipe settings are reloaded.
     */
    private BroadcastReceiver m_UpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logVerbose("SendMessagesService", "onReceive UpdateRecyclerView");
            m_MessageListAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(context));
            m_MessageListAdapter.setPreviewLayout(M2WUserSettingsWrapper.getUserSnippetsSize(context));
            // apply changes
            m_MessageListAdapter.notifyDataSetChanged();
            m_SwipeActionsManager.loadSwipeSettings();
        }
    };

    /**
     * Reports from the message detail screen. Type 1 drops one message from the list and from the
     * selection; type 2 only refreshes the list. Any other type, including the -1 default, does
     * nothing.
     */
    private BroadcastReceiver m_UpdateReceiverAfter = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String strMessageId = intent.getStringExtra("EXTRA_KEY_BROADCAST_MESSAGE_ID");
                int nType = intent.getIntExtra("EXTRA_KEY_BROADCAST_TYPE", -1);

                Logger.logVerbose("UpdateRecyclerViewAfter", "UpdateRecyclerViewAfter -> strMessageId -> " + strMessageId);
                Logger.logVerbose("UpdateRecyclerViewAfter", "UpdateRecyclerViewAfter -> nType -> " + nType);
                if (nType == 1)
                {
                    // A Message carrying only the id is built as the key for the selection and
                    // index lookups below.
                    Message oMessage = new Message();
                    oMessage.setMessageId(strMessageId);

                    if (m_MessageListAdapter.isSelected(oMessage.getMessageId()))
                    {
                        m_MessageListAdapter.deselectMessage(oMessage.getMessageId());

                        // After the deselect, a non-zero count updates the action bar counter;
                        // zero selected messages ends selection mode and brings back the compose
                        // button.
                        int nCheckedCount = m_MessageListAdapter.getSelectedIds().size();
                        if (nCheckedCount > 0)
                        {
                            m_ActionBar.setCounter(nCheckedCount);
                        } else
                        {
                            setSelectionMode(false, true);
                            m_SmartButtonContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    int nIndex = m_MessageListAdapter.indexOfMessage(oMessage);
                    // indexOfMessage gives -1 when the message is not in the current list, and
                    // then no row is removed.
                    if (nIndex > -1)
                        m_MessageListAdapter.removeItemWithOffset(nIndex, 0);

                } else if (nType == 2)
                {
                    m_MessageListPresenter.refresh();
                }
            }
        }
    };

    /**
     * Handles taps on parts of a row. The listener detaches itself first so a second tap cannot
     * fire before the first is handled. The sender-menu and avatar branches attach it again at
     * once; after the main-part branch opens another screen, handleComposerResult or
     * handleActivityResultMessage attaches it again when that screen returns.
     */
    private ViewStateListener itemClickListener = new ViewStateListener()
    {
        @Override
        public void onViewStateChanged(View view, int position)
        {
            Logger.logVerbose("outbox", "onALlItemClick");
            m_MessageListAdapter.setClickListener(null);
            Member currentMember = new AccountRepository().getActive();
            // A visible undo bar is closed, after the presenter's cancelLongOperation, before the
            // tap is acted on.
            if (isUndoVisible())
            {
                m_MessageListPresenter.cancelLongOperation();
                hideUndoView();
            }
            Logger.logVerbose("outbox", "onALlItemClick before switch");
            int viewId = view.getId();
            if (viewId == com.telmex.R.id.SenderMenuImageView)
            {
                showSenderMenu(position);
                m_MessageListAdapter.setClickListener(itemClickListener);
            } else if (viewId == com.telmex.R.id.LinearLayoutMainPartSwipeableView)
            {
                Logger.logVerbose("outbox", "main part click");
                Intent intent = new Intent();
                m_MessageListAdapter.setSelectedPosition(position);
                String strMessagesId = m_MessageListAdapter.getItem(position).getMessageId();
                // Drafts open in the composer under request code 400; any other folder opens the
                // detail pager under request code 300 with all listed ids and the tapped position,
                // so the pager can page through the same list.
                if (getCurrentFolderName().equalsIgnoreCase("Drafts"))
                {
                    intent.putExtra("EXTRA_KEY_MESSAGE_ID", strMessagesId);
                    // for search
                    if (m_MessageListPresenter.isSearching())
                        intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
                    intent.setClass(MainActivity.this, ComposerActivity.class);
                    intent.setAction("EXTRA_ACTION_TYPE_OPEN_DRAFTS");
                    startActivityForResult(intent, 400);
                } else
                {
                    m_MessageIds = StringUtils.joinList(m_MessageListAdapter.getMessageIds());
                    selectedPosition = position;
                    // The stamp lets the result handler ask which messages changed while the pager
                    // was open.
                    m_TimeStampOpenMessages = AppUtils.getCurrentTimeMillis();
                    Logger.logVerbose("LogUpdateAfter", "mTimeStampOpenMessages -> " + String.valueOf(m_TimeStampOpenMessages));
                    intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", position);
                    intent.putExtra("EXTRA_KEY_MESSAGES_ID", m_MessageIds);
                    if (m_MessageListPresenter.isSearching())
                        intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
                    intent.setClass(MainActivity.this, HeaderMessageDetailPagerActivity.class);
                    startActivityForResult(intent, 300);
                }
            } else if (viewId == com.telmex.R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg)
            {
                if (!m_ActionBar.isSelectionMode())
                {
                    m_SmartButtonContainer.setVisibility(View.VISIBLE);
                    setAppBarScrollFlags(true);
                    if (getCurrentFolderName().equals("Junk Mail"))
                    {
                        applyBarColors(com.telmex.R.color.custom_actionbar_red_bg_color, com.telmex.R.color.custom_statusbar_red_bg_color);
                        m_SwipeRefreshLayout.setColorSchemeResources(com.telmex.R.color.custom_actionbar_red_bg_color);
                    } else
                    {
                        applyBarColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color,
                                isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color);
                        m_SwipeRefreshLayout.setColorSchemeResources(!isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color : com.telmex.R.color.custom_actionbar_light_bg_color_dark);
                    }

                } else
                {
                    applyBarColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_gray_bg_color_dark : com.telmex.R.color.custom_actionbar_gray_bg_color,
                            isDarkTheme ? com.telmex.R.color.custom_statusbar_gray_bg_color_dark : com.telmex.R.color.custom_statusbar_gray_bg_color);
                    m_SmartButtonContainer.setVisibility(View.GONE);
                    setAppBarScrollFlags(false);
                }
                setAppBarExpanded(true);
                // In the united view, Move stays enabled only while every selected message belongs
                // to one account. For member ids 5, 5, 7 the first two leave it enabled and the 7
                // disables it and stops the loop; an empty selection leaves the button as it was.
                if (currentMember != null && currentMember.hasNoMemberId())
                {
                    // moving is allowed only when all checked messages belong to one account
                    long memberId = -1;
                    for (Message msg : m_MessageListAdapter.getSelectedMessages())
                    {
                        if (memberId == -1)
                        {
                            memberId = msg.getMemberId();
                            m_ActionBar.setMoveToBtnEnable(true);
                        } else
                        {
                            if (memberId != msg.getMemberId())
                            {
                                m_ActionBar.setMoveToBtnEnable(false);
                                break;
                            } else
                            {
                                m_ActionBar.setMoveToBtnEnable(true);
                            }
                        }
                    }
                }
                m_MessageListAdapter.setClickListener(itemClickListener);
            }
        }
    };

    /**
     * Toggles the navigation drawer open or closed.
     */
    private View.OnClickListener m_NavigationDrawerButtonClickListener = view -> toggleDrawer(view);
    /**
     * The Up button works through a fixed order: first it returns to the detail screen if one was
     * left, then it closes a visible undo bar, then it leaves selection mode, then it leaves
     * search; only the last path re-enables pull-to-refresh.
     */
    private View.OnClickListener m_UpButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (m_bFromMessageDetail)
            {
                returnToMessageDetail();
                return;
            }

            if (isUndoVisible())
            {
                m_MessageListPresenter.cancelLongOperation();
                Logger.logVerbose("NoMessagesFound", "hideUndoView() -> 13");
                hideUndoView();
            }

            if (m_ActionBar.isSelectionMode())
            {
                setSelectionMode(false, true);
                // Show top header again!
                setAppBarScrollFlags(true);
                m_SmartButtonContainer.setVisibility(View.VISIBLE);
                return;
            }

            if (m_MessageListPresenter.isSearching())
                exitSearchAllMode();

            m_SwipeRefreshLayout.setEnabled(true);
        }
    };
    // snooze time picker
    SublimePickerFragment.SublimeRecurrenceCallback sublimeCallback = new SublimePickerFragment.SublimeRecurrenceCallback()
    {
        // The undo bar and the service intent share one undo token, which ties the snooze started
        // in CancelableOperationsService to the bar that can undo it.
        private void showSnoozeUndo(ArrayList<Message> snoozedMessages, long undoToken, Calendar calendar)
        {
            undoBarManager.show(snoozedMessages.size() + " " + getString(com.telmex.R.string.snoozed_txt), undoToken,
                    new MessageActionClickListener(undoToken, m_MessageListPresenter, getCurrentFolderName(), snoozedMessages, undoBarManager));
            AppUtils.startServiceSafely(CancelableOperationsService.buildSnoozeIntent(undoToken, calendar.getTimeInMillis(), snoozedMessages));
        }

        @Override
        public void onCancelled()
        {
            m_MessageListPresenter.refresh();
        }

        @Override
        public void onDateTimeRecurrenceSet(com.appeaser.sublimepickerlibrary.datepicker.SelectedDate selectedDate, int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule)
        {
            // The messages to snooze are the pending ones stored in the presenter when the snooze
            // was requested.
            final ArrayList<Message> snoozedMessages = m_MessageListPresenter.getMessages();
            Calendar calendar = Calendar.getInstance();
            // Only year, month, day, hour and minute are set, so seconds and milliseconds keep the
            // values of the current time from Calendar.getInstance.
            calendar.set(selectedDate.getEndDate().get(Calendar.YEAR), selectedDate.getEndDate().get(Calendar.MONTH), selectedDate.getEndDate().get(Calendar.DAY_OF_MONTH), hourOfDay, minute);

            // A time already in the past is refused with a toast, and the refresh brings back any
            // row that was taken out of the list.
            if (calendar.getTimeInMillis() < System.currentTimeMillis())
            {
                showToast(getString(com.telmex.R.string.toast_time_snooze), Toast.LENGTH_LONG);
                m_MessageListPresenter.refresh();
                return;
            }
            // The current time in milliseconds serves as the undo token.
            final long undoToken = System.currentTimeMillis();
            // Outside the Snooze folder the rows disappear at once; the undo bar comes 500 ms
            // later.
            if (!m_MessageListPresenter.isSnoozeFolder())
                m_MessageListAdapter.removeMessages(snoozedMessages);
            m_RecyclerView.postDelayed(() -> showSnoozeUndo(snoozedMessages, undoToken, calendar), 500L);
        }
    };

    /**
     * Shows the filter subtitle with the number of given messages, but only for a filter other
     * than FILTER_ALL; in any other case the subtitle is left as it is.
     */
    private void updateFilterSubtitle(List<Message> messages)
    {
        QuickViewFilter filter = m_MessageListPresenter.getFilter();
        if (filter != null && filter.getFilter() != MenuItem.MenuItemType.FILTER_ALL)
        {
            m_SmartButtonContainer.setVisibility(View.VISIBLE);
            m_ActionBar.showSubtitle();
            m_ActionBar.setSubtitle(filter.formatLabel(messages.size()));
        }
    }

    /**
     * The undo listener receives the folder found for currentFolderId together with the moved
     * messages; nothing is shown while no undo controller exists.
     */
    private void showMoveUndoBar(String message, int operationType, long undoToken, FolderManager foldersManager,
                                 String currentFolderId, ArrayList messages)
    {
        if (undoBarManager != null)
        {
            undoBarManager.show(message, undoToken,
                    new MoveMessagesClickListener(undoToken, m_MessageListPresenter, foldersManager.getFolderById(currentFolderId), messages, undoBarManager));
        }
    }

    /**
     * The selected messages are stored as the presenter's pending messages because onMoveSelected
     * reads them back after the dialog. The first message's account id is passed on; in the united
     * view Move is only enabled while all selected messages share one account.
     */
    private void showMoveDialog(ArrayList<Message> selectedMessages)
    {
        if (selectedMessages.isEmpty())
            return;

        m_MessageListPresenter.setMessages(selectedMessages.toArray(new Message[selectedMessages.size()]));
        dismissDialogFragment();
        dialogFragment = new MoveSelectedDialogFragment();
        long accountId = selectedMessages.get(0).getMemberId();
        Bundle args = new Bundle();
        args.putLong("account_id", accountId);
        dialogFragment.setArguments(args);

        if (!isFinishing())
            dialogFragment.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
    }

    /**
     * Shows the shared connection-error dialog.
     */
    private void showConnectionError()
    {
        DialogUtils.showConnectionErrorDialog(this);
    }

    /**
     * The pull-to-refresh spinner takes the action bar color.
     */
    private void applyBarAndRefreshColors(int actionBarColorRes, int statusBarColorRes)
    {
        applyBarColors(actionBarColorRes, statusBarColorRes);
        m_SwipeRefreshLayout.setColorSchemeResources(actionBarColorRes);
    }

    /**
     * The undo listener is picked from sendAction by createSendUndoListener.
     */
    private void showSendingUndoBar(long undoToken, int sendAction, String messagesId)
    {
        undoBarManager.show(getString(com.telmex.R.string.dialog_sending), undoToken, createSendUndoListener(sendAction, messagesId));
    }

    /**
     * If there are no more messages show empty view
     */
    private void updateEmptyViewVisibility(int mCount)
    {
        // A count of 0 hides the list and shows the empty text; any other count does the reverse.
        if (mCount == 0)
        {
            m_RecyclerView.setVisibility(View.GONE);
            m_NoMessages.setVisibility(View.VISIBLE);
        } else
        {
            m_RecyclerView.setVisibility(View.VISIBLE);
            m_NoMessages.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the flag-color picker, telling it whether an IMAP account is involved; the picked
     * color comes back through onItemPicked. Nothing is shown once the activity is destroyed or
     * finishing.
     */
    private void showImapDialog(boolean isIMAP)
    {
        dismissDialogFragment();
        dialogFragment = new ItemPickerDialog();
        Bundle args = new Bundle();
        args.putBoolean("account_imap", isIMAP);
        dialogFragment.setArguments(args);

        if (!isDestroyed() && !isFinishing())
            dialogFragment.show(getSupportFragmentManager(), ItemPickerDialog.TAG);
    }

    /**
     * An empty list shows the empty text unless a deferred older-message load is armed, because
     * rows are still expected then.
     */
    private void updateNoMessagesVisibility()
    {
        if (m_MessageListAdapter != null)
        {
            if (m_MessageListAdapter.getItemCount() == 0)
            {
                if (!m_bIsStartTimerDeferredLoadOldMessages)
                    m_NoMessages.setVisibility(View.VISIBLE);
            } else
            {
                m_NoMessages.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Syncs the folder only while no undo bar is showing, so the sync does not run over a pending
     * undoable operation.
     */
    private void syncIfUndoHidden()
    {
        if (!isUndoVisible())
            m_MessageListPresenter.syncFolder();
    }

    /**
     * A null items list builds the dialog from the given adapter; otherwise the plain strings are
     * shown. Dismissing the dialog clears m_bCheckAccountAndSend so a closed sender menu is not
     * reopened after the next load.
     */
    private void showListDialog(AdapterView.OnItemClickListener listener, BaseAdapter adapter, ArrayList<String> items, View titleView)
    {
        if (items == null)
        {
            m_ListDialog = new ListDialog2(this, listener, adapter, titleView);
        } else
        {
            m_ListDialog = new ListDialog2(this, listener, items, titleView);
        }
        m_ListDialog.setOnDismissListener(dialog -> onListDialogDismissed(dialog));
        if (m_ListDialog.isShowing())
            m_ListDialog.dismiss();

        if (!isFinishing())
            m_ListDialog.show();
    }

    /**
     * Picks the account and folder to show at startup. With no active account the splash screen
     * opens and this activity finishes; with exactly one account initSingleAccount takes over.
     * Otherwise every account without a local Inbox gets a LoadMemberTask whose result comes back
     * through onFoldersLoaded, and the first page of the chosen folder is loaded.
     */
    private void loadInitialData()
    {
        Intent intent = getIntent();
        Logger.logVerbose("currentData.getAction", "currentData.getAction 1" + intent.getBooleanExtra("EXTRA_FILTER_STAR", false));

        AccountRepository accountRepository = new AccountRepository();
        Member currentMember = accountRepository.getActive();
        if (currentMember == null)
        {
            openActivity(SplashScreenActivity.class);
            finish();
            return;
        }
        // Optimization for single account
        if (accountRepository.getAll().size() == 1)
        {
            initSingleAccount();
            return;
        }

        FolderManager foldersManager = new FolderManager(this);
        long selectedMemberId = currentMember.getMemberId();
        for (Member member : accountRepository.getAll())
        {
            if (foldersManager.getInboxFolder(this, member.getMemberId()) == null)
            {
                (m_LoadMemberTask = new LoadMemberTask(member)).setListener(this);
                AsyncTask task = m_LoadMemberTask;
                Void[] params = new Void[0];
                if (!(task instanceof AsyncTask))
                {
                    task.execute(params);
                    continue;
                }
                AsyncTaskInstrumentation.execute(task, params);
            }
        }

        // In the united view the selected folders are the Inbox ids of every account.
        if (currentMember.hasNoMemberId())
        {
            updateNavigationDrawer("Inbox", currentMember);
            ArrayList<String> allInboxFolders = new FolderManager(this).getFolderIdsByName("Inbox");
            m_MessageListPresenter.setSelectedFolders(allInboxFolders);
            setCurrentFolder("Inbox");
            m_MessageListAdapter.setSearchTerms(m_MessageListPresenter.getSelectedFolders());
            m_MessageListAdapter.setFolderName(getCurrentFolderName());
            Logger.logVerbose("update_title", "update title -> 4");
            updateTitle(currentMember);
            m_MessageListPresenter.loadPage(0);
        } else
        {
            accountRepository.setActiveUserById(currentMember.getMemberId());
            String selectedFolderId;
            if (intent.hasExtra("EXTRA_KEY_FOLDER_ID"))
            {
                selectedFolderId = intent.getStringExtra("EXTRA_KEY_FOLDER_ID");
                // The folder extra is removed once read so a later call of this method, after an
                // account switch or recreation, does not jump back to that folder.
                intent.removeExtra("EXTRA_KEY_FOLDER_ID");
            } else
            {
                selectedFolderId = "";
            }

            MessageRecord selectedFolder;
            // An empty id means no folder was asked for, so the account's Inbox is used.
            if (selectedFolderId.isEmpty())
            {
                selectedFolder = foldersManager.getInboxFolder(this, selectedMemberId);
            } else
            {
                selectedFolder = foldersManager.getFolderById(selectedFolderId);
            }
            // When no folder is found, nothing is selected or loaded here.
            if (selectedFolder != null)
            {
                updateNavigationDrawer(selectedFolder.getItemId(), currentMember);
                m_MessageListPresenter.setFolderId(selectedFolder.getItemId());
                setCurrentFolder(selectedFolder.getFolderName());
                if (m_MessageListAdapter != null)
                {
                    m_MessageListAdapter.setSearchTerms(m_MessageListPresenter.getSelectedFolders());
                    m_MessageListAdapter.setFolderName(getCurrentFolderName());
                }
                Logger.logVerbose("update_title", "update title -> 5");
                updateTitle(currentMember);
                m_MessageListPresenter.loadPage(0);
            }
        }

        isInitialDataLoaded = true;

        // Notification extras are only acted on when the active account's Inbox exists; otherwise
        // every notification is cleared instead.
        MessageRecord inboxFolder = foldersManager.getInboxFolder(this, selectedMemberId);
        if (intent.hasExtra("EXTRA_KEY_MESSAGE_ID") && inboxFolder != null)
        {
            handleGcmIntent(intent);
        } else
        {
            GcmService.clearAllNotifications(this);
        }
    }

    /**
     * Uses the pending messages stored in the presenter when the snooze was requested; the undo
     * bar and the service call follow 500 ms later through showSnoozeUndoBar.
     */
    private void snoozeWithUndo(long snoozeTime)
    {
        ArrayList<Message> snoozedMessages = m_MessageListPresenter.getMessages();
        long undoToken = System.currentTimeMillis();
        m_RecyclerView.postDelayed(() -> showSnoozeUndoBar(snoozedMessages, undoToken, snoozeTime), 500L);
    }

    /**
     * The listener is cleared before the cancel so a result that arrives late cannot reach this
     * activity.
     */
    private void cancelCallbackTask(MemberCallbackTask loader)
    {
        if (loader != null)
        {
            loader.clearListener();
            AppUtils.cancelTask(loader);
        }
    }

    /**
     * Dismissing the list dialog means it must not be reopened after a reload.
     */
    private void onListDialogDismissed(DialogInterface dialog)
    {
        m_bCheckAccountAndSend = false;
    }

    /**
     * Takes the presenter's pending messages and shows the unsnooze undo bar, which also starts
     * the service call, 500 ms later.
     */
    private void scheduleUnsnooze()
    {
        final ArrayList<Message> snoozedMessages = m_MessageListPresenter.getMessages();
        final long undoToken = System.currentTimeMillis();
        m_RecyclerView.postDelayed(() -> applyUnsnoozeWithUndo(snoozedMessages, undoToken), 500L);
    }

    /**
     * Dismiss and nullify a dialog fragment of activity
     */
    private void dismissDialogFragment()
    {
        // dismissAllowingStateLoss also works after the activity state was saved; the field is
        // then nulled so the next dialog starts clean.
        if (dialogFragment != null)
        {
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    /**
     * The dialog cannot be cancelled by Back or an outside tap; it is returned so callers can
     * chain a dismiss listener onto it.
     */
    private AlertDialog showAccountInfoDialog(String message, String title)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.telmex.R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(com.telmex.R.string.ok), (dialog, which) -> dialog.dismiss());
        return builder.show();
    }

    /**
     * Asks before emptying a folder; a confirm comes back to onConfirm as type 1 with the folder
     * name.
     */
    private void showEmptyFolderDialog(String title, String folderName)
    {
        dismissDialogFragment();
        dialogFragment = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("info", getString(com.telmex.R.string.alert_empty_trash_folder_msg));
        args.putString("folderName", folderName);
        args.putInt("type", 1);
        dialogFragment.setArguments(args);

        if (!isFinishing())
            dialogFragment.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
    }

    /**
     * The undo bar and the snooze intent use the same token and the chosen snooze time in
     * milliseconds.
     */
    private void showSnoozeUndoBar(ArrayList<Message> snoozedMessages, long undoToken, long snoozeTime)
    {
        undoBarManager.show(snoozedMessages.size() + " " + getString(com.telmex.R.string.snoozed_txt), undoToken,
                new MessageActionClickListener(undoToken, m_MessageListPresenter, getCurrentFolderName(), snoozedMessages, undoBarManager));
        AppUtils.startServiceSafely(CancelableOperationsService.buildSnoozeIntent(undoToken, snoozeTime, snoozedMessages));
    }

    /**
     * Starts load old messages with defer.
     */
    private void startDeferredLoadTimer()
    {
        Logger.logVerbose("LoadOldMessages", "m_bIsStartTimerDeferredLoadOldMessages -> " + m_bIsStartTimerDeferredLoadOldMessages);
        if (m_bIsStartTimerDeferredLoadOldMessages)
        {
            cancelDeferredLoad();
            m_LoadOldMessagesHandlerTimer = new Timer();
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // This runs on the Timer's own background thread, so the load, which reads
                    // the adapter and shows the progress row, is handed to the main thread.
                    runOnUiThread(() -> loadOlderMessages());
                }
            };

            m_LoadOldMessagesHandlerTimer.schedule(timerTask, 250L);
        }
    }

    /**
     * Initializes data of single account as inbox and inbox folders
     */
    private void initSingleAccount()
    {
        AccountRepository accountRepository = new AccountRepository();
        Member account = accountRepository.getActive();

        // The listener is cleared before cancelling so the old task cannot report into the new
        // state.
        if (m_LoadMemberTask != null)
        {
            m_LoadMemberTask.clearListener();
            m_LoadMemberTask.cancel(true);
            m_LoadMemberTask = null;
        }

        if (m_MessageListAdapter != null)
        {
            m_MessageListAdapter.setMessages(new ArrayList<>());
            m_MessageListAdapter.notifyDataSetChanged();
        }

        long selectedMemberId = account.getMemberId();
        FolderManager foldersManager = new FolderManager(this);

        accountRepository.setActiveUserById(selectedMemberId);
        MessageRecord inboxFolder = foldersManager.getInboxFolder(this, selectedMemberId);
        if (inboxFolder != null)
        {
            updateNavigationDrawer(inboxFolder.getItemId(), account);
            m_MessageListPresenter.setFolderId(inboxFolder.getItemId());
            setCurrentFolder(inboxFolder.getFolderName());
            m_MessageListAdapter.setSearchTerms(m_MessageListPresenter.getSelectedFolders());
            m_MessageListAdapter.setFolderName(getCurrentFolderName());
            Logger.logVerbose("update_title", "update title -> 7");
            updateTitle(account);
            m_SwipeRefreshLayout.setRefreshing(true);
            SyncAccountUtils.requestSync(this, account, inboxFolder.getItemId());
        } else
        {
            (m_LoadMemberTask = new LoadMemberTask(account)).setListener(this);
            AsyncTask task = m_LoadMemberTask;
            Void[] params = new Void[0];
            if (!(task instanceof AsyncTask))
            {
                task.execute(params);
            } else
            {
                AsyncTaskInstrumentation.execute(task, params);
            }
        }
        // startInitialSync also reloads the first page of the list.
        startInitialSync(account);
        // A notification's action is taken here as onCreate does for several accounts; without a
        // local inbox, onFoldersLoaded takes it once the account has loaded.
        if (inboxFolder != null && getIntent() != null && getIntent().hasExtra("EXTRA_KEY_MESSAGE_ID"))
            handleGcmIntent(getIntent());
    }

    /**
     * Clears the deferred-load flag and cancels and drops any scheduled timer.
     */
    private void cancelDeferredLoad()
    {
        m_bIsStartTimerDeferredLoadOldMessages = false;
        if (m_LoadOldMessagesHandlerTimer != null)
        {
            m_LoadOldMessagesHandlerTimer.cancel();
            m_LoadOldMessagesHandlerTimer = null;
        }
    }

    /**
     * The undo bar and the service intent share the same token so the undo refers to this
     * unsnooze.
     */
    private void applyUnsnoozeWithUndo(ArrayList<Message> snoozedMessages, long undoToken)
    {
        undoBarManager.show(snoozedMessages.size() + " " + getString(com.telmex.R.string.unsnooze), undoToken,
                new MessageActionClickListener(undoToken, m_MessageListPresenter, getCurrentFolderName(), snoozedMessages, undoBarManager));
        AppUtils.startServiceSafely(CancelableOperationsService.buildHandleMessagesIntent(undoToken, snoozedMessages));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; that case
     * is ignored, which lets onStop unregister the per-folder receiver whether or not it was
     * registered.
     */
    private void unregisterSafely(BroadcastReceiver receiver)
    {
        if (receiver != null)
        {
            try
            {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e)
            {
                // receiver was not registered
            }
        }
    }

    /**
     * In Sent Items and Drafts the menu is about the recipient, so the first To address is used;
     * when it is empty, the first CC address is taken. For To "" and CC "a@x, b@y" the result is
     * "a@x". A CC with no comma after its first character is used whole.
     */
    private String getSenderAddress(Message oMessage)
    {
        String em;
        if (!getCurrentFolderName().equalsIgnoreCase("Sent Items") && !getCurrentFolderName().equalsIgnoreCase("Drafts"))
        {
            em = oMessage.getFromEmail();
        } else
        {
            String firstRecipient = (!oMessage.getToEmail().isEmpty() ? oMessage.getToEmail().split(",")[0] : "").trim();
            em = firstRecipient.isEmpty() && oMessage.getCC() != null && !oMessage.getCC().isEmpty()
                    ? oMessage.getCC().indexOf(",") > 0 ? oMessage.getCC().split(",")[0] : oMessage.getCC()
                    : firstRecipient;
        }
        return em;
    }

    /**
     * Only the positive button finishes the activity.
     */
    private void onExitDialogResult(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
            finish();
    }

    private View.OnClickListener createSendUndoListener(int sendAction, String messagesId)
    {
        // A sendAction of 1 gives a ApplyLabelClickListener and 2 gives a RemoveLabelClickListener. Anything
        // else, including the -1 default, gives a SaveDraftClickListener.
        if (sendAction != 1)
        {
            if (sendAction != 2)
                return new SaveDraftClickListener(this);
            return new RemoveLabelClickListener(m_MessageListPresenter, messagesId);
        }
        return new ApplyLabelClickListener(m_MessageListPresenter, messagesId);
    }

    /**
     * Shows once the popups about accounts which can't receive or send messages.
     */
    private void showAccountRestrictionPopups()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("regularSyncPopup", Context.MODE_PRIVATE);
        Member currentMember = getCurrentAccount();
        if (sharedPreferences.getBoolean("isFirstRegularSync", true) && currentMember != null)
        {
            AccountRepository accountRepository = new AccountRepository();
            ArrayList<Member> accounts = new ArrayList<>();
            if (currentMember.hasNoMemberId())
            {
                accounts.addAll(accountRepository.getAll());
            } else
            {
                accounts.add(currentMember);
            }
            for (Member account : accounts)
            {
                Logger.logVerbose("setUserQuotaAndSendAllowed", "nMemberId " + account.getAccountEmail());
                Logger.logVerbose("setUserQuotaAndSendAllowed", "getIsOverQuota " + (AppUtils.getQuotaPercent(account) >= 100));
                if (account != null)
                {
                    boolean receivingBlocked = account.isDisableReceiving();
                    boolean sendingBlocked = account.isDisableSending();
                    boolean overQuota = AppUtils.getQuotaPercent(account) >= 100;
                    String receivingDisabledText = getString(com.telmex.R.string.popup_account_disabled_for_message_receiving,
                            account.getAccountEmail());
                    String sendingDisabledText = getString(com.telmex.R.string.popup_account_disabled_for_message_sending,
                            account.getAccountEmail());
                    // The non-short-circuit & binds tighter than |, so this reads (receiving
                    // blocked, sending allowed, not over quota) or (all three true). Receiving
                    // blocked with sending allowed and quota below 100 shows the receiving
                    // warning; receiving and sending blocked with quota below 100 matches neither
                    // case and shows nothing.
                    if (!sendingBlocked & receivingBlocked & !overQuota | receivingBlocked & sendingBlocked & overQuota)
                    {
                        if (!isFinishing())
                            showAccountInfoDialog(receivingDisabledText, getString(com.telmex.R.string.warning));
                        continue;
                    }
                    // With nothing blocked but quota at 100 or more, two dialogs show in turn:
                    // dismissing the first opens the sending-disabled warning.
                    if (!receivingBlocked & !sendingBlocked & overQuota)
                    {
                        Logger.logVerbose("setUserQuotaAndSendAllowed", "SHOW!!!!!!!!!!!!");
                        if (!isFinishing())
                        {
                            showAccountInfoDialog(receivingDisabledText, getString(com.telmex.R.string.popup_account_disabled_for_message_sending_title))
                                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                                    {
                                        @Override
                                        public void onDismiss(DialogInterface dialog)
                                        {
                                            showAccountInfoDialog(sendingDisabledText, getString(com.telmex.R.string.warning));
                                        }
                                    });
                        }
                    }
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstRegularSync", false);
            editor.apply();
        }
    }

    /**
     * Stops any running load and loads the first page again.
     */
    private void resetMessageList()
    {
        m_MessageListPresenter.cancelLoad();
        m_MessageListPresenter.loadPage(0);
    }

    /**
     * The extras are removed before acting so a recreation does not repeat the action.
     * EXTRA_KEY_TYPE must be present, since a switch on a null String throws NullPointerException;
     * unknown types only clear the notifications.
     */
    private void handleGcmIntent(Intent data)
    {
        String messageId = data.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        String action = data.getStringExtra("EXTRA_KEY_TYPE");
        data.removeExtra("EXTRA_KEY_MESSAGE_ID");
        data.removeExtra("EXTRA_KEY_TYPE");
        switch (action)
        {
            case "TYPE_REPLAY_MESSAGE":
                // Replies open the composer under request code 400 with the notification's message
                // id.
                openComposerForReply(messageId, "EXTRA_ACTION_TYPE_REPLY", com.telmex.R.string.reply, selectedMemberId);
                break;
            case "TYPE_REPLAY_ALL_MESSAGE":
                openComposerForReply(messageId, "EXTRA_ACTION_TYPE_REPLY_ALL", com.telmex.R.string.reply_all, selectedMemberId);
                break;
            case "TYPE_OPEN_MESSAGE":
            {
                // The stamp and the remembered id let the result handlers refresh and mark this
                // message read when the pager returns.
                m_TimeStampOpenMessages = AppUtils.getCurrentTimeMillis();
                m_strMessageId = messageId;
                Intent intentDetail = new Intent(this, HeaderMessageDetailPagerActivity.class);
                intentDetail.putExtra("EXTRA_KEY_MESSAGES_ID", messageId);
                intentDetail.putExtra("EXTRA_KEY_FROM_GCM", true);
                intentDetail.putExtra("EXTRA_KEY_MEMBER_ID", selectedMemberId);
                startActivityForResult(intentDetail, 300);
                break;
            }
            default:
                break;
        }
        GcmService.clearAllNotifications(this);
    }

    /**
     * position indexes arrFolders, the account's folder list without Outbox. With
     * confirm-before-moving on, a ConfirmDialog of type 3 carries the position and onConfirm calls
     * back with isConfirmed true. Targets Junk Mail and Deleted Items are handed to markAsSpam and
     * deleteMessages, which may ask their own question. A move into the current folder just leaves
     * selection mode.
     */
    @SuppressLint("StringFormatMatches")
    private void moveMessagesToSelectedFolder(ArrayList<Message> queuedMessages, ArrayList<TypedBundleItem> arrFolders,
                                              int position, QuickViewFilter current, boolean isConfirmed)
    {
        MessageManager oManager = new MessageManager(this);
        // The target folder id is read from the picked list item's extras, with "" when it is
        // missing.
        String strSelectedFolderId = arrFolders.get(position).getExtras().getString("EXTRA_KEY_FOLDER_ID", "");
        boolean configBeforeMove = M2WUserSettingsWrapper.getIsConfBeforeMoving(this);

        if (queuedMessages.size() == 0)
            return;

        // The messages are stored in the presenter before any dialog so onConfirm can read them
        // back.
        m_MessageListPresenter.setMessages(queuedMessages.toArray(new Message[queuedMessages.size()]));
        m_MessageListAdapter.clearSelection();
        if (configBeforeMove && !isConfirmed)
        {
            String title = getString(com.telmex.R.string.dialog_move_this_email);
            String info = queuedMessages.size() > 1
                    ? getString(com.telmex.R.string.dialog_move_this_email_pattern, Integer.valueOf(queuedMessages.size()))
                    : title;
            dismissDialogFragment();
            dialogFragment = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", getString(com.telmex.R.string.mail_settings_confirmation));
            args.putString("info", info);
            args.putInt("type", 3);
            args.putInt("position", position);
            dialogFragment.setArguments(args);

            if (!isFinishing())
                dialogFragment.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
            return;
        }

        FolderManager oFolderManager = new FolderManager(this);
        MessageRecord targetFolder = oFolderManager.getFolderById(strSelectedFolderId);
        if (targetFolder.getFolderName().equals("Junk Mail"))
        {
            markAsSpam(queuedMessages, false);
            return;
        }
        if (targetFolder.getFolderName().equals("Deleted Items"))
        {
            deleteMessages(queuedMessages, false);
            return;
        }
        setAppBarExpanded(true);
        setAppBarScrollFlags(true);
        if (getCurrentFolderName().equals(targetFolder.getFolderName()))
        {
            setSelectionMode(false, true);
            m_MessageListAdapter.resetSwipeState();
            return;
        }

        // The old folder is taken from the first message; the undo listener moves back into it.
        MessageRecord oOldFolder = oFolderManager.getFolderById(queuedMessages.get(0).getMsgFolderId());
        if (oOldFolder == null)
            return;

        setSelectionMode(false, false);
        m_SmartButtonContainer.setVisibility(View.VISIBLE);

        oManager.moveMessagesToFolder(this, true, targetFolder, queuedMessages.toArray(new Message[queuedMessages.size()]));

        m_MessageListPresenter.refreshFolderCounts();

        if (m_MessageListPresenter.isSearching())
        {
            m_MessageListPresenter.cancelLoad();
            m_MessageListPresenter.loadPage(0);
        }
        // Under FILTER_ALL, a list shorter than the minimum arms the deferred older-message load,
        // and an empty list also starts the spinner.
        if (m_MessageListAdapter.getItemCount() < MessageManager.MIN_MESSAGES_ON_SCREEN && current.getFilter() == MenuItem.MenuItemType.FILTER_ALL)
        {
            m_bIsStartTimerDeferredLoadOldMessages = true;
            if (m_MessageListAdapter.getItemCount() <= 0)
                m_SwipeRefreshLayout.setRefreshing(true);
        }

        // The service performs the cancelable move under the token, and the undo bar with that
        // token follows 500 ms later.
        long undoToken = System.currentTimeMillis();
        AppUtils.startServiceSafely(CancelableOperationsService.buildMoveIntentFromMessages(undoToken,
                targetFolder.getItemId(), oOldFolder.getItemId(), queuedMessages));
        handler.postDelayed(() -> showFolderMoveUndo(queuedMessages, targetFolder, undoToken, oOldFolder), 500L);
    }

    /**
     * Does nothing when the drawer fragment is not there.
     */
    private void updateNavigationDrawer(String folderId, Member account)
    {
        NavigationDrawerFragment drawer = getNavigationDrawer();
        if (drawer != null)
        {
            drawer.setAccount(account);
            drawer.updateAccountHeader(account);
            drawer.selectFolder(folderId);
            drawer.updateFolders(account);
        }
    }

    /**
     * Junk Mail uses the red bars; any other folder uses the light bars of the current theme.
     */
    private void applyFolderColors()
    {
        if (getCurrentFolderName().equals("Junk Mail"))
        {
            applyBarAndRefreshColors(com.telmex.R.color.custom_actionbar_red_bg_color, com.telmex.R.color.custom_statusbar_red_bg_color);
        } else
        {
            applyBarAndRefreshColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color,
                    !isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color : com.telmex.R.color.custom_actionbar_light_bg_color_dark);
        }
    }

    /**
     * Decides whether the flag picker must treat the selection as IMAP. In the united view one
     * IMAP account among the selected messages is enough, and a message whose account cannot be
     * found stops the action with the connection error. The messages become the presenter's
     * pending messages for onItemPicked.
     */
    private void starMessages(ArrayList<Message> messages)
    {
        if (messages.isEmpty())
            return;

        boolean isImap = false;
        AccountRepository accountRepository = new AccountRepository();
        Member currentMember = accountRepository.getActive();
        if (currentMember.hasNoMemberId())
        {
            for (Message message : messages)
            {
                Member account = accountRepository.getByMemberId(message.getMemberId());
                if (account == null)
                {
                    showConnectionError();
                    return;
                }
                if (account.isImapAccount())
                {
                    isImap = true;
                    break;
                }
            }
        } else
        {
            isImap = currentMember.isImapAccount();
        }
        m_MessageListPresenter.setMessages(messages.toArray(new Message[messages.size()]));
        showImapDialog(isImap);
    }

    /**
     * The same value sets both the enabled state and the spinner, so false also turns
     * pull-to-refresh off.
     */
    private void setRefreshingEnabled(boolean enabled)
    {
        if (m_SwipeRefreshLayout != null)
        {
            m_SwipeRefreshLayout.setEnabled(enabled);
            m_SwipeRefreshLayout.setRefreshing(enabled);
        }
    }

    private void initResyncButton()
    {
        Button resyncButton = findViewById(com.telmex.R.id.resync);
    }

    /**
     * The message is copied through serialize and deserialize before use. A true blockSender looks
     * up the sender's address; false looks up the To addresses, which onSenderMenuItemSelected
     * asks for in Sent Items. The lookup reports back to this activity.
     */
    private void blockSender(Message message, boolean blockSender)
    {
        if (message == null)
            return;

        Message messageCopy = new Message();
        messageCopy.deserialize(message.serialize());
        setAppBarExpanded(true);
        setAppBarScrollFlags(true);
        String[] senderEmails = {messageCopy.getFromEmail()};
        String[] emails = !blockSender ? messageCopy.getToEmailArray() : senderEmails;
        (m_RecipientsLookupTask = new RecipientsLookupTask(messageCopy.getMemberId(), emails)).setCallback(this);
        AsyncTask task = m_RecipientsLookupTask;
        Void[] params = new Void[0];
        if (!(task instanceof AsyncTask))
        {
            task.execute(params);
        } else
        {
            AsyncTaskInstrumentation.execute(task, params);
        }
    }

    /**
     * Creates the undo controller only when none exists; restoreState reuses a retained one
     * instead.
     */
    private void initUndoBarController()
    {
        if (undoBarManager == null)
            undoBarManager = new UndoBarController(m_UndoActionView, m_MainContentContainer, m_SmartButtonContainer, this);
    }

    /**
     * The presenter applies the change, and the navigation and read buttons stay disabled until
     * onReadUnreadFinished. Under the unread filter selection mode ends and the empty view is
     * updated; otherwise the selected rows get the new state 50 ms later.
     */
    private void markMessagesReadState(boolean isRead, List<Message> messages)
    {
        m_MessageListPresenter.markMessagesRead(isRead, messages);
        setReadUnreadEnabled(false);
        if (messages.isEmpty())
        {
            m_ActionBar.setNavDrawAndReadUnreadEnabled(true);
            return;
        }
        m_ActionBar.setReadMode(!m_ActionBar.getReadMode());
        if (m_MessageListPresenter.isUnreadFilter())
        {
            exitSelectionMode();
            updateEmptyViewVisibility(m_MessageListAdapter.getItemCount());
        } else
        {
            handler.postDelayed(() -> applyReadState(isRead), 50L);
        }
    }

    /**
     * When the folder has a last-received time and isFirstTimeInFolder reports true, the filter is
     * reset, the local first page is loaded and a sync runs only when online. Otherwise a sync is
     * requested through SyncAccountUtils, with a no-connection toast first when offline, and the
     * list reloads.
     */
    private void refreshFolderFromServer(FolderManager foldersManager)
    {
        MessageManager messageManager = new MessageManager(this);
        boolean isFolderSynced = !foldersManager.isFirstTimeInFolder(m_MessageListPresenter.getSelectedFolders().get(0));
        if (messageManager.getLastReceivedTime(m_MessageListPresenter.getSelectedFolders().get(0)) != -1L && !isFolderSynced)
        {
            m_MessageListPresenter.resetFilter();
            m_ActionBar.hideSubtitle();
            m_MessageListPresenter.loadPage(0);
            if (BasicsNetworkWrapper.isInternetConnected())
            {
                m_MessageListPresenter.syncFolder();
            } else
            {
                showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
            }
        } else
        {
            if (!BasicsNetworkWrapper.isInternetConnected())
            {
                showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
            }
            m_MessageListPresenter.resetFilter();
            m_ActionBar.hideSubtitle();
            SyncAccountUtils.requestSync(this, getCurrentAccount(), m_MessageListPresenter.getSelectedFolders().get(0));
            reloadMessages();
        }
    }

    /**
     * Builds the sender menu for a row. An empty sender address shows nothing. Moving is offered
     * except in Junk Mail, Deleted Items and Outbox. Phone numbers come from an exact contact
     * lookup, falling back to a prefix search.
     */
    private void showSenderMenu(int position)
    {
        m_OverflowLongPressItemPosition = position;
        Message message = m_MessageListAdapter.getItem(position);
        CharSequence fromDisplayText = message.getFromDisplayText(getApplicationContext());
        String senderAddress = getSenderAddress(message);
        if (!senderAddress.isEmpty())
        {
            Member account = new AccountRepository().getByMemberId(message.getMemberId());
            boolean isImap = account != null ? account.isImapAccount() : false;
            boolean canMove = !"Junk Mail".equalsIgnoreCase(getCurrentFolderName()) && !"Deleted Items".equalsIgnoreCase(getCurrentFolderName())
                    && !"Outbox".equalsIgnoreCase(getCurrentFolderName());
            ArrayList menuItems = getSenderMenuItems(getCurrentFolderName().equalsIgnoreCase("Junk Mail"), isImap, false, canMove);
            // The flags run parallel to the menu items by index, telling the adapter which entries
            // are enabled.
            ArrayList<Boolean> enabledFlags = new ArrayList<>(menuItems.size());
            ContactSearcher contactSearcher = new ContactSearcher(this);
            ArrayList<String> phoneNumbers = contactSearcher.getContactDetails(this, senderAddress);
            if (phoneNumbers == null || phoneNumbers.size() < 1)
                phoneNumbers = contactSearcher.findPhoneNumbersByPrefix(this, senderAddress);

            for (int i = 0; i < menuItems.size(); i++)
            {
                switch (((MenuItem) menuItems.get(i)).getType())
                {
                    case SENDER_MENU_CALL:
                        // Call is enabled only when the SIM is ready and at least one number was
                        // found; Block is off in Sent Items; every other item is on.
                        enabledFlags.add(i, AppUtils.isSimReady(getApplicationContext()) && phoneNumbers != null && phoneNumbers.size() > 0
                                ? Boolean.TRUE : Boolean.FALSE);
                        break;
                    case SENDER_MENU_BLOCK:
                        enabledFlags.add(i, Boolean.valueOf(!getCurrentFolderName().equalsIgnoreCase("Sent Items")));
                        break;
                    default:
                        enabledFlags.add(i, Boolean.TRUE);
                        break;
                }
            }
            SenderMenuTitleView titleView = new SenderMenuTitleView(this, fromDisplayText, senderAddress, message.getAvatarUri(), message.getAvatarColor(),
                    message.getAvatarLetters(getApplicationContext()), AppUtils.getDomainIconRes(this, message.getDisplayEmail()));
            // The lambda needs an effectively final copy of the numbers list.
            ArrayList<String> foundPhoneNumbers = phoneNumbers;
            showListDialog((parent, view, itemPosition, id) -> onSenderMenuItemSelected(menuItems, senderAddress, fromDisplayText,
                            foundPhoneNumbers, message, parent, view, itemPosition, id),
                    new SelectableArrayAdapter(this, com.telmex.R.layout.item_dialog_list, menuItems, enabledFlags), null, titleView);
        }
    }

    /**
     * For 3 moved messages the undo text is "3" followed by the folder-specific snackbar text; the
     * rows are redrawn first.
     */
    private void showFolderMoveUndo(ArrayList<Message> movedMessages, MessageRecord targetFolder, long undoToken, MessageRecord oldFolder)
    {
        m_MessageListAdapter.notifyDataSetChanged();
        undoBarManager.show(movedMessages.size() + MessageFolderUtils.getMoveSnackbarText(targetFolder), undoToken,
                new MoveMessagesClickListener(undoToken, m_MessageListPresenter, oldFolder, movedMessages, undoBarManager));
    }

    /**
     * With confirm-before-deleting on and no confirmation yet, a ConfirmDialog of type 4 is shown
     * and onConfirm calls again with isConfirmed true. On the confirmed path the rows go first and
     * the presenter deletes them; a search in which every row was checked is left, and
     * onDeleteFinished then updates the empty view.
     */
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void deleteMessages(ArrayList<Message> messages, boolean isConfirmed)
    {
        if (messages.isEmpty())
            return;

        if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !isConfirmed)
        {
            String title = getString(com.telmex.R.string.dialog_delete_this_email);
            String info = messages.size() > 1
                    ? getString(com.telmex.R.string.dialog_delete_this_email_pattern, Integer.valueOf(messages.size()))
                    : title;
            m_MessageListPresenter.setMessages(messages.toArray(new Message[messages.size()]));
            dismissDialogFragment();
            dialogFragment = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", getString(com.telmex.R.string.mail_settings_confirmation));
            args.putString("info", info);
            args.putInt("type", 4);
            dialogFragment.setArguments(args);

            if (!isFinishing())
                dialogFragment.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
            return;
        }
        m_MessageListAdapter.removeMessages(messages);
        m_MessageListAdapter.clearSelection();
        m_bIsAllDeleted = m_MessageListAdapter.refreshSelectionCount() == m_MessageListAdapter.getItemCount() && m_MessageListPresenter.isSearching();
        setAppBarExpanded(true);
        setAppBarScrollFlags(true);
        setSelectionMode(false, false);
        if (m_bIsAllDeleted)
        {
            m_MessageListPresenter.setSearchText(null);
            m_SwipeRefreshLayout.setEnabled(true);
            m_ActionBar.setSearchAllMode(false);
        }
        m_SmartButtonContainer.setVisibility(View.VISIBLE);
        m_MessageListPresenter.deleteMessages(messages);
    }

    /**
     * Only Deleted Items and Junk Mail get the empty-folder dialog; any other folder name is
     * ignored.
     */
    @SuppressLint("StringFormatInvalid")
    private void onEmptyFolder(DrawerEvent drawerEvent)
    {
        String folderName = drawerEvent.getData().getString("EXTRA_KEY_FOLDER_NAME", "");
        if (folderName.equals("Deleted Items"))
        {
            showEmptyFolderDialog(getString(com.telmex.R.string.alert_empty_trash_folder_title,
                    getString(com.telmex.R.string.folder_trash)), folderName);
        } else if (folderName.equals("Junk Mail"))
        {
            showEmptyFolderDialog(getString(com.telmex.R.string.alert_empty_spam_folder_title, getString(com.telmex.R.string.folder_spam)),
                    folderName);
        }
    }

    private void toggleDrawer(View view)
    {
        if (isDrawerOpen())
        {
            closeDrawer();
        } else
        {
            openDrawer();
        }
    }

    /**
     * Moves the selected messages to Inbox without a confirmation. After the local move the counts
     * refresh, a search or non-ALL filter reloads, a short list under FILTER_ALL arms the deferred
     * load, and 500 ms later the undo bar appears and the service starts the cancelable operation.
     */
    private void moveToInbox(ArrayList<Message> selectedMessages)
    {
        QuickViewFilter current = m_MessageListPresenter.getFilter();
        if (selectedMessages.isEmpty())
            return;

        m_MessageListAdapter.clearSelection();
        setAppBarExpanded(true);
        setAppBarScrollFlags(true);
        setSelectionMode(false, false);
        m_SmartButtonContainer.setVisibility(View.VISIBLE);
        new MessageManager(this).moveMessagesToFolderByName(this, "Inbox", selectedMessages.toArray(new Message[selectedMessages.size()]));
        m_MessageListPresenter.refreshFolderCounts();
        if (m_MessageListPresenter.isSearching())
        {
            m_MessageListPresenter.cancelLoad();
            m_MessageListPresenter.loadPage(0);
        } else if (current != null && current.getFilter() != MenuItem.MenuItemType.FILTER_ALL)
        {
            m_MessageListPresenter.refreshFilter();
        }
        if (m_MessageListAdapter.getItemCount() < MessageManager.MIN_MESSAGES_ON_SCREEN && current != null && current.getFilter() == MenuItem.MenuItemType.FILTER_ALL)
        {
            m_bIsStartTimerDeferredLoadOldMessages = true;
            if (m_MessageListAdapter.getItemCount() <= 0)
            {
                Logger.logVerbose("show_progress", "m_SwipeRefreshLayout.setRefreshing(true) -> 12");
                m_SwipeRefreshLayout.setRefreshing(true);
            }
        }
        long undoToken = System.currentTimeMillis();
        m_RecyclerView.postDelayed(() -> showMoveToInboxUndo(selectedMessages, undoToken), 500L);
    }

    /**
     * Only opens in selection mode. The item list depends on the folder; Mark as spam is dropped
     * in Sent Items and Drafts, and Share is dropped unless exactly one message is checked.
     */
    private void showOverflowMenu()
    {
        if (isUndoVisible())
        {
            m_MessageListPresenter.cancelLongOperation();
            hideUndoView();
        }
        if (m_ActionBar.isSelectionMode())
        {
            ArrayList menuItems;
            if (getCurrentFolderName().equalsIgnoreCase("Junk Mail"))
            {
                menuItems = getSpamOverflowItems();
            } else if (getCurrentFolderName().equalsIgnoreCase("Outbox"))
            {
                menuItems = getOutboxOverflowItems();
            } else if (getCurrentFolderName().equalsIgnoreCase("Snooze"))
            {
                menuItems = getSnoozeOverflowItems();
            } else
            {
                menuItems = getOverflowItems(m_ActionBar.getSearchAllMode());
            }
            if (getCurrentFolderName().equalsIgnoreCase("Sent Items") || getCurrentFolderName().equalsIgnoreCase("Drafts"))
            {
                for (int i = 0; i < menuItems.size(); i++)
                {
                    // Only the first item of that type is removed.
                    if (((MenuItem) menuItems.get(i)).getType() == MenuItem.MenuItemType.MARK_AS_SPAM)
                    {
                        menuItems.remove(i);
                        break;
                    }
                }
            }
            // sharing is possible only for one message
            if (m_MessageListAdapter.getSelectedIds().size() != 1)
            {
                for (int i = 0; i < menuItems.size(); i++)
                {
                    if (((MenuItem) menuItems.get(i)).getType() == MenuItem.MenuItemType.SHARE)
                    {
                        menuItems.remove(i);
                        break;
                    }
                }
            }
            int padding = getResources().getDimensionPixelOffset(com.telmex.R.dimen.action_menu_common_padding);
            // The popup sits at the action bar's top right: with width 1080, height 168 and
            // padding 16, x is 1064 and y is -152.
            int x = m_ActionBar.getWidth() - padding;
            int y = -m_ActionBar.getHeight() + padding;
            showPopupMenu(m_ActionBar, x, y, menuItems, (parent, view, position, id) -> onOverflowMenuItemSelected(parent, view, position, id));
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     */
    private void onPhoneNumberSelected(ArrayList phoneNumbers, AdapterView parent, View view, int position, long id)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + (String) phoneNumbers.get(position)));
        startActivity(intent);
    }

    /**
     * The menu is built for the first selected folder and placed at the middle of the drawer
     * button plus its left padding, anchored to the root content view.
     */
    private void showFilterMenu()
    {
        String folderId = m_MessageListPresenter.getSelectedFolders().get(0);
        ArrayList menuItems = getFilterMenuItems(new FolderManager(this).getFolderById(folderId));
        View drawerButton = m_ActionBar.findViewById(com.telmex.R.id.ImageButtonNavigationDrawerButtonCustomActionBar);
        int padding = getResources().getDimensionPixelOffset(com.telmex.R.dimen.action_menu_common_padding);
        // For a button 96 wide with left padding 12, x is 12 + 48 = 60.
        int x = drawerButton.getPaddingLeft() + drawerButton.getWidth() / 2;
        showPopupMenu((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), x, padding, menuItems,
                (parent, view, position, id) -> onFilterMenuItemSelected(parent, view, position, id));
    }

    private void applyReadState(boolean isRead)
    {
        markSelectedRead(isRead);
    }

    /**
     * Several numbers open a second list to pick from, and a single number dials directly. Block
     * acts on the sender outside Sent Items and on the recipients in it. Send email opens the
     * composer under request code 400, Add contact opens the contacts insert screen under 1200,
     * and Find all scrolls to the top and searches by the address.
     */
    private void onSenderMenuItemSelected(ArrayList menuItems, String senderAddress, CharSequence displayName, ArrayList phoneNumbers,
                                          Message message, AdapterView parent, View view, int position, long id)
    {
        // items are identified by their menu type
        MenuItem.MenuItemType type = ((MenuItem) menuItems.get(position)).getType();
        switch (type)
        {
            case SENDER_MENU_CALL:
                if (phoneNumbers != null && AppUtils.isSimReady(this))
                {
                    if (phoneNumbers.size() > 1)
                    {
                        showListDialog((numbersList, numberView, numberPosition, numberId) -> onPhoneNumberSelected(phoneNumbers, numbersList, numberView, numberPosition, numberId),
                                null, phoneNumbers, null);
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + (String) phoneNumbers.get(0)));
                    startActivity(intent);
                }
                break;
            case SENDER_MENU_BLOCK:
                blockSender(message, !getCurrentFolderName().equals("Sent Items"));
                break;
            case SENDER_MENU_SEND_EMAIL:
            {
                Intent intent = new Intent(this, ComposerActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{senderAddress});
                intent.putExtra("EXTRA_REQUEST_CODE", 400);
                intent.putExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE", true);
                startActivityForResult(intent, 400);
                break;
            }
            case SENDER_MENU_COPY_EMAIL_ADDRESS:
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("simple text", senderAddress));
                showToast(getString(com.telmex.R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT);
                break;
            case SENDER_MENU_ADD_CONTACT:
            {
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // The name extra is added only when a display name exists.
                if (!displayName.toString().isEmpty())
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName.toString());
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, senderAddress);
                startActivityForResult(intent, 1200);
                break;
            }
            case SENDER_MENU_FIND_ALL_EMAIL:
                setAppBarExpanded(true);
                setAppBarScrollFlags(true);
                m_RecyclerView.scrollToPosition(0);
                m_MessageListPresenter.searchByEmail(senderAddress);
                break;
            default:
                break;
        }
    }

    /**
     * Shares only the first selected message, and only once its content is downloaded; otherwise a
     * toast asks to read it first. The task is kept so onStop can cancel it.
     */
    private void shareMessage()
    {
        if (!m_MessageListAdapter.getSelectedMessages().isEmpty())
        {
            Message message = m_MessageListAdapter.getSelectedMessages().get(0);
            if (message.isContentDownloaded())
            {
                DownloadMessageContentTask task = new DownloadMessageContentTask(message.getMessageId(), this);
                m_DownloadMessageContentTask = task;
                Void[] params = new Void[0];
                if (!(task instanceof AsyncTask))
                {
                    task.execute(params);
                } else
                {
                    AsyncTaskInstrumentation.execute(task, params);
                }
            } else
            {
                showToast(getString(com.telmex.R.string.toast_read_msg_first), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Brings back an undo bar held by a retained controller; restoreState posts it so it runs
     * after the container is laid out.
     */
    private void showPendingUndo()
    {
        m_MainContentContainer.getWidth();
        if (undoBarManager != null)
            undoBarManager.restore();
    }

    /**
     * With confirm-before-spam on and no confirmation yet, a ConfirmDialog of type 2 is shown and
     * onConfirm calls again with isConfirmed true. Marking messages in Junk Mail itself only
     * leaves selection mode.
     */
    @SuppressLint("StringFormatMatches")
    private void markAsSpam(ArrayList<Message> messages, boolean isConfirmed)
    {
        if (messages.isEmpty())
            return;

        if (M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this) && !isConfirmed)
        {
            String title = getString(com.telmex.R.string.dialog_mark_as_spam);
            String info = messages.size() > 1
                    ? getString(com.telmex.R.string.dialog_mark_as_spam_pattern, Integer.valueOf(messages.size())) : title;
            m_MessageListPresenter.setMessages(messages.toArray(new Message[messages.size()]));
            dismissDialogFragment();
            dialogFragment = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", getString(com.telmex.R.string.mail_settings_confirmation));
            args.putString("info", info);
            args.putInt("type", 2);
            dialogFragment.setArguments(args);

            if (!isFinishing())
                dialogFragment.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
            return;
        }
        setAppBarExpanded(true);
        setAppBarScrollFlags(true);
        if (getCurrentFolderName() != null && getCurrentFolderName().equals("Junk Mail"))
        {
            setSelectionMode(false, true);
            m_MessageListAdapter.resetSwipeState();
            return;
        }
        m_MessageListPresenter.moveToSpam(messages);
    }

    /**
     * The undo bar and the move-to-Inbox intent share the same token.
     */
    private void showMoveToInboxUndo(ArrayList<Message> movedMessages, long undoToken)
    {
        undoBarManager.show(movedMessages.size() + " " + getString(com.telmex.R.string.snackbar_moved_to_inbox), undoToken,
                new MessageActionClickListener(undoToken, m_MessageListPresenter, getCurrentFolderName(), movedMessages, undoBarManager));
        AppUtils.startServiceSafely(CancelableOperationsService.buildMoveToInboxIntent(undoToken, movedMessages));
    }

    /**
     * Clears the flag first so the next Up or Back press acts normally, leaves search, and reopens
     * the pager on the stored ids and position under request code 300.
     */
    private void returnToMessageDetail()
    {
        m_bFromMessageDetail = false;
        exitSearchAllMode();
        Intent intent = new Intent();
        m_TimeStampOpenMessages = AppUtils.getCurrentTimeMillis();
        intent.putExtra("EXTRA_KEY_MESSAGES_ID", m_MessageIds);
        intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", selectedPosition);
        intent.setClass(this, HeaderMessageDetailPagerActivity.class);
        startActivityForResult(intent, 300);
    }

    /**
     * The id is remembered so handleComposerResult can mark the message read even when the
     * composer returns no id.
     */
    private void openComposerForReply(String messageId, String action, int labelStringId, long memberId)
    {
        m_strMessageId = messageId;
        Intent intent = new Intent(this, ComposerActivity.class);
        intent.setAction(action);
        intent.putExtra("EXTRA_KEY_TITLE", getString(labelStringId));
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
        intent.putExtra("EXTRA_KEY_FROM_GCM", true);
        intent.putExtra("EXTRA_KEY_MEMBER_ID", memberId);
        startActivityForResult(intent, 400);
    }

    /**
     * Overflow entries are turned into action-bar events so the popup and the bar buttons share
     * one handler; the popup is dismissed whatever was picked.
     */
    private void onOverflowMenuItemSelected(AdapterView parent, View view, int position, long id)
    {
        MenuItem.MenuItemType type = ((MenuItem) parent.getAdapter().getItem(position)).getType();
        switch (type)
        {
            case MARK_AS_SPAM:
                onActionBarEvent(CustomActionBar.ActionBarEvent.TO_SPAM);
                break;
            case NOT_SPAM:
                onActionBarEvent(CustomActionBar.ActionBarEvent.NOT_SPAM);
                break;
            case SELECT_ALL:
                onActionBarEvent(CustomActionBar.ActionBarEvent.SELECT_ALL);
                break;
            case SHARE:
                onActionBarEvent(CustomActionBar.ActionBarEvent.SHARE_MSG);
                break;
            case SNOOZE_MSG:
                onActionBarEvent(CustomActionBar.ActionBarEvent.SNOOZE_MSG);
                break;
            case UN_SNOOZE_MSG:
                onActionBarEvent(CustomActionBar.ActionBarEvent.UN_SNOOZE_MSG);
                break;
            default:
                break;
        }
        dismissPopupMenu();
    }

    /**
     * Handles the composer's return (request code 400). It refreshes when messages changed while
     * the composer was open, shows the sending undo bar for a cancelable send, adds new recipients
     * to the contacts, and marks the answered message read. In Drafts it removes a deleted draft's
     * row and lowers the folder counts.
     */
    private void handleComposerResult(Intent data)
    {
        // The row listener was detached by the tap that opened the composer.
        m_MessageListAdapter.setClickListener(itemClickListener);
        if (m_TimeStampOpenMessages != null)
        {
            ArrayList<Message> updatedMessages = new MessageManager(this).getMessagesUpdatedAfter(m_TimeStampOpenMessages);
            if (updatedMessages != null && updatedMessages.size() > 0)
                m_MessageListPresenter.refresh();
            m_TimeStampOpenMessages = null;
        }
        if (data != null)
        {
            Bundle extras = data.getExtras();
            if (extras != null && data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID"))
            {
                // A deleted new draft lowers the single account's Drafts total and new counts by
                // one each.
                if (data != null && getCurrentFolderName() != null && data.hasExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL"))
                {
                    FolderManager folderManager = new FolderManager(this);
                    Member currentMember = new AccountRepository().getActive();
                    if (!currentMember.hasNoMemberId())
                    {
                        MessageRecord draftsFolder = folderManager.getDraftsFolder(this, currentMember.getMemberId());
                        if (draftsFolder != null)
                        {
                            draftsFolder.setMessageCount(draftsFolder.getMessageCount() - 1L);
                            draftsFolder.setNewMessageCount(draftsFolder.getNewMessageCount() - 1L);
                            new FolderDBWrapper().update(draftsFolder);
                        }
                    }
                }
                long operationId = extras.getLong("EXTRA_KEY_CANCELABLE_OPERATION_ID", -1L);
                // The sending undo bar appears one second later and is skipped in the Outbox.
                if (operationId != -1L && !m_MessageListPresenter.isOutbox())
                    handler.postDelayed(() -> showSendingUndoSafely(operationId), 1000L);
            }
            if (extras != null && data.hasExtra("EXTRA_KEY_NEW_RECIPIENTS_EMAILS"))
            {
                ArrayList<String> newRecipients = data.getExtras().getStringArrayList("EXTRA_KEY_NEW_RECIPIENTS_EMAILS");
                if (newRecipients != null)
                {
                    String emailFrom = data.getStringExtra("EXTRA_KEY_EMAIL_FROM");
                    if (emailFrom != null)
                        addNewRecipientsToContacts(newRecipients, emailFrom);
                }
            }
            // The message id comes from the result or, failing that, from the remembered
            // notification id, which is then cleared. A row in the list is marked read; otherwise
            // the first page is loaded and the row looked up again.
            if (data.hasExtra("EXTRA_KEY_MESSAGE_ID") || !m_strMessageId.isEmpty())
            {
                String messageId;
                if (data.hasExtra("EXTRA_KEY_MESSAGE_ID"))
                {
                    messageId = data.getStringExtra("EXTRA_KEY_MESSAGE_ID");
                } else
                {
                    messageId = m_strMessageId;
                    m_strMessageId = "";
                }
                Message message = new MessageDBWrapper().getByID(messageId);
                int index = m_MessageListAdapter.indexOfMessage(message);
                if (index >= 0)
                {
                    m_MessageListAdapter.markReadAt(index, true);
                } else
                {
                    m_MessageListPresenter.loadPage(0);
                    index = m_MessageListAdapter.indexOfMessage(message);
                }
                m_MessageListAdapter.setSelectedPosition(index);
            }
        }
        m_MessageListAdapter.setClickListener(itemClickListener);
        // The compose button's listener was removed in onClick to stop double taps.
        m_Compose.setOnClickListener(this);
        FolderManager folderManager = new FolderManager(this);
        // Only a deleted draft while Drafts is shown with a row selected reaches this block.
        if (data != null && getCurrentFolderName() != null && data.hasExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL") && getCurrentFolderName().equals("Drafts")
                && m_MessageListAdapter.getSelectedPosition() != -1)
        {
            if (m_MessageListAdapter.getItem(m_MessageListAdapter.getSelectedPosition()) != null)
            {
                MessageRecord draftsFolder = folderManager.getDraftsFolder(this,
                        m_MessageListAdapter.getMemberIdAt(m_MessageListAdapter.getSelectedPosition()));
                m_MessageListAdapter.removeItemWithOffset(m_MessageListAdapter.getSelectedPosition(), 0);
                m_MessageListAdapter.setSelectedPosition(-1);
                m_ActionBar.setCounter(m_MessageListAdapter.refreshSelectionCount());
                int checkedCount = m_MessageListAdapter.getSelectedIds().size();
                if (checkedCount > 0)
                {
                    m_ActionBar.setCounter(checkedCount);
                } else
                {
                    m_SwipeRefreshLayout.setEnabled(true);
                    setSelectionMode(false, true);
                    m_SmartButtonContainer.setVisibility(View.VISIBLE);
                }
                if (draftsFolder != null)
                    draftsFolder.setMessageCount(draftsFolder.getMessageCount() - 1L);
                new FolderDBWrapper().update(draftsFolder);
                reloadMessages();
                onRefresh();
                // With a cancelable send, the next onResume skips its sync and the method returns
                // before the final empty-view check.
                if (data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID"))
                {
                    m_MessageListAdapter.updateEmptyView();
                    m_SkipResumeRefresh = true;
                    return;
                }
            }
        }
        m_MessageListAdapter.updateEmptyView();
        if (m_MessageListAdapter.getItemCount() == 0)
            reloadMessages();
    }

    /**
     * Handles the detail pager's return (request code 300) by result code. 400 may set the
     * return-to-detail flag or start a search by address; 200 removes a moved or deleted message
     * and may show its undo bar; 500 shows the sending undo bar; 153 and 600 bring the read button
     * in line with the selection.
     */
    private void handleActivityResultMessage(Intent data, int nResultCode)
    {
        // The checked count is read before any deselect below, and a zero count brings back the
        // compose button.
        int checkedCount = m_MessageListAdapter.getSelectedIds().size();
        if (checkedCount == 0)
            m_SmartButtonContainer.setVisibility(View.VISIBLE);

        m_MessageListAdapter.setClickListener(itemClickListener);
        Logger.logVerbose("resultFromMessagePreview", "resultFromMessagePreview " + nResultCode);
        List<String> changedMessageIds = new ArrayList<>();
        if (data != null && data.hasExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"))
            changedMessageIds.add(data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"));

        // An empty list is reloaded from the first page.
        if (m_MessageListAdapter.getItemCount() == 0)
            resetMessageList();

        if (m_TimeStampOpenMessages != null)
        {
            ArrayList<Message> updatedMessages = new MessageManager(this).getMessagesUpdatedAfter(m_TimeStampOpenMessages);
            if (updatedMessages != null && updatedMessages.size() > 0)
                m_MessageListPresenter.refresh();
            m_TimeStampOpenMessages = null;
        }
        if (nResultCode == 400)
        {
            if (data != null)
            {
                if (data.hasExtra("IS_FROM_MESSAGE_DETAILS_FLAG"))
                    m_bFromMessageDetail = data.getBooleanExtra("IS_FROM_MESSAGE_DETAILS_FLAG", false);

                if (data.hasExtra("EXTRA_KEY_SEARCH_ALL"))
                {
                    String searchText = data.getStringExtra("EXTRA_KEY_SEARCH_ALL");
                    m_MessageListAdapter.clearMessages();
                    m_MessageListPresenter.searchByEmail(searchText);
                    return;
                }
            }
        } else if (nResultCode == 200)
        {
            if (data != null)
            {
                // A Message with only the id is enough for the presenter to drop the moved row.
                Message movedMessage = new Message();
                movedMessage.setMessageId(data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"));
                ArrayList<Message> movedMessages = new ArrayList<>();
                movedMessages.add(movedMessage);
                m_MessageListPresenter.removeMessages(movedMessages);
                if (data.hasExtra("EXTRA_KEY_MESSAGES_FULL_DELETED"))
                    changedMessageIds.addAll(data.getStringArrayListExtra("EXTRA_KEY_MESSAGES_FULL_DELETED"));

                // With a long operation id the next onResume skips its sync, since the undo bar
                // will show.
                if (data.hasExtra("KEY_LONG_OPERATION_ID"))
                {
                    m_SkipResumeRefresh = true;
                    String originalFolderId = data.getStringExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID");
                    String messageId = data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO");
                    Message message = new MessageManager(this).getMessageById(messageId);
                    FolderManager folderManager = new FolderManager(this);
                    if (message != null)
                    {
                        message.setMessageId(messageId);
                        long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1L);
                        int actionType = data.getIntExtra("KEY_INT_TYPE_ACTION", -1);
                        if (operationId != -1L && !m_MessageListPresenter.isOutbox())
                        {
                            if (m_MessageListAdapter.isSelected(message.getMessageId()))
                            {
                                m_MessageListAdapter.deselectMessage(message.getMessageId());
                                if (checkedCount > 0)
                                {
                                    m_ActionBar.setCounter(checkedCount);
                                } else
                                {
                                    setSelectionMode(false, true);
                                    m_SmartButtonContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            // Under FILTER_ALL a short list arms and starts the deferred
                            // older-message load, with the spinner when the list is empty.
                            QuickViewFilter filter = m_MessageListPresenter.getFilter();
                            if (m_MessageListAdapter.getItemCount() < MessageManager.MIN_MESSAGES_ON_SCREEN && filter.getFilter() == MenuItem.MenuItemType.FILTER_ALL)
                            {
                                m_bIsStartTimerDeferredLoadOldMessages = true;
                                Logger.logVerbose("show_progress", "m_SwipeRefreshLayout.setRefreshing(true) -> 8");
                                if (m_MessageListAdapter.getItemCount() <= 0)
                                    m_SwipeRefreshLayout.setRefreshing(true);
                                startDeferredLoadTimer();
                                Logger.logVerbose("LoadOldMessages", "startTimerDeferredLoadOldMessages -> 1");
                            }
                            // actionType 2 means trash, 4 spam, 5 Inbox, and 3 a named folder
                            // whose display name is upper-cased; any other value gives "". For
                            // type 3 into a folder shown as "Work" the text is "1 " plus the
                            // moved-to text plus " WORK".
                            String undoText;
                            if (actionType != 2)
                            {
                                if (actionType != 3)
                                {
                                    undoText = actionType != 4
                                            ? actionType != 5 ? ""
                                            : getString(com.telmex.R.string.snackbar_1_moved_to_inbox)
                                            : getString(com.telmex.R.string.snackbar_1_moved_to_spam);
                                } else
                                {
                                    String folderTitle = FolderManager.getFolderDisplayName(folderManager.getFolderById(message.getMsgFolderId()), this)
                                            .toUpperCase();
                                    if (M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.TURKISH
                                            && "Drafts".equals(folderTitle))
                                    {
                                        undoText = "1 " + getString(com.telmex.R.string.snackbar_moved_to_draft);
                                    } else
                                    {
                                        String targetName = M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.KOREAN
                                                ? getString(com.telmex.R.string.folder_drafts_all_account) : folderTitle;
                                        undoText = "1 " + getString(com.telmex.R.string.snackbar_moved_to) + " " + targetName;
                                    }
                                }
                            } else
                            {
                                undoText = getString(com.telmex.R.string.snackbar_1_moved_to_trash);
                            }
                            ArrayList<Message> undoMessages = new ArrayList<>();
                            undoMessages.add(message);
                            // The values go to MainActionRunnable, posted one second later.
                            handler.postDelayed(new MainActionRunnable(this, undoText, actionType, operationId, folderManager, originalFolderId, undoMessages), 1000L);
                        }
                    }
                }
            }
        } else if (nResultCode == 500 && data != null && data.hasExtra("KEY_LONG_OPERATION_ID"))
        {
            String messagesId = data.getStringExtra("EXTRA_KEY_MESSAGES_ID");
            long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1L);
            int sendAction = data.getIntExtra("EXTRA_KEY_SEND_ACTION", -1);
            if (operationId != -1L)
                handler.postDelayed(() -> showSendingUndoBar(operationId, sendAction, messagesId), 1000L);
        }
        // Messages the pager moved or fully deleted are fetched again after 500 ms so the listed
        // rows catch up.
        if (!changedMessageIds.isEmpty())
            handler.postDelayed(() -> updateMovedMessages(changedMessageIds), 500L);

        if (nResultCode == 153)
        {
            if (!m_MessageListAdapter.getSelectedMessages().isEmpty())
                handler.postDelayed(() -> syncReadModeWithSelection(), 800L);

            if (m_MessageListPresenter.isUnreadFilter() && data != null && data.hasExtra("EXTRA_KEY_READ_ACTION"))
            {
                m_MessageListAdapter.deselectMessage(data.getStringExtra("EXTRA_KEY_READ_ACTION"));
                int checkedMessagesCount = m_MessageListAdapter.getSelectedMessages().size();
                m_ActionBar.setCounter(checkedMessagesCount);
                if (checkedMessagesCount == 0)
                    m_ActionBar.setSelectionMode(false);
            }
        }
        if (nResultCode == 600 && !m_MessageListAdapter.getSelectedMessages().isEmpty())
            handler.postDelayed(() -> syncReadModeAfterOpen(), 1500L);

        if (data != null)
        {
            Bundle extras = data.getExtras();
            if (extras != null && data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID"))
            {
                long operationId = extras.getLong("EXTRA_KEY_CANCELABLE_OPERATION_ID", -1L);
                if (operationId != -1L && !m_MessageListPresenter.isOutbox())
                    handler.postDelayed(() -> showSendingUndo(operationId), 1000L);
            }
        }
    }

    /**
     * Nothing happens when the chosen filter is already active, except FILTER_ANYTIME, which
     * always opens the date dialog. FILTER_ALL resets the filter and hides the subtitle;
     * FILTER_LAST_MONTH also shows the item label as subtitle.
     */
    private void onFilterMenuItemSelected(AdapterView parent, View view, int position, long id)
    {
        if (parent.getAdapter().getCount() == 0)
            return;

        MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
        selectedFilterItem = item;
        MenuItem.MenuItemType type = item.getType();
        selectedFilter = new QuickViewFilter();
        QuickViewFilter currentFilter = m_MessageListPresenter.getFilter();
        if (currentFilter.getFilter() != item.getType() || currentFilter.getFilter() == MenuItem.MenuItemType.FILTER_ANYTIME)
        {
            switch (type)
            {
                case FILTER_ALL:
                    selectedFilter.setFilter(item.getType());
                    selectedFilter.updateLabel(this);
                    m_MessageListPresenter.resetFilter();
                    m_ActionBar.hideSubtitle();
                    m_MessageListPresenter.refreshFilter();
                    break;
                case FILTER_TO_ME:
                case FILTER_MYSELF_INCLUDED:
                case FILTER_SNOOZE:
                case FILTER_UNREAD:
                case FILTER_STARRED:
                case FILTER_WITH_ATTACHMENTS:
                case FILTER_TODAY:
                case FILTER_YESTERDAY:
                case FILTER_LAST_WEEK:
                    selectedFilter.setFilter(item.getType());
                    selectedFilter.updateLabel(this);
                    m_MessageListPresenter.changeFilter(selectedFilter);
                    break;
                case FILTER_LAST_MONTH:
                    selectedFilter.setFilter(item.getType());
                    selectedFilter.updateLabel(this);
                    m_MessageListPresenter.changeFilter(selectedFilter);
                    m_ActionBar.showSubtitle();
                    m_ActionBar.setSubtitle(item.getLabel());
                    break;
                case FILTER_ANYTIME:
                    DateFilterDialogFragment.newInstance(true, 0L).show(getSupportFragmentManager(), "custom_dialog");
                    break;
                default:
                    break;
            }
        }
        dismissPopupMenu();
    }

    /**
     * Handles the search screen's return (request code 900): it refreshes when messages changed,
     * may set the return-to-detail flag, may start a search by address, and refreshes Drafts.
     */
    private void handleSearchResult(Intent data)
    {
        if (m_TimeStampOpenMessages != null)
        {
            ArrayList<Message> updatedMessages = new MessageManager(this).getMessagesUpdatedAfter(m_TimeStampOpenMessages);
            if (updatedMessages != null && updatedMessages.size() > 0)
                m_MessageListPresenter.refresh();
            m_TimeStampOpenMessages = null;
        }
        if (data != null)
        {
            if (data.hasExtra("IS_FROM_MESSAGE_DETAILS_FLAG"))
                m_bFromMessageDetail = data.getBooleanExtra("IS_FROM_MESSAGE_DETAILS_FLAG", false);

            if (data.hasExtra("EXTRA_KEY_SEARCH_ALL"))
            {
                String searchText = data.getStringExtra("EXTRA_KEY_SEARCH_ALL");
                m_MessageListAdapter.clearMessages();
                m_MessageListPresenter.searchByEmail(searchText);
            }
        }
        if ("Drafts".equals(m_MessageListPresenter.getCurrentFolder()))
            m_MessageListPresenter.refresh();
    }

    /**
     * Return view to previous state. Should call when pressed "back" or "go to
     * inbox".
     */
    private void exitSearchAllMode()
    {
        // Applying the current filter again makes the presenter reload the list outside search.
        m_strNoMoreMsgsToast = "";
        m_SwipeRefreshLayout.setEnabled(true);
        m_ActionBar.setSearchAllMode(false);
        setSelectionModeEnabled(false);
        QuickViewFilter filter = m_MessageListPresenter.getFilter();
        m_MessageListPresenter.changeFilter(filter);
    }

    private void hideKeyboard()
    {
        AppUtils.hideKeyboard(getCurrentFocus(), this);
    }

    /**
     * New recipients are saved to the device contacts only when WRITE_CONTACTS is granted;
     * otherwise they are silently skipped.
     */
    private void addNewRecipientsToContacts(ArrayList<String> emails, String emailFrom)
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            m_MessageListPresenter.syncDeviceContacts(emails, emailFrom);
    }

    /**
     * Same as showSendingUndo, but does nothing while no undo controller exists.
     */
    private void showSendingUndoSafely(long undoToken)
    {
        if (undoBarManager != null)
            undoBarManager.show(getString(com.telmex.R.string.dialog_sending), undoToken, new SaveDraftClickListener(this));
    }

    /**
     * Entering selection mode applies the gray bars. Leaving it schedules a folder sync one second
     * later when no undo bar is up, restores the folder colors (red for Junk Mail) and enables
     * Move again, since it may have been disabled for a mixed-account selection. With no current
     * folder name the colors are left as they are.
     */
    private void setSelectionModeEnabled(boolean enable)
    {
        if (enable)
        {
            m_ActionBar.setSelectionMode(true);
            m_MessageListAdapter.setSelectionMode(true);
            applyBarColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_gray_bg_color_dark : com.telmex.R.color.custom_actionbar_gray_bg_color,
                    isDarkTheme ? com.telmex.R.color.custom_statusbar_gray_bg_color_dark : com.telmex.R.color.custom_statusbar_gray_bg_color);
        } else
        {
            handler.postDelayed(() -> syncIfUndoHidden(), 1000L);
            m_ActionBar.setSelectionMode(false);
            m_MessageListAdapter.setSelectionMode(false);
            if (getCurrentFolderName() != null)
            {
                if (!getCurrentFolderName().equals("Junk Mail"))
                {
                    applyBarColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color,
                            !isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color : com.telmex.R.color.custom_actionbar_light_bg_color_dark);
                } else
                {
                    applyBarColors(com.telmex.R.color.custom_actionbar_red_bg_color, com.telmex.R.color.custom_statusbar_red_bg_color);
                }
                m_ActionBar.setMoveToBtnEnable(true);
            }
        }
    }

    /**
     * The presenter fetches the given ids again against the rows on screen.
     */
    private void updateMovedMessages(List<String> messageIds)
    {
        if (m_MessageListAdapter != null)
            m_MessageListPresenter.fetchMessages(messageIds, m_MessageListAdapter.getMessages());
    }

    /**
     * A counter above 0 is shown next to the title; 0 or less shows the bare title.
     */
    private void updateTitleOnEnable(SpannableStringBuilder customTitle, long counter)
    {
        if (m_ActionBar != null)
        {
            if (counter > 0L)
                m_ActionBar.setTitleWithCount(customTitle, String.valueOf(counter));
            else
                m_ActionBar.setTitle(customTitle);
        }
    }

    /**
     * offset is the action bar's minimum height and delta how much of it is hidden. A fully
     * collapsed bar (bottom 0) expands and the list scrolls by the whole offset; otherwise the
     * list scrolls by delta. With offset 168 and bottom 100 the list scrolls 68; with bottom 168
     * it scrolls 0.
     */
    private void setAppBarExpanded(boolean showTopHeader)
    {
        AppBarLayout appBarLayout = findViewById(com.telmex.R.id.AppBarLayout);
        int offset = getResources().getDimensionPixelOffset(com.telmex.R.dimen.custom_actionbar_min_height);
        int delta = offset - appBarLayout.getBottom();
        if (appBarLayout.getBottom() == 0)
        {
            appBarLayout.setExpanded(showTopHeader, false);
            m_RecyclerView.scrollBy(0, offset);
        } else if (delta < offset)
        {
            appBarLayout.setExpanded(showTopHeader, false);
            m_RecyclerView.scrollBy(0, delta);
        }
        m_bShowTopHeader = showTopHeader;
    }

    /**
     * The read button follows the first checked message.
     */
    private void syncReadModeWithSelection()
    {
        if (!m_MessageListAdapter.getSelectedMessages().isEmpty())
        {
            Message message = m_MessageListAdapter.getSelectedMessages().get(0);
            m_ActionBar.setReadMode(message.getIsRead());
        }
    }

    /**
     * Lets the action bar scroll away with the list only when hiding the top header is enabled.
     */
    private void setAppBarScrollFlags(boolean scrollable)
    {
        // Without SCROLL_FLAG_SCROLL the bar cannot scroll away, so leaving only ENTER_ALWAYS
        // keeps it pinned.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) m_ActionBar.getLayoutParams();
        if (scrollable && M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(this))
        {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else
        {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    /**
     * The decoration paints the swipe action backgrounds and is also handed to the swipe callback.
     */
    private void setupItemDecoration(SwipeItemConfig.SwipeItemSet swipeItemSet)
    {
        m_ActionBackgroundDecoration = new ActionBackgroundDecoration(swipeItemSet, isDarkTheme);
        m_RecyclerView.addItemDecoration(m_ActionBackgroundDecoration);
    }

    private void syncReadModeAfterOpen()
    {
        if (!m_MessageListAdapter.getSelectedMessages().isEmpty())
        {
            Message message = m_MessageListAdapter.getSelectedMessages().get(0);
            m_ActionBar.setReadMode(message.getIsRead());
        }
    }

    /**
     * Attaches a new ItemTouchHelper whose callback reads the swipe settings at each gesture; it
     * is called by setupRecyclerView and again on each folder change.
     */
    private void setupSwipeActions(SwipeItemConfig.SwipeItemSet swipeItemSet)
    {
        SwipeActionCallback callback = new SwipeActionCallback(this, m_MessageListAdapter, swipeItemSet, m_ActionBackgroundDecoration)
        {
            // Last read/unread icon handed out, kept so the icon can be swapped by the row's
            // state.
            Drawable m_InfoIcon = null;

            // Decides the allowed swipe directions for a row. The Outbox allows none, and a row
            // still in its cooldown allows none. The cooldown starts before the settings check, so
            // even a refused swipe starts it. Only rows of view type 0 can swipe.
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                if (m_MessageListPresenter.isOutbox())
                    return 0;

                int position = viewHolder.getAdapterPosition();
                if (m_SelectionThrottle == null)
                    return 0;
                if (m_SelectionThrottle.isThrottled(position))
                    return 0;
                // disable double swipe
                m_SelectionThrottle.setSelectedId(position);
                m_SelectionThrottle.startCooldown();
                // check if swipe actions are disabled in settings
                if (!M2WUserSettingsWrapper.getIsSwipeActions(MainActivity.this))
                    return 0;

                if (position != -1 && recyclerView.getAdapter().getItemViewType(position) == 0)
                {
                    SwipeItemConfig.SwipeActionType rightShortSwipeAction = M2WUserSettingsWrapper.getRSSwipeAction(MainActivity.this);
                    SwipeItemConfig.SwipeActionType rightLongSwipeAction = M2WUserSettingsWrapper.getRLSwipeAction(MainActivity.this);
                    SwipeItemConfig.SwipeActionType leftLongSwipeAction = M2WUserSettingsWrapper.getLLSwipeAction(MainActivity.this);
                    SwipeItemConfig.SwipeActionType leftShortSwipeAction = M2WUserSettingsWrapper.getLSSwipeAction(MainActivity.this);
                    // checking if any action in direction (right or left) is set.
                    boolean isSwipeRightActionSet = rightShortSwipeAction != SwipeItemConfig.SwipeActionType.NONE ||
                            rightLongSwipeAction != SwipeItemConfig.SwipeActionType.NONE;
                    boolean isSwipeLeftActionSet = leftShortSwipeAction != SwipeItemConfig.SwipeActionType.NONE ||
                            leftLongSwipeAction != SwipeItemConfig.SwipeActionType.NONE;

                    // Both directions set gives LEFT | RIGHT, none gives 0, and one set gives that
                    // one. With right short NONE, right long DELETE and both left NONE, only RIGHT
                    // is allowed.
                    if (isSwipeRightActionSet && isSwipeLeftActionSet)
                        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    else if (!isSwipeRightActionSet && !isSwipeLeftActionSet)
                        return 0;

                    return isSwipeRightActionSet ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;
                }
                return 0;
            }

            // For the read/unread action a read row shows icon 0 and an unread row icon 1; any
            // other action uses the default icon, and the Outbox shows none.
            @Override
            protected Drawable getActionIcon(int position, SwipeItemConfig swipeItem)
            {
                if (m_MessageListPresenter.isOutbox())
                    return null;

                if (swipeItem != null && swipeItem.getActionType() == SwipeItemConfig.SwipeActionType.STATUS_READ_UNREAD)
                {
                    m_InfoIcon = m_MessageListAdapter.getItem(position).getIsRead() ? swipeItem.getIconAt(0) : swipeItem.getIconAt(1);
                    return m_InfoIcon;
                }
                m_InfoIcon = null;
                return super.getActionIcon(position, swipeItem);
            }
        };

        callback.setSwipeActionListener(this);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(m_RecyclerView);
    }

    /**
     * The swipe set must exist before the decoration, and the decoration before the callback that
     * receives it.
     */
    private void setupRecyclerView()
    {
        m_RecyclerView.setHasFixedSize(true);
        m_SwipeItemSet = m_SwipeActionsManager.initSwipeActions();
        setupItemDecoration(m_SwipeItemSet);
        setupSwipeActions(m_SwipeItemSet);
    }

    private void showSendingUndo(long undoToken)
    {
        undoBarManager.show(getString(com.telmex.R.string.dialog_sending), undoToken, new SaveDraftClickListener(this));
    }

    /**
     * The picker allows a date and a time but no range, and reports to sublimeCallback.
     */
    private void showSnoozeTimePicker()
    {
        SublimePickerFragment pickerFragment = new SublimePickerFragment();
        Pair<Boolean, com.appeaser.sublimepickerlibrary.helpers.SublimeOptions> options = getSnoozePickerOptions();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options.second);
        pickerFragment.setArguments(bundle);
        pickerFragment.setCallback(sublimeCallback);
        pickerFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFragment.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Result of a LoadMemberTask. A null folder shows a connection error whose positive button
     * finishes the activity. In the united view the united Inbox is shown; otherwise the returned
     * folder is selected, the initial sync starts and the account's sync markers are reset to ""
     * and 0. Any notification extra is then handled.
     */
    @Override
    public void onFoldersLoaded(MessageRecord moveTo, Member account)
    {
        hideProgressDialog();

        if (moveTo != null)
        {
            Member curMember = new AccountRepository().getActive();
            if (curMember != null && curMember.hasNoMemberId())
            {
                switchToAllAccounts();
            } else
            {
                updateNavigationDrawer(moveTo.getItemId(), account);
                m_MessageListPresenter.setFolderId(moveTo.getItemId());
                setCurrentFolder(moveTo.getFolderName());
                if (m_MessageListAdapter != null)
                {
                    m_MessageListAdapter.setSearchTerms(m_MessageListPresenter.getSelectedFolders());
                    m_MessageListAdapter.setFolderName(getCurrentFolderName());
                }
                Logger.logVerbose("update_title", "update title -> 8");
                updateTitle(account);
                startInitialSync(account);
                AccountRepository accountRepository = new AccountRepository();
                accountRepository.updateDataAfterSyncMessages(account.getMemberId(), "", 0L, false);
                accountRepository.updateDataAfterSyncFolders(account.getMemberId(), "", 0L, false);
            }

            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("EXTRA_KEY_MESSAGE_ID"))
                handleGcmIntent(intent);
        } else
        {
            showAlertDialog(getResources().getString(com.telmex.R.string.error),
                    getResources().getString(com.telmex.R.string.dialog_connection_troubles),
                    (dialog, which) -> onExitDialogResult(dialog, which),
                    true);
        }
    }

    /**
     * Applies the read state to every checked row.
     */
    public void markSelectedRead(boolean isRead)
    {
        m_MessageListAdapter.setReadForSelected(isRead);
    }

    /**
     * Only when a different account is picked: it becomes active, the drawer resets, the
     * per-folder receiver is dropped, and colors, header, filter, loads, selection and search are
     * reset before loadInitialData runs. Afterwards the folder receiver is registered again when a
     * folder is selected, title and drawer refresh, and the first page is loaded and synced.
     */
    public void onSwitchAccount(DrawerEvent drawerEvent)
    {
        m_SwipeRefreshLayout.setRefreshing(false);
        AccountRepository accountRepository = new AccountRepository();
        Member previousMember = accountRepository.getActive();
        long previousMemberId = previousMember.getMemberId();
        long newMemberId = drawerEvent.getData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1L);
        if (previousMemberId != newMemberId)
        {
            m_ActionBar.setOutboxModeEnabled(Boolean.TRUE, View.VISIBLE);
            accountRepository.setActiveUser(accountRepository.getByMemberId(newMemberId));
            getNavigationDrawer().reset();
            getNavigationDrawer().setAccount(accountRepository.getActive());
            if (m_ChangeFolderReceiver != null)
            {
                try
                {
                    unregisterReceiver(m_ChangeFolderReceiver);
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
            applyBarColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color,
                    isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color);
            m_SwipeRefreshLayout.setColorSchemeResources(!isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color : com.telmex.R.color.custom_actionbar_light_bg_color_dark);
            setAppBarExpanded(true);
            setAppBarScrollFlags(true);
            m_strNoMoreMsgsToast = "";
            m_MessageListPresenter.resetFilter();
            m_ActionBar.hideSubtitle();
            m_MessageListPresenter.cancelLoad();
            cancelDeferredLoad();
            m_MessageListPresenter.setMoreAvailable(false);
            if (m_ActionBar.isSelectionMode())
            {
                setSelectionMode(false, true);
                m_SmartButtonContainer.setVisibility(View.VISIBLE);
            }
            m_MessageListAdapter.setSelectedPosition(-1);
            if (m_MessageListPresenter.isSearching())
            {
                m_MessageListPresenter.setSearchText(null);
                m_ActionBar.setSearchAllMode(false);
            }
            loadInitialData();
        }
        if (!m_MessageListPresenter.getSelectedFolders().isEmpty())
            registerReceiver(m_ChangeFolderReceiver,
                    new IntentFilter(SyncEventHandler.SYNC_FOLDER_ACTION + m_MessageListPresenter.getSelectedFolders().get(0)), RECEIVER_NOT_EXPORTED);

        Member activeMember = accountRepository.getActive();
        updateDrawerAccount(activeMember);
        Logger.logVerbose("update_title", "update title -> 2");
        updateTitle(activeMember);
        m_MessageListPresenter.loadPage(0);
        m_MessageListPresenter.syncFolder();
    }

    /**
     * The warning uses -1 as its token, so it is not tied to any cancelable operation.
     */
    @Override
    public void showLowStorageWarning()
    {
        if (undoBarManager != null)
        {
            undoBarManager.showWithTitle(getResources().getString(com.telmex.R.string.low_storage_could_not_sync),
                    getResources().getString(com.telmex.R.string.info_uppercase), -1L, new SaveAndCloseClickListener(this));
        }
    }

    /**
     * setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and both
     * need Lollipop or later.
     */
    public void applyBarColors(int actionBarColorRes, int statusBarColorRes)
    {
        m_ActionBar.setBackgroundColor(ContextCompat.getColor(this, actionBarColorRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColorRes));
        }
    }

    /**
     * Stops the spinner and shows the empty text when no rows remain.
     */
    @Override
    public void onSyncFinished()
    {
        Logger.logVerbose("show_progress", "m_SwipeRefreshLayout.setRefreshing(false) -> 5");
        m_SwipeRefreshLayout.setRefreshing(false);
        if (m_MessageListAdapter != null && m_MessageListAdapter.getItemCount() <= 0)
            m_NoMessages.setVisibility(View.VISIBLE);
    }

    /**
     * Gives an empty list while the adapter is missing.
     */
    @Override
    public List<Message> getMessages()
    {
        return m_MessageListAdapter != null ? m_MessageListAdapter.getMessages() : new ArrayList<>();
    }

    /**
     * Switches to the folder of a drawer event. The unsnooze check and the background operation
     * are queued on every call. A different folder, or any click during a search, resets the list
     * state; the united view then loads directly, while a single account checks the server 100 ms
     * later. The per-folder receiver is then registered again and the folder synced.
     */
    public void onFolderItemClick(DrawerEvent drawerEvent, boolean isNeedToResetMessages)
    {
        UnSnoozeMessageAfterWeekService.enqueueUnsnooze();
        BackgroundOperation.scheduleNext();
        Member currentMember = new AccountRepository().getActive();
        if (currentMember != null && drawerEvent.getData() != null)
        {
            if (m_ChangeFolderReceiver != null)
            {
                try
                {
                    unregisterReceiver(m_ChangeFolderReceiver);
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
            setAppBarExpanded(true);
            setAppBarScrollFlags(true);
            m_strNoMoreMsgsToast = "";
            String folderId = drawerEvent.getData().getString("EXTRA_KEY_FOLDER_ID", "");
            String folderName = drawerEvent.getData().getString("EXTRA_KEY_FOLDER_NAME", "");
            // With no current folder name the method returns here, after the old per-folder
            // receiver was already unregistered.
            if (getCurrentFolderName() == null)
                return;

            if (!getCurrentFolderName().equals(folderName) || m_MessageListPresenter.isSearching())
            {
                // cancel loading messages of the previous folder
                if (m_MessageListAdapter != null && !m_MessageListAdapter.isSelectable())
                {
                    m_MessageListAdapter.setSelectable(true);
                    m_MessageListAdapter.showProgressItem();
                }
                cancelDeferredLoad();
                FolderManager foldersManager = new FolderManager(this);
                if (currentMember.hasNoMemberId())
                {
                    // In the united view the presenter gets every account's folder with that name.
                    ArrayList<String> allFolders = foldersManager.getFolderIdsByName(folderName);
                    m_MessageListPresenter.setSelectedFolders(allFolders);
                    m_MessageListPresenter.setFolder(folderName);
                } else
                {
                    m_MessageListPresenter.setFolderId(folderId.toLowerCase());
                }
                setCurrentFolder(folderName);
                if (m_MessageListPresenter.isOutbox())
                {
                    m_ActionBar.setOutboxModeEnabled(Boolean.FALSE, View.GONE);
                } else if (m_MessageListPresenter.isSnoozeFolder())
                {
                    m_ActionBar.hideQuickView();
                } else
                {
                    m_ActionBar.setOutboxModeEnabled(Boolean.TRUE, View.VISIBLE);
                }
                setupSwipeActions(m_SwipeItemSet);
                applyFolderColors();
                if (m_ActionBar.isSelectionMode())
                {
                    setSelectionMode(false, true);
                    m_SmartButtonContainer.setVisibility(View.VISIBLE);
                }
                m_MessageListAdapter.setSelectedPosition(-1);
                if (m_MessageListPresenter.isSearching())
                {
                    m_MessageListPresenter.setSearchText(null);
                    m_ActionBar.setSearchAllMode(false);
                } else
                {
                    m_MessageListAdapter.setSelectedIds(new HashSet<>());
                }
                Logger.logVerbose("update_title", "update title -> 3");
                updateTitle(currentMember);
                m_MessageListPresenter.setMoreAvailable(false);
                m_MessageListPresenter.cancelLoad();
                m_NoMessages.setVisibility(View.GONE);
                m_MessageListAdapter.setFolderName(getCurrentFolderName());
                m_MessageListAdapter.setSearchTerms(m_MessageListPresenter.getSelectedFolders());
                // A true flag drops the adapter's list before clearing, so no stale rows remain.
                if (isNeedToResetMessages)
                    m_MessageListAdapter.setMessages(null);
                m_MessageListAdapter.clearMessages();
                if (currentMember.hasNoMemberId())
                {
                    m_MessageListPresenter.resetFilter();
                    m_ActionBar.hideSubtitle();
                    m_MessageListPresenter.loadPage(0);
                } else
                {
                    handler.postDelayed(() -> refreshFolderFromServer(foldersManager), 100L);
                }
            }
            registerReceiver(m_ChangeFolderReceiver,
                    new IntentFilter(SyncEventHandler.SYNC_FOLDER_ACTION + m_MessageListPresenter.getSelectedFolders().get(0)), RECEIVER_NOT_EXPORTED);
            m_MessageListPresenter.syncFolder();
        }
    }

    @Override
    public void onAccountSelected(Member member)
    {
        selectAccount(member);
    }

    /**
     * Below the minimum row count the deferred older-message load is armed, and an empty list also
     * starts the spinner.
     */
    @Override
    public void onMessagesRemoved()
    {
        if (m_MessageListAdapter != null && m_MessageListAdapter.getItemCount() < MessageManager.MIN_MESSAGES_ON_SCREEN)
        {
            m_bIsStartTimerDeferredLoadOldMessages = true;
            if (m_MessageListAdapter.getItemCount() <= 0)
                m_SwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Every pull stops the current load, queues the background work and the Outbox sender. Outbox
     * and Snooze then just turn pull-to-refresh off. Elsewhere a visible undo bar is closed and
     * the refresh ends there; otherwise the folder syncs, with a toast when offline, and a search
     * or non-ALL filter reloads.
     */
    @Override
    public void onRefresh()
    {
        m_MessageListPresenter.cancelLoad();
        BackgroundOperation.scheduleNext();
        SendOutboxMessageService.enqueueOutboxSend();
        if (!m_MessageListPresenter.isOutbox() && !m_MessageListPresenter.isSnoozeFolder())
        {
            if (isUndoVisible())
            {
                m_MessageListPresenter.cancelLongOperation();
                hideUndoView();
                onSyncFinished();
            } else
            {
                m_MessageListPresenter.syncFolder();
                if (!BasicsNetworkWrapper.isInternetConnected())
                {
                    if (m_SwipeRefreshLayout != null)
                    {
                        m_SwipeRefreshLayout.setEnabled(true);
                        m_SwipeRefreshLayout.setRefreshing(false);
                    }
                    showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                            this), Toast.LENGTH_LONG);
                }
            }
            if (m_MessageListPresenter.isSearching())
            {
                m_MessageListPresenter.cancelLoad();
                m_MessageListPresenter.loadPage(0);
            } else if (m_MessageListPresenter.getFilter().getFilter() != MenuItem.MenuItemType.FILTER_ALL)
            {
                m_MessageListPresenter.refreshFilter();
            }
            return;
        }
        setRefreshingEnabled(false);
    }

    /**
     * Adds the progress row only when none is shown and the pull spinner is not running;
     * hideLoadingProgress removes it again.
     */
    @Override
    public void showLoadingProgress()
    {
        Logger.logVerbose("TAG", "insertProgress");
        if (m_MessageListAdapter != null && !m_MessageListAdapter.isSelectable() && !m_SwipeRefreshLayout.isRefreshing())
        {
            m_MessageListAdapter.setSelectable(true);
            m_MessageListAdapter.showProgressItem();
        }
    }

    /**
     * The folder name is held by the presenter.
     */
    public String getCurrentFolderName()
    {
        return m_MessageListPresenter.getCurrentFolder();
    }

    /**
     * Activates the entry stored under member id 0, used here for the united view, and resets
     * colors, header, filter, selection, search and loads before loadInitialData runs; the first
     * page is then loaded and synced.
     */
    public void switchToAllAccounts()
    {
        AccountRepository accountRepository = new AccountRepository();
        accountRepository.setActiveUser(accountRepository.getByMemberId(0L));
        Member current = getCurrentAccount();
        getNavigationDrawer().setAccount(current);
        if (m_ChangeFolderReceiver != null)
        {
            try
            {
                unregisterReceiver(m_ChangeFolderReceiver);
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
        m_ActionBar.setOutboxModeEnabled(Boolean.TRUE, View.VISIBLE);
        applyBarColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color,
                isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color);
        m_SwipeRefreshLayout.setColorSchemeResources(!isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color : com.telmex.R.color.custom_actionbar_light_bg_color_dark);
        setAppBarExpanded(true);
        setAppBarScrollFlags(true);
        m_strNoMoreMsgsToast = "";
        m_MessageListPresenter.resetFilter();
        m_ActionBar.hideSubtitle();
        if (m_ActionBar.isSelectionMode())
        {
            setSelectionMode(false, true);
            m_SmartButtonContainer.setVisibility(View.VISIBLE);
        }
        m_MessageListAdapter.setSelectedPosition(-1);
        if (m_MessageListPresenter.isSearching())
        {
            m_MessageListPresenter.setSearchText(null);
            m_SwipeRefreshLayout.setEnabled(true);
            m_ActionBar.setSearchAllMode(false);
        }
        m_MessageListPresenter.setMoreAvailable(false);
        m_MessageListPresenter.cancelLoad();
        loadInitialData();
        updateDrawerAccount(current);
        updateTitle(current);
        m_MessageListPresenter.loadPage(0);
        m_MessageListPresenter.syncFolder();
    }

    /**
     * In selection mode the counter is updated too, and a count of 0 leaves selection mode on the
     * action bar.
     */
    @Override
    public void updateTitleAndCounters(Member member)
    {
        Logger.logVerbose("updateTitleAndCounters", "updateTitleAndCounters ");
        updateTitle(member);
        updateDrawerAccount(member);
        if (m_ActionBar.isSelectionMode())
        {
            int checkedCount;
            if (m_MessageListAdapter != null)
            {
                checkedCount = m_MessageListAdapter.getSelectedMessages().size();
            } else
            {
                checkedCount = 0;
            }
            m_ActionBar.setCounter(checkedCount);
            if (checkedCount == 0)
                m_ActionBar.setSelectionMode(false);
        }
    }

    /**
     * The views must exist before setupRecyclerView, which needs the adapter and the swipe manager
     * created in onCreate.
     */
    @Override
    public void initViews()
    {
        super.initViews();

        m_UndoActionView = findViewById(com.telmex.R.id.CustomUndoActionViewMainActivity);
        m_MainContentContainer = findViewById(com.telmex.R.id.MainContentContainer);

        m_ActionBar = findViewById(com.telmex.R.id.CustomActionBarMainActivity);
        applyBarColors(isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color,
                isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color_dark : com.telmex.R.color.custom_actionbar_light_bg_color);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.MSG_LIST, isDarkTheme);
        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.setOnNavDrawerButtonClickListener(m_NavigationDrawerButtonClickListener);
        m_ActionBar.setOnUpButtonClickListener(m_UpButtonClickListener);

        m_AppBarLayout = findViewById(com.telmex.R.id.AppBarLayout);

        m_SwipeRefreshLayout = findViewById(com.telmex.R.id.SwipeRefreshLayoutMainActivity);
        m_SwipeRefreshLayout.setOnRefreshListener(this);
        m_SwipeRefreshLayout.setColorSchemeResources(!isDarkTheme ? com.telmex.R.color.custom_actionbar_light_bg_color : com.telmex.R.color.custom_actionbar_light_bg_color_dark);

        if (m_SwipeRefreshLayout != null)
            m_SwipeRefreshLayout.setRefreshing(false);

        m_RecyclerView = findViewById(com.telmex.R.id.RecyclerViewMainActivity);
        m_RecyclerView.setItemAnimator(new FolderItemAnimator());
        m_LayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        m_RecyclerView.setLayoutManager(m_LayoutManager);

        m_RecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Scrolling up
                if (dy > 0)
                {
                    // With the hide-header setting on, scrolling the content up hides the compose
                    // button and closes an open popup; scrolling back shows it again outside
                    // selection mode.
                    if (m_bShowTopHeader && M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(MainActivity.this))
                    {
                        m_bShowTopHeader = false;
                        m_SmartButtonContainer.setVisibility(View.INVISIBLE);
                        PopupWindow popupWindow = m_PopupWindow;
                        if (popupWindow != null && popupWindow.isShowing())
                            dismissPopupMenu();
                    }
                } else if (!m_ActionBar.isSelectionMode() && !m_bShowTopHeader)
                {
                    m_SmartButtonContainer.setVisibility(View.VISIBLE);
                    m_bShowTopHeader = true;
                }

                // checking SwipeRefreshLayout
                int firstVisible = m_LayoutManager != null ? m_LayoutManager.findFirstCompletelyVisibleItemPosition() : -1;
                // Pull-to-refresh turns back on only when the bar is fully expanded, the first row
                // fully visible and no search runs.
                if (m_AppBarLayout.getBottom() == m_AppBarLayout.getHeight() && firstVisible == 0
                        && !m_MessageListPresenter.isSearching())
                {
                    m_SwipeRefreshLayout.setEnabled(true);
                }
                // start deferred loading older messages
                int lastVisible = m_LayoutManager != null ? m_LayoutManager.findLastVisibleItemPosition() : -1;
                int count = m_MessageListAdapter.getItemCount();
                selectedFilter = m_MessageListPresenter.getFilter();
                // Older messages load when more are not reported as available, no progress row is
                // shown and the last visible row is within half of REQUEST_MSG_COUNT_FROM_DB rows
                // of the end. A scroll down qualifies; a zero-distance event needs at least 50
                // rows and the last visible row within 5 of the end.
                if ((dy > 0 && !m_MessageListPresenter.isMoreAvailable()
                        || dy == 0 && !m_MessageListPresenter.isMoreAvailable() && lastVisible + 5 > count && count >= 50)
                        && !m_MessageListAdapter.isSelectable()
                        && (int) (MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB * 0.5F) + lastVisible > count)
                {
                    loadOlderMessages();
                }

                // The stored no-more toast shows once when the last row comes into view, then is
                // cleared.
                if (m_MessageListPresenter.isMoreAvailable() && lastVisible + 1 == count && !m_strNoMoreMsgsToast.isEmpty())
                {
                    showToast(m_strNoMoreMsgsToast, Toast.LENGTH_LONG);
                    m_strNoMoreMsgsToast = "";
                }
            }
        });

        m_MessageListAdapter = new MessageListAdapter(this, m_ActionBar, m_RecyclerView, isDarkTheme);
        m_MessageListAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
        m_MessageListAdapter.setPreviewLayout(M2WUserSettingsWrapper.getUserSnippetsSize(this));
        m_MessageListAdapter.setClickListener(itemClickListener);
        m_RecyclerView.setAdapter(m_MessageListAdapter);

        m_NoMessages = findViewById(com.telmex.R.id.TextViewNoMessagesMainActivity);
        m_Compose = findViewById(com.telmex.R.id.ImageButtonComposeMsgMessagesMainActivity);
        m_Compose.setOnClickListener(this);
        ImageButton smartBtnMenu = findViewById(com.telmex.R.id.ImageButtonSmartBtnMenuMessagesMainActivity);
        smartBtnMenu.setOnClickListener(this);
        smartBtnMenu.setVisibility(View.GONE);
        // The bottom padding is set to the end padding.
        m_Compose.setPaddingRelative(m_Compose.getPaddingStart(), m_Compose.getPaddingTop(), m_Compose.getPaddingEnd(), m_Compose.getPaddingEnd());
        m_SmartButtonContainer = findViewById(com.telmex.R.id.LinearLayoutSmartButtonContainerMessagesMainActivity);

        setupRecyclerView();
    }

    /**
     * The next page starts at the number of messages already in the adapter; synchronized because
     * the deferred timer also reaches it.
     */
    public synchronized void loadOlderMessages()
    {
        if (m_MessageListPresenter != null && m_MessageListAdapter != null)
            m_MessageListPresenter.loadPage(m_MessageListAdapter.getMessages().size());
    }

    /**
     * Scroll to {@param position} in recycler view.
     */
    @Override
    public void scrollToPosition(int position)
    {
        m_LayoutManager.scrollToPosition(position);
    }

    /**
     * The Boolean half of the pair is always TRUE; the options enable the date and time pickers
     * and turn off date ranges.
     */
    Pair<Boolean, com.appeaser.sublimepickerlibrary.helpers.SublimeOptions> getSnoozePickerOptions()
    {
        com.appeaser.sublimepickerlibrary.helpers.SublimeOptions options = new com.appeaser.sublimepickerlibrary.helpers.SublimeOptions();
        options.setDisplayOptions(com.appeaser.sublimepickerlibrary.helpers.SublimeOptions.ACTIVATE_DATE_PICKER | com.appeaser.sublimepickerlibrary.helpers.SublimeOptions.ACTIVATE_TIME_PICKER);
        options.setCanPickDateRange(false);
        return new Pair<>(Boolean.TRUE, options);
    }

    /**
     * Enables or disables the navigation and read buttons and keeps the processing flag as the
     * opposite value.
     */
    public void setReadUnreadEnabled(boolean enabled)
    {
        m_ActionBar.setNavDrawAndReadUnreadEnabled(enabled);
        m_bIsReadUnreadProcessing = !enabled;
    }

    @Override
    public void onNoMoreMessages()
    {
        // The toast is not shown here; the scroll listener shows it when the last row is reached.
        m_strNoMoreMsgsToast = getString(com.telmex.R.string.toast_no_more_msg);
    }

    @Override
    public void onNavigationDrawerEvent(DrawerEvent drawerEvent)
    {
        switch (drawerEvent.getAction())
        {
            case FolderItemClick:
                // The change-folder flag defaults to true and is set false afterwards, so the same
                // event data does not reset the list twice.
                onFolderItemClick(drawerEvent, drawerEvent.getData().getBoolean("NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER", true));
                drawerEvent.getData().putBoolean("NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER", false);
                break;
            case SwitchAccount:
                m_NoMessages.setVisibility(View.GONE);
                onSwitchAccount(drawerEvent);
                break;
            case AllAccount:
                m_NoMessages.setVisibility(View.GONE);
                switchToAllAccounts();
                break;
            case Empty_folder:
                m_NoMessages.setVisibility(View.GONE);
                onEmptyFolder(drawerEvent);
                break;
            default:
                break;
        }
        // The parent handles every event after the switch.
        super.onNavigationDrawerEvent(drawerEvent);
    }

    /**
     * The date starts at 00:00:00. A day before today becomes a one-day filter from 00:00:00 to
     * 23:59:59, both in seconds, so the end is the start plus 86399. Today or later keeps only the
     * start and opens the date dialog again with that date to pick the end.
     */
    public void filterByDateRange(int year, int month, int day)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        QuickViewFilter filter = new QuickViewFilter();
        long tempSelectedDate = cal.getTimeInMillis();

        if (!TimeFormatUtils.isTodayOrLater(cal.getTimeInMillis()))
        {
            if (selectedFilterItem != null)
                filter.setFilter(selectedFilterItem.getType());
            filter.setStartTime(cal.getTimeInMillis() / 1000L);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            filter.setEndTime(cal.getTimeInMillis() / 1000L);
            filter.setStartText("");
            filter.setEndText("");
            hideFilterMenu();
            filter.updateLabel(this);
            m_MessageListPresenter.changeFilter(filter);
        } else
        {
            filter.setStartTime(cal.getTimeInMillis() / 1000L);
            m_MessageListPresenter.changeFilter(filter);
            hideFilterMenu();
            DateFilterDialogFragment.newInstance(false, tempSelectedDate).show(getSupportFragmentManager(), "custom_dialog");
        }
    }

    @Override
    public void onItemPicked(MessageManager.FlagColor color)
    {
        // The picked color is applied by the presenter to its pending messages.
        m_MessageListPresenter.sendMessage(color);
    }

    /**
     * Clears the pending toast, stops any load and loads the first page.
     */
    public void reloadMessages()
    {
        m_strNoMoreMsgsToast = "";
        m_MessageListPresenter.cancelLoad();
        m_MessageListPresenter.loadPage(0);
    }

    @Override
    public void onDeleteFinished()
    {
        // The empty view is only updated when the deletion removed every row of a search.
        if (m_bIsAllDeleted)
            updateNoMessagesVisibility();
        m_bIsAllDeleted = false;
    }

    @Override
    public int getMessageCount()
    {
        return m_MessageListAdapter == null ? 0 : m_MessageListAdapter.getItemCount();
    }

    /**
     * Command 1 for the given member; the first page is also reloaded.
     */
    public void startInitialSync(Member member)
    {
        Intent intent = new Intent(this, InitialSynchronizationService.class);
        intent.putExtra("KEY_COMMAND", 1);
        intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", member.getMemberId());
        AppUtils.startServiceSafely(intent);
        reloadMessages();
    }

    @Override
    public void onResyncBlocked()
    {
        m_SwipeRefreshLayout.setRefreshing(false);
        DialogUtils.showErrorDialog(this, getString(com.telmex.R.string.cannot_load_because_resync));
    }

    public void updateTitle(Member currentMember)
    {
        updateActionBarTitle(currentMember, true);
    }

    @Override
    public void onSnoozeUntil(long snoozeTime)
    {
        snoozeSelected(snoozeTime);
        // In the Snooze folder itself, the checked messages stay checked and listed.
        if (!m_MessageListPresenter.isSnoozeFolder())
        {
            m_MessageListAdapter.clearSelection();
            m_MessageListAdapter.removeMessages(m_MessageListPresenter.getMessages());
        }

        m_ActionBar.setSelectionMode(false);
        m_MessageListAdapter.resetSwipeState();
        Dialog snoozeDialog = m_SnoozeDialog;
        if (snoozeDialog != null)
            snoozeDialog.dismiss();
    }

    /**
     * Invoked when {@link SwipeActionCallback} reports a finished swipe.
     */
    @Override
    public void onSwipeAction(int position, SwipeItemConfig.SwipeActionType swipeActionType, SwipeItemConfig.SwipeGesture swipeGesture)
    {
        // The Outbox ignores swipes.
        if (m_MessageListPresenter.isOutbox())
            return;

        m_MessageListPresenter.cancelLongOperation();
        Logger.logVerbose("NoMessagesFound", "hideUndoView() -> 9");
        hideUndoView();

        // STAR opens the flag picker and DELETE removes the row, with an IllegalStateException
        // only logged. READ_UNREAD toggles the row and disables the list, and SCHEDULE opens the
        // snooze dialog. NONE resolves the gesture's configured action and, when that is not NONE,
        // handles it once through a recursive call.
        switch (swipeActionType)
        {
            case STAR_MESSAGE:
                if (!isDestroyed() && !isFinishing())
                    starSwipedItem(position);
                break;
            case DELETE:
                // just to remove from list
                m_MessageListAdapter.notifyItemChanged(position);
                try
                {
                    onRemoveSwipedItem(position, false);
                } catch (IllegalStateException e)
                {
                    Logger.logVerbose("onSwipeAction", e.getMessage());
                }
                break;
            case STATUS_READ_UNREAD:
                m_MessageListAdapter.notifyItemChanged(position);
                toggleReadState(position);
                m_RecyclerView.setEnabled(false);
                break;
            case SCHEDULE:
                snoozeSwipedItem(position);
                break;
            case NONE:
            {
                SwipeItemConfig.SwipeActionType chosenAction = m_SwipeActionsManager.getSwipeAction(swipeGesture);
                if (chosenAction != SwipeItemConfig.SwipeActionType.NONE)
                    onSwipeAction(position, chosenAction, swipeGesture);
                break;
            }
            default:
                break;
        }
        // Pull-to-refresh returns when the first row is fully visible, and the row is rebound so
        // its swipe offset resets.
        if (m_LayoutManager.findFirstCompletelyVisibleItemPosition() == 0)
            m_SwipeRefreshLayout.setEnabled(true);

        //reset swipe state of the item
        m_MessageListAdapter.notifyItemChanged(position);
    }

    /**
     * Nothing happens without an account, a folder name or a selected folder. The united view uses
     * the united system folder; a single account looks up its Deleted Items or Junk Mail folder by
     * account, others by id, and the presenter's folder id follows the result. For the united
     * Inbox with 3 unread, English, the title is the "All - " prefix, the united Inbox name and a
     * count of 3.
     */
    public void updateActionBarTitle(Member account, boolean shouldSetCounter)
    {
        if (account == null || TextUtils.isEmpty(getCurrentFolderName()) || m_MessageListPresenter.getSelectedFolders().isEmpty())
            return;

        FolderManager foldersManager = new FolderManager(this);
        MessageRecord shownFolder;
        if (account.hasNoMemberId())
        {
            shownFolder = foldersManager.getUnitedSystemFolder(getCurrentFolderName());
        } else
        {
            String folderName = getCurrentFolderName();
            if (!folderName.equals("Deleted Items"))
            {
                if (!folderName.equals("Junk Mail"))
                {
                    shownFolder = foldersManager.getFolderById(m_MessageListPresenter.getSelectedFolders().get(0));
                } else
                {
                    shownFolder = foldersManager.getJunkFolder(this, account.getMemberId());
                }
            } else
            {
                shownFolder = foldersManager.getDeletedFolder(this, account.getMemberId());
            }
            if (shownFolder != null)
                m_MessageListPresenter.setFolderId(shownFolder.getItemId());
        }

        SpannableStringBuilder customTitle = new SpannableStringBuilder();
        String title = FolderManager.getFolderDisplayName(shownFolder, this);

        if (account.hasNoMemberId())
        {
            // German shows a special Outbox prefix, Turkish shows no prefix and appends " - All"
            // after the title instead, and every other language prefixes "All - ".
            if (M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.GERMAN && getCurrentFolderName().equals("Outbox"))
            {
                customTitle.append(getString(com.telmex.R.string.side_menu_all_account_item_outbox)).append(" - ");
            } else if (M2WUserSettingsWrapper.getAppLanguage(this) != AppPreferences2.Language.TURKISH)
            {
                customTitle.append(getString(com.telmex.R.string.all)).append(" - ");
            }

            if (getCurrentFolderName().equals("Deleted Items"))
                title = getString(com.telmex.R.string.folder_trash_all_accounts);

            if (getCurrentFolderName().equals("Sent Items"))
                title = getString(com.telmex.R.string.folder_sent_all_account);

            if (getCurrentFolderName().equals("Inbox"))
                title = getString(com.telmex.R.string.folder_inbox_all_account);

            if (M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.KOREAN
                    || M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.TURKISH)
            {
                if (getCurrentFolderName().equals("Drafts"))
                    title = getString(com.telmex.R.string.folder_drafts_all_account);

                if (getCurrentFolderName().equals("Junk Mail"))
                    title = getString(com.telmex.R.string.folder_spam_all_account);
            }
        }

        customTitle.append(title);

        if (M2WUserSettingsWrapper.getAppLanguage(this) == AppPreferences2.Language.TURKISH && account.hasNoMemberId())
            customTitle.append(" - ").append(getString(com.telmex.R.string.all));

        if (!shouldSetCounter)
            return;

        long foldersUnreadCount = foldersManager.getNewMessageCount(this, account);

        if (shownFolder != null)
        {
            long messageCountInFolder = shownFolder.getMessageCount();
            long unreadMessageCountInFolder = shownFolder.getNewMessageCount();

            // Outbox counts all its messages, Drafts shows no count, and every other folder counts
            // unread ones.
            if (shownFolder.getFolderName().equals("Outbox"))
            {
                updateTitleOnEnable(customTitle, messageCountInFolder);
            } else if (!shownFolder.getFolderName().equals("Drafts"))
            {
                updateTitleOnEnable(customTitle, unreadMessageCountInFolder);
            } else
            {
                if (m_ActionBar != null)
                    m_ActionBar.setTitle(customTitle);
            }
        } else
        {
            if (m_ActionBar != null)
                m_ActionBar.setTitle(customTitle);
        }

        // The side menu button shows the new-message total of the account.
        if (m_ActionBar != null)
            m_ActionBar.setSideMenuButtonCounter(foldersUnreadCount);
    }

    /**
     * Keeps the current filter's start and sets its end to 23:59:59 of the given day in seconds;
     * selectedFilterItem must already be set.
     */
    public void filterByDay(int year, int month, int day)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        QuickViewFilter filter = m_MessageListPresenter.getFilter();
        filter.setFilter(selectedFilterItem.getType());
        filter.setEndTime(cal.getTimeInMillis() / 1000L);
        filter.updateLabel(this);
        m_MessageListPresenter.changeFilter(filter);
    }

    /**
     * Low external storage shows the error and loads nothing. Retained state restores folders,
     * filter label, presenter state, undo controller, pending undo bar and sender menu; without it
     * a new controller is made, the filter reset and loadInitialData runs.
     * onRequestPermissionsResult calls this a second time after the permission dialog.
     */
    public void restoreState()
    {
        if (StorageChecker.isExternalStorageLow())
        {
            showStorageError();
            return;
        }
        RetainedState state = (RetainedState) getLastCustomNonConfigurationInstance();
        m_SelectionThrottle = new SelectionThrottle();
        if (state != null)
        {
            m_MessageListPresenter.setSelectedFolders(state.folderIds);
            setCurrentFolder(state.folderName);
            state.filter.updateLabel(this);
            m_MessageListPresenter.restoreState(state);

            undoBarManager = state.undoBarController;
            if (undoBarManager != null)
                undoBarManager.attach(m_UndoActionView, m_MainContentContainer);

            if (m_MainContentContainer != null)
                m_MainContentContainer.post(() -> showPendingUndo());
            m_bCheckAccountAndSend = state.isListDialogShowing;
            m_OverflowLongPressItemPosition = state.senderMenuPosition;
        } else
        {
            initUndoBarController();
            m_MessageListPresenter.resetFilter();
            loadInitialData();
        }
        // Outbox and Snooze hide the quick-view controls.
        if (getCurrentFolderName() != null && (getCurrentFolderName().equals("Outbox") || getCurrentFolderName().equals("Snooze")))
            m_ActionBar.setOutboxModeEnabled(Boolean.FALSE, View.GONE);
    }

    @Override
    public void onForwardedCleared(String messageId)
    {
        if (m_MessageListAdapter != null)
            m_MessageListAdapter.setForwardedById(messageId, false);
    }

    /**
     * Positions are removed one at a time in the order given, each shifting later rows; -1 entries
     * are skipped.
     */
    @Override
    public void onItemsChanged(List<Integer> positions)
    {
        for (Integer position : positions)
        {
            if (position.intValue() > -1)
                m_MessageListAdapter.removeItemWithOffset(position, 0);
        }
    }

    @Override
    public void onSenderBlocked(boolean isBlocked)
    {
        if (isBlocked)
            showToast(getResources().getString(com.telmex.R.string.toast_sender_got_blocked), Toast.LENGTH_LONG);
    }

    /**
     * An empty result expands the app bar. The progress row is removed, new rows applied through
     * the diff result, a pending sender menu reopened, and the list kept at the top when it
     * already was there. The empty view and counts follow.
     */
    @Override
    public void onMessagesLoaded(MessageGroup group)
    {
        List<Message> messages = group.getMessages();
        if (messages.size() == 0)
            m_AppBarLayout.setExpanded(true);

        if (m_MessageListAdapter != null)
        {
            updateFilterSubtitle(group.getMessages());
            m_MessageListAdapter.setSelectable(false);
            m_MessageListAdapter.removeLastItem();
            m_MessageListAdapter.updateMessages(messages);

            if (m_bCheckAccountAndSend)
            {
                m_bCheckAccountAndSend = false;
                showSenderMenu(m_OverflowLongPressItemPosition);
            }

            // keep the list at the top when it was already there
            boolean wasAtTop = m_LayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            group.getDiffResult().dispatchUpdatesTo(m_MessageListAdapter);
            if (wasAtTop)
                m_RecyclerView.scrollToPosition(0);

            updateEmptyViewVisibility(messages.size());
            m_MessageListPresenter.refreshFolderCounts();
            m_MessageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The search opens under request code 900. SNOOZE stores the checked messages in the presenter
     * after showing the dialog, which reads them when the user picks. UN_SNOOZE stores them,
     * schedules the undo bar and removes the rows at once.
     */
    @Override
    public void onActionBarEvent(CustomActionBar.ActionBarEvent event)
    {
        switch (event)
        {
            case MSG_LIST_SEARCH:
                m_TimeStampOpenMessages = AppUtils.getCurrentTimeMillis();
                startActivityForResult(new Intent(this, SearchActivity.class), 900);
                break;
            case DELETE:
                deleteMessages(m_MessageListAdapter.getSelectedMessages(), false);
                break;
            case MARK_AS_UNREAD:
                markMessagesReadState(false, m_MessageListAdapter.getSelectedMessages());
                break;
            case MARK_AS_READ:
                markMessagesReadState(true, m_MessageListAdapter.getSelectedMessages());
                break;
            case MARK_STAR:
                starMessages(m_MessageListAdapter.getSelectedMessages());
                break;
            case MOVE_TO:
                showMoveDialog(m_MessageListAdapter.getSelectedMessages());
                break;
            case NOT_SPAM:
                moveToInbox(m_MessageListAdapter.getSelectedMessages());
                break;
            case TO_SPAM:
                markAsSpam(m_MessageListAdapter.getSelectedMessages(), false);
                break;
            case SELECT_ALL:
            {
                Member currentMember = new AccountRepository().getActive();
                m_MessageListAdapter.selectAll();
                // In the united view Move stays enabled only while every checked message shares
                // one account.
                if (currentMember != null && currentMember.hasNoMemberId())
                {
                    long memberId = -1;
                    for (Message msg : m_MessageListAdapter.getSelectedMessages())
                    {
                        if (memberId == -1)
                        {
                            memberId = msg.getMemberId();
                            m_ActionBar.setMoveToBtnEnable(true);
                        } else
                        {
                            if (memberId != msg.getMemberId())
                            {
                                m_ActionBar.setMoveToBtnEnable(false);
                                break;
                            } else
                            {
                                m_ActionBar.setMoveToBtnEnable(true);
                            }
                        }
                    }
                }
                m_ActionBar.setCounter(m_MessageListAdapter.getSelectedMessages().size());
                break;
            }
            case SHARE_MSG:
                shareMessage();
                break;
            case DONE:
                if (isUndoVisible())
                {
                    m_MessageListPresenter.cancelLongOperation();
                    hideUndoView();
                }
                if (m_ActionBar.isSelectionMode())
                {
                    setAppBarExpanded(true);
                    setAppBarScrollFlags(true);
                    setSelectionMode(false, true);
                    m_SmartButtonContainer.setVisibility(View.VISIBLE);
                    updateTitle(new AccountRepository().getActive());
                }
                break;
            case OVERFLOW_MENU:
                showOverflowMenu();
                break;
            case FILTER_MENU:
                if (!m_MessageListPresenter.getSelectedFolders().isEmpty())
                    showFilterMenu();
                break;
            case SNOOZE_MSG:
                (m_SnoozeDialog = new SnoozeDialog.SnoozeDialogFactory().create(this, this, m_MessageListPresenter.isSnoozeFolder())).show();
                m_MessageListPresenter.setMessages(m_MessageListAdapter.getSelectedMessages().toArray(new Message[m_MessageListAdapter.getSelectedMessages().size()]));
                break;
            case UN_SNOOZE_MSG:
                m_MessageListPresenter.setMessages(m_MessageListAdapter.getSelectedMessages().toArray(new Message[m_MessageListAdapter.getSelectedMessages().size()]));
                scheduleUnsnooze();
                m_MessageListAdapter.removeMessages(m_MessageListPresenter.getMessages());
                m_MessageListAdapter.clearSelection();
                m_ActionBar.setSelectionMode(false);
                break;
            default:
                break;
        }
    }

    /**
     * A folder change clears the list, the stored toast and the drawer selection.
     */
    @Override
    public void onFolderChanged(String folderId)
    {
        m_SwipeRefreshLayout.setEnabled(true);
        m_MessageListAdapter.setMessages(null);
        m_strNoMoreMsgsToast = "";
        getNavigationDrawer().selectFolder(folderId);
    }

    /**
     * The message is copied and its read state inverted. Under the unread filter the row is
     * removed; otherwise it is updated. When the row now at that position is checked, the
     * selection is refreshed. The presenter then stores the change.
     */
    public void toggleReadState(int position)
    {
        if (position != -1)
        {
            String serializedMessage = m_MessageListAdapter.getItem(position).serialize();
            Message message = new Message();
            message.deserialize(serializedMessage);
            boolean isRead = !message.getIsRead();
            List<Message> messages = new ArrayList<>();
            messages.add(message);
            if (m_MessageListPresenter.isUnreadFilter())
            {
                m_MessageListAdapter.removeItem(position);
                updateEmptyViewVisibility(m_MessageListAdapter.getItemCount());
            } else
            {
                m_MessageListAdapter.setReadAt(position, isRead);
            }
            Message currentMessage = m_MessageListAdapter.getItem(position);
            if (currentMessage != null && currentMessage.isMessageChecked())
                m_MessageListAdapter.refreshSelectedItems();

            m_MessageListPresenter.markMessagesRead(isRead, messages);
        }
    }

    /**
     * With confirm-before-deleting on and no confirmation yet, a type-4 ConfirmDialog holds the
     * message and onConfirm deletes it through deleteMessages. Otherwise the row is removed first;
     * a missing trash folder then only shows a toast, and the presenter deletes the message in
     * every other case.
     */
    public void onRemoveSwipedItem(int position, boolean isConfirmed) throws IllegalStateException
    {
        Logger.logWarning("LogRemove", "onRemoveSwipedItem()");
        if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !isConfirmed)
        {
            m_MessageCheckedBeforeErased = m_MessageListAdapter.getItem(position);
            m_MessageListPresenter.setMessages(m_MessageListAdapter.getItem(position));
            dismissDialogFragment();
            dialogFragment = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", getString(com.telmex.R.string.mail_settings_confirmation));
            args.putString("info", getString(com.telmex.R.string.dialog_delete_this_email));
            args.putInt("type", 4);
            dialogFragment.setArguments(args);

            if (!isDestroyed() && !isFinishing())
                dialogFragment.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
            return;
        }
        if (position != -1)
        {
            Message message = m_MessageListAdapter.getItem(position);
            new ArrayList<>().add(message);
            m_MessageListAdapter.removeItemWithOffset(position, 0);
            if (new FolderManager(this).getDeletedFolder(this, message.getMemberId()) == null)
            {
                showToast(getString(com.telmex.R.string.toast_trash_folder_not_exist), Toast.LENGTH_LONG);
                return;
            }
            ArrayList<Message> messages = new ArrayList<>();
            messages.add(message);
            m_MessageListPresenter.deleteMessages(messages);
        }
    }

    /**
     * Type 1 empties the named folder, type 2 marks as spam, type 3 moves to the list entry at
     * position in the first message's account, and type 4 deletes. Each uses the presenter's
     * pending messages with isConfirmed true; other types do nothing.
     */
    @Override
    public void onConfirm(String folderName, int operationType, int position)
    {
        if (operationType == 1)
        {
            m_MessageListPresenter.emptyFolder(folderName);
        } else if (operationType == 2)
        {
            ArrayList<Message> messages = m_MessageListPresenter.getMessages();
            if (!messages.isEmpty())
                markAsSpam(messages, true);
        } else if (operationType == 3)
        {
            FolderManager folderManager = new FolderManager(this);
            ArrayList<Message> messages = m_MessageListPresenter.getMessages();
            if (!messages.isEmpty())
            {
                long accountId = messages.get(0).getMemberId();
                Member account = new AccountRepository().getByMemberId(accountId);
                QuickViewFilter currentFilter = m_MessageListPresenter.getFilter();
                moveMessagesToSelectedFolder(messages, new ArrayList<>(folderManager.getFolderListItemsWithoutOutbox(this, account)), position, currentFilter, true);
            }
        } else if (operationType == 4)
        {
            ArrayList<Message> messages = m_MessageListPresenter.getMessages();
            if (!messages.isEmpty())
                deleteMessages(messages, true);
        }
    }

    @Override
    public void showNoMoreMessagesToast()
    {
        showToast(getString(com.telmex.R.string.toast_no_more_msg), Toast.LENGTH_LONG);
    }

    @Override
    public void onMessagesCleared()
    {
        if (m_MessageListAdapter != null)
            m_MessageListAdapter.clearMessages();
        updateFilterSubtitle(new ArrayList<>());
    }

    /**
     * The row disappears outside the Snooze folder; cancelling the dialog refreshes the list,
     * bringing it back.
     */
    public void snoozeSwipedItem(int position)
    {
        if (position != -1)
        {
            m_MessageListPresenter.setMessages(m_MessageListAdapter.getItem(position));
            Logger.logVerbose("setMessagesWhichWaitForOperation", "setMessagesWhichWait " + m_MessageListAdapter.getItem(position).getSubject());
            (m_SnoozeDialog = new SnoozeDialog.SnoozeDialogFactory().create(this, this, m_MessageListPresenter.isSnoozeFolder())).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    m_MessageListPresenter.refresh();
                }
            });
            m_SnoozeDialog.show();
            if (!m_MessageListPresenter.isSnoozeFolder())
                m_MessageListAdapter.removeItemWithOffset(position, 0);
        }
    }

    public void onSenderUnblocked(boolean isUnblocked)
    {
        if (isUnblocked)
            showToast(getResources().getString(com.telmex.R.string.toast_sender_got_unblocked), Toast.LENGTH_LONG);
    }

    public void snoozeSelected(long snoozeTime)
    {
        snoozeWithUndo(snoozeTime);
    }

    /**
     * The running load is stopped before the activity finishes.
     */
    @Override
    public void finish()
    {
        m_MessageListPresenter.cancelLoad();
        super.finish();
    }

    /**
     * Leaves selection mode and then removes the checked rows from the list.
     */
    @Override
    public void exitSelectionMode()
    {
        setSelectionModeEnabled(false);
        m_MessageListAdapter.removeSelected();
    }

    @Override
    public void onRepliedCleared(String messageId)
    {
        if (m_MessageListAdapter != null)
            m_MessageListAdapter.setRepliedById(messageId, false);
    }

    /**
     * The flag picker is told whether the message's account, or the active account outside the
     * united view, is IMAP; a missing active account shows the connection error instead.
     */
    public void starSwipedItem(int position)
    {
        if (position != -1)
        {
            m_MessageListAdapter.notifyItemChanged(position);
            Message message = m_MessageListAdapter.getItem(position);
            AccountRepository accountRepository = new AccountRepository();
            Member currentMember = accountRepository.getActive();
            if (currentMember == null)
            {
                showConnectionError();
                return;
            }
            boolean isImap = (currentMember.hasNoMemberId() ? accountRepository.getByMemberId(message.getMemberId()) : currentMember).isImapAccount();
            m_MessageCheckedBeforeErased = message;
            m_MessageListPresenter.setMessages(message);
            showImapDialog(isImap);
        }
    }

    /**
     * Restores the checked ids into the adapter, the counter and the presenter's pending messages;
     * the compose button stays hidden when selection mode was retained.
     */
    @Override
    public void moveIntoSelectionMode(RetainedState state)
    {
        Logger.logVerbose("moveIntoSelectionMode", "moveIntoSelectionMode");
        setSelectionMode(true, true);
        m_ActionBar.setCounter(state.checkedIds.size());
        m_MessageListAdapter.setSelectedIds(state.checkedIds);
        Logger.logVerbose("moveIntoSelectionMode", "moveIntoSelectionMode " + m_MessageListAdapter.getSelectedMessages().size());
        m_MessageListPresenter.setMessages(m_MessageListAdapter.getSelectedMessages().toArray(new Message[m_MessageListAdapter.getSelectedMessages().size()]));
        m_SmartButtonContainer.setVisibility(state.isSelectionMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Hiding the bar updates the empty view, and in Drafts the list reloads two seconds later.
     */
    @Override
    public void hideUndoView()
    {
        undoBarManager.hide();
        updateNoMessagesVisibility();
        if ("Drafts".equals(m_MessageListPresenter.getCurrentFolder()))
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    reloadMessages();
                }
            }, 2000L);
        }
    }

    /**
     * Schedules the unsnooze undo, removes the pending rows and closes the snooze dialog.
     */
    @Override
    public void onUnsnooze()
    {
        scheduleUnsnooze();
        ArrayList<Message> pendingMessages = m_MessageListPresenter.getMessages();
        m_MessageListAdapter.clearSelection();
        m_MessageListAdapter.removeMessages(pendingMessages);
        m_ActionBar.setSelectionMode(false);
        m_MessageListAdapter.resetSwipeState();
        Dialog snoozeDialog = m_SnoozeDialog;
        if (snoozeDialog != null)
            snoozeDialog.dismiss();
    }

    /**
     * One message is flagged by id, several through the checked rows. Under the starred filter,
     * unflagging removes the rows and updates or ends selection mode.
     */
    @Override
    public void executeBulkAction(Message[] messages, MessageManager.FlagColor color)
    {
        if (messages != null && messages.length == 1)
        {
            m_MessageListAdapter.setFlagById(messages[0].getMessageId(), ColorLabelNames.colorName(color));
        } else
        {
            m_MessageListAdapter.setFlagForSelected(ColorLabelNames.colorName(color));
        }
        // unflagged messages leave the flagged filter
        if (m_MessageListPresenter.isStarredFilter() && color == MessageManager.FlagColor.NotFlagged)
        {
            ArrayList<Message> unflaggedMessages = new ArrayList<>();
            for (Message message : messages)
                unflaggedMessages.add(message);
            m_MessageListAdapter.removeMessages(unflaggedMessages);
            if (m_ActionBar.isSelectionMode())
            {
                int counter = m_MessageListAdapter.getSelectedMessages().size();
                m_ActionBar.setCounter(counter);
                if (counter == 0)
                    m_ActionBar.setSelectionMode(false);
            }
        }
    }

    /**
     * The undo view is looked up on every call.
     */
    @Override
    public boolean isUndoVisible()
    {
        return ((CustomUndoActionView) findViewById(com.telmex.R.id.CustomUndoActionViewMainActivity)).getIsShowing();
    }

    @Override
    public void onImapLoginError()
    {
        DialogUtils.showErrorDialog(this, getString(com.telmex.R.string.toast_login_imap_server_error));
    }

    @Override
    public void onSpamFolderMissing()
    {
        // Selection mode ends and the swipe state resets before the toast.
        setSelectionMode(false, true);
        m_MessageListAdapter.resetSwipeState();
        showToast(getString(com.telmex.R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
    }

    @Override
    public boolean isLastItemVisible()
    {
        return m_LayoutManager.findLastVisibleItemPosition() == m_LayoutManager.getItemCount();
    }

    /**
     * The position refers to the account's folder list without Outbox; the move may still ask for
     * confirmation.
     */
    @Override
    public void onMoveSelected(int position, Member account)
    {
        dismissDialogFragment();
        FolderManager folderManager = new FolderManager(this);
        ArrayList<Message> messages = m_MessageListPresenter.getMessages();
        QuickViewFilter currentFilter = m_MessageListPresenter.getFilter();
        moveMessagesToSelectedFolder(messages, new ArrayList<>(folderManager.getFolderListItemsWithoutOutbox(this, account)), position, currentFilter, false);
    }

    @Override
    public void showUndoBar(String text, long undoToken, MessageActionClickListener undoListener)
    {
        if (undoBarManager != null)
            undoBarManager.show(text, undoToken, undoListener);
    }

    /**
     * Request codes route results: 300 from the pager, 400 from the composer, 900 from search, and
     * 9999 reloads an empty list. Outside the Outbox, or in Snooze, a search or short non-ALL
     * filter reloads and changed avatar or snippet settings are applied. Swipe settings and counts
     * refresh after every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        setAppBarExpanded(true);
        setAppBarScrollFlags(true);
        if (requestCode == 300)
        {
            handleActivityResultMessage(data, resultCode);
        } else if (requestCode == 400)
        {
            handleComposerResult(data);
        } else if (requestCode == 900)
        {
            handleSearchResult(data);
        } else if (requestCode != 1300 && requestCode == 9999 && m_MessageListAdapter.getItemCount() == 0)
        {
            resetMessageList();
        }

        if (!m_MessageListPresenter.isOutbox() || m_MessageListPresenter.isSnoozeFolder())
        {
            QuickViewFilter filter = m_MessageListPresenter.getFilter();
            if (m_MessageListPresenter.isSearching() || filter != null && filter.getFilter() != MenuItem.MenuItemType.FILTER_ALL
                    && m_MessageListAdapter.getItemCount() < MessageManager.MIN_MESSAGES_ON_SCREEN)
            {
                m_MessageListPresenter.cancelLoad();
                m_MessageListPresenter.loadPage(0);
            }
            if (m_MessageListAdapter.getAvatarSize() != M2WUserSettingsWrapper.getUserAvatarSize(this))
            {
                m_MessageListAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
                m_MessageListAdapter.notifyDataSetChanged();
            }
            if (m_MessageListAdapter.getPreviewLayout() != M2WUserSettingsWrapper.getUserSnippetsSize(this))
            {
                m_MessageListAdapter.setPreviewLayout(M2WUserSettingsWrapper.getUserSnippetsSize(this));
                m_MessageListAdapter.notifyDataSetChanged();
            }
        }
        m_SwipeActionsManager.loadSwipeSettings();
        m_MessageListPresenter.refreshFolderCounts();
    }

    /**
     * Back works in a fixed order: it returns to the detail screen first, is ignored during a read
     * change, closes the drawer, leaves selection mode, leaves search, and only then leaves the
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        if (m_bFromMessageDetail)
        {
            returnToMessageDetail();
            return;
        }
        if (m_bIsReadUnreadProcessing)
        {
            Logger.logVerbose("BackPressed", "isReadUnreadProcessing");
            return;
        }
        if (isDrawerOpen())
        {
            Logger.logVerbose("BackPressed", "isDrawerOpen");
            closeDrawer();
            return;
        }
        if (m_ActionBar.isSelectionMode())
        {
            Logger.logVerbose("BackPressed", "m_ActionBar.isSelectionMode()");
            setAppBarExpanded(true);
            setAppBarScrollFlags(true);
            setSelectionMode(false, true);
            m_SmartButtonContainer.setVisibility(View.VISIBLE);
            m_MessageListAdapter.notifyDataSetChanged();
            return;
        }
        if (m_MessageListPresenter.isSearching())
        {
            Logger.logVerbose("BackPressed", "mAdapter.isInSearchAllMode()");
            exitSearchAllMode();
            return;
        }
        Logger.logVerbose("BackPressed", "BackPressed");
        // Before leaving, the adapter is set back to Inbox.
        m_MessageListAdapter.setFolderName("Inbox");
        m_MessageListAdapter.setSearchTerms(m_MessageListPresenter.getSelectedFolders());
        super.onBackPressed();
    }

    /**
     * The listener is removed to stop double taps and restored by handleComposerResult.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == com.telmex.R.id.ImageButtonComposeMsgMessagesMainActivity)
        {
            m_TimeStampOpenMessages = AppUtils.getCurrentTimeMillis();
            Logger.logVerbose("LogUpdateAfter", "mTimeStampOpenMessages -> " + m_TimeStampOpenMessages);
            m_Compose.setOnClickListener(null);
            Intent intent = new Intent();
            intent.setClass(this, ComposerActivity.class);
            startActivityForResult(intent, 400);
        }
    }

    /**
     * The presenter and swipe manager are made before initViews and restoreState, which use them.
     * A member id extra makes that account active and is removed. With no account the splash
     * screen opens. A united view with no enabled accounts enables every account.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BackgroundOperation.init();
        AccountRepository accountRepository = new AccountRepository();
        MessageRepositoryImpl repository = new MessageRepositoryImpl();
        m_MessageListPresenter = new MessageListPresenter(this, repository);
        m_SyncRefreshReceiver = new SyncRefreshReceiver(this);
        m_SwipeActionsManager = new SwipeActionManager();
        Intent currentData = getIntent();
        Logger.logVerbose("currentData.getAction", "currentData.getAction 2" + currentData.getBooleanExtra("EXTRA_FILTER_STAR", false));

        if (currentData.hasExtra("EXTRA_KEY_MEMBER_ID"))
        {
            selectedMemberId = currentData.getLongExtra("EXTRA_KEY_MEMBER_ID", -1L);
            currentData.removeExtra("EXTRA_KEY_MEMBER_ID");
            accountRepository.setActiveUserById(selectedMemberId);
        }
        Member currentMember = accountRepository.getActive();
        if (currentMember == null)
        {
            openActivity(SplashScreenActivity.class);
            finish();
            return;
        }
        new FolderManager(this).getInboxFolder(this, currentMember.getMemberId());

        if (currentMember.hasNoMemberId() && accountRepository.getEnabledAccounts().isEmpty())
        {
            AccountDBWrapper accountWrapper = new AccountDBWrapper();
            for (Member member : accountRepository.getAll())
                accountWrapper.enableAccount(member.getMemberId());
        }
        BackgroundOperation.setMemberId(currentMember.getMemberId());
        BackgroundOperation.scheduleNext();
        CheckSnoozeMessageService.runSnoozeCheck();
        UnSnoozeMessageAfterWeekService.enqueueUnsnooze();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            int sdkInt = Build.VERSION.SDK_INT;
            // && binds tighter than ||, so permission is asked on API 23 itself, or on API 24 and
            // later when no rationale is needed for READ_CONTACTS; request code 0 leads back to
            // restoreState.
            if (sdkInt == Build.VERSION_CODES.M || sdkInt >= Build.VERSION_CODES.N && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))
            {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
            }
        }
        AppUtils.getCurrentTimeMillis();
        setContentView(com.telmex.R.layout.activity_main);

        initResyncButton();
        (selectedFilter = new QuickViewFilter()).setFilter(MenuItem.MenuItemType.FILTER_ALL);
        initViews();
        restoreState();
    }

    @Override
    protected void onDestroy()
    {
        // The adapter is dropped before the parent's onDestroy and the layout manager after it.
        m_MessageListAdapter = null;
        super.onDestroy();
        m_LayoutManager = null;
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        // Opening the drawer closes a visible undo bar.
        if (isUndoVisible())
        {
            m_MessageListPresenter.cancelLongOperation();
            hideUndoView();
        }
    }

    /**
     * A long press enters selection mode with a pinned header, toggles the row, and leaves
     * selection mode when the count drops to 0.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        setAppBarExpanded(true);
        if (!m_ActionBar.isSelectionMode())
        {
            setAppBarScrollFlags(false);
            setSelectionMode(true, true);
            m_SmartButtonContainer.setVisibility(View.GONE);
        }

        m_MessageListAdapter.toggleSelection(position, view);
        m_ActionBar.setCounter(m_MessageListAdapter.getSelectedMessages().size());
        if (m_ActionBar.getCounter() == 0)
        {
            setAppBarScrollFlags(true);
            setSelectionMode(false, true);
            m_SmartButtonContainer.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so onResume and loadInitialData read its extras.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the contacts permission request made in onCreate.
        if (requestCode == 0)
            restoreState();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The read button state comes back from the "ReadStatus" key written by
        // onSaveInstanceState.
        boolean isRead = savedInstanceState.getBoolean("ReadStatus");
        m_ActionBar.setReadMode(isRead);
    }

    @Override
    public void onResume()
    {
        Logger.logVerbose(m_LOG_TAG, "initListAfterRecreateScreen initActivity onResume");
        Intent currentData = getIntent();
        // The starred shortcut extra applies the starred filter once and is then set to false.
        if (currentData.getBooleanExtra("EXTRA_FILTER_STAR", false))
        {
            QuickViewFilter filter = new QuickViewFilter();
            filter.setFilter(new MenuItem(MenuItem.MenuItemType.FILTER_STARRED).getType());
            filter.updateLabel(this);
            m_MessageListPresenter.changeFilter(filter);
            currentData.putExtra("EXTRA_FILTER_STAR", false);
        }
        // Fewer rows than one database page loads the first page before the parent's onResume,
        // except in Drafts.
        if (m_MessageListAdapter.getItemCount() < MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB && !"Drafts".equals(getCurrentFolderName()))
            m_MessageListPresenter.loadPage(0);

        super.onResume();

        if (m_MessageListAdapter.isSelectionMode())
        {
            setAppBarExpanded(true);
            setAppBarScrollFlags(false);
        }
        // With no checked messages selection mode ends and the header may scroll again.
        if (m_MessageListAdapter.getSelectedMessages().size() == 0)
        {
            setSelectionMode(false, true);
            setAppBarScrollFlags(true);
        }
        m_MessageListAdapter.setPreviewLayout(M2WUserSettingsWrapper.getUserSnippetsSize(this));
        m_MessageListAdapter.notifyDataSetChanged();

        // Skipping extra sync after returning from the composer.
        if (m_SkipResumeRefresh)
        {
            m_SkipResumeRefresh = false;
        } else
        {
            m_MessageListPresenter.syncFolder();
        }
        m_MessageListPresenter.onFolderOpened();
        m_AppBarLayout.setExpanded(true);
        handler.postDelayed(() -> hideKeyboard(), 500L);
    }

    /**
     * Snapshots selection, folder, position, undo controller and sender menu state; the presenter
     * adds its own fields. Without a list dialog the showing flag keeps its false default.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        RetainedState state = new RetainedState();
        state.isSelectionMode = m_ActionBar.isSelectionMode();
        state.folderName = getCurrentFolderName();
        state.checkedIds = m_MessageListAdapter.getSelectedIds();
        state.firstVisiblePosition = m_LayoutManager.findFirstVisibleItemPosition();
        state.itemCount = m_MessageListAdapter.getItemCount();
        state.undoBarController = undoBarManager;
        if (m_ListDialog != null)
            state.isListDialogShowing = m_ListDialog.isShowing();
        state.senderMenuPosition = m_OverflowLongPressItemPosition;
        state.checkedMessage = m_MessageCheckedBeforeErased;
        m_MessageListPresenter.fillState(state);
        return state;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ReadStatus", m_ActionBar.getReadMode());
    }

    /**
     * Every receiver is registered as not exported; the per-folder receiver is registered by
     * folder clicks and account switches instead.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        registerReceiver(m_ReSyncReceiver, new IntentFilter("resync_start"), RECEIVER_NOT_EXPORTED);
        registerReceiver(m_SendMessageServiceReceiver, new IntentFilter(SendMessagesService.SENT_ACTION), RECEIVER_NOT_EXPORTED);
        registerReceiver(m_SyncFinishedReceiver, new IntentFilter(MessagesSyncAdapter.SYNC_ACTION), RECEIVER_NOT_EXPORTED);
        registerReceiver(m_UpdateReceiver, new IntentFilter(BaseActivity2.UPDATE_ACTION), RECEIVER_NOT_EXPORTED);
        registerReceiver(m_UpdateReceiverAfter,
                new IntentFilter(HeaderMessageDetailPagerActivity.UPDATE_AFTER_MESSAGE_DETAIL_ACTION), RECEIVER_NOT_EXPORTED);
        LocalBroadcastManager.getInstance(this).registerReceiver(m_SyncRefreshReceiver, new IntentFilter("show_low_memory_notification"));
        registerReceiver(m_DownloadContentReceiver, new IntentFilter(MessagesSyncAdapter.DOWNLOAD_ACTION), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Stops loads and tasks, releases the presenter and unregisters every receiver;
     * unregisterSafely tolerates receivers that were never registered.
     */
    @Override
    protected void onStop()
    {
        if (isUndoVisible())
        {
            m_MessageListPresenter.cancelLongOperation();
            hideUndoView();
        }
        m_MessageListPresenter.setMoreAvailable(false);
        m_MessageListPresenter.cancelLoad();
        m_MessageListPresenter.release();
        cancelCallbackTask(m_LoadMemberTask);
        cancelCallbackTask(loadTask);
        AsyncTask downloadTask = m_DownloadMessageContentTask;
        if (downloadTask != null)
        {
            downloadTask.cancel(true);
            m_DownloadMessageContentTask = null;
        }
        if (m_RecipientsLookupTask != null)
        {
            m_RecipientsLookupTask.detach();
            AppUtils.cancelTask(m_RecipientsLookupTask);
        }
        if (m_LoadRemoteMessagesTask != null)
        {
            m_LoadRemoteMessagesTask.clearListener();
            AppUtils.cancelTask(m_LoadRemoteMessagesTask);
        }
        unregisterSafely(m_DownloadContentReceiver);
        unregisterSafely(m_SyncFinishedReceiver);
        unregisterSafely(m_UpdateReceiver);
        unregisterSafely(m_UpdateReceiverAfter);
        unregisterSafely(m_SendMessageServiceReceiver);
        unregisterSafely(m_ReSyncReceiver);
        unregisterSafely(m_ChangeFolderReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(m_SyncRefreshReceiver);
        super.onStop();
    }

    @Override
    public void showToastMessage(int messageId, int toastLength)
    {
        showToast(getString(messageId), toastLength);
    }

    /**
     * Search empties the list, turns pull-to-refresh off and leaves selection mode.
     */
    @Override
    public void enterSearchAllMode()
    {
        m_MessageListAdapter.clearMessages();
        m_SwipeRefreshLayout.setEnabled(false);
        setSelectionMode(false, true);
        m_ActionBar.setSearchAllMode(true);
        m_SmartButtonContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoNetwork()
    {
        Logger.logVerbose("InternetConnected", "InternetConnected 2");
        showToast(getString(com.telmex.R.string.toast_no_network_connection), Toast.LENGTH_LONG);
    }

    @Override
    public void onReadUnreadFinished()
    {
        setReadUnreadEnabled(true);
    }

    public void setCurrentFolder(String folderName)
    {
        m_MessageListPresenter.setFolder(folderName);
    }

    /**
     * true redraws the whole list, false notifies a change over every row.
     */
    public void setSelectionMode(boolean bSelectionMode, boolean isNotifyDataChanged)
    {
        setSelectionModeEnabled(bSelectionMode);
        if (isNotifyDataChanged)
        {
            m_MessageListAdapter.notifyDataSetChanged();
        } else
        {
            m_MessageListAdapter.notifyItemRangeChanged(0, m_MessageListAdapter.getItemCount());
        }
    }

    @Override
    public long getUndoOperationId()
    {
        return ((CustomUndoActionView) findViewById(com.telmex.R.id.CustomUndoActionViewMainActivity)).getOperationId();
    }

    /**
     * After the undo bar hides, the spinner stops, the empty text may show, and a refresh runs.
     */
    @Override
    public void onBarHidden()
    {
        if (m_SwipeRefreshLayout != null)
            m_SwipeRefreshLayout.setRefreshing(false);

        if (m_MessageListAdapter != null && m_MessageListAdapter.getItemCount() <= 0)
            m_NoMessages.setVisibility(View.VISIBLE);

        onRefresh();
    }

    @Override
    public void onSnoozeCustom()
    {
        // The time picker opens, the selection is cleared outside the Snooze folder and the snooze
        // dialog closes.
        showSnoozeTimePicker();
        if (!m_MessageListPresenter.isSnoozeFolder())
            m_MessageListAdapter.clearSelection();

        m_ActionBar.setSelectionMode(false);
        m_MessageListAdapter.resetSwipeState();
        Dialog snoozeDialog = m_SnoozeDialog;
        if (snoozeDialog != null)
            snoozeDialog.dismiss();
    }

    @Override
    public UndoBarController getUndoBarController()
    {
        return undoBarManager;
    }

    @Override
    public void hideLoadingProgress()
    {
        // Reverses showLoadingProgress by removing the progress row, which is the last item.
        if (m_MessageListAdapter != null)
        {
            m_MessageListAdapter.setSelectable(false);
            m_MessageListAdapter.removeLastItem();
        }
    }

    @Override
    public void onSelectionCleared()
    {
        // Clears the checked rows and shows the compose button again.
        m_MessageListAdapter.clearSelection();
        setSelectionMode(false, false);
        m_SmartButtonContainer.setVisibility(View.VISIBLE);
    }

    public void onMoveUndoRequested(String message, int operationType, long undoToken, FolderManager foldersManager,
                                    String currentFolderId, ArrayList messages)
    {
        showMoveUndoBar(message, operationType, undoToken, foldersManager, currentFolderId, messages);
    }

    /**
     * State kept over configuration changes.
     */
    public class RetainedState
    {
        public HashSet<String> checkedIds;
        public String folderName;
        public List<String> folderIds;
        public QuickViewFilter filter;
        /**
         * First visible adapter position when the state was taken.
         */
        public int firstVisiblePosition;
        public int itemCount;
        public String folderId;
        public Message checkedMessage;
        /**
         * The controller itself is carried over so a pending undo survives the configuration
         * change.
         */
        public UndoBarController undoBarController;
        public boolean isListDialogShowing;
        /**
         * Adapter position of the sender menu to reopen, -1 when none.
         */
        public int senderMenuPosition;
        public boolean isSelectionMode = false;
        /**
         * Search text of the presenter, null outside search.
         */
        public String searchText;
    }
}
