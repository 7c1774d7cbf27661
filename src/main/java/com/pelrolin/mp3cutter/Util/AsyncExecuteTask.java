/*
 * Runs an FFmpeg command on a background thread and reports progress and the return code through
 * an ExecuteCallback. The constructor resets FFmpeg statistics and registers a statistics listener
 * on the static Config, which turns the processed time into a percentage of the given duration and
 * sends it as a progress string. doInBackground runs FFmpeg.execute with the arguments, and
 * onPostExecute passes the return code to apply with an empty message. Create a new task for each
 * run so that old statistics are cleared first.
 */
package com.pelrolin.mp3cutter.Util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AsyncExecuteTask extends AsyncTask<String, Integer, Integer> {

    private ExecuteCallback executeCallback;

    public AsyncExecuteTask(final Activity activity, final long duration, final ExecuteCallback executeCallback) {
        this.executeCallback = executeCallback;

        Config.resetStatistics();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {

                if (newStatistics != null) {
                    long newtime = (long) newStatistics.getTime();
                    Log.i(logTag, "apply: " + newStatistics.getBitrate());
                    Log.i(logTag, "apply: " + newStatistics.getSize());
                    // Statistics with no processed time yet are skipped, so no 0 % update is sent.
                    if (newtime > 0) {
                        // avoid dividing by zero when the duration is unknown
                        long divisor = duration == 0 ? 1 : duration;
                        // Scale 0 with half-up rounding gives whole percents, e.g. time
                        // 1500 and duration 6000 give 25.
                        BigDecimal percentValue = new BigDecimal(newtime).multiply(new BigDecimal(100)).divide(new BigDecimal(divisor), 0, RoundingMode.HALF_UP);
                        // Scale 0 leaves no fraction, so intValueExact only throws if the percent
                        // exceeds int range, and values above 100 pass through when time outruns
                        // duration.
                        int percent = percentValue.intValueExact();
                        AsyncExecuteTask.this.executeCallback.progress(Math.round(percent) + " % " + "(" + Constant.getFormateTime(newtime) + "/" +
                                Constant.getFormateTime(duration) + ")");
                    }
                }
            }
        });

    }

    @Override
    public Integer doInBackground(String... commands) {
        return FFmpeg.execute(commands);
    }

    @Override
    public void onPostExecute(Integer rc) {
        if (executeCallback != null) {
            executeCallback.apply(rc, "");
        }
    }

    String logTag = "TAG";

    public interface ExecuteCallback {
        void apply(final int returnCode, final String errorMessage);

        void progress(String Progress);
    }
}
