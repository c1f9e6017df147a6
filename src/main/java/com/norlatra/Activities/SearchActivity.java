/*
 * Runs a mail search screen. Typed queries arrive through searchListener, the filter rows (date,
 * folder, size, unread, starred, attachments, criteria radios) write into the SearchPresenter, and
 * runSearch or the SEARCH_ON_SERVER event resets paging and asks the presenter to refresh. Results
 * come back through showResults into searchResults and MessageListAdapter2. Swipe, selection and
 * overflow actions change messages locally through MessageManager at once, then show an undo bar
 * and start CancelableOperationsService under a millisecond operation id; undo cancels that id and
 * moves each message back to its recorded folder. Scroll callbacks drive paging and the
 * end-of-results toast.
 */
package com.norlatra.Activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.norlatra.Adapters.ClickThrottleAdapter;
import com.norlatra.Adapters.MessageListAdapter2;
import com.norlatra.Adapters.StickyHeaderDecoration;
import com.norlatra.Adapters.SelectableArrayAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.SenderMenuTitleView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.items.entries.MessageEntry;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.AppLockHelper;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.EmailUtils;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.ToolsAndConstants.StringUtils;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;
import com.norlatra.ToolsAndConstants.TimeFormatUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.animation.KeyboardVisibilityListener;
import com.norlatra.animation.StringCallback;
import com.norlatra.animation.ViewStateListener;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.dialogs.FolderPickerDialogFragment;
import com.norlatra.dialogs.ItemPickerDialog;
import com.norlatra.dialogs.MoveSelectedDialogFragment;
import com.norlatra.dialogs.SizePickerDialogFragment;
import com.norlatra.dialogs.SublimePickerFragment;
import com.norlatra.listeners.VisibilityListener;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.search.ResultsView;
import com.norlatra.search.SearchPresenter;
import com.norlatra.search.SearchRepositoryImpl;
import com.norlatra.search.SearchView;
import com.norlatra.swipe2.SwipeActionManager;
import com.norlatra.swipe.ActionBackgroundDecoration;
import com.norlatra.swipe.SwipeActionCallback;
import com.norlatra.task.MessageBatchTask;
import com.norlatra.tasks.DownloadMessageContentTask;
import com.norlatra.tasks.RecipientsLookupTask;
import com.norlatra.ui.SelectionThrottle;
import com.norlatra.util.ColorLabelNames;
import com.norlatra.util.KeyboardUtils;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own listener for the action bar, the swipe callback, the move, folder, size and flag
 * dialogs, the adapter's empty signal and keyboard visibility, and as the ResultsView the
 * presenter reports to, so every callback ends in one of the methods below. Query, filter and
 * paging state lives in the presenter; the activity keeps view references, the local result list
 * and a few flags that gate paging and resume behaviour.
 */
@Instrumented
public class SearchActivity extends BaseActivity2 implements ResultsView, CustomActionBar.OnActionBarEventListener, SwipeActionCallback.OnSwipeActionListener,
        VisibilityListener, MoveSelectedDialogFragment.MoveSelectedListener, FolderPickerDialogFragment.FolderSelectedListener,
        ItemPickerDialog.PickListener, SizePickerDialogFragment.SizeSelectedListener, MessageListAdapter2.OnEmptyListener,
        KeyboardVisibilityListener.KeyboardVisibilityCallback {

    /**
     * Monitor for setupCheckReadState, the only shown code that synchronizes on it; it keeps the
     * empty check of searchResults and the push of that list into the adapter together as one
     * step.
     */
    private final Object lock = new Object();
    /**
     * Starts true and is cleared by onPause and by any tap routed through onItemClicked, then set
     * back at the end of onResume. Because onPause always runs before a later onResume, the search
     * re-run in onResume can only happen on the first resume after creation.
     */
    private boolean isResumed = true;
    /**
     * Last keyboard state passed to onKeyboardVisibilityChanged; the action bar's search-cancel
     * control is only toggled when a new report differs from this value.
     */
    private boolean searchBarVisible = true;

    /**
     * Set once the end-of-results toast has been shown, so scrolling further does not repeat it;
     * it also blocks LOAD_NEXT_MESSAGE. A non-empty typed query and SEARCH_ON_SERVER reset it to
     * false.
     */
    private boolean noMoreResults = false;

    private CustomActionBar actionBar = null;

    /**
     * Draws the swipe action backgrounds; created in setupItemDecoration and handed to the
     * SwipeActionCallback, so it must exist before setupSwipeActions runs.
     */
    private ActionBackgroundDecoration selectionDecoration;

    private RecyclerView recyclerView = null;

    private MessageListAdapter2 messageAdapter = null;
    /**
     * Per-position cooldown consulted in getMovementFlags: while a position is throttled, that row
     * reports no swipe directions.
     */
    private SelectionThrottle swipeState;
    /**
     * Builds the SwipeItemSet shared by the decoration and the swipe callback, and resolves a
     * gesture to its configured action when onSwipeAction receives NONE.
     */
    private SwipeActionManager actionResolver;
    /**
     * Declared as SearchView but created in onCreate as a SearchPresenter; it holds the query, the
     * filters, the page counter and the loading, local and search-state flags that the methods
     * here read and write.
     */
    private SearchView searchPresenter;
    private RelativeLayout errorLayout = null;
    private LinearLayout filtersBlock = null;
    private ProgressWheel progressWheel;
    private TextView dateText = null;
    private TextView folderText = null;
    private TextView sizeText = null;

    private TextView sizeLabel = null;
    private TextView folderLabel = null;
    private TextView dateLabel = null;
    private TextView errorText = null;
    private ImageButton dateButton;
    private ImageButton folderButton;
    private ImageButton sizeButton;
    /**
     * The activity's copy of the latest results. showResults replaces its contents, every new
     * search clears it first, and setupCheckReadState hands this same list to the adapter.
     */
    private ArrayList<BaseEntry> searchResults = null;
    private LinearLayoutManager layoutManager = null;

    /**
     * Created first in init. Several methods call removeCallbacksAndMessages(null) on it, which
     * drops everything posted here and not yet run: a scheduled undo bar, exitActionBarSelection,
     * the undo bar's switch to GONE and the history cleanup. Posts made through uiHandler or
     * through a separate Handler are not affected.
     */
    private Handler handler = null;

    /**
     * Flag colour picker shown by starMessages and showMessageMenu; onPause dismisses it.
     */
    private ItemPickerDialog imapDialog;
    /**
     * Share download started by downloadContent; onPause cancels and clears it.
     */
    private DownloadMessageContentTask contentTask;
    /**
     * Block-sender lookup; cancelRecipientsLookup detaches, cancels and nulls it, and
     * startRecipientsTask does that before creating a new one.
     */
    private RecipientsLookupTask recipientsTask;

    /**
     * True while the advanced filter panel is expanded; toggleFilters flips it and
     * SEARCH_ON_SERVER forces it false when it collapses the panel.
     */
    private boolean filtersExpanded;
    private LinearLayout filtersLayout;
    private ImageView filterToggleImage;

    /**
     * Receives the action bar's query text. Every call first stores search mode 1, which onCreate
     * treats differently from mode 2 after recreation, and clears loading-more; without an active
     * account it stops there. An empty query dismisses any undo bar and passes the empty string to
     * the presenter. A non-empty query resets paging and pending work, then searches locally
     * unless it equals the current search string, in which case no new request is made.
     */
    private StringCallback searchListener = new StringCallback() {
        @Override
        public void onResult(String string) {
            searchPresenter.setLastSearchMode(1);
            Member account = new AccountRepository().getActive();
            searchPresenter.setLoadingMore(false);
            if (account == null) return;

            // With an empty query an open undo bar is hidden and performPendingUndo is called
            // before the empty search runs.
            if (TextUtils.isEmpty(string)) {
                if (isUndoBarShowing()) {
                    hideUndoBar();
                    performPendingUndo();
                }
            }
            if (TextUtils.isEmpty(string)) {
                searchPresenter.search(string);
                return;
            }
            else {
                // These reset steps run for every non-empty query, including one equal to the
                // current string: the end-of-results flag, the recycled item views, the adapter's
                // search mode, the page counter, the pending handler posts and the action bar
                // state.
                noMoreResults = false;
                recyclerView.setRecycledViewPool(null);
                messageAdapter.setSearchMode(false);
                searchPresenter.setCurrentPage(0);
                cancelSearch();
                // Returns when the text matches the presenter's current search string, so
                // submitting the same query twice makes no second request.
                if (TextUtils.isEmpty(string) || string.isEmpty() || string.equals(searchPresenter.getSearchString())) {
                    return;
                }
                // While the presenter reports a local search, LOAD_NEXT_MESSAGE does not request
                // further pages.
                searchPresenter.setLocalSearch(true);
                searchPresenter.setSearchString(string);
                searchPresenter.search(string);
            }
        }
    };


    /**
     * Row callbacks registered on the adapter in init: the contact avatar opens a sender menu,
     * contact tips search by sender, suggestions search by header text, and item taps go through
     * onItemClicked; the radio listener updates the search criteria.
     */
    private ViewStateListener senderAvatarListener = (view, position) -> onSenderAvatarClick(view, position);
    private ViewStateListener senderSearchListener = (view, position) -> onSenderSearchClick(view, position);
    private ViewStateListener subjectSearchListener = (view, position) -> onSubjectSearchClick(view, position);
    private ViewStateListener itemMenuListener = (view, position) -> onItemClicked(view, position);
    private RadioGroup.OnCheckedChangeListener filterRadioListener = (group, checkedId) -> onFilterRadioChanged(group, checkedId);

    /**
     * Turns the picked range into the date filter: the start day at 00:00 and the end day at 23:59
     * in local time, stored as epoch-millisecond strings. This Calendar.set overload changes only
     * year through minute, so seconds and milliseconds keep the values from the moment getInstance
     * ran. Picking day 3 to day 5 of a month gives a filter from day 3 00:00 to day 5 23:59, after
     * which the field is styled as active and runSearch is called.
     */
    SublimePickerFragment.SublimeRecurrenceCallback datePickerListener = new SublimePickerFragment.SublimeRecurrenceCallback() {
        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            Calendar startDate = Calendar.getInstance();
            startDate.set(selectedDate.getStartDate().get(Calendar.YEAR),
                    selectedDate.getStartDate().get(Calendar.MONTH),
                    selectedDate.getStartDate().get(Calendar.DAY_OF_MONTH),
                    0, 0);
            Calendar endDate = Calendar.getInstance();
            endDate.set(selectedDate.getEndDate().get(Calendar.YEAR),
                    selectedDate.getEndDate().get(Calendar.MONTH),
                    selectedDate.getEndDate().get(Calendar.DAY_OF_MONTH),
                    23, 59);

            searchPresenter.setDateFrom(String.valueOf(startDate.getTimeInMillis()));
            searchPresenter.setDateTo(String.valueOf(endDate.getTimeInMillis()));

            // A single date is shown when the picker's start and end Calendars print identically;
            // otherwise the text is start and end joined by a dash, both formatted from the
            // adjusted millisecond values.
            if (selectedDate.getStartDate().toString().equals(selectedDate.getEndDate().toString())) {
                dateText.setText(TimeFormatUtils.formatDate(startDate.getTimeInMillis()));
            } else {
                String dateFromTo = TimeFormatUtils.formatDate(startDate.getTimeInMillis()) + " - " + TimeFormatUtils.formatDate(endDate.getTimeInMillis());
                dateText.setText(dateFromTo);
            }
            dateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));

            // Active styling is shared by every set filter: the primary colour for the value and
            // white or black for the label, by theme, with the cancel icon already switched to its
            // active drawable.
            if (isDarkTheme) {
                dateText.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                dateLabel.setTextColor(getResources().getColor(R.color.white));
            } else {
                dateText.setTextColor(getResources().getColor(R.color.primaryDef));
                dateLabel.setTextColor(getResources().getColor(R.color.black));
            }
            runSearch();
        }

        // Cancelling the picker leaves the stored range and the field text unchanged.
        @Override
        public void onCancelled() {

        }
    };

    private void onSenderSearchClick(View view, int position) {
        searchBySender(position);
    }

    private void onSubjectSearchClick(View view, int position) {
        searchBySubject(position);
    }

    /**
     * Clearing isResumed here stops the next onResume from re-running the search when the opened
     * screen returns.
     */
    private void onItemClicked(View view, int position) {
        isResumed = false;
        handleItemClick(view, position);
    }

    /**
     * Maps overflow menu rows onto the same action bar events the toolbar buttons raise, so both
     * paths share onActionBarEvent; unlisted types do nothing, and the popup is hidden in every
     * case.
     */
    private void onActionBarMenuSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        MenuItem.MenuItemType type = ((MenuItem) adapterView.getAdapter().getItem(pos)).getType();

        switch (type) {

            case MARK_AS_SPAM:
                onActionBarEvent(CustomActionBar.ActionBarEvent.TO_SPAM);
                break;
            case SHARE:
                onActionBarEvent(CustomActionBar.ActionBarEvent.SHARE_MSG);
                break;
            case NOT_SPAM:
                onActionBarEvent(CustomActionBar.ActionBarEvent.NOT_SPAM);
                break;
            case SELECT_ALL:
                onActionBarEvent(CustomActionBar.ActionBarEvent.SELECT_ALL);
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
        hideOverflowMenu();
    }

    /**
     * Only on API 21 and later, where Window.setStatusBarColor exists; the window must draw system
     * bar backgrounds for the colour to show.
     */
    private void applyStatusBarColor(int colorResource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResource));
        }
    }

    /**
     * Requests the next page when scrolling down brings the last visible position within half a
     * page of the end. The threshold is DEFAULT_PAGE_SIZE times 0.5, truncated: with a page size
     * of 20 it is 10, so with 50 items a last visible position of 41 gives 51 > 50 and raises
     * LOAD_NEXT_MESSAGE. An empty search string never pages, and the event handler refuses repeats
     * while the presenter reports it is in search state.
     */
    private void onScrolledLoadMore(int dy) {
        if (dy > 0) {
            int visibleItemCount = layoutManager.findLastVisibleItemPosition();

            int totalItemCount = messageAdapter.getItemCount();

            int threshold = (int) (MessageManager.DEFAULT_PAGE_SIZE * 0.5f);

            if (!searchPresenter.getSearchString().isEmpty() && threshold + visibleItemCount > totalItemCount) {
                onActionBarEvent(CustomActionBar.ActionBarEvent.LOAD_NEXT_MESSAGE);
            }
        }
    }

    /**
     * Shows the end-of-results toast once per query. It acts only on a positive unconsumed scroll,
     * meaning the list was pushed past its end, with rows present, no request pending, a last row
     * that is not the loading footer and at least one message id in the adapter.
     */
    private void checkNoMoreResults(int dy) {
        if (dy > 0 && !noMoreResults && messageAdapter.getItemCount() != 0 && !searchPresenter.isInSearchState()) {
            // 4 is the view type of the loading footer
            if (messageAdapter.getItemViewType(messageAdapter.getItemCount() - 1) != 4 && messageAdapter.getMessageIds().size() != 0) {
                noMoreResults = true;
                showToast(getString(R.string.toast_no_more_results), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Each checkbox writes its flag to the presenter and calls runSearch, which returns early
     * without touching the list when the query and every filter it checks are empty.
     */
    private void onWithAttachChecked(CompoundButton buttonView, boolean isChecked) {
        searchPresenter.setAttach(isChecked);
        runSearch();
    }

    /**
     * Unknown ids leave the criteria unchanged. The criteria only narrow the text query, so a
     * change re-searches only when the presenter has search text.
     */
    private void onFilterRadioChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.AllRadioButton:
                searchPresenter.setSearchCriteria(SearchPresenter.SearchCriteria.ALL);
                break;
            case R.id.FromRadioButton:
                searchPresenter.setSearchCriteria(SearchPresenter.SearchCriteria.FROM);
                break;
            case R.id.SubjectRadioButton:
                searchPresenter.setSearchCriteria(SearchPresenter.SearchCriteria.SUBJECT);
                break;
            case R.id.ToRadioButton:
                searchPresenter.setSearchCriteria(SearchPresenter.SearchCriteria.TO);
                break;
            default:
                break;
        }

        if (!searchPresenter.isSearchEmpty()) {
            runSearch();
        }
    }

    private void onUnreadChecked(CompoundButton buttonView, boolean isChecked) {
        searchPresenter.setUnread(isChecked);
        runSearch();
    }

    private void onStarredChecked(CompoundButton buttonView, boolean isChecked) {
        searchPresenter.setStared(isChecked);
        runSearch();
    }

    /**
     * Starts a block-sender lookup for a message from the row menu. The message is copied by a
     * serialize and deserialize round trip before use. In the Sent Items folder the lookup takes
     * the message's To addresses; in any other folder it takes the single sender address. Any
     * running lookup is cancelled first so only one reports back through the callback.
     */
    private void startRecipientsTask(Message message) {
        if (message == null) {
            return;
        }
        Message messageCopy = new Message();
        messageCopy.deserialize(message.serialize());

        boolean notSentFolder = !new FolderManager(this).getFolderById(messageCopy.getMsgFolderId()).getFolderName().equals("Sent Items");

        String[] senderEmails = new String[]{messageCopy.getFromEmail()};
        String[] lookupEmails = !notSentFolder ? messageCopy.getToEmailArray() : senderEmails;
        cancelRecipientsLookup();
        recipientsTask = new RecipientsLookupTask(messageCopy.getMemberId(), lookupEmails);
        recipientsTask.setCallback(this);
        recipientsTask.execute();
    }

    /**
     * No-op when nothing is running; otherwise detaches, cancels with interruption allowed and
     * drops the reference.
     */
    private void cancelRecipientsLookup() {
        if (recipientsTask != null) {
            recipientsTask.detach();
            recipientsTask.cancel(true);
            recipientsTask = null;
        }
    }

    /**
     * Uses the first entry of EXTRA_RESULTS, the recognizer's most likely match, as both the
     * visible query and the presenter search; the list is expected to hold at least one entry.
     */
    private void applyVoiceResult(Intent data) {
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        actionBar.setSearchString(results.get(0));
        searchPresenter.search(results.get(0));
    }

    /**
     * Runs a new search for a given string, used by the find-all entries of both sender menus. It
     * leaves selection mode, empties the adapter and the local list, resets the page, hands the
     * string to startEmailSearch and drops pending handler posts. If the presenter then reports no
     * search text it stops; otherwise it refreshes and hides the keyboard.
     */
    private void applySearchText(String string) {
        setSelectionMode(false, 500);
        if (messageAdapter != null) {
            messageAdapter.clear();
        }
        searchResults.clear();
        searchPresenter.setCurrentPage(0);
        searchPresenter.startEmailSearch(string);
        handler.removeCallbacksAndMessages(null);

        if (searchPresenter.isSearchEmpty()) {
            return;
        }
        searchResults.clear();
        messageAdapter.notifyDataSetChanged();
        searchPresenter.refreshSearch();
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtils.hideKeyboard(currentFocus);
        }
    }

    /**
     * Drops every pending post on handler and resets the action bar; the typed-query path calls it
     * for each non-empty query.
     */
    public void cancelSearch() {
        handler.removeCallbacksAndMessages(null);
        actionBar.reset();
    }

    /**
     * Empties the local results and has the presenter reload; every undo path and every
     * onActivityResult call ends here so the list reflects moved messages.
     */
    public void clearPendingResults() {
        searchResults.clear();
        searchPresenter.reloadSearch();
    }

    /**
     * Posted 800 ms after each result update by setupCheckReadState; a purge of handler before
     * then skips it.
     */
    private void exitActionBarSelection() {
        actionBar.clearState();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. position indexes phoneNumbers because the picker lists them in the same order.
     */
    private void dialNumberFromList(ArrayList<String> phoneNumbers, AdapterView<?> adapterView, View view, int position, long id) {
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse("tel:" + phoneNumbers.get(position)));
        startActivity(dial);
    }

    /**
     * Handles the sender menu opened from a row's sender icon. index selects the MenuItem whose
     * type picks the action; the menu adapter was built from the same senderActions list, so
     * indices line up.
     */
    private void runSenderMenuItem(final ArrayList<MenuItem> senderActions, final String contactEmail
            , final CharSequence name, final ArrayList<String> phoneNumbers, Message msg, AdapterView<?> parent, View view, int index, long id) {
        MenuItem.MenuItemType type = senderActions.get(index).getType();
        switch (type) {
            // call
            case SENDER_MENU_CALL:
                // Calling needs a non-null number list and a ready SIM. Several numbers open a
                // picker whose choice is dialled by dialNumberFromList; otherwise the first number
                // is dialled.
                if (phoneNumbers != null && AppUtils.isSimReady(this)) {
                    if (phoneNumbers.size() > 1) {
                        showPhoneNumberPicker((parent1, view1, position, id1) -> dialNumberFromList(phoneNumbers, parent1, view1, position, id1), phoneNumbers);
                        break;
                    }
                    Intent dial = new Intent(Intent.ACTION_DIAL);
                    dial.setData(Uri.parse("tel:" + phoneNumbers.get(0)));
                    startActivity(dial);
                }
                break;

            // block sender
            case SENDER_MENU_BLOCK:
                // Blocking goes through startRecipientsTask, which picks the To addresses or the
                // sender by the message's folder.
                startRecipientsTask(msg);
                break;

            // send mail
            case SENDER_MENU_SEND_EMAIL: {
                // The composer starts with request code 400; on return, onActivityResult may show
                // a sending undo bar from the operation id in its result.
                Intent newMessage = new Intent(this, ComposerActivity.class);
                newMessage.setAction(Intent.ACTION_SEND);
                newMessage.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                newMessage.putExtra("EXTRA_REQUEST_CODE", 400);
                newMessage.putExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE", true);
                startActivityForResult(newMessage, 400);
            }
            break;

            // copy address
            case SENDER_MENU_COPY_EMAIL_ADDRESS: {
                // The clip label is fixed text; only the address goes onto the clipboard.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("simple text", contactEmail));
                showToast(getString(R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT);
            }
            break;

            // add to contacts
            case SENDER_MENU_ADD_CONTACT: {
                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // The contact name extra is added only when non-empty, so the contacts editor is
                // not prefilled with a blank name. Request code 1200 has no branch of its own in
                // onActivityResult; the return just reaches its final reload unless the result
                // code matches one of the codes tested there.
                if (!name.toString().isEmpty()) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name.toString());
                }
                contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactEmail);
                startActivityForResult(contactIntent, 1200);
            }
            break;

            // search messages
            case SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD:
                // Switches the screen to a search for this address.
                applySearchText(contactEmail);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the sender menu from a row's avatar; low storage shows a warning instead. The display
     * name falls back to the address, and an empty or invalid address shows nothing. Phone numbers
     * come from an exact contact lookup by address, then a prefix lookup if that found none.
     * Chosen items go to runMessageMenuAction, and the dismiss callback makes the tapped view
     * clickable again.
     */
    private void onSenderAvatarClick(View view, int position) {

        if (StorageChecker.isStorageLow()) {
            showLowStorageWarning();
            return;
        }
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtils.hideKeyboard(currentFocus);
        }
        final Member account = new AccountRepository().getActive();

        MailItem senderItem = messageAdapter.getMessageItem(position);
        String nameToShow = senderItem.getDisplayName().trim();
        String emailAddress = senderItem.getEmail();

        if (nameToShow == null || nameToShow.isEmpty()) {
            nameToShow = emailAddress;
        }

        if (nameToShow == null || emailAddress.isEmpty() || !EmailUtils.isValidEmail(senderItem.getEmail())) {
            return;
        }

        final String contactEmail = emailAddress;
        final String name = nameToShow;

        boolean isImap = account.isImapAccount();

        // The first argument is false on this path, whereas handleItemClick passes whether the
        // message sits in Junk Mail; the other arguments match.
        ArrayList<MenuItem> senderMenuActions = getSenderMenuItems(false
                , isImap, true, true);

        // Builds one availability flag per menu item. j advances together with i in every branch,
        // so each add appends and flag k belongs to item k; only the call entry can be false, when
        // no phone number was found.
        final ArrayList<Boolean> availabilityFlags = new ArrayList<>(senderMenuActions.size());
        ContactSearcher contactSearcher = new ContactSearcher(this);
        ArrayList<String> foundNumbers = contactSearcher.getContactDetails(this, emailAddress);
        if (foundNumbers == null || foundNumbers.size() < 1) {
            foundNumbers = contactSearcher.findPhoneNumbersByPrefix(this, emailAddress);
        }
        final ArrayList<String> phoneNumbers = foundNumbers;

        for (int i = 0, j = 0; i < senderMenuActions.size(); i++) {
            switch (senderMenuActions.get(i).getType()) {
                case SENDER_MENU_CALL:
                    availabilityFlags.add(j++, phoneNumbers != null && phoneNumbers.size() > 0 ? Boolean.TRUE : Boolean.FALSE);
                    break;
                default:
                    availabilityFlags.add(j++, Boolean.TRUE);
                    break;
            }
        }
        SenderMenuTitleView titleView = new SenderMenuTitleView(SearchActivity.this
                , name
                , contactEmail
                , senderItem.getAvatarUrl()
                , MessageEnricher.getAvatarColor(senderItem.getEmail())
                , AppUtils.getInitials(senderItem.getDisplayName(), senderItem.getEmail())
                , -1);

        showSenderMenu((parent, view1, index, id) -> runMessageMenuAction(senderMenuActions, contactEmail, name,
                        phoneNumbers, account, senderItem, parent, view1, index, id)
                , new SelectableArrayAdapter(SearchActivity.this, R.layout.item_dialog_list, senderMenuActions, availabilityFlags), titleView, dialog -> view.setClickable(true));
    }

    /**
     * Same dialling as dialNumberFromList, used by the avatar menu's number picker.
     */
    private void dialNumberFromSelection(ArrayList<String> phoneNumbers, AdapterView<?> adapterView, View view, int position, long id) {
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse("tel:" + phoneNumbers.get(position)));
        startActivity(dial);
    }

    /**
     * Handles the avatar sender menu. Unlike runSenderMenuItem, blocking builds the lookup
     * directly from the given account's member id and the sender address, without the folder-based
     * choice made in startRecipientsTask.
     */
    void runMessageMenuAction(final ArrayList<MenuItem> senderActions, final String contactEmail
            , final String name, final ArrayList<String> phoneNumbers, Member account, MailItem senderItem, AdapterView<?> parent, View view, int index, long id) {
        MenuItem.MenuItemType type = senderActions.get(index).getType();
        switch (type) {
            // call
            case SENDER_MENU_CALL:
                // Nothing happens when the SIM is not ready. With several numbers a picker chooses
                // one through dialNumberFromSelection; otherwise the dialer opens with the first
                // number.
                if (AppUtils.isSimReady(this)) {
                    if (phoneNumbers.size() > 1) {
                        showPhoneNumberPicker((parent1, view1, position, id1) -> dialNumberFromSelection(phoneNumbers, parent1, view1, position, id1), phoneNumbers);
                        break;
                    }
                    Intent dial = new Intent(Intent.ACTION_DIAL);
                    dial.setData(Uri.parse("tel:" + phoneNumbers.get(0)));
                    startActivity(dial);
                }
                break;

            // block sender
            case SENDER_MENU_BLOCK:
                recipientsTask = new RecipientsLookupTask(account.getMemberId(), new String[]{senderItem.getEmail()});
                recipientsTask.setCallback(this);
                recipientsTask.execute();
                break;

            // send mail
            case SENDER_MENU_SEND_EMAIL: {
                Intent newMessage = new Intent(this, ComposerActivity.class);
                newMessage.setAction(Intent.ACTION_SEND);
                newMessage.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                newMessage.putExtra("EXTRA_REQUEST_CODE", 400);
                newMessage.putExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE", true);
                startActivityForResult(newMessage, 400);
            }
            break;

            // copy address
            case SENDER_MENU_COPY_EMAIL_ADDRESS: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", contactEmail);
                if (contactEmail != null) {
                    clipboard.setPrimaryClip(clip);
                }
                showToast(getString(R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT);
            }
            break;

            // add to contacts
            case SENDER_MENU_ADD_CONTACT: {
                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // As in the row menu, the name extra is set only when the name is non-empty.
                if (!name.isEmpty()) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                }
                contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactEmail);
                startActivityForResult(contactIntent, 1200);
            }
            break;

            // search messages
            case SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD:
                applySearchText(contactEmail);
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches taps by the id of the view that was hit: the avatar image, the main row body or
     * the sender-menu icon. For every branch the keyboard is hidden and focus cleared first.
     */
    private void handleItemClick(View view, int position) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            currentFocus.clearFocus();
        }
        int id = view.getId();
        // Avatar taps are selection taps. When selection mode is already on, the list scrolls to
        // the position less the adapter's getUnreadRemovedCount, and the status and action bar
        // colours are set for selection.
        if (id == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
            if (messageAdapter.isSelectionMode()) {
                recyclerView.scrollToPosition(position - messageAdapter.getUnreadRemovedCount());
            }
            applyStatusBarColor(isDarkTheme ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color);
            if (!actionBar.isSelectionMode()) {
                actionBar.setBackgroundColor(ContextCompat.getColor(this,
                        isDarkTheme ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
            }
            // performPendingUndo must run before hideUndoBar: hideUndoBar resets the bar's
            // operation id to -1, after which there would be nothing to commit.
            if (isUndoBarShowing()) {
                performPendingUndo();
                hideUndoBar();
            }
            // When the active account has no member id, Move stays enabled only while all selected
            // messages share one member id. With member ids 7, 7, 9 the button is enabled through
            // the second message and disabled at the third, where the method returns.
            if (new AccountRepository().getActive().hasNoMemberId()) {
                long memberId = -1L;
                for (Message message : messageAdapter.getSelectedMessages()) {
                    if (memberId == -1L) {
                        memberId = message.getMemberId();
                        actionBar.setMoveToBtnEnable(true);
                        continue;
                    }
                    if (memberId != message.getMemberId()) {
                        actionBar.setMoveToBtnEnable(false);
                        return;
                    }
                    actionBar.setMoveToBtnEnable(true);
                }
            }
        } else if (id == R.id.LinearLayoutMainPartSwipeableView) {
            // Opening a message is refused under low storage, as is the sender menu below.
            if (StorageChecker.isStorageLow()) {
                showLowStorageWarning();
                return;
            }
            openMessage(position);
        } else if (id == R.id.SenderMenuImageView) {
            if (StorageChecker.isStorageLow()) {
                showLowStorageWarning();
                return;
            }
            // The icon is made unclickable while its menu is open and the menu's dismiss callback
            // restores it, so a second tap cannot stack another menu.
            view.setClickable(false);
            Message message = ((MessageEntry) messageAdapter.getItem(position)).getMessage();
            CharSequence fromDisplayText = message.getFromDisplayText(getApplicationContext());
            String folderName = new FolderManager(this).getFolderById(message.getMsgFolderId()).getFolderName();
            String fromEmail;
            // Outside Sent Items and Drafts the menu targets the sender. In those two folders it
            // targets the first recipient: the first comma-separated To entry, trimmed, or when To
            // is empty the first CC entry. For a To value of "first, second" the target is
            // "first".
            if (!folderName.equalsIgnoreCase("Sent Items") && !folderName.equalsIgnoreCase("Drafts")) {
                fromEmail = message.getFromEmail();
            } else {
                fromEmail = (!message.getToEmail().isEmpty() ? message.getToEmail().split(",")[0] : "").trim();
                if (fromEmail.isEmpty() && message.getCC() != null && !message.getCC().isEmpty()) {
                    if (message.getCC().indexOf(",") > 0) {
                        fromEmail = message.getCC().split(",")[0];
                    } else {
                        fromEmail = message.getCC();
                    }
                }
            }
            // An empty target address shows no menu.
            if (!fromEmail.isEmpty()) {
                boolean isImap = new AccountRepository().getByMemberId(message.getMemberId()).isImapAccount();
                // IMAP status comes from the message's own account rather than the active one, so
                // results from several accounts each get their own menu.
                ArrayList<MenuItem> senderMenuActions = getSenderMenuItems(folderName.equalsIgnoreCase("Junk Mail"), isImap, true, true);
                ArrayList<Boolean> availabilityFlags = new ArrayList<>(senderMenuActions.size());
                ContactSearcher contactSearcher = new ContactSearcher(this);
                ArrayList<String> foundNumbers = contactSearcher.getContactDetails(this, fromEmail);
                if (foundNumbers == null || foundNumbers.size() < 1) {
                    foundNumbers = contactSearcher.findPhoneNumbersByPrefix(this, fromEmail);
                }
                final ArrayList<String> phoneNumbers = foundNumbers;
                for (int i = 0, j = 0; i < senderMenuActions.size(); i++) {
                    switch (senderMenuActions.get(i).getType()) {
                        case SENDER_MENU_CALL:
                            availabilityFlags.add(j++, phoneNumbers != null && phoneNumbers.size() > 0 ? Boolean.TRUE : Boolean.FALSE);
                            break;
                        // Block is offered everywhere except Sent Items, the call entry depends on
                        // found numbers, and the rest are always enabled. As above, j stays equal
                        // to i so flags align with items.
                        case SENDER_MENU_BLOCK:
                            availabilityFlags.add(j++, Boolean.valueOf(!folderName.equalsIgnoreCase("Sent Items")));
                            break;
                        default:
                            availabilityFlags.add(j++, Boolean.TRUE);
                            break;
                    }
                }
                final String contactEmail = fromEmail;
                SenderMenuTitleView titleView = new SenderMenuTitleView(this, fromDisplayText, contactEmail, message.getAvatarUri(),
                        message.getAvatarColor(), message.getAvatarLetters(getApplicationContext()),
                        AppUtils.getEmailColor(this, message.getDisplayEmail()));
                showSenderMenu((parent, view1, index, id1) -> runSenderMenuItem(senderMenuActions, contactEmail, fromDisplayText,
                                phoneNumbers, message, parent, view1, index, id1),
                        new SelectableArrayAdapter(this, R.layout.item_dialog_list, senderMenuActions, availabilityFlags),
                        titleView, dialog -> view.setClickable(true));
            }
        }
    }

    /**
     * Drafts reopen in the composer with request code 400. Any other message opens the detail
     * pager with request code 300, carrying the full id list joined by StringUtils, this message's
     * index in it and the current query. An undo bar is hidden by visibility only, and the message
     * is marked read locally and through MessageBatchTask before the pager starts.
     */
    private void openMessage(int position) {
        String messageId = ((MessageEntry) messageAdapter.getItem(position)).getMessage().getMessageId();
        String folderName = ((MessageEntry) messageAdapter.getItem(position)).getMessage().getFolderName();
        Intent intent = new Intent();
        if (folderName.equalsIgnoreCase("Drafts")) {
            intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
            intent.setClass(this, ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_OPEN_DRAFTS");
            startActivityForResult(intent, 400);
        } else {
            ArrayList<String> messageIds = messageAdapter.getMessageIds();
            intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", messageIds.indexOf(messageId));
            intent.putExtra("EXTRA_KEY_MESSAGES_ID", StringUtils.joinList(messageIds));
            intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
            intent.putExtra("EXTRA_KEY_SEARCH_SRING", searchPresenter.getSearchString());
            intent.setClass(this, HeaderMessageDetailPagerActivity.class);
            if (isUndoBarShowing()) {
                findViewById(R.id.CustomUndoActionViewSearchActivity).setVisibility(View.GONE);
            }
            ArrayList<Message> openedMessages = new ArrayList<>();
            openedMessages.add(((MessageEntry) messageAdapter.getItem(position)).getMessage());
            markMessagesRead(openedMessages, true);
            startActivityForResult(intent, 300);
        }
    }

    /**
     * Click handler of the sending undo bar: shows the draft-saved toast, asks the send queue to
     * send pending messages now and hides the bar.
     */
    private void onDraftSaved(View view) {
        showToast(getString(R.string.toast_draft_saved), Toast.LENGTH_SHORT);
        Mail2WorldApplication.getSendMessageQueue().sendPendingNow();
        hideUndoBar();
    }

    /**
     * Every swipe first calls performPendingUndo, so an operation still waiting behind the undo
     * bar is executed before the next one starts.
     */
    @Override
    public void onSwipeAction(int position, SwipeItemConfig.SwipeActionType actionType, SwipeItemConfig.SwipeGesture gesture) {

        performPendingUndo();
        switch (actionType) {
            // The star swipe opens the flag colour picker, skipped once the activity is finishing
            // or destroyed.
            case STAR_MESSAGE:
                if (!isDestroyed() && !isFinishing()) {
                    showMessageMenu(position);
                }
                break;

            case DELETE:
                deleteMessage(position, false);
                // When fewer than two adapter items remain, the error layout switches to the
                // no-messages text.
                if (messageAdapter.getItemCount() < 2) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.no_msg_found);
                }
                break;

            case STATUS_READ_UNREAD:
                toggleReadStatus(position);
                break;

            // Scheduling only toasts; notifyItemChanged rebinds the swiped row so it is drawn back
            // in place.
            case SCHEDULE:
                showToast(getString(R.string.toast_schedule_action_coming_soon), Toast.LENGTH_SHORT);
                if (position != RecyclerView.NO_POSITION) {
                    messageAdapter.notifyItemChanged(position);
                }
                break;

            // NONE means the callback picked no action, so the action configured for the gesture
            // is looked up and handled by a second call. That call carries a non-NONE type, so the
            // recursion stops after one level.
            case NONE:
                SwipeItemConfig.SwipeActionType action = actionResolver.getSwipeAction(gesture);
                if (action != SwipeItemConfig.SwipeActionType.NONE) {
                    onSwipeAction(position, action, gesture);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Pushes searchResults into the adapter while holding lock. An empty list shows the no-results
     * view, otherwise the empty view is hidden; the query and items are set only when the
     * presenter has a non-null search string. The spinner is hidden either way, and action bar
     * selection state is cleared 800 ms later on handler.
     */
    private void setupCheckReadState() {
        synchronized (lock) {

            if (searchResults.size() == 0) {
                showNoResults();
            } else {
                hideEmptyView();
            }
            if (searchPresenter.getSearchString() != null) {
                messageAdapter.setQuery(searchPresenter.getSearchString());
                messageAdapter.setItems(searchResults);
                messageAdapter.notifyDataSetChanged();
            }
            hideLoading();

            handler.postDelayed(() -> exitActionBarSelection(), 800);
        }
    }

    /**
     * Presenter callback with results. The list is copied into searchResults, and the adapter is
     * updated only while it exists, since onDestroy sets it to null. The list jumps to the top
     * only for page 1 of a search that is not a load-more.
     */
    @Override
    public void showResults(List<BaseEntry> results) {
        searchResults.clear();
        searchResults.addAll(results);

        if (messageAdapter != null) {
            setupCheckReadState();
        }
        if (!searchPresenter.isLoadingMore()) {
            if (searchPresenter.getCurrentPage() == 1) {
                scrollToPosition(0);
            }
        }
    }

    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    /**
     * Toasts only when the lookup reports true.
     */
    @Override
    public void onSenderBlocked(boolean visible) {
        if (visible) {
            showToast(this.getResources().getString(R.string.toast_sender_got_blocked), Toast.LENGTH_LONG);
        }
    }

    /**
     * The size value is a byte count with a leading minus meaning smaller than, as
     * restoreFilterViews reads it back. An empty value is ignored entirely, keeping the previous
     * filter and styling.
     */
    @Override
    public void onSizeFilterSet(String labelText, String sizeText) {
        if (!sizeText.isEmpty()) {
            searchPresenter.setSize(sizeText);
            this.sizeText.setText(labelText);
            if (isDarkTheme) {
                this.sizeText.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                sizeLabel.setTextColor(getResources().getColor(R.color.white));
            } else {
                this.sizeText.setTextColor(getResources().getColor(R.color.primaryDef));
                sizeLabel.setTextColor(getResources().getColor(R.color.black));
            }
            sizeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
            runSearch();
        }
    }

    /**
     * The folder filter and its styling always update. A search runs only when another criterion
     * is present: neither this check nor the one in runSearch looks at the folder, so a folder on
     * its own never starts a search.
     */
    @Override
    public void onFolderSelected(String folderId, String folderName) {
        searchPresenter.setFolder(folderId);
        folderText.setText(folderName);
        if (isDarkTheme) {
            folderText.setTextColor(getResources().getColor(R.color.primaryDef_dark));
            folderLabel.setTextColor(getResources().getColor(R.color.white));
        } else {
            folderText.setTextColor(getResources().getColor(R.color.primaryDef));
            folderLabel.setTextColor(getResources().getColor(R.color.black));
        }
        folderButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
        if (searchPresenter.isSearchEmpty() && searchPresenter.getSize().isEmpty()
                && searchPresenter.getDateFrom().isEmpty() && !searchPresenter.isUnread()
                && !searchPresenter.isStared() && !searchPresenter.isAttach()) {
            Logger.d(SearchPresenter.TAG, "isSearchStringEmpty");
            return;
        }
        runSearch();
    }

    /**
     * Applies the picked colour through the presenter, which acts on the messages stored earlier
     * by setSelectedMessages in starMessages or showMessageMenu.
     */
    @Override
    public void onItemPicked(MessageManager.FlagColor flagColor) {
        searchPresenter.executeAction(flagColor);
    }

    /**
     * Clears all stored search history 10 ms later on handler; called when back finally leaves the
     * screen.
     */
    public void removeSearchHistory() {
        handler.postDelayed(() -> new SearchMessageDBWrapper().removeAll(), 10L);
    }

    /**
     * Adapter callback when its list becomes empty.
     */
    @Override
    public void onEmpty() {
        showNoResults();
    }


    /**
     * Routes action bar events. Before the switch the current selection is copied into clones, so
     * each handler works on its own Message objects rather than the adapter's; a message whose
     * clone fails is left out. selectedMessages stays null only when the adapter is gone, and each
     * message action checks for that.
     */
    @Override
    public void onActionBarEvent(CustomActionBar.ActionBarEvent type) {
        ArrayList<Message> selectedMessages = null;
        if (messageAdapter != null) {

            selectedMessages = new ArrayList<>(messageAdapter.getSelectedMessages().size());

            for (Message msg : messageAdapter.getSelectedMessages()) {
                try {
                    selectedMessages.add(msg.clone());
                } catch (CloneNotSupportedException e) {

                }
            }
        }


        switch (type) {
            // Full server search. Mode 2 is stored so onCreate repeats this event after
            // recreation. With no query and no size, date, unread, starred or attachment filter it
            // returns. Otherwise the list is emptied, the spinner shown, paging reset to page 0
            // with the presenter in search state, the refresh issued and search tips loaded for
            // the query.
            case SEARCH_ON_SERVER:
                searchPresenter.setLastSearchMode(2);
                noMoreResults = false;
                handler.removeCallbacksAndMessages(null);

                if (searchPresenter.isSearchEmpty() && searchPresenter.getSize().isEmpty() &&
                        searchPresenter.getDateFrom().isEmpty() && !searchPresenter.isUnread()
                        && !searchPresenter.isStared() && !searchPresenter.isAttach()) {
                    Logger.d(SearchPresenter.TAG, "isSearchStringEmpty");
                    return;
                }
                if (messageAdapter != null) {
                    messageAdapter.clear();
                    messageAdapter.notifyDataSetChanged();
                }
                searchPresenter.setLoadingMore(true);
                showLoading();
                actionBar.reset();
                searchPresenter.refreshLocalSearchFlag();

                searchPresenter.setInSearchState(true);

                searchPresenter.setCurrentPage(0);
                searchResults.clear();
                Logger.d(SearchPresenter.TAG, "SEARCH_ON_SERVER");
                searchPresenter.refreshSearch();
                BackgroundOperation.loadSearchTips(searchPresenter.getSearchString());
                // The keyboard is hidden and the filter panel collapsed only when some view holds
                // focus; with no focus the panel keeps its state.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    KeyboardUtils.hideKeyboard(currentFocus);

                    collapse(filtersLayout);
                    filterToggleImage.setImageResource(R.drawable.ic_arrow_down_search_white);
                    filtersExpanded = false;
                }
                // The refresh has already been issued; the toast only reports that there is no
                // connection.
                if (!BasicsNetworkWrapper.isInternetConnected()) {
                    AppUtils.showToast(Mail2WorldApplication.getAppContext(),
                            getString(R.string.search_offline), Toast.LENGTH_SHORT);
                }
                break;
            // Pages only after a first page exists (page not 0), with no request in flight, no
            // end-of-results shown, no local search and no last page. Setting the search state
            // first makes further scroll callbacks fail this check until it is cleared; a progress
            // row is appended before the refresh.
            case LOAD_NEXT_MESSAGE:
                if (searchPresenter.getCurrentPage() != 0 && !searchPresenter.isInSearchState() &&
                        !noMoreResults
                        && !searchPresenter.isLocalSearch()
                        && !searchPresenter.isLastPage()) {
                    searchPresenter.setInSearchState(true);
                    resetPresenterState();

                    searchPresenter.refreshSearch();
                }
                break;
            case DELETE:
                if (selectedMessages != null) {
                    deleteMessages(selectedMessages, false);
                }
                break;
            case MARK_AS_UNREAD:
                if (selectedMessages != null) {
                    markAsUnread(selectedMessages);
                }
                break;
            case MARK_AS_READ:
                if (selectedMessages != null) {
                    markAsRead(selectedMessages);
                }
                break;
            case MARK_STAR:
                if (selectedMessages != null) {
                    starMessages(selectedMessages);
                }
                break;

            case MOVE_TO:
                if (selectedMessages != null) {
                    showMoveDialog(selectedMessages);
                }
                break;
            case TO_SPAM:
                if (selectedMessages != null) {
                    markMessagesAsSpam(selectedMessages, false);
                }
                break;
            case NOT_SPAM:
                if (selectedMessages != null) {
                    moveToInbox(selectedMessages);
                }
                break;
            // Selects the loaded rows only, updates the counter, then applies the same
            // shared-member-id rule for the Move button as avatar selection, stopping at the first
            // mismatch.
            case SELECT_ALL:
                messageAdapter.selectLoaded();
                actionBar.setCounter(messageAdapter.getSelectedMessages().size());
                messageAdapter.notifyDataSetChanged();
                AccountRepository accounts = new AccountRepository();
                final Member account = accounts.getActive();
                if (account.hasNoMemberId()) {
                    long memberId = -1L;
                    for (Message message : messageAdapter.getSelectedMessages()) {
                        if (memberId == -1L) {
                            memberId = message.getMemberId();
                            actionBar.setMoveToBtnEnable(true);
                            continue;
                        }
                        if (memberId != message.getMemberId()) {
                            actionBar.setMoveToBtnEnable(false);
                            break;
                        }
                        actionBar.setMoveToBtnEnable(true);
                    }
                }
                break;

            // Sharing works on the first selected message; the overflow menu offers it only when
            // exactly one is selected.
            case SHARE_MSG:
                downloadContent();
                break;

            // Done commits and hides any undo bar, in that order, then leaves selection mode.
            case DONE:
                if (isUndoBarShowing()) {
                    performPendingUndo();
                    hideUndoBar();
                }
                if (actionBar.isSelectionMode()) {
                    setSelectionMode(false, 500);
                }
                break;
            case OVERFLOW_MENU:
                showOverflowMenu();
                break;
            // Both snooze events only show a fixed toast here.
            case SNOOZE_MSG:
                Toast.makeText(
                        SearchActivity.this, "SNOOZE SEARCH", Toast.LENGTH_SHORT).show();
                break;

            case UN_SNOOZE_MSG:
                Toast.makeText(
                        SearchActivity.this, "UNsnooze SEARCH", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }


    /**
     * Wires the microphone button. When speech recognition is available a free-form recognizer
     * starts with request code 1221, whose result returns through onActivityResult; without a
     * recognizer, or when no activity answers the intent, an error dialog appears instead. After
     * launching, AppLockHelper is told about the outside activity.
     */
    private void setupVoiceSearch() {

        final View.OnClickListener micListener =
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (SpeechRecognizer.isRecognitionAvailable(view.getContext())) {
                            try {
                                Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                // The anonymous listener lives in com.norlatra.Activities, so that
                                // package name is passed.
                                voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
                                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                voiceIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                                voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.activity_search_hint));
                                // Up to 100 alternatives may come back; applyVoiceResult uses only
                                // the first.
                                voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 100);

                                startActivityForResult(voiceIntent, 1221);
                                AppLockHelper.setLockRequired(SearchActivity.this, false);
                                AppLockHelper.markExternalActivity(SearchActivity.this);

                            } catch (ActivityNotFoundException e) {
                                showErrorDialog(getString(R.string.alert_voice_search_unavailable_title),
                                        getString(R.string.alert_voice_search_unavailable_info));
                            }
                        } else {
                            showErrorDialog(getString(R.string.alert_voice_search_unavailable_title),
                                    getString(R.string.alert_voice_search_unavailable_info));
                        }
                    }
                };


        findViewById(R.id.ImageViewMicActivitySearch).setOnClickListener(micListener);

    }


    /**
     * Branch order matters when data is present: result code 600 is checked on its own, then 200
     * or 300, 500, request code 1221, result code 400 and request code 400, the first match
     * winning. A voice result, whose code is RESULT_OK, reaches the 1221 branch, and a composer
     * return reaches the request-400 branch only if its result code matched none earlier. Result
     * code 153 is handled afterwards regardless of data, and every call ends with
     * clearPendingResults.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {

            // With messages still selected, the action bar read mode is refreshed from the first
            // selected message 800 ms later.
            if (resultCode == 600 && !messageAdapter.getSelectedMessages().isEmpty()) {
                uiHandler.postDelayed(() -> {
                    updateReadModeFromFirst();
                }, 800);

            }
            // A finished move, trash or spam action from an opened message. The serialized message
            // is required, and a missing extra throws with the given text. Type 2 removes the row
            // and moves the message to its account's trash locally; types 4 and 3 reload, 3 naming
            // the message's current folder. The row is deselected if selected, and an undo bar
            // offering a move back to the original folder appears 500 ms later.
            if (resultCode == 200 || resultCode == 300) {

                if (data.hasExtra("KEY_LONG_OPERATION_ID")) {
                    int actionType = data.getIntExtra("KEY_INT_TYPE_ACTION", -1);
                    final long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1);

                    final String messageId = data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO");

                    final String originalFolderId = data.getStringExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID");
                    String strMsg = data.getStringExtra("EXTRA_KEY_MSG");
                    Objects.requireNonNull(strMsg, "Can't find serialized msg in Intent extra data!!!");

                    MessageManager messageManager = new MessageManager(this);
                    FolderManager folderManager = new FolderManager(SearchActivity.this);

                    Message message = new Message();
                    message.deserialize(strMsg);
                    StringBuilder msg = new StringBuilder();
                    switch (actionType) {

                        case 2:
                            ArrayList<Message> messageList = new ArrayList<>();
                            messageList.add(message);
                            searchResults.clear();
                            messageAdapter.removeMessages(messageList);
                            msg.append(getString(R.string.snackbar_1_moved_to_trash));
                            messageManager.moveMessagesToFolder(this, true, folderManager.getDeletedFolder(this, message.getMemberId()), message);
                            break;
                        case 4:
                            msg.append(getString(R.string.snackbar_1_moved_to_spam));
                            clearPendingResults();
                            break;
                        case 3:
                            MessageRecord moveToFolder = folderManager.getFolderById(message.getMsgFolderId());
                            // Builds the text from the count 1, the moved-to string and the
                            // folder's display name, separated by spaces.
                            msg.append("1 ");
                            msg.append(getString(R.string.snackbar_moved_to));
                            msg.append(" ");
                            msg.append(FolderManager.getFolderDisplayName(moveToFolder, this));
                            clearPendingResults();
                            break;
                        default:
                            break;
                    }
                    // Keeps the selection in step: the counter shows the remaining count, and
                    // selection mode ends when none remain.
                    if (messageAdapter.isSelected(messageId)) {

                        messageAdapter.deselect(messageId);

                        final int selectionCounter = messageAdapter.getSelectedIds().size();
                        if (selectionCounter > 0) {
                            actionBar.setCounter(selectionCounter);
                        } else {
                            setSelectionMode(false, 500);
                        }
                    }

                    uiHandler.postDelayed(() -> {
                        showMoveUndo(msg, operationId, originalFolderId, message);
                    }, 500);
                }
            } else if (resultCode == 500) {
                // A postponed send: with a valid operation id the undo bar offers
                // cancelPostponedSend, passing the send action type and the message id from the
                // result.
                if (data.hasExtra("KEY_LONG_OPERATION_ID")) {
                    final String sentMessageId = data.getStringExtra("EXTRA_KEY_MESSAGES_ID");
                    final long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1L);
                    final int sendActionType = data.getIntExtra("EXTRA_KEY_SEND_ACTION", -1);
                    if (operationId != -1L) {
                        showUndoAction(getString(R.string.dialog_sending), operationId,
                                view -> cancelPostponedSend(operationId, sendActionType, sentMessageId, view));
                    }
                }
            } else if (requestCode == 1221) {

                if (resultCode == RESULT_OK) {
                    applyVoiceResult(data);
                }
            } else if (resultCode == 400) {
                if (data.hasExtra("EXTRA_KEY_SEARCH_ALL")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("IS_FROM_MESSAGE_DETAILS_FLAG", true);
                    returnIntent.putExtra("EXTRA_KEY_SEARCH_ALL", data.getStringExtra("EXTRA_KEY_SEARCH_ALL"));
                    setResult(200, returnIntent);
                    finish();
                }
            } else if (requestCode == 400) {
                Bundle bundle = data.getExtras();
                if (bundle != null && data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID")) {
                    long operationId = bundle.getLong("EXTRA_KEY_CANCELABLE_OPERATION_ID", -1);
                    if (operationId != -1) {
                        uiHandler.postDelayed(() -> {
                            showSendingUndo(operationId);
                        }, 1000);
                    }
                }
                if (bundle != null && data.hasExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL")) {
                    clearPendingResults();
                }
            }

        } else {
            // A cancelled voice search returns without data; the current query is searched again.
            if (requestCode == 1221 && resultCode == RESULT_CANCELED) {
                searchPresenter.search(searchPresenter.getSearchString());
            }
        }
        // Marks a message read by the id in EXTRA_KEY_READ_ACTION only when the content-loaded
        // extra is also present. With a selection, the action bar read mode is refreshed at 1.5 s
        // and again at 3 s.
        if (resultCode == 153) {
            if (data != null && data.hasExtra("EXTRA_KEY_READ_ACTION")
                    && data.hasExtra("EXTRA_KEY_CONTENT_LOADED")) {
                messageAdapter.setReadById(data.getStringExtra("EXTRA_KEY_READ_ACTION"), true);
            }
            if (!messageAdapter.getSelectedMessages().isEmpty()) {
                uiHandler.postDelayed(() -> {
                    updateReadModeLast();
                }, 1500);

                uiHandler.postDelayed(() -> {
                    updateReadModeDelayed();
                }, 3000);
            }
        }
        clearPendingResults();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the action bar read mode from the first selected message; an empty selection leaves it
     * unchanged.
     */
    private void updateReadModeDelayed() {
        if (messageAdapter.getSelectedMessages().size() > 0) {
            Message firstSelected = messageAdapter.getSelectedMessages().get(0);
            actionBar.setReadMode(firstSelected.getIsRead());
        }
    }

    /**
     * Same result as updateReadModeDelayed, used for the earlier of the two refreshes.
     */
    private void updateReadModeLast() {
        if (messageAdapter.getSelectedMessages().size() > 0) {
            Message firstSelected = messageAdapter.getSelectedMessages().get(0);
            boolean isRead = firstSelected.getIsRead();
            actionBar.setReadMode(isRead);
        }
    }

    /**
     * Reads index 0 without its own check; its only caller posts it after finding the selection
     * non-empty.
     */
    private void updateReadModeFromFirst() {
        Message firstSelected = messageAdapter.getSelectedMessages().get(0);
        boolean isRead = firstSelected.getIsRead();
        actionBar.setReadMode(isRead);
    }

    /**
     * Back unwinds one layer per press: selection mode, then the adapter's search mode with the
     * search re-run, then an email search, cleared and replaced by a server search on the
     * remaining query. Only when none apply is the search history cleared and the screen closed.
     */
    @Override
    public void onBackPressed() {

        AppUtils.hideKeyboard(getCurrentFocus(), this);
        if (actionBar.isSelectionMode()) {

            messageAdapter.clearSelection();
            setSelectionMode(false, 500);
            messageAdapter.notifyDataSetChanged();
        } else if (messageAdapter.isSearchMode()) {
            messageAdapter.setSearchMode(false);
            searchPresenter.search(searchPresenter.getSearchString());
        } else if (!TextUtils.isEmpty(searchPresenter.getSearchEmail())) {
            searchPresenter.setSearchEmail("");
            searchResults.clear();
            if (messageAdapter != null) {
                messageAdapter.clear();
                messageAdapter.notifyDataSetChanged();
            }
            onActionBarEvent(CustomActionBar.ActionBarEvent.SEARCH_ON_SERVER);
        } else {
            removeSearchHistory();
            super.onBackPressed();
        }

    }

    /**
     * Opens the date range picker, prefilled with the current range when one is set. The
     * SUBLIME_PICKER tag lets onResume find a picker restored with the activity and give it
     * datePickerListener again.
     */
    private void showDatePicker() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(datePickerListener);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (!searchPresenter.getDateFrom().isEmpty()) {
            pickerFrag.setStartDate(Long.valueOf(searchPresenter.getDateFrom()));
            pickerFrag.setEndDate(Long.valueOf(searchPresenter.getDateTo()));
        }
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Only the positive button continues, calling moveMessagesToFolder with confirmed true.
     */
    private void onConfirmMoveResult(final ArrayList<Message> selectedMessages,
                                     final ArrayList<TypedBundleItem> folders, Member sourceAccount, int i, DialogInterface dialog, int which) {
        dismissConfirmationDialog();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            moveMessagesToFolder(selectedMessages, folders, sourceAccount, i, true);
        }
    }

    /**
     * Positive deletes with forced true so the confirmation is skipped; any other answer rebinds
     * the swiped row so it returns to its place.
     */
    private void onConfirmDeleteResult(int position, DialogInterface dialog, int which) {
        dismissConfirmationDialog();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteMessage(position, true);
        } else {
            if (position != RecyclerView.NO_POSITION) {
                messageAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Positive runs deleteMessages again with confirmed true.
     */
    private void onConfirmDelete(ArrayList<Message> selectedMessages, DialogInterface dialog, int which) {
        dismissConfirmationDialog();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteMessages(selectedMessages, true);
        }
    }

    /**
     * Positive runs markMessagesAsSpam again with confirmed true, skipping the confirmation.
     */
    private void onConfirmMarkSpam(ArrayList<Message> selectedMessages, DialogInterface dialog, int which) {
        dismissConfirmationDialog();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            markMessagesAsSpam(selectedMessages, true);
        }
    }

    /**
     * Undo for a folder move. The cancel intent stops the pending service operation for
     * operationId, the bar is hidden, and each message is moved locally back to the folder id at
     * the same index in folders, which moveMessagesToFolder recorded in the order of selectedMsg.
     * A reload follows.
     */
    private void undoMoveToFolders(long operationId, ArrayList<Message> selectedMsg, FolderManager
            folderManager, ArrayList<String> folders, MessageManager messageManager, View view) {

        AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));
        hideUndoBar();

        for (int i = 0; i < selectedMsg.size(); i++) {
            MessageRecord moveToFolder = folderManager.getFolderById(folders.get(i));
            messageManager.moveMessagesToFolder(this, true, moveToFolder, selectedMsg.get(i));
        }

        clearPendingResults();
    }


    /**
     * Shows the undo bar with the count, the moved-to string and the target's display name
     * upper-cased, so Archive appears as ARCHIVE, then starts the service move for the same
     * operation id with the target folder id and the message ids; the undo click cancels that id.
     */
    private void moveToFolderWithUndo(MessageRecord targetFolder, ArrayList<Message> selectedMsg, long operationId, FolderManager
            folderManager, ArrayList<String> folders
            , MessageManager messageManager, ArrayList<String> msgIds) {

        String folderName = FolderManager.getFolderDisplayName(targetFolder, this);

        showUndoAction(selectedMsg.size() + " " + getString(R.string.snackbar_moved_to) + " "
                + folderName.toUpperCase(), operationId, view -> undoMoveToFolders(operationId, selectedMsg, folderManager, folders, messageManager, view));
        AppUtils.startServiceSafely(CancelableOperationsService.buildMoveIntent(operationId, targetFolder.getItemId(), "", msgIds));
    }

    /**
     * Moves the selection into the folder at position in folders. Messages already in the target
     * are dropped, changing the caller's list; none left means nothing to do. With the
     * confirm-before-moving setting and no confirmation yet, a dialog asks and returns. Junk Mail
     * and Deleted Items hand over to the spam and delete flows with confirmed false, so their own
     * confirmation settings still apply. Otherwise original folders and ids are recorded in order,
     * the move is applied locally, and the undo bar and service move follow 500 ms later.
     */
    @SuppressLint("StringFormatMatches")
    private void moveMessagesToFolder(ArrayList<Message> selectedMessages, ArrayList<TypedBundleItem> folders,
                                      Member sourceAccount, int position, boolean confirmed) {
        FolderManager folderManager = new FolderManager(this);
        MessageManager messageManager = new MessageManager(this);
        String targetFolderId = folders.get(position).getExtras().getString("EXTRA_KEY_FOLDER_ID", "");
        MessageRecord targetFolder = folderManager.getFolderById(targetFolderId);
        MessageRecord trashFolder = folderManager.getDeletedFolder(this, sourceAccount.getMemberId());
        MessageRecord spamFolder = folderManager.getJunkFolder(this, sourceAccount.getMemberId());
        // When the account's trash folder or the target folder is not found, nothing happens.
        if (trashFolder != null && targetFolder != null) {
            ArrayList<Message> toMove = new ArrayList<>();
            for (Message message : selectedMessages) {
                if (!message.getMsgFolderId().equals(targetFolderId)) {
                    toMove.add(message);
                }
            }
            selectedMessages.clear();
            selectedMessages.addAll(toMove);
            if (selectedMessages.size() == 0) {
                return;
            }
            // The dialog calls back into this method with confirmed = true, and selectedMessages
            // has already been filtered by then.
            if (M2WUserSettingsWrapper.getIsConfBeforeMoving(this) && !confirmed) {
                DialogInterface.OnClickListener listener = (dialog, which) -> onConfirmMoveResult(selectedMessages, folders, sourceAccount, position, dialog, which);
                String singleText = getString(R.string.dialog_move_this_email);
                String text = selectedMessages.size() > 1
                        ? getString(R.string.dialog_move_this_email_pattern, Integer.valueOf(selectedMessages.size()))
                        : singleText;
                showConfirmDialog(getString(R.string.mail_settings_confirmation), text, getString(R.string.ok),
                        getString(R.string.cancel_lowercase), listener);
                return;
            }
            if (targetFolder.getFolderName().equals("Junk Mail")) {
                markMessagesAsSpam(selectedMessages, false);
                return;
            }
            if (targetFolder.getFolderName().equals("Deleted Items")) {
                deleteMessages(selectedMessages, false);
                return;
            }
            ArrayList<String> foldersIds = new ArrayList<>();
            ArrayList<String> msgIds = new ArrayList<>();
            for (Message message : selectedMessages) {
                foldersIds.add(message.getMsgFolderId());
                msgIds.add(message.getMessageId());
            }
            // Rows are replaced in place for ordinary targets; when the target id matches the
            // trash or junk folder id, which is checked here by id after the name checks above,
            // the rows are removed and selection mode ends.
            if (!trashFolder.getItemId().equals(targetFolder.getItemId())
                    && (spamFolder == null || !spamFolder.getItemId().equals(targetFolder.getItemId()))) {
                messageAdapter.replaceMessages(selectedMessages);
            } else {
                messageAdapter.removeMessages(selectedMessages);
                setSelectionMode(false, 500);
            }
            messageManager.moveMessagesToFolder(this, true, targetFolder, selectedMessages.toArray(new Message[selectedMessages.size()]));
            // The current time in milliseconds is the id linking the undo bar, its cancel intent
            // and the service move.
            long operationId = System.currentTimeMillis();
            uiHandler.postDelayed(() -> moveToFolderWithUndo(targetFolder, selectedMessages, operationId, folderManager,
                    foldersIds, messageManager, msgIds), 500L);
        }
    }


    /**
     * Rebinds the whole list; posted by setSelectionMode after its delay.
     */
    private void refreshMessageList() {
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Undo for a bulk delete. After the cancel intent and moving every message back to its
     * recorded folder, the adapter rows are restored. Whether the list top was fully visible is
     * read before replaceMessages, and if so the list is kept at position 0.
     */
    private void undoMoveToTrash(long operationId, ArrayList<Message> selectedMsg, FolderManager
            folderManager, ArrayList<String> folders, MessageManager messageManager, View view) {
        AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));

        hideUndoBar();

        // Same index alignment as undoMoveToFolders: each message returns to the folder recorded at
        // its own index.
        for (int i = 0; i < selectedMsg.size(); i++) {
            MessageRecord moveToFolder = folderManager.getFolderById(folders.get(i));
            messageManager.moveMessagesToFolder(this, true, moveToFolder, selectedMsg.get(i));
        }
        clearPendingResults();

        boolean scrollToFirst = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        messageAdapter.replaceMessages(selectedMsg);

        if (scrollToFirst) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Undo for a spam move: cancel the operation, hide the bar and move each message back to the
     * folder at its index. folders and selectedMsg were built from the same filtered list, so
     * their sizes match; the top-of-list check is taken before the reload.
     */
    private void undoMoveToSpam(long operationId, ArrayList<String> folders, ArrayList<Message> selectedMsg, View view) {
        AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));

        hideUndoBar();
        MessageManager messageManager = new MessageManager(this);
        FolderManager folderManager = new FolderManager(this);

        for (int i = 0; i < folders.size(); i++) {
            messageManager.moveMessagesToFolder(this, true, folderManager.getFolderById(folders.get(i)), selectedMsg.get(i));
        }
        boolean scrollToFirst = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;

        clearPendingResults();
        if (scrollToFirst) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Undo for a single move reported by an opened message: cancel, hide and move the message back
     * to folderId.
     */
    private void undoMoveToFolder(long operationId, String folderId, Message message, View view) {

        AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));
        hideUndoBar();
        new MessageManager(this).moveMessagesToFolder(this, true, new FolderManager(this).getFolderById(folderId), message);
        clearPendingResults();
    }

    /**
     * Undo for a swipe delete: cancels the single-delete operation, moves the message back to the
     * folder record captured when it was deleted, reloads, and refreshes the selection counter or
     * leaves selection mode when nothing is selected.
     */
    private void undoDeleteNow(long operationId, MessageManager messageManager, MessageRecord sourceFolder, Message message, View view) {

        AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));
        hideUndoBar();
        messageManager.moveMessagesToFolder(this, true, sourceFolder, message);
        clearPendingResults();

        final int selectionCounter = messageAdapter.getSelectedMessages().size();
        if (selectionCounter > 0) {
            actionBar.setCounter(selectionCounter);
        } else {
            setSelectionMode(false, 500);
        }
    }

    /**
     * Undo for Not spam, with the same index-aligned move back as the other bulk undos.
     */
    private void undoMoveToInbox(long operationId, ArrayList<String> folderIds, ArrayList<Message> msgList, View view) {
        AppUtils.startServiceSafely(CancelableOperationsService.buildCancelIntent(operationId));
        hideUndoBar();
        MessageManager messageManager = new MessageManager(this);
        FolderManager folderManager = new FolderManager(this);

        for (int i = 0; i < folderIds.size(); i++) {
            messageManager.moveMessagesToFolder(this, true, folderManager.getFolderById(folderIds.get(i)), msgList.get(i));
        }
        boolean scrollToFirst = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        clearPendingResults();
        if (scrollToFirst) {
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * The action bar's up button takes the same layered path as the back key.
     */
    private void onUpClick(View view) {
        onBackPressed();
    }

    /**
     * Clear-search callback: hides the error layout and resets its text to the default no-messages
     * string.
     */
    private void onClearSearchClick(View view) {
        errorLayout.setVisibility(View.GONE);
        errorText.setText(R.string.no_msg_found);
    }


    /**
     * Shows the error layout; the text stays blank unless the presenter is in search state, when
     * it reports no results for the current query.
     */
    @SuppressLint("StringFormatInvalid")
    public void showNoResults() {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText("");
        if (searchPresenter.isInSearchState()) {
            errorText.setText(getString(R.string.search_no_results, searchPresenter.getSearchString()));
        }
    }

    public void hideEmptyView() {
        errorLayout.setVisibility(View.GONE);
    }


    /**
     * State is restored into the presenter before init, because init reads it back into the views;
     * swipeState and actionResolver are created before init too, since setupRecyclerView inside it
     * uses actionResolver. A fresh start toggles the soft keyboard with SHOW_FORCED after 500 ms.
     * A recreation whose last search was a server search (mode 2) repeats it after 300 ms on its
     * own Handler, which purges of handler do not reach.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        swipeState = new SelectionThrottle();
        actionResolver = new SwipeActionManager();
        searchPresenter = new SearchPresenter(new SearchRepositoryImpl(), this);
        searchPresenter.restoreState(savedInstanceState);
        init();
        if (savedInstanceState == null) {
            handler.postDelayed(() -> {
                ((InputMethodManager) Mail2WorldApplication.getAppContext()
                        .getSystemService(INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }, 500);
        } else if (searchPresenter.getLastSearchMode() == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionBarEvent(CustomActionBar.ActionBarEvent.SEARCH_ON_SERVER);
                }
            }, 300L);
        }
    }

    /**
     * Nulling the adapter makes the null checks in showResults and onActionBarEvent skip UI work
     * for late callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageAdapter = null;
    }

    /**
     * Dismisses the flag picker, cancels the share download and hides the undo bar. hideUndoBar
     * also resets the bar's operation id, so a later performPendingUndo finds nothing to commit.
     * Clearing isResumed keeps the next onResume from searching again.
     */
    @Override
    protected void onPause() {
        AppUtils.hideKeyboard(getCurrentFocus(), this);
        if (imapDialog != null) {
            imapDialog.dismiss();
        }
        super.onPause();
        if (contentTask != null) {
            contentTask.cancel(true);
            contentTask = null;
        }
        if (isUndoBarShowing()) {
            hideUndoBar();
        }
        isResumed = false;
    }

    /**
     * Shares only when the message content is already downloaded; otherwise a toast asks to read
     * the message first. The task is kept so onPause can cancel it.
     */
    private void downloadContent() {
        Message message = messageAdapter.getSelectedMessages().get(0);
        boolean completed = message.isContentDownloaded();
        if (completed) {
            contentTask = new DownloadMessageContentTask(message.getMessageId(), this);
            contentTask.execute();
        } else {
            showToast(getString(R.string.toast_read_msg_first), Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds and shows the overflow menu, only in selection mode, after committing and hiding any
     * pending undo. The spam menu is used when the folder filter resolves to Junk Mail, or when
     * the active account has no member id and the filter string itself equals Junk Mail; otherwise
     * the regular overflow list is used. Share is removed unless exactly one message is selected.
     */
    private void showOverflowMenu() {

        if (isUndoBarShowing()) {
            performPendingUndo();
            hideUndoBar();
        }
        if (actionBar.isSelectionMode()) {

            MessageRecord actualFolder = null;
            AccountRepository accounts = new AccountRepository();
            final Member account = accounts.getActive();

            if (!searchPresenter.getFolder().isEmpty()) {
                actualFolder = new FolderManager(this).getFolderById(searchPresenter.getFolder());
            }

            ArrayList<MenuItem> overflowMenuList = actualFolder != null && actualFolder.getFolderName().equalsIgnoreCase("Junk Mail")
                    || account.hasNoMemberId() && searchPresenter.getFolder().equalsIgnoreCase("Junk Mail") ? getSpamMenuItems() : getOverflowMenuItems(true);

            ArrayList<Message> messagesList = (ArrayList<Message>) messageAdapter.getSelectedMessages();
            FolderManager folderManager = new FolderManager(this);

            for (Message message : messagesList) {
                MessageRecord folderById = folderManager.getFolderById(message.getMsgFolderId());
                MessageRecord sentFolder = folderManager.getSentFolder(this, message.getMemberId());
                final MessageRecord draftsFolder = folderManager.getDraftsFolder(this, message.getMemberId());

                if (!folderById.getItemId().equals(sentFolder.getItemId())
                        && !folderById.getItemId().equals(draftsFolder.getItemId())) {
                    continue;
                }
                for (int i = 0; i < overflowMenuList.size()
                        && overflowMenuList.get(i).getType() != MenuItem.MenuItemType.MARK_AS_SPAM; i++) {
                }
                break;
            }
            if (messageAdapter.getSelectedMessages().size() != 1) {
                for (int i = 0; i < overflowMenuList.size(); i++) {
                    if (overflowMenuList.get(i).getType() == MenuItem.MenuItemType.SHARE) {
                        overflowMenuList.remove(i);
                        break;
                    }
                }
            }

            // Anchors the popup near the action bar's right edge, overlapping it: x is the width
            // minus the padding and y is minus the height plus the padding. With width 1080,
            // height 168 and padding 16 the offsets are 1064 and -152.
            actionBar.measure(0, 0);

            int offset = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
            int horisontalOffset = actionBar.getWidth() - offset;
            int verticalOffset = -actionBar.getHeight() + offset;

            AdapterView.OnItemClickListener onMenuClick = (parent, view, index, id1) -> onActionBarMenuSelected(parent, view, index, id1);

            showPopupMenu(actionBar, horisontalOffset, verticalOffset, overflowMenuList, onMenuClick);
        }
    }

    /**
     * Creates the handler, list, adapter, filter rows and action bar wiring. Order matters:
     * handler comes first because other steps post to it, the three clear buttons are assigned
     * before restoreFilterViews sets their icons, and setupRecyclerView needs the adapter already
     * created.
     */
    private void init() {

        handler = new Handler();
        recyclerView = findViewById(R.id.RecyclerViewSearchActivity);
        filtersBlock = findViewById(R.id.SearchSelectorFilters);

        progressWheel = findViewById(R.id.ProgressWheelActivitySearch);

        RadioGroup filterRadios = findViewById(R.id.SearchSelectorRadioGroup);
        // A global layout listener on the list reports keyboard visibility to
        // onKeyboardVisibilityChanged.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(recyclerView, this));
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                int scrolled = super.scrollVerticallyBy(dy, recycler, state);
                // checkNoMoreResults receives dy minus the value super returned. Only a positive
                // remainder can lead to the end-of-results toast.
                checkNoMoreResults(dy - scrolled);
                return scrolled;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // onScrolled gives the consumed scroll and drives paging, while the layout manager
        // override above drives the end-of-results toast.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrolledLoadMore(dy);
            }
        });
        errorLayout = findViewById(R.id.ErrorSearchActivityLinearLayout);
        dateText = findViewById(R.id.DateSelectorTextView);
        folderText = findViewById(R.id.FolderSelectorTextView);
        sizeText = findViewById(R.id.SizeSelectorTextView);

        sizeLabel = findViewById(R.id.SizeTextView);
        folderLabel = findViewById(R.id.FolderTextView);
        dateLabel = findViewById(R.id.DateTextView);
        errorText = findViewById(R.id.ErrorSearchActivityTextView);
        // Tapping the error text repeats the server search.
        errorText.setOnClickListener(view -> onErrorTextClick(view));

        searchResults = new ArrayList<>();
        applyStatusBarColor(isDarkTheme ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color);

        actionBar = findViewById(R.id.CustomActionBarSearchActivity);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, isDarkTheme ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SEARCH_ACTIVITY, isDarkTheme);
        actionBar.setOnSearchListener(searchListener);
        actionBar.setOnActionBarEventListener(this);
        actionBar.setOnUpButtonClickListener(view1 -> onUpClick(view1));
        actionBar.setOnClearSearchListener(view12 -> onClearSearchClick(view12));

        // The adapter also receives the action bar; avatar size and snippet line count come from
        // user settings.
        messageAdapter = new MessageListAdapter2(this, actionBar, this, isDarkTheme);
        messageAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
        messageAdapter.setLineMode(M2WUserSettingsWrapper.getUserSnippetsSize(this));

        messageAdapter.setItemListener(itemMenuListener);
        messageAdapter.setContactAvatarListener(senderAvatarListener);
        messageAdapter.setContactTipListener(senderSearchListener);
        messageAdapter.setSuggestionListener(subjectSearchListener);

        filterRadios.setOnCheckedChangeListener(filterRadioListener);

        StickyHeaderDecoration headersDecoration = new StickyHeaderDecoration(messageAdapter);

        recyclerView.setAdapter(messageAdapter);
        // Inserted at index 0 so the sticky header decoration comes before the swipe background
        // decoration added later in setupItemDecoration.
        recyclerView.addItemDecoration(headersDecoration, 0);

        RelativeLayout dateSelector = findViewById(R.id.DateField);
        dateSelector.setOnClickListener(view1 -> onDateFieldClick(view1));
        RelativeLayout folderSelector = findViewById(R.id.FolderField);
        folderSelector.setOnClickListener(view1 -> onFolderFieldClick(view1));
        RelativeLayout sizeSelector = findViewById(R.id.SizeField);
        sizeSelector.setOnClickListener(view1 -> onSizeFieldClick(view1));


        // Clearing the date empties both ends of the range, restores default colours and the
        // disabled icon, then calls runSearch; if nothing else is set, runSearch returns early and
        // the list stays as it was.
        dateButton = findViewById(R.id.DateImageButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPresenter.setDateFrom("");
                searchPresenter.setDateTo("");
                dateText.setText("");
                if (isDarkTheme) {
                    dateText.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                    dateLabel.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                } else {
                    dateText.setTextColor(getResources().getColor(R.color.base_text_color));
                    dateLabel.setTextColor(getResources().getColor(R.color.base_text_color));
                }
                dateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_disabled_bkg));
                runSearch();
            }
        });

        // Clearing the folder resets the filter and styling the same way; runSearch then applies
        // the remaining criteria.
        folderButton = findViewById(R.id.FolderImageButton);
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPresenter.setFolder("");
                folderText.setText("");
                if (isDarkTheme) {
                    folderText.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                    folderLabel.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                } else {
                    folderText.setTextColor(getResources().getColor(R.color.base_text_color));
                    folderLabel.setTextColor(getResources().getColor(R.color.base_text_color));
                }
                folderButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_disabled_bkg));
                runSearch();
            }
        });

        // Clearing the size resets the filter and styling the same way before runSearch.
        sizeButton = findViewById(R.id.SizeImageButton);
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPresenter.setSize("");
                sizeText.setText("");
                if (isDarkTheme) {
                    sizeText.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                    sizeLabel.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                } else {
                    sizeText.setTextColor(getResources().getColor(R.color.base_text_color));
                    sizeLabel.setTextColor(getResources().getColor(R.color.base_text_color));
                }
                sizeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_disabled_bkg));
                runSearch();
            }
        });

        // Follows the three button assignments above because it sets their icons for any restored
        // filter.
        restoreFilterViews();


        CheckBox unreadField = findViewById(R.id.UnreadCheckBox);
        CheckBox starredField = findViewById(R.id.StarredCheckBox);
        CheckBox withAttachField = findViewById(R.id.WithAttachCheckBox);
        RelativeLayout unreadRow = findViewById(R.id.UnreadField);
        // Tapping a row forwards to its checkbox; performClick toggles it and fires the change
        // listener set below.
        unreadRow.setOnClickListener(v -> unreadField.performClick());
        RelativeLayout starredRow = findViewById(R.id.StarredField);
        starredRow.setOnClickListener(v -> starredField.performClick());
        RelativeLayout withAttachRow = findViewById(R.id.WithAttachField);
        withAttachRow.setOnClickListener(v -> withAttachField.performClick());

        unreadField.setOnCheckedChangeListener(this::onUnreadChecked);
        starredField.setOnCheckedChangeListener((buttonView, isChecked) -> onStarredChecked(buttonView, isChecked));
        withAttachField.setOnCheckedChangeListener((buttonView, isChecked) -> onWithAttachChecked(buttonView, isChecked));

        int filterBehaviourPanelHeight = AppUtils.getDimensionPx(R.dimen.advanced_search_filters_block_height);

        FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams offsetLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , AppUtils.getDimensionPx(0));

        filtersLayout = findViewById(R.id.SearchFilters);

        filterToggleImage = findViewById(R.id.ShowFilterImageButton);

        filterToggleImage.setOnClickListener(this::onShowFilterClick);

        setupVoiceSearch();

        setupRecyclerView();
        // Shows the restored query in the action bar.
        actionBar.setSearchString(searchPresenter.getSearchString());


        if (isDarkTheme) {
            dateText.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            dateLabel.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            folderText.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            folderLabel.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            sizeText.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            sizeLabel.setTextColor(getResources().getColor(R.color.base_text_color_dark));
        } else {
            dateText.setTextColor(getResources().getColor(R.color.base_text_color));
            dateLabel.setTextColor(getResources().getColor(R.color.base_text_color));
            folderText.setTextColor(getResources().getColor(R.color.base_text_color));
            folderLabel.setTextColor(getResources().getColor(R.color.base_text_color));
            sizeText.setTextColor(getResources().getColor(R.color.base_text_color));
            sizeLabel.setTextColor(getResources().getColor(R.color.base_text_color));
        }
    }

    /**
     * Dismisses the undo bar: clears its click listener, showing flag, pending timer and operation
     * id (-1 means none), then slides it down. It starts just inside the bottom, at the action
     * bar, list and filter block heights less its own height plus 1, and ends at that sum; with
     * heights 168, 1500, 120 and a 144 bar it moves from 1645 to 1788. The view is set GONE on
     * handler after the 300 ms animation.
     */
    public void hideUndoBar() {

        CustomUndoActionView actionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
        actionView.setOnClickListener(null);
        actionView.setIsShowing(false);
        actionView.cancelPending();
        actionView.setOperationId(-1);

        int recyclerViewHeight = recyclerView.getMeasuredHeight();
        int actionBarHeight = actionBar.getMeasuredHeight();

        int startPosition = actionBarHeight + recyclerViewHeight + filtersBlock.getMeasuredHeight() - actionView.getMeasuredHeight() + 1;
        int endPosition = actionBarHeight + recyclerViewHeight + filtersBlock.getMeasuredHeight();

        final ObjectAnimator yAnimation = ObjectAnimator.ofFloat(actionView, View.Y, startPosition, endPosition);
        yAnimation.setDuration(300);

        handler.postDelayed(() -> actionView.setVisibility(View.GONE), 300);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(yAnimation);
        set.start();
    }


    private void onErrorTextClick(View view) {
        onActionBarEvent(CustomActionBar.ActionBarEvent.SEARCH_ON_SERVER);
    }

    /**
     * One SwipeItemSet feeds both the background decoration and the swipe callback; the decoration
     * is created first because the callback takes it.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        SwipeItemConfig.SwipeItemSet itemSet = actionResolver.initSwipeActions();
        setupItemDecoration(itemSet);
        setupSwipeActions(itemSet);
    }

    private void setupItemDecoration(SwipeItemConfig.SwipeItemSet itemSet) {
        selectionDecoration = new ActionBackgroundDecoration(itemSet, isDarkTheme);
        recyclerView.addItemDecoration(selectionDecoration);
    }

    private void onDateFieldClick(View v) {
        showDatePicker();
    }

    private void onFolderFieldClick(View v) {
        showFolderPicker();
    }

    private void onSizeFieldClick(View v) {
        showSizePicker();
    }

    /**
     * The choice returns through onFolderSelected.
     */
    private void showFolderPicker() {
        new FolderPickerDialogFragment().show(getSupportFragmentManager(), FolderPickerDialogFragment.TAG);
    }

    /**
     * Passes the current size value to the dialog; the choice returns through onSizeFilterSet.
     */
    private void showSizePicker() {
        Bundle argumentsBundle = new Bundle();
        argumentsBundle.putString("SIZE_OF_MSG_KEY", searchPresenter.getSize());
        SizePickerDialogFragment fragment = new SizePickerDialogFragment();
        fragment.setArguments(argumentsBundle);
        fragment.show(getSupportFragmentManager(), SizePickerDialogFragment.TAG);
    }

    /**
     * Uses the first selected message's account as the source; the dialog answers through
     * onMoveSelected with a folder position and target account.
     */
    private void showMoveDialog(ArrayList<Message> selectedMessages) {
        if (selectedMessages.isEmpty()) return;
        MoveSelectedDialogFragment fragment = new MoveSelectedDialogFragment();

        AccountRepository accounts = new AccountRepository();
        Member sourceAccount = accounts.getByMemberId(selectedMessages.get(0).getMemberId());

        Bundle args = new Bundle();
        args.putLong("account_id", sourceAccount.getMemberId());
        fragment.setArguments(args);

        fragment.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
    }

    /**
     * Styles filter fields from presenter state after creation or recreation. The date shows one
     * day when there is no end, otherwise a from-to range. The folder shows the stored id's folder
     * name when the record exists. The size is a byte count with an optional leading minus: the
     * digits are divided by 1024 with integer division, so "-102400" gives the less-than text with
     * 100 KB and "1500000" gives the more-than text with 1464 KB.
     */
    public void restoreFilterViews() {
        if (!searchPresenter.getDateFrom().isEmpty()) {
            if (searchPresenter.getDateTo().isEmpty()) {
                dateText.setText(TimeFormatUtils.formatDate(Long.valueOf(searchPresenter.getDateFrom()).longValue()));
            } else {
                String dateFromTo = TimeFormatUtils.formatDate(Long.valueOf(searchPresenter.getDateFrom())) + " - " + TimeFormatUtils.formatDate(Long.valueOf(searchPresenter.getDateTo()));
                dateText.setText(dateFromTo);
            }
            dateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
            if (isDarkTheme) {
                dateText.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                dateLabel.setTextColor(getResources().getColor(R.color.white));
            } else {
                dateText.setTextColor(getResources().getColor(R.color.primaryDef));
                dateLabel.setTextColor(getResources().getColor(R.color.black));
            }
        }

        if (!searchPresenter.getFolder().isEmpty()) {
            MessageRecord folderRecord = new FolderManager(this).getFolderById(searchPresenter.getFolder());
            if (folderRecord != null) {
                folderText.setText(folderRecord.getFolderName());

                folderButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
                if (isDarkTheme) {
                    folderText.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                    folderLabel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    folderText.setTextColor(getResources().getColor(R.color.primaryDef));
                    folderLabel.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }

        if (!searchPresenter.getSize().isEmpty()) {
            long sizeKb = Integer.valueOf(searchPresenter.getSize().replace("-", "")).intValue() / 1024;
            String labelText;
            if (searchPresenter.getSize().startsWith("-")) {
                labelText = getString(R.string.select_size_less_text) + " " + sizeKb + " KB";
            } else {
                labelText = getString(R.string.select_size_more_text) + " " + sizeKb + " KB";
            }

            sizeText.setText(labelText);
            if (isDarkTheme) {
                sizeText.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                sizeLabel.setTextColor(getResources().getColor(R.color.white));
            } else {
                sizeText.setTextColor(getResources().getColor(R.color.primaryDef));
                sizeLabel.setTextColor(getResources().getColor(R.color.black));
            }

            sizeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
        }
    }

    /**
     * Flips the panel and its arrow icon; the flag changes after the animation has started.
     */
    private void toggleFilters() {

        if (!filtersExpanded) {
            filterToggleImage.setImageResource(R.drawable.ic_arrow_up_search_white);
            expand(filtersLayout);
        } else {
            collapse(filtersLayout);
            filterToggleImage.setImageResource(R.drawable.ic_arrow_down_search_white);
        }

        filtersExpanded = !filtersExpanded;
    }

    /**
     * Reports the keyboard as hidden right away so the search-cancel control is updated together
     * with the panel toggle.
     */
    private void onShowFilterClick(View v) {
        View currentFocus = getCurrentFocus();
        AppUtils.hideKeyboard(currentFocus, this);
        onKeyboardVisibilityChanged(false);
        toggleFilters();
    }

    /**
     * Animates the height from its measured value toward zero and sets GONE on the final frame.
     * Duration is one millisecond per density-independent pixel: 300 px at density 2 gives 150 ms.
     * willChangeBounds returns true because the layout changes on each frame.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        int duration = (int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Measures the wrap-content height, shows the view at height 1 and grows it linearly to that
     * height. On the last frame the height becomes WRAP_CONTENT, so later content changes resize
     * it. Duration follows the same one-millisecond-per-dp rule as collapse.
     */
    public static void expand(final View view) {

        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        int duration = (int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Empty lists do nothing. Otherwise MessageBatchTask applies the read state, the action bar
     * switches its read mode and the adapter marks its rows with setAllRead.
     */
    private void markMessagesRead(ArrayList<Message> selectedMessages, boolean value) {

        if (selectedMessages.isEmpty()) return;
        new MessageBatchTask(selectedMessages, value).execute();
        actionBar.setReadMode(value);
        messageAdapter.setAllRead(value);
    }

    private void markAsRead(ArrayList<Message> selectedMessages) {
        markMessagesRead(selectedMessages, true);
    }

    private void markAsUnread(ArrayList<Message> selectedMessages) {
        markMessagesRead(selectedMessages, false);
    }

    /**
     * Opens the flag picker for the selection. The IMAP flag is true when the active account is
     * IMAP, or, if it has no member id, when any selected message belongs to an IMAP account. The
     * messages are stored in the presenter so onItemPicked can apply the chosen colour.
     */
    private void starMessages(ArrayList<Message> selectedMessages) {
        if (selectedMessages.isEmpty()) return;
        AccountRepository accounts = new AccountRepository();
        boolean imapStar = false;
        Member account = accounts.getActive();
        if (account.hasNoMemberId()) {
            for (Message msg : selectedMessages) {
                if (accounts.getByMemberId(msg.getMemberId()).isImapAccount()) {
                    imapStar = true;
                    break;
                }
            }
        } else {
            imapStar = account.isImapAccount();
        }
        searchPresenter.setSelectedMessages(selectedMessages.toArray(new Message[selectedMessages.size()]));
        imapDialog = new ItemPickerDialog();

        Bundle args = new Bundle();
        args.putBoolean("account_imap", imapStar);
        imapDialog.setArguments(args);
        imapDialog.show(getSupportFragmentManager(), ItemPickerDialog.TAG);
    }

    /**
     * Asks the service to run the bar's waiting operation now instead of after the undo delay; an
     * id of -1 means there is none. It does not hide the bar and must be called before
     * hideUndoBar, which resets the id.
     */
    public void performPendingUndo() {
        CustomUndoActionView actionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
        long operationId = actionView.getOperationId();
        if (operationId != -1) {
            Logger.e("POSTPONED", "Send perform immediately command >>> " + operationId);
            AppUtils.startServiceSafely(CancelableOperationsService.buildPerformNowIntent(operationId));
        }
    }

    /**
     * Deletes the swiped row's message. Under the confirm-before-deleting setting and without
     * forced, a dialog asks and onConfirmDeleteResult calls back with forced true. Otherwise the
     * message is read before removeAt, since the position then refers to another row, any
     * selection is updated, the message is moved locally to its account's trash, and the undo bar
     * and the single-delete service call share one millisecond operation id.
     */
    public void deleteMessage(int adapterPosition, boolean forced) {
        if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !forced) {
            showConfirmDialog(getString(R.string.mail_settings_confirmation), getString(R.string.dialog_delete_this_email),
                    getString(R.string.ok),
                    getString(R.string.cancel_lowercase), (dialog, which) -> onConfirmDeleteResult(adapterPosition, dialog, which));
        } else {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                final Message msg = ((MessageEntry) messageAdapter.getItem(adapterPosition)).getMessage();
                messageAdapter.removeAt(adapterPosition, 0);

                if (messageAdapter.isSelected(msg.getMessageId())) {
                    messageAdapter.deselect(msg.getMessageId());
                    final int selectionCounter = messageAdapter.getSelectedMessages().size();
                    if (selectionCounter > 0) {
                        actionBar.setCounter(selectionCounter);
                    } else {
                        setSelectionMode(false, 500);
                    }
                }
                FolderManager folderManager = new FolderManager(this);
                MessageManager messageManager = new MessageManager(this);

                MessageRecord trashFolder = folderManager.getDeletedFolder(this, msg.getMemberId());

                // The source folder is captured before the move so undoDeleteNow can return the
                // message there.
                final MessageRecord sourceFolder = folderManager.getFolderById(msg.getMsgFolderId());

                if (trashFolder == null) {
                    return;
                }
                messageManager.moveMessagesToFolder(this, true, trashFolder, msg);

                final long operationId = System.currentTimeMillis();
                showUndoAction(getString(R.string.snackbar_1_moved_to_trash), operationId, view -> undoDeleteNow(operationId, messageManager, sourceFolder, msg, view));

                AppUtils.startServiceSafely(CancelableOperationsService.buildDeleteSingleIntent(operationId, msg.getMessageId()));
            }
        }
    }


    /**
     * Flips the read state of the swiped row. A serialize and deserialize copy supplies the
     * current state before the adapter row changes. The row and presenter are updated for that
     * message, and markMessagesRead receives it only when it is also selected; for an unselected
     * row the list is empty and that call does nothing.
     */
    public void toggleReadStatus(int adapterPosition) {

        if (adapterPosition != RecyclerView.NO_POSITION) {
            final MessageEntry msgEntry = (MessageEntry) messageAdapter.getItem(adapterPosition);
            String serialized = msgEntry.getMessage().serialize();
            Message msg = new Message();
            msg.deserialize(serialized);
            boolean value = !msg.getIsRead();
            messageAdapter.setReadAt(adapterPosition, value);
            messageAdapter.notifyItemChanged(adapterPosition);
            searchPresenter.updateMessage(msg, value);
            final ArrayList<Message> selectedMessages = new ArrayList<>(messageAdapter.getSelectedMessages().size());
            final String msgId = msg.getMessageId();

            for (Message m : messageAdapter.getSelectedMessages()) {
                if (m.getMessageId().equals(msgId)) {
                    try {
                        selectedMessages.add(m.clone());
                    } catch (CloneNotSupportedException e) {

                    }
                }
            }
            markMessagesRead(selectedMessages, value);
        }
    }

    /**
     * Move dialog answer: clones the selection and maps position onto the target account's folder
     * list without Outbox, then starts an unconfirmed move.
     */
    @Override
    public void onMoveSelected(int position, Member targetAccount) {

        FolderManager folderManager = new FolderManager(this);

        final ArrayList<Message> selectedMessages = new ArrayList<>(messageAdapter.getSelectedMessages().size());
        for (Message msg : messageAdapter.getSelectedMessages()) {
            try {
                selectedMessages.add(msg.clone());
            } catch (CloneNotSupportedException e) {

            }
        }

        moveMessagesToFolder(selectedMessages, new ArrayList<>(folderManager.getFolderListItemsWithoutOutbox(this, targetAccount)), targetAccount, position, false);
    }

    /**
     * Updates flag labels after the presenter applies a colour: a single message by its id, more
     * than one through the adapter's selection.
     */
    @Override
    public void executeBulkAction(final Message[] messages, final MessageManager.FlagColor flagColor) {
        if (messages.length == 1) {
            messageAdapter.setFlagById(messages[0].getMessageId(), ColorLabelNames.toLabel(flagColor));
        } else {
            messageAdapter.setFlagForSelected(ColorLabelNames.toLabel(flagColor));
        }
    }

    /**
     * Shows or hides the search-cancel control only when visibility changes, then remembers the
     * new state.
     */
    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        if (searchBarVisible != visible) {
            actionBar.setSearchCancelVisible(visible);
        }
        if (!visible) {
            boolean wasVisible = searchBarVisible;
        }
        searchBarVisible = visible;
    }

    /**
     * Creates the swipe callback and attaches it; movement flags are computed per row each time a
     * swipe may start.
     */
    private void setupSwipeActions(SwipeItemConfig.SwipeItemSet itemSet) {

        final SwipeActionCallback swipeCallback = new SwipeActionCallback(this, messageAdapter, itemSet, selectionDecoration) {
            Drawable actionIcon = null;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A throttled position reports no directions. Otherwise the position is recorded
                // and its cooldown started, even if swipes then turn out to be disabled in
                // settings.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (swipeState.isThrottled(adapterPosition)) {
                    return 0;
                }
                swipeState.setSelectedId(adapterPosition);
                swipeState.startCooldown();
                if (!M2WUserSettingsWrapper.getIsSwipeActions(SearchActivity.this)) {
                    return 0;
                }

                // Only message rows swipe. rsAction and rlAction together gate RIGHT, lsAction and
                // llAction gate LEFT, and a direction is allowed when either of its pair is not
                // NONE. With rsAction NONE, rlAction DELETE and both left actions NONE, only RIGHT
                // is returned.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < recyclerView.getAdapter().getItemCount()
                        && ((ClickThrottleAdapter) recyclerView.getAdapter()).getItem(adapterPosition) instanceof MessageEntry) {
                    SwipeItemConfig.SwipeActionType rsAction = M2WUserSettingsWrapper.getRSSwipeAction(SearchActivity.this);
                    SwipeItemConfig.SwipeActionType rlAction = M2WUserSettingsWrapper.getRLSwipeAction(SearchActivity.this);
                    SwipeItemConfig.SwipeActionType llAction = M2WUserSettingsWrapper.getLLSwipeAction(SearchActivity.this);
                    SwipeItemConfig.SwipeActionType lsAction = M2WUserSettingsWrapper.getLSSwipeAction(SearchActivity.this);
                    boolean rightSwipesEnabled = !(rsAction == SwipeItemConfig.SwipeActionType.NONE && rlAction == SwipeItemConfig.SwipeActionType.NONE);
                    boolean leftSwipesEnabled = !(lsAction == SwipeItemConfig.SwipeActionType.NONE && llAction == SwipeItemConfig.SwipeActionType.NONE);
                    if (rightSwipesEnabled && leftSwipesEnabled) {
                        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                    if (!rightSwipesEnabled && !leftSwipesEnabled) {
                        return 0;
                    }
                    if (rightSwipesEnabled) {
                        return ItemTouchHelper.RIGHT;
                    }
                    return ItemTouchHelper.LEFT;
                }
                return 0;
            }

            @Override
            protected Drawable getActionIcon(int position, SwipeItemConfig swipeConfig) {
                // The read/unread action shows icon 0 for a read message and icon 1 for an unread
                // one; other actions use the default icon, and actionIcon only holds the last
                // choice.
                if (swipeConfig != null && swipeConfig.getActionType() == SwipeItemConfig.SwipeActionType.STATUS_READ_UNREAD) {
                    if (((MessageEntry) messageAdapter.getItem(position)).getMessage().getIsRead()) {
                        actionIcon = swipeConfig.getIconAt(0);
                    } else {
                        actionIcon = swipeConfig.getIconAt(1);
                    }
                    return actionIcon;
                }
                actionIcon = null;
                return super.getActionIcon(position, swipeConfig);
            }
        };

        // Finished swipes come back through onSwipeAction.
        swipeCallback.setSwipeActionListener(this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * Not spam: removes the rows, leaves selection mode, records each message's original folder in
     * order, moves them locally to Inbox by name, then 500 ms later shows the undo bar and starts
     * the service call.
     */
    private void moveToInbox(ArrayList<Message> selectedMessages) {
        FolderManager folderManager = new FolderManager(this);

        if (selectedMessages.isEmpty()) return;

        if (!selectedMessages.isEmpty()) {

            messageAdapter.removeMessages(selectedMessages);
            setSelectionMode(false, 500);
            ArrayList<String> foldersIds = new ArrayList<>();
            ArrayList<String> msgIds = new ArrayList<>();
            ArrayList<String> sentMessageIds = new ArrayList<>();

            for (Message msg : selectedMessages) {
                foldersIds.add(msg.getMsgFolderId());
                msgIds.add(msg.getMessageId());
                if (folderManager.getSentFolder(this, msg.getMemberId()).getItemId().equals(msg.getMsgFolderId())) {
                    sentMessageIds.add(msg.getMessageId());
                }
            }
            new MessageManager(this).moveMessagesToFolderByName(this, "Inbox", selectedMessages.toArray(new Message[selectedMessages.size()]));

            long operationId = System.currentTimeMillis();
            uiHandler.postDelayed(() -> moveToInboxWithUndo(selectedMessages, operationId, foldersIds), 500);
        } else {
            messageAdapter.clearSelection();
            setSelectionMode(false, 500);
            showToast(getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
        }
    }

    private void moveToInboxWithUndo(ArrayList<Message> selectedMsg, long operationId, ArrayList<String> folders) {
        showUndoAction(selectedMsg.size() + " " + getString(R.string.snackbar_moved_to_inbox), operationId,
                view -> undoMoveToInbox(operationId, folders, selectedMsg, view));
        AppUtils.startServiceSafely(CancelableOperationsService.buildMoveToInboxIntent(operationId, selectedMsg));
    }

    /**
     * Moves the selection to Junk Mail, confirming first under the matching setting. Messages
     * whose account has no junk folder are dropped from the list; if any were dropped a toast says
     * some were not moved, and if none remain the selection is cleared with a no-spam-folder
     * toast. The rest are removed from the list and moved locally by folder name, and 500 ms later
     * the undo bar and service call follow, with the ids of those coming from Sent.
     */
    @SuppressLint("StringFormatMatches")
    private void markMessagesAsSpam(ArrayList<Message> selectedMessages, boolean confirmed) {
        FolderManager folderManager = new FolderManager(this);

        if (selectedMessages.isEmpty()) return;
        if (M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this) && !confirmed) {
            DialogInterface.OnClickListener listener = (dialog, which) -> onConfirmMarkSpam(selectedMessages, dialog, which);
            String singleText = getString(R.string.dialog_mark_as_spam);
            String text = selectedMessages.size() > 1
                    ? getString(R.string.dialog_mark_as_spam_pattern, Integer.valueOf(selectedMessages.size())) : singleText;
            showConfirmDialog(getString(R.string.mail_settings_confirmation), text,
                    getString(R.string.ok),
                    getString(R.string.cancel_lowercase), listener);
            return;
        }
        // Per-account record of the junk lookup, so each member id is checked once.
        ArrayList<Long> spamFolderMissing = new ArrayList<>();
        ArrayList<Long> spamFolderExists = new ArrayList<>();

        for (int i = 0; i < selectedMessages.size(); i++) {
            Message msg = selectedMessages.get(i);

            if (!spamFolderMissing.contains(msg.getMemberId())) {
                if (spamFolderExists.contains(msg.getMemberId())) {
                    continue;
                }
                if (folderManager.getJunkFolder(this, msg.getMemberId()) != null) {
                    spamFolderExists.add(Long.valueOf(msg.getMemberId()));
                    continue;
                }
                spamFolderMissing.add(Long.valueOf(msg.getMemberId()));
                selectedMessages.remove(i);
            } else {
                selectedMessages.remove(i);
            }
            // Reached only after a removal; it offsets the loop increment so the element shifted
            // into index i is checked next. With A and C from an account with a junk folder and B
            // from one without, A stays, B is removed with i stepping back to 1, and C at index 1
            // stays.
            i--;
        }

        if (!spamFolderMissing.isEmpty()) {
            showToast(getString(R.string.toast_some_msg_not_moved), Toast.LENGTH_SHORT);
        }

        if (!selectedMessages.isEmpty()) {

            messageAdapter.removeMessages(selectedMessages);
            setSelectionMode(false, 500);
            ArrayList<String> foldersIds = new ArrayList<>();
            ArrayList<String> msgIds = new ArrayList<>();
            ArrayList<String> sentMessageIds = new ArrayList<>();

            for (Message msg : selectedMessages) {
                foldersIds.add(msg.getMsgFolderId());
                msgIds.add(msg.getMessageId());
                if (folderManager.getSentFolder(this, msg.getMemberId()).getItemId().equals(msg.getMsgFolderId())) {
                    sentMessageIds.add(msg.getMessageId());
                }
            }
            new MessageManager(this).moveMessagesToFolderByName(this, "Junk Mail", selectedMessages.toArray(new Message[selectedMessages.size()]));

            long operationId = System.currentTimeMillis();
            uiHandler.postDelayed(() -> moveToSpamWithUndo(selectedMessages, operationId, foldersIds, sentMessageIds), 500);
        } else {
            messageAdapter.clearSelection();
            setSelectionMode(false, 500);
            showToast(getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
        }
    }

    private void moveToSpamWithUndo(ArrayList<Message> selectedMsg, long operationId, ArrayList<String> folders, ArrayList<String> sentMessageIds) {
        showUndoAction(selectedMsg.size() + " " + getString(R.string.snackbar_moved_to_spam), operationId,
                view -> undoMoveToSpam(operationId, folders, selectedMsg, view));
        AppUtils.startServiceSafely(CancelableOperationsService.buildMoveToJunkIntent(operationId, selectedMsg, sentMessageIds));
    }

    /**
     * Bulk delete: confirms first under the setting, then removes the rows, leaves selection mode,
     * records original folder ids in order, moves the messages locally to Deleted Items and after
     * 500 ms shows the undo bar and starts the service delete.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void deleteMessages(ArrayList<Message> selectedMessages, boolean confirmed) {
        if (selectedMessages.isEmpty()) return;
        if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !confirmed) {
            DialogInterface.OnClickListener listener = (dialog, which) -> onConfirmDelete(selectedMessages, dialog, which);
            String singleText = getString(R.string.dialog_delete_this_email);
            String text = selectedMessages.size() > 1
                    ? getString(R.string.dialog_delete_this_email_pattern, Integer.valueOf(selectedMessages.size()))
                    : singleText;
            showConfirmDialog(getString(R.string.mail_settings_confirmation), text,
                    getString(R.string.ok),
                    getString(R.string.cancel_lowercase), listener);
            return;
        }

        MessageManager messageManager = new MessageManager(this);
        FolderManager folderManager = new FolderManager(this);

        messageAdapter.removeMessages(selectedMessages);
        setSelectionMode(false, 500);
        ArrayList<String> foldersIds = new ArrayList<>();
        for (Message msg : selectedMessages) {
            foldersIds.add(msg.getMsgFolderId());
        }

        messageManager.moveMessagesToFolderByName(this, "Deleted Items", selectedMessages.toArray(new Message[selectedMessages.size()]));
        final long operationId = System.currentTimeMillis();

        uiHandler.postDelayed(() -> moveToTrashWithUndo(selectedMessages, operationId, folderManager, foldersIds, messageManager), 500);
    }

    /**
     * Shows the undo bar, switches to the no-results view when no results remain under a non-empty
     * query, and starts the delete for the same operation id.
     */
    private void moveToTrashWithUndo(ArrayList<Message> selectedMsg, long operationId, FolderManager
            folderManager, ArrayList<String> folders
            , MessageManager messageManager) {
        showUndoAction(selectedMsg.size() + " " + getString(R.string.snackbar_moved_to_trash), operationId, view -> undoMoveToTrash(operationId, selectedMsg, folderManager, folders, messageManager, view));
        if (searchResults.size() == 0 && searchPresenter.getSearchString().length() > 0) {
            showNoResults();
        }

        AppUtils.startServiceSafely(CancelableOperationsService.buildDeleteIntent(operationId, selectedMsg));
    }


    public void hideLoading() {
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Blanks the error text so no earlier message shows under the spinner.
     */
    public void showLoading() {
        errorText.setText("");
        progressWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the adapter's progress row before the next page is requested.
     */
    public void resetPresenterState() {
        messageAdapter.appendProgress();
    }

    /**
     * Re-runs the search with the current filters, skipped when the query and the size, date,
     * unread, starred and attachment filters are all empty. The presenter is marked loading and in
     * search state, paging restarts at page 0 and the local list is cleared before the refresh,
     * then the keyboard is hidden and that state reported.
     */
    protected void runSearch() {
        if (searchPresenter.isSearchEmpty()
                && searchPresenter.getSize().isEmpty()
                && searchPresenter.getDateFrom().isEmpty()
                && !searchPresenter.isUnread()
                && !searchPresenter.isStared()
                && !searchPresenter.isAttach()) {
            Logger.d(SearchPresenter.TAG, "isSearchStringEmpty");
            return;
        }
        showLoading();
        searchPresenter.setLoadingMore(true);
        actionBar.reset();
        searchPresenter.refreshLocalSearchFlag();
        searchPresenter.setInSearchState(true);
        searchPresenter.setCurrentPage(0);
        searchResults.clear();
        messageAdapter.notifyDataSetChanged();
        Logger.d(SearchPresenter.TAG, "SEARCH_ON_SERVER");
        searchPresenter.refreshSearch();
        View currentFocus = this.getCurrentFocus();
        AppUtils.hideKeyboard(currentFocus, this);
        onKeyboardVisibilityChanged(false);
    }

    /**
     * Schedules the undo bar for an operation already under way. The keyboard is hidden in all
     * cases; with undo turned off in settings no bar appears. The timeout is 3000 ms for
     * SECONDS_3, 10000 for SECONDS_10 and 5000 otherwise, plus 750, so a 3 second setting keeps
     * the bar for 3750 ms. The bar appears 300 ms later on handler, so a purge of handler within
     * that time drops it.
     */
    public void showUndoAction(CharSequence info, long operationId, View.OnClickListener undo) {

        AppUtils.hideKeyboard(getCurrentFocus(), this);

        if (!M2WUserSettingsWrapper.getIsAllowUndoActions(this)) return;
        AppPreferences2.UndoTimer timeDelay = M2WUserSettingsWrapper.getUndoTimer(this);
        int pendingTimeout = 5000;
        if (timeDelay == AppPreferences2.UndoTimer.SECONDS_3) {
            pendingTimeout = 3000;
        } else if (timeDelay != AppPreferences2.UndoTimer.SECONDS_5 && timeDelay == AppPreferences2.UndoTimer.SECONDS_10) {
            pendingTimeout = 10000;
        }

        pendingTimeout += 750;

        final int barTimeout = pendingTimeout;
        handler.postDelayed(() -> showUndoBar(info, operationId, undo, barTimeout), 300L);
    }

    /**
     * Fills the bar and starts its timer; when it runs out onUndoTimeout hides the bar. The slide
     * runs opposite to hideUndoBar, from one bar height below the height sum to the sum less the
     * bar height plus 1: with 168, 1500, 120 and a 144 bar, from 1932 to 1645.
     */
    private void showUndoBar(CharSequence info, long operationId, View.OnClickListener undo, int delay) {
        CustomUndoActionView actionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
        actionView.setVisibility(View.VISIBLE);
        actionView.setInfo(info);
        actionView.setOperationId(operationId);
        actionView.setOnClickListener(undo);
        actionView.setIsShowing(true);
        actionView.setDelayedTime(delay);

        actionView.showWithDelay(() -> onUndoTimeout());

        int actionBarHeight = actionBar.getMeasuredHeight();
        int endPosition = actionBarHeight + recyclerView.getMeasuredHeight() + filtersBlock.getMeasuredHeight() - actionView.getMeasuredHeight() + 1;
        int startPosition = actionBarHeight + recyclerView.getMeasuredHeight() + filtersBlock.getMeasuredHeight() + actionView.getMeasuredHeight();

        final ObjectAnimator yAnimation = ObjectAnimator.ofFloat(actionView, View.Y, startPosition, endPosition);
        yAnimation.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(yAnimation);
        set.start();
    }

    /**
     * Searches the server for a row's sender after leaving selection mode, using the display name,
     * or the address when the name is empty.
     */
    private void searchBySender(int pos) {
        if (actionBar.isSelectionMode()) {
            setSelectionMode(false, 500);
        }
        MailItem senderValue = messageAdapter.getMessageItem(pos);
        String sender;
        if (senderValue.getDisplayName().isEmpty()) {
            sender = senderValue.getEmail();
        } else {
            sender = senderValue.getDisplayName();
        }
        actionBar.setSearchString(sender);
        searchPresenter.setSearchString(sender);
        onActionBarEvent(CustomActionBar.ActionBarEvent.SEARCH_ON_SERVER);
    }


    /**
     * Searches the server for the header text at pos after leaving selection mode.
     */
    private void searchBySubject(int pos) {
        showLoading();
        actionBar.reset();

        if (actionBar.isSelectionMode()) {
            setSelectionMode(false, 500);
        }
        String subject = messageAdapter.getHeaderText(pos);
        actionBar.setSearchString(subject);
        searchPresenter.setSearchString(subject);
        onActionBarEvent(CustomActionBar.ActionBarEvent.SEARCH_ON_SERVER);
    }

    /**
     * Returning with results pushes them into the adapter again. The search re-run needs
     * isResumed, which is only true on the first resume after creation, and the presenter's
     * last-page flag. A restored date picker gets its callback back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (messageAdapter != null && searchResults.size() > 0) {
            setupCheckReadState();
        }

        if (isResumed && !!searchPresenter.isLastPage()) {
            searchPresenter.search(searchPresenter.getSearchString());
        }

        SublimePickerFragment pickerFrag = (SublimePickerFragment) getSupportFragmentManager()
                .findFragmentByTag("SUBLIME_PICKER");

        if (pickerFrag != null) {
            pickerFrag.setCallback(datePickerListener);
        }

        isResumed = true;
    }

    /**
     * Saves the first visible position and the selected ids through the presenter.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        int userPosition = layoutManager.findFirstVisibleItemPosition();

        searchPresenter.saveState(outState, userPosition, messageAdapter.getSelectedIdSet());
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancels presenter requests, releases the adapter, stops any lookup and hides the undo bar
     * before stopping.
     */
    @Override
    protected void onStop() {
        searchPresenter.cancelRequests();
        messageAdapter.release();
        cancelRecipientsLookup();
        hideUndoBar();
        super.onStop();
    }

    /**
     * Star swipe: rebinds the row so it returns to place, stores the message in the presenter and
     * opens the flag picker. The IMAP flag comes from the message's account when the active
     * account has no member id, otherwise from the active account.
     */
    public void showMessageMenu(int pos) {

        if (pos != RecyclerView.NO_POSITION) {
            RecyclerView.Adapter adapter = messageAdapter;
            if (adapter != null) {
                adapter.notifyItemChanged(pos);
                Message msg = ((MessageEntry) messageAdapter.getItem(pos)).getMessage();

                AccountRepository accounts = new AccountRepository();
                Member account = accounts.getActive();

                boolean imapSender = (account != null && account.hasNoMemberId() ? accounts.getByMemberId(msg.getMemberId()) : account).isImapAccount();
                searchPresenter.setSelectedMessages(msg);
                imapDialog = new ItemPickerDialog();

                Bundle args = new Bundle();
                args.putBoolean("account_imap", imapSender);
                imapDialog.setArguments(args);
                imapDialog.show(getSupportFragmentManager(), ItemPickerDialog.TAG);
            }
        }
    }

    /**
     * Switches the action bar and adapter together. The background colour is the same in both
     * directions; leaving also enables Move again. The list is rebound after delay on uiHandler,
     * so purges of handler do not cancel it.
     */
    public void setSelectionMode(boolean isSelectionMode, int delay) {
        if (isSelectionMode) {

            actionBar.setSelectionMode(true);
            messageAdapter.setSelectionMode(true);
            actionBar.setBackgroundColor(ContextCompat.getColor(SearchActivity.this, !isDarkTheme ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));

        } else {

            actionBar.setSelectionMode(false);
            messageAdapter.setSelectionMode(false);
            actionBar.setBackgroundColor(ContextCompat.getColor(SearchActivity.this, !isDarkTheme ? R.color.custom_actionbar_gray_bg_color : R.color.custom_actionbar_gray_bg_color_dark));
            actionBar.setMoveToBtnEnable(true);
        }

        uiHandler.postDelayed(() -> refreshMessageList(), delay);
        applyStatusBarColor(isDarkTheme ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color);
    }

    /**
     * Reads the bar's showing flag, set by showUndoBar and cleared by hideUndoBar, rather than its
     * visibility.
     */
    public boolean isUndoBarShowing() {
        return ((CustomUndoActionView) findViewById(R.id.CustomUndoActionViewSearchActivity)).getIsShowing();
    }

    /**
     * When the timer ends the bar is only hidden; the operation itself goes ahead.
     */
    private void onUndoTimeout() {
        hideUndoBar();
    }

    /**
     * Undo for a postponed send: flushes the send queue, toasts draft saved, and for send type 1
     * clears the forwarded mark, for type 2 the replied mark, on the original message id; other
     * types skip that. A reload and hiding the bar follow.
     */
    void cancelPostponedSend(final long operationId, int sendType, final String sentMessageId, View view) {

        Logger.e("POSTPONED", "Send cancel command >>> " + operationId);
        Mail2WorldApplication.getSendMessageQueue().sendPendingNow();
        showToast(getString(R.string.toast_draft_saved), Toast.LENGTH_SHORT);
        MessageManager messageManager = new MessageManager(this);
        switch (sendType) {
            case 1:
                messageManager.setForwardedStatus(this, false, sentMessageId);
                break;

            case 2:
                messageManager.setRepliedStatus(this, false, sentMessageId);
                break;

            default:
                break;
        }
        clearPendingResults();
        hideUndoBar();
    }

    /**
     * Sending undo bar whose click runs onDraftSaved.
     */
    private void showSendingUndo(final long operationId) {
        showUndoAction(getString(R.string.dialog_sending), operationId, view -> onDraftSaved(view));
    }

    /**
     * Move undo bar whose click returns the message to originalFolderId through undoMoveToFolder.
     */
    private void showMoveUndo(StringBuilder msg, final long operationId, final String originalFolderId, Message message) {
        showUndoAction(msg.toString(), operationId, view -> undoMoveToFolder(operationId, originalFolderId, message, view));
    }
}
