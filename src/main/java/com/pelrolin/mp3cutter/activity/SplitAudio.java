/*
 * Splits one audio track into two files at a point the user picks, and offers a bottom-sheet
 * player to preview the track first. The intent supplies an AudioModel; its duration sets the
 * range of the split seek bar, which stores the chosen point in seconds. Saving asks for two
 * names, resolves the source path and extension on an io thread, then runs one command that writes
 * both parts into the temp folder. On success both parts are registered with the gallery, copied
 * to the split folder, and My Creation is opened. The preview player and its one-second position
 * timer are shared fields, created lazily and released on dismiss, on completion and on destroy.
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

/**
 * Receives playback completion from the preview player so the sheet can close and the player can
 * be released.
 */
public class SplitAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "SplitAudio";
    //---------mediaplayer--------
    MediaPlayer mediaPlayer;
    BottomSheetDialog bottomSheetDialog;
    Timer positionTimer;
    ImageView playButton;
    SeekBar playerSeekBar;
    //-----------------------------
    SeekBar splitSeekBar;
    Toolbar toolbar;
    /**
     * Split point in seconds, kept in step with the split seek bar's millisecond progress divided
     * by 1000.
     */
    float splitPosition = 0;
    /**
     * Whole track length in seconds, derived from durationMs.
     */
    float totalSeconds = 0;
    /**
     * Track length in milliseconds; it is also the split seek bar's maximum.
     */
    long durationMs = 0;
    public String part_1name = "";
    public String part_2name = "";
    /**
     * Output path of the first part: temp folder plus the user's name, with the source extension
     * added on a background thread before the command runs.
     */
    public String destinationSrc1 = "";
    /**
     * Output path of the second part, built the same way as destinationSrc1.
     */
    public String destinationSrc2 = "";
    String extension;
    File splitDir;
    AudioModel audioModel;

    Dialog_Progress progressDialog;
    int splitIndex = 0;
    String defaultTime = "0";
    TextView pathView, titleView, durationView, splitTimeView, playTextView;
    ImageView addSongButton, myCreationButton;
    String totalTime;
    long totalDuration = 0;
    boolean fromFile=false;
    /**
     * Holds the background path lookup started by SavingAudio so onDestroy can dispose it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_audio);
        // The banner and the fluid view load the same request object.
        AdManagerAdView adView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.loadAd(adRequest);
        //start fluid ad
        AdManagerAdView adManagerAdView = findViewById(R.id.fluid_view);
        adManagerAdView.loadAd(adRequest);
        //end fluid ad start interstitial ad
        AdManagerInterstitialAd.load(this, getString(R.string.InterstitialAdID), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                interstitialAd.show(SplitAudio.this);
            }
        });

        // init must run before setupView, which reads the model and the views that init looks up.
        init();
        setToolbar();
        setupView();
        splitDir = new File(Constant.SPLIT_PATH);
        // mkdir creates only the last level of SPLIT_PATH, so its parent folder must already
        // exist.
        if (!splitDir.exists()) {
            splitDir.mkdir();
        }
    }

    private void init() {


        //--------get model from previous activity -------------//
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        fromFile=getIntent().getBooleanExtra("isFromFile",false);
        //----------------------------------------------------------
        pathView = findViewById(R.id.path);
        titleView = findViewById(R.id.title);
        durationView = findViewById(R.id.duration);
        splitTimeView = findViewById(R.id.timeofsplit);
        playTextView = findViewById(R.id.play);
        addSongButton = findViewById(R.id.addsong);
        myCreationButton = findViewById(R.id.song);
        splitSeekBar = findViewById(R.id.splitseekbar);
        // totalDuration starts at 0, so after this add it equals the track length as read here.
        if (audioModel != null) {
            // Tracks chosen from a file, and any device above API 29, are read through their
            // content URI; otherwise the plain file path is used. setupView and playSong branch on
            // the same condition.
            if(fromFile||Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
                totalDuration += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            }else {
                totalDuration += Constant.getSongDuration(audioModel.getPath());

            }
        }
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Split Audio");
        // The built-in up arrow is turned off and a custom back icon is set instead, with its
        // click routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        // action bar  back action performs
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void setupView() {
        if (audioModel != null) {
            titleView.setText(audioModel.getName());
            durationView.setText(audioModel.getTime());
            totalTime = audioModel.getTime();
            pathView.setText(audioModel.getPath());
        }

        if(fromFile||Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
            durationMs = Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
        }else {
            durationMs = Constant.getSongDuration(audioModel.getPath());
        }
        // The millisecond duration is cast to int for the seek bar, so each bar step is one
        // millisecond.
        splitSeekBar.setMax((int) (durationMs));
        // The split point defaults to the middle of the track. For example, a 191000 ms track
        // starts at progress 95500, shown as the split time, which makes splitPosition 95.5
        // seconds.
        splitSeekBar.setProgress((int) (durationMs / 2));
        splitTimeView.setText(Constant.getFormateTime(splitSeekBar.getProgress()));
        totalSeconds = durationMs / 1000f;
        splitPosition = splitSeekBar.getProgress() / 1000f;

        splitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                splitTimeView.setText(Constant.getFormateTime(progress));
                // Updated on every change, whether by user or code, so splitPosition always
                // matches the visible time.
                splitPosition = progress / 1000f;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallMediaPlayer();
            }
        });

        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplitAudio.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.SPLIT_AUDIO);
                // With CLEAR_TOP, if the picker is already in the back stack, the activities above
                // it are closed and it comes to the front again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplitAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });


    }

    private void CustumNameDailog() {

        // custum name dailog alert
        LayoutInflater li = LayoutInflater.from(SplitAudio.this);
        // Inflated against the content view for layout parameters but not attached, because the
        // dialog hosts it.
        View alertLayout = li.inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);
        final EditText nameEdit = alertLayout.findViewById(R.id.title);
        final EditText nameEdit_second = alertLayout.findViewById(R.id.title_sub_file);
        // The second name field is shown here because a split produces two files.
        nameEdit_second.setVisibility(View.VISIBLE);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        AlertDialog dlg = alert.create();
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.show();

        Log.d("PATH", Constant.getSplitFileName(true, audioModel.getPath()));
        Log.d("PATH", Constant.getSplitFileName(false, audioModel.getPath()));

        // set default Name
        nameEdit.setText(audioModel.getName() + " part_1");
        nameEdit_second.setText(audioModel.getName() + " part_2");
        //-------------------------------------------------------------------------//
        // ok btn
        TextView ok = alertLayout.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw length check lets whitespace-only names through; the trimmed check below
                // then rejects them with a different message.
                if (nameEdit.getText().toString().length() > 0 && nameEdit_second.getText().toString().length() > 0) {

                    String name = nameEdit.getText().toString().trim();
                    String name_sub = nameEdit_second.getText().toString().trim();
                    if (TextUtils.isEmpty(name) || name_sub.isEmpty()) {
                        Toast.makeText(SplitAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                    } else {

                        // On API 30 and above the existence check uses the folder name; below that
                        // it uses the folder path. Either way it tests the trimmed first name with
                        // the model's type as its extension, and an existing file keeps the dialog
                        // open.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            if (Constant.isFileExists(Constant.getFolderName(Constant.SPLIT_AUDIO),
                                    name + "." + audioModel.getType())) {
                                Toast.makeText(SplitAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // The stored names are the raw field text, not the trimmed values
                                // that were checked.
                                part_1name = nameEdit.getText().toString();
                                part_2name = nameEdit_second.getText().toString();
                                dlg.dismiss();
                            }
                        } else {
                            if (Constant.isFileExists(Constant.getFolderNamePath(Constant.SPLIT_AUDIO), name + "." + audioModel.getType())) {
                                Toast.makeText(SplitAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                part_1name = nameEdit.getText().toString();
                                part_2name = nameEdit_second.getText().toString();
                                dlg.dismiss();
                            }

                        }
                        // Runs only after a name passed both checks and the dialog was dismissed;
                        // every failing branch returns earlier or shows a toast.
                        SavingAudio();
                    }

                } else {
                    Toast.makeText(SplitAudio.this, "Please Enter Valid File Name.", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // cancle btn
        TextView cancle = alertLayout.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }


    private String[] splitCommand_1() {
        // Argument array for a single run that writes two outputs. Options placed before each
        // destination apply only to that output. The first output gets the first splitPosition
        // seconds. Both outputs are stream-copied without re-encoding, drop video (-vn) and strip
        // metadata (-map_metadata -1). The second output starts at splitPosition, where the first
        // ends.
        String command[] = {"-i", audioModel.getPath(), "-t", String.valueOf(splitPosition), "-c", "copy", "-vn", "-map_metadata", "-1", destinationSrc1,
                "-ss", String.valueOf(splitPosition), "-codec", "copy", "-vn", "-map_metadata", "-1", destinationSrc2};
        return command;
    }

    //native library
    private String[] splitCommand_2() {
        // Passes the source path, the split point, the remaining length and the second
        // destination. For a 191-second track split at 95.5, the remaining length is also 95.5.
        return NativeUtils.splitCommand_2(audioModel.getPath(), String.valueOf(splitPosition), String.valueOf(totalSeconds - splitPosition), destinationSrc2);
    }


    // bottom sheet player for previewing the selected audio
    public void CallMediaPlayer() {
        // A new sheet and view are built on every call; the player field is reused only if it
        // still exists.
        bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        final TextView timeLabel = view.findViewById(R.id.textView);
        playButton = view.findViewById(R.id.button);
        playerSeekBar = view.findViewById(R.id.seekbar);
        ((TextView) view.findViewById(R.id.name)).setText(audioModel.getName());
        ((TextView) view.findViewById(R.id.total_time)).setText(totalTime);


        //------------------------------put on dismis listner to release the player---------//
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null)
                    clearMediaPlayer();

            }
        });
        //----------------------------------------------------

        try {
            // Starts playback at once when the sheet opens; failures are only printed, because
            // playSong also catches its own errors.
            playSong();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSong();
            }
        });


        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                timeLabel.setVisibility(View.VISIBLE);
                // Progress is rounded up to whole seconds. For example, 75400 ms becomes 76
                // seconds, which the branches below show as 1:16, and 65000 ms shows as 1:05.
                int currentPosition = (int) Math.ceil(progress / 1000f);

                if (currentPosition < 10)
                    timeLabel.setText("0:0" + currentPosition);
                else if (currentPosition >= 10 && currentPosition < 60)
                    timeLabel.setText("0:" + currentPosition);
                else if (currentPosition >= 60) {
                    int seconds = currentPosition % 60;
                    if (seconds < 10)
                        timeLabel.setText(Integer.parseInt(String.valueOf(currentPosition / 60)) + ":0" + seconds);
                    else
                        timeLabel.setText(Integer.parseInt(String.valueOf(currentPosition / 60)) + ":" + seconds);
                }

                // Moves the label with the thumb and shifts it left by up to half its width as the
                // thumb moves right, so it stays on the bar at the far end. With width 1000, thumb
                // offset 20, label width 60, bar x 0 and the thumb at half: val is 480 and x is 20
                // + 480 - 10 - 15 = 475.
                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = timeLabel.getWidth();
                timeLabel.setX(offset + seekBar.getX() + val
                        - Math.round(percent * offset)
                        - Math.round(percent * labelWidth / 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                timeLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking waits until the drag ends, so the player jumps once rather than on every
                // progress change.
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Returning true makes the inflated save menu visible.
        return true;
    }

    // item seleted on menu bar calls
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            SplashActivity.isRated = true;
            // Saving is only offered when the split point is above zero; at zero, nothing happens.
            if (splitSeekBar.getProgress() > 0) {
                CustumNameDailog();
            }
        }
        return true;
    }

    // resolves the file extension in the background, then splits the audio into two parts
    public void SavingAudio() {

        //-----------native Save-----------

        destinationSrc1 = String.valueOf(new File(Constant.getTemp(this), part_1name));
        destinationSrc2 = String.valueOf(new File(Constant.getTemp(this), part_2name));
        progressDialog = new Dialog_Progress(this);
        progressDialog.show();
        //------
        disposables.add(Observable.fromCallable(() -> {
                    // The content URI is turned into a file path, and that path replaces the
                    // model's path, which splitCommand_1 then reads as its input.
                    String path = FileUtils.getPath(this, Uri.parse(audioModel.getUri()));
                    audioModel.setPath(path);
                    extension = FilenameUtils.getExtension(path);
                    destinationSrc1 = destinationSrc1 + "." + extension;
                    destinationSrc2 = destinationSrc2 + "." + extension;
                    // The boolean result is not used; the emission only signals that the paths are
                    // ready.
                    return false;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {

                    // The command array is built here, after the background step, so it sees the
                    // final destinations with their extensions. Half the duration in milliseconds
                    // is passed to the task alongside the callback.
                    new AsyncExecuteTask(this, durationMs / 2, new AsyncExecuteTask.ExecuteCallback() {
                        @Override
                        public void apply(int status, String message) {
                            // Status 0 means success. Both outputs are passed to the gallery
                            // refresh with the split folder, the progress dialog closes, each file
                            // is saved into the split folder, and My Creation replaces this
                            // screen.
                            if (status == 0) {
                                Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(splitDir), destinationSrc1)), SplitAudio.this);
                                Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(splitDir), destinationSrc2)), SplitAudio.this);
                                progressDialog.dialogDismiss();

                                allSave(Constant.SPLIT_AUDIO, destinationSrc1);
                                allSave(Constant.SPLIT_AUDIO, destinationSrc2);
                                startActivity(new Intent(SplitAudio.this, MyCreation.class));
                                finish();
                            } else {
                                progressDialog.dialogDismiss();
                                Toast.makeText(SplitAudio.this, "Sorry, Ringdroid is not yet able to edit files of type", Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void progress(String message) {
                            // The text is posted to the UI thread, so the dialog is updated
                            // correctly whichever thread reports the progress.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setTextOfProgress(message);
                                }
                            });

                        }
                    }).execute(splitCommand_1());

                }, throwable -> {
                    progressDialog.dialogDismiss();
                    Toast.makeText(SplitAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                }));

    }

    public void allSave(String folderKey, String path) {
        String folderName = Constant.getFolderName(folderKey);
        // Only the file name is kept; the folder comes from the key.
        String fileName = FilenameUtils.getName(path);
        // Build.VERSION_CODES.Q is API 29, so this branch covers API 30 and above, the same split
        // used by the name check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(fileName, folderName, this);
        } else {
            Constant.saveAudioFileBELOW28(fileName, folderName, this);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear the player while destroy the activity
        clearMediaPlayer();
        // Disposing cancels a path lookup still in progress, so its result cannot start a split
        // after the activity is gone.
        disposables.dispose();

    }

    //   clear mediaplayer
    public void clearMediaPlayer() {
        // Setting the field to null after release marks the player as gone: playSong then builds a
        // new one, and later calls here skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (positionTimer != null) {
            // The timer is cancelled but its field is kept; cancelling an already cancelled Timer
            // has no effect, so repeated calls are harmless.
            positionTimer.cancel();
        }
    }


    void startTimer() {
        // Each start makes a new Timer, because a cancelled Timer cannot be scheduled again. It
        // ticks at once and then every 1000 ms.
        positionTimer = new Timer();
        positionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerTask();
            }
        }, 0, 1000);

    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Dismissing the sheet already runs clearMediaPlayer through its dismiss listener; the
        // call below then finds the player null and only cancels the timer again.
        if (bottomSheetDialog != null)
            bottomSheetDialog.dismiss();
        clearMediaPlayer();

    }

    public void InItFF() {
    }

    public void playSong() {

        try {

            // An existing player toggles between pause and resume, stopping or restarting the
            // position timer and swapping the icon to match.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    positionTimer.cancel();
                } else {
                    mediaPlayer.start();
                    startTimer();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));


                }
            } else {
                // On a first call the player is created, given the model's URI or path, and
                // prepared before its duration sets the seek bar maximum.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                if(fromFile||Build.VERSION.SDK_INT>Build.VERSION_CODES.Q) {
                    // The URI is opened read-only, and its descriptor is handed to the player, which
                    // keeps its own copy, so ours is closed at once.
                    ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                    mediaPlayer.setDataSource(pfd.getFileDescriptor());
                    pfd.close();
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    mediaPlayer.setLooping(false);
                    playerSeekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.setOnCompletionListener(this);
                    // The timer can start before playback begins because each tick updates the bar
                    // only while the player is playing.
                    startTimer();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }else {
                    mediaPlayer.setDataSource(audioModel.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    mediaPlayer.setLooping(false);
                    playerSeekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.setOnCompletionListener(this);
                    startTimer();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }


            }

        } catch (Exception ex) {
            // Any setup or toggle failure releases the player, so the next tap starts fresh with
            // the play icon.
            Toast.makeText(SplitAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
        }
    }


    public void timerTask() {
        // Timer ticks run on a background thread, so the seek bar update is posted to the UI
        // thread; the check skips ticks after release or while paused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    playerSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        });
    }


}
