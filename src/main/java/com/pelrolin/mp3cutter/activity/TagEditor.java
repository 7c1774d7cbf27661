/*
 * Edits the tags and cover of one audio item received through the launching intent, and saves a
 * retagged copy through an FFmpeg-style command. onCreate builds the views in InIt before
 * getDataFromIntent fills them from the intent's AudioModel and from metadata read with
 * MediaMetadataRetriever. The cover controls and onActivityResult set the shared hasCover and
 * coverImagePath fields. The save menu opens the name dialog, which sets AudioName before
 * SavingAudio runs. SavingAudio resolves sourcePath and completes destinationSrc off the main
 * thread, then TagEditorCommand reads all of that state to build the arguments, and allSave stores
 * the finished file.
 */
package com.pelrolin.mp3cutter.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.AsyncExecuteTask;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.Dialog_Progress;
import com.pelrolin.mp3cutter.Util.FileUtils;
import com.pelrolin.mp3cutter.model.AudioModel;
import com.pelrolin.mp3cutter.model.TagEditorModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TagEditor extends AppCompatActivity {
    EditText titleInput;
    EditText artistInput;
    EditText albumInput;
    EditText composerInput;
    EditText diskInput;
    EditText trackInput;
    ImageView albumArtView;
    ImageView addImageView;
    ImageView deleteImageView;
    ImageView songView;
    ImageView addSongView;
    AudioModel audioModel;
    String coverImagePath = "";
    /**
     * False keeps the source's streams unchanged. True means the cover changes: an empty
     * coverImagePath removes it, and a non-empty one replaces it.
     */
    boolean hasCover = false;
    boolean isFromFile = false;
    private static final String TAG = "TagEditor";
    /**
     * Filesystem path of the source audio, resolved in SavingAudio and used as the first input of
     * the command.
     */
    String sourcePath;


    /**
     * Accumulated with += from the duration lookups in getDataFromIntent, then handed to
     * AsyncExecuteTask when saving.
     */
    long duration;
    TagEditorModel tagEditorModel;
    File tagEditorDir;
    Toolbar toolbar;
    Dialog_Progress progressDialog;
    /**
     * Starts as the temp folder plus AudioName, and SavingAudio appends the source's extension.
     * For example, AudioName "mix" and source "/music/a.mp3" give "<temp>/mix.mp3".
     */
    public String destinationSrc = "";
    /**
     * Holds the path-resolving subscription so onDestroy can dispose it.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    public String AudioName = "";


    /**
     * Asks for the output name and checks for a clash, named as name + "." + audioModel.getType()
     * (for example "mix" and "mp3" give "mix.mp3"). The dialog stays open on an empty or duplicate
     * name, so the user can retry. A valid name is stored in AudioName before SavingAudio reads
     * it.
     */
    private void CustumNameDailog() {
        View view = LayoutInflater.from(TagEditor.this).inflate(R.layout.custum_name_dialog, findViewById(android.R.id.content), false);

        final EditText customNameInput = view.findViewById(R.id.title);


        AlertDialog.Builder builder = new AlertDialog.Builder(TagEditor.this);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Pre-fills the name with the trimmed title the user may just have edited.
        customNameInput.setText(titleInput.getText().toString().trim());

        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = customNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(TagEditor.this, "Name field required", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    boolean isPresent = Constant.isFileExists(Constant.getFolderName(Constant.TAG_EDITOR), name + "." + audioModel.getType());
                    if (isPresent) {
                        Toast.makeText(TagEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AudioName = name;
                    dialog.dismiss();
                    SavingAudio();
                } else {
                    boolean isPresent = Constant.isFileExists(Constant.getFolderNamePath(Constant.TAG_EDITOR), name + "." + audioModel.getType());
                    if (isPresent) {
                        Toast.makeText(TagEditor.this, "File Already Exists, Give different file name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AudioName = name;
                    dialog.dismiss();
                    SavingAudio();
                }
            }
        });

        TextView cancel = view.findViewById(R.id.cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Binds the inputs and wires the cover and navigation buttons. This must run before
     * getDataFromIntent, which writes into these views.
     */
    private void InIt() {
        titleInput = findViewById(R.id.titleTag);
        artistInput = findViewById(R.id.artist);
        albumInput = findViewById(R.id.album);
        composerInput = findViewById(R.id.composer);
        diskInput = findViewById(R.id.disk);
        trackInput = findViewById(R.id.track);
        albumArtView = findViewById(R.id.imageView);
        addImageView = findViewById(R.id.add_image);
        deleteImageView = findViewById(R.id.delete);
        addSongView = findViewById(R.id.addsong);
        songView = findViewById(R.id.song);

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImageFromGallery();
            }
        });
        // Clearing the cover sets hasCover true with an empty path, which TagEditorCommand turns
        // into the "-vn" variant that drops the cover stream.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Glide.with(TagEditor.this).load(R.drawable.add_photo_layer).into(albumArtView);
                albumArtView.setImageDrawable(null);
                hasCover = true;
                coverImagePath = "";
            }
        });
        songView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TagEditor.this, MyCreation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Reopens audio selection, tagging the request with TAG_EDITOR so the picker knows which
        // screen asked.
        addSongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TagEditor.this, SelectAudio.class);
                intent.putExtra(Constant.PASSVALUE, Constant.TAG_EDITOR);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }


    private void OpenFile() {
    }


    /**
     * Collects display name, artist, album, title and MIME type into ContentValues from the
     * current inputs, logging the path or the failure.
     */
    private void addFileToContentProvider(String filePath) {
        try {
            ContentValues values = new ContentValues(8);
            values.put("_display_name", AudioName);
            values.put("artist", artistInput.getText().toString().trim());
            values.put("album", albumInput.getText().toString().trim());
            values.put("album_id", Integer.valueOf(50));
            values.put("title", titleInput.getText().toString().trim());
            values.put("mime_type", "audio/mp3");
            values.put("is_music", Boolean.TRUE);

            Log.i("TagEditor", "addFileToContentProvider: " + filePath);
        } catch (Exception e) {
            Log.i("TagEditor", "addFileToContentProvider: ");
            e.printStackTrace();
        }
    }

    /**
     * Reads the AudioModel from the PASSMODEL extra and fills the inputs. It also adds the song's
     * duration and reads album, track and disc numbers and cover art from the file.
     */
    private void getDataFromIntent() {
        tagEditorModel = new TagEditorModel();
        if (getIntent() != null) {
            getIntent();
            audioModel = getIntent().getParcelableExtra(Constant.PASSMODEL);
            isFromFile = getIntent().getBooleanExtra("isFromFile", false);

            titleInput.setText(audioModel.getName());
            artistInput.setText(audioModel.getArtist());
            // The album set here is replaced at the next step if the retriever opens the file and
            // reads an album tag.
            albumInput.setText(audioModel.getAlbumId());
            composerInput.setText(audioModel.getComposer());
            // Files and Android versions above Q are measured through the content Uri. Otherwise
            // the stored path is used.
            if (isFromFile || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                this.duration += Constant.getSongDuration(this, Uri.parse(audioModel.getUri()));
            } else {
                this.duration += Constant.getSongDuration1(this, audioModel.getPath(), isFromFile);

            }
            try {
                // Reads tags through a file descriptor opened by the ContentResolver. An
                // IOException skips the album, track and disc fields but still loads the cover
                // below.
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(Uri.parse(audioModel.getUri()), "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(fd);
                albumInput.setText(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                String track = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                // extractMetadata gives null when a key is absent, and TextUtils.isEmpty maps that
                // to an empty field as well.
                if (TextUtils.isEmpty(track)) {
                    track = "";
                }
                trackInput.setText(track);
                String disk = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
                if (TextUtils.isEmpty(disk)) {
                    disk = "";
                }
                diskInput.setText(disk);
                metadataRetriever.release();
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            RequestOptions options = new RequestOptions();
            // Above Q the cover comes from a 100x100 thumbnail of the content Uri. Below it comes
            // from the picture embedded at the file path, which may be null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                try {
                    Bitmap thumbnail = getContentResolver().loadThumbnail(Uri.parse(audioModel.getUri()), new Size(100, 100), null);
                    Glide.with(this).setDefaultRequestOptions(options).load(thumbnail).into(albumArtView);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Glide.with(this).setDefaultRequestOptions(options).load(loadEmbeddedArt(audioModel.getPath())).into(albumArtView);
            }

        }

    }

    /**
     * Returns the Uri's own path when the query yields no cursor. Otherwise it returns the DATA
     * column of the first row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * EasyPermissions calls this again after a grant with request code STORAGE_PERMISIION3. With
     * permission it opens the picker; without it, it requests the permissions.
     */
    @AfterPermissionGranted(Constant.STORAGE_PERMISIION3)
    private void methodRequiresStoragePermission() {
        String[] perms = Constant.perms;
        if (EasyPermissions.hasPermissions(this, perms)) {
            PickImageFromGallery();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission), Constant.STORAGE_PERMISIION3, perms);
        }
    }

    /**
     * Inserts a row linking the item's album id to coverImagePath into the album-art table and
     * logs when the insert returns no Uri.
     */
    private void refreshAlbumArt() {
        ContentValues values;
        Uri uri;
        ContentResolver mContentResolver = getApplicationContext().getContentResolver();
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Log.d("INSERT", "" + audioModel.getAlbumId());
        values = new ContentValues();
        Log.d("ImagePath", coverImagePath);
        values.put("album_id", audioModel.getAlbumId());
        values.put(MediaStore.Images.ImageColumns.DATA, coverImagePath);
        uri = mContentResolver.insert(sArtworkUri, values);
        if (uri == null) {
            Log.d("Failed", "Failed");
        }

    }

    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Tag Editor");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The custom navigation icon goes back through onBackPressed, since the default up button
        // is disabled.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Opens a document chooser for the cover with request code 101, the code onActivityResult
     * checks. The persistable flag lets onActivityResult keep read access to the chosen Uri.
     */
    public void PickImageFromGallery() {
        String[] mimeTypes = {"image/*"};
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_file)), 101);

    }

    /**
     * Resets destinationSrc from AudioName on each call, so repeated saves do not stack
     * extensions. It then shows progress while the path lookup runs on the io scheduler.
     */
    public void SavingAudio() {

        destinationSrc = new File(Constant.getTemp(this), AudioName).toString();
        InItFF();

        progressDialog = new Dialog_Progress(this);
        progressDialog.show();

        disposables.add(Observable.fromCallable(() -> {
            // resolve the real source path off the main thread and append its extension to the output
            sourcePath = FileUtils.getPath(this, Uri.parse(audioModel.getUri()));

            audioModel.setPath(sourcePath);

            String extension = FilenameUtils.getExtension(sourcePath);
            destinationSrc += "." + extension;
            // The returned value is ignored. The subscriber only needs to know the lookup finished
            // before building the command.
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            AsyncExecuteTask executeFFmpeg = new AsyncExecuteTask(this, duration, new AsyncExecuteTask.ExecuteCallback() {
                @Override
                public void apply(int rc, String message) {
                    // Return code 0 counts as success: the output is saved, MyCreation opens on
                    // top of a cleared stack, and this screen finishes. Any other code only shows
                    // an error, and the user can try again.
                    if (rc == 0) {
                        progressDialog.dialogDismiss();
                        allSave(Constant.TAG_EDITOR, destinationSrc);
                        startActivity(new Intent(TagEditor.this, MyCreation.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        progressDialog.dialogDismiss();
                        Toast.makeText(TagEditor.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void progress(final String message) {
                    // Progress text may come from a worker thread, so the dialog update is posted
                    // to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setTextOfProgress(message);

                        }
                    });
                }
            });
            executeFFmpeg.execute(TagEditorCommand());
        }, throwable -> {
            progressDialog.dialogDismiss();
            Toast.makeText(TagEditor.this, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
        }));

    }

    /**
     * Builds "key=value" metadata pairs from the trimmed inputs, so title "Song" becomes
     * "title=Song" and an empty field becomes "artist=". "-c copy" copies the streams without
     * re-encoding, and "year=" always passes an empty year. Needs sourcePath and destinationSrc
     * already set by SavingAudio.
     */
    public String[] TagEditorCommand() {
        String[] command;
        String title = "title=" + titleInput.getText().toString().trim();
        String artist = "artist=" + artistInput.getText().toString().trim();
        String album = "album=" + albumInput.getText().toString().trim();
        String composer = "composer=" + composerInput.getText().toString().trim();
        String disk = "disc=" + diskInput.getText().toString().trim();
        String track = "track=" + trackInput.getText().toString().trim();
        // keep the existing cover, drop it (-vn), or replace it with the picked image
        if (!hasCover) {
            command = new String[]{"-i", sourcePath, "-c", "copy", "-metadata", title, "-metadata", artist, "-metadata", album
                    , "-metadata", composer, "-metadata", "year=", "-metadata", disk, "-metadata", track, destinationSrc};

        } else {
            if (coverImagePath.equals("")) {
                command = new String[]{"-i", sourcePath, "-vn", "-c", "copy", "-metadata", title, "-metadata", artist, "-metadata", album
                        , "-metadata", composer, "-metadata", "year=", "-metadata", disk, "-metadata", track, destinationSrc};

            } else {
                // The picked image is a second input. The two -map options pick the audio input's
                // first stream and the image input's stream, so the image becomes the output's
                // cover.
                command = new String[]{"-i", sourcePath, "-i", coverImagePath, "-map", "0:0", "-map", "1:00", "-c", "copy", "-metadata", title, "-metadata", artist, "-metadata", album
                        , "-metadata", composer, "-metadata", "year=", "-metadata", disk, "-metadata", track, destinationSrc

                };
            }
        }

        return command;
    }

    /**
     * Passes only the file name of the temp output, for example "mix.mp3" from "<temp>/mix.mp3",
     * plus the folder named by folderId. The helper is chosen by Android version.
     */
    public void allSave(String folderId, final String mConvertAudioPath) {
        String outputFolder = Constant.getFolderName(folderId);
        String outputFileName = FilenameUtils.getName(mConvertAudioPath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Constant.SaveFileAbove29(outputFileName, outputFolder, this);
        } else {
            Constant.saveAudioFileBELOW28(outputFileName, outputFolder, this);
        }

    }


    /**
     * Decodes the embedded picture, or returns null when setDataSource fails or the file has none,
     * since a null array throws on art.length and is caught. The finally block releases the
     * retriever on every path.
     */
    Bitmap loadEmbeddedArt(String myfilepath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap bitmap;
        try {
            retriever.setDataSource(myfilepath);
            byte[] art = retriever.getEmbeddedPicture();
            bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
            return bitmap;
        } catch (Exception e) {
            bitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void loadAlbumArt(int albumid, ImageView view)

    {
        Glide.with(view.getContext()).load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumid)).into(view);


    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only a successful result for request 101 from PickImageFromGallery.
        if (resultCode == RESULT_OK && requestCode == 101) {
            Uri imageUri = intent.getData();
            if (imageUri != null) {
                hasCover = true;
                // Keeps only the read bit of the returned flags when taking persistable
                // permission, so access to the image survives until the command reads it.
                getContentResolver().takePersistableUriPermission(imageUri, (intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION)));
                // The resolved path is shown now and later passed to the command as the second
                // input.
                coverImagePath = FileUtils.getPath(this, imageUri);
                Glide.with(this).load(coverImagePath).into(albumArtView);
            } else {
                // No image Uri resets hasCover, so the command keeps the original streams.
                hasCover = false;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_editor);
        // The interstitial is shown as soon as it loads, and the same request also loads the
        // banner.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, getString(R.string.InterstitialAdID), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                interstitialAd.show(TagEditor.this);
            }
        });
        AdManagerAdView adView = findViewById(R.id.fluid_view);
        adView.loadAd(adRequest);
        // Order matters: the toolbar first, then InIt binds the views, then getDataFromIntent
        // fills them.
        setToolBar();
        InIt();
        getDataFromIntent();

        // mkdir creates only the last folder of TAG_EDITOR_PATH, so its parent must already exist.
        tagEditorDir = new File(Constant.TAG_EDITOR_PATH);
        if (!tagEditorDir.exists())
            tagEditorDir.mkdir();
    }

    public void InItFF() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending path lookup from calling back into this finished activity.
        disposables.dispose();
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

}
