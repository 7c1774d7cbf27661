/*
 * Shows the audio items the user has picked in an order they can change: a touch on a row's drag
 * handle starts a drag in the ItemTouchHelper, and a swipe removes the row. The
 * ActionCompletionContract callbacks change audioList in place and report moves of the playing row
 * and removals to the RecyclerItemClick listener. The adapter doesn't play anything itself; it
 * passes play taps to the listener and draws the animated icon for items whose played flag is set.
 * setTouchHelper must be called before the user touches a drag handle, because the handle's
 * listener uses itemTouchHelper.
 */
package com.pelrolin.mp3cutter.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.SwipeAndDragHelper;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SelectedAudioAdapter extends RecyclerView.Adapter<SelectedAudioAdapter.MyViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    public Context context;
    public List<AudioModel> audioList;
    RecyclerItemClick itemClick;
    MediaPlayer mediaPlayer;
    public ItemTouchHelper itemTouchHelper;
    boolean showPlayButton;

    public SelectedAudioAdapter(Context context, List<AudioModel> audioList, RecyclerItemClick itemClick, boolean showPlayButton) {
        this.context = context;
        this.audioList = audioList;
        this.itemClick = itemClick;
        this.showPlayButton = showPlayButton;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_selected_items, parent, false);
        // Any earlier player is released before a new one is made, so the adapter holds at most
        // one at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        return new MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return audioList.size();
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {

        // Remove then insert at the target index: with [A, B, C], moving 0 to 2 leaves [B, C] and
        // then [B, C, A].
        AudioModel prev = new AudioModel(audioList.get(oldPosition));
        audioList.remove(oldPosition);
        audioList.add(newPosition, prev);
        notifyItemMoved(oldPosition, newPosition);
        // When play buttons are shown and the moved item is the one playing, the listener gets its
        // new index so it can keep tracking that item.
        if (showPlayButton) {
            if (audioList.get(newPosition).isPlayed()) {
                itemClick.updateIfPlayedPosition(newPosition);
            }
        }


    }

    @Override
    public void onViewSwiped(int position) {
        // Read before removal, because the item is gone once the list is changed.
        boolean played = audioList.get(position).isPlayed();
        audioList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so that each shows the item now at its position.
        notifyItemRangeChanged(position, audioList.size());
        // Gives the listener the remaining count and whether the removed item was the one playing.
        itemClick.deleteSize(audioList.size(), played);
    }

    @Override
    public void reallyMoved(int oldPosition, int newPosition) {
        // Rebinds every row once a drag is finished.
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AudioModel model = audioList.get(position);
        holder.name.setText(model.getName());
        holder.size.setText(String.valueOf(model.getSize()));
        holder.time.setText(String.valueOf(model.getTime()));
        holder.type.setText(model.getType());

        Glide.with(context).load(Uri.parse(model.getAlbumurl())).error(R.drawable.song).placeholder(R.drawable.song).into(holder.profileImage);


        // Starts the drag as soon as a finger touches the handle, without a long press; returning
        // false leaves the event unconsumed.
        holder.drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            }
        });

        if (model.isPlayed()) {
            Glide.with(context).load(Constant.ASSEST_PATH + "play_gif.gif").into(holder.play);
        } else {
            Glide.with(context).load(Constant.ASSEST_PATH + "play.png").into(holder.play);
        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, size, time, type;
        public ImageView drag;
        public ImageView play;

        CircleImageView profileImage;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            size = view.findViewById(R.id.size);
            time = view.findViewById(R.id.time);
            type = view.findViewById(R.id.type);
            drag = view.findViewById(R.id.drag);
            play = view.findViewById(R.id.play);
            profileImage = itemView.findViewById(R.id.profile_image);

            // Set once per holder from the flag fixed in the constructor.
            if (showPlayButton) {
                play.setVisibility(View.VISIBLE);
            } else {
                play.setVisibility(View.GONE);
            }

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches pass the row position, with true for audio items and false for
                    // others.
                    if (outerAdapter().audioList.get(getAdapterPosition()).isAudioFile()) {
                        outerAdapter().itemClick.onClickPlay(getAdapterPosition(), true);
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

        final SelectedAudioAdapter outerAdapter() {
            return SelectedAudioAdapter.this;
        }
    }

    public void setTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }
}
