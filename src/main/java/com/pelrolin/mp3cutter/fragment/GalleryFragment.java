/*
 * Fills a RecyclerView with media rows read from MediaStore and sends the tapped row to an editor
 * screen. onActivityCreated binds the views and calls setAdapter, which creates tempAudioList, and
 * then starts one scan on the io scheduler. The scan helper depends on the SDK level, and it
 * appends AudioModel rows to tempAudioList off the main thread. When the scan ends, the adapter's
 * own list takes those rows on the main thread. Click callbacks then use the adapter position as
 * an index into tempAudioList. setAdapter must therefore run before a scan, and the two lists must
 * stay in the same order.
 */
package com.pelrolin.mp3cutter.fragment;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.MyApp;
import com.pelrolin.mp3cutter.activity.AudioConverter;
import com.pelrolin.mp3cutter.activity.CompressAudio;
import com.pelrolin.mp3cutter.activity.RemovePart;
import com.pelrolin.mp3cutter.activity.ReverseAudio;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.SpeedEditor;
import com.pelrolin.mp3cutter.activity.SplitAudio;
import com.pelrolin.mp3cutter.activity.TagEditor;
import com.pelrolin.mp3cutter.activity.Trim;
import com.pelrolin.mp3cutter.adapter.GalleryAdapter;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Lists device audio, or video in converter mode, from MediaStore into tempAudioList, newest
 * first. On click it opens the editor named by the host's mode with the chosen AudioModel. The
 * host activity must be a SelectAudio, because getActivity() is cast to it throughout.
 */
public class GalleryFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "GalleryFragment";
    public GalleryAdapter galleryAdapter;
    public ProgressBar progressBar;
    public View view;
    RecyclerView recyclerView;
    /**
     * Read nowhere in the shown code.
     */
    int selectedIndex = 0;
    /**
     * -1 is the "no row" value, and onCompletion resets a row only when this differs from -1.
     * Nothing in the shown code assigns another value.
     */
    int playingIndex = -1;
    /**
     * Each scan adds its subscription here.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Written by the scan helpers on the io thread and read by the click callbacks on the main
     * thread. A click index is valid here because the adapter list starts empty and then takes
     * every row of this list in the same order. For example, adapter position 3 is
     * tempAudioList.get(3).
     */
    private List<AudioModel> tempAudioList;

    /**
     * Runs the audio query on the io scheduler and appends straight into tempAudioList. The
     * adapter's list takes those rows and is notified once on the main thread, after the whole
     * scan. The callable returns false only because fromCallable must emit a non-null value; the
     * value is ignored. The subscription is held in compositeDisposable.
     */
    private void scanDeviceForMp3Files() {
        // The progress bar is hidden only in the success consumer. If the callable never emits,
        // the bar stays visible.
        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(
                Observable.fromCallable(() -> {
                            // VERSION_CODES.Q is API 29. On API 29 and below, the helper stores
                            // the file path from the DATA column as the model's path. Above that,
                            // path and uri both hold the content Uri string.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                getAudioUriFromMediaProviderBelow28(MyApp.getInstance());
                            } else {
                                getAudioUriFromMediaProvider(MyApp.getInstance());
                            }
                            return false;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            progressBar.setVisibility(View.GONE);
                            // addAll copies references, not models, so later changes to a model in
                            // tempAudioList, such as setPlayed, also show in the adapter.
                            galleryAdapter.audioList.addAll(tempAudioList);
                            galleryAdapter.notifyDataSetChanged();
                        })
        );
    }

    /**
     * Follows the same pattern as the audio scan but calls the video helpers. The video helpers
     * have no catch, so an exception from the query ends the Observable with an error instead of
     * an item, and the consumer below does not run.
     */
    private void scanDeviceForMp4Files() {
        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(
                Observable.fromCallable(() -> {
                            // Uses the same SDK split as the audio scan: DATA path on API 29 and
                            // below, content Uri string above.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                getVideoUriFromMediaProviderBelow28(MyApp.getInstance());
                            } else {
                                getVideoUriFromMediaProvider(MyApp.getInstance());
                            }
                            return false;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            progressBar.setVisibility(View.GONE);
                            // Rows arrive in "datetaken DESC" order, and this keeps that order, so
                            // adapter positions keep matching tempAudioList indexes.
                            galleryAdapter.audioList.addAll(tempAudioList);
                            galleryAdapter.notifyDataSetChanged();
                        })
        );
    }

    /**
     * Creates the list the scans fill. The adapter holds its own list, which takes the scanned rows
     * on the main thread when the scan ends. This must run before any scan starts.
     */
    private void setAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tempAudioList = new ArrayList<>();
        // The adapter gets a new empty list, so nothing shows until a scan's consumer fills it.
        // Every callback below receives an adapter position and uses it directly with
        // tempAudioList.
        galleryAdapter = new GalleryAdapter(getActivity(), new ArrayList<>(), new RecyclerItemClick() {
            @Override
            public void deleteSize(int index, boolean isPlaying) {
            }

            // Acts only when isPlaying is false. It hands the row's path, parsed as a Uri, to
            // whichever app handles ACTION_VIEW for "video/mp4". setDataAndType sets the data
            // again and adds the type in one call. On API 29 and below, the path is a file path,
            // so the parsed Uri has no scheme.
            @Override
            public void onClickPlay(int index, boolean isPlaying) {
                if (!isPlaying) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tempAudioList.get(index).getPath()));
                    intent.setDataAndType(Uri.parse(tempAudioList.get(index).getPath()), "video/mp4");
                    startActivity(intent);
                }
            }

            @Override
            public void onClick(int index) {
                tempAudioList.get(index).isPlayed();
                // Picks the target by the host's mode string. A mode with no matching case does
                // nothing, and a null mode throws here. Most cases follow one pattern: they put
                // the tapped model under Constant.PASSMODEL, set FLAG_ACTIVITY_CLEAR_TOP, start
                // the editor and finish the host, which takes the picker off the back stack.
                switch (((SelectAudio) getActivity()).mode) {
                    // These three modes all open RemovePart and differ only in the CHECK extra.
                    // The first uses the literal "IS_BOOST", and the other two use
                    // Constant.ISREMOVE and Constant.ISMUTE.
                    case "IS_VOLUME_BOOSTER":
                        Intent boosterintent = new Intent(getActivity(), RemovePart.class);
                        boosterintent.putExtra(Constant.CHECK, "IS_BOOST");
                        boosterintent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        boosterintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(boosterintent);
                        getActivity().finish();
                        break;
                    case "IS_REMOVE_PART":
                        Intent removeintent = new Intent(getActivity(), RemovePart.class);
                        removeintent.putExtra(Constant.CHECK, Constant.ISREMOVE);
                        removeintent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        removeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(removeintent);
                        getActivity().finish();
                        break;
                    case "IS_MUTE_PART":
                        Intent muteintent = new Intent(getActivity(), RemovePart.class);
                        muteintent.putExtra(Constant.CHECK, Constant.ISMUTE);
                        muteintent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        muteintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(muteintent);
                        getActivity().finish();
                        break;

                    case "IS_AUDIO_CONVETER":
                        Intent audioConverter = new Intent(getActivity(), AudioConverter.class);
                        audioConverter.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        audioConverter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(audioConverter);
                        getActivity().finish();
                        break;
                    // Opens the same AudioConverter as the case above and also sets "is_video" to
                    // true.
                    case "IS_VIDEO_CONVERTER":
                        Intent converter = new Intent(getActivity(), AudioConverter.class);
                        converter.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        converter.putExtra("is_video", true);
                        converter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(converter);
                        getActivity().finish();
                        break;

                    // Both merge modes stay on the picker and add the row to the host's selection.
                    // Every tap, including a repeat tap on the same row, passes that row again.
                    case "MERGE_AUDIO":
                    case "IS_MIX_AUDOIO":
                        fillAudioMultipelList(index);
                        break;
                    case "TRIM_AUDIO":
                        Intent trim = new Intent(getActivity(), Trim.class);
                        trim.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        trim.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(trim);
                        getActivity().finish();
                        break;

                    case "SplitAudio":
                        Intent slipintent = new Intent(getActivity(), SplitAudio.class);
                        slipintent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        slipintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(slipintent);
                        getActivity().finish();
                        break;

                    case "ReverseAudio":
                        Intent reverseIntent = new Intent(getActivity(), ReverseAudio.class);
                        reverseIntent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        reverseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(reverseIntent);
                        getActivity().finish();
                        break;

                    // Passes the row's path a second time under "FILE_PATH_NAME", as well as the
                    // whole model.
                    case "IS_TAG_EDITOR":
                        Intent tagIntent = new Intent(getActivity(), TagEditor.class);
                        tagIntent.putExtra("FILE_PATH_NAME", tempAudioList.get(index).getPath());
                        tagIntent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        tagIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(tagIntent);
                        getActivity().finish();
                        break;

                    case "SpeedEditor":
                        Intent speedIntent = new Intent(getActivity(), SpeedEditor.class);
                        speedIntent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        speedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(speedIntent);
                        getActivity().finish();
                        break;
                    case "CompressAudio":
                        Intent compressIntent = new Intent(getActivity(), CompressAudio.class);
                        compressIntent.putExtra(Constant.PASSMODEL, tempAudioList.get(index));
                        compressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(compressIntent);
                        getActivity().finish();
                        break;
                }
            }

            @Override
            public void updateIfPlayedPosition(int position) {

            }
        });
        // Attached after tempAudioList exists, so a click can never reach a null list.
        recyclerView.setAdapter(galleryAdapter);
    }

    /**
     * Casts the host to SelectAudio, so it throws ClassCastException under any other host. The
     * index is an adapter position and is used as a tempAudioList index.
     */
    public void fillAudioMultipelList(int index) {
        ((SelectAudio) getActivity()).putSelectAudio(tempAudioList.get(index));
    }

    /**
     * Runs for SDK levels above Q. It reads the audio table newest-modified first and appends one
     * AudioModel per row whose size is positive. The catch swallows every Throwable, so a failure
     * partway keeps the rows already added and ends the scan without an error.
     */
    @SuppressLint("Range")
    public void getAudioUriFromMediaProvider(Context context) {
        try {
            Cursor query = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.AudioColumns.TRACK,
                            MediaStore.Audio.AudioColumns.YEAR,
                            MediaStore.Audio.AudioColumns.DURATION,
                            MediaStore.MediaColumns.DATA,
                            MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                            MediaStore.Audio.AudioColumns.ALBUM_ID,
                            MediaStore.Audio.AudioColumns.ALBUM,
                            MediaStore.Audio.AudioColumns.ARTIST_ID,
                            MediaStore.Audio.AudioColumns.ARTIST,
                            MediaStore.Audio.AudioColumns.COMPOSER,
                            MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.Media.SIZE
                    }, null, null, "date_modified DESC");
            while (query.moveToNext()) {
                if (query.getCount() > 0) {
                    final int columnIndexSize = query.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    // The size is read as a string, and a null size skips the row. parseLong on a
                    // non-numeric value throws NumberFormatException, and the outer catch then
                    // stops the whole loop. For example, "0" is skipped and "2048" passes.
                    if (query.getString(columnIndexSize) != null) {
                        if (Long.parseLong(query.getString(columnIndexSize)) > 0) {
                            Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, query.getString(query.getColumnIndex(MediaStore.Audio.Media._ID)));
                            final int columnIndexTitle = query.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                            final int columnIndexdisplayname = query.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                            String artist = query.getString(query.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            Uri withAppendedId = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), query.getInt(query.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                            String composer = query.getString(query.getColumnIndex(MediaStore.Audio.Media.COMPOSER));
                            // FilenameUtils takes the text after the last dot of the display name.
                            // "song.mp3" gives "mp3", and a name with no dot gives "".
                            String extention = FilenameUtils.getExtension(query.getString(columnIndexdisplayname));
                            AudioModel audioModel = new AudioModel();
                            audioModel.setUri(withAppendedPath.toString());
                            // Path and uri hold the same content Uri string here, unlike the
                            // DATA-column path of the helper used on API 29 and below.
                            audioModel.setPath(withAppendedPath.toString());
                            audioModel.setName(query.getString(columnIndexTitle));
                            // MediaStore durations are in milliseconds. The raw value is also
                            // stored through setDuration, and GetTimeNew gives the display text.
                            audioModel.setTime(Constant.GetTimeNew(query.getLong(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))));
                            audioModel.setSize(Constant.getSize(Long.parseLong(query.getString(columnIndexSize))));
                            audioModel.setDuration(query.getLong(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                            audioModel.setPlayed(false);
                            audioModel.setAudioFile(true);
                            audioModel.setAlbumId(withAppendedId.toString());
                            audioModel.setArtist(artist);
                            audioModel.setComposer(composer);
                            audioModel.setType(extention);
                            tempAudioList.add(audioModel);
                        }
                    }
                }
            }
            query.close();
        } catch (Throwable th) {

        }
    }

    /**
     * Runs on API 29 and below. It reads the same audio fields as the newer helper, but the path
     * comes from the DATA column rather than from the content Uri. Any Throwable is swallowed here
     * as well.
     */
    @SuppressLint("Range")
    public void getAudioUriFromMediaProviderBelow28(Context context) {
        try {
            Cursor query = context.getContentResolver()
                    .query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Audio.Media.DATA,
                                    MediaStore.Audio.Media.TITLE,
                                    MediaStore.Audio.AudioColumns.TRACK,
                                    MediaStore.Audio.AudioColumns.YEAR,
                                    MediaStore.Audio.AudioColumns.DURATION,
                                    MediaStore.MediaColumns.DATA,
                                    MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                                    MediaStore.Audio.AudioColumns.ALBUM,
                                    MediaStore.Audio.AudioColumns.ARTIST_ID,
                                    MediaStore.Audio.AudioColumns.ARTIST,
                                    MediaStore.Audio.AudioColumns.COMPOSER,
                                    MediaStore.Audio.Media._ID,
                                    MediaStore.Audio.Media.DISPLAY_NAME,
                                    MediaStore.Audio.Media.SIZE,
                                    MediaStore.Audio.Media.DURATION
                            },
                            null,
                            null,
                            "date_modified DESC"
                    );
            while (query.moveToNext()) {
                if (query.getCount() > 0) {
                    // Reads size with getLong, not as a string, and only a positive value passes
                    // the check below.
                    final long size = query.getLong(query.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                    if (size > 0) {

                        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        Uri withAppendedPath = Uri.withAppendedPath(contentUri, query.getString(query.getColumnIndex(MediaStore.Audio.Media._ID)));

                        final int columnIndexTitle = query.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                        String artist = query.getString(query.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        Uri withAppendedId = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), query.getInt(query.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                        String composer = query.getString(query.getColumnIndex(MediaStore.Audio.Media.COMPOSER));
                        String extention = FilenameUtils.getExtension(query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));

                        AudioModel audioModel = new AudioModel();
                        // Column 0 is DATA, the first entry of the projection, so the path is the
                        // file path. The uri is still the _ID content Uri.
                        audioModel.setPath(query.getString(0));
                        audioModel.setName(query.getString(columnIndexTitle));
                        audioModel.setUri(withAppendedPath.toString());
                        audioModel.setTime(Constant.GetTimeNew(query.getLong(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))));
                        audioModel.setSize(Constant.getSize(size));
                        audioModel.setPlayed(false);
                        audioModel.setAudioFile(true);
                        audioModel.setAlbumId(withAppendedId.toString());
                        audioModel.setArtist(artist);
                        audioModel.setComposer(composer);
                        audioModel.setDuration(query.getLong(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                        audioModel.setType(extention);
                        try {
                            tempAudioList.add(audioModel);
                        } catch (Exception e) {
                        }

                    }
                }
            }
            query.close();
        } catch (Throwable e) {

        }
    }

    /**
     * Runs for SDK levels above Q. It reads the video table newest-taken first and sets only uri,
     * path, name, time and size, so other AudioModel fields keep their defaults. There is no
     * catch, so exceptions reach the Rx callable, and the finally block closes the cursor either
     * way.
     */
    @SuppressLint("Range")
    public void getVideoUriFromMediaProvider(Context context) {
        Cursor query = null;
        try {
            // The Images.Media constants for _ID and DISPLAY_NAME name the same shared
            // MediaColumns columns, so they work on the video table.
            query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION
                    }, null, null, "datetaken DESC");
            while (query.moveToNext()) {
                if (query.getCount() > 0) {
                    final int columnIndexSize = query.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    if (query.getString(columnIndexSize) != null) {
                        // Rows whose size is null or not positive are skipped. A non-numeric size
                        // throws out of the method.
                        if (Long.parseLong(query.getString(columnIndexSize)) > 0) {
                            Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, query.getString(query.getColumnIndex(MediaStore.Images.Media._ID)));
                            final int columnIndexdisplayname = query.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                            AudioModel audioModel = new AudioModel();
                            audioModel.setUri(withAppendedPath.toString());
                            audioModel.setPath(withAppendedPath.toString());
                            // Video rows take the display name, extension included, as their name.
                            // Audio rows use TITLE instead.
                            audioModel.setName(query.getString(columnIndexdisplayname));
                            audioModel.setTime(Constant.GetTimeNew(query.getLong(query.getColumnIndex(MediaStore.Video.Media.DURATION))));
                            audioModel.setSize(Constant.getSize(Long.parseLong(query.getString(columnIndexSize))));
                            tempAudioList.add(audioModel);
                        }
                    }
                }
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Runs on API 29 and below. It is the video scan above with the path taken from the DATA
     * column at index 0, while uri is still the _ID content Uri.
     */
    @SuppressLint("Range")
    public void getVideoUriFromMediaProviderBelow28(Context context) {
        Cursor query = null;
        try {
            query = context.getContentResolver()
                    .query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Images.Media.DATA,
                                    MediaStore.Images.Media._ID,
                                    MediaStore.Images.Media.DISPLAY_NAME,
                                    MediaStore.Video.Media.SIZE,
                                    MediaStore.Video.Media.DURATION
                            }, null, null, "datetaken DESC");
            while (query.moveToNext()) {
                if (query.getCount() > 0) {
                    final int columnIndexSize = query.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    if (query.getString(columnIndexSize) != null) {
                        if (Long.parseLong(query.getString(columnIndexSize)) > 0) {
                            Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, query.getString(query.getColumnIndex(MediaStore.Images.Media._ID)));
                            final int columnIndexdisplayname = query.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                            AudioModel audioModel = new AudioModel();
                            // Index 0 is DATA because it comes first in this projection.
                            audioModel.setPath(query.getString(0));
                            audioModel.setName(query.getString(columnIndexdisplayname));
                            audioModel.setUri(withAppendedPath.toString());
                            audioModel.setTime(Constant.GetTimeNew(query.getLong(query.getColumnIndex(MediaStore.Video.Media.DURATION))));
                            audioModel.setSize(Constant.getSize(Long.parseLong(query.getString(columnIndexSize))));
                            tempAudioList.add(audioModel);
                        }
                    }
                }
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated looks up the progress bar and the list through
        // it.
        view = inflater.inflate(R.layout.gallery_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: setAdapter creates tempAudioList, and only then may a scan append to
        // it.
        super.onActivityCreated(savedInstanceState);
        this.progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_view);
        setAdapter();
        try {
            // Only the video converter mode scans videos; every other mode scans audio. A failing
            // cast or a null mode is printed, and then no scan runs.
            if (!((SelectAudio) getActivity()).mode.equals(Constant.VIDIEO_CONVETER)) {
                scanDeviceForMp3Files();
            } else {
                scanDeviceForMp4Files();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the finished player. When a row is marked as playing, it clears that model's played
     * flag and redraws the whole list. The adapter shares the same model objects, so the change
     * shows.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        if (playingIndex != -1) {
            tempAudioList.get(playingIndex).setPlayed(false);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
