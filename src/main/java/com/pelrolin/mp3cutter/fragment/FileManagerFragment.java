/*
 * Lets the user pick audio files, or video files in the video converter mode, through the system
 * document picker, and routes the result by the host SelectAudio activity's mode string. A click
 * on the browse button calls OpenFile, which chooses the MIME types and a single or multiple
 * request code from that mode. onActivityResult turns each picked URI into an AudioModel. A single
 * pick starts the matching editor activity with that model and finishes the host; a multiple pick
 * is handed back to SelectAudio in the merge and mix modes. The fragment only works inside
 * SelectAudio, because every path casts getActivity() to it.
 */
package com.pelrolin.mp3cutter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.activity.AudioConverter;
import com.pelrolin.mp3cutter.activity.CompressAudio;
import com.pelrolin.mp3cutter.activity.RemovePart;
import com.pelrolin.mp3cutter.activity.ReverseAudio;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.SpeedEditor;
import com.pelrolin.mp3cutter.activity.SplitAudio;
import com.pelrolin.mp3cutter.activity.TagEditor;
import com.pelrolin.mp3cutter.activity.Trim;
import com.pelrolin.mp3cutter.model.AudioModel;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class FileManagerFragment extends Fragment {
    /**
     * Set in onCreateView and read by inIt, which runs later from onActivityCreated, so the lookup
     * there finds an inflated view.
     */
    View rootView;
    RelativeLayout browseButton;
    /**
     * Rebuilt from scratch on every successful multiple pick, so earlier picks are never carried
     * over.
     */
    ArrayList selectedAudioList;
    /**
     * Written only by fillAudioMultipelList, which always passes true.
     */
    public boolean isfromFileManager;
    /**
     * Holds the model built most recently by onActivityResult; each picked item replaces it.
     */
    AudioModel audioModel;
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false); the fragment container adds it.
        rootView = inflater.inflate(R.layout.filemanager_fragment, container, false);
        return rootView;
    }

    /**
     * Hands the picked list to the host activity, which must be a SelectAudio or the cast throws
     * ClassCastException.
     */
    private void fillAudioMultipelList(ArrayList<AudioModel> list, boolean isfromFileManager) {
        this.isfromFileManager = isfromFileManager;
        ((SelectAudio) getActivity()).putSelectAudio(list);
    }

    // Looks beside the primary storage root for an sdcard or removable storage directory.
    public static String getExternalStoragePath() {
        // Only the first non-empty path segment is kept, so for "/storage/emulated/0" rootPath
        // becomes "/storage" and its children are scanned as candidate volumes.
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String rootPath = "/";
        for (String part : absolutePath.split("/")) {
            if (part.trim().length() > 0) {
                rootPath = rootPath.concat(part);
                break;
            }
        }
        File file = new File(rootPath);
        if (file.exists()) {
            // Candidates are tried in listFiles order, and the first match wins, so with several
            // volumes the result depends on that order.
            for (File child : file.listFiles()) {
                String childPath = child.getAbsolutePath();
                // The primary storage directory itself is skipped so it is never returned as the
                // secondary one.
                if (!childPath.equals(absolutePath)) {
                    // The name test comes first and needs no platform call; for example,
                    // "/storage/sdcard1" is returned at once.
                    if (childPath.toLowerCase().contains("sdcard")) {
                        return childPath;
                    }
                    // isExternalStorageRemovable throws IllegalArgumentException, a
                    // RuntimeException, for a path that is not a storage volume; such a child is
                    // skipped and the scan goes on.
                    try {
                        if (Environment.isExternalStorageRemovable(child)) {
                            return childPath;
                        }
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        // Null means that no sibling matched or that the root directory does not exist, so callers
        // must check for it.
        return null;
    }

    /**
     * Called from onActivityCreated, after onCreateView has set rootView.
     */
    private void inIt() {
        this.browseButton = rootView.findViewById(R.id.btn_browser);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileManagerFragment.this.OpenFile();
            }
        });
    }

    /**
     * Both branches send an OPEN_DOCUMENT chooser; they differ only in the MIME filter. The
     * request code depends on getAllowMultipleSelection, so onActivityResult can tell a single
     * pick from a multiple one.
     */
    public void OpenFile() {
        Intent intent;
        // mode is the host SelectAudio's tool. The video converter mode picks
        // video files; every other mode picks audio.
        if (!((SelectAudio) getActivity()).mode.equals(Constant.VIDIEO_CONVETER)) {
            String[] mimeTypes = {"audio/mpeg", "audio/wav", "audio/aac", "audio/x-wav"};
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
            // The same mode test also chooses the request code below, so the picker's selection
            // limit and the result branch always agree.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", getAllowMultipleSelection());
            // onActivityResult needs a persistable grant to call takePersistableUriPermission.
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_file)), getAllowMultipleSelection() ? Constant.BROWSER_FILE_MULTIPLE : Constant.BROWSER_FILE_SINGLE);
            return;
        }
        // Video converter mode: any video type may be picked, and the result goes through the
        // single-file branch to AudioConverter with "is_video" set.
        String[] mimeTypes = {"video/*"};
        intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", getAllowMultipleSelection());
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_file)), getAllowMultipleSelection() ? Constant.BROWSER_FILE_MULTIPLE : Constant.BROWSER_FILE_SINGLE);
    }

    /**
     * True only in the merge and mix modes; every other mode picks one file.
     */
    public boolean getAllowMultipleSelection() {
        return ((SelectAudio) getActivity()).mode.equals("MERGE_AUDIO") || ((SelectAudio) getActivity()).mode.equals(Constant.MIX_AUDIO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inIt();
    }

    // 101: a single picked file opens the matching editor; 102: several picked files go back to SelectAudio.
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String extension;

        // The outer switch routes on the request code that OpenFile chose; the inner switches
        // route on the host's mode.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case Constant.BROWSER_FILE_SINGLE:
                // A cancelled pick falls through to the break.
                if(resultCode == Activity.RESULT_OK)
                {
                    // A null result Intent with RESULT_OK shows a toast instead of opening an
                    // editor.
                    if (data != null) {
                        Uri uri = data.getData();
                        // This keeps the read and write access the result grants across restarts,
                        // so editors can reopen the URI later. It throws SecurityException if the
                        // picker gave no persistable grant.
                        getActivity().getContentResolver().takePersistableUriPermission(uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                        // DocumentFile gives the display name and byte length for the content URI,
                        // where no file path is available.
                        DocumentFile documentFile = DocumentFile.fromSingleUri(getActivity(), uri);
                        Log.e("onActivityResult", documentFile.getUri() + "===>" + uri);
                        // The extension comes from the display name; for example, "song.mp3" gives
                        // type "mp3" and name "song".
                        extension = FilenameUtils.getExtension(documentFile.getName());
                        audioModel = new AudioModel();
                        audioModel.setUri(documentFile.getUri().toString());
                        audioModel.setPath(documentFile.getUri().toString());
                        // Duration and size are computed through Constant helpers from the URI
                        // string and the byte length.
                        audioModel.setTime(Constant.GetTime(getActivity(), uri.toString()));
                        audioModel.setName(FilenameUtils.removeExtension(documentFile.getName()));
                        audioModel.setAudioFile(true);
                        audioModel.setType(extension);
                        audioModel.setSize(Constant.getFileSize(documentFile.length()));
                        // 65535 is a sentinel outside the case labels 0 to 10, so a mode that the
                        // next switch does not list reaches the default and nothing is started.
                        char target = 65535;
                        // Maps the mode string to an editor number. For example, "TRIM_AUDIO"
                        // gives 2, which opens Trim, and "IS_VOLUME_BOOSTER" gives 3, which opens
                        // RemovePart in boost mode.
                        switch (((SelectAudio) getActivity()).mode) {
                            case "IS_TAG_EDITOR":
                                target = 10;
                                break;
                            case "SpeedEditor":
                                target = 1;
                                break;
                            case "IS_VIDEO_CONVERTER":
                                target = 8;
                                break;
                            case "ReverseAudio":
                                target = 5;
                                break;
                            case "IS_VOLUME_BOOSTER":
                                target = 3;
                                break;
                            case "IS_REMOVE_PART":
                                target = 6;
                                break;
                            case "CompressAudio":
                                target = 0;
                                break;
                            case "IS_MUTE_PART":
                                target = 7;
                                break;
                            case "IS_AUDIO_CONVETER":
                                target = 4;
                                break;
                            case "TRIM_AUDIO":
                                target = 2;
                                break;
                            case "SplitAudio":
                                target = 9;
                                break;
                        }
                        // Each case passes the model under Constant.PASSMODEL plus "isFromFile"
                        // and then finishes the host, so going back from the editor does not
                        // return to this picker.
                        switch (target) {
                            case 0:
                                Intent compressIntent = new Intent(getActivity(), CompressAudio.class);
                                compressIntent.putExtra(Constant.PASSMODEL, audioModel);
                                compressIntent.putExtra("isFromFile", true);
                                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                                // instance of the target from the task.
                                compressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(compressIntent);
                                getActivity().finish();
                                return;
                            case 1:
                                Intent speedIntent = new Intent(getActivity(), SpeedEditor.class);
                                speedIntent.putExtra(Constant.PASSMODEL, audioModel);
                                speedIntent.putExtra("isFromFile", true);
                                speedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(speedIntent);
                                getActivity().finish();
                                return;
                            case 2:
                                Intent trimIntent = new Intent(getActivity(), Trim.class);
                                trimIntent.putExtra(Constant.PASSMODEL, audioModel);
                                trimIntent.putExtra("isFromFile", true);
                                trimIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(trimIntent);
                                getActivity().finish();
                                return;
                            case 3:
                                // The volume booster, remove-part and mute-part modes share the
                                // RemovePart activity; only the Constant.CHECK extra tells them
                                // apart.
                                Intent boostIntent = new Intent(getActivity(), RemovePart.class);
                                boostIntent.putExtra(Constant.CHECK, "IS_BOOST");
                                boostIntent.putExtra(Constant.PASSMODEL, audioModel);
                                boostIntent.putExtra("isFromFile", true);
                                boostIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(boostIntent);
                                getActivity().finish();
                                return;
                            case 4:
                                Intent converterIntent = new Intent(getActivity(), AudioConverter.class);
                                converterIntent.putExtra(Constant.PASSMODEL, audioModel);
                                converterIntent.putExtra("isFromFile", true);
                                converterIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(converterIntent);
                                getActivity().finish();
                                return;
                            case 5:
                                Intent reverseIntent = new Intent(getActivity(), ReverseAudio.class);
                                reverseIntent.putExtra(Constant.PASSMODEL, audioModel);
                                reverseIntent.putExtra("isFromFile", true);
                                reverseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(reverseIntent);
                                getActivity().finish();
                                return;
                            case 6:
                                Intent removeIntent = new Intent(getActivity(), RemovePart.class);
                                removeIntent.putExtra(Constant.CHECK, Constant.ISREMOVE);
                                removeIntent.putExtra(Constant.PASSMODEL, audioModel);
                                removeIntent.putExtra("isFromFile", true);
                                removeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(removeIntent);
                                getActivity().finish();
                                return;
                            case 7:
                                Intent muteIntent = new Intent(getActivity(), RemovePart.class);
                                muteIntent.putExtra(Constant.CHECK, Constant.ISMUTE);
                                muteIntent.putExtra(Constant.PASSMODEL, audioModel);
                                muteIntent.putExtra("isFromFile", true);
                                muteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(muteIntent);
                                getActivity().finish();
                                return;
                            case 8:
                                // The video pick opens the same AudioConverter as case 4, with
                                // "is_video" added as the only difference.
                                Intent videoIntent = new Intent(getActivity(), AudioConverter.class);
                                videoIntent.putExtra(Constant.PASSMODEL, audioModel);
                                videoIntent.putExtra("isFromFile", true);
                                videoIntent.putExtra("is_video", true);
                                videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(videoIntent);
                                getActivity().finish();
                                return;
                            case 9:
                                Intent splitIntent = new Intent(getActivity(), SplitAudio.class);
                                splitIntent.putExtra(Constant.PASSMODEL, audioModel);
                                splitIntent.putExtra("isFromFile", true);
                                splitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(splitIntent);
                                getActivity().finish();
                                return;
                            case 10:
                                Intent tagIntent = new Intent(getActivity(), TagEditor.class);
                                tagIntent.putExtra(Constant.PASSMODEL, audioModel);
                                // The tag editor gets the same model under a second key,
                                // "FILE_PATH_NAME".
                                tagIntent.putExtra("FILE_PATH_NAME", audioModel);
                                tagIntent.putExtra("isFromFile", true);
                                tagIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(tagIntent);
                                getActivity().finish();
                                return;
                            // Reached only for the sentinel, that is, a mode with no editor
                            // mapping; the model is built and then dropped.
                            default:

                        }

                    } else {
                        Toast.makeText(getContext(), "Something Wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case Constant.BROWSER_FILE_MULTIPLE:
                    if (resultCode == Activity.RESULT_OK) {
                        // The list is rebuilt before validation, so a rejected pick leaves an
                        // empty list rather than the previous one.
                        selectedAudioList = new ArrayList();
                        ClipData clipData = data.getClipData();
                        // A picker result with ALLOW_MULTIPLE carries no ClipData when the user
                        // picks just one document, so a single pick is rejected here.
                        if (clipData == null) {
                            Toast.makeText(getContext(), "Minimum two audios are required", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (clipData.getItemCount() > 2 && ((SelectAudio) getActivity()).mode.equals("IS_MIX_AUDOIO")) {
                            Toast.makeText(getContext(), "only tow audios allowed.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Items with a null URI are skipped, so the list can hold fewer models
                        // than getItemCount reports.
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            Uri itemUri = clipData.getItemAt(i).getUri();
                            if (itemUri != null) {
                                // Only read access is persisted for multiple picks, while the
                                // single-file branch also persists write access.
                                getActivity().getContentResolver().takePersistableUriPermission(itemUri, data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                DocumentFile itemFile = DocumentFile.fromSingleUri(getContext(), itemUri);
                                extension = FilenameUtils.getExtension(itemFile.getName());
                                audioModel = new AudioModel();
                                audioModel.setUri(itemUri.toString());
                                audioModel.setPath(itemUri.toString());
                                audioModel.setTime(Constant.GetTime(getContext(), itemUri.toString()));
                                // Unlike the single-file branch, the name here keeps its
                                // extension, so "a.mp3" is stored as "a.mp3" with type "mp3".
                                audioModel.setName(itemFile.getName());
                                audioModel.setType(extension);
                                audioModel.setSize(Constant.getFileSize(itemFile.length()));
                                audioModel.setAudioFile(true);
                                selectedAudioList.add(audioModel);
                            }
                        }
                        // 65535 is again a sentinel: only the mix and merge modes map to 0 or 1,
                        // and any other mode falls to the default.
                        char mode = 65535;
                        switch (((SelectAudio) getActivity()).mode) {
                            case "IS_MIX_AUDOIO":
                                mode = 1;
                                break;
                            case "MERGE_AUDIO":
                                mode = 0;
                                break;
                        }
                        // Both modes hand the list to SelectAudio in the same way; the split only
                        // separates listed modes from unlisted ones.
                        switch (mode) {
                            case 0:
                                fillAudioMultipelList(selectedAudioList, true);
                                return;

                            case 1:
                                fillAudioMultipelList(selectedAudioList, true);
                                return;
                            // Other modes return without passing the list on, so the picked files
                            // are not used.
                            default:
                                return;
                        }
                    }
                    break;
                default:
                    // Any other request code reaches here, and a toast is shown only when its
                    // result is RESULT_OK.
                    if (resultCode == Activity.RESULT_OK) {
                        Toast.makeText(getContext(), "Something Wrong", Toast.LENGTH_SHORT).show();
                    }

        }

    }

}
