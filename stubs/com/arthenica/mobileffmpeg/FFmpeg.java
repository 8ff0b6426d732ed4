// Stand-in for mobile-ffmpeg (not served here; no codecs on this host): writes the command's output file from its first input,
// at once (execute) or on a thread of its own (executeAsync).
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs no codec. For a command such as "-i in.mp4 -i music.mp3 -map ... out.mp4 -y" the first
 * input file is copied byte for byte to the output file (the last argument other than -y), so the
 * steps after the command find their file.
 */
public class FFmpeg {

    private static final int RETURN_CODE_FAILURE = 1;
    private static final AtomicLong EXECUTIONS = new AtomicLong();

    /** Runs execute on a thread of its own and hands its return code to the callback on the main thread. */
    public static long executeAsync(final String command, final ExecuteCallback callback) {
        final long id = EXECUTIONS.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int rc = execute(command);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(id, rc);
                    }
                });
            }
        }, "FFmpeg-" + id).start();
        return id;
    }

    public static int execute(String command) {
        String[] args = command.trim().split("\\s+");
        String input = null;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("-i")) {
                input = args[i + 1];
                break;
            }
        }
        int last = args.length - 1;
        if (last >= 0 && args[last].equals("-y")) last--;
        if (input == null || last < 0 || args[last].equals(input)) return RETURN_CODE_FAILURE;
        try {
            File out = new File(args[last]);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
            }
            return Config.RETURN_CODE_SUCCESS;
        } catch (IOException e) {
            return RETURN_CODE_FAILURE;
        }
    }
}
