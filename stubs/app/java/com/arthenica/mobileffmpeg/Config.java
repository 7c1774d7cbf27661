/*
 * A stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, not served by any registry
 * here): holds the statistics callback that FFmpeg.execute feeds from Debian's ffmpeg.
 */
package com.arthenica.mobileffmpeg;

public class Config {

    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastStatistics;

    /**
     * The callback receives every Statistics of the runs that follow; null stops the reports.
     */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /**
     * Forgets the last Statistics received.
     */
    public static void resetStatistics() {
        lastStatistics = null;
    }

    static void statistics(Statistics statistics) {
        lastStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
