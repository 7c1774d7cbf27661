/*
 * An activity that lets the user preview one chosen audio track in a bottom-sheet player and save
 * a reversed copy of it. onCreate loads ads, reads the AudioModel from the launching intent, wires
 * the views and makes sure the reverse folder exists. Choosing the save menu item opens a name
 * dialog, which calls SavingAudio. SavingAudio resolves the real file path on an IO thread, then
 * runs the native reverse command through AsyncExecuteTask into a temp file, and allSave files it
 * into the output folder. The player state (mediaPlayer, progressTimer, seekBar, playButton) is
 * shared by playSong, the timer and the sheet listeners, and clearMediaPlayer tears all of it
 * down.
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements OnCompletionListener so that the end of playback closes the preview sheet and
 * releases the player.
 */
public class ReverseAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "ReverseAudio";
    /**
     * Base name typed in the name dialog, without an extension; it names the temp output and the
     * gallery refresh target.
     */
    public String AudioName = "";
    /**
     * Temp output path, built in two stages by SavingAudio: first the name, then the extension.
     * reverseCommand reads it, so it must be complete before the reverse task runs.
     */
    public String destinationSrc = "";
    AudioModel audioModel;
    String audioTime;
    Toolbar toolbar;
    TextView playText, pathText, titleText, durationText;
    ImageView addSongButton, songImage;
    /**
     * Passed to AsyncExecuteTask together with the command.
     */
    long songDuration;
    /**
     * Replaced on every startTimer call and cancelled on pause and on teardown.
     */
    Timer progressTimer;
    /**
     * Null means no player exists; playSong uses this to choose between creating a player and
     * toggling play/pause.
     */
    MediaPlayer mediaPlayer;
    BottomSheetDialog mediaPlayerDialog;
    ImageView playButton;
    SeekBar seekBar;
    Dialog_Progress progressDialog;
    File reverseDir;

    boolean isReady = false;
    /**
     * Read from the intent. When it is false and the API level is Q or lower, the plain file path
     * is used; otherwise the content URI is used.
     */
    boolean isFromFile = false;
    /**
     * Holds the save subscription so onDestroy can dispose it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_audio);
        // The banner and the fluid ad share one request object.
        AdManagerAdView mAdView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest =
                new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AdManagerAdView mAdFluidView = findViewById(R.id.fluid_view);
        mAdFluidView.loadAd(adRequest);
        // The interstitial is shown over this activity as soon as it finishes loading.
        AdManagerInterstitialAd.load(this, getString(R.string.InterstitialAdID), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                interstitialAd.show(ReverseAudio.this);
            }
        });
        // init must run before setupView, because setupView reads audioModel and the views that
        // init looks up.
        init();
        setToolbar();
        setupView();

        // reverseDir is also used later to build the path passed to the gallery refresh.
        reverseDir = new File(Constant.REVERSE_PATH);
        if (reverseDir.exists()) {

        } else {
            reverseDir.mkdir();
        }
    }

    /**
     * Shows the naming dialog. Saving starts only for a non-empty trimmed name that does not
     * already exist in the target folder.
     */
    private void CustumNameDailog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);
        EditText editText = dialogView.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // The field is prefilled with the current track name so the user can just confirm it.
        editText.setText(audioModel.getName());
        TextView ok = dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(ReverseAudio.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else {
                    // Above Q the check uses the folder name, otherwise the folder path. In both
                    // cases the candidate is the name plus the model's type, e.g. "song" and "mp3"
                    // give "song.mp3".
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (Constant.isFileExists(Constant.getFolderName(Constant.REVERSE_AUDIO), name + "." + audioModel.getType())) {
                            Toast.makeText(ReverseAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = name;
                            // The dialog is dismissed before SavingAudio so it does not stay over
                            // the progress dialog.
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    } else {
                        if (Constant.isFileExists(Constant.getFolderNamePath(Constant.REVERSE_AUDIO), name + "." + audioModel.getType())) {
                            Toast.makeText(ReverseAudio.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        } else {
                            AudioName = name;
                            alertDialog.dismiss();
                            SavingAudio();
                        }
                    }
                }
            }
        });


        TextView cancle = dialogView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    private void init() {
        // The extra may be absent; setupView checks audioModel for null before reading it.
        audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
        isFromFile = getIntent().getBooleanExtra("isFromFile", false);

        playText = findViewById(R.id.play);
        pathText = findViewById(R.id.path);
        titleText = findViewById(R.id.title);
        durationText = findViewById(R.id.duration);
        addSongButton = findViewById(R.id.addsong);
        songImage = findViewById(R.id.song);
    }

    /**
     * Builds the native argument array from the source path and destinationSrc. It is only called
     * after SavingAudio has updated the path and appended the extension.
     */
    private String[] reverseCommand() {
        return NativeUtils.reverseCommand(audioModel.getPath(), destinationSrc);
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Reverse Audio");
        // The default up arrow is turned off; a custom back icon is set instead, and its click
        // goes through onBackPressed.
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
        if (audioModel != null) {
            // This is the same source rule as playSong: file path for non-file input on Q or
            // lower, content URI otherwise.
            if (!isFromFile && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                songDuration = Constant.getSongDuration(audioModel.getPath());
            } else {
                songDuration = Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            }
            titleText.setText(audioModel.getName());
            durationText.setText(audioModel.getTime());
            // Kept for the total-time label in the player sheet.
            audioTime = audioModel.getTime();
            pathText.setText(audioModel.getPath());
        }

        playText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallMediaPlayer();
            }
        });

        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PASSVALUE tells SelectAudio which feature to return to. CLEAR_TOP finishes the
                // activities above an existing SelectAudio instance in the task, so it is reused.
                Intent intent = new Intent(ReverseAudio.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.REVERSE_AUDIO);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        songImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReverseAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    /**
     * Builds a fresh bottom sheet on each call and starts playback at once; dismissing the sheet
     * releases the player.
     */
    public void CallMediaPlayer() {
        mediaPlayerDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        mediaPlayerDialog.setContentView(view);
        mediaPlayerDialog.show();

        final TextView textView = view.findViewById(R.id.textView);
        // Stored in fields because playSong and timerTask update the button icon and the seek
        // position.
        playButton = view.findViewById(R.id.button);
        seekBar = view.findViewById(R.id.seekbar);
        TextView songTitle = view.findViewById(R.id.name);
        TextView totalTimeView = view.findViewById(R.id.total_time);

        songTitle.setText(audioModel.getName());
        totalTimeView.setText(audioTime);

        mediaPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }
            }
        });

        try {
            // playSong catches its own exceptions, so this guard only covers anything thrown
            // outside its try.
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

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setVisibility(View.VISIBLE);
                // Progress is in milliseconds and is rounded up to whole seconds before formatting
                // as m:ss. For example, 65400 ms gives 66, shown as "1:06"; 9000 ms gives
                // "0:09".
                int currentSec = (int) Math.ceil(progress / 1000f);
                // Under 10 s the value is zero-padded, 10–59 s is shown as is, and from 60 s on it
                // is split into minutes and padded seconds. The parseInt(valueOf(...)) round trip
                // yields the same integer.
                if (currentSec < 10)
                    textView.setText("0:0" + currentSec);
                else if (currentSec >= 10 && currentSec < 60)
                    textView.setText("0:" + currentSec);
                else if (currentSec >= 60) {
                    int sec = currentSec % 60;
                    if (sec < 10)
                        textView.setText(Integer.parseInt(String.valueOf(currentSec / 60)) + ":0" + sec);
                    else
                        textView.setText(Integer.parseInt(String.valueOf(currentSec / 60)) + ":" + sec);
                }
                // The label is centered over the thumb. Example: max 100000, progress 50000 gives
                // percent 0.5; with width 500 and thumb offset 20, val = round(0.5·460) = 230.
                // With a label width of 60, x = 20 + seekX + 230 − 10 − 15 = seekX + 225.
                double percent = (double) progress / seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                int labelWidth = textView.getWidth();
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
                if (mediaPlayer != null) {
                    // Seeking happens only when the finger lifts, so dragging does not issue
                    // repeated seeks.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Runs in two stages. An IO-thread callable resolves the source path, then on the main thread
     * the reverse task runs and its callback finishes the save or shows an error.
     */
    public void SavingAudio() {
        // The extension is added later, once the real path is known; e.g. temp dir + "MyTrack"
        // becomes ".../MyTrack.mp3".
        destinationSrc = String.valueOf(new File(Constant.getTemp(this), AudioName));
        InItFF();
        progressDialog = new Dialog_Progress(this);
        progressDialog.show();

        disposables.add(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public final Boolean call() {
                // The resolved path is written back into audioModel because reverseCommand reads
                // getPath, not the URI.
                String path = FileUtils.getPath(ReverseAudio.this, Uri.parse(audioModel.getUri()));
                audioModel.setPath(path);
                destinationSrc = destinationSrc + "." + FilenameUtils.getExtension(path);
                // The consumer ignores this value; it only signals that the path step is done.
                return Boolean.FALSE;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean isSaved) {

                AsyncExecuteTask reverseTask = new AsyncExecuteTask(ReverseAudio.this, songDuration, new AsyncExecuteTask.ExecuteCallback() {
                    @Override
                    public void apply(int result, final String message) {
                        // A result of 0 is treated as success; any other value dismisses the
                        // progress dialog and shows a toast.
                        if (result == 0) {
                            // The refresh path is built from reverseDir and AudioName, not from
                            // the temp destination.
                            Constant.refreshGallery(String.valueOf(Constant.getConvertedFile_old(String.valueOf(reverseDir), AudioName)), ReverseAudio.this);
                            progressDialog.dialogDismiss();
                            // Only the file name of destinationSrc is used by allSave.
                            allSave(Constant.REVERSE_AUDIO, destinationSrc);
                            startActivity(new Intent(ReverseAudio.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        } else {
                            progressDialog.dialogDismiss();
                            Toast.makeText(ReverseAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void progress(final String text) {
                        // Progress can arrive off the main thread, so the dialog text is posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setTextOfProgress(text);
                            }
                        });
                    }
                });
                reverseTask.execute(reverseCommand());
            }
        }));
    }

    public void InItFF() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;
            CustumNameDailog();
        }
        return true;
    }

    /**
     * Takes only the file name from srcPath and passes it, with the folder name for the key, to
     * the save helper for the running API level (above Q or not).
     */
    public void allSave(String folderKey, String srcPath) {
        String folderName = Constant.getFolderName(folderKey);

        String fileName = FilenameUtils.getName(srcPath);


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(fileName, folderName, this);
        } else {
            Constant.saveAudioFileBELOW28(fileName, folderName, this);
        }
    }

    /**
     * Nulling the player makes the next playSong build a new one. Each part is skipped when it is
     * null, so repeated calls are harmless.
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

    /**
     * If a player exists, this toggles pause/play and the timer. Otherwise it creates a player,
     * prepares it synchronously, sets the seek bar max to the duration in ms and starts the timer.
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
                return;
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // The pause icon is shown before preparing; the catch block switches it back to play
            // on failure.
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));

            if (!isFromFile && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                mediaPlayer.setDataSource(audioModel.getPath());
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setLooping(false);
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.setOnCompletionListener(this);
                startTimer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                return;
            }
            // For the URI route the descriptor is opened read-only and closed right after
            // setDataSource has taken it.
            ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.setLooping(false);
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnCompletionListener(this);
            startTimer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            // Any failure shows a toast, releases the player and timer, and restores the play
            // icon.
            Toast.makeText(ReverseAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
        }
    }

    /**
     * Creates a new Timer on each call; it ticks at once and then every 1000 ms on the timer's own
     * thread.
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
     * Moves to the UI thread and updates the seek bar only while the player is actively playing.
     */
    public void timerTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The sheet's dismiss listener also calls clearMediaPlayer, but it checks for a null
        // player first, so the teardown is not repeated.
        if (mediaPlayerDialog != null) {
            mediaPlayerDialog.dismiss();
        }
        clearMediaPlayer();
    }

    @Override
    public void onDestroy() {
        // Releases the player and timer and disposes the save subscription, so its consumer does
        // not run after the activity is destroyed.
        super.onDestroy();
        clearMediaPlayer();
        disposables.dispose();
    }
}
