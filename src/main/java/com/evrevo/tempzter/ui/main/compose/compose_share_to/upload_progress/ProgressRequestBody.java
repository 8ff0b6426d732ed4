/*
 * Streams a file into an OkHttp request body in 2048-byte chunks and reports progress to an
 * UploadCallbacks listener as it goes. contentLength and the percent both use the file's length.
 * The listener is optional, gets onProgressUpdate after each chunk, and ends with either onError
 * or onFinish.
 */
package com.evrevo.tempzter.ui.main.compose.compose_share_to.upload_progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports the share written so far, in percent, while it is sent.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private final File mFile;
    private final String mContentType;
    private final UploadCallbacks mListener;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        mFile = file;
        mContentType = contentType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public long contentLength() {
        // Tells OkHttp the exact byte count, which is the same length writeTo uses to work out the
        // percent.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // The check for a positive length stops a division by zero on an empty file.
                // Multiplying before dividing keeps the result whole: for 5000 bytes, after the
                // first 2048 the value is 204800 / 5000 = 40.
                if (mListener != null && fileLength > 0) {
                    mListener.onProgressUpdate((int) (100 * uploaded / fileLength));
                }
            }
        } catch (IOException e) {
            // The error is reported and then rethrown, so the request itself still fails and
            // onFinish is skipped.
            if (mListener != null) {
                mListener.onError();
            }
            throw e;
        }
        // Reached only after the whole file has been read without an exception.
        if (mListener != null) {
            mListener.onFinish();
        }
    }
}
