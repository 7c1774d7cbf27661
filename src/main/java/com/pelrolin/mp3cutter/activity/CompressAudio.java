/*
 * Lets the user pick a bitrate, sample rate and channel count for the audio passed in by intent,
 * preview that audio in a bottom-sheet player, and write a compressed copy. onCreate loads the ads
 * and wires the views, and setupView's listeners turn spinner positions and radio choices into the
 * bitrate, sampleRate and channels fields. The save menu opens a name dialog, which starts
 * SavingAudio. SavingAudio resolves the source path on an IO thread, builds the native command
 * from those fields, runs it through AsyncExecuteTask, then registers the output and opens
 * MyCreation. Preview playback shares the mediaPlayer and progressTimer fields between playSong,
 * startTimer and clearMediaPlayer.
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
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements OnCompletionListener so that reaching the end of the preview closes the player sheet
 * and releases the player.
 */
public class CompressAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "CompressAudio";
    TextView pathView, titleView, durationView, playView;
    Spinner bitrateSpinner, sampleRateSpinner;
    RadioGroup channelGroup;
    MediaPlayer mediaPlayer;
    AudioModel audioModel;
    BottomSheetDialog playerDialog;
    Timer progressTimer;
    Dialog_Progress progressDialog;
    /**
     * These defaults equal what the listeners assign for spinner position 0 and the mono button,
     * so they match the first choices shown.
     */
    int bitrate = 32000;
    int sampleRate = 8000;
    int channels = 1;
    /**
     * Set only by the name dialog after its checks pass; it is the base name of the temp output
     * file and the name given to refreshGallery.
     */
    public String AudioName = "";
    /**
     * Built in SavingAudio as the temp directory plus AudioName, then given the source extension
     * on the IO thread; compressCommand and allSave both read the finished value.
     */
    public String destinationSrc = "";
    ImageView addSongButton, songView;
    SeekBar seekBar;
    File outputDir;
    Toolbar toolbar;
    String totalTime;
    /**
     * Chooses between reading the audio by file path and by content Uri; init and playSong use the
     * same test.
     */
    boolean fromFile = false;
    ImageView playButton;
    /**
     * Starts at zero and is added to once in init, so it holds the one song's duration; it is
     * handed to AsyncExecuteTask.
     */
    long totalDuration;
    /**
     * Holds the path-lookup subscription from SavingAudio so onDestroy can dispose it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_audio);

        AdManagerAdView adView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdManagerAdView fluidView = findViewById(R.id.fluid_view);
        fluidView.loadAd(adRequest);

        // The interstitial is shown as soon as it finishes loading, over this activity.
        AdManagerInterstitialAd.load(
                this,
                getString(R.string.InterstitialAdID),
                adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        interstitialAd.show(CompressAudio.this);
                    }
                });

        // init must run before setupView, because setupView reads audioModel and the spinners that
        // init finds.
        init();
        setToolbar();
        setupView();
        // The early return only skips mkdir, which is the last step; mkdir creates just the final
        // directory level.
        outputDir = new File(Constant.COMPRESS_PATH);
        if (outputDir.exists()) {
            return;
        }
        outputDir.mkdir();
    }

    /**
     * Shows a name dialog prefilled with the source name; only a non-empty name with no existing
     * file of that name starts SavingAudio, and the dialog is dismissed before that.
     */
    private void CustumNameDailog() {
        LayoutInflater inflater = LayoutInflater.from(CompressAudio.this);
        final View layout = inflater.inflate(R.layout.custum_name_dialog, this.findViewById(android.R.id.content), false);
        final EditText fileName = layout.findViewById(R.id.title);
        AlertDialog.Builder bulder = new AlertDialog.Builder(this);
        bulder.setView(layout);
        final AlertDialog alertDialog = bulder.create();
        // A transparent window background, so only the inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        fileName.setText(audioModel.getName());
        layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty.
                String audio_name = fileName.getText().toString().trim();
                if (TextUtils.isEmpty(audio_name)) {
                    Toast.makeText(CompressAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // The checked extension is the source type, because SavingAudio gives the
                    // output the extension of the source path.
                    if (Constant.isFileExists(Constant.getFolderName(Constant.COMPRESS_AUDIO), audio_name + "." + audioModel.getType())) {
                        Toast.makeText(CompressAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                    } else {
                        AudioName = audio_name;
                        alertDialog.dismiss();
                        SavingAudio();
                    }
                } else {
                    if (Constant.isFileExists(Constant.getFolderNamePath(Constant.COMPRESS_AUDIO), audio_name + "." + audioModel.getType())) {
                        Toast.makeText(CompressAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                    } else {
                        AudioName = audio_name;
                        alertDialog.dismiss();
                        SavingAudio();
                    }
                }
            }
        });
        layout.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private String[] compressCommand() {
        // Arguments go in the order input path, channels, bitrate, sample rate, output, as decimal
        // strings, for example "1", "32000", "8000". It must run after SavingAudio has appended
        // the extension to destinationSrc.
        return NativeUtils.compressCommand(audioModel.getPath(), String.valueOf(channels), String.valueOf(bitrate), String.valueOf(sampleRate), destinationSrc);
    }

    private void init() {
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        fromFile = getIntent().getBooleanExtra("isFromFile", false);
        playView = findViewById(R.id.play);
        pathView = findViewById(R.id.path);
        titleView = findViewById(R.id.title);
        durationView = findViewById(R.id.duration);
        bitrateSpinner = findViewById(R.id.bitrate);
        sampleRateSpinner = findViewById(R.id.samplerate);
        channelGroup = findViewById(R.id.chanel);
        addSongButton = findViewById(R.id.addsong);
        // The path is used only when the audio did not come from a file and the API level is Q or
        // lower; otherwise the duration is read through the Uri.
        if (!fromFile && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            totalDuration += Constant.getSongDuration(audioModel.getPath());
        else
            totalDuration += Constant.getSongDuration(CompressAudio.this, Uri.parse(audioModel.getUri()));
        songView = findViewById(R.id.song);
        songView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CompressAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        // Passes the COMPRESS_AUDIO key under PASSVALUE; CLEAR_TOP returns to an existing
        // SelectAudio in the task and clears the activities above it.
        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompressAudio.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.COMPRESS_AUDIO);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * The order of Constant.bitrate and Constant.sampelrate must match the position-to-value
     * tables in setupView; reordering one without the other changes what gets encoded.
     */
    private void setSpinnerAdapter() {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, Constant.bitrate);
        adapter.setDropDownViewResource(R.layout.spinner_item_open);
        bitrateSpinner.setAdapter(adapter);
        ArrayAdapter sampleRateAdapter = new ArrayAdapter(this, R.layout.spinner_item, Constant.sampelrate);
        sampleRateAdapter.setDropDownViewResource(R.layout.spinner_item_open);
        sampleRateSpinner.setAdapter(sampleRateAdapter);
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Compress Audio");
        // The default up arrow is turned off and replaced by a custom navigation icon that calls
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    private void setupView() {
        setSpinnerAdapter();
        if (audioModel != null) {
            titleView.setText(audioModel.getName());
            durationView.setText(audioModel.getTime());
            totalTime = audioModel.getTime();
            pathView.setText(audioModel.getPath());
        }

        // Maps a position to bits per second. For example, position 2 gives 128000. A position
        // outside 0 to 5 leaves the previous value unchanged.
        bitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    bitrate = 32000;
                if (position == 1)
                    bitrate = 96000;
                if (position == 2)
                    bitrate = 128000;
                if (position == 3)
                    bitrate = 192000;
                if (position == 4)
                    bitrate = 256000;
                if (position == 5)
                    bitrate = 320000;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Maps a position to hertz. For example, position 4 gives 44100. Other positions leave
        // sampleRate as it was.
        sampleRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    sampleRate = 8000;
                if (position == 1)
                    sampleRate = 11025;
                if (position == 2)
                    sampleRate = 22050;
                if (position == 3)
                    sampleRate = 32000;
                if (position == 4)
                    sampleRate = 44100;
                if (position == 5)
                    sampleRate = 48000;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Any checked id other than mono or stereo leaves channels unchanged.
        channelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mono)
                    channels = 1;
                if (checkedId == R.id.strereo)
                    channels = 2;
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallMediaPlayer();
            }
        });
        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompressAudio.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.COMPRESS_AUDIO);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds a new sheet on each call and calls playSong at once; with no player yet, playSong
     * creates and prepares one. Dismissing the sheet releases the player.
     */
    public void CallMediaPlayer() {
        playerDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        playerDialog.setContentView(view);
        playerDialog.show();
        final TextView positionText = view.findViewById(R.id.textView);
        playButton = view.findViewById(R.id.button);
        seekBar = view.findViewById(R.id.seekbar);
        TextView nameView = view.findViewById(R.id.name);
        nameView.setText(audioModel.getName());
        TextView totalTImeView = view.findViewById(R.id.total_time);
        totalTImeView.setText(totalTime);
        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null)
                    clearMediaPlayer();
            }
        });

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
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                positionText.setVisibility(View.VISIBLE);
                // Progress is in milliseconds and is rounded up to whole seconds. For example,
                // 61500 ms gives 62 s; sec is 2, which is under 10, so the label reads "1:02".
                int currentSec = (int) Math.ceil(progress / 1000f);
                if (currentSec < 10)
                    positionText.setText("0:0" + currentSec);
                else if (currentSec >= 10 && currentSec < 60)
                    positionText.setText("0:" + currentSec);
                else if (currentSec >= 60) {
                    int sec = currentSec % 60;
                    if (sec < 10)
                        positionText.setText(Integer.parseInt(String.valueOf(currentSec / 60)) + ":0" + sec);
                    else
                        positionText.setText(Integer.parseInt(String.valueOf(currentSec / 60)) + ":" + sec);
                }
                // Keep the time label centred above the seek bar thumb
                double percent = progress / (double) seekBar.getMax();
                // The label's left edge moves by the thumb's share of the track, minus the
                // matching share of the offset and of half the label width. With width 500, offset
                // 20, label 40 and percent 0.5, seekWidth is 460 and X is seekBar X plus 20 plus
                // 230 minus 10 minus 10, which is seekBar X plus 230.
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth() - 2 * offset;
                int popupWidth = positionText.getWidth();
                positionText.setX(offset + seekBar.getX() + (int) Math.round(seekWidth * percent) - Math.round(offset * percent) - Math.round(percent * popupWidth / 2.0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                positionText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the user releases the thumb; timer-driven progress
                // updates go through onProgressChanged and never seek.
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(seekBar.getProgress());
            }
        });

    }

    /**
     * destinationSrc has no extension yet at this point. The callable adds it on the IO thread,
     * and the subscriber runs on the main thread after that, so compressCommand sees the final
     * path.
     */
    public void SavingAudio() {
        File dstPath = new File(Constant.getTemp(this), AudioName);
        destinationSrc = String.valueOf(dstPath);
        InItFF();
        progressDialog = new Dialog_Progress(this);
        progressDialog.show();
        disposables.add(Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // The resolved path replaces the model's path, so compressCommand reads it
                        // as the input.
                        String path = FileUtils.getPath(CompressAudio.this, Uri.parse(audioModel.getUri()));
                        audioModel.setPath(path);
                        // Takes the extension from the resolved source. For example,
                        // ".../song.mp3" turns "temp/MyName" into "temp/MyName.mp3".
                        destinationSrc = destinationSrc + "." + FilenameUtils.getExtension(path);
                        // The returned value is ignored; only the side effects above matter.
                        return false;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        new AsyncExecuteTask(CompressAudio.this, totalDuration, new AsyncExecuteTask.ExecuteCallback() {
                            @Override
                            public void apply(int returnCode, String statistics) {
                                // A return code of 0 counts as success; any other code dismisses
                                // the progress dialog and shows an error toast.
                                if (returnCode == 0) {
                                    // The gallery refresh uses the file named AudioName under
                                    // outputDir, not destinationSrc.
                                    Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(outputDir), AudioName)), CompressAudio.this);
                                    progressDialog.dialogDismiss();
                                    allSave(Constant.COMPRESS_AUDIO, destinationSrc);
                                    startActivity(new Intent(CompressAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                } else {
                                    progressDialog.dialogDismiss();
                                    Toast.makeText(CompressAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void progress(String message) {
                                // Progress updates go through runOnUiThread, so the dialog text is
                                // changed on the main thread whatever thread calls progress.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setTextOfProgress(message);
                                    }
                                });
                            }
                        }).execute(compressCommand());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        progressDialog.dialogDismiss();
                        Toast.makeText(CompressAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    public void InItFF() {
    }

    /**
     * Only the file name of destination is passed on, for example "MyName.mp3" from
     * "/x/temp/MyName.mp3", together with the folder name for folderKey. API levels above Q use
     * SaveFileAbove29.
     */
    public void allSave(String folderKey, String destination) {
        String folderName = Constant.getFolderName(folderKey);
        String audioName = FilenameUtils.getName(destination);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            Constant.SaveFileAbove29(audioName, folderName, CompressAudio.this);
        else
            Constant.saveAudioFileBELOW28(audioName, folderName, CompressAudio.this);
    }

    /**
     * Calling this again does no harm. The player is nulled after release, and a second cancel on
     * a Timer does nothing. The progressTimer reference is kept.
     */
    public void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    void startTimer() {
        // Each call makes a new Timer that fires at once and then every 1000 ms. Callers cancel
        // the old one when pausing, and clearMediaPlayer cancels it on teardown.
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Dismissing the sheet runs its dismiss listener, which clears the player. The
        // clearMediaPlayer call after it then finds mediaPlayer already null.
        if (playerDialog != null)
            playerDialog.dismiss();
        clearMediaPlayer();
    }

    /**
     * Handles three states: a playing player is paused and its timer cancelled; a paused one is
     * started with a new timer; with no player, one is created and prepared synchronously, and the
     * seek bar maximum is set to its duration.
     */
    public void playSong() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    progressTimer.cancel();
                } else {
                    mediaPlayer.start();
                    startTimer();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                }
            } else {
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                // Uses the same path-or-Uri test as init.
                if (!fromFile && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    mediaPlayer.setDataSource(audioModel.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    mediaPlayer.setLooping(false);
                    seekBar.setMax(mediaPlayer.getDuration());
                    startTimer();
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } else {
                    ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor());
                    // A file descriptor passed to setDataSource may be closed once that call
                    // returns, so the descriptor does not leak here.
                    descriptor.close();
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    mediaPlayer.setLooping(false);
                    seekBar.setMax(mediaPlayer.getDuration());
                    startTimer();
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Any failure, such as an unreadable Uri, releases the player and resets the icon to
            // play, so the next tap starts from scratch.
            Toast.makeText(CompressAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
        }
    }

    /**
     * Runs on the Timer thread and moves the seek bar update to the UI thread; while paused it
     * does nothing, so the bar keeps its position.
     */
    public void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null)
                    if (mediaPlayer.isPlaying()) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending path lookup from delivering to this finished activity.
        disposables.dispose();
        clearMediaPlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item returns true; only the save item sets SplashActivity.isRated and opens
        // the name dialog.
        if (id == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();
        }
        return true;
    }
}
