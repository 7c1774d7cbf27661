/*
 * Lists the audio files of one folder as MediaStore records them, newest first, and lets the user
 * play, share, inspect and delete them. onCreate reads the folder name from the intent, scans on
 * an io thread with a query chosen by API level, and fills audioList, which the FolderListAdapter
 * shows and whose indexes the play, share, delete and details callbacks use. Playback runs in a
 * bottom sheet: playSong owns one MediaPlayer, a one-second Timer copies its position to the seek
 * bar, and clearMediaPlayer tears both down on dismiss, completion, delete, back and destroy. Any
 * deletion sets a flag so that leaving returns the remaining count and the caller's position as a
 * result.
 */
package com.pelrolin.mp3cutter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.MyApp;
import com.pelrolin.mp3cutter.adapter.FolderListAdapter;
import com.pelrolin.mp3cutter.interfaces.FolderList;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;

public class FolderWiseFile extends AppCompatActivity implements FolderList, MediaPlayer.OnCompletionListener {
    /**
     * The only player instance; null means nothing is loaded, and playSong uses that to choose
     * between creating a player and toggling pause or resume.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Backing list shared with the adapter, so list changes must be followed by an adapter notify;
     * row positions from the adapter index straight into it.
     */
    ArrayList<AudioModel> audioList;
    /**
     * Caller-supplied "Pos" extra, never changed here and sent back unchanged by onBackPressed so
     * the caller knows which entry the result refers to.
     */
    int position;
    FolderListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Folder name taken from the intent, not a full path; both scans insert it into a LIKE
     * pattern.
     */
    String filePath = "";
    /**
     * Set by deleteAudio; onBackPressed only sets a result when it is true.
     */
    boolean deleted = false;
    BottomSheetDialog playerDialog;
    ImageView playButton;
    SeekBar seekBar;
    AlertDialog deleteDialog;
    /**
     * Row last started from the play button, or -1 if none; onCompletion resets that row's played
     * flag.
     */
    int playingPosition = -1;
    /**
     * Replaced on each startTimer call; clearMediaPlayer and the pause branch of playSong cancel
     * it.
     */
    Timer timer;
    String relativePath;
    /**
     * Holds the scan subscription so onDestroy can dispose it and stop a late result from touching
     * views.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    ProgressBar progressBar;
    RelativeLayout noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_wise_file);
        AdManagerAdView mAdView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The same request object serves the banner and the interstitial, and the interstitial is
        // shown as soon as it loads, over whatever the screen is doing.
        AdManagerInterstitialAd.load(this, getString(R.string.InterstitialAdID), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        interstitialAd.show(FolderWiseFile.this);
                    }
                });

        // init must run before setupView, because list uses progressBar and filePath and
        // setAdapter uses recyclerView and audioList.
        init();

        setToolbar();
        setupView();
    }

    private void init() {
        audioList = new ArrayList<AudioModel>();
        filePath = getIntent().getStringExtra("FILE_PATH_NAME");
        // Defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("Pos", 0);
        recyclerView = findViewById(R.id.listingview);
        noDataView = findViewById(R.id.no_data);
        progressBar = findViewById(R.id.progressBar);
    }


    /**
     * Path used on API 29 and below: matches rows whose DATA file path contains the folder name as
     * a whole path segment. For folder "Cut", the pattern "%/Cut/%" matches ".../Music
     * Editor/Cut/a.mp3" but not ".../Cutter/a.mp3".
     */
    @SuppressLint("Range")
    private ArrayList<AudioModel> scanDeviceForMp3Files(String folderName) {
        // Rows are collected in a list of their own; list() adds them to the adapter's list on
        // the main thread.
        ArrayList<AudioModel> audioList = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = MyApp.getInstance().getContentResolver();
            String selection = MediaStore.Audio.AudioColumns.DATA + " like?";
            String[] columns = new String[]{MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.TRACK, MediaStore.Audio.AudioColumns.YEAR, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DATE_MODIFIED, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.COMPOSER, MediaStore.Audio.AudioColumns._ID, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION};
            // Passed as a bind argument rather than joined into the selection, so quotes in a
            // folder name cannot break the SQL.
            String[] selectionArgs = {"%/" + folderName + "/%"};
            String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
            // A null cursor makes the next call throw; the outer catch prints it and an empty list
            // is returned, which list shows as the no-data view.
            cursor = contentResolver.query(uri,
                    columns,
                    selection,
                    selectionArgs,
                    sortOrder);
            cursor.getCount();

            // The loop relies on isAfterLast, so an empty result skips straight to close without
            // any rows.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                @SuppressLint("Range") String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                @SuppressLint("Range") String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                @SuppressLint("Range") long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                @SuppressLint("Range") long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE));
                @SuppressLint("Range") long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                // Throws if the display name column is missing; that exception ends the scan and
                // returns only the rows already collected.
                int columnIndex = cursor.getColumnIndexOrThrow("_display_name");
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

                // The type comes from the display name's extension, e.g. "song.mp3" gives "mp3"
                // and a name without a dot gives "".
                String formate_type = FilenameUtils.getExtension(cursor.getString(columnIndex));

                // The cursor advances before the model is built, which is fine because every value
                // needed was already read into locals above.
                cursor.moveToNext();

                try {
                    AudioModel audioModal = new AudioModel();
                    try {
                        audioModal.setPath(data);
                        // On this path uri and path hold the same file system path; deleteAudio
                        // and shareFile read the path on the same API levels.
                        audioModal.setUri(data);
                        audioModal.setName(title);
                        audioModal.setTime(Constant.GetTimeNew(duration));
                        audioModal.setSize(Constant.getFileSize(size));
                        audioModal.setType(formate_type);
                        audioModal.setPlayed(false);
                        audioModal.setAudioFile(true);
                        audioModal.setAlbumurl(albumArtUri.toString());

                        audioList.add(audioModal);
                    } catch (NumberFormatException e) {
                        // The model is still added after a NumberFormatException, so a row whose
                        // fields only partly filled in still appears in the list.
                        e.printStackTrace();
                        audioList.add(audioModal);
                    }
                } catch (NumberFormatException e) {

                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May be empty, or hold only the rows read before an exception.
        return audioList;
    }

    /**
     * Path used above API 29: selects by RELATIVE_PATH and stores a content URI for each row
     * instead of a file path.
     */
    private ArrayList<AudioModel> scanDeviceForMp3FilesAbove28(String folderName) {
        ArrayList<AudioModel> audioList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // On API 30+ only files below Download/Music Editor/<folder> are listed. The pattern
            // ends in "/%", so it matches the trailing slash stored in RELATIVE_PATH and no
            // sibling folder whose name merely begins with this one.
            relativePath = Environment.DIRECTORY_DOWNLOADS + "/Music Editor/" + folderName;
            String selection;
            selection = MediaStore.Audio.AudioColumns.RELATIVE_PATH + " like ? ";
            // Indexes 1 to 4 read below depend on this exact order: TITLE, DURATION, SIZE,
            // ALBUM_ID.
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.ALBUM_ID,
                    OpenableColumns.DISPLAY_NAME,

            };

            String[] selectionArgs = {
                    "%" + relativePath + "/%"
            };

            String sortOrder =
                    MediaStore.Audio.Media.DATE_MODIFIED + " DESC";

            cursor = MyApp.getInstance().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
            );

            cursor.getCount();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Builds a content URI from the row id, e.g. id 42 gives the external audio URI
                // with "/42" appended; deleteAudio hands this string to the content resolver.
                final Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID))));

                String title = cursor.getString(1);
                long duration = cursor.getLong(2);
                long size = cursor.getLong(3);
                long albumId = cursor.getLong(4);
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                // Album art URIs are built from albumId the same way in both scans, whether or not
                // art exists for that album.
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);


                int columnIndex = cursor.getColumnIndexOrThrow("_display_name");

                String formate_type = FilenameUtils.getExtension(cursor.getString(columnIndex));


                try {
                    AudioModel audioModel = new AudioModel();
                    try {
                        // Path and uri are both the content URI string here, so details shows a
                        // URI rather than a file path on these API levels.
                        audioModel.setPath(contentUri.toString());
                        audioModel.setUri(contentUri.toString());
                        audioModel.setName(title);
                        audioModel.setTime(Constant.GetTimeNew(duration));
                        audioModel.setSize(Constant.getFileSize(size));
                        audioModel.setType(formate_type);
                        audioModel.setPlayed(false);
                        audioModel.setAudioFile(true);
                        audioModel.setAlbumurl(albumArtUri.toString());

                        audioList.add(audioModel);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        audioList.add(audioModel);
                    }
                } catch (NumberFormatException e) {

                }
                // Unlike the older scan, this one advances only after the model is added.
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioList;
    }

    /**
     * Called right after list(), before the scan result arrives, so the adapter starts on the
     * empty audioList and is refreshed by list's subscriber.
     */
    private void setAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new FolderListAdapter(this, audioList, this, new RecyclerItemClick() {
            @Override
            public void onClickPlay(int position, boolean play) {
                // play true opens the in-app player for that row; the notifyDataSetChanged lets
                // the adapter redraw rows against the new state.
                if (play) {
                    playingPosition = position;
                    CallMediaPlayer(audioList.get(position).getPath(), position);
                    adapter.notifyDataSetChanged();
                } else {
                    // The other branch hands the row to an external viewer; setDataAndType
                    // replaces the data set by the constructor and fixes the type as "video/mp4".
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(audioList.get(position).getPath()));
                    intent.setDataAndType(Uri.parse(audioList.get(position).getPath()), "video/mp4");
                    startActivity(intent);
                }
            }

            @Override
            public void updateIfPlayedPosition(int position) {

            }

            @Override
            public void deleteSize(int delete, boolean isSelected) {


            }

            @Override
            public void onClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getIntent().getStringExtra("Title"));
        // The up button is turned off and a navigation icon is set by hand, so back goes through
        // onBackPressed and its result handling.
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
     * Reached through the adapter's onClick callback; each button acts on the captured position
     * and then closes the menu.
     */
    private void setupListoperation(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = this.getLayoutInflater().inflate(R.layout.dialog_listoperation, null);
        builder.setView(v);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button share = v.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is not read by shareFile.
                shareFile(audioList.get(position), "null");
                dialog.dismiss();
            }
        });
        Button delete = v.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFile(position, null);
                dialog.dismiss();
            }
        });
        Button details = v.findViewById(R.id.details);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                details(position);
                dialog.dismiss();
            }
        });
    }


    private void setupView() {
        list();
        setAdapter();
    }

    /**
     * Creates a new bottom sheet on each call; name and total time come from the row, the current
     * time label is moved with the thumb.
     */
    public void CallMediaPlayer(String uri, int position) {
        playerDialog = new BottomSheetDialog(this);
        View v = this.getLayoutInflater().inflate(R.layout.dialog_mediaplayer, null);
        playerDialog.setContentView(v);
        playerDialog.show();
        TextView textView = v.findViewById(R.id.textView);
        playButton = v.findViewById(R.id.button);

        seekBar = v.findViewById(R.id.seekbar);
        ((TextView) v.findViewById(R.id.name)).setText(audioList.get(position).getName());
        ((TextView) v.findViewById(R.id.total_time)).setText(audioList.get(position).getTime());

        // Dismissing the sheet in any way, by swipe, outside tap or onCompletion, releases the
        // player and cancels the timer.
        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mediaPlayer != null) {
                    clearMediaPlayer();
                }
            }
        });

        // Starts playback at once; if a player is still non-null from an earlier sheet, playSong
        // toggles that one instead of loading uri.
        try {
            playSong(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same button pauses and resumes, since playSong branches on whether the player exists
        // and is playing.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong(uri);

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressMillis, boolean fromUser) {
                textView.setVisibility(View.VISIBLE);
                // The seek bar's max is the duration in milliseconds, so progress is in
                // milliseconds and is rounded up to whole seconds.
                int progress = (int) Math.ceil(progressMillis / 1000f);

                // Formats m:ss; e.g. 5000 ms gives 5 and "0:05", 75300 ms gives 76, then 1 minute
                // and 16 seconds, "1:16".
                if (progress < 10)
                    textView.setText("0:0" + progress);
                else if (progress >= 10 && progress < 60)
                    textView.setText("0:" + progress);
                else if (progress >= 60) {
                    int sec = progress % 60;
                    if (sec < 10) {
                        textView.setText(Integer.parseInt(String.valueOf(progress / 60)) + ":0" + sec);
                    } else {
                        textView.setText(Integer.parseInt(String.valueOf(progress / 60)) + ":" + sec);
                    }
                }

                // keep the time label centred above the thumb
                double percent = progressMillis / (double) seekBar.getMax();
                // Places the label so its centre follows the thumb across the usable track. With
                // width 500, thumb offset 20, label width 40 and half progress: val is 230, and x
                // is seekBar.getX() + 20 + 230 - 10 - 20, i.e. seekBar.getX() + 220.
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
                // Seeking happens only when the drag ends, not on every progress change, so the
                // timer's own setProgress calls never cause a seek.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Called after each load and delete so the empty-state view follows the list size.
     */
    public void CheckData() {
        if (audioList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call repeatedly: the player is nulled after release and cancelling an already
     * cancelled Timer has no effect.
     */
    public void clearMediaPlayer() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * A real position deletes one row; position -1 with a list of positions deletes them all,
     * which is how onMultiDelete calls it.
     */
    public void deleteFile(int position, ArrayList<Integer> listArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = this.getLayoutInflater().inflate(R.layout.dialog_delete, null);

        builder.setView(v);

        deleteDialog = builder.create();
        deleteDialog.show();
        deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        LinearLayout ok = v.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // e.g. positions [2, 5, 3] become [5, 3, 2], so each removal leaves the remaining
                // indexes valid.
                if (listArray != null && position == -1) {
                    // delete from the highest index down so earlier removals don't shift later ones
                    Collections.sort(listArray);
                    Collections.reverse(listArray);
                    for (int k = 0; k < listArray.size(); k++) {
                        deleteAudio(listArray.get(k));
                    }
                } else {
                    deleteAudio(position);
                }
                // Ends the adapter's selection mode after a delete so no stale selection points at
                // removed rows.
                if (adapter.actionMode != null) {
                    adapter.actionMode.finish();
                }
                adapter.notifyDataSetChanged();
                CheckData();
                // Stops any playback, since indexes such as playingPosition may no longer point at
                // the same file.
                clearMediaPlayer();
            }
        });
        LinearLayout cancel = v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Shows the stored fields as they are, so Path is a file path or a content URI depending on
     * which scan filled the row.
     */
    public void details(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = this.getLayoutInflater().inflate(R.layout.dialog_details, null);
        builder.setView(v);
        ((TextView) v.findViewById(R.id.title)).setText(audioList.get(pos).getName());
        ((TextView) v.findViewById(R.id.size)).setText(audioList.get(pos).getSize());
        ((TextView) v.findViewById(R.id.duration)).setText(audioList.get(pos).getTime());
        ((TextView) v.findViewById(R.id.Path)).setText(audioList.get(pos).getPath());
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Removes one row from storage and from audioList; callers deleting several must go from high
     * to low index.
     */
    void deleteAudio(int position) {
        deleted = true;
        // Same boundary as list and shareFile: rows here were filled by the RELATIVE_PATH scan, so
        // getUri is a content URI the resolver can delete.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            getContentResolver().delete(
                    Uri.parse(audioList.get(position).getUri()), null, null);
            audioList.remove(position);

            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
            // The row is removed from the list before the adapter is told, matching what
            // notifyItemRemoved expects.
            adapter.notifyItemRemoved(position);
        } else {
            // On older levels the stored path is a real file path, so the file is deleted
            // directly.
            File file = new File(audioList.get(position).getPath());
            try {
                if (file.exists()) {

                    file.delete();
                    // The path is read from audioList before remove, because after remove the same
                    // index points at the next row.
                    Constant.refreshFiles(MyApp.getInstance(), file);
                    Constant.refreshGallery(audioList.get(position).getPath(), FolderWiseFile.this);
                    audioList.remove(position);
                    adapter.notifyItemRemoved(position);
                    Toast.makeText(MyApp.getInstance(), "File deleted.", Toast.LENGTH_SHORT).show();
                    // deleteDialog is shown by deleteFile before this runs, so it is set on this
                    // path.
                    deleteDialog.dismiss();
                } else {
                    Toast.makeText(MyApp.getInstance(), "File can't be deleted.", Toast.LENGTH_SHORT).show();
                    deleteDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fires immediately and then every second; the Timer thread only forwards to timerTask, which
     * switches to the UI thread.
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
     * The scan runs on an io thread and returns the rows it found, which the main-thread
     * subscriber adds to audioList. The subscriber is posted to run after onCreate finishes, so by
     * then setupView has already created the adapter in setAdapter.
     */
    public void list() {

        // The spinner is hidden by the subscriber whether or not rows were found.
        progressBar.setVisibility(View.VISIBLE);
        disposables.add(
                Observable.fromCallable(() -> {
                            // Same API boundary as deleteAudio and shareFile, so the stored path
                            // and uri match how they are later used.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                return scanDeviceForMp3Files(filePath);
                            } else {
                                return scanDeviceForMp3FilesAbove28(filePath);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                item -> {
                                    // Appends rather than replacing, so the list is filled once
                                    // per activity.
                                    if (audioList != null) {
                                        audioList.addAll(item);
                                        adapter.notifyDataSetChanged();
                                        CheckData();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                        )
        );
    }

    @Override
    public void onBackPressed() {
        clearMediaPlayer();
        if (deleted) {
            Intent returnIntent = new Intent();
            // "Delete Total" holds the number of rows left after deletions, not the number
            // removed.
            returnIntent.putExtra("Delete Total", audioList.size());
            returnIntent.putExtra("Pos", position);
            setResult(Constant.CREATION_CODE, returnIntent);
        }
        finish();
    }

    @Override
    public void onClick(int position) {
        // Long-press or menu click from the adapter opens the share, delete and details menu for
        // that row.
        setupListoperation(position);
    }

    /**
     * Dismissing the sheet already clears the player through its listener; the second
     * clearMediaPlayer call finds it null and only cancels the timer again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playerDialog != null) {
            playerDialog.dismiss();
        }
        clearMediaPlayer();
        // Only the row started last has its played flag reset; -1 means playback never started
        // from a row.
        if (playingPosition != -1) {
            audioList.get(playingPosition).setPlayed(false);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing before the views are gone stops a slow scan from calling notifyDataSetChanged
        // on a destroyed screen.
        disposables.dispose();
        clearMediaPlayer();
    }

    /**
     * Uses -1 as the marker that tells deleteFile to work on the list of positions.
     */
    @Override
    public void onMultiDelete(ArrayList<Integer> list) {
        if (audioList != null) {
            deleteFile(-1, list);
        }
    }

    /**
     * Three states: playing pauses and cancels the timer, loaded but paused resumes with a new
     * timer, and null creates a player for uri.
     */
    public void playSong(String uri) {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
                    timer.cancel();
                    return;
                }
                mediaPlayer.start();
                startTimer();
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
                return;
            }
            // The player made here is released at once and replaced by MediaPlayer.create, so it
            // only makes the release call below valid.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_new));
            mediaPlayer.release();
            // create returns null if the uri cannot be prepared; the next call then throws and the
            // catch shows the error toast.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(uri));
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.setLooping(false);
            // Max in milliseconds matches getCurrentPosition, which timerTask writes into the
            // progress.
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.start();
            // Set after start; onCompletion closes the sheet and resets the row when the track
            // ends.
            mediaPlayer.setOnCompletionListener(this);
            startTimer();

        } catch (Exception e) {
            // Resets to a clean state: player released, timer cancelled and the button back to the
            // play icon.
            Toast.makeText(FolderWiseFile.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
            clearMediaPlayer();
            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_new));
        }

    }

    /**
     * API 29 and below share the file through FileProvider with a read grant; higher levels send
     * the stored content URI through a chooser.
     */
    public void shareFile(AudioModel audioModel, String type) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // The authority is the package name plus ".provider" and must match the provider
            // declared in the manifest, or getUriForFile throws.
            Uri path = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(audioModel.getPath()));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, path);
            this.startActivity(intent);
            return;
        }
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("audio/*");
        share.putExtra("android.intent.extra.STREAM", Uri.parse(audioModel.getUri()));
        startActivity(Intent.createChooser(share, "Share Sound File"));
    }

    public void timerTask() {
        // TimerTask runs on the Timer's own thread, so the seek bar is updated through
        // runOnUiThread; the isPlaying check keeps a paused track's bar still.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }
        });
    }

}
