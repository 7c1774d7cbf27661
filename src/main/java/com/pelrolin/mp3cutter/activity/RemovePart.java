/*
 * Lets the user remove or mute a chosen time range of an audio track, or change the whole track's
 * volume by a chosen number of decibels, and preview the result in a bottom-sheet player before
 * saving. onCreate wires the views, then getDataFromIntent reads the AudioModel and sets a default
 * 30%–70% range. After resolving the file path on an I/O thread, it picks the mode from the CHECK
 * extra, and that mode string then selects the branch in every preview and save routine. Saving
 * starts at the options menu and goes through the naming dialog to one of three save methods; each
 * builds a NativeUtils command, runs it with AsyncExecuteTask and, on return code 0, hands the
 * file to allSave and opens MyCreation. The preview player is driven by a one-second Timer whose
 * ticks are handled on the UI thread.
 */
package com.pelrolin.mp3cutter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.futuretech.music.editor.Util.NativeUtils;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.AsyncExecuteTask;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.Dialog_Progress;
import com.pelrolin.mp3cutter.Util.FileUtils;
import com.pelrolin.mp3cutter.Util.MyApp;
import com.pelrolin.mp3cutter.model.AudioModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements OnCompletionListener so playSong can register the activity itself; a preview that
 * plays to the end then goes through onCompletion to clearMediaPlayer.
 */
public class RemovePart extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "TagEditor";
    /**
     * Base file name typed in the naming dialog. Each save method appends "." plus the source
     * file's extension, so "song" becomes "song.mp3", and every later step uses the suffixed value
     * for output paths and allSave.
     */
    public String AudioName = "";
    public String destinationSrc = "";

    Toolbar toolbar;
    MediaPlayer mediaPlayer;
    BottomSheetDialog mediaPlayerDialog;
    CrystalRangeSeekbar rangeSeekbar;
    SeekBar volumeSeekbar;
    AudioModel audioModel;
    public MediaPlayer mp;
    /**
     * Mode string, compared against Constant.ISREMOVE and Constant.ISMUTE; any other value takes
     * the volume branch. It holds a single space until getDataFromIntent's main-thread callback
     * copies the CHECK extra into it.
     */
    String operationType = " ";
    /**
     * Per-mode output folder, created in the data callback; the mute, volume and merge paths
     * refresh the gallery entry for AudioName inside it.
     */
    File outputFolder;
    /**
     * Range ends in seconds, derived from startPosition and endPosition by dividing by 1000 (3500
     * ms gives 3.5), with totalSeconds derived from totalDuration the same way; the removal
     * command builders receive them as strings.
     */
    float startSeconds = 0, endSeconds = 0, totalSeconds = 0;
    /**
     * Cache files that hold the audio before the range and the audio after it during a
     * middle-range removal; they are set only in removal mode and deleted after a successful
     * merge.
     */
    String firstTempPath, secondTempPath;
    String sourcePath;
    /**
     * Track length in milliseconds, the same unit as startPosition, endPosition and the range
     * seekbar values.
     */
    long totalDuration;
    /**
     * Selected range in milliseconds, taken from the range seekbar. Most preview and save branches
     * compare these against 0 and totalDuration to tell a head range, a tail range, a middle range
     * and the whole track apart.
     */
    int startPosition, endPosition;
    /**
     * Used only by the middle-range removal preview: true once playback has jumped or been seeked
     * past the removed range, so the timer does not jump again on every later tick.
     */
    boolean isSeekedPastGap = false;
    ImageView playPauseButton, addSongButton, songImage;
    TextView totalTimeText, minTimeText, maxTimeText;
    File tempFile;
    TextView pathText, titleText, durationLabel, infoText, playText;
    SeekBar dialogSeekbar;
    String durationString;
    /**
     * Read from the intent; when true, the duration is measured through the content Uri on every
     * API level.
     */
    boolean isFromFile = false;
    /**
     * Drives preview progress once a second. A new Timer replaces it on each startProgressTimer
     * call, and it is cancelled on pause and by clearMediaPlayer.
     */
    Timer progressTimer;
    String[] lastCommand = new String[0];
    Dialog_Progress progressDialog;
    /**
     * Extension of the resolved source path, used to name the two removal temp files.
     */
    String fileExtension;
    CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Both buttons open another activity with FLAG_ACTIVITY_CLEAR_TOP. The add-song button passes
     * a PASSVALUE that tells SelectAudio which mode to return to, chosen from operationType the
     * same way as elsewhere, with the volume mode as the fallback.
     */
    private void Clicks() {
        songImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemovePart.this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemovePart.this, SelectAudio.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (operationType.equals(Constant.ISREMOVE)) {
                    intent.putExtra(Constant.PASSVALUE, Constant.REMOVE_PART);
                } else if (operationType.equals(Constant.ISMUTE)) {
                    intent.putExtra(Constant.PASSVALUE, Constant.MUTE_PART);
                } else {
                    intent.putExtra(Constant.PASSVALUE, Constant.VOLUME_BOOSTER);
                }
                startActivity(intent);

            }
        });
    }


    /**
     * Builds the naming dialog, prefilled with the track name, and on OK routes to the save method
     * for the current mode. A name is accepted only if it is non-empty after trimming and no file
     * named name.type already exists in that mode's output folder. On either failure a toast
     * appears and the dialog stays open for another try.
     */
    private void CustumNameDailog() {

        LayoutInflater adbInflater = LayoutInflater.from(RemovePart.this);
        View view = adbInflater.inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);
        AlertDialog.Builder builder = new AlertDialog.Builder(RemovePart.this);
        final EditText titleInput = view.findViewById(R.id.title);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        titleInput.setText(audioModel.getName());
        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This raw length check lets a name such as "   " through; the trimmed value then
                // fails TextUtils.isEmpty below and gets the name-required toast.
                if (titleInput.getText().toString().length() > 0) {
                    String mTitle = titleInput.getText().toString().trim();
                    if (operationType.equals(Constant.ISREMOVE)) {


                        if (TextUtils.isEmpty(mTitle)) {
                            Toast.makeText(RemovePart.this, "Name field required", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Q is API 29, so this branch covers API 30 and up, where the
                            // existence check takes the folder from getFolderName. Older versions
                            // check against getFolderNamePath, matching the two storage routes in
                            // allSave.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                if (Constant.isFileExists(Constant.getFolderName(Constant.REMOVE_PART), mTitle + "." + audioModel.getType())) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // AudioName must be set before the save call, because the save
                                    // method appends the extension to it on an I/O thread.
                                    AudioName = mTitle;
                                    dialog.dismiss();
                                    SavingAudio();
                                }
                            } else {
                                if (Constant.isFileExists(Constant.getFolderNamePath(Constant.REMOVE_PART), mTitle + "." + audioModel.getType())) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    AudioName = mTitle;
                                    dialog.dismiss();
                                    SavingAudio();
                                }
                            }
                        }
                        dialog.dismiss();
                    } else if (operationType.equals(Constant.ISMUTE)) {
                        // Mute mode repeats the same checks against the MUTE_PART folder and, on
                        // success, calls SaveMuteAudio.
                        if (TextUtils.isEmpty(mTitle)) {
                            Toast.makeText(RemovePart.this, "Name field required", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                if (Constant.isFileExists(Constant.getFolderName(Constant.MUTE_PART), mTitle + "." + audioModel.getType())) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    AudioName = mTitle;
                                    dialog.dismiss();

                                    SaveMuteAudio();
                                }
                            } else {
                                if (Constant.isFileExists(Constant.getFolderNamePath(Constant.MUTE_PART), mTitle + "." + audioModel.getType())) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    AudioName = mTitle;
                                    dialog.dismiss();
                                    SaveMuteAudio();
                                }
                            }
                        }
                        dialog.dismiss();
                    } else {
                        // Any other mode is treated as volume boosting and checked against the
                        // VOLUME_BOOSTER folder.
                        if (TextUtils.isEmpty(mTitle)) {
                            Toast.makeText(RemovePart.this, "Name field required", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                if (Constant.isFileExists(Constant.getFolderName(Constant.VOLUME_BOOSTER), mTitle + "." + audioModel.getType())) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    AudioName = mTitle;
                                    dialog.dismiss();
                                    SaveBoosterAudio();
                                }
                            } else {
                                if (Constant.isFileExists(Constant.getFolderNamePath(Constant.VOLUME_BOOSTER), mTitle + "." + audioModel.getType())) {
                                    Toast.makeText(RemovePart.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    AudioName = mTitle;
                                    dialog.dismiss();
                                    SaveBoosterAudio();
                                }
                            }


                        }
                        dialog.dismiss();
                    }


                } else {
                    // Reached only for a completely empty field; whitespace-only names are caught
                    // by the branches above.
                    Toast.makeText(RemovePart.this, "Please Enter Valid File Name.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        TextView cancle = view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Looks up the controls and attaches their listeners. It must run before getDataFromIntent,
     * which writes to several of these views.
     */
    private void InIt() {
        rangeSeekbar = findViewById(R.id.rangeSeekbar1);
        minTimeText = findViewById(R.id.textMin1);
        maxTimeText = findViewById(R.id.textMax1);
        infoText = findViewById(R.id.remove_text);
        volumeSeekbar = findViewById(R.id.seekbar);
        // A separate player from mediaPlayer, which does the preview; onPause stops only this one.
        mp = new MediaPlayer();

        playText = findViewById(R.id.play);
        pathText = findViewById(R.id.path);
        titleText = findViewById(R.id.title);
        durationLabel = findViewById(R.id.duration);
        addSongButton = findViewById(R.id.addsong);
        songImage = findViewById(R.id.song);


        playText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Preview is ignored while both range ends are 0. This happens, for example,
                    // when totalDuration is 0, because the 30% and 70% defaults are then 0 as
                    // well.
                    if (startPosition == 0 && endPosition == 0) {
                        return;
                    } else {
                        CallMediaPlayer();
                    }

            }
        });

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Each change recomputes both millisecond ends and their second equivalents (7000
                // becomes 7.0) and refreshes both time labels, so later readers always see a
                // matching pair.
                startPosition = Integer.parseInt(String.valueOf(minValue));
                endPosition = Integer.parseInt(String.valueOf(maxValue));

                startSeconds = startPosition / (float) 1000;
                endSeconds = (endPosition / (float) 1000);
                minTimeText.setText(Constant.getFormateTime(startPosition));
                maxTimeText.setText(Constant.getFormateTime(endPosition));
            }
        });


        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The volume bar is offset by 20: progress 0 shows -20db, 20 shows 0db and 30
                // shows 10db. The label reuses maxTimeText, which stays visible in volume mode
                // while minTimeText is hidden.
                maxTimeText.setText(String.valueOf(progress - 20) + "db");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Builds the volume command from sourcePath, a gain of progress minus 20 (progress 22 gives 2)
     * and an output file named AudioName in the temp folder. sourcePath and the suffixed AudioName
     * must already be set, and SaveBoosterAudio's I/O step does this first.
     */
    private String[] VolumeBooster() {

        return NativeUtils.volumeBoosterCommand(sourcePath, volumeSeekbar.getProgress() - 20, String.valueOf(new File(Constant.getTemp(RemovePart.this), AudioName)));
    }

    /**
     * First step of a middle-range removal. Once the copy of the audio before the range succeeds,
     * it builds a second copy that starts at endSeconds and writes to secondTempPath, and passes
     * it on. A non-zero return code ends the chain with the dialog dismissed and a toast. Its
     * progress callback is empty, so the dialog text changes only during the merge step.
     */
    private void executeRemoveCommand(String[] cmd) {
        new AsyncExecuteTask(RemovePart.this, totalDuration, new AsyncExecuteTask.ExecuteCallback() {
            public void progress(String message) {
            }

            @Override
            public void apply(int returnCode, String output) {
                if (returnCode == 0) {
                    executeRemoveCommand_SECOND(
                            NativeUtils.copyCommand(
                                    sourcePath,
                                    String.valueOf(endSeconds), // start point
                                    String.valueOf(totalDuration - endSeconds),
                                    secondTempPath
                            )
                    );
                } else {
                    progressDialog.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(cmd);
    }

    /**
     * Runs the single command used for a head or tail removal; duration, handed to
     * AsyncExecuteTask, is the length of the kept audio in milliseconds. Progress text is posted
     * to the dialog on the UI thread. On success the result is stored through allSave under
     * REMOVE_PART and the activity finishes into MyCreation.
     */
    private void executeSingelCommand(String[] cmd, long duration) {
        new AsyncExecuteTask(RemovePart.this, duration, new AsyncExecuteTask.ExecuteCallback() {
            public void progress(String message) {
                RemovePart.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.setTextOfProgress(message);
                    }
                });
            }

            @Override
            public void apply(int returnCode, String output) {
                if (returnCode == 0) {
                    progressDialog.dialogDismiss();

                    allSave(Constant.REMOVE_PART, AudioName);
                    startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    progressDialog.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(cmd);
    }

    /**
     * Returns at once if there is no intent or no PASSMODEL extra, which leaves audioModel null
     * and the mode unset. Otherwise it fills the labels and range from the model right away. It
     * then resolves the real file path on an I/O thread and configures the mode on the main thread
     * afterwards, so operationType, outputFolder and the temp paths are set only once that
     * callback has run.
     */
    private void getDataFromIntent() {

        if (getIntent() == null ||
                getIntent().getParcelableExtra(Constant.PASSMODEL) == null) {
            return;
        } else {
            audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
            isFromFile = getIntent().getBooleanExtra("isFromFile", false);
            // Files picked from storage, and every file on API 30 and up, are measured through the
            // content Uri; older versions use the file path. totalDuration starts at 0, so this +=
            // simply sets it.
            if (isFromFile || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                totalDuration += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            } else {
                totalDuration += Constant.getSongDuration(audioModel.getPath());
            }

            pathText.setText(audioModel.getPath());
            titleText.setText(audioModel.getName());
            durationLabel.setText(audioModel.getTime());
            durationString = audioModel.getTime();
            // Example: 10000 ms gives totalSeconds 10.0, a default range of 3000..7000 ms, and
            // labels and positions that match that range.
            totalSeconds = totalDuration / (float) 1000;
            // Errors while configuring the range widget are printed and otherwise ignored, so the
            // labels and positions below are still set.
            try {
                rangeSeekbar.setMaxValue((float) totalDuration);
                rangeSeekbar.setMinStartValue((float) (totalDuration * 0.3));
                rangeSeekbar.setMaxStartValue((float) (0.7 * totalDuration));
                rangeSeekbar.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            minTimeText.setText(Constant.getFormateTime((int) (totalDuration * 0.3)));
            maxTimeText.setText(Constant.getFormateTime((int) (0.7 * totalDuration)));
            // The fields are written here as well, so preview and save use the default range even
            // before any range listener call.
            startPosition = (int) (totalDuration * 0.3);
            endPosition = (int) (0.7 * totalDuration);
            disposables.add(
                    Observable.fromCallable(new Callable<Boolean>() {
                        public Boolean call() {
                            // FileUtils.getPath resolves the content Uri to a path. The result
                            // replaces the model's path and supplies the extension used for the
                            // temp file names.
                            String path = FileUtils.getPath(RemovePart.this, Uri.parse(audioModel.getUri()));
                            audioModel.setPath(path);
                            fileExtension = FilenameUtils.getExtension(path);
                            return false;
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                // Runs on the main thread after the path is resolved. Without a
                                // CHECK extra nothing is configured and operationType stays a
                                // single space.
                                public final void accept(Object ignored) {


                                    if (RemovePart.this.getIntent().getStringExtra(Constant.CHECK) != null) {

                                        operationType = RemovePart.this.getIntent().getStringExtra(Constant.CHECK);

                                        // Removal mode shows the range and hides the volume bar.
                                        // It creates its output folder, where mkdir makes only the
                                        // last directory, and prepares two cache paths, deleting
                                        // any files left at them from an earlier run.
                                        if (operationType.equals(Constant.ISREMOVE)) {

                                            toolbar.setTitle("Remove Part");
                                            minTimeText.setVisibility(View.VISIBLE);
                                            infoText.setText(getResources().getString(R.string.remove_part));
                                            rangeSeekbar.setVisibility(View.VISIBLE);
                                            volumeSeekbar.setVisibility(View.GONE);
                                            outputFolder = new File(Constant.REMOCE_PART_PATH);
                                            if (!outputFolder.exists()) {
                                                outputFolder.mkdir();
                                            }
                                            firstTempPath = MyApp.getInstance().getCacheDir() + File.separator + "remove1." + fileExtension;
                                            secondTempPath = MyApp.getInstance().getCacheDir() + File.separator + "remove2." + fileExtension;
                                            RemovePart.this.tempFile = new File(firstTempPath);
                                            if (RemovePart.this.tempFile.exists()) {
                                                RemovePart.this.tempFile.delete();
                                            }
                                            RemovePart.this.tempFile = new File(secondTempPath);
                                            if (RemovePart.this.tempFile.exists()) {
                                                RemovePart.this.tempFile.delete();
                                            }

                                        } else if (operationType.equals(Constant.ISMUTE)) {
                                            // Mute mode uses the range but needs no temp files;
                                            // its command writes straight to the temp output.
                                            rangeSeekbar.setVisibility(View.VISIBLE);
                                            volumeSeekbar.setVisibility(View.GONE);
                                            toolbar.setTitle("Mute Part");
                                            infoText.setText(getResources().getString(R.string.mute_part));
                                            minTimeText.setVisibility(View.VISIBLE);
                                            outputFolder = new File(Constant.MUTE_PART_PATH);
                                            if (!outputFolder.exists()) {
                                                outputFolder.mkdir();
                                            }


                                        } else {

                                            // Volume mode hides the range controls. Progress 22 is
                                            // +2 db under the offset of 20, and maxTimeText
                                            // becomes the gain label.
                                            rangeSeekbar.setVisibility(View.GONE);
                                            volumeSeekbar.setVisibility(View.VISIBLE);
                                            minTimeText.setVisibility(View.GONE);
                                            infoText.setText(getResources().getString(R.string.volume_booster));
                                            toolbar.setTitle("Volume Booster");
                                            volumeSeekbar.setProgress(22);
                                            maxTimeText.setText(String.valueOf(2) + "db");
                                            outputFolder = new File(Constant.VOLUME_BOOSTER_PATH);
                                            if (!outputFolder.exists()) {
                                                outputFolder.mkdir();
                                            }
                                        }
                                    }
                                }
                            }));
        }
    }

    private void mediaTimerForMute(int position) {
        // Mute preview: audio inside the selected range plays at 0, outside it at 0.5. For
        // 3000..7000 ms, position 5000 gives 0 and position 8000 gives 0.5. A range of exactly
        // 0..totalDuration matches no branch and leaves the volume unchanged.
        if (startPosition == 0 || endPosition == totalDuration) {
            // This arm covers ranges that start at 0, either a head range or the whole track; the
            // else arm is a tail range that starts after 0 and runs to the end.
            if (startPosition == 0 || endPosition != totalDuration) {
                // Head range 0..endPosition: muted up to and including endPosition, half volume
                // after it. For 0..4000, position 4000 stays muted and 4001 plays.
                if (startPosition == 0 && endPosition != totalDuration) {
                    if (position > endPosition) {
                        mediaPlayer.setVolume(0.5f, 0.5f);
                    } else {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                    }
                }
            } else if (position > startPosition) {
                // Tail range: muted only after startPosition, so a position equal to startPosition
                // still plays.
                mediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                mediaPlayer.setVolume(0.5f, 0.5f);
            }
        } else if (position <= startPosition || position >= endPosition) {
            // Middle range: both comparisons are inclusive, so positions exactly at either end
            // play at half volume and only positions strictly inside are muted.
            mediaPlayer.setVolume(0.5f, 0.5f);
        } else {
            mediaPlayer.setVolume(0.0f, 0.0f);
        }
    }

    /**
     * Joins firstTempPath and secondTempPath into AudioName in the temp folder. Both copies must
     * have finished first, which executeRemoveCommand_SECOND ensures by calling the merge only
     * after its own success.
     */
    private String[] mergeCommand() {
        return NativeUtils.removePartMergeCommand(
                firstTempPath,
                secondTempPath,
                String.valueOf(
                        new File(Constant.getTemp(RemovePart.this), AudioName)
                )
        );
    }

    /**
     * Installs the toolbar as the action bar with the default title; getDataFromIntent's callback
     * later retitles it per mode, so this has to run first. The back icon calls onBackPressed.
     */
    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Remove Part");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Opens a bottom sheet and starts the preview. Each call inflates a fresh sheet and rebinds
     * totalTimeText, playPauseButton and dialogSeekbar, which the playback and timer methods then
     * use. Dismissing the sheet releases the player.
     */
    public void CallMediaPlayer() {
        mediaPlayerDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);

        mediaPlayerDialog.setContentView(sheetView);
        mediaPlayerDialog.show();
        final TextView seek_time = sheetView.findViewById(R.id.textView);

        totalTimeText = sheetView.findViewById(R.id.total_time);
        playPauseButton = sheetView.findViewById(R.id.button);
        dialogSeekbar = sheetView.findViewById(R.id.seekbar);
        TextView tittle = sheetView.findViewById(R.id.name);
        tittle.setText(audioModel.getName());

        mediaPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // clearMediaPlayer also dismisses this sheet; because it nulls mediaPlayer before
                // dismissing, this null check stops a second pass.
                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }
            }
        });


        // On a first open mediaPlayer is null, so this call creates the player and prepares it.
        try {
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // After that, the same button toggles pause and resume through playSong.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong();
            }
        });
        dialogSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Moves the time label so it sits over the thumb. Example: width 1000, thumb offset
            // 20, label width 100 and half progress place it at the seekbar's x plus 20 + 480 - 10
            // - 25 = 465.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                seek_time.setVisibility(View.VISIBLE);
                Log.d("PROGRESS", "" + progress);
                seek_time.setText(Constant.getFormateTime(progress));
                int offset = seekBar.getThumbOffset();
                double ratio = (double) progress / seekBar.getMax();
                seek_time.setX(offset + seekBar.getX() + (int) Math.round(ratio * (seekBar.getWidth() - 2 * offset)) - Math.round(ratio * offset) - Math.round(ratio * seek_time.getWidth() / 2));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                seek_time.setVisibility(View.VISIBLE);
            }

            // Seeking happens only on release. The bar value is in the preview's own timeline, so
            // each mode maps it to a track position differently.
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (mediaPlayer != null) {
                    if (operationType.equals(Constant.ISREMOVE)) {
                        seekRemovePlayback(seekBar.getProgress());
                    } else if (operationType.equals(Constant.ISMUTE)) {
                        seekAndMute(seekBar.getProgress());
                    } else {
                        seekBoosterTo(seekBar.getProgress());
                    }
                }
            }
        });


    }

    /**
     * Passes the range as whole seconds, because integer division truncates: 3500..7900 ms becomes
     * 3..7. sourcePath and the suffixed AudioName must already be set, and SaveMuteAudio does this
     * first.
     */
    public String[] MuteCommand() {
        return NativeUtils.muteCommand(
                sourcePath,
                startPosition / 1000,
                endPosition / 1000,
                String.valueOf(new File(Constant.getTemp(RemovePart.this), AudioName))
        );
    }

    /**
     * Shows the progress dialog, then on an I/O thread resolves sourcePath and appends its
     * extension to AudioName. Only after that, on the main thread, does it build and run the
     * volume command, since VolumeBooster reads both values. On success it refreshes the gallery
     * entry for outputFolder/AudioName, stores the file with allSave and moves to MyCreation;
     * otherwise it dismisses the dialog and shows a toast.
     */
    public void SaveBoosterAudio() {
        InItFF();
        progressDialog = new Dialog_Progress(this);
        progressDialog.show();
        disposables.add(
                Observable.fromCallable(new Callable<Boolean>() {
                    public Boolean call() {
                        sourcePath = FileUtils.getPath(RemovePart.this, Uri.parse(audioModel.getUri()));

                        AudioName = AudioName + "." + FilenameUtils.getExtension(sourcePath);
                        return false;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            public final void accept(Object ignored) {
                                new AsyncExecuteTask(RemovePart.this, totalDuration, new AsyncExecuteTask.ExecuteCallback() {
                                    @Override
                                    public void apply(int returnCode, String output) {
                                        if (returnCode == 0) {
                                            Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(outputFolder), AudioName)), RemovePart.this);

                                            progressDialog.dialogDismiss();
                                            allSave(Constant.VOLUME_BOOSTER, AudioName);
                                            startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                            finish();
                                        } else {
                                            progressDialog.dialogDismiss();
                                            Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void progress(String message) {
                                        RemovePart.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                progressDialog.setTextOfProgress(message);
                                            }
                                        });
                                    }
                                }).execute(VolumeBooster());
                            }
                        }));

    }

    /**
     * Follows the same sequence as SaveBoosterAudio, using MuteCommand and the MUTE_PART folder;
     * progress text reaches the dialog through runOnUiThread.
     */
    public void SaveMuteAudio() {
        InItFF();
        progressDialog = new Dialog_Progress(this);
        progressDialog.show();
        disposables.add(
                Observable.fromCallable(new Callable<Boolean>() {
                    public Boolean call() {
                        sourcePath = FileUtils.getPath(RemovePart.this, Uri.parse(audioModel.getUri()));

                        AudioName = AudioName + "." + FilenameUtils.getExtension(sourcePath);
                        return false;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            public final void accept(Object ignored) {
                                new AsyncExecuteTask(RemovePart.this, totalDuration, new AsyncExecuteTask.ExecuteCallback() {
                                    @Override
                                    public void apply(int returnCode, String output) {
                                        if (returnCode == 0) {
                                            Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(outputFolder), AudioName)), RemovePart.this);
                                            progressDialog.dialogDismiss();

                                            allSave(Constant.MUTE_PART, AudioName);
                                            startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                            finish();
                                        } else {
                                            progressDialog.dialogDismiss();
                                            Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void progress(String message) {
                                        RemovePart.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                progressDialog.setTextOfProgress(message);
                                            }
                                        });
                                    }
                                }).execute(MuteCommand());
                            }
                        }));
    }

    /**
     * Resolves sourcePath and suffixes AudioName on an I/O thread, then chooses the removal
     * strategy on the main thread from where the range sits. The progress dialog is created only
     * in the three branches that run a command, so the two rejection toasts leave nothing open to
     * dismiss.
     */
    public void SavingAudio() {
        disposables.add(
                Observable.fromCallable(new Callable<Boolean>() {
                    public Boolean call() {
                        sourcePath = FileUtils.getPath(RemovePart.this, Uri.parse(audioModel.getUri()));

                        AudioName = AudioName + "." + FilenameUtils.getExtension(sourcePath);
                        return false;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            public final void accept(Object ignored) {
                                // A zero-length range, or one that covers the whole track, is
                                // rejected without running anything.
                                if (startPosition == endPosition) {
                                    Toast.makeText(RemovePart.this, "Start Time is equal to End Time, Please Check And Correct.", Toast.LENGTH_SHORT).show();
                                } else if (startPosition == 0 && endPosition == totalDuration) {
                                    Toast.makeText(RemovePart.this, "Please Choose Correct Start Time And End Time", Toast.LENGTH_SHORT).show();
                                } else if (startPosition != 0 && endPosition == totalDuration) {

                                    // Tail range startPosition..end: the kept audio is
                                    // 0..startSeconds, so progress is measured against
                                    // startPosition. Example: 10000 ms with 6000..10000 keeps 6000
                                    // ms.
                                    progressDialog = new Dialog_Progress(RemovePart.this);
                                    progressDialog.show();
                                    lastCommand = NativeUtils.splitCommand_1(
                                            sourcePath,
                                            String.valueOf(startSeconds),
                                            String.valueOf(new File(Constant.getTemp(RemovePart.this), AudioName))
                                    );
                                    executeSingelCommand(lastCommand, startPosition);
                                } else if (startPosition == 0 && endPosition != totalDuration) {
                                    // Head range 0..endPosition: the kept audio starts at
                                    // endSeconds and lasts totalSeconds - endSeconds. Example:
                                    // 10000 ms with 0..4000 gives start 4.0, length 6.0 and a
                                    // progress duration of 6000.
                                    progressDialog = new Dialog_Progress(RemovePart.this);
                                    progressDialog.show();
                                    lastCommand = NativeUtils.splitCommand_2(
                                            sourcePath,
                                            String.valueOf(endSeconds),
                                            String.valueOf(totalSeconds - endSeconds),
                                            String.valueOf(new File(Constant.getTemp(RemovePart.this), AudioName))
                                    );
                                    executeSingelCommand(lastCommand, totalDuration - endPosition);
                                } else {
                                    // Middle range: three chained commands, starting with a copy
                                    // of the first startSeconds into firstTempPath;
                                    // executeRemoveCommand continues with the part after
                                    // endSeconds and then the merge.
                                    progressDialog = new Dialog_Progress(RemovePart.this);
                                    progressDialog.show();
                                    lastCommand = NativeUtils.copyCommand(
                                            sourcePath,
                                            "0",
                                            String.valueOf(startSeconds), // start point
                                            firstTempPath
                                    );
                                    executeRemoveCommand(lastCommand);
                                }
                            }
                        }));
    }


    /**
     * Stores a finished file in the mode's folder. FilenameUtils.getName keeps only the last path
     * segment, so "a/b/song.mp3" becomes "song.mp3". API 30 and up go through SaveFileAbove29, and
     * API 29 and below use saveAudioFileBELOW28.
     */
    public void allSave(String checkKey, String AudioName) {
        String folderName = Constant.getFolderName(checkKey);

        String fileName = FilenameUtils.getName(AudioName);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(fileName, folderName, RemovePart.this);
        } else {
            Constant.saveAudioFileBELOW28(fileName, folderName, RemovePart.this);
        }
    }


    /**
     * Releases the preview player, closes the sheet and stops the timer. The first two steps are
     * guarded and cancelling a Timer again has no effect, so repeated calls from onCompletion, the
     * dismiss listener, the timer and onDestroy do no further work.
     */
    public void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Set to null before the dismiss below, so the sheet's dismiss listener, which calls
            // back into this method, finds nothing to release.
            mediaPlayer = null;
        }
        if (mediaPlayerDialog != null && mediaPlayerDialog.isShowing()) {
            mediaPlayerDialog.dismiss();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Second step of a middle-range removal. On success it starts the merge and passes the summed
     * durations of the two temp files as its expected length; temp files of 3000 and 3000 ms give
     * 6000.
     */
    public void executeRemoveCommand_SECOND(String[] cmd) {
        new AsyncExecuteTask(RemovePart.this, totalDuration, new AsyncExecuteTask.ExecuteCallback() {
            public void progress(String message) {
            }

            @Override
            public void apply(int returnCode, String output) {
                if (returnCode == 0) {
                    executemergeCommand(Constant.getSongDuration(firstTempPath) + Constant.getSongDuration(secondTempPath));
                } else {
                    progressDialog.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(cmd);
    }

    /**
     * Final removal step. On success both temp files are deleted before the result is handed to
     * allSave, so only the merged file remains. It then refreshes the gallery, dismisses the
     * dialog and finishes into MyCreation.
     */
    public void executemergeCommand(long duration) {
        new AsyncExecuteTask(RemovePart.this, duration, new AsyncExecuteTask.ExecuteCallback() {
            public void progress(String message) {
                RemovePart.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.setTextOfProgress(message);
                    }
                });
            }

            @Override
            public void apply(int returnCode, String output) {
                if (returnCode == 0) {
                    RemovePart.this.tempFile = new File(firstTempPath);
                    if (RemovePart.this.tempFile.exists()) {
                        RemovePart.this.tempFile.delete();
                    }
                    RemovePart.this.tempFile = new File(secondTempPath);
                    if (RemovePart.this.tempFile.exists()) {
                        RemovePart.this.tempFile.delete();
                    }

                    Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(outputFolder), AudioName)), RemovePart.this);
                    progressDialog.dialogDismiss();
                    allSave(Constant.REMOVE_PART, AudioName);
                    startActivity(new Intent(RemovePart.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    progressDialog.dialogDismiss();
                    Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(mergeCommand());
    }

    /**
     * Loads the banner and fluid ads from one shared request, plus an interstitial that is shown
     * as soon as it loads, then builds the screen. setToolBar, InIt and getDataFromIntent must
     * keep this order: the data step writes to views that InIt looks up, and its callback retitles
     * the toolbar. Clicks needs the buttons found by InIt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_part);

        AdManagerAdView mAdView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdManagerAdView fluid_view = findViewById(R.id.fluid_view);
        fluid_view.loadAd(adRequest);

        AdManagerInterstitialAd.load(this,getString(R.string.InterstitialAdID), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {

                        adManagerInterstitialAd.show(RemovePart.this);
                    }


                });

        setToolBar();
        InIt();
        getDataFromIntent();

        Clicks();
    }

    /**
     * Mute preview seek: applies the range volume for the new position immediately rather than
     * waiting for the next timer tick.
     */
    void seekAndMute(int position) {

        mediaPlayer.seekTo(position);
        mediaTimerForMute(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);

        return true;
    }

    /**
     * Called from onPrepared in removal mode. The seekbar covers only the audio that would remain,
     * and playback begins at the first kept position. If the range is the whole track, no branch
     * matches and playback never starts.
     */
    void startRemovePlayback() {

        if (startPosition == 0 || endPosition == totalDuration) {
            if (startPosition == 0 || endPosition != totalDuration) {
                if (startPosition == 0 && endPosition != totalDuration) {

                    // Head range: only endPosition..end remains, so the bar spans totalDuration -
                    // endPosition and playback jumps to endPosition. For 10000 ms with 0..4000,
                    // the bar runs to 6000.
                    setSeekbarMax((int) ((totalDuration - endPosition)));
                    totalTimeText.setText(Constant.getFormateTime(totalDuration - endPosition));
                    startProgressTimer();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(endPosition);
                    }

                    mediaPlayer.start();
                }
            } else {


                // Tail range: 0..startPosition remains and plays from 0; the timer closes the
                // player once playback passes startPosition.
                setSeekbarMax(startPosition);
                totalTimeText.setText(Constant.getFormateTime(startPosition));
                startProgressTimer();

                mediaPlayer.start();
            }
        } else {

            // Middle range: the bar spans both kept parts, 3000 + 3000 = 6000 for 3000..7000 in a
            // 10000 ms track, and the timer makes the jump across the removed range.
            setSeekbarMax((int) (startPosition + (totalDuration - endPosition)));
            totalTimeText.setText(Constant.getFormateTime(startPosition + (totalDuration - endPosition)));
            startProgressTimer();

            mediaPlayer.start();
            // Cleared so that the first tick past startPosition performs the jump.
            isSeekedPastGap = false;
        }

    }

    /**
     * Only the save item does anything: it sets SplashActivity.isRated and opens the naming
     * dialog. True is returned for every item, so no item reaches the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;

            CustumNameDailog();

        }
        return true;
    }


    /**
     * Stops only mp; the preview player is released through onCompletion, the sheet's dismiss
     * listener or onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
        }
    }

    /**
     * Registered by playSong, so reaching the end of the track releases the player and closes the
     * preview sheet.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        clearMediaPlayer();
    }


    /**
     * Toggles an existing player between pause and play, cancelling the timer on pause and
     * starting a new one on resume. Without a player it creates one and prepares it
     * asynchronously; the mode-specific start happens in onPrepared, not here. Any exception shows
     * a toast and tears the preview down.
     */
    public void playSong() {

        try {


            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    progressTimer.cancel();

                } else {
                    mediaPlayer.start();
                    startProgressTimer();
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                }
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // The pause icon is shown before preparation finishes, because playback starts
                // automatically in onPrepared.
                playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                mediaPlayer.setDataSource(RemovePart.this, Uri.parse(audioModel.getUri()));


                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        // The removal preview starts at the first kept position; the mute and
                        // volume previews both play the whole track from 0.
                        if (operationType.equals(Constant.ISREMOVE)) {
                            startRemovePlayback();
                        } else if (operationType.equals(Constant.ISMUTE)) {
                            mediaStart();

                        } else {
                            mediaStart();

                        }
                    }
                });
                // Half volume in every mode; the mute preview drops it to 0 inside the range.
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                mediaPlayer.setOnCompletionListener(this);
                // Preparation is asynchronous, so the prepared listener above has to be registered
                // before this call.
                mediaPlayer.prepareAsync();
            }

        } catch (Exception e) {
            Toast.makeText(RemovePart.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
        }

    }
    /**
     * Releases the preview player and timer if the activity is destroyed mid-preview.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMediaPlayer();
    }

    public void setSeekbarMax(int max) {
        dialogSeekbar.setMax(max);
    }

    /**
     * Removal preview tick, run on the UI thread. It converts the track position into the
     * shortened timeline for the seekbar and ends or jumps playback at the removed range. The
     * checks run once per second, so the jump or stop comes on the first tick after the boundary
     * is crossed.
     */
    public void setupRemoveMediaPlayer_TIMER() {

        if (startPosition == 0 || endPosition == totalDuration) {
            // Tail range: the preview ends, with the player released and the sheet closed, once
            // playback passes startPosition.
            if (startPosition != 0 && endPosition == totalDuration) {
                if (this.mediaPlayer.getCurrentPosition() > startPosition) {
                    clearMediaPlayer();
                } else {
                    this.dialogSeekbar.setProgress(this.mediaPlayer.getCurrentPosition());

                }
            } else if (startPosition == 0 && endPosition != totalDuration) {
                // Head range: the bar value is the position minus endPosition, so 5000 - 4000
                // gives 1000.
                if (this.mediaPlayer.getCurrentPosition() > ((int) totalDuration)) {
                    clearMediaPlayer();
                } else {
                    this.dialogSeekbar.setProgress(this.mediaPlayer.getCurrentPosition() - endPosition);

                }
            }
        } else if (this.mediaPlayer.getCurrentPosition() > startPosition) {
            // Middle range past startPosition: the first such tick seeks to endPosition (the
            // expression reduces to it), and the flag stops later ticks from seeking again. The
            // bar then shows startPosition plus the time after endPosition, so 3000..7000 at
            // position 7500 gives 3500.
            if (!this.isSeekedPastGap) {
                this.isSeekedPastGap = true;
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.seekTo((endPosition - startPosition) + startPosition);

                }
            }
            this.dialogSeekbar.setProgress((startPosition + this.mediaPlayer.getCurrentPosition()) - endPosition);
        } else {
            // Before startPosition the track timeline and the preview timeline are the same.
            this.dialogSeekbar.setProgress(this.mediaPlayer.getCurrentPosition());

        }
    }

    /**
     * Volume preview tick: the whole track plays, so the bar follows the raw position.
     */
    void updateSeekbarProgress() {
        dialogSeekbar.setProgress(mediaPlayer.getCurrentPosition());
    }

    /**
     * Mute preview tick: reapplies the range volume, then moves the bar, which spans the whole
     * track.
     */
    void updateMuteProgress() {
        mediaTimerForMute(mediaPlayer.getCurrentPosition());
        dialogSeekbar.setProgress(mediaPlayer.getCurrentPosition());
    }

    /**
     * Runs timerTask immediately and then every 1000 ms on the Timer's own thread. Each call
     * creates a new Timer: playSong cancels the old one when pausing, and clearMediaPlayer cancels
     * the current one.
     */
    void startProgressTimer() {
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);
    }

    /**
     * Switches to the UI thread, because Android views may only be touched there. Ticks are
     * ignored while the player is null or paused; otherwise the mode picks the handler.
     */
    public void timerTask() {
        runOnUiThread(new Runnable() {
            public void run() {

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (operationType.equals(Constant.ISREMOVE)) {
                        setupRemoveMediaPlayer_TIMER();
                    } else if (operationType.equals(Constant.ISMUTE)) {
                        updateMuteProgress();
                    } else {
                        updateSeekbarProgress();
                    }
                }
            }
        });
    }

    /**
     * Maps a bar value from the shortened timeline back to a position in the track.
     */
    void seekRemovePlayback(int position) {

        if (startPosition == 0 || endPosition == totalDuration) {
            if (startPosition != 0 && endPosition == totalDuration) {
                mediaPlayer.seekTo(position);
            } else if (startPosition == 0 && endPosition != totalDuration) {
                // Head range: bar 1000 with 0..4000 seeks to 5000.
                mediaPlayer.seekTo(position + endPosition);
            }
        } else if (position > startPosition) {
            // Middle range beyond the gap: 3000..7000 with bar 4000 seeks to 8000, and the jump is
            // marked as done so the timer does not repeat it.
            int diff = (position - startPosition) + endPosition;
            mediaPlayer.seekTo(diff);
            isSeekedPastGap = true;
        } else {
            // Seeking back before the gap clears the flag, so the timer jumps again when playback
            // reaches startPosition.
            isSeekedPastGap = false;
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * The volume preview uses the raw track timeline.
     */
    void seekBoosterTo(int position) {
        mediaPlayer.seekTo(position);
    }

    /**
     * Starts the mute and volume previews: the bar spans the whole track in milliseconds and the
     * total label shows the model's time string.
     */
    public void mediaStart() {
        setSeekbarMax((int) totalDuration);
        totalTimeText.setText(durationString);
        startProgressTimer();

        mediaPlayer.start();

    }

    public void InItFF() {
    }
}
