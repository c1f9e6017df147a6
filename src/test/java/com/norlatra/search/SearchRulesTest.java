package com.norlatra.search;

import static com.norlatra.search.SearchTest.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Wrappers.DBWrappers.SearchTipsDBWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.List;

import mailserver.MailState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What search and its history do without a connection, and a search result deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchRulesTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final SettingsScreens screens = new SettingsScreens();
    private final Context context = RuntimeEnvironment.getApplication();
    private MailState state;
    private MainActivity main;

    /** A mailbox that synced "Quarterly budget"; "Budget for 2024" came to the server afterwards. */
    @Before
    public void mailbox() {
        state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Quarterly budget", "Numbers");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        main = screens.launch();
        Mailbox.syncRequested();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 1);
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Budget for 2024", "More numbers");
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineSearchFindsOnlyTheMessagesTheMailboxHolds() {
        goOffline();
        SearchActivity search = search("budget");

        Ui.waitFor(() -> !subjects(search).isEmpty());
        assertEquals(List.of("Quarterly budget"), subjects(search));
        assertEquals(context.getString(R.string.search_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(state.requests().stream().noneMatch(r -> r.contains("messages/search")));
    }

    @Test
    public void clearingHistoryOfflineForgetsTheRecentsHereButNotOnTheServer() throws Exception {
        // The recent searches the server keeps, fetched the way a search fetches them.
        state.account(Mailbox.EMAIL).recents.add("budget");
        BackgroundOperation.loadSearchTips("");
        Services.runStarted();
        assertEquals(1, new SearchTipsDBWrapper().getAll().size());

        goOffline();
        MailSettingsActivity mail = screens.fromHub(screens.hub(main), R.id.TextViewMailSettings, MailSettingsActivity.class);
        SettingsScreens.tap(mail, context.getString(R.string.mail_settings_clear_search_history));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Ui.waitFor(() -> context.getString(R.string.toast_no_network_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new SearchTipsDBWrapper().getAll().size());
        assertEquals(List.of("budget"), state.recentSearches(Mailbox.EMAIL));
    }

    @Test
    public void aDeletedResultLeavesTheListAtOnceAndTheInboxOnceTheUndoTimeIsOver() throws Exception {
        SearchActivity search = search("quarterly");
        Ui.waitFor(() -> subjects(search).equals(List.of("Quarterly budget")));

        SearchTest.row(search, 0).findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
        search.findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar).performClick();
        Ui.idle();
        assertEquals(List.of(), subjects(search));

        // The move goes out with the sync that follows the undo time.
        Mailbox.await(() -> !state.messages(Mailbox.EMAIL, MailState.DELETED).isEmpty());
        assertEquals("Quarterly budget", state.messages(Mailbox.EMAIL, MailState.DELETED).get(0).subject);
    }

    private SearchActivity search(String query) {
        main.findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).performClick();
        SearchActivity search = screens.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.EditTextSearchActivitySearch)).setText(query);
        search.findViewById(R.id.ImageViewSearchActivitySearch).performClick();
        return search;
    }
}
