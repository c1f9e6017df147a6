package com.norlatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Adapters.MessageListAdapter2;
import com.norlatra.Model.items.entries.MessageEntry;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Wrappers.DBWrappers.SearchTipsDBWrapper;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.ArrayList;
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
        main.findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).performClick();
        SearchActivity search = screens.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.EditTextSearchActivitySearch)).setText("budget");
        search.findViewById(R.id.ImageViewSearchActivitySearch).performClick();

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
        main.getWindow().getDecorView().findViewWithTag("settings").performClick();
        SettingsActivity hub = screens.next(main, SettingsActivity.class);
        MailSettingsActivity mail = screens.fromHub(hub, R.id.TextViewMailSettings, MailSettingsActivity.class);
        SettingsScreens.tap(mail, context.getString(R.string.mail_settings_clear_search_history));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Ui.waitFor(() -> context.getString(R.string.toast_no_network_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new SearchTipsDBWrapper().getAll().size());
        assertEquals(List.of("budget"), state.recentSearches(Mailbox.EMAIL));
    }

    @Test
    public void aDeletedResultLeavesTheListAtOnceAndTheInboxOnceTheUndoTimeIsOver() throws Exception {
        main.findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).performClick();
        SearchActivity search = screens.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.EditTextSearchActivitySearch)).setText("quarterly");
        search.findViewById(R.id.ImageViewSearchActivitySearch).performClick();
        Ui.waitFor(() -> subjects(search).equals(List.of("Quarterly budget")));

        RecyclerView list = search.findViewById(R.id.RecyclerViewSearchActivity);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
        search.findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar).performClick();
        Ui.idle();
        assertEquals(List.of(), subjects(search));

        // The move goes out with the sync that follows the undo time.
        Ui.waitFor(() -> {
            try {
                Services.runStarted();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            Mailbox.syncRequested();
            return !state.messages(Mailbox.EMAIL, MailState.DELETED).isEmpty();
        });
        assertEquals("Quarterly budget", state.messages(Mailbox.EMAIL, MailState.DELETED).get(0).subject);
    }

    private static List<String> subjects(SearchActivity search) {
        MessageListAdapter2 adapter = (MessageListAdapter2) ((RecyclerView) search.findViewById(R.id.RecyclerViewSearchActivity)).getAdapter();
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof MessageEntry) {
                subjects.add(((MessageEntry) adapter.getItem(i)).getMessage().getSubject());
            }
        }
        return subjects;
    }
}
