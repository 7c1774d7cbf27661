/*
 * A stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica:mobile-ffmpeg, not served by any
 * registry here). FFmpeg.execute calls it with each progress report of Debian's ffmpeg.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
