/*
 * Lists audio and video entries with their name, size, duration, type and a thumbnail, and
 * previews audio rows with the MediaPlayer held in the hosting SelectAudio's mp field, so the
 * context passed in must be a SelectAudio. selectedItem holds the position of the row now playing,
 * or -1 when none is, and binding uses it to pick the animated or still play icon. A tap on the
 * play button of an audio row goes through clearMediaPlayer and playMusic. Play taps on other
 * rows, and taps on any row body, go to the RecyclerItemClick listener.
 */
package com.pelrolin.mp3cutter.adapter;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    RecyclerItemClick itemClick;
    public Context context;
    public List<AudioModel> audioList;
    RequestOptions requestOptions;
    /**
     * Position of the playing row; -1 means no row is playing, and the completion listener doesn't
     * reset it.
     */
    private int selectedItem = -1;


    /**
     * On versions above Android 10 the model's stored content URI string is used; on older ones a
     * file URI is built from its filesystem path.
     */
    public static Uri getUri(AudioModel audioModel) {
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            uri = Uri.parse(audioModel.getUri());
        } else {
            uri = Uri.parse("file:///" + audioModel.getPath());
        }
        return uri;
    }

    /**
     * Gives the model's own path for a content URI, the path part for a file URI, and an empty
     * string for any other scheme; playMusic takes this result.
     */
    public static String getPath(AudioModel audioModel) {
        Uri uri = getUri(audioModel);
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return (audioModel.getPath());
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return (uri.getPath());
        } else {
            return "";
        }
    }

    public GalleryAdapter(Context context, List<AudioModel> audioList, RecyclerItemClick itemClick) {
        this.context = context;
        this.audioList = audioList;
        this.itemClick = itemClick;
        // Shared defaults for the thumbnail loads in onBindViewHolder, so a missing or failed
        // picture shows the song drawable.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.song);
        requestOptions.error(R.drawable.song);


    }

    /**
     * Reads the picture embedded in the file's tags; a file with no picture makes art null, and
     * the resulting exception is caught, so the method returns null for that as well as for
     * unreadable paths.
     */
    Bitmap extractAlbumArt(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(path);
            byte[] art = mmr.getEmbeddedPicture();
            mmr.release();
            return BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stops and releases the host's player and clears the reference, so a later mp == null check
     * means nothing is playing; with no player it does nothing.
     */
    public void clearMediaPlayer() {
        if (((SelectAudio) context).mp != null) {
            ((SelectAudio) context).mp.stop();
            ((SelectAudio) context).mp.release();
            ((SelectAudio) context).mp = null;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_gallery_items, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return audioList.size();
    }


    /**
     * Builds a fresh player on the host, prepares it synchronously and starts it; on versions
     * above Android 10 the path is opened as a URI through the content resolver, on older ones it
     * is handed to the player directly.
     */
    public void playMusic(String path) {
        try {

            ((SelectAudio) context).mp = new MediaPlayer();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                ParcelFileDescriptor pfd = (context).getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                ((SelectAudio) context).mp.setDataSource(pfd.getFileDescriptor());
                // The player has taken the descriptor by now, so closing the wrapper here leaves
                // playback intact.
                pfd.close();
            } else {
                ((SelectAudio) context).mp.setDataSource(path);
            }


            ((SelectAudio) context).mp.prepare();
            ((SelectAudio) context).mp.setLooping(false);
            ((SelectAudio) context).mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releases the player at the end of the track, which resets mp to null for the
                    // next tap.
                    clearMediaPlayer();
                }
            });
            ((SelectAudio) context).mp.start();

        } catch (IOException e) {
            e.printStackTrace();
            // The unprepared player is dropped and no row shows as playing.
            ((SelectAudio) context).mp.release();
            ((SelectAudio) context).mp = null;
            selectedItem = -1;
            notifyDataSetChanged();
            Toast.makeText(context, "Oops..!! Something Went Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AudioModel model = audioList.get(position);
        holder.name.setText(model.getName());

        holder.size.setText(String.valueOf(model.getSize()));
        holder.time.setText(String.valueOf(model.getTime()));
        holder.type.setText(model.getType());
        if (selectedItem == position) {
            // Rows are recycled, so the icon is set on every bind; only the selected row gets the
            // animated one.
            Glide.with(context).load(Constant.ASSEST_PATH + "play_gif.gif").into(holder.play);
        } else {
            Glide.with(context).load(Constant.ASSEST_PATH + "play.png").into(holder.play);
        }
        // Reset first so a recycled row doesn't keep the previous item's picture while the new one
        // loads.
        holder.profileImage.setImageDrawable(context.getDrawable(R.drawable.song));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {


                // loadThumbnail runs here on the calling thread and yields a 100×100 bitmap that
                // Glide then crops into the circle; if it throws, the song drawable set above
                // stays.
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(context.getContentResolver().loadThumbnail(Uri.parse(model.getUri()), new Size(100, 100), null))
                        .centerCrop()
                        .placeholder(R.drawable.song)
                        .into(holder.profileImage);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Glide.with(context)
                    .setDefaultRequestOptions(requestOptions)
                    .load(extractAlbumArt(model.getPath()))
                    .into(holder.profileImage);
        }
        if (model.isAudioFile()) {

        } else {

            // Video rows fall back to the video drawable instead of the song one.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.video)
                    .placeholder(R.drawable.video);

            // This load targets the same view as the one above, so Glide replaces that request and
            // the frame taken from the file is what the row finally shows.
            Glide.with(context)
                    .load(Uri.fromFile(new File(model.getPath())))
                    .thumbnail(0.1f)
                    .apply(options)
                    .into(holder.profileImage);
        }


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, size, time, type;
        public ImageView play;
        CircleImageView profileImage;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            size = view.findViewById(R.id.size);
            time = view.findViewById(R.id.time);
            type = view.findViewById(R.id.type);
            play = view.findViewById(R.id.play);
            profileImage = view.findViewById(R.id.profile_image);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Audio rows play in place; any other row is passed to the listener with
                    // false.
                    if (outerAdapter().audioList.get(getAdapterPosition()).isAudioFile()) {
                        if (((SelectAudio) context).mp != null) {
                            clearMediaPlayer();
                            // Tapping the row that is playing only stops it: the selection is
                            // cleared and that row's icon reset without starting playback again.
                            if (selectedItem == getAdapterPosition()) {
                                selectedItem = -1;
                                Glide.with(context).load(R.drawable.play).into(play);
                                return;
                            }
                        }
                        // For example, with row 2 playing and row 5 tapped, the player is cleared,
                        // selectedItem becomes 5, and rows 2 and 5 are rebound so only row 5 shows
                        // the animated icon.
                        int previousitem = selectedItem;
                        outerAdapter().selectedItem = getAdapterPosition();
                        notifyItemChanged(previousitem);
                        outerAdapter().notifyItemChanged(getAdapterPosition());

                        // After the clear above mp is null, so this starts the tapped row whether
                        // or not something was playing before.
                        if (((SelectAudio) outerAdapter().context).mp == null) {
                            playMusic(getPath(outerAdapter().audioList.get(getAdapterPosition())));
                        }
                    } else {
                        outerAdapter().itemClick.onClickPlay(getAdapterPosition(), false);
                    }


                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outerAdapter().itemClick.onClick(getAdapterPosition());
                }
            });
        }

        /**
         * Lets the listeners reach the adapter's fields explicitly from inside the anonymous
         * classes.
         */
        final GalleryAdapter outerAdapter() {
            return GalleryAdapter.this;
        }
    }
}
