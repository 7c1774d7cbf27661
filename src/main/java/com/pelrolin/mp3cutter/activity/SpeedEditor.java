/*
 * Lets the user pick a playback speed between 0.5x and 2.0x for the audio track passed in the
 * intent, preview it at that speed in a bottom-sheet player, and save a re-rendered copy. onCreate
 * loads ads, then init reads the AudioModel and its duration, and setupView links the speed
 * seekbar to the speeds table. The save menu opens a name dialog, which calls SavingAudio.
 * SavingAudio resolves the source path on an io thread, runs AsyncExecuteTask with the speed
 * command, then publishes the result through allSave and opens MyCreation. The speed field is read
 * by both preview and save, and mediaPlayer and timer are shared by playSong, clearMediaPlayer,
 * onCompletion and timerTask.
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class SpeedEditor extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = SpeedEditor.class.getSimpleName();

    SeekBar mediaSeekBar,speedSeekBar;
    Toolbar toolbar;
    TextView durationText,pathText,titleText,speedText,playText;
    ImageView playButton,songImage;
    BottomSheetDialog mediaPlayerDialog;
    MediaPlayer mediaPlayer;
    Timer timer;
    AudioModel audioModel;
    Dialog_Progress progressDialog;
    File outputDir;
    /**
     * Base name typed in the name dialog, without extension; SavingAudio builds the temp output
     * path from it.
     */
    public String AudioName = "";
    /**
     * Full temp output path, set in SavingAudio and given the source file's extension on the io
     * thread before the command runs.
     */
    public String destinationSrc = "";
    ImageView addSongButton;
    /**
     * Track length read in init, starting from the field's default of zero, and handed to
     * AsyncExecuteTask when saving.
     */
    long duration;
    String totalTime;
    /**
     * Written only by speedofSeekbar; read when the preview player is built and when the save
     * command is built, so preview and output use the same value.
     */
    float speed = 0;
    /**
     * Sixteen speeds in 0.1 steps, indexed directly by the speed seekbar's progress; setupView
     * sets the bar's max to 15 so each position maps to one entry.
     */
    float[] speeds = {0.5f,0.6f,0.7f,0.8f,0.9f,1.0f,1.1f,1.2f,1.3f,1.4f,1.5f,1.6f,
            1.7f,1.8f,1.9f,2.0f};
    /**
     * Intent extra that, together with the SDK level, decides whether the track is read from a
     * filesystem path or from its content Uri.
     */
    boolean isFromFile = false;
    /**
     * Holds the subscription created in SavingAudio.
     */
    CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Shows a dialog prefilled with the track name. OK trims the input, rejects an empty name, and
     * checks whether name.type already exists in the speed-editor folder; only when it does not is
     * AudioName stored and the save started. On rejection the dialog stays open so the user can
     * retry.
     */
    private void CustumNameDailog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);
        EditText nameEdit = dialogView.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        nameEdit.setText(audioModel.getName());

        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(SpeedEditor.this, "Name field required", Toast.LENGTH_SHORT).show();
                    return;
                }
                String fullExt = audioModel.getType();

                // Above Q the existence check goes through getFolderName; on Q and below it uses
                // the filesystem path from getFolderNamePath.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    boolean fileExists = Constant.isFileExists(Constant.getFolderName(Constant.SPEED_EDITOR), name+"."+fullExt);
                    if (!fileExists) {
                        AudioName = name;
                        dialog.dismiss();
                        SavingAudio();
                    }else {
                        Toast.makeText(SpeedEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    boolean fileExists = Constant.isFileExists(Constant.getFolderNamePath(Constant.SPEED_EDITOR), name+"."+fullExt);
                    if (!fileExists) {
                        AudioName = name;
                        dialog.dismiss();
                        SavingAudio();
                    }else {
                        Toast.makeText(SpeedEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        dialogView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Always one decimal, with US symbols so the separator is a period on every device locale; for
     * example 1.5f gives "1.5" and 2.0f gives "2.0".
     */
    public static String formateDouble(float value) {
        DecimalFormat format = new DecimalFormat("0.0",
                DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    public void InItFF() {
    }

    /**
     * Must run before setupView and any playback, because both read audioModel and the views bound
     * here.
     */
    private void init() {
        //for receive model Data from previous Screen
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        isFromFile = getIntent().getBooleanExtra("isFromFile", false);

        pathText = findViewById(R.id.path);
        titleText = findViewById(R.id.title);
        durationText = findViewById(R.id.duration);
        speedText = findViewById(R.id.speedofmusic);
        speedSeekBar = findViewById(R.id.speedseekbar);
        playText = findViewById(R.id.play);
        addSongButton = findViewById(R.id.addsong);
        songImage = findViewById(R.id.song);

        //for receive duration from Audio File Path
        if (!isFromFile && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            duration += Constant.getSongDuration(audioModel.getPath());
        } else {
            duration += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
        }

    }

    /**
     * The default up arrow is turned off and replaced by a custom navigation icon that calls
     * onBackPressed.
     */
    private void setToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Speed Editor");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupView(){
        // Max 15 gives progress values 0 to 15, matching the 16 indexes of speeds.
        speedSeekBar.setMax(15);
        if (audioModel != null) {
            titleText.setText(audioModel.getName());
            durationText.setText(audioModel.getTime());
            totalTime = audioModel.getTime();
            pathText.setText(audioModel.getPath());
        }
        // speeds.length/2 is 8, so the starting position is speeds[8], shown as 1.3x; 1.0x sits at
        // index 5.
        speedSeekBar.setProgress(speeds.length/2);
        // Called directly because setProgress runs before the listener is attached, so this fills
        // the label and speed field at startup.
        speedofSeekbar(speedSeekBar.getProgress());
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speedofSeekbar(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallMediaPlayer();
            }
        });

        // Opens SelectAudio tagged with SPEED_EDITOR so the chosen track comes back to this
        // editor; CLEAR_TOP removes activities above an existing instance.
        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpeedEditor.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.SPEED_EDITOR);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        songImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SpeedEditor.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speed_editor);

        // One request object serves the banner, the fluid view and the interstitial; the
        // interstitial is shown as soon as it loads.
        AdManagerAdView bannerView = findViewById(R.id.banner);
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        bannerView.loadAd(request);

        AdManagerAdView fluidView = findViewById(R.id.fluid_view);
        fluidView.loadAd(request);

        AdManagerInterstitialAd.load(
                this,
                getString(R.string.InterstitialAdID),
                request,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        interstitialAd.show(SpeedEditor.this);
                    }
                });

        // Order matters: setupView uses the audioModel and views that init sets up.
        init();
        setToolbar();
        setupView();
        outputDir = new File(Constant.SPEED_EDITOR_PATH);
        // mkdir creates only the last folder of the path, so its parent must already exist.
        if (!outputDir.exists()) {
            outputDir.mkdir();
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
        // Releases the player and stops the timer so neither outlives the activity.
        clearMediaPlayer();
    }

    /**
     * value must be within 0 to 15 or the array read throws; for example 10 sets speed to 1.5 and
     * shows "1.5x".
     */
    public void speedofSeekbar(int value) {
        speed = speeds[value];
        speedText.setText(formateDouble(speeds[value])+"x");
    }

    /**
     * Builds a new bottom sheet on every call. Dismissing it releases the player, so each opening
     * normally starts a fresh player at the current speed.
     */
    public void CallMediaPlayer(){
        mediaPlayerDialog=new BottomSheetDialog(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mediaPlayerDialog.setContentView(view);
        mediaPlayerDialog.show();

        final TextView seekText=view.findViewById(R.id.textView);
        playButton=view.findViewById(R.id.button);
        mediaSeekBar=view.findViewById(R.id.seekbar);

        TextView name=view.findViewById(R.id.name);
        TextView total=view.findViewById(R.id.total_time);

        //SET DATA FOR DIALOG
        name.setText(audioModel.getName());
        total.setText(totalTime);
        mediaPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }
            }
        });
        try {
            // Starts playback as soon as the sheet opens; failures inside playSong are already
            // handled there.
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong();
            }
        });

        //seekbar seek move listener
        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekText.setVisibility(View.VISIBLE);
                // Progress is in milliseconds and is rounded up to whole seconds: 61500 gives 62,
                // shown as "1:02"; 9001 gives 10, shown as "0:10"; 0 shows "0:00".
                int currentSec = (int) Math.ceil(progress / 1000.0f);
                if(currentSec<10){
                    seekText.setText("0:0"+currentSec);
                }else if(currentSec>=10 && currentSec<60){
                    seekText.setText("0:"+currentSec);
                }
                else if(currentSec>=60){
                    int secRemainder = currentSec % 60;
                    String minuteS = String.valueOf(currentSec / 60);
                    if(secRemainder<10){
                        seekText.setText(Integer.parseInt(minuteS)+":0"+secRemainder);
                    }else{
                        seekText.setText(Integer.parseInt(minuteS)+":"+secRemainder);
                    }
                }
                // Keeps the label following the thumb. percent is the 0..1 fraction of the bar, and
                // the label is shifted back by that fraction of half its width so it stays within
                // the bar at both ends.
                double percent = progress / ((double)seekBar.getMax());
                final double seekBarWidth = (double) seekBar.getWidth();
                int seekBarThumbOffset = seekBar.getThumbOffset();
                float labelX = seekBarThumbOffset + seekBar.getX() +
                        (int) Math.round((seekBarWidth - 2 * seekBarThumbOffset) * percent) -
                        Math.round(seekBarThumbOffset * percent) -
                        Math.round(percent * seekText.getWidth() / 2.0);
                seekText.setX(labelX);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // Progress can be passed straight to seekTo because the bar's max was set to
                    // the duration in milliseconds.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item returns true, but only the save item sets the shared isRated flag and
        // opens the name dialog.
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();

        }
        return true;
    }



    /**
     * The file name comes from AudioName, so it must run after the name dialog has set it; the
     * progress dialog stays open until the command reports back.
     */
    public void SavingAudio() {
        // Output first goes to the app's temp directory under the bare name; allSave publishes it
        // after a successful run.
        File outputFile = new File(Constant.getTemp(this),AudioName);
        destinationSrc = String.valueOf(outputFile);
        InItFF();
        progressDialog = new Dialog_Progress(this);
        progressDialog.show();

        disposables.add(
                Observable.fromCallable(
                        () -> {
                            // Runs on an io thread. It resolves the content Uri to a real path,
                            // stores it back on audioModel for the command, and appends that
                            // file's extension, so "song" with a source of x.mp3 becomes song.mp3.
                            String filePath = FileUtils.getPath(SpeedEditor.this, Uri.parse(audioModel.getUri()));
                            audioModel.setPath(filePath);
                            destinationSrc += "." + FilenameUtils.getExtension(filePath);
                            return false;
                        }
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                done -> {
                                    // Runs on the main thread after the path step, so
                                    // destinationSrc already has its extension here.
                                    new AsyncExecuteTask(this, duration, new AsyncExecuteTask.ExecuteCallback() {
                                        @Override
                                        public void apply(int returnCode, String stMessage) {
                                            // A return code of 0 counts as success; any other
                                            // value closes the progress dialog and shows a toast,
                                            // leaving the user on this screen.
                                            if (returnCode == 0) {
                                                // Asks for a gallery rescan of the converted file,
                                                // whose path is built from outputDir and AudioName.
                                                Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(outputDir),AudioName)), SpeedEditor.this);
                                                progressDialog.dialogDismiss();
                                                // Publishes the temp file to the speed-editor
                                                // folder, then opens MyCreation and closes this
                                                // screen.
                                                allSave(Constant.SPEED_EDITOR,destinationSrc);
                                                startActivity(new Intent(SpeedEditor.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                finish();
                                            } else {
                                                progressDialog.dialogDismiss();
                                                Toast.makeText(getApplicationContext(), "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        @Override
                                        public void progress(String time) {
                                            // The progress callback may arrive off the main
                                            // thread, so the dialog text is updated through
                                            // runOnUiThread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.setTextOfProgress(time);
                                                }
                                            });
                                        }
                                    }).execute(NativeUtils.speedCommand(getApplicationContext(), audioModel.getPath(), speed, destinationSrc));
                                }
                        )
        );
    }



    /**
     * Only the file name of savePath is passed on; the save routine is chosen by SDK level, one
     * for above Q and one for Q and below.
     */
    public void allSave(String apppath,String savePath){
        String folderName = Constant.getFolderName(apppath);
        String name= FilenameUtils.getName(savePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(name,folderName,this);
        }else{
            Constant.saveAudioFileBELOW28(name,folderName,this);
        }
    }

    /**
     * Toggles pause and resume on an existing player. With no player, it builds one for the
     * current track and starts it. Any exception is reported with a toast and the player is
     * cleared.
     */
    public void playSong() {
        try {
            if(mediaPlayer!=null){
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    // Cancelling stops the once-a-second seekbar updates while paused.
                    timer.cancel();
                } else {
                    mediaPlayer.start();// Start the song
                    // A cancelled Timer cannot schedule again, so startTimer creates a new one on
                    // each resume.
                    startTimer();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                }
            }else{
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer(); // initializing it here
                }
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                // Same source choice as in init: a path for tracks not marked isFromFile on Q and
                // below, otherwise the content Uri.
                if (!isFromFile && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    mediaPlayer.setDataSource(audioModel.getPath());
                    // Applies the chosen speed to the preview, so it matches what will be saved.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setOnCompletionListener(this);
                    // Sets the seekbar range to the duration in milliseconds, which is the unit
                    // the timer and the seek listener use.
                    mediaSeekBar.setMax(mediaPlayer.getDuration());
                    startTimer();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    return;
                }
                ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                // setDataSource with a FileDescriptor duplicates it, so the descriptor may be
                // closed right after.
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor());
                fileDescriptor.close();
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));

                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);

                mediaPlayer.setOnCompletionListener(this);
                mediaSeekBar.setMax(mediaPlayer.getDuration());
                startTimer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure during setup or toggling shows a toast, releases the player and resets
            // the button to the play icon.
            Toast.makeText(SpeedEditor.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
        }
    }

    /**
     * Calling it again has no further effect: mediaPlayer is already null, and cancelling a
     * cancelled Timer does nothing.
     */
    public void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer!=null){
            timer.cancel();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Dismissing the sheet also triggers its dismiss listener, which finds mediaPlayer already
        // cleared or clears it.
        if (mediaPlayerDialog!=null){
            mediaPlayerDialog.dismiss();
        }
        clearMediaPlayer();
    }


    /**
     * Ticks every 1000 ms starting at once, on the Timer's own thread; timerTask moves the UI
     * update to the main thread.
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

    public void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on each tick because the player may have been released or paused since
                // the task was scheduled.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }
        });
    }
}
