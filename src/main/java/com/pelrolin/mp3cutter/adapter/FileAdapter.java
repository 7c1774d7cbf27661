/*
 * Lists AudioModel entries for a file browser, showing folders with a folder icon and files with
 * an audio or video icon and a size. The list arrives through setListContent, and files is null
 * until then, so that call has to come before the RecyclerView asks for the item count. Tapping a
 * directory pushes its path onto a Stack taken from a FolderHistory that the constructor creates;
 * tapping any other entry sends its position to the RecyclerItemClick listener.
 */
package com.pelrolin.mp3cutter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.FolderHistory;
import com.pelrolin.mp3cutter.fragment.FileManagerFragment;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyviewHolder> {
    FileManagerFragment fragment;
    Context context;
    ArrayList<AudioModel> files;
    /**
     * Stack of folder paths that starts as the stack returned by history.getHistory() and receives
     * one pushed path for each tapped directory.
     */
    public Stack<String> folderHistory;
    FolderHistory history;
    RecyclerItemClick listener;

    @Override
    public int getItemCount() {
        return files.size();
    }

    public FileAdapter(Context context, FileManagerFragment fragment, RecyclerItemClick listener) {
        this.context = context;
        history = new FolderHistory();
        folderHistory = history.getHistory();
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder holder, int position) {
        AudioModel model = this.files.get(position);
        holder.path.setText(model.getName());
        // The date line is written only for a positive last-modified time, and cleared otherwise.
        if (model.getLastmodified() > 0) {
            // Constant.getFormattedDate formats the time with Constant.DATE_FORMAT.
            String lastMode = Constant.getFormattedDate(model.getLastmodified(), Constant.DATE_FORMAT);
            holder.lastModified.setText(lastMode);
        } else {
            holder.lastModified.setText("");
        }
        // Directories are detected on disk from the model's path, and the early return skips both
        // the file icon and the size text.
        if (new File(model.getPath()).isDirectory()) {
            Glide.with(context).load(R.drawable.folder).into(holder.image);
            // A recycled holder may have shown a file before, so the size is hidden here and the
            // file branch below makes it VISIBLE again.
            holder.size.setVisibility(View.GONE);
            return;
        }
        // isAudioFile selects song.png; every other entry that is not a directory gets video.png.
        if (model.isAudioFile()) {
            Glide.with(context).load(Constant.ASSEST_PATH + "song.png").into(holder.image);
        } else {
            Glide.with(context).load(Constant.ASSEST_PATH + "video.png").into(holder.image);
        }

        holder.size.setText(model.getSize());
        holder.size.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_folder_items, parent, false);
        return new MyviewHolder(v);
    }

    /**
     * Only the list reference is replaced, with no notify call, so the caller has to notify the
     * adapter before the new rows appear.
     */
    public void setListContent(ArrayList<AudioModel> files) {
        this.files = files;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView path;
        TextView lastModified;
        TextView size;
        ImageView image;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            path = itemView.findViewById(R.id.pathmain);
            lastModified = itemView.findViewById(R.id.lastmodified);
            size = itemView.findViewById(R.id.size);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty stack is replaced by whatever history.getHistory() returns at the
                    // moment of the tap.
                    if (folderHistory.isEmpty()) {
                        folderHistory = history.getHistory();
                    }
                    // A tap during a pending layout has no adapter position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The entry is read from the enclosing adapter's current list at tap time. A
                    // directory only has its path pushed and nothing goes to the listener; a file
                    // goes to the listener by position.
                    File f = new File(((AudioModel) adapter().files.get(getAdapterPosition())).getPath());
                    if (new File(((AudioModel) adapter().files.get(getAdapterPosition())).getPath()).isDirectory()) {
                        folderHistory.push(f.toString());
                    } else {
                        listener.onClick(getAdapterPosition());
                    }

                }
            });
        }

        /**
         * Gives the holder's click code the enclosing adapter instance, so it reads that adapter's
         * current files list.
         */
        public FileAdapter adapter() {
            return FileAdapter.this;
        }
    }

}
