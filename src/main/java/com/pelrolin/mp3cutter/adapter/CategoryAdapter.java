/*
 * Shows a list of CreationModel entries as cards with an image, a title and a count in
 * parentheses, and reports each tap to a RecyclerItemClick listener by adapter position. The
 * constructor keeps the list reference it is given, so getItemCount and every bind read that same
 * list.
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
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.CreationModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyView> {
    Context context;
    ArrayList<CreationModel> models;
    RecyclerItemClick listener;

    public CategoryAdapter(Context context, ArrayList<CreationModel> models, RecyclerItemClick listener) {
        this.context = context;
        this.models = models;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        // Glide loads the image asynchronously from Constant.ASSEST_PATH joined with the model's
        // image path, and ties the request to the stored context.
        Glide.with(context).load(Constant.ASSEST_PATH + models.get(position).getImagepath()).into(holder.image);
        holder.title.setText(models.get(position).getTiltle());
        // The length is wrapped in parentheses, so a length of 12 shows as "(12)".
        holder.count.setText("(" + models.get(position).getLength() + ")");
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_creation_layout, parent, false);
        return new MyView(view);
    }

    /**
     * The click listener is attached once when the holder is created, not on each bind, so a
     * recycled holder keeps working after it is rebound to another row.
     */
    public class MyView extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView count;

        public MyView(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.filecount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the listener gets the row's current
                    // position rather than the one it was first bound to; during a pending layout
                    // this is RecyclerView.NO_POSITION (-1), and that value is passed on as is.
                    listener.onClick(getAdapterPosition());
                }
            });

        }
    }


}
