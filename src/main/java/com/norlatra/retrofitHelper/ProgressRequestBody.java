package com.norlatra.retrofitHelper;

import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that streams a file in 2048-byte chunks and reports upload progress to the
 * listener as it goes.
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
            // Progress is reported on the writing thread, before the upload's finish or error: a
            // report posted to the main looper could arrive after the finish and mark the
            // uploaded file as uploading again.
            while ((read = in.read(buffer)) != -1) {

                new ProgressUpdater(uploaded, fileLength).run();
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // Closes the file stream even when a sink write throws.
            in.close();
        }
    }

    /**
     * Holds the counts taken at reporting time.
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
            mListener.onProgress((int) (Math.ceil(100.0 * mUploaded / mTotal)));
        }
    }
}
