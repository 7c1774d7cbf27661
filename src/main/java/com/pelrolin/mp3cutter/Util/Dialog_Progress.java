/*
 * Shows a non-cancelable progress dialog with an animated GIF and a text line that callers update
 * and then dismiss. show inflates the layout, loads the GIF from the asset path with Glide, and
 * keeps the dialog and text view in fields. setTextOfProgress and dialogDismiss act on those
 * fields, so both do nothing if called before show.
 */
package com.pelrolin.mp3cutter.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.pelrolin.mp3cutter.R;

public class Dialog_Progress {

    Context context;

    public Dialog_Progress(Context context) {this.context = context;}

    AlertDialog dialog;
    TextView progressText;
    ImageView gifView;

    public void dialogDismiss(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setTextOfProgress(String text) {
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_progress, null);

        builder.setView(view);

        progressText = view.findViewById(R.id.progress);

        gifView = view.findViewById(R.id.gif);
        Glide.with(context).load(Constant.ASSEST_PATH + "play_gif_progress.gif").into(gifView);

        dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the inflated layout visible as the dialog's
        // shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
