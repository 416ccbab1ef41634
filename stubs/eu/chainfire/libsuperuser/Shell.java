/*
 * Stand-in for libsuperuser's Shell.SU (not served by any registry): runs the command through su
 * and hands back its output lines, or null when su or the command failed.
 */
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Shell {
    public static class SU {
        public static List<String> run(String command) {
            try {
                Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
                try (OutputStream stdin = process.getOutputStream()) {
                    stdin.write((command + "\nexit $?\n").getBytes("UTF-8"));
                }
                List<String> output = new ArrayList<String>();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    output.add(line);
                }
                return process.waitFor() == 0 ? output : null;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
