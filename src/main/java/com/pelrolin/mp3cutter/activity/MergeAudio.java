/*
 * Lets the user gather several audio files into a reorderable list, preview one at a time, and
 * merge them into a single file saved in the merge folder. The first list and its summed duration
 * come from the launching intent in initViews, and onActivityResult appends more picks from
 * SelectAudio. Saving goes from the options menu through the name dialog to SavingAudio, which
 * resolves each item's URI to a path off the main thread, builds arguments with
 * NativeUtils.mergeCommand and runs them in AsyncExecuteTask. The single player mp,
 * playingPosition and each model's played flag together track which row is previewing.
 */
package com.pelrolin.mp3cutter.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuretech.music.editor.Util.NativeUtils;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.AsyncExecuteTask;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.Dialog_Progress;
import com.pelrolin.mp3cutter.Util.FileUtils;
import com.pelrolin.mp3cutter.Util.SwipeAndDragHelper;
import com.pelrolin.mp3cutter.adapter.SelectedAudioAdapter;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MergeAudio extends AppCompatActivity implements MediaPlayer.OnCompletionListener{
    private static final String TAG = "MergeAudio";
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Items to merge, in the order shown and dragged in the list; the merge inputs follow this
     * order, and the output extension and default name come from the first item.
     */
    ArrayList<AudioModel> audioList;
    ImageView addSongButton ,creationsButton;
    SelectedAudioAdapter audioAdapter;
    /**
     * Preview player; audioPlayer stops and releases it before replacing it for each new item, and
     * onDestroy releases the last one.
     */
    public MediaPlayer mp;
    /**
     * Output base name chosen in the name dialog, without extension.
     */
    public String AudioName = "";
    /**
     * Output path: set to the temp directory joined with AudioName, then the background step in
     * SavingAudio appends the first input's extension.
     */
    public String destinationSrc = "";
    /**
     * Read from the intent; when false on API 29 or lower, initViews reads durations from file
     * paths instead of URIs.
     */
    boolean isFromFileManager;

/**
 * Shown for the whole merge and updated with progress text from AsyncExecuteTask.
 */
Dialog_Progress progressDialog;
   File mergeDir;

   /**
    * Sum of the durations of the listed items, passed to AsyncExecuteTask as the total that merge
    * progress is measured against.
    */
   long totalDuration;
    /**
     * Index of the row being previewed, or -1 before any play; used to clear that row's played
     * flag when playback stops.
     */
    int playingPosition = -1;
    /**
     * Holds the path-resolution subscription so onDestroy can dispose it and its result is not
     * delivered after the activity is gone.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    String[] mergeArgs;

    /**
     * OK requires a non-empty trimmed name that does not already exist with the first item's type
     * as extension in the merge folder; it then stores the name in AudioName, closes the dialog
     * and starts SavingAudio. Above API 29 the check is given the folder name, otherwise the
     * folder path.
     */
    private void CustumNameDailog(){
       View dialogView = LayoutInflater.from(this).inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);
       EditText nameEditText = dialogView.findViewById(R.id.title);

       AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Transparent window background so only the inflated layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       dialog.show();


       nameEditText.setText(audioList.get(0).getName());

       TextView okButton = dialogView.findViewById(R.id.ok);

       okButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               String name = nameEditText.getText().toString().trim();

               if (TextUtils.isEmpty(name)){
                   Toast.makeText(MergeAudio.this,"Name field required"
                           ,Toast.LENGTH_SHORT).show();
               }
               else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                   if(Constant.isFileExists(Constant.getFolderName("MERGE_AUDIO"),name+"."+audioList.get(0).getType())){
                       Toast.makeText(MergeAudio.this,"File Already Exists, Give different file name",Toast.LENGTH_SHORT).show();
                       // Returning leaves the dialog open so another name can be typed.
                       return;
                   }else {

                       AudioName = name;
                       dialog.dismiss();
                       SavingAudio();
                   }

               }else {
                   if(Constant.isFileExists(Constant.getFolderNamePath("MERGE_AUDIO"),name+"."+audioList.get(0).getType())){
                       Toast.makeText(MergeAudio.this,"File Already Exists, Give different file name",Toast.LENGTH_SHORT).show();
                       return;
                   }else {

                       AudioName = name;
                       dialog.dismiss();
                       SavingAudio();
                   }


               }


           }
       });

       TextView cancleBtn = dialogView.findViewById(R.id.cancle);

       cancleBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
           }
       });


   }

    /**
     * If the intent carries no list, audioList stays empty and totalDuration stays zero. Otherwise
     * each item's duration is added, read from its path or from its URI depending on the source
     * and API level.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        addSongButton = findViewById(R.id.addsong);
        creationsButton = findViewById(R.id.song);


        audioList = new ArrayList<>();
        if (getIntent() != null) {
            ArrayList<AudioModel> list = getIntent().getParcelableArrayListExtra(Constant.PASSMODEL);
            if (list == null) {
                return;
            }
            audioList = getIntent().getParcelableArrayListExtra(Constant.PASSMODEL);
            isFromFileManager = getIntent().getBooleanExtra("isfromFileManager", false);
            for (int i = 0; i < audioList.size(); i++) {
                if (!isFromFileManager && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    totalDuration += Constant.getSongDuration(audioList.get(i).getPath());
                } else {
                    totalDuration += Constant.getSongDuration(this, Uri.parse(audioList.get(i).getUri()));
                }
            }
        }
    }


    private void setAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports play taps, deletions and the playing row back through this callback;
        // the final true is passed to the adapter.
        audioAdapter = new SelectedAudioAdapter(MergeAudio.this, audioList, new RecyclerItemClick() {
            @Override
            public void updateIfPlayedPosition(int pos) {
                playingPosition = pos;
            }

            @Override
            public void onClick(int pos) {

            }

            @Override
            public void deleteSize(int size, boolean isDeleteSong) {
                // Deleting a row stops the preview so the player does not keep playing an item
                // that may have been removed.
                if (isDeleteSong) {
                    stopPlayback();
                }

            }

            @Override
            public void onClickPlay(int position, boolean isItemPlay) {
                // A tap on the row already playing clears its flag and stops the player. A tap on
                // another row first clears every flag, so only one row shows as playing, then
                // marks it and starts it. Example: row 1 playing, tap row 3, row 1 is cleared,
                // playingPosition becomes 3 and row 3 starts.
                if (isItemPlay) {
                    if (audioList.get(position).isPlayed()) {
                        audioList.get(position).setPlayed(false);
                        audioAdapter.notifyDataSetChanged();
                        if (mp != null && mp.isPlaying()) {
                            mp.stop();
                        }
                    } else {
                        for (int i = 0; i < audioList.size(); i++) {
                            if (audioList.get(i).isPlayed()) {
                                audioList.get(i).setPlayed(false);
                            }
                        }
                        audioList.get(position).setPlayed(true);
                        playingPosition = position;
                        audioPlayer(audioList.get(position).getPath());
                        audioAdapter.notifyDataSetChanged();
                    }
                }

            }
        }, true);
        // The adapter gets the helper so its rows can start drags and swipes that reorder or
        // remove items in audioList.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeAndDragHelper(audioAdapter));
        audioAdapter.setTouchHelper(touchHelper);
        recyclerView.setAdapter(audioAdapter);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void setToolbar() {
        //----   Setup Toolbar
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Merge Audio");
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
         * The add button opens SelectAudio in append mode for the merge folder under
         * SELECT_AUDIO_CODE, so the picks come back to onActivityResult.
         */
        private void setUpView(){
        setAdapter();

            addSongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MergeAudio.this, SelectAudio.class);
                    intent.putExtra(Constant.IS_APPEND_SONG, true);
                    intent.putExtra(Constant.PASSVALUE, "MERGE_AUDIO");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, Constant.SELECT_AUDIO_CODE);
                }
            });

            creationsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MergeAudio.this, MyCreation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

    }


    /**
     * Stops any preview first and clears the flag of the row that was playing, so the merge does
     * not run while audio plays.
     */
    public void SavingAudio() {
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            audioList.get(playingPosition).setPlayed(false);
            audioAdapter.notifyDataSetChanged();
        }
        progressDialog = new Dialog_Progress(MergeAudio.this);
        progressDialog.show();
      // One slot per item, filled by the background step in list order.
      final String[] audioPaths = new String[audioList.size()];


        File file = new File(Constant.getTemp(MergeAudio.this),AudioName);

        destinationSrc =""+file;

        // Resolve the file paths in the background, then run the merge on the main thread
        disposables.add(Observable.fromCallable(()->{

                    for (int i = 0 ; i < audioList.size();i++) {
                        audioPaths[i] = FileUtils.
                                getPath(MergeAudio.this,
                                        Uri.parse(audioList.get(i).getUri()));

                    }

                    // Example: AudioName "mix" and a first input ending in ".mp3" give "<temp
                    // dir>/mix.mp3".
                    destinationSrc = destinationSrc+"."+
                            FilenameUtils.
                                    getExtension(audioPaths[0]);
                    // The emitted value is ignored by the subscriber; fromCallable needs a
                    // non-null value to emit.
                    return false;
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    // Runs on the main thread, after every path has been resolved.
                    mergeArgs = NativeUtils.mergeCommand(null, "", audioPaths, destinationSrc);
                    new AsyncExecuteTask(MergeAudio.this, totalDuration, new AsyncExecuteTask.ExecuteCallback() {
                        @Override
                        public void apply(int result, String message) {
                            // Result 0 means success: the temp output is saved to the merge
                            // folder, MyCreation opens and this activity finishes. Any other
                            // result closes the dialog and leaves the list as it was.
                            if (result == 0) {
                                progressDialog.dialogDismiss();

                                allSave("MERGE_AUDIO", destinationSrc);

                                Intent intent = new Intent(MergeAudio.this, MyCreation.class);
                                startActivity(intent);
                                finish();
                            } else {
                                progressDialog.dialogDismiss();
                                Toast.makeText(MergeAudio.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void progress(String message) {
                            // The progress text is applied on the UI thread, since views may only
                            // be changed there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setTextOfProgress(message);
                                }
                            });
                        }
                    }).execute(mergeArgs);
                }));
    }

    /**
     * Picks the save routine by API level; both get only the file's name and the folder name for
     * the given key.
     */
    public void allSave(String Folder_key, String filePath) {
        String foldername = Constant.getFolderName(Folder_key);
        String fileName = FilenameUtils.getName(filePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(fileName,foldername,MergeAudio.this);
        } else {
            Constant.saveAudioFileBELOW28(fileName,foldername,MergeAudio.this);
        }
    }


    /* Audio Player */

    public void audioPlayer(String path) {
        // Any earlier player is stopped and released before it is replaced by a new one for this
        // path. Exceptions are logged and swallowed, so a file that cannot be played does not end
        // the activity.
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
            }
            mp = MediaPlayer.create(getApplicationContext(), Uri.parse(path));
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {

                    mp.start();
                }
            });
            // Completion is handled in onCompletion, which clears the playing row's flag.
            mp.setOnCompletionListener(MergeAudio.this);


        } catch (Exception e) {
            Log.e(TAG, "audioPlayer: EEEEE"+e.getMessage() );
            e.printStackTrace();

        }


    }


    /**
     * Stops without releasing; audioPlayer or onDestroy releases the player later.
     */
    void stopPlayback() {
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without a result, so nothing is appended.
        if (requestCode == Constant.SELECT_AUDIO_CODE && data != null) {
            ArrayList<AudioModel> appended = data.getParcelableArrayListExtra(Constant.PASSMODEL);
            audioList.addAll(appended);
            // The appended files count in the total the merge reports progress against.
            for (AudioModel model : appended) {
                totalDuration += Constant.getSongDuration(this, Uri.parse(model.getUri()));
            }
            Log.e(TAG, "onActivityResult: "+audioList.size() );
            audioAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The parameter is the player that finished and shadows the field; the row at playingPosition,
     * if any, is cleared so its button shows idle again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();

        if (playingPosition != -1) {
            audioList.get(playingPosition).setPlayed(false);


            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * initViews must run before setUpView, because the adapter is built from audioList.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_merge_audio);

        AdManagerAdView mAdView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdManagerInterstitialAd.load(this,getString(R.string.InterstitialAdID),
                adRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        // The interstitial is shown as soon as it loads.
                        interstitialAd.show(MergeAudio.this);

                    }
                });
        mp = new MediaPlayer();
        initViews();
        setToolbar();
        setUpView();
        // Creates the merge folder when it does not exist; the early return skips only that step.
        mergeDir = new File(Constant.MERGE_PATH);
        if (mergeDir.exists()) {
            return;
        }
        mergeDir.mkdir();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A merge needs at least two items; with fewer only a toast is shown.
        if (item.getItemId() == R.id.action_save) {
            SplashActivity.isRated = true;

            if (audioList.size() >= 2) {
                CustumNameDailog();

            }

            else {
                Toast.makeText(this, "Please Select Minimum Two Audio Files.", Toast.LENGTH_SHORT).show();
            }

        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the preview and clears its row's flag.
        if (mp != null && mp.isPlaying()) {
            audioList.get(playingPosition).setPlayed(false);
            audioAdapter.notifyDataSetChanged();
            mp.stop();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first prevents the path-resolution result from starting a merge after
        // destruction; the player is then released.
        disposables.dispose();
        if (mp != null) {
            mp.release();
        }
    }

    public void InItFF() {
    }


}
