/*
 * Runs one shell command in a child process and collects its result. The command is written to the
 * shell's standard input followed by exit. Standard output is then read to its end, and only after
 * that is the exit code awaited.
 */
package com.valmelor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Runs the command through sh (su when root) and gives its exit code and trimmed output; -1
     * when it could not run.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            OutputStream in = process.getOutputStream();
            // Writing exit and closing the input makes the shell end after the command, which lets
            // the read loop below reach end of stream.
            in.write((command + "\nexit\n").getBytes("UTF-8"));
            in.flush();
            in.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream stdout = process.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = stdout.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new CommandResult(process.waitFor(), out.toString("UTF-8").trim());
        } catch (Exception e) {
            e.printStackTrace();
            return new CommandResult(-1, null);
        }
    }

    public static class CommandResult {
        public final int result;
        public final String output;

        CommandResult(int result, String output) {
            this.result = result;
            this.output = output;
        }
    }
}
