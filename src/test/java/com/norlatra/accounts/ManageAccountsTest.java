package com.norlatra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.AccountSettingsActivity;
import com.norlatra.Activities.Settings.AccountsSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncSettingsActivity;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.testutil.LocalDb;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.SettingsScreens;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Switching account, the accounts list, an account's settings and removing the account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ManageAccountsTest {
    private static final String OTHER = "other@example.com";

    @Rule
    public LocalServer server = new LocalServer();

    private static void openAccountChooser(RecyclerView drawer) {
        drawer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LinearLayoutAccountChooserFragmentNavDrawer).performClick();
        Ui.idle();
    }

    private static int rowsOf(String memberId) {
        return LocalDb.count(DataBaseContentProvider.MESSAGES_URI, "MESSAGES.MEMBER_ID=?", memberId)
                + LocalDb.count(DataBaseContentProvider.FOLDERS_URI, "MEMBER_ID=?", memberId);
    }

    @Test
    public void switchAccountThenRemoveTheOtherFromItsSettings() throws Exception {
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        server.state().addAccount(OTHER, "secret2");
        server.state().addMessage(OTHER, "Inbox", "Bob <bob@example.com>", OTHER, "For other", "hi");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(OTHER, "secret2");
        MainActivity main = Mailbox.open();
        String other = String.valueOf(new AccountRepository().getByEmail(OTHER).getMemberId());
        assertTrue(rowsOf(other) > 1);

        // The drawer's account chooser switches to the first account.
        RecyclerView drawer = main.findViewById(R.id.RecyclerViewNavigationDrawer);
        openAccountChooser(drawer);
        Mailbox.tap(drawer, Mailbox.EMAIL);
        assertEquals(Mailbox.EMAIL, new AccountRepository().getActive().getAccountEmail());

        // Its "manage accounts" entry lists the accounts; the other one's settings remove it.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before
        }
        openAccountChooser(drawer);
        Mailbox.tap(drawer, main.getString(R.string.side_menu_item_manage_account));
        AccountsSettingsActivity accounts = Ui.start(AccountsSettingsActivity.class, Ui.nextStarted(main));
        SettingsScreens.tap(accounts, OTHER);
        AccountSettingsActivity settings = Ui.start(AccountSettingsActivity.class, Ui.nextStarted(accounts));
        SettingsScreens.tap(settings, settings.getString(R.string.accounts_settings_account_item_sync));
        Intent sync = Ui.nextStarted(settings);
        assertEquals(AutoSyncSettingsActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals(other, String.valueOf(sync.getLongExtra("EXTRA_KEY_ACC_MEMBER_ID", -1)));
        settings.findViewById(R.id.btnDeleteAcc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        Services.runStarted();
        Ui.idle();

        assertEquals(MainActivity.class.getName(), Ui.nextStarted(settings).getComponent().getClassName());
        assertNull(new AccountRepository().getByEmail(OTHER));
        assertEquals(0, rowsOf(other));
        assertEquals(Mailbox.EMAIL, new AccountRepository().getActive().getAccountEmail());
        assertTrue(server.state().requests().stream().anyMatch(r -> r.startsWith("POST /restapiv8/account/logout")));
    }
}
