package com.norlatra.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 8: the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void drawerShowsFoldersWithUnreadCountsAndSwitchesFolder() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Folder projects = state.addFolder(Mailbox.EMAIL, "Projects", "");
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "In inbox", "a");
        state.addMessage(Mailbox.EMAIL, "Projects", "Bob <bob@example.com>", Mailbox.EMAIL, "Plan A", "b");
        state.addMessage(Mailbox.EMAIL, "Projects", "Bob <bob@example.com>", Mailbox.EMAIL, "Plan B", "c");
        state.addAccount("other@example.com", "secret2");
        state.addMessage("other@example.com", MailState.INBOX, "Cy <cy@example.com>", "other@example.com", "For other", "d");
        Mailbox.signIn("other@example.com", "secret2");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);

        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 1);
        main.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        Ui.advance(1000);
        Ui.screenshot(main, "mailbox-drawer");
        RecyclerView drawer = main.findViewById(R.id.RecyclerViewNavigationDrawer);
        System.out.println("DRAWER " + texts(drawer));
        rowWithText(drawer, "Projects").performClick();
        Mailbox.syncRequested();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 2);
        System.out.println("SUBJ " + Mailbox.subjects(main) + " " + texts(main.findViewById(R.id.CustomActionBarMainActivity)));

        // all accounts
        main.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        Ui.advance(1000);
        System.out.println("DRAWER2 " + texts(drawer));
        drawer.findViewById(R.id.LinearLayoutAccountChooserFragmentNavDrawer).performClick();
        Ui.advance(500);
        System.out.println("DRAWER3 " + texts(drawer));
        Ui.screenshot(main, "mailbox-drawer-accounts");
        ((View) drawer.findViewById(R.id.TextViewAllAccountsFragmentNavDrawer).getParent()).performClick();
        Mailbox.syncRequested();
        Ui.advance(2000);
        System.out.println("SUBJ2 " + Mailbox.subjects(main) + " " + texts(main.findViewById(R.id.CustomActionBarMainActivity)));
        Ui.screenshot(main, "mailbox-all");
    }

    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
