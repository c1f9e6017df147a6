package com.norlatra.reading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Adapters.AttachmentsAdapter;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Services;
import com.norlatra.testutil.Ui;
import com.norlatra.ui.menu.MenuItem;
import com.telmex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import mailserver.MailState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A message's attachment downloads and opens in the viewer; a sender is blocked from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AttachmentsTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void attachmentDownloadsAndOpensInTheViewer() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg msg = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.org>", Mailbox.EMAIL, "Photos", "See attached");
        byte[] png = png();
        state.addAttachment(msg, "photo.png", "image/png", png);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 1);
        HeaderMessageDetailPagerActivity pager = Reading.openRow(main, 0);

        // The attachment is listed; a tap downloads it through the downloader service.
        Ui.waitFor(() -> row(pager) != null);
        assertEquals("photo.png", attachments(pager).getItem(0).getOriginalFileName());
        // Its thumbnail comes from the server.
        Ui.waitFor(() -> state.requests().stream().anyMatch(r -> r.contains("/files/thumbnail")));
        Ui.screenshot(pager, "reading-attachment");
        row(pager).performClick();
        Services.runStarted();
        Ui.waitFor(() -> attachments(pager).getItem(0).getAttachmentDownloadingState() == 2);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "photo.png");
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

        // Once downloaded, a tap opens it in the viewer, which shows the picture.
        while (shadowOf(pager.getApplication()).getNextStartedActivity() != null) {
            // screens started before (the splash's own timer) are not this tap's
        }
        Thread.sleep(600); // a second tap within half a second is ignored
        row(pager).performClick();
        Intent open = Ui.nextStarted(pager);
        assertEquals(ViewerActivity.class.getName(), open.getComponent().getClassName());
        ViewerActivity viewer = Ui.start(ViewerActivity.class, open);
        // Picasso hands its pictures over in batches timed by the (test-driven) clock.
        Ui.waitFor(() -> {
            Ui.advance(250);
            View page = viewer.getCurrentFragment().getView();
            return page != null && ((ImageView) page.findViewById(R.id.ImageViewAttachmentFragment)).getDrawable() != null;
        });
        assertEquals("photo.png", viewer.getCurrentFragment().getAttachment().getOriginalFileName());
        Ui.advance(500);
        Ui.screenshot(viewer, "reading-viewer");
    }

    @Test
    public void aDownloadThatFailsOfflineOffersARetryThatDownloads() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg msg = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.org>", Mailbox.EMAIL, "Report", "attached");
        state.addAttachment(msg, "report.pdf", "application/pdf", "%PDF-1.4 report".getBytes("UTF-8"));
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 1);
        HeaderMessageDetailPagerActivity pager = Reading.openRow(main, 0);
        Ui.waitFor(() -> row(pager) != null);

        ConnectivityManager connectivity = pager.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(pager).performClick();
        Services.runStarted();
        Ui.waitFor(() -> row(pager).findViewById(R.id.ImageViewRetryAttachmentsListItem).getVisibility() == View.VISIBLE);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Thread.sleep(600); // a second tap within half a second is ignored
        row(pager).performClick();
        Services.runStarted();
        Ui.waitFor(() -> attachments(pager).getItem(0).getAttachmentDownloadingState() == 2);
        assertEquals(View.GONE, row(pager).findViewById(R.id.ImageViewRetryAttachmentsListItem).getVisibility());
    }

    @Test
    public void blockingASenderFromTheListReachesTheServer() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Spammer <spam@example.org>", Mailbox.EMAIL, "Buy now", "cheap");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        MainActivity main = Mailbox.open();
        Ui.waitFor(() -> Mailbox.subjects(main).size() == 1);

        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        list.getChildAt(0).findViewById(R.id.SenderMenuImageView).performClick();
        Ui.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.ListViewMenu);
        int block = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getType() == MenuItem.MenuItemType.SENDER_MENU_BLOCK) {
                block = i;
            }
        }
        assertTrue("the sender menu offers blocking", block >= 0);
        items.performItemClick(items.getChildAt(block), block, block);

        Ui.waitFor(() -> state.blockedSenders(Mailbox.EMAIL).contains("spam@example.org"));
    }

    private static AttachmentsAdapter attachments(HeaderMessageDetailPagerActivity pager) {
        RecyclerView list = Reading.page(pager).getView().findViewById(R.id.RecyclerViewAttachmentsMessageFragment);
        return (AttachmentsAdapter) list.getAdapter();
    }

    /** The list row of the current page's first attachment, once shown. */
    private static View row(HeaderMessageDetailPagerActivity pager) {
        if (Reading.page(pager) == null || Reading.page(pager).getView() == null) {
            return null;
        }
        RecyclerView attachments = Reading.page(pager).getView().findViewById(R.id.RecyclerViewAttachmentsMessageFragment);
        return attachments.getVisibility() == View.VISIBLE ? attachments.getChildAt(0) : null;
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
