/*
 * Lets the user choose part of one audio track with a range slider, preview that part in a
 * bottom-sheet player, and save it as a new file cut by a native command. onCreate sets up the
 * toolbar and views, then GetIntent reads the passed AudioModel, measures its duration and places
 * the range at 30% and 70%. The slider listener keeps startTime and endTime in milliseconds.
 * Playback (mediaStart, seekInRange, setupTimer) and saving (SavingAudio) branch on whether those
 * ends sit at 0 and at durationMillis. Saving runs prepareSource on an IO thread to resolve the
 * source path and extension, then trimAudio runs the command on the main thread and copies the
 * result into the trim folder.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.pelrolin.mp3cutter.model.AudioModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class Trim extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    /**
     * Range start in milliseconds, first set to 30% of durationMillis by GetIntent and then by the
     * slider; playback and saving read a value of 0 as a range that starts at the beginning.
     */
    int startTime;
    String fileExtension;
    /**
     * A new Timer is created by each startTimer call; clearMediaPlayer and playSong cancel only
     * the one held here.
     */
    Timer timer;
    /**
     * Range end in milliseconds; a value equal to durationMillis means the range runs to the end
     * of the track.
     */
    int endTime;
    /**
     * Slider selection read again at cut time, in milliseconds; trimAudio divides it by 1000, so
     * the command gets whole seconds.
     */
    int minValueSelected;
    int maxValueSelected;
    TextView titleText;
    TextView durationText;
    AudioModel audioModel;
    ImageView addSongButton;
    Dialog_Progress progressDialog;
    ImageView songButton;
    CrystalRangeSeekbar rangeSeekbar;
    SeekBar progressSeekBar;
    Toolbar toolbar;
    TextView minTimeText;
    TextView maxTimeText;
    TextView pathText;
    TextView removeText;
    CheckBox reverseCheckBox;
    /**
     * Filesystem path that prepareSource resolves from the model's Uri on an IO thread; trimAudio
     * reads it afterwards on the main thread.
     */
    String sourcePath;
    private static final String TAG = "TagEditor";
    /**
     * Output base name typed in the name dialog, without extension.
     */
    public String  AudioName ="";
    public MediaPlayer  mp;
    /**
     * Track length in milliseconds, added to by GetIntent; it bounds the slider and is the
     * reference for every check of whether the range reaches the end.
     */
    long durationMillis;
    TextView playText;
    File trimDir;
    /**
     * Output path in the temp folder: SavingAudio sets it to temp/AudioName and prepareSource
     * appends the extension, e.g. temp/ring becomes temp/ring.mp3.
     */
    public String destinationSrc ="";
    BottomSheetDialog playerDialog;
    ImageView playButton;
    /**
     * Preview player; it is null whenever no preview is active, and playSong uses that to choose
     * between toggling playback and creating a new player.
     */
    MediaPlayer mediaPlayer;
    /**
     * Range ends in seconds, set by the slider listener; GetIntent sets totalSeconds from
     * durationMillis.
     */
    float startSeconds = 0.0f;
    float endSeconds = 0.0f;
    float totalSeconds = 0.0f;
    boolean playbackLocked = false;
    String placeholderText;
    TextView totalTimeText;
    String audioTitle;
    /**
     * True: the preview plays only the selected range, and the seek bar is measured relative to
     * it. False: the whole track plays, with absolute positions. The checkbox changes this value.
     */
    boolean reverseMode = true;
    /**
     * Read from the intent; when true, the duration is looked up from the Uri rather than the file
     * path.
     */
    boolean isFromFile = false;
    /**
     * Holds the save subscriptions so that onDestroy can dispose of them.
     */
    CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Asks for the output name, prefilled with the track title. On OK it rejects an empty name,
     * and a name whose file with fileExtension already exists in the trim folder. Otherwise it
     * stores the name in AudioName and starts SavingAudio.
     */
    private void CustumNameDailog() {

        View alertLayout = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);

        EditText title = alertLayout.findViewById(R.id.title);
        TextView ok = alertLayout.findViewById(R.id.ok);
        TextView cancle = alertLayout.findViewById(R.id.cancle);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // this is set the view from XML inside AlertDialog
        alert.setView(alertLayout);


        final AlertDialog dialog = alert.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        title.setText(audioTitle);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a name made only of spaces counts as empty.
                String tex = title.getText().toString().trim();
                if (TextUtils.isEmpty(tex)) {
                    Toast.makeText(Trim.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else {
                    // Above API 29 the existence check uses getFolderName; on older levels it uses
                    // getFolderNamePath.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        // For the input ring with fileExtension mp3, the name checked is ring.mp3.
                        if ((Constant.isFileExists(Constant.getFolderName(Constant.TRIM_AUDIO), tex + "." + fileExtension))) {
                            Toast.makeText(Trim.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = tex;
                            dialog.dismiss();
                            // The name dialog is dismissed first, so only SavingAudio's progress
                            // dialog stays on screen.
                            SavingAudio();
                        }

                    } else {
                        if ((Constant.isFileExists(Constant.getFolderNamePath(Constant.TRIM_AUDIO), tex + "." + fileExtension))) {
                            Toast.makeText(Trim.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = tex;
                            dialog.dismiss();
                            SavingAudio();
                        }
                    }
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing unless the intent carries a model under Constant.PASSMODEL. Otherwise it reads
     * the duration, fills the title, duration and path labels, and sets the slider's maximum to
     * the duration with the thumbs at 30% and 70%. It must run after InIt, because it writes to
     * the views that InIt looks up.
     */
    private void GetIntent() {
        if (getIntent() != null && getIntent() != null && getIntent().getParcelableExtra(Constant.PASSMODEL) != null) {
            audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
            this.isFromFile = getIntent().getBooleanExtra("isFromFile", false);
            // The duration comes from the content Uri when the track was opened from a file or
            // above API 29; otherwise it comes from the filesystem path.
            if (isFromFile || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                durationMillis += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            } else {
                durationMillis += Constant.getSongDuration(audioModel.getPath());
            }
            audioTitle = audioModel.getName();
            titleText.setText(audioTitle);
            durationText.setText(Constant.getFormateTime(durationMillis));
            pathText.setText(audioModel.getPath());

            totalSeconds = ((float) durationMillis) / 1000f;

            // Errors in setting up the slider are printed and skipped, so the labels and range
            // fields below are still set.
            try {
                rangeSeekbar.setMaxValue((float) durationMillis);
                // For example, a 200000 ms track starts with 60000 to 140000 ms selected.
                rangeSeekbar.setMinStartValue((float) (durationMillis * 0.3));
                rangeSeekbar.setMaxStartValue((float) (durationMillis * 0.7));
                rangeSeekbar.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            minTimeText.setText(Constant.getFormateTime((int) (0.3 * durationMillis)));
            maxTimeText.setText(Constant.getFormateTime((int) (0.7 * durationMillis)));

            // These mirror the slider's starting thumbs, so preview and saving work before the
            // user moves the slider.
            startTime = (int) (0.3 * durationMillis);
            endTime = (int) (0.7 * durationMillis);

            // The model's type (its file's extension), which the name dialog's existence check
            // uses. prepareSource overwrites it from the resolved source path before saving.
            fileExtension = audioModel.getType();
        }
    }

    /**
     * Looks up the main views, creates mp, and attaches listeners for play, navigation, the range
     * slider and the reverse checkbox; it must run before GetIntent.
     */
    private void InIt() {
        rangeSeekbar = findViewById(R.id.rangeSeekbar1);
        minTimeText = findViewById(R.id.textMin1);
        maxTimeText = findViewById(R.id.textMax1);
        removeText = findViewById(R.id.remove_text);
        mp = new MediaPlayer();
        playText = findViewById(R.id.play);
        pathText = findViewById(R.id.path);
        titleText = findViewById(R.id.title);
        durationText = findViewById(R.id.duration);
        addSongButton = findViewById(R.id.addsong);
        songButton = findViewById(R.id.song);
        reverseCheckBox = findViewById(R.id.reverseCheck);

        playText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No preview is shown when the range covers the whole track, that is, start 0 and
                // end equal to durationMillis.
                if (startTime == 0 && endTime == durationMillis) {
                    return;
                } else {
                    CallMediaPlayer();
                }
            }
        });
        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Trim.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.TRIM_AUDIO);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SelectAudio in the task and removes
                // the activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        songButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Trim.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.e(TAG, "valueChanged: " + minValue + " --- max -- " + maxValue);
                // Integer.parseInt of String.valueOf accepts only integer-formatted text, so the
                // slider's Number must print without a decimal part.
                startTime = Integer.parseInt(String.valueOf(minValue));
                endTime = Integer.parseInt(String.valueOf(maxValue));
                // Converted to seconds: for example, 60000 becomes 60.0.
                startSeconds = Float.parseFloat(String.valueOf(minValue)) / 1000f;
                endSeconds = Float.parseFloat(String.valueOf(maxValue)) / 1000f;

                minTimeText.setText(Constant.getFormateTime(startTime));
                maxTimeText.setText(Constant.getFormateTime(endTime));
            }
        });

        reverseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                // reverseMode follows the checkbox state.
                if (isSelected) {
                    reverseMode = true;
                } else {
                    reverseMode = false;
                }
            }
        });

    }

    /**
     * Sizes the dialog's seek bar and total-time label, moves the player to the range start when
     * needed, then starts the progress timer and playback. With reverseMode off, the bar spans the
     * whole track. With it on, the bar spans only the range, and three cases are told apart by
     * whether startTime is 0 and whether endTime equals durationMillis.
     */
    private void mediaStart() {
        if (!reverseMode) {
            setSeekbarMax((int) durationMillis);
            totalTimeText.setText(Constant.getFormateTime(durationMillis));
        } else {
            // Both ends moved: a range of 60000 to 140000 gives a bar of 80000 ms, with playback
            // from 60000.
            if (startTime != 0 && endTime != durationMillis) {
                setSeekbarMax((endTime - startTime));
                totalTimeText.setText(Constant.getFormateTime((endTime - startTime)));
                if (mediaPlayer != null) mediaPlayer.seekTo(startTime);
            }

            // Start at 0: the bar runs from 0 to endTime, and no seek is needed.
            if (startTime == 0 && endTime != durationMillis) {
                setSeekbarMax(endTime);
                totalTimeText.setText(Constant.getFormateTime(endTime));
            }
            // End at track end: the bar length is durationMillis minus startTime.
            if (startTime != 0 && endTime == durationMillis) {
                setSeekbarMax((int) (durationMillis - startTime));
                totalTimeText.setText(Constant.getFormateTime((durationMillis - startTime)));
                if (mediaPlayer != null) mediaPlayer.seekTo(startTime);
            }
        }
        // The timer starts before playback, but timerTask updates only while isPlaying is true, so
        // an early tick does nothing.
        startTimer();
        mediaPlayer.start();
    }

    /**
     * Installs the toolbar as the action bar, with a back icon that calls onBackPressed.
     */
    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Trim Audio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the bottom-sheet preview dialog and binds its views to the totalTimeText, playButton
     * and progressSeekBar fields that mediaStart and setupTimer write to. It then starts playback
     * at once through playSong. Dismissing the dialog releases the player, and clearMediaPlayer
     * also dismisses the dialog, so the two end together.
     */
    public void CallMediaPlayer() {
        playerDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        playerDialog.setContentView(view);
        playerDialog.show();
        TextView textView = view.findViewById(R.id.textView);

        totalTimeText = view.findViewById(R.id.total_time);
        playButton = view.findViewById(R.id.button);
        progressSeekBar = view.findViewById(R.id.seekbar);
        // This local variable shadows the titleText field; only the dialog's name label is set
        // here.
        TextView titleText = view.findViewById(R.id.name);

        titleText.setText(audioModel.getName());

        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mediaPlayer != null)
                    clearMediaPlayer();
            }
        });

        // Errors from the first playSong call are printed; playSong also catches its own errors
        // and clears the player.
        try {
            playSong();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong();
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(Constant.getFormateTime(progress));

                // keep the time label above the thumb
                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                // Thumb travel is the bar width minus the thumb inset on each side. For example,
                // progress 50 of 100, width 500 and offset 20 give val = round(0.5 × 460) = 230.
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = textView.getWidth();
                // Continuing the example with a label width of 60: x = 20 + barX + 230 − 10 − 15 =
                // barX + 225, which centres the label over the thumb.
                textView.setX(offset + seekBar.getX() + val
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the finger lifts, not on every progress change, and
                // seekInRange turns the range-relative progress into a track position.
                if (mediaPlayer != null)
                    seekInRange(seekBar.getProgress());

            }
        });
    }

    /**
     * Sets the base of the output path in the temp folder and shows the progress dialog.
     * prepareSource then runs on an IO thread to resolve the source and append the extension. Its
     * result goes to trimAudio on the main thread; an error instead dismisses the dialog and shows
     * a toast. The first argument to trimAudio depends on which range ends were moved, but
     * trimAudio takes the cut points from the slider itself.
     */
    public void SavingAudio() {
        destinationSrc = String.valueOf(new File(Constant.getTemp(this), AudioName));
        progressDialog = new Dialog_Progress(Trim.this);
        progressDialog.show();

        // Both ends moved: the range length is passed, for example 140000 − 60000 = 80000.
        if (startTime != 0 && endTime != durationMillis) {
            long trimLength = endTime - startTime;
            // prepareSource runs off the main thread because it resolves the Uri to a path;
            // observeOn returns to the main thread before trimAudio touches any views.
            disposables.add(Observable.fromCallable(this::prepareSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> trimAudio(trimLength, result), throwable -> {
                        progressDialog.dialogDismiss();
                        Toast.makeText(Trim.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }));
            // Returning here keeps the code below from starting a second save.
            return;
        }

        long trimStart;
        // On this path trimStart is always 0: either startTime is 0, or the else branch assigns 0.
        if (startTime == 0 && endTime != durationMillis) {
            trimStart = startTime;
        } else {
            if (startTime != 0 && endTime == durationMillis) {
                long durationSeconds = durationMillis / 1000;
            }
            trimStart = 0;
        }
        disposables.add(Observable.fromCallable(this::prepareSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> trimAudio(trimStart, result), throwable -> {
                    progressDialog.dialogDismiss();
                    Toast.makeText(Trim.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }));
    }


    /**
     * Copies the produced file, by name only, into the folder for folderId, using the saver for the
     * running API level.
     */
    public void allSave(String folderId, String outputPath) {
        String outputFolder = Constant.getFolderName(folderId);
        // Only the file name is passed on, so temp/ring.mp3 becomes ring.mp3; the saver gets the
        // folder separately.
        String outputFileName = FilenameUtils.getName(outputPath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(outputFileName, outputFolder, this);
        } else {
            Constant.saveAudioFileBELOW28(outputFileName, outputFolder, this);
        }

    }


    /**
     * Stops and releases the preview player, dismisses the preview dialog if it is showing, and
     * cancels the progress timer. mediaPlayer is set to null before the dismiss, so the dismiss
     * listener's own call finds it null and does not clear again. Every step checks for null or
     * visibility, so a repeated call does nothing more.
     */
    public void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playerDialog != null && playerDialog.isShowing())
            playerDialog.dismiss();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Turns a seek-bar value into a player position and seeks there, but only while playing. In
     * range mode the value is relative to startTime: with start 60000, progress 5000 seeks to
     * 65000. With start 0 the value is used as it is. Outside range mode the value is already
     * absolute.
     */
    void seekInRange(int progress) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (reverseMode) {
                if (startTime != 0 && endTime != durationMillis) {
                    mediaPlayer.seekTo(startTime + progress);
                } else if (startTime == 0 && endTime != durationMillis) {
                    mediaPlayer.seekTo(progress);
                } else if (startTime != 0 && endTime == durationMillis) {
                    mediaPlayer.seekTo(startTime + progress);
                }
            } else {
                mediaPlayer.seekTo(progress);
            }
        }
    }

    /**
     * Schedules timerTask on a new background Timer, at once and then every 1000 ms; timerTask
     * moves the work onto the UI thread.
     */
    void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);
    }

    /**
     * Resolves the model's Uri to a filesystem path, takes its extension and appends it to
     * destinationSrc. It runs on an IO thread from SavingAudio, which resets destinationSrc first,
     * because each call appends another extension. The result is always false and is passed on to
     * trimAudio.
     */
    public Boolean prepareSource() {
        sourcePath = FileUtils.getPath(this, Uri.parse(audioModel.getUri()));
        Log.e("pathffmge", sourcePath + "\n===>" + Uri.parse(audioModel.getUri()).getPath());

        // FilenameUtils.getExtension returns the text after the last dot, without the dot, or an
        // empty string when there is no extension.
        fileExtension = FilenameUtils.getExtension(sourcePath);
        destinationSrc = destinationSrc + "." + fileExtension;
        return false;
    }

    /**
     * Reads the current slider selection, converts it to whole seconds and builds the cut command
     * from sourcePath to destinationSrc. It runs the command through AsyncExecuteTask, together
     * with the track duration. On return code 0 it refreshes the gallery, copies the output into
     * the trim folder, opens MyCreation and finishes; any other code dismisses the progress dialog
     * and shows a toast.
     */
    public void trimAudio(long trimLength, Boolean result) {
        minValueSelected = rangeSeekbar.getSelectedMinValue().intValue();
        maxValueSelected = rangeSeekbar.getSelectedMaxValue().intValue();

        // Integer division drops the milliseconds, so 60999 ms becomes 60 and the cut lands on a
        // whole second.
        String[] command = NativeUtils.trimeCommand(sourcePath, String.valueOf(minValueSelected / 1000), String.valueOf(maxValueSelected / 1000), destinationSrc);
        Log.d("PATH", AudioName);

        AsyncExecuteTask audioTrimmer = new AsyncExecuteTask(Trim.this, durationMillis, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void apply(int rc, String outputFilePath) {
                if (rc == 0) {
                    Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(trimDir), AudioName)), Trim.this);
                    progressDialog.dialogDismiss();
                    // destinationSrc already carries the extension that prepareSource appended.
                    allSave(Constant.TRIM_AUDIO, destinationSrc);
                    startActivity(new Intent(Trim.this, MyCreation.class));
                    finish();
                } else {
                    progressDialog.dialogDismiss();
                    Toast.makeText(Trim.this, "Success : Cut Done", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void progress(final String progressText) {
                // Progress callbacks are posted to the UI thread before they touch the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setTextOfProgress(progressText);
                    }
                });
            }
        });

        audioTrimmer.execute(command);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Registered on the preview player by playSong; reaching the end of the track releases the
     * player and closes the dialog.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        clearMediaPlayer();
    }

    /**
     * Loads the banner and fluid ads, plus an interstitial that is shown as soon as it loads. It
     * then runs setToolBar, InIt and GetIntent in that order, because GetIntent fills views that
     * InIt looks up. Last, it creates the trim folder if it is missing; mkdir creates only the
     * last level of the path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trim);

        AdManagerAdView adManagerAdView = findViewById(R.id.banner);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adManagerAdView.loadAd(adRequest);

        AdManagerAdView adView = findViewById(R.id.fluid_view);
        adView.loadAd(adRequest);


        AdManagerInterstitialAd.load(this, getString(R.string.InterstitialAdID), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                interstitialAd.show(Trim.this);
            }
        });

        setToolBar();
        InIt();
        GetIntent();

        trimDir = new File(Constant.TRIM_PATH);
        if (!trimDir.exists()) {
            trimDir.mkdir();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the preview, disposes of pending save subscriptions so their callbacks no
        // longer run, and releases mp.
        super.onDestroy();
        clearMediaPlayer();
        disposables.dispose();
        mp.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saving always goes through the name dialog, which starts SavingAudio only once a valid
        // name is entered.
        if (id == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();
        }
        // Returns true for every item, so each one counts as handled.
        return true;
    }

    /**
     * With a player present, it toggles between pause and play, swaps the button icon, and stops
     * or restarts the progress timer. With no player, it creates one from the model's Uri,
     * registers for completion, sets half volume and no looping, and hands over to mediaStart for
     * the range seek and start. Any exception shows a toast and clears the player and dialog.
     */
    public void playSong() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));

                    // The timer is cancelled, not paused: a cancelled Timer cannot be reused, so
                    // the play branch schedules a new one through startTimer.
                    timer.cancel();
                } else {
                    mediaPlayer.start();
                    startTimer();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                }
                return;
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));

            // create() makes a player of its own, so the one above is released first.
            mediaPlayer.release();
            // MediaPlayer.create returns a player that is already prepared, or null if it cannot
            // create one; the calls that follow then throw, and the catch below handles it.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(audioModel.getUri()));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.setLooping(false);

            mediaStart();
        } catch (
                Exception e) {
            Toast.makeText(Trim.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
        }


    }

    /**
     * Has no statements, so calling it does nothing.
     */
    public void InItFF() {
    }

    /**
     * progressSeekBar is bound only in CallMediaPlayer, so this must run after that.
     */
    public void setSeekbarMax(int max) {
        progressSeekBar.setMax(max);
    }

    /**
     * Runs once per timer tick on the UI thread. Outside range mode it shows the absolute
     * position. In range mode it shows the position relative to startTime, and when the range ends
     * before the end of the track it clears the player once the position passes endTime. For
     * example, start 60000 and position 75000 give progress 15000.
     */
    public void setupTimer() {
        if (!reverseMode) {
            progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
        } else {
            if (startTime != 0 && endTime != durationMillis) {
                if (mediaPlayer.getCurrentPosition() > endTime) {
                    clearMediaPlayer();
                } else {
                    progressSeekBar.setProgress((mediaPlayer.getCurrentPosition() - startTime));
                }
            } else if (startTime == 0 && endTime != durationMillis) {
                if (mediaPlayer.getCurrentPosition() > endTime) {
                    clearMediaPlayer();
                } else {
                    progressSeekBar.setProgress((mediaPlayer.getCurrentPosition()));
                }
            } else if (startTime != 0 && endTime == durationMillis) {
                // When the range runs to the end of the track, playback stops through onCompletion
                // rather than through a check here.
                progressSeekBar.setProgress((mediaPlayer.getCurrentPosition() - startTime));
            }
        }
    }

    /**
     * Called on the Timer thread; it posts to the UI thread and checks there that the player still
     * exists and is playing, since it may have been cleared between ticks.
     */
    public void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        setupTimer();
                    }
                }
            }
        });
    }
}
