/*
 * Launch screen that resets the shared static ad and rating flags, then at once opens MainActivity
 * if the terms were accepted or MusicDisclosure if not. It finishes itself, so Back does not
 * return to it.
 */
package com.pelrolin.mp3cutter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.AppPref;

import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity {
    SplashActivity splashActivity;
    private WeakReference<SplashActivity> splash_activityWeakReference;
    Context mContext;

    /**
     * Static flags read and written by other screens; for example, SpeedEditor sets isRated when
     * saving.
     */
    public static boolean isSHOW;
    public static boolean Ad_Show;
    public static boolean isRated;

    /**
     * Each new instance resets Ad_Show to true and isRated to false.
     */
    public SplashActivity() {
        Ad_Show = true;
        isRated = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        mContext = this;
        splashActivity = this;
        splash_activityWeakReference = new WeakReference<>(splashActivity);
        GoToMainScreen();
    }


    public void GoToMainScreen() {
        // Cleared just before forwarding, so Ad_Show is false once the next screen opens.
        Ad_Show = false;
        if (AppPref.IsTermsAccept(mContext)){
            startActivity(new Intent(this, MainActivity.class));
        }else {
            startActivity(new Intent(this, MusicDisclosure.class));
        }
        finish();
    }


}
