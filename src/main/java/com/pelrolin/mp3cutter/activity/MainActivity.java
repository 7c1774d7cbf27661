/*
 * Builds the home screen: two three-column grids of function tiles, each filled from a Constant
 * data list through a FunctionAdapter, plus two ad banners and a toolbar menu. A tile tap stores
 * its index in a public field and runs a storage-permission check that depends on the Android
 * version. When the check passes, it deletes temporary and user files through Constant and starts
 * SelectAudio with a mode extra, or MyCreation. Permission results pass through EasyPermissions,
 * which calls back into this activity. A permanent denial opens the app settings screen, and
 * returning from it shows a toast.
 */
package com.pelrolin.mp3cutter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.AfterAdActionListener;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.adapter.FunctionAdapter;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Index of the last tapped tile in the first grid, set by that grid's click listener before
     * the permission check runs.
     */
    public int position = 0;
    /**
     * Static listener that BackScreen calls; while it is null, BackScreen does nothing.
     */
    private static AfterAdActionListener mAdBackScreenListener;
    /**
     * Index of the last tapped tile in the second grid.
     */
    public int second_position = 0;
    RecyclerView recyclerView, secondRecyclerView;
    /**
     * True when the last tap came from the first grid and false when it came from the second; each
     * grid's listener sets it before checking permissions.
     */
    public boolean recycler_check = false;
    /**
     * Holds whichever adapter was built last; setRecycle1 runs after setRecycle, so after onCreate
     * this is the second grid's adapter.
     */
    FunctionAdapter adapter;
    ArrayList dataList;
    Toolbar toolbar;
    Context context;
    public static String title = "Support us by giving rate and your precious review !!\nIt will take few seconds only.";
    String playStoreUrl = "";
    /**
     * Requests both write and read storage access; used only on API 29 (Q) and below.
     */
    private String[] WRITE_EXTERNAL_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Read-only storage access, used on API 30 to 32.
     */
    private String[] READ_EXTERNAL_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Audio media read permission, requested on API 33 (TIRAMISU) and up, where the two storage
     * arrays are not used.
     */
    private  String[] READ_Audio_STORAGE = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
    /**
     * Request codes passed to EasyPermissions; they come back as requestCode in the permission
     * callbacks.
     */
    private int WRITE = 129;
    private int READ = 123;

    /**
     * Static, so any class can trigger the stored listener without holding an activity reference.
     */
    public static void BackScreen() {
        if (mAdBackScreenListener != null) {
            mAdBackScreenListener.afterAdAction();
        }
    }




    /**
     * The real intent carries the recipient, a subject with the app name and package, and a body
     * followed by the device manufacturer, model, Android release and a fixed app version. It is
     * started for result with request code 9, which onActivityResult does not branch on. Any
     * exception is caught and only logged.
     */
    public static void EmailUs(Activity context, String msg) {
        try {
            String model = Build.MODEL;
            String brand = Build.MANUFACTURER;
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
            emailSelectorIntent.setData(Uri.parse("mailto:"));
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            String APP_NAME = context.getString(R.string.app_name);
            String PACKAGENAME = context.getPackageName();
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Suggestion - " + APP_NAME + "(" + PACKAGENAME + ")");
            emailIntent.putExtra(Intent.EXTRA_TEXT, msg + "\n" + "\n" + "Device Manufacturer : " + brand + "\n" + "Device Model : " + model + "\n" + "Android Version : " + Build.VERSION.RELEASE + "\n" + "App Version : 2.0.2");
            // The selector restricts which apps can handle the send to those that resolve a bare
            // mailto: SENDTO, while the outer intent's extras are still delivered to the chosen
            // app.
            emailIntent.setSelector(emailSelectorIntent);
            context.startActivityForResult(emailIntent, 9);
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }


    /**
     * Reacts only to a return from the settings screen opened by onPermissionsDenied. It fills a
     * formatted string with the yes or no text. Example: on API 31 with read storage granted, both
     * operands of the condition are false, so the yes text is shown. On API 33 and up, the first
     * operand alone selects no.
     */
    @Override
    @SuppressLint("StringFormatMatches")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returned from the app settings screen
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Get the Yes and No text from your resources
            String yes = getString(R.string.yes);
            String no = getString(R.string.no);

            // Update user with the fact that they have returned from the App settings.
            Toast.makeText(context, getString(R.string.returned_from_app_settings_to_activity,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !hasReadPermission() ? no : yes),
                    Toast.LENGTH_LONG).show();
        } else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
                // Get the Yes and No text from your resources
                String yes = getString(R.string.yes);
                String no = getString(R.string.no);

                // Update user with the fact that they have returned from the App settings.
                Toast.makeText(context, getString(R.string.returned_from_app_settings_to_activity,
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !hasWritePermission() ? no : yes),
                        Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A single request object is reused for both banner views; mAdView is reassigned to the
        // second view after the first one starts loading.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerAdView mAdView;

        mAdView = findViewById(R.id.fluid_view);
        mAdView.loadAd(adRequest);
        mAdView = findViewById(R.id.fluid_view1);
        mAdView.loadAd(adRequest);


        // context must be set here, before any call to hasReadPermission, hasWritePermission or
        // the Toast in onActivityResult, because all of them read this field.
        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // On API 33 and up, audio access is requested once at startup, so tile taps on those
        // versions skip any check; older versions ask only when a tile is tapped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), READ,
                    READ_Audio_STORAGE);
        }

        // support main toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        playStoreUrl = "https://play.google.com/store/apps/details?id=" + this.getPackageName();

        // Order matters for the shared fields: each setup method reassigns dataList and adapter,
        // so the second call leaves them pointing at the second grid's data.
        setRecycle();

        setRecycle1();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The rate item opens a market: URI, and if no app can handle it, the
     * ActivityNotFoundException becomes a toast. The privacy and terms items open web pages with
     * ACTION_VIEW. Every item, handled or not, still falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String url;
        switch (item.getItemId()) {
            case R.id.rateus:
                try {
                    url = "market://details?id=" + getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed or Internet connection", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.share:
                shareapp();
                break;


            case R.id.privarcypolicy:
                url = "https://legal.example/p/privacy-policy.html";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;

            case R.id.termsofService:
                url = "https://legal.example/p/terms-of-service.html";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;

            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Only a permanent denial, as reported by EasyPermissions, opens the settings dialog; the
     * user's return from that screen arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     * An ordinary denial ends here without further action.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Forwards the system result to EasyPermissions, which dispatches to onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    /**
     * Sends a plain-text promotional message ending in a store link built from this package name,
     * wrapped in a chooser so the user picks the target app each time.
     */
    public void shareapp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Audio Editor: Trim, Cut, Merge, Convert to Mp3");
            String shareMessage = "Audio Editor: Trim, Cut, Merge, Convert to Mp3\n- Audio Cutter help to Trim and Create Ringtones\n- Mix two or more Audios of any format to create new remixes or mashups.\n- Ringtone Cutter, MP3 Cutter or Ringtone maker\n- Video to Audio, Video to Mp3 file, Convert to MP3\n\nhttps://play.google.com/store/apps/details?id=" + this.getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * NO_HISTORY keeps the opened page out of the back stack, and NEW_DOCUMENT together with
     * MULTIPLE_TASK opens it as a separate task each time.
     */
    @SuppressLint("WrongConstant")
    public void uriparse(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(null)));
        }
    }

    /**
     * Maps first-grid positions: 0 to trim, 1 to merge, 2 to audio conversion and 3 to video
     * conversion, each opening SelectAudio with the mode in PASSVALUE, and 4 to MyCreation with no
     * extra. The temp and user file deletes run for every position, including ones that match no
     * branch.
     */
    private void RecyclerItemViewClick(int position) {

        Constant.DeleteTempFile(this);
        Constant.DeleteUserFile(this);
        if (position == 0) {
            Intent i = new Intent(MainActivity.this, SelectAudio.class);
            i.putExtra(Constant.PASSVALUE, Constant.TRIM_AUDIO);
            // CLEAR_TOP closes any activities above an existing SelectAudio instance instead of
            // stacking a second one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (position == 1) {
            Intent i = new Intent(MainActivity.this, SelectAudio.class);
            // Unlike the other modes, merge passes a string literal instead of a Constant field,
            // so SelectAudio must compare against this exact text.
            i.putExtra(Constant.PASSVALUE, "MERGE_AUDIO");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (position == 2) {
            Intent i = new Intent(MainActivity.this, SelectAudio.class);
            i.putExtra(Constant.PASSVALUE, Constant.AUDIO_CONVETER);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (position == 3) {
            Intent i = new Intent(MainActivity.this, SelectAudio.class);
            i.putExtra(Constant.PASSVALUE, Constant.VIDIEO_CONVETER);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (position == 4) {
            // MyCreation needs no mode extra.
            Intent i = new Intent(MainActivity.this, MyCreation.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Maps second-grid positions 0 to 8 onto SelectAudio modes: mix, compress, tag editor, split,
     * reverse, speed, remove part, mute part and volume booster. Files are deleted first, as in
     * the first grid. A position outside 0 to 8 starts nothing.
     */
    private void RecyclerItemViewClick_second(int position) {

        Constant.DeleteTempFile(this);
        Constant.DeleteUserFile(this);
        switch (position) {
            case 0:
                Intent mixIntent = new Intent(MainActivity.this, SelectAudio.class);
                mixIntent.putExtra(Constant.PASSVALUE, Constant.MIX_AUDIO);
                mixIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mixIntent);
                break;

            case 1:
                Intent compressIntent = new Intent(MainActivity.this, SelectAudio.class);
                compressIntent.putExtra(Constant.PASSVALUE, Constant.COMPRESS_AUDIO);
                compressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(compressIntent);
                break;

            case 2:
                Intent tagEditorIntent = new Intent(MainActivity.this, SelectAudio.class);
                tagEditorIntent.putExtra(Constant.PASSVALUE, Constant.TAG_EDITOR);
                tagEditorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tagEditorIntent);
                break;
            case 3:
                Intent splitIntent = new Intent(MainActivity.this, SelectAudio.class);
                splitIntent.putExtra(Constant.PASSVALUE, Constant.SPLIT_AUDIO);
                splitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splitIntent);
                break;
            case 4:
                Intent reverseIntent = new Intent(MainActivity.this, SelectAudio.class);
                reverseIntent.putExtra(Constant.PASSVALUE, Constant.REVERSE_AUDIO);
                reverseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(reverseIntent);
                break;
            case 5:
                Intent speedIntent = new Intent(MainActivity.this, SelectAudio.class);
                speedIntent.putExtra(Constant.PASSVALUE, Constant.SPEED_EDITOR);
                speedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(speedIntent);
                break;
            case 6:
                Intent removePartIntent = new Intent(MainActivity.this, SelectAudio.class);
                removePartIntent.putExtra(Constant.PASSVALUE, Constant.REMOVE_PART);
                removePartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(removePartIntent);
                break;
            case 7:
                Intent mutePartIntent = new Intent(MainActivity.this, SelectAudio.class);
                mutePartIntent.putExtra(Constant.PASSVALUE, Constant.MUTE_PART);
                mutePartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mutePartIntent);
                break;
            case 8:
                Intent volumeBoosterIntent = new Intent(MainActivity.this, SelectAudio.class);
                volumeBoosterIntent.putExtra(Constant.PASSVALUE, Constant.VOLUME_BOOSTER);
                volumeBoosterIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(volumeBoosterIntent);
                break;
        }
    }

    /**
     * Checks only read storage access, which is the check used on API 30 to 32.
     */
    private boolean hasReadPermission() {
        return EasyPermissions.hasPermissions(context, READ_EXTERNAL_STORAGE);
    }

    /**
     * True only when both write and read storage access are held, which is the check used on API
     * 29 and below.
     */
    private boolean hasWritePermission() {
        return EasyPermissions.hasPermissions(context, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the first grid from Constant.getData. Of the adapter callbacks, only onClick does
     * anything: it records the index, marks the tap as coming from the first grid and starts the
     * permission check.
     */
    private void setRecycle() {
        recyclerView = findViewById(R.id.recycler_view);
        dataList = new ArrayList();
        // The empty list created just above is replaced at once by the list from getData.
        dataList = Constant.getData(this);

        adapter = new FunctionAdapter(this, dataList, new RecyclerItemClick() {
            @Override
            public void updateIfPlayedPosition(int updatePlayedPosistion) {

            }

            @Override
            public void onClick(int position) {
                MainActivity.this.position = position;
                MainActivity.this.recycler_check = true;
                getPermission(position);
            }

            @Override
            public void deleteSize(int position, boolean isFromContact) {

            }

            @Override
            public void onClickPlay(int positionPlay, boolean stopPlaying) {

            }
        });

        // Three tiles per row, so the grid has as many rows as the data list needs.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (null != adapter) {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Same setup as setRecycle, but for the second grid, using Constant.getOtherData,
     * second_position, recycler_check set to false and getPermission1.
     */
    private void setRecycle1() {
        secondRecyclerView = findViewById(R.id.recycler_view1);
        dataList = new ArrayList();
        dataList = Constant.getOtherData(this);

        adapter = new FunctionAdapter(this, dataList, new RecyclerItemClick() {
            @Override
            public void updateIfPlayedPosition(int updatePlayedPosistion) {

            }

            @Override
            public void onClick(int position) {
                MainActivity.this.second_position = position;
                MainActivity.this.recycler_check = false;
                getPermission1(position);
            }

            @Override
            public void deleteSize(int position, boolean isFromContact) {

            }

            @Override
            public void onClickPlay(int positionPlay, boolean stopPlaying) {

            }
        });

        RecyclerView.LayoutManager secondLayoutManager = new GridLayoutManager(this, 3);
        secondRecyclerView.setLayoutManager(secondLayoutManager);
        secondRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (null != adapter) {
            secondRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Picks the check by API level: 33 and up runs the action at once, 29 and below needs write
     * and read, and 30 to 32 needs read. Example: on API 30 without read access, it requests
     * READ_EXTERNAL_STORAGE with code 123, and the tile action does not run on this tap.
     */
    public void getPermission(int position) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            RecyclerItemViewClick(position);
        }
        else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            if (hasWritePermission()) {
                RecyclerItemViewClick(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), WRITE,
                        WRITE_EXTERNAL_STORAGE);
            }
        }
        else {
            if (hasReadPermission()) {
                RecyclerItemViewClick(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), READ,
                        READ_EXTERNAL_STORAGE);
            }
        }
    }
    /**
     * Same version branches as getPermission, but a passing check runs the second grid's action
     * instead.
     */
    public void getPermission1(int position) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            RecyclerItemViewClick_second(position);
        }
        else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            if (hasWritePermission()) {
                RecyclerItemViewClick_second(position);
            } else {
                // Uses the same request codes as the first grid, so the permission callbacks
                // cannot tell which grid asked; recycler_check and the position fields record that
                // instead.
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), WRITE,
                        WRITE_EXTERNAL_STORAGE);
            }
        }
        else {
            if (hasReadPermission()) {
                RecyclerItemViewClick_second(position);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_Storage), READ,
                        READ_EXTERNAL_STORAGE);
            }
        }
    }
}
