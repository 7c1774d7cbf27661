/*
 * Screen where the user picks audio (or video) files from two tabbed fragments and, in merge and
 * mix modes, gathers them in a reorderable bottom list before moving on. The mode string read from
 * the launching intent sets the toolbar title, whether the bottom list is shown, and a two-item
 * cap in mix mode. The public putSelectAudio overloads either add one item or replace the whole
 * list, and each keeps the adapter and the "Next[n]" label in step. Tapping Next hands the list
 * back as a result when appending, or opens the mix or merge screen. The shared player mp is
 * released on back and on destroy.
 */
package com.pelrolin.mp3cutter.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.Util.SwipeAndDragHelper;
import com.pelrolin.mp3cutter.adapter.SelectedAudioAdapter;
import com.pelrolin.mp3cutter.adapter.ViewPagerAdapter;
import com.pelrolin.mp3cutter.fragment.FileManagerFragment;
import com.pelrolin.mp3cutter.fragment.GalleryFragment;
import com.pelrolin.mp3cutter.interfaces.RecyclerItemClick;
import com.pelrolin.mp3cutter.model.AudioModel;

import java.util.ArrayList;

public class SelectAudio extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from the intent extra in onCreate, and compared against the tool constants throughout.
     */
    public String mode = "";
    /**
     * When true, Next returns the list to the caller instead of opening a new screen; defaults to
     * false if the extra is absent.
     */
    boolean isAppendSong = false;
    /**
     * Public player that clearMediaPlayer stops and releases; null whenever nothing is playing.
     */
    public MediaPlayer mp;
    TextView nextText, toolbarText;
    LinearLayout nextLayout, upLayout;
    RecyclerView recyclerView;
    ImageView upImage;
    /**
     * List shown by selectedAudioAdapter; putSelectAudio(ArrayList) swaps in a new list, which is
     * why it rebuilds the adapter.
     */
    ArrayList<AudioModel> selectedAudios;
    SelectedAudioAdapter selectedAudioAdapter;
    FileManagerFragment fileManagerFragment;
    GalleryFragment galleryFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Toolbar toolbar;

    @Override
    protected void onDestroy() {
        clearMediaPlayer();
        super.onDestroy();
    }

    /**
     * Can be called more than once. After the first call mp is null, so later calls do nothing.
     * A player that stop refuses is still released.
     */
    public void clearMediaPlayer() {
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearMediaPlayer();
    }

    @Override
    public void onClick(View v) {
        // nextLayout is the only view that gets this activity as its click listener.
        if (v == nextLayout) {
            passDatatoNextLayout();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        AdManagerAdView adView = findViewById(R.id.banner);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.loadAd(adRequest);
        mode = getIntent().getStringExtra(Constant.PASSVALUE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        selectedAudios = new ArrayList<>();
        nextLayout = findViewById(R.id.next_layout);
        upLayout = findViewById(R.id.up);
        recyclerView = findViewById(R.id.recycler_view);
        nextText = findViewById(R.id.next);
        toolbarText = findViewById(R.id.toolbarText);
        // Only the video conversion mode changes the title; every other mode keeps the layout's
        // default text.
        if (mode.equals(Constant.VIDIEO_CONVETER)) {
            toolbarText.setText("Select Video");
        }
        // Must follow the lookups of recyclerView and upLayout, since it sets their visibility.
        visibleBottumRecyclerview(mode);
        viewPager = findViewById(R.id.viewpager);
        // The adapter has to be on the pager before setupWithViewPager, so the tabs take their
        // titles from it.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Relies on selectedAudios having been created above, because the adapter is built over
        // that list.
        setAdapter();
        nextLayout.setOnClickListener(this);
        isAppendSong = getIntent().getBooleanExtra(Constant.IS_APPEND_SONG, false);
        upImage = findViewById(R.id.up_img);

        // The click listener below reads and changes this same params object, so it also tracks
        // the current height.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        final int collapsedHeight  = getResources().getDimensionPixelSize(R.dimen.recyclerview_height2);
        recyclerView.smoothScrollToPosition(0);

        // The bottom list starts collapsed at the recyclerview_height2 size.
        layoutParams.height = collapsedHeight;
        recyclerView.setLayoutParams(layoutParams);
         upLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the height: anything other than the expanded size, such as the collapsed
                // start, expands it and turns the arrow 180 degrees; a second tap collapses it and
                // resets the arrow to 0.
                if (layoutParams.height!=getResources().getDimensionPixelSize(R.dimen.recyclerview_height))
                {
                    final int height  = getResources().getDimensionPixelSize(R.dimen.recyclerview_height);
                    layoutParams.height = height;
                    recyclerView.setLayoutParams(layoutParams);
                    upImage.setRotation(180);
                    recyclerView.smoothScrollToPosition(0);
                }
                else
                {
                    final int height =  getResources().getDimensionPixelSize(R.dimen.recyclerview_height2);
                    layoutParams.height = height;
                    recyclerView.smoothScrollToPosition(0);
                    recyclerView.setLayoutParams(layoutParams);
                    upImage.setRotation(0);
                }
            }
        });


        }
    private void passDatatoNextLayout() {


        // Next only acts in merge and mix modes; in every other mode a tap does nothing.
        if (mode.equals("MERGE_AUDIO") || mode.equals(Constant.MIX_AUDIO)) {
            // When appending, the list is returned with SELECT_AUDIO_CODE as the result code, and
            // no minimum count is checked.
            if (isAppendSong) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(Constant.PASSMODEL, this.selectedAudios);
                setResult(Constant.SELECT_AUDIO_CODE, intent);
                finish();
                return;
            }
            // Both tools need at least two items; with one selected, only the toast below is
            // shown.
            if (this.selectedAudios.size() >= 2) {
                Intent toolIntent;
                if (mode.equals(Constant.MIX_AUDIO)) {
                    toolIntent = new Intent(this, MixAudio.class);
                    toolIntent.putParcelableArrayListExtra(Constant.PASSMODEL, this.selectedAudios);
                    // Passes along the flag held by the file manager fragment, which
                    // setupViewPager created.
                    toolIntent.putExtra("isfromFileManager", fileManagerFragment.isfromFileManager);
                    toolIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toolIntent);
                    finish();
                } else {
                    toolIntent = new Intent(this, MergeAudio.class);
                    toolIntent.putParcelableArrayListExtra(Constant.PASSMODEL, this.selectedAudios);
                    toolIntent.putExtra("isfromFileManager", fileManagerFragment.isfromFileManager);
                    toolIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toolIntent);
                    finish();
                }
                return;
            }
            Toast.makeText(this, "Please Add Minimum Two Audio Files.", Toast.LENGTH_SHORT).show();
        }

    }


    private void setupViewPager(ViewPager viewPager) {
        fileManagerFragment = new FileManagerFragment();
        galleryFragment = new GalleryFragment();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets the tab order, so Gallery is the first tab.
        adapter.addFragment(galleryFragment, "Gallery");
        adapter.addFragment(fileManagerFragment, "FileManager");
        viewPager.setAdapter(adapter);
    }

    private void visibleBottumRecyclerview(String value) {
        // These single-file tools hide both the bottom list and its toggle; any other mode shows
        // the list, while upLayout keeps its layout visibility.
        if (value.equals(Constant.TRIM_AUDIO) || value.equals(Constant.AUDIO_CONVETER) ||
                value.equals(Constant.VIDIEO_CONVETER) ||
                value.equals(Constant.COMPRESS_AUDIO) ||
                value.equals(Constant.SPLIT_AUDIO) ||
                value.equals(Constant.REVERSE_AUDIO) ||
                value.equals(Constant.SPEED_EDITOR) || value.equals(Constant.TAG_EDITOR) ||
                value.equals(Constant.REMOVE_PART) || value.equals(Constant.MUTE_PART) || value.equals(Constant.VOLUME_BOOSTER)) {
            recyclerView.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void putSelectAudio(AudioModel audioModel) {
        // Each item enters the list marked as not played.
        audioModel.setPlayed(false);
        if (selectedAudios != null) {
            // Mix mode allows at most two items: with two already selected, a third is refused
            // with a toast and the list stays the same.
            if(mode.equals(Constant.MIX_AUDIO))
            {
                if(selectedAudios.size()<2) {
                    selectedAudios.add(audioModel);
                }
                else
                {
                    Toast.makeText(this, "You Cannot Select More Than Two Audio..!!", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {   selectedAudios.add(audioModel);
            }

            if (selectedAudios.size() > 0) {
                if (nextLayout.getVisibility() == View.GONE) {
                    nextLayout.setVisibility(View.VISIBLE);
                }
                // The count comes from the adapter, which is built over this same list.
                nextText.setText("Next[" + selectedAudioAdapter.getItemCount() + "]");
            }
        } else {
            // If the list is null, the Next button is hidden.
            nextLayout.setVisibility(View.GONE);
        }
        selectedAudioAdapter.notifyDataSetChanged();
    }

    public void setAdapter() {
        // Vertical and not reversed, so the first selected item stays at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectAudio.this, LinearLayoutManager.VERTICAL, false));
        selectedAudioAdapter = new SelectedAudioAdapter(SelectAudio.this, selectedAudios, new RecyclerItemClick() {
            @Override
            public void onClickPlay(int pos, boolean isAudioFile) {
            }

            @Override
            public void onClick(int postion) {

            }

            @Override
            public void updateIfPlayedPosition(int lastPlayedPosition) {

            }

            @Override
            public void deleteSize(int size, boolean wasPlaying) {
                // The adapter reports how many items are left after a delete; for example,
                // deleting the last of one item gives 0 and hides Next.
                if (size > 0) {
                    nextText.setText("Next[" + size + "]");
                } else {
                    nextLayout.setVisibility(View.GONE);
                }
            }
        }, false);
        // SwipeAndDragHelper wraps the adapter; the adapter is also handed the ItemTouchHelper
        // before the helper is attached to the list.
        ItemTouchHelper.Callback callback = new SwipeAndDragHelper(selectedAudioAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        selectedAudioAdapter.setTouchHelper(touchHelper);
        recyclerView.setAdapter(selectedAudioAdapter);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public void putSelectAudio(ArrayList<AudioModel> list) {
        // Keeps a reference to the caller's list rather than a copy, so this screen and the caller
        // share the same list.
        this.selectedAudios = list;
        if (selectedAudios != null) {
            if (selectedAudios.size() > 0) {
                if (nextLayout.getVisibility() == View.GONE) {
                    nextLayout.setVisibility(View.VISIBLE);
                }
                // Here the label counts the new list itself, because the adapter is only rebuilt
                // further down.
                nextText.setText("Next[" + selectedAudios.size() + "]");
            }
        } else {
            nextLayout.setVisibility(View.GONE);
        }
        // Builds a new adapter and touch helper over the replacement list, since the previous
        // adapter was built over the old one.
        setAdapter();
        selectedAudioAdapter.notifyDataSetChanged();
    }
}
