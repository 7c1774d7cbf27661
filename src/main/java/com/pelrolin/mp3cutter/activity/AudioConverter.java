/*
 * Converts a received audio or video item into an audio file in the format the user picks, with an
 * in-app preview and a naming step before saving. onCreate loads ads and then calls setToolbar,
 * initViews and getIntentData in that order, because getIntentData writes to the toolbar and views
 * that the first two set up. Saving starts from the menu, goes through CustumNameDailog's name
 * checks into SavingAudio, and runs a native command through AsyncExecuteTask; on success allSave
 * copies the result out. Preview playback shares mediaPlayer, progressTimer, seekBar and
 * playButton among CallMediaPlayer, playSong, the timer callbacks and clearMediaPlayer.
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
import android.text.TextUtils;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.commons.io.FilenameUtils;

public class AudioConverter extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "AudioConverter";
    /**
     * Holds the base name the user typed until SavingAudio appends outputExtension to it, after
     * which it is the full file name, e.g. "song" becomes "song.mp3".
     */
    public String AudioName = "";

    AudioModel audioModel;
    MediaPlayer mediaPlayer;
    BottomSheetDialog playerDialog;
    Timer progressTimer;
    ImageView playButton;
    SeekBar seekBar;
    ImageView addSongButton, songButton;
    TextView durationText, pathText, playText, titleText;

    RadioGroup formatGroup;
    RadioButton aacRadio, m4aRadio, wavRadio, mp3Radio;
    Toolbar toolbar;
    /**
     * Starts as ".aac" and is changed only by the format radio group; it is appended to the name
     * both in the duplicate check and when saving.
     */
    String outputExtension = ".aac", totalTime;
    File outputFolder;
    Dialog_Progress progressDialog;
    /**
     * Added to with += in getIntentData, so it holds the measured duration of the one item,
     * starting from zero; it is handed to AsyncExecuteTask with the command.
     */
    long songDuration;
    /**
     * isFromFile chooses how duration is read and shown; isVideo, read from the intent, chooses
     * the folder key passed to allSave.
     */
    boolean isFromFile = false, isVideo;

    /**
     * Temp path the native command writes to; allSave later receives this path.
     */
    public String destinationSrc = "";
    /**
     * Holds the subscription made in SavingAudio; onDestroy disposes it so the main-thread
     * consumer no longer runs once the activity is gone.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the listeners
     * read audioModel, which getIntentData fills in afterwards, before any click can arrive.
     */
    private void initViews() {
        playText = findViewById(R.id.play);
        pathText = findViewById(R.id.path);
        titleText = findViewById(R.id.title);
        durationText = findViewById(R.id.duration);
        aacRadio = findViewById(R.id.aac);
        m4aRadio = findViewById(R.id.m4a);
        wavRadio = findViewById(R.id.wav);
        addSongButton = findViewById(R.id.addsong);
        songButton = findViewById(R.id.song);
        formatGroup = findViewById(R.id.format);
        mp3Radio = findViewById(R.id.mp3);

        songButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioConverter.this.startActivity(new Intent(AudioConverter.this, MyCreation.class).
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (audioModel.isAudioFile()) {
                    Intent intent = new Intent(AudioConverter.this, SelectAudio.class).putExtra(Constant.PASSVALUE, Constant.AUDIO_CONVETER);

                } else {
                    Intent intent = new Intent(AudioConverter.this, SelectAudio.class).putExtra(Constant.PASSVALUE, Constant.VIDIEO_CONVETER);

                }
            }
        });

        // Audio items are previewed in the in-app bottom sheet, while video items are handed to an
        // external viewer through ACTION_VIEW with type video/mp4.
        playText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (audioModel.isAudioFile()) {
                    AudioConverter.this.CallMediaPlayer();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(audioModel.getPath()));
                    intent.setDataAndType(Uri.parse(audioModel.getPath()), "video/mp4");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AudioConverter.this.startActivity(intent);
                }
            }
        });

        // Maps the checked radio id to the extension used for output; any other id leaves the
        // previous extension in place.
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.aac:
                        AudioConverter.this.outputExtension = ".aac";
                        return;
                    case R.id.m4a:
                        AudioConverter.this.outputExtension = ".m4a";
                        return;
                    case R.id.mp3:
                        AudioConverter.this.outputExtension = ".mp3";
                        return;
                    case R.id.wav:
                        AudioConverter.this.outputExtension = ".wav";
                        return;
                    default:
                        return;
                }
            }
        });

        // Opens the picker in the mode that matches the current item, audio or video, and clears
        // activities above it in the task.
        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioConverter.this.audioModel.isAudioFile()) {
                    Intent intent = new Intent(AudioConverter.this, SelectAudio.class);
                    intent.putExtra(Constant.PASSVALUE, Constant.AUDIO_CONVETER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AudioConverter.this.startActivity(intent);
                    return;
                }
                Intent intent = new Intent(AudioConverter.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.VIDIEO_CONVETER);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AudioConverter.this.startActivity(intent);
            }
        });
    }

    /**
     * Starts with an empty AudioModel so listeners never see null when no model extra is present;
     * in that case the views keep their layout defaults and outputFolder stays null.
     */
    private void getIntentData() {
        this.audioModel = new AudioModel();
        if (getIntent() != null && getIntent().getParcelableExtra(Constant.PASSMODEL) != null) {
            this.audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
            this.isFromFile = getIntent().getBooleanExtra("isFromFile", false);
            this.isVideo = getIntent().getBooleanExtra("is_video", false);
            this.pathText.setText(this.audioModel.getPath());
            // Below or at Android Q, an item not opened from a file is measured by its path; every
            // other case is measured through its content Uri.
            if (!this.isFromFile && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                this.songDuration += Constant.getSongDuration(this.audioModel.getPath());
            } else {
                this.songDuration += Constant.getSongDuration(this, Uri.parse(this.audioModel.getUri()));
            }
            // Items from a file show the time formatted from the measured duration; others show
            // the model's own time string, which also becomes totalTime for the preview sheet.
            if (this.isFromFile) {
                String formattedTime = Constant.GetTimeNew(this.songDuration);
                this.totalTime = formattedTime;
                this.durationText.setText(formattedTime);
            } else {
                this.durationText.setText(this.audioModel.getTime());
                this.totalTime = this.audioModel.getTime();
            }
            // Audio input defaults to AAC and hides the MP3 option; video input defaults to MP3
            // and shows it, and each kind uses its own output folder, created if absent.
            if (audioModel.isAudioFile()) {
                aacRadio.setChecked(true);
                mp3Radio.setVisibility(View.GONE);
                outputFolder = new File(Constant.AUDIO_CONVERTER_PATH);
                if (!outputFolder.exists()) {
                    // mkdir creates only the last folder level, so it succeeds only when the
                    // parent already exists.
                    outputFolder.mkdir();
                }
                titleText.setText(audioModel.getName());
                toolbar.setTitle("Audio Converter");
            } else {
                mp3Radio.setChecked(true);
                mp3Radio.setVisibility(View.VISIBLE);
                outputFolder = new File(Constant.VIDEO_CONVERTER_PATH);
                titleText.setText(audioModel.getName());
                if (!outputFolder.exists()) {
                    outputFolder.mkdir();
                }
                toolbar.setTitle("Video to Audio Converter");

            }
        }
    }

    /**
     * Must run before getIntentData, which sets this toolbar's title; the navigation icon behaves
     * like the system back button.
     */
    private void setToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioConverter.this.onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_converter);

        // Both inline ad views load from the same request, and the interstitial is shown as soon
        // as it finishes loading.
        AdManagerAdView ads = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        ads.loadAd(adRequest);
        AdManagerAdView mads = findViewById(R.id.fluid_view);

        mads.loadAd(adRequest);
        AdManagerInterstitialAd.load(this, getString(R.string.InterstitialAdID), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                interstitialAd.show(AudioConverter.this);
            }
        });

        setToolbar();
        initViews();
        getIntentData();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * The save item sets the static rating flag on SplashActivity and opens the name dialog; true
     * is returned for every item, so all menu selections count as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();

        }
        return true;
    }


    @Override
    public void onDestroy() {
        // Disposing cancels a pending conversion callback, and clearMediaPlayer releases the
        // player and stops the progress timer.
        super.onDestroy();
        disposables.dispose();
        clearMediaPlayer();
    }

    /**
     * Precondition: AudioName holds only the base name chosen in CustumNameDailog; the extension
     * is added here, so calling this twice would add it twice.
     */
    public void SavingAudio() {
        this.AudioName += this.outputExtension;
        InItFF();
        this.progressDialog = new Dialog_Progress(this);
        this.progressDialog.show();
        // The native command writes into the app temp folder under the final file name, e.g.
        // temp/song.mp3; allSave later moves it to the public folder.
        this.destinationSrc = String.valueOf(new File(Constant.getTemp(this), this.AudioName));
        disposables.add(Observable.fromCallable(new Callable() {
            @Override
            public final Object call() {
                // Resolves a filesystem path from the item's content Uri on an I/O thread and
                // stores it on the model, because the command builders below take a path.
                audioModel.setPath(FileUtils.getPath(AudioConverter.this, Uri.parse(audioModel.getUri())));
                // The returned value only triggers the consumer; its content is ignored.
                return Boolean.FALSE;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object obj) {
                // The builder is chosen by the model's audio flag, while the destination folder in
                // allSave is chosen by the isVideo intent extra.
                String[] command = audioModel.isAudioFile() ? NativeUtils.audioConverterCommand(audioModel.getPath(), destinationSrc) : NativeUtils.pelroLinCommand(audioModel.getPath(), destinationSrc);

                try {
                    new AsyncExecuteTask(AudioConverter.this, AudioConverter.this.songDuration, new AsyncExecuteTask.ExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String result) {
                            // A return code of zero means the command succeeded: the gallery is
                            // refreshed, the temp output is saved, and the app moves to MyCreation
                            // and closes this screen; any other code only dismisses the progress
                            // dialog and shows a toast.
                            if (returnCode == 0) {

                                File outputfile_old = Constant.getConvertedFile_old(String.valueOf(outputFolder), AudioName);
                                Constant.refreshGallery(String.valueOf(outputfile_old), AudioConverter.this);
                                progressDialog.dialogDismiss();

                                if (isVideo) {
                                    allSave(Constant.VIDIEO_CONVETER, destinationSrc);
                                } else {
                                    allSave(Constant.AUDIO_CONVETER, destinationSrc);
                                }

                                AudioConverter.this.startActivity(new Intent(AudioConverter.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                AudioConverter.this.finish();

                            } else {
                                progressDialog.dialogDismiss();

                                Toast.makeText(AudioConverter.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void progress(String progress) {
                            // Posts to the UI thread so the progress dialog is updated there,
                            // whichever thread delivers the text.
                            AudioConverter.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setTextOfProgress(progress);
                                }
                            });
                        }
                    }).execute(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Shows a custom naming dialog with a transparent window background so only the layout's own
     * shape is visible; the field is prefilled with the item's name.
     */
    private void CustumNameDailog() {

        LayoutInflater inflater = LayoutInflater.from(AudioConverter.this);
        View dialogView = inflater.inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);

        TextView cancle = dialogView.findViewById(R.id.cancle);
        TextView ok = dialogView.findViewById(R.id.ok);
        EditText titleNew = dialogView.findViewById(R.id.title);

        AlertDialog.Builder builder = new AlertDialog.Builder(AudioConverter.this);

        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        if (audioModel.isAudioFile()) {
            titleNew.setText(audioModel.getName());
        } else {
            titleNew.setText(audioModel.getName());
        }


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Input is trimmed, so a name of only spaces counts as empty and keeps the dialog
                // open with a toast.
                String songTitle = titleNew.getText().toString().trim();

                if (audioModel.isAudioFile()) {

                    String outputFileName = titleNew.getText().toString().trim();

                    if (TextUtils.isEmpty(outputFileName)) {
                        Toast.makeText(AudioConverter.this, "Name field required", Toast.LENGTH_SHORT).show();
                    } else {
                        // Above Android Q the duplicate check uses getFolderName, otherwise
                        // getFolderNamePath; the checked name includes the current extension, e.g.
                        // "track" with WAV selected checks "track.wav".
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            String folderName = Constant.getFolderName(Constant.AUDIO_CONVETER);
                            if (Constant.isFileExists(folderName, outputFileName + outputExtension)) {
                                Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the base name is stored; SavingAudio appends the extension,
                                // so a later format change cannot affect this save.
                                AudioName = outputFileName;
                                alertDialog.dismiss();
                                SavingAudio();
                            }

                        } else {
                            String folderName = Constant.getFolderNamePath(Constant.AUDIO_CONVETER);
                            if (Constant.isFileExists(folderName, outputFileName + outputExtension)) {
                                Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            } else {
                                AudioName = outputFileName;
                                alertDialog.dismiss();
                                SavingAudio();
                            }
                        }


                    }
                } else {
                    // Same checks as the audio branch, but against the video converter folder.
                    String outputFileName = titleNew.getText().toString().trim();

                    if (TextUtils.isEmpty(outputFileName)) {
                        Toast.makeText(AudioConverter.this, "Name field required", Toast.LENGTH_SHORT).show();
                    } else {

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            String folderName = Constant.getFolderName(Constant.VIDIEO_CONVETER);
                            if (Constant.isFileExists(folderName, outputFileName + outputExtension)) {
                                Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            } else {
                                AudioName = outputFileName;
                                alertDialog.dismiss();
                                SavingAudio();
                            }

                        } else {
                            String folderName = Constant.getFolderNamePath(Constant.VIDIEO_CONVETER);
                            if (Constant.isFileExists(folderName, outputFileName + outputExtension)) {
                                Toast.makeText(AudioConverter.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                            } else {
                                AudioName = outputFileName;
                                alertDialog.dismiss();
                                SavingAudio();

                            }
                        }

                    }
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });


    }

    /**
     * folderPath is a mode key, turned into a folder name by Constant, and only the last segment
     * of srcFile is passed on, e.g. ".../temp/song.mp3" gives "song.mp3".
     */
    public void allSave(String folderPath, String srcFile) {

        String folderName = Constant.getFolderName(folderPath);

        String fileName = FilenameUtils.getName(srcFile);

        // Above Android Q one save helper is used and otherwise another; both receive the bare
        // file name and this activity as context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(fileName, folderName, AudioConverter.this);
        } else {
            Constant.saveAudioFileBELOW28(fileName, folderName, AudioConverter.this);
        }
    }

    /**
     * Builds a new bottom sheet on each call and starts playback at once; dismissing the sheet
     * releases the player and cancels the timer.
     */
    public void CallMediaPlayer() {
        this.playerDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        this.playerDialog.setContentView(sheetView);
        this.playerDialog.show();
        final TextView positionText = sheetView.findViewById(R.id.textView);
        this.playButton = sheetView.findViewById(R.id.button);
        this.seekBar = sheetView.findViewById(R.id.seekbar);
        ((TextView) sheetView.findViewById(R.id.name)).setText(this.audioModel.getName());
        ((TextView) sheetView.findViewById(R.id.total_time)).setText(this.totalTime);
        this.playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (AudioConverter.this.mediaPlayer != null) {
                    AudioConverter.this.clearMediaPlayer();
                }
            }
        });
        try {
            playSong();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The button toggles through playSong, which pauses or resumes the existing player.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AudioConverter.this.playSong();
            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                positionText.setVisibility(View.VISIBLE);
                // Progress is in milliseconds and is rounded up to whole seconds: 1500 ms gives 2,
                // shown as "0:02"; 65000 ms gives 65, shown as "1:05"; 75000 ms gives "1:15".
                int currentTime = (int) Math.ceil(progress / 1000.0f);
                if (currentTime < 10) {
                    positionText.setText("0:0" + currentTime);
                } else if (currentTime >= 10 && currentTime < 60) {
                    positionText.setText("0:" + currentTime);
                } else if (currentTime >= 60) {
                    int seconds = currentTime % 60;
                    if (seconds < 10) {
                        positionText.setText(Integer.parseInt(String.valueOf(currentTime / 60)) + ":0" + seconds);
                    } else {
                        positionText.setText(Integer.parseInt(String.valueOf(currentTime / 60)) + ":" + seconds);
                    }
                }
                // Keeps the label over the thumb: the fraction of max is spread across the track
                // width minus the thumb offset on both sides, and the label shifts left by up to
                // half its width, so at 0% its x is the seek bar's x plus the offset.
                double percent = (double) progress / seekBar.getMax();
                int off = seekBar.getThumbOffset();
                positionText.setX(off + seekBar.getX() + (int) Math.round((seekBar.getWidth() - off * 2) * percent)
                        - Math.round(off * percent) - Math.round(percent * positionText.getWidth() / 2.0));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                positionText.setVisibility(View.VISIBLE);
            }

            // Seeks only when the touch ends, so dragging moves the label without repeated seeks.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AudioConverter.this.mediaPlayer != null) {
                    AudioConverter.this.mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * With a player present it toggles: pausing cancels the timer, and resuming starts a new one
     * because a cancelled java.util.Timer cannot take new tasks.
     */
    public void playSong() {
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    this.playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    this.progressTimer.cancel();
                    return;
                } else {
                    this.mediaPlayer.start();
                    startProgressTimer();
                    this.playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                    return;
                }
            } else if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            this.playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
            this.mediaPlayer.release();
            // MediaPlayer.create returns null when it cannot build a player for the Uri; the
            // exception that follows reaches the catch, which shows a toast and resets player,
            // timer and icon.
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(this.audioModel.getUri()));
            this.mediaPlayer.setVolume(0.5f, 0.5f);
            this.mediaPlayer.setLooping(false);
            this.mediaPlayer.setOnCompletionListener(this);
            // The seek bar max is the duration in milliseconds, so progress values are playback
            // positions that can be passed straight to seekTo.
            this.seekBar.setMax(this.mediaPlayer.getDuration());
            startProgressTimer();
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            Toast.makeText(AudioConverter.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
            this.playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
        }
    }

    /**
     * Runs the update on the UI thread and only while playing, so a paused or released player
     * leaves the seek bar where it is.
     */
    public void timerTask() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (AudioConverter.this.mediaPlayer != null && AudioConverter.this.mediaPlayer.isPlaying()) {
                    AudioConverter.this.seekBar.setProgress(AudioConverter.this.mediaPlayer.getCurrentPosition());
                }
            }
        });
    }

    /**
     * Creates a new Timer on each call and replaces the reference, ticking every 1000 ms with no
     * initial delay; clearMediaPlayer and pause cancel only the timer currently referenced.
     */
    void startProgressTimer() {
        this.progressTimer = new Timer();
        this.progressTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                AudioConverter.this.timerTask();
            }
        }, 0, 1000);
    }

    /**
     * Reads the duration metadata in milliseconds; Long.parseLong throws NumberFormatException
     * when that key is missing, and in that case the retriever is not released.
     */
    public long getSongDuration(String file) throws IOException {
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        metaRetriver.setDataSource(file);
        long duration = Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        metaRetriver.release();
        return duration;
    }

    /**
     * Null checks let onDestroy, onCompletion and the sheet's dismiss listener all call this;
     * clearing the reference makes the next playSong build a fresh player.
     */
    public void clearMediaPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
    }


    /**
     * Dismissing the sheet also runs its dismiss listener, and the direct call below still clears
     * the player when no sheet exists.
     */
    public void onCompletion(MediaPlayer mp) {
        if (this.playerDialog != null) {
            this.playerDialog.dismiss();
        }
        clearMediaPlayer();
    }


    public void InItFF() {

    }

}
