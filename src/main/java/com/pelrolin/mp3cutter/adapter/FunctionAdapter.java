/*
 * Shows ModelFunction entries as colored cards with a title and an asset image, and reports each
 * tap to a RecyclerItemClick listener by adapter position. The constructor keeps the list
 * reference it is given, so getItemCount and every bind read that same list.
 */
package com.pelrolin.mp3cutter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.ModelFunction;

import java.util.ArrayList;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.MyViewHolder> {


    public ArrayList<ModelFunction> modelFunctions;
    public Context context;
    RecyclerItemClick listener;

    public FunctionAdapter(Context context, ArrayList<ModelFunction> modelFunctions, RecyclerItemClick listener) {
        this.context = context;
        this.modelFunctions = modelFunctions;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return modelFunctions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The model at the bound position supplies the title, the card color and the image name.
        ModelFunction function = modelFunctions.get(position);
        holder.title.setText(function.getTitle());
        // getColor is passed straight to setCardBackgroundColor, which takes a color int, so it
        // has to hold a resolved ARGB color rather than a resource id.
        holder.card.setCardBackgroundColor(function.getColor());
        // Glide loads the image asynchronously from Constant.ASSEST_PATH joined with the model's
        // drawable name.
        Glide.with(context).load(Constant.ASSEST_PATH + function.getDrawable()).into(holder.image);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_function, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public CardView card;
        RelativeLayout cardLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            card = itemView.findViewById(R.id.card);
            cardLayout = itemView.findViewById(R.id.card1);
            // The click listener is attached once per holder and reads the position only when the
            // row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a recycled holder reports the row it is
                    // currently bound to; during a pending layout this is RecyclerView.NO_POSITION
                    // (-1), and that value is passed on as is.
                    listener.onClick(getAdapterPosition());
                }
            });
        }

        /**
         * Returns the enclosing adapter instance that created this holder.
         */
        public FunctionAdapter adapter() {
            return FunctionAdapter.this;
        }
    }
}
