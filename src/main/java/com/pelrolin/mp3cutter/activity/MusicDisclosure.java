package com.pelrolin.mp3cutter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.AppPref;
import com.pelrolin.mp3cutter.Util.Constant;

/**
 * Shown by SplashActivity until the data disclosure is accepted. Accepting records it and opens
 * the main screen, so later launches skip this screen.
 */
public class MusicDisclosure extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_disclosure);

        ((TextView) findViewById(R.id.disclosure_text)).setText(Constant.DISCLOSURE_DIALOG_DESC);
        Button accept = findViewById(R.id.accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPref.setTermsAccept(MusicDisclosure.this, true);
                startActivity(new Intent(MusicDisclosure.this, MainActivity.class));
                // finish keeps the disclosure out of the back stack.
                finish();
            }
        });
    }
}
