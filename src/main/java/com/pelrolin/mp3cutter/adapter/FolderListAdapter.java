/*
 * Shows the audio entries of a folder with name, size, duration, type, a thumbnail and a play
 * icon. It plays one entry at a time through the mediaPlayer field of the hosting FolderWiseFile,
 * so the context must be that activity for the casts to succeed. A long press starts a support
 * action mode whose callback turns on multiSelect. While it is on, taps toggle positions in
 * selectedItems, and the delete menu item hands those positions to the FolderList listener.
 * selectedItem marks the single row that draws the animated play icon, and moving it rebinds both
 * the old row and the new one.
 */
package com.pelrolin.mp3cutter.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.activity.FolderWiseFile;
import com.pelrolin.mp3cutter.interfaces.FolderList;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.MyViewHolder> {


    public List<AudioModel> audioList;
    public Context context;
    FolderList listener;
    RecyclerItemClick itemListener;
    RequestOptions requestOptions;

    /**
     * True only from onCreateActionMode until onDestroyActionMode; it switches row taps from
     * opening an item to toggling its selection.
     */
    private boolean multiSelect = false;
    /**
     * Adapter positions of the selected rows, in tap order; toggleSelection removes a position
     * that is already present, so each position appears at most once.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<Integer>();

    /**
     * Position of the row whose play icon shows the animation, or -1 before any row has been
     * played and after its row stopped it.
     */
    private int selectedItem = -1;

    public FolderListAdapter(Context context, List<AudioModel> audioList, FolderList listener, RecyclerItemClick itemListener) {
        this.context = context;
        this.audioList = audioList;
        this.listener = listener;
        this.itemListener = itemListener;
        // Placeholder and error are both the song drawable, so a thumbnail that is still loading
        // or fails to load shows that drawable.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.song);
        requestOptions.error(R.drawable.song);
    }

    private ActionMode.Callback callback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) { // called when the action mode is created
            try {
                multiSelect = true;
                // The mode is stored in the static actionMode so that toggleSelection can retitle
                // it or finish it.
                actionMode = mode;
                mode.getMenuInflater().inflate(R.menu.action_menu, menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            return false; // Return false if nothing is done
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only delete forwards the selected positions, and every item returns true, so each
            // menu click counts as handled; the mode is not closed here.
            switch (item.getItemId()) {
                case R.id.delete:
                    listener.onMultiDelete(selectedItems);
                    return true;
                default:
                    return true;
            }
        }
        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaving the mode clears the selection and redraws every row, which resets the
            // highlighted backgrounds.
            multiSelect = false;
            mode.finish();
            selectedItems.clear();
            notifyDataSetChanged();
        }
    };

    /**
     * Builds the Uri with getUri, then returns the model's path for a content Uri, the Uri's own
     * path for a file Uri, and an empty string for any other scheme.
     */
    public static String getPath(AudioModel model) {
        Uri uri = getUri(model);
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return model.getPath();
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }


    public static Uri getUri(AudioModel model) {
        Uri audiouri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            audiouri = Uri.parse(model.getUri());
        } else {
            audiouri = Uri.parse("file:///" + model.getPath());
        }
        return audiouri;
    }


    /**
     * Reads the picture embedded in the file's metadata and decodes it into a Bitmap; any
     * exception, including the null byte array returned for a file without a picture, yields null.
     */
    Bitmap loadEmbeddedArt(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            byte[] sArt = mmr.getEmbeddedPicture();
            mmr.release();
            return BitmapFactory.decodeByteArray(sArt, 0, sArt.length);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Stops and releases the activity's player and sets the field to null, so a null field means
     * nothing is playing; it does nothing when the field is already null.
     */
    public void clearMediaPlayer() {
        if (((FolderWiseFile) this.context).mediaPlayer != null) {
            ((FolderWiseFile) context).mediaPlayer.stop();
            ((FolderWiseFile) context).mediaPlayer.release();
            ((FolderWiseFile) context).mediaPlayer = null;
        }
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    /**
     * Creates a new player in the activity's field, prepares it synchronously, and starts it. The
     * player runs once without looping and clears itself when playback completes.
     */
    public void playMusic(String path) {

        try {
            ((FolderWiseFile) context).mediaPlayer = new MediaPlayer();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // Above Q the path string is treated as a content Uri and opened read-only through
                // the ContentResolver.
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                ((FolderWiseFile) context).mediaPlayer.setDataSource(pfd.getFileDescriptor());
                // The descriptor may be closed as soon as setDataSource returns.
                pfd.close();
            } else {
                ((FolderWiseFile) context).mediaPlayer.setDataSource(path);
            }
            ((FolderWiseFile) context).mediaPlayer.prepare();
            ((FolderWiseFile) context).mediaPlayer.setLooping(false);
            ((FolderWiseFile) context).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion the player is released and the field set to null, so the next
                    // tap on play finds no player; the row's icon is not rebound here.
                    clearMediaPlayer();
                }
            });
            ((FolderWiseFile) context).mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            // The unprepared player is dropped, so the next tap does not stop an idle one.
            ((FolderWiseFile) context).mediaPlayer.release();
            ((FolderWiseFile) context).mediaPlayer = null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        AudioModel model = audioList.get(position);
        holder.name.setText(model.getName());
        holder.size.setText(String.valueOf(model.getSize()));
        holder.time.setText(String.valueOf(model.getTime()));
        holder.type.setText(String.valueOf(model.getType()));
        // Only the row whose position equals selectedItem gets play_gif.gif; every other row gets
        // play.png.
        if (selectedItem == position) {
            Glide.with(context).load(Constant.ASSEST_PATH + "play_gif.gif").into(holder.play);
        } else {
            Glide.with(context).load(Constant.ASSEST_PATH + "play.png").into(holder.play);
        }

        // Rows whose position is in selectedItems get the whiteopacity background, and all others
        // are set to transparent, because recycled holders keep the previous row's color.
        if (selectedItems.contains(position)) {
            holder.cardColor.setBackgroundColor(context.getResources().getColor(R.color.whiteopacity));
        } else {
            holder.cardColor.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        // The song drawable is set before the asynchronous load, so a recycled holder does not
        // briefly show the previous row's art.
        holder.profileImage.setImageDrawable(context.getDrawable(R.drawable.song));
        // Above Q the ContentResolver builds a 100 by 100 thumbnail here, on the binding thread,
        // and Glide receives the Bitmap; an IOException leaves the song drawable. Below Q the
        // embedded art is used, and a null result falls back to the song drawable set in
        // requestOptions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(context.getContentResolver().loadThumbnail(Uri.parse(model.getUri()), new Size(100, 100), null)).centerCrop().placeholder(R.drawable.song).into(holder.profileImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(loadEmbeddedArt(model.getPath())).into(holder.profileImage);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_gallery_items, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView size;
        public TextView time;
        public TextView type;
        public ImageView play;
        LinearLayout cardColor;
        CircleImageView profileImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            time = itemView.findViewById(R.id.time);
            type = itemView.findViewById(R.id.type);
            play = itemView.findViewById(R.id.play);
            cardColor = itemView.findViewById(R.id.cardcolor);
            profileImage = itemView.findViewById(R.id.profile_image);
            // Example: row 2 is playing and row 5's play is tapped. The player is cleared, prev
            // becomes 2 and selectedItem becomes 5, rows 2 and 5 are rebound, and onClickPlay(5,
            // true) is called. Tapping row 2 again instead clears the player, sets selectedItem to
            // -1 and returns.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((FolderWiseFile) context).mediaPlayer != null) {
                        clearMediaPlayer();
                        if (selectedItem == getAdapterPosition()) {
                            selectedItem = -1;
                            Glide.with(context).load(R.drawable.play).into(play);
                            return;
                        }
                    }

                    // prev is kept so the previously animated row is rebound and goes back to the
                    // static icon.
                    int prev = selectedItem;
                    selectedItem = getAdapterPosition();

                    notifyItemChanged(prev);
                    adapter().notifyItemChanged(getAdapterPosition());
                    // The play request is handed to itemListener with the row position once the
                    // activity holds no player.
                    if (((FolderWiseFile) adapter().context).mediaPlayer == null) {
                        itemListener.onClickPlay(getAdapterPosition(), true);
                    }
                }

            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While selecting, a tap toggles the row; otherwise the FolderList listener
                    // receives the position.
                    if (multiSelect) {
                        toggleSelection(getAdapterPosition());
                    } else {
                        listener.onClick(getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press during selection is consumed and does nothing, so no second
                    // action mode starts; returning true also stops a click from following the
                    // long press.
                    if (multiSelect) {
                        return true;
                    }
                    // toggleSelection only adds a position while multiSelect is true, and
                    // onCreateActionMode is what sets that flag.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    activity.startSupportActionMode(callback);
                    toggleSelection(getAdapterPosition());
                    return true;
                }
            });
        }

        /**
         * The parameter is an Integer, so selectedItems.remove removes that value rather than the
         * element at that index; with an int, remove(3) would drop the fourth entry.
         */
        void toggleSelection(Integer position) {

            if (multiSelect) {
                if (selectedItems.contains(position)) {
                    selectedItems.remove(position);
                } else {
                    selectedItems.add(position);
                }
            }
            // The title shows the count, for example "3 selected"; when the last selection is
            // removed the count is 0, and finishing the mode runs onDestroyActionMode, which
            // resets multiSelect.
            if (actionMode != null) {
                actionMode.setTitle(selectedItems.size() + " selected");
                if (selectedItems.size() == 0) {
                    actionMode.finish();
                }
            }
            // Every row is rebound because each row's highlight depends on whether its position is
            // in selectedItems.
            notifyDataSetChanged();
        }

        public FolderListAdapter adapter() {
            return FolderListAdapter.this;
        }
    }

    /**
     * Static, so it is shared by all instances of this adapter; onCreateActionMode assigns it.
     */
    public static ActionMode actionMode;
}
