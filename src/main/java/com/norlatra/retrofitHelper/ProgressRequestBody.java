package com.norlatra.retrofitHelper;

import android.os.Handler;
import android.os.Looper;

import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that streams a file in 2048-byte chunks and posts upload progress to the listener
 * on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private File mFile;

    private MediaType mMediaType;
    private BasicsNetworkWrapper.IMultiPartRequestStatus mListener;

    public ProgressRequestBody(MediaType mediaType, File file, BasicsNetworkWrapper.IMultiPartRequestStatus listener) {
        mFile = file;
        mMediaType = mediaType;
        mListener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public MediaType contentType() {
        return mMediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once and used as the total for every progress update during this
        // write.
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            // Callbacks are posted to the main looper, so onProgress can still run after writeTo
            // has returned.
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {

                handler.post(new ProgressUpdater(uploaded, fileLength));
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // Closes the file stream even when a sink write throws.
            in.close();
        }
    }

    /**
     * Holds the counts taken at posting time, so later loop iterations do not change what the
     * listener receives.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            mListener.onProgress((int) (Math.ceil(100 * mUploaded / mTotal)));
        }
    }
}
