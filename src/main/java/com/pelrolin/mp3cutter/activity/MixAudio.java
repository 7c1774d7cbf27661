/*
 * Lets the user mix two audio tracks passed in by the launching intent, preview them playing
 * together, and save the mix under a chosen name. getIntentValue fills the views and durations
 * from the AudioModel list. The two seek bars set per-track volume, and the radio group picks
 * "shortest" or "longest" mode. The play label opens a bottom sheet where playSong builds two
 * MediaPlayers, setPreviewLength sizes the progress bar, and a one-second Timer drives timerTask.
 * Saving goes through CustumNameDailog, then SavingAudio resolves file paths on an io thread and
 * runs mixCommand through AsyncExecuteTask. firstPlayer, secondPlayer and progressTimer are shared
 * by playback, dismiss and completion handlers, and clearMediaPlayer releases them.
 */
package com.pelrolin.mp3cutter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class MixAudio extends AppCompatActivity {
    private static final String TAG = "MixAudio";
    /**
     * Built anew on every tap of the play label; completion listeners dismiss it when preview
     * playback should end.
     */
    BottomSheetDialog playerDialog;
    /**
     * Holds the subscription created in SavingAudio.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Track length from Constant.getSongDuration, compared with secondLength to choose the
     * mode-dependent track and used as the progress bar max next to MediaPlayer positions.
     */
    long firstLength;
    /**
     * Set only by getIntentValue; entries 0 and 1 are the two tracks, and entry 0 also supplies
     * the default name and file extension.
     */
    ArrayList<AudioModel> audioList;
    /**
     * Read from the intent; with Android 10 or lower it selects plain file paths, otherwise the
     * paths and uris are opened as content Uris.
     */
    boolean fromFileManager;
    ImageView addSongButton, myCreationButton;
    TextView secondPercentView;
    RadioGroup formatGroup;
    Dialog_Progress progressDialog;
    Toolbar toolbar;
    SeekBar firstSeekBar, secondSeekBar;
    /**
     * Created in inIt and stopped in onBackPressed if playing; preview playback uses firstPlayer
     * and secondPlayer instead.
     */
    public MediaPlayer song1mp, song2mp;
    TextView firstPathView, totalTimeView, secondPathView, firstPercentView, playText, titleView, firstDurationView, secondTitleView, secondDurationView;
    /**
     * Created in onCreate when missing; SavingAudio builds the gallery refresh path from it.
     */
    File mixAudioDir;
    long secondLength;
    /**
     * Null whenever no preview is loaded or after a completion listener released it; playSong
     * picks its branch from which of the two players are null.
     */
    MediaPlayer firstPlayer;
    MediaPlayer secondPlayer;
    SeekBar playerSeekBar;
    /**
     * Replaced by each startTimer call and cancelled on pause, release or dismiss.
     */
    Timer progressTimer;
    ImageView playButton;
    /**
     * Either "shortest" or "longest"; passed to the mix command and used to decide which track
     * drives the preview bar and when preview stops.
     */
    String mixMode = "shortest";
    RadioButton shortestRadio, longestRadio;
    /**
     * Output name typed by the user, without extension.
     */
    public String AudioName = "";
    /**
     * Preview volume in 0.0 to 1.0. Only onStopTrackingTouch writes it, so it stays 0.5 until the
     * user moves the bar even though getIntentValue sets the bar to 100.
     */
    float firstVolume = 0.50f;
    float secondVolume = 0.50f;
    /**
     * Expected output length handed to AsyncExecuteTask; SavingAudio sets it from the two track
     * lengths and mixMode.
     */
    long outputDuration = 0L;

    /**
     * Output file path. SavingAudio first sets it without extension, and the background step
     * appends the first track's extension.
     */
    public String destinationSrc = "";

    /**
     * Wires the two header buttons; FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the
     * target activity instead of stacking another.
     */
    private void Clicks() {
        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MixAudio.this, SelectAudio.class);
                // Marks the request so SelectAudio knows the selection is for mixing.
                intent.putExtra(Constant.PASSVALUE, Constant.MIX_AUDIO);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MixAudio.this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for the output name and starts SavingAudio only for a non-empty name that does not
     * match an existing file; on rejection the dialog stays open so the user can retype.
     */
    private void CustumNameDailog() {
        View rootView = LayoutInflater.from(MixAudio.this).inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);
        final EditText nameedit = rootView.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(MixAudio.this);
        builder.setView(rootView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Pre-fills the first track's name. Saving with it unchanged only succeeds if no file with
        // that name and extension is already in the mix folder.
        nameedit.setText(audioList.get(0).getName());
        rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String text = nameedit.getText().toString().trim();
                // The text is trimmed first, so a name made only of spaces counts as empty.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(MixAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                    return;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    boolean fileExists = Constant.isFileExists(Constant.getFolderName(Constant.MIX_AUDIO), text + "." + audioList.get(0).getType());
                    if (fileExists) {
                        Toast.makeText(MixAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // AudioName must be set before SavingAudio, which builds destinationSrc from
                    // it.
                    AudioName = text;
                    dialog.dismiss();
                    SavingAudio();
                } else {
                    boolean fileExists = Constant.isFileExists(Constant.getFolderNamePath(Constant.MIX_AUDIO), text + "." + audioList.get(0).getType());
                    if (fileExists) {
                        Toast.makeText(MixAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AudioName = text;
                    dialog.dismiss();
                    SavingAudio();
                }
            }
        });

        rootView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the two selected tracks from the intent. It returns early when the extra is missing,
     * leaving audioList null. It assumes at least two entries, since index 1 is read without a
     * size check.
     */
    private void getIntentValue() {
        if (getIntent() != null) {
            ArrayList<AudioModel> audioModel = getIntent().getParcelableArrayListExtra(Constant.PASSMODEL);
            if (audioModel == null) {
                return;
            }
            audioList = getIntent().getParcelableArrayListExtra(Constant.PASSMODEL);
            Log.d("SIZE", "" + audioList.size());
            titleView.setText(audioList.get(0).getName());
            secondTitleView.setText(audioList.get(1).getName());
            firstDurationView.setText(audioList.get(0).getTime());
            secondDurationView.setText(audioList.get(1).getTime());
            firstPathView.setText(audioList.get(0).getPath());
            secondPathView.setText(audioList.get(1).getPath());
            // Setting progress here fires the listeners installed in inIt, so both percentage
            // labels show 100 while firstVolume and secondVolume stay at 0.5.
            firstSeekBar.setProgress(100);
            secondSeekBar.setProgress(100);
            fromFileManager = getIntent().getBooleanExtra("isfromFileManager", false);
            // Plain file paths are only used when the tracks did not come from the file manager
            // and the device runs Android 10 or lower; every other case parses the path as a Uri.
            if (!fromFileManager && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                firstLength = Constant.getSongDuration(audioList.get(0).getPath());
                secondLength = Constant.getSongDuration(audioList.get(1).getPath());
                return;
            }
            firstLength = Constant.getSongDuration(this, Uri.parse(audioList.get(0).getPath()));
            secondLength = Constant.getSongDuration(this, Uri.parse(audioList.get(1).getPath()));
        }
    }


    /**
     * Finds the views and installs listeners; onCreate must call it before getIntentValue, which
     * writes into these views.
     */
    private void inIt() {
        titleView = findViewById(R.id.title);
        firstDurationView = findViewById(R.id.duration);
        firstPathView = findViewById(R.id.path);
        firstPercentView = findViewById(R.id.percentage);

        secondTitleView = findViewById(R.id.title2);
        secondDurationView = findViewById(R.id.duration2);
        secondPathView = findViewById(R.id.path2);
        secondPercentView = findViewById(R.id.percentage2);
        playText = findViewById(R.id.play);

        addSongButton = findViewById(R.id.addsong);
        myCreationButton = findViewById(R.id.song);
        song1mp = new MediaPlayer();
        song2mp = new MediaPlayer();
        firstSeekBar = findViewById(R.id.seekbar);
        secondSeekBar = findViewById(R.id.seekbar2);
        shortestRadio = findViewById(R.id.shortest);
        longestRadio = findViewById(R.id.longest);
        formatGroup = findViewById(R.id.format);
        // Only mixMode changes here; a preview already playing keeps the lengths and stop rules it
        // was set up with until the next playSong call.
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.longest) {
                    mixMode = "longest";
                    Log.e("test", "onCheckedChanged: " + mixMode);
                } else if (checkedId == R.id.shortest) {
                    mixMode = "shortest";
                    Log.e("test", "onCheckedChanged: " + mixMode);
                }
            }
        });
        firstSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                firstPercentView.setText(String.valueOf(progress));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the 0 to 100 bar into a volume, so progress 75 gives 0.75. It only takes
                // effect when playSong next creates the players, not on players already running.
                firstVolume = ((float) seekBar.getProgress()) / 100.0f;
            }
        });

        secondSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                secondPercentView.setText(String.valueOf(progress));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                secondVolume = ((float) seekBar.getProgress()) / 100.0f;
            }
        });


        // Any exception while opening the preview sheet is logged rather than passed on.
        playText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    CallMediaPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Installs the toolbar with a back icon that routes through onBackPressed.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Mix Audio");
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
     * Shows the preview bottom sheet and calls playSong at once. With both players null, that
     * first call creates and starts them; later taps on the sheet's button toggle pause and play.
     */
    public void CallMediaPlayer() {
        playerDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        playerDialog.setContentView(sheetView);
        playerDialog.show();
        final TextView starttimetext = sheetView.findViewById(R.id.textView);
        totalTimeView = sheetView.findViewById(R.id.total_time);
        playButton = sheetView.findViewById(R.id.button);
        playerSeekBar = sheetView.findViewById(R.id.seekbar);
        ((TextView) sheetView.findViewById(R.id.name)).setText(audioList.get(0).getName() + "&" + audioList.get(1).getName());
        // The dialog also closes after a completion listener has already released both players, so
        // only the timer is left to cancel when both are null.
        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (firstPlayer == null && secondPlayer == null) {
                    progressTimer.cancel();
                    return;
                }
                clearMediaPlayer();
            }
        });
        // Errors in loading the tracks are logged, leaving the sheet open without playback.
        try {
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    playSong();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Seeking only moves a player while it is playing; a paused preview ignores the drag.
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                starttimetext.setVisibility(View.VISIBLE);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Longest mode seeks only the track the bar follows: the first when it is longer,
                // otherwise the second, including when both lengths are equal. Shortest mode moves
                // both players to the same position, and only while both are playing.
                if (mixMode.equals("longest")) {
                    if (firstLength > secondLength) {
                        if (firstPlayer == null || !firstPlayer.isPlaying()) {
                            return;
                        }
                        firstPlayer.seekTo(seekBar.getProgress());
                    } else if (secondPlayer != null && secondPlayer.isPlaying()) {
                        secondPlayer.seekTo(seekBar.getProgress());
                    }
                } else if (firstPlayer == null || secondPlayer == null) {

                } else if (firstPlayer.isPlaying() && secondPlayer.isPlaying()) {
                    firstPlayer.seekTo(seekBar.getProgress());
                    secondPlayer.seekTo(seekBar.getProgress());
                }
            }


            // Called both for user drags and for timerTask's setProgress calls, so the label
            // follows playback as well.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                starttimetext.setVisibility(View.VISIBLE);
                float time = (float) Math.ceil((float) (((float) progress) / 1000.0f));
                starttimetext.setText(Constant.getFormateTime(progress));
                // Places the time label over the thumb. With progress 30000 of max 60000, so offset 0.5,
                // width 600, thumbOffset 20 and a label 80 wide at seek bar x 0, x is 20 + 280 -
                // 10 - 20 = 270.
                double offset = (double) (((float) progress) / ((float) seekBar.getMax()));
                int thumbOffset = seekBar.getThumbOffset();
                starttimetext.setX(thumbOffset + seekBar.getX() + (int) Math.round((seekBar.getWidth() - thumbOffset * 2) * offset) - Math.round(thumbOffset * offset) - Math.round(offset * starttimetext.getWidth() / 2.0));

            }
        });

    }

    /**
     * Volumes go to the command on a 0 to 2 scale taken straight from the bars, so progress 50
     * gives 1.0 and 100 gives 2.0; firstVolume and secondVolume are not used here. It reads
     * audioList paths and destinationSrc after the background step in SavingAudio has overwritten
     * them.
     */
    public String[] mixCommand() {
        return NativeUtils.mixAudioCommand(audioList.get(0).getPath(), audioList.get(1).getPath(), firstSeekBar.getProgress() * 0.01f * 2, secondSeekBar.getProgress() * 2 * 0.01f, mixMode, destinationSrc);
    }

    /**
     * Starts the save. It sets the output path, shows progress, picks the expected length, then
     * resolves real paths off the main thread before launching the mix command on the main thread.
     */
    public void SavingAudio() {
        // The temp path has no extension yet; the background step adds it.
        destinationSrc = String.valueOf(new File(Constant.getTemp(this), AudioName));
        InItFF();
        progressDialog = new Dialog_Progress(this);
        progressDialog.show();
        // Longest mode takes the larger length and shortest mode the smaller; equal lengths take
        // the first. With 180000 and 120000, longest gives 180000 and shortest 120000.
        if (mixMode.equals("longest")) {
            if (firstLength > secondLength) {
                outputDuration = firstLength;
            } else if (secondLength > firstLength) {
                outputDuration = secondLength;
            } else {
                outputDuration = firstLength;
            }
        } else if (firstLength > secondLength) {
            outputDuration = secondLength;
        } else if (secondLength > firstLength) {
            outputDuration = firstLength;
        } else {
            outputDuration = firstLength;
        }
        // Runs on an io thread: it replaces each track's path with the file path FileUtils
        // resolves from its uri and adds the first track's extension to destinationSrc. The
        // subscriber runs on the main thread, so mixCommand, evaluated as execute's argument,
        // already sees the updated paths.
        disposables.add(Observable.fromCallable(() -> {
        String path = FileUtils.getPath(MixAudio.this, Uri.parse(audioList.get(0).getUri()));
        audioList.get(0).setPath(path);
        audioList.get(1).setPath(FileUtils.getPath(this, Uri.parse(audioList.get(1).getUri())));
        destinationSrc = destinationSrc + "." + FilenameUtils.getExtension(path);
        return false;
    }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> new AsyncExecuteTask(MixAudio.this, outputDuration, new AsyncExecuteTask.ExecuteCallback() {
            @Override
            public void apply(int rc, String output) {
                // An rc of 0 is taken as success. The result is then registered with the gallery,
                // copied to the mix folder by allSave, and the activity moves on to MyCreation and
                // finishes.
                if (rc == 0) {
                    Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(mixAudioDir), AudioName)), MixAudio.this);
                    progressDialog.dialogDismiss();
                    allSave(Constant.MIX_AUDIO, destinationSrc);
                    Intent intent = new Intent(MixAudio.this, MyCreation.class);
                    startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    return;
                }
                progressDialog.dialogDismiss();
                Toast.makeText(MixAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void progress(String output) {
                // Posts the text through runOnUiThread so the progress dialog is updated from the
                // UI thread whichever thread calls progress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setTextOfProgress(output);
                    }
                });
            }
        }).execute(mixCommand())));
    }

    /**
     * Passes only the file name of Path, plus the folder for the given source, to the Constant
     * save helper for the running Android version: one for Android 11 and later, another for older
     * ones.
     */
    public void allSave(String source, String Path) {
        String currentFolderPath = Constant.getFolderName(source);
        final String audioName = FilenameUtils.getName(Path);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(audioName, currentFolderPath, this);
            return;
        }
        Constant.saveAudioFileBELOW28(audioName, currentFolderPath, this);
    }

    /**
     * Releases whichever players exist, nulls them and cancels the timer. Nulling makes repeated
     * calls from onDismiss and onDestroy do nothing more, and cancelling an already cancelled
     * Timer has no effect.
     */
    public void clearMediaPlayer() {
        if (firstPlayer != null) {
            firstPlayer.release();
            firstPlayer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (secondPlayer != null) {
            secondPlayer.release();
            secondPlayer = null;
        }
    }

    /**
     * Each call makes a new Timer that runs timerTask at once and then every 1000 ms on the
     * timer's thread. playSong cancels the previous one before pausing, so one timer runs per
     * playing period.
     */
    void startTimer() {
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);
    }

    /**
     * Reads the duration metadata key, which is in milliseconds. Long.parseLong throws
     * NumberFormatException if the key is missing and the call returns null.
     */
    public long getSongDuration(String path) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        mediaMetadataRetriever.release();
        return duration;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_audio);
        AdManagerAdView mAdView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AdManagerInterstitialAd.load(this, getString(R.string.InterstitialAdID), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {
                adManagerInterstitialAd.show(MixAudio.this);
            }
        });
        setToolbar();
        inIt();
        getIntentValue();
        Clicks();
        // mkdir creates only the last directory level and fails silently if a parent is missing.
        mixAudioDir = new File(Constant.MIX_AUDIO_PATH);
        if (mixAudioDir.exists()) {

        } else {
            mixAudioDir.mkdir();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops preview players and the timer so they do not outlive the activity.
        clearMediaPlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            // Assumes audioList is set; getIntentValue leaves it null when the intent carried no
            // list.
            if (audioList.size() >= 2) {
                CustumNameDailog();
            } else {
                Toast.makeText(this, "Please Select Minimum Two Audio Files.", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Chooses by which players exist. With both present it toggles pause and play. With one
     * present, the other having been released by a completion listener in longest mode, it toggles
     * only that one. With neither, it creates, loads and starts both.
     */
    public void playSong() throws IOException {
        if (firstPlayer != null && secondPlayer != null) {
            if (firstPlayer.isPlaying() && secondPlayer.isPlaying()) {
                firstPlayer.pause();
                secondPlayer.pause();
                progressTimer.cancel();
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                return;
            }
            // Starts both players even if only one was paused, then starts a fresh timer.
            firstPlayer.start();
            secondPlayer.start();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
            startTimer();
        } else if (firstPlayer != null && secondPlayer == null) {
            if (firstPlayer.isPlaying()) {
                firstPlayer.pause();
                progressTimer.cancel();
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                return;
            }
            firstPlayer.start();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
            startTimer();
        } else if (secondPlayer != null && firstPlayer == null) {
            if (secondPlayer.isPlaying()) {
                secondPlayer.pause();
                progressTimer.cancel();
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                return;
            }
            secondPlayer.start();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
            startTimer();
        } else if (firstPlayer == null && secondPlayer == null) {
            try {
                // If construction throws, the exception is only logged and the next setDataSource
                // call fails on a null player.
                firstPlayer = new MediaPlayer();
                secondPlayer = new MediaPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Plain file paths are used under the same condition as in getIntentValue, so the
            // player sources match how the lengths were read.
            if (!fromFileManager && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                firstPlayer.setDataSource(audioList.get(0).getPath());
                secondPlayer.setDataSource(audioList.get(1).getPath());
                firstPlayer.prepare();
                firstPlayer.setVolume(firstVolume, firstVolume);
                firstPlayer.setLooping(false);
                secondPlayer.prepare();
                secondPlayer.setVolume(secondVolume, secondVolume);
                secondPlayer.setLooping(false);
                // Sets the bar max before starting so the first timer tick already has the right
                // scale.
                setPreviewLength();
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                firstPlayer.start();
                secondPlayer.start();
                startTimer();
                // In shortest mode, the first track ending while it is the shorter one stops both
                // and closes the sheet; onDismiss then sees both players null and only cancels the
                // timer. In longest mode, a shorter first track is released alone so the second
                // keeps playing, and a longer first track ends everything. With equal lengths no
                // branch matches, so both players stay loaded and the next play tap restarts them.
                firstPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (mixMode.equals("shortest")) {
                            if (firstLength < secondLength) {
                                if (firstPlayer != null) {
                                    mp.stop();
                                    mp.release();
                                    firstPlayer = null;
                                }
                                if (secondPlayer != null) {
                                    secondPlayer.stop();
                                    secondPlayer.release();
                                    secondPlayer = null;
                                }
                                playerDialog.dismiss();
                            }
                        } else if (firstLength < secondLength) {
                            if (firstPlayer != null) {
                                mp.stop();
                                mp.release();
                                firstPlayer = null;
                            }
                        } else if (firstLength > secondLength) {
                            if (firstPlayer != null) {
                                mp.stop();
                                mp.release();
                                firstPlayer = null;
                            }
                            if (secondPlayer != null) {
                                secondPlayer.stop();
                                secondPlayer.release();
                                secondPlayer = null;
                            }
                            playerDialog.dismiss();
                        }

                    }
                });
                // Mirrors the first listener with the roles swapped. In shortest mode it acts when
                // the second track is the shorter one. In longest mode it releases only itself
                // when shorter, or stops both and closes the sheet when longer.
                secondPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (mixMode.equals("shortest")) {
                            if (firstLength > secondLength) {
                                if (mp != null && mp.isPlaying()) {
                                    mp.stop();
                                    mp.release();
                                    secondPlayer = null;
                                }
                                if (firstPlayer != null) {
                                    firstPlayer.stop();
                                    firstPlayer.release();
                                    firstPlayer = null;
                                }
                                playerDialog.dismiss();
                            }
                        } else if (firstLength > secondLength) {
                            if (mp != null) {
                                mp.stop();
                                mp.release();
                                secondPlayer = null;
                            }
                        } else if (secondLength > firstLength) {
                            if (mp != null) {
                                mp.stop();
                                mp.release();
                                secondPlayer = null;
                            }
                            if (firstPlayer != null) {
                                firstPlayer.stop();
                                firstPlayer.release();
                                firstPlayer = null;
                            }
                            playerDialog.dismiss();
                        }
                    }
                });
                return;
            }
            // Reads each track through the content resolver by its uri.
            // setDataSource(FileDescriptor) leaves closing the descriptor to the caller, and it
            // may be closed as soon as the call returns, as done just below.
            ParcelFileDescriptor firstDescriptor = getContentResolver().openFileDescriptor(Uri.parse(audioList.get(0).getUri()), "r");
            ParcelFileDescriptor secondDescriptor = getContentResolver().openFileDescriptor(Uri.parse(audioList.get(1).getUri()), "r");
            firstPlayer.setDataSource(firstDescriptor.getFileDescriptor());
            secondPlayer.setDataSource(secondDescriptor.getFileDescriptor());
            firstDescriptor.close();
            secondDescriptor.close();
            firstPlayer.prepare();
            firstPlayer.setVolume(firstVolume, firstVolume);
            firstPlayer.setLooping(false);
            secondPlayer.prepare();
            secondPlayer.setVolume(secondVolume, secondVolume);
            secondPlayer.setLooping(false);
            setPreviewLength();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
            firstPlayer.start();
            secondPlayer.start();
            startTimer();
            // Same stop rules as the file-path branch above, installed after both players have
            // started.
            firstPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (mixMode.equals("shortest")) {
                        if (firstLength < secondLength) {
                            if (firstPlayer != null) {
                                mp.stop();
                                mp.release();
                                firstPlayer = null;
                            }
                            if (secondPlayer != null) {
                                secondPlayer.stop();
                                secondPlayer.release();
                                secondPlayer = null;
                            }
                            playerDialog.dismiss();
                        }
                    } else if (firstLength < secondLength) {
                        if (firstPlayer != null) {
                            mp.stop();
                            mp.release();
                            firstPlayer = null;
                        }
                    } else if (firstLength > secondLength) {
                        if (firstPlayer != null) {
                            mp.stop();
                            mp.release();
                            firstPlayer = null;
                        }
                        if (secondPlayer != null) {
                            secondPlayer.stop();
                            secondPlayer.release();
                            secondPlayer = null;
                        }
                        playerDialog.dismiss();
                    }

                }
            });
            // Same rules as the second listener in the file-path branch.
            secondPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (mixMode.equals("shortest")) {
                        if (firstLength > secondLength) {
                            if (mp != null && mp.isPlaying()) {
                                mp.stop();
                                mp.release();
                                secondPlayer = null;
                            }
                            if (firstPlayer != null) {
                                firstPlayer.stop();
                                firstPlayer.release();
                                firstPlayer = null;
                            }
                            playerDialog.dismiss();
                        }
                    } else if (firstLength > secondLength) {
                        if (mp != null) {
                            mp.stop();
                            mp.release();
                            secondPlayer = null;
                        }
                    } else if (secondLength > firstLength) {
                        if (mp != null) {
                            mp.stop();
                            mp.release();
                            secondPlayer = null;
                        }
                        if (firstPlayer != null) {
                            firstPlayer.stop();
                            firstPlayer.release();
                            firstPlayer = null;
                        }
                        playerDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Sets the seek bar's max and the total time to the track that timerTask follows: the longer
     * one in longest mode, the shorter one in shortest mode (the first when they are equal).
     */
    private void setPreviewLength() {
        if (mixMode.equals("longest")) {
            if (firstLength > secondLength) {
                totalTimeView.setText(audioList.get(0).getTime());
                playerSeekBar.setMax((int) firstLength);
            } else if (firstLength < secondLength) {
                totalTimeView.setText(audioList.get(1).getTime());
                playerSeekBar.setMax((int) secondLength);
            } else {
                totalTimeView.setText(audioList.get(0).getTime());
                playerSeekBar.setMax((int) firstLength);
            }
        } else if (firstLength > secondLength) {
            playerSeekBar.setMax((int) secondLength);
            totalTimeView.setText(audioList.get(1).getTime());
        } else if (firstLength < secondLength) {
            totalTimeView.setText(audioList.get(0).getTime());
            playerSeekBar.setMax((int) firstLength);
        } else {
            totalTimeView.setText(audioList.get(0).getTime());
            playerSeekBar.setMax((int) firstLength);
        }
    }

    /**
     * Moves the progress bar to the position of the track setPreviewLength chose. With equal
     * lengths, longest mode follows the second player and shortest mode the first. Updates are
     * skipped while that player is null or paused, and any exception from the player is logged.
     */
    public void timerTask() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mixMode.equals("longest")) {
                        if (firstLength > secondLength) {
                            if (firstPlayer != null && firstPlayer.isPlaying()) {
                                playerSeekBar.setProgress(firstPlayer.getCurrentPosition());
                            }
                        } else if (secondPlayer != null && secondPlayer.isPlaying()) {
                            playerSeekBar.setProgress(secondPlayer.getCurrentPosition());
                        }
                    } else if (firstLength > secondLength) {
                        if (secondPlayer != null && secondPlayer.isPlaying()) {
                            playerSeekBar.setProgress(secondPlayer.getCurrentPosition());
                        }
                    } else if (firstPlayer != null && firstPlayer.isPlaying()) {
                        playerSeekBar.setProgress(firstPlayer.getCurrentPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only song1mp and song2mp are stopped here; the preview players are released when the
        // sheet closes or in onDestroy.
        if (song1mp.isPlaying() || song2mp.isPlaying()) {
            song2mp.stop();
            song1mp.stop();
        }
        super.onBackPressed();
    }

    /**
     * Has no body; SavingAudio calls it before showing the progress dialog.
     */
    public void InItFF() {

    }
}
