/*
 * Stand-in for libsuperuser's interactive shell (not served by any registry): runs the shell with
 * the commands given, then hands back the exit code and the output lines on the main thread.
 */
package eu.chainfire.libsuperuser;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class f implements Runnable {
    private final d builder;
    private final n listener;

    f(d builder, n listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void run() {
        final List<String> output = new ArrayList<String>();
        int code;
        try {
            Process process = new ProcessBuilder(builder.shell).redirectErrorStream(builder.wantStderr).start();
            OutputStream stdin = process.getOutputStream();
            stdin.write("id\nexit\n".getBytes("UTF-8"));
            stdin.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                output.add(line);
            }
            code = process.waitFor();
        } catch (Exception e) {
            code = -3;
        }
        final int exitCode = code;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(exitCode, output);
                }
            });
        }
    }
}
