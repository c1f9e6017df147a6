package com.norlatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Adapters.MessageListAdapter2;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.MessageFragment;
import com.norlatra.Model.items.entries.BaseEntry;
import com.norlatra.Model.items.entries.FolderEntry;
import com.norlatra.Model.items.entries.MessageEntry;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Searching from the mailbox, opening a result, recent searches and clearing them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final SettingsScreens screens = new SettingsScreens();

    @Test
    public void findsLocalAndServerMessagesOpensOneAndRemembersTheQueryUntilHistoryIsCleared() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Quarterly budget", "Numbers");
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Lunch", "Noon");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = screens.launch();
        Mailbox.syncRequested();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 2);
        // Arrives after the sync: only the server holds it.
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Bob <bob@example.com>", Mailbox.EMAIL, "Budget for 2024", "More numbers");

        SearchActivity search = openSearch(main);
        type(search, "budget");
        search.findViewById(R.id.ImageViewSearchActivitySearch).performClick();
        Ui.waitFor(() -> subjects(search).size() == 2);
        assertEquals(List.of("Budget for 2024", "Quarterly budget"), subjects(search));
        Ui.screenshot(search, "search-results");

        // Opening the result only the server had shows it in the message pager.
        row(search, 0).findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        HeaderMessageDetailPagerActivity pager = screens.next(search, HeaderMessageDetailPagerActivity.class);
        Ui.waitFor(() -> "Budget for 2024".equals(subjectOn(pager)));
        SearchActivity back = screens.back(pager, SearchActivity.class);

        // With one of the two results selected, deleting it in the pager leaves nothing selected.
        row(back, 1).findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
        row(back, 1).findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        HeaderMessageDetailPagerActivity selected = screens.next(back, HeaderMessageDetailPagerActivity.class);
        Ui.waitFor(() -> "Quarterly budget".equals(subjectOn(selected)));
        selected.findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar).performClick();
        Ui.waitFor(selected::isFinishing);
        back = screens.close(selected, SearchActivity.class);
        Ui.advance(1000);
        assertFalse(((CustomActionBar) back.findViewById(R.id.CustomActionBarSearchActivity)).isSelectionMode());
        // Back leaves the results' check mode first, then the screen.
        back.onBackPressed();
        screens.back(back, MainActivity.class);

        // The search went into the recent searches, which the empty search field lists; searching
        // with the field empty sends nothing.
        Services.runStarted();
        SearchActivity again = openSearch(main);
        type(again, "");
        Ui.waitFor(() -> recents(again).equals(List.of("budget")));
        again.findViewById(R.id.ImageViewSearchActivitySearch).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ProgressWheelActivitySearch).getVisibility());
        assertEquals(List.of("budget"), recents(again));
        screens.back(again, MainActivity.class);

        // Mail settings: clear search history, confirmed.
        MailSettingsActivity mail = screens.fromHub(screens.hub(main), R.id.TextViewMailSettings, MailSettingsActivity.class);
        SettingsScreens.tap(mail, RuntimeEnvironment.getApplication().getString(R.string.mail_settings_clear_search_history));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> state.recentSearches(Mailbox.EMAIL).isEmpty());
        screens.back(screens.back(mail, SettingsActivity.class), MainActivity.class);
        SearchActivity cleared = openSearch(main);
        type(cleared, "");
        Ui.waitFor(() -> cleared.findViewById(R.id.ErrorSearchActivityLinearLayout).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), recents(cleared));
    }

    private SearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).performClick();
        return screens.next(main, SearchActivity.class);
    }

    /** Puts the text in the search field, as typing (or deleting) it would. */
    private static void type(SearchActivity search, String text) {
        EditText field = search.findViewById(R.id.EditTextSearchActivitySearch);
        field.setText(text);
        Ui.idle();
    }

    private static List<BaseEntry> entries(SearchActivity search) {
        MessageListAdapter2 adapter = (MessageListAdapter2) ((RecyclerView) search.findViewById(R.id.RecyclerViewSearchActivity)).getAdapter();
        List<BaseEntry> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            entries.add(adapter.getItem(i));
        }
        return entries;
    }

    static List<String> subjects(SearchActivity search) {
        List<String> subjects = new ArrayList<>();
        for (BaseEntry entry : entries(search)) {
            if (entry instanceof MessageEntry) {
                subjects.add(((MessageEntry) entry).getMessage().getSubject());
            }
        }
        return subjects;
    }

    /** The recent searches the list shows. */
    private static List<String> recents(SearchActivity search) {
        List<String> recents = new ArrayList<>();
        for (BaseEntry entry : entries(search)) {
            if (entry instanceof FolderEntry) {
                recents.add(((FolderEntry) entry).getTip().getName());
            }
        }
        return recents;
    }

    static View row(SearchActivity search, int position) {
        RecyclerView list = search.findViewById(R.id.RecyclerViewSearchActivity);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String subjectOn(HeaderMessageDetailPagerActivity pager) {
        MessageFragment page = pager.getCurrentFragment();
        return page == null || page.getView() == null ? "" : ((TextView) page.getView().findViewById(R.id.TextViewSubjectMessageFragment)).getText().toString();
    }
}
