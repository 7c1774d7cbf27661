/*
 * Shows the app's output folders in a two-column grid built from Constant.getCreationModel and
 * opens FolderWiseFile for a tapped folder. On API 29 and below it first asks for storage
 * permission through EasyPermissions and creates the app's folders once it is granted. When
 * FolderWiseFile returns, the count it reports replaces the stored length of that folder's entry
 * so its cell shows the new count.
 */
package com.pelrolin.mp3cutter.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.adapter.CategoryAdapter;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.CreationModel;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyCreation extends AppCompatActivity implements RecyclerItemClick, EasyPermissions.PermissionCallbacks{
    Toolbar toolbar;
    ArrayList<CreationModel> creationList;
    CategoryAdapter categoryAdapter;
    RecyclerView recyclerView;
    /**
     * Checked in onPermissionsDenied; the request itself uses Constant.perms.
     */
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private void init() {
        creationList = new ArrayList();
        recyclerView = findViewById(R.id.creationview);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            methodRequiresStoragePermission();
        }

    }

    /**
     * The annotation makes EasyPermissions call this method again once the STORAGE_PERMISIION
     * request is granted, so the folders are created without reopening the screen.
     */
    @AfterPermissionGranted(Constant.STORAGE_PERMISIION)
    private void methodRequiresStoragePermission() {
        if (EasyPermissions.hasPermissions(this, Constant.perms)) {
            Constant.MakeFirstTimeDirectory();

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission), Constant.STORAGE_PERMISIION, Constant.perms);
        }
    }

    private void setAdapter() {
        // Replaces the empty list from init with the folder entries.
        creationList = Constant.getCreationModel(this.getApplicationContext());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // This activity is the click listener, so taps arrive in onClick below.
        categoryAdapter = new CategoryAdapter(this.getApplicationContext(), creationList, this);
        recyclerView.setAdapter(categoryAdapter);

    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Audio Collections");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupView() {
        setAdapter();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "Pos" and "Delete Total" come from FolderWiseFile; Pos defaults to 0 when absent.
        // Example: Pos 2 and Delete Total 5 set entry 2's length to 5 and rebind only that cell.
        if (requestCode == Constant.CREATION_CODE && data != null) {
            int fileCount = data.getIntExtra("Delete Total", 0);
            int position = data.getIntExtra("Pos", 0);
            if (creationList != null) {
                creationList.get(position).setLength(fileCount);
                categoryAdapter.notifyItemChanged(position);
            }
        }


    }

    @Override
    public void deleteSize(int size, boolean played) {

    }

    @Override
    public void onClick(int position) {
        // The position is sent along so FolderWiseFile can return it as "Pos" for
        // onActivityResult.
        Intent intent = new Intent(this, FolderWiseFile.class);
        intent.putExtra("FILE_PATH_NAME", creationList.get(position).getFolderName());
        intent.putExtra("Title", creationList.get(position).getTiltle());
        intent.putExtra("Pos", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, Constant.CREATION_CODE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);

        AdManagerAdView mAdView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // init must run first, because setupView uses the recyclerView it finds.
        init();
        setToolbar();
        setupView();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial, or any storage permission still not granted, shows the dialog that
        // leads to app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else if (EasyPermissions.somePermissionDenied(this, storagePermissions)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions calls the callbacks here and the annotated
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onClickPlay(int position, boolean play) {

    }

    @Override
    public void updateIfPlayedPosition(int position) {

    }
}
