/*
 * A stand-in for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg, not served by any registry
 * here) that hands on to Debian's ffmpeg: execute runs the machine's `ffmpeg` program with the given
 * arguments and reports its progress through Config's statistics callback.
 */
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    /**
     * Runs `ffmpeg` with arguments (the ones after the program name), with no input on stdin, and
     * returns its exit code (1 when it cannot be started). -progress pipe:1 is put in front so that
     * each progress block on stdout becomes a Statistics for Config's callback.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-progress", "pipe:1", "-nostats"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).start();
            process.getOutputStream().close();
            StringBuilder log = new StringBuilder();
            Thread stderr = new Thread(() -> drain(process.getErrorStream(), log));
            stderr.start();
            readProgress(process.getInputStream());
            int rc = process.waitFor();
            stderr.join();
            if (rc != 0) {
                System.err.println("ffmpeg " + String.join(" ", arguments) + " exited with " + rc + "\n" + log);
            }
            return rc;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 1;
        }
    }

    /**
     * Reads ffmpeg's key=value progress blocks; each block ends with a "progress=" line.
     */
    private static void readProgress(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        long timeUs = 0, size = 0;
        double bitrate = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            // out_time_ms is in microseconds too (an old ffmpeg quirk); out_time_us is preferred.
            if (key.equals("out_time_us") || key.equals("out_time_ms")) {
                timeUs = parseLong(value, timeUs);
            } else if (key.equals("total_size")) {
                size = parseLong(value, size);
            } else if (key.equals("bitrate")) {
                // e.g. "128.0kbits/s" or "N/A"
                try {
                    bitrate = Double.parseDouble(value.replace("kbits/s", ""));
                } catch (NumberFormatException e) {
                    bitrate = 0;
                }
            } else if (key.equals("progress")) {
                Config.statistics(new Statistics((int) (timeUs / 1000), size, bitrate));
            }
        }
    }

    private static long parseLong(String value, long otherwise) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * Keeps the last part of ffmpeg's log so the stream never blocks and a failure can be shown.
     */
    private static void drain(InputStream in, StringBuilder log) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (log) {
                    log.append(line).append('\n');
                    if (log.length() > 8000) {
                        log.delete(0, log.length() - 4000);
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }
}
