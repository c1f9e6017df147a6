package com.norlatra.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.MailItem;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.testutil.AppProcess;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the providers read their URIs. */
@RunWith(RobolectricTestRunner.class)
public class ProviderRulesTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void startApp() {
        AppProcess.start();
    }

    private List<String> subjects(String query) {
        List<String> subjects = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse(DataBaseContentProvider.MESSAGES_URI + query), null, null, null, "DATE_RECEIVED DESC")) {
            while (c.moveToNext()) {
                subjects.add(c.getString(c.getColumnIndexOrThrow("SUBJECT")));
            }
        }
        return subjects;
    }

    @Test
    public void theMessageListTakesItsPageFromCountAndOffset() {
        MessageDBWrapper messages = new MessageDBWrapper();
        for (int i = 1; i <= 5; i++) {
            Message m = new Message();
            m.setMessageId("m" + i);
            m.setMemberId(1L);
            m.setMsgFolderId("inbox");
            m.setSubject("Mail " + i);
            m.setDateReceived(1000L * i);
            messages.insert(m);
        }
        assertEquals(List.of("Mail 5", "Mail 4"), subjects("?count=2"));
        assertEquals(List.of("Mail 4", "Mail 3"), subjects("?count=2&offset=1"));
        // The limits go into the SQL as numbers; anything else is refused.
        assertThrows(NumberFormatException.class, () -> subjects("?count=2;DELETE FROM MESSAGES"));
        assertEquals(5, subjects("").size());
    }

    private static MailItem file(String fileId, String owner) {
        MailItem item = new MailItem(fileId + ".jpg", "http://files/" + fileId, fileId, "", "/sdcard/Pictures/" + fileId + ".jpg",
                1L, 1L, 3L, "Mobile Uploads", "image/jpeg", "Mobile Uploads", fileId);
        item.setOwnerAccount(owner);
        return item;
    }

    @Test
    public void aMediaFileUriAddressesTheFileOfThatIdOnly() {
        MediaFileDBWrapper files = new MediaFileDBWrapper();
        files.insertOrReplace(file("F1", "ann@example.com"));
        files.insertOrReplace(file("F2", "ann@example.com"));

        assertEquals("F2.jpg", files.getByFileId("F2", "ann@example.com").getTitle());
        // A file is handed only to the account that owns it.
        assertNull(files.getByFileId("F2", "bob@example.com"));

        files.removeByFileID("F2");
        assertNull(files.getByFileId("F2", "ann@example.com"));
        assertEquals("F1.jpg", files.getByFileId("F1", "ann@example.com").getTitle());
    }
}
