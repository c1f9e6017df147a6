package com.norlatra.Model.data.files.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.norlatra.Adapters.BaseMediaSyncAdapter;
import com.norlatra.Model.MailItem;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one server media file to the device's public folder for its type, records it as
 * synced and lets MediaStore index it. Counts the latch down exactly once, whatever happens.
 */
public class DownloadFileRunnable implements Runnable {

    private static final String TAG = "DownloadFileRunnable";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Context context;
    private final MailItem item;
    private final CountDownLatch latch;
    private final BaseMediaSyncAdapter adapter;
    private final BaseMediaSyncAdapter.MediaType2 dataType;

    public DownloadFileRunnable(Context context, MailItem item, CountDownLatch latch,
                                BaseMediaSyncAdapter adapter, BaseMediaSyncAdapter.MediaType2 dataType) {
        this.context = context;
        this.item = item;
        this.latch = latch;
        this.adapter = adapter;
        this.dataType = dataType;
    }

    @Override
    public void run() {
        try {
            if (adapter != null && adapter.isSyncCanceled()) {
                return;
            }
            if (TextUtils.isEmpty(item.getLink()) || TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getFileId())) {
                Logger.logWarning(TAG, "no link, title or file id for " + item.getTitle());
                return;
            }

            File file = download();
            if (file == null) {
                return;
            }

            new MediaFileDBWrapper().insertOrReplace(
                    MediaFileTasks.syncedRecord(item, item.getFileId(), file.getAbsolutePath(), item.getOwnerAccount()));

            String mimeType = TextUtils.isEmpty(item.getMimeType()) ? null : item.getMimeType();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{mimeType}, null);
        } catch (Exception e) {
            Logger.logErrorWithCause(TAG, "download of " + item.getTitle() + " failed", e);
        } finally {
            latch.countDown();
        }
    }

    /**
     * Writes the file under a name no other file in the folder has. Returns null, leaving nothing
     * behind, when the server does not answer 200 or the sync is canceled meanwhile.
     */
    private File download() throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(MediaFileTasks.publicDirectory(dataType));
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.logWarning(TAG, "cannot create " + folder);
            return null;
        }
        File target = uniqueFile(folder, new File(item.getTitle()).getName());

        Request request = new Request.Builder().url(item.getLink()).get().build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (response.code() != HttpURLConnection.HTTP_OK || body == null) {
                Logger.logWarning(TAG, "server answered " + response.code() + " for " + item.getTitle());
                return null;
            }

            boolean complete = false;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (adapter != null && adapter.isSyncCanceled()) {
                        return null;
                    }
                    out.write(buffer, 0, count);
                }
                complete = true;
            } finally {
                if (!complete) {
                    target.delete();
                }
            }
        }
        return target;
    }

    /**
     * "name.ext", or "name(1).ext", "name(2).ext" ... when that is taken.
     */
    private static File uniqueFile(File folder, String fileName) {
        File target = new File(folder, fileName);
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String extension = dot > 0 ? fileName.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, base + "(" + i + ")" + extension);
        }
        return target;
    }
}
