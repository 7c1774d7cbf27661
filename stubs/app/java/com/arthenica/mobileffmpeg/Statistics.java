/*
 * A stand-in for mobile-ffmpeg's Statistics (com.arthenica:mobile-ffmpeg, not served by any registry
 * here): one progress report of Debian's ffmpeg, read from its -progress output by FFmpeg.execute.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;
    private final long size;
    private final double bitrate;

    /**
     * @param time    output time reached, in ms
     * @param size    bytes written so far
     * @param bitrate kbit/s, 0 when ffmpeg does not know it yet
     */
    public Statistics(int time, long size, double bitrate) {
        this.time = time;
        this.size = size;
        this.bitrate = bitrate;
    }

    public int getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public double getBitrate() {
        return bitrate;
    }
}
