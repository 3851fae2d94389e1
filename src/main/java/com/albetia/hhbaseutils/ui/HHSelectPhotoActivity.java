/*
 * Lets the user pick photos for the caller. initOnCreate reads the extras and wires the confirm
 * button. refresh queries the media store on a new thread, fills allPhotos and folders, and then
 * sends what 1, which handleMessage answers by showing SUCCESS. onBaseViewAttached builds the
 * album list from those collections and shows album 0. Grid taps reach onItemClick, which toggles
 * a selection, opens the camera or returns at once. Every result leaves through finishWith.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ResourceIds;
import com.albetia.hhbaseutils.adapter.AlbumAdapter;
import com.albetia.hhbaseutils.adapter.PhotoSelectAdapter;
import com.albetia.hhbaseutils.f.ItemClickListener;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.h.ListEntry;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.model.PhotoAlbum;
import com.albetia.hhbaseutils.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks photos from the device's media store (extra flag_select_count, at most that many; the
 * confirm text takes the colour flag_sure_color). The first cell takes a new photo with the
 * camera. The paths go back as the string list flag_result.
 */
public class HHSelectPhotoActivity extends BaseLoadingActivity implements ItemClickListener {

    /**
     * Marker path of the camera cell; onItemClick compares each tapped path against it.
     */
    private static final String CAMERA = "albetia_camera";
    private int maxSelect;
    private List<PhotoItem> allPhotos;
    /**
     * LinkedHashMap keeps folders in first-seen order, which, with newest-first sorting, puts the
     * folder of the newest photo first.
     */
    private Map<String, List<PhotoItem>> folders;
    /**
     * The current album's photos; grid positions index into this list.
     */
    private List<PhotoItem> shownPhotos;
    /**
     * Selected paths, in the order they were checked.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private RecyclerView gridView;
    private ListView albumView;
    private TextView albumButton;
    private AlbumAdapter albumAdapter;
    /**
     * Set by takePhoto and read back when the camera returns.
     */
    private File cameraFile;

    @Override
    public boolean initOnCreate() {
        // A missing or lower value becomes 1: no extra or 0 gives single-select, and 9 allows nine
        // photos.
        maxSelect = Math.max(1, getIntent().getIntExtra("flag_select_count", 1));
        setTitleText(ResourceIds.string.hh_picture);
        DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
        int sureColor = getIntent().getIntExtra("flag_sure_color", 0);
        // 0 keeps the top bar's own text colour.
        if (sureColor != 0) {
            topBar.getMoreView().setTextColor(sureColor);
        }
        topBar.getMoreLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the confirm tap does nothing.
                if (selected.size() > 0) {
                    finishWith(selected);
                }
            }
        });
        showSelectedCount();
        return false;
    }

    @Override
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPhotos();
                sendWhat(1);
            }
        }).start();
    }

    private void loadPhotos() {
        allPhotos = new ArrayList<>();
        // The camera item goes first, so it leads the list of all photos.
        allPhotos.add(new PhotoItem(CAMERA));
        folders = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor, only the camera item exists and folders stays empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a DATA path are skipped.
                if (path == null) {
                    continue;
                }
                PhotoItem photo = new PhotoItem(path);
                // The same PhotoItem goes into allPhotos and into its folder list, so its checked
                // flag shows in both albums.
                allPhotos.add(photo);
                File parent = new File(path).getParentFile();
                // Only the parent directory's name is kept, so /x/DCIM/a.jpg and /y/DCIM/b.jpg
                // share the folder "DCIM"; a path with no parent lands under "".
                String folder = parent == null ? "" : parent.getName();
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<PhotoItem>());
                }
                folders.get(folder).add(photo);
            }
        } finally {
            // The cursor is closed even if reading throws.
            cursor.close();
        }
    }

    @Override
    public View createBaseView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        gridView = new RecyclerView(this);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        albumView = new ListView(this);
        // The album list and the grid share the weighted space and only one is shown at a time,
        // the grid first.
        albumView.setVisibility(View.GONE);
        root.addView(albumView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        albumButton = new TextView(this);
        albumButton.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp is converted to pixels for this screen's density.
        int padding = DensityUtils.dpToPx(this, 12);
        albumButton.setPadding(padding, padding, padding, padding);
        root.addView(albumButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onBaseViewAttached() {
        albumAdapter = new AlbumAdapter(this, folders, allPhotos);
        albumView.setAdapter(albumAdapter);
        showAlbum(0);
    }

    @Override
    public void onLoadingHidden() {
        // Album controls react only once loading is hidden.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the album list and the grid.
                boolean open = albumView.getVisibility() == View.VISIBLE;
                albumView.setVisibility(open ? View.GONE : View.VISIBLE);
                gridView.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        albumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlbum(position);
                albumView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showAlbum(int index) {
        albumAdapter.setSelectedIndex(index);
        // index counts into AlbumAdapter's own list, so it has to lie within getAlbums().
        PhotoAlbum album = albumAdapter.getAlbums().get(index);
        shownPhotos = album.getPhotos();
        // Album 0 shows the generic picture title; the others show their folder name.
        albumButton.setText(index == 0 ? getString(ResourceIds.string.hh_picture) : album.getName());
        // A new adapter is made for each album; checked marks persist because they live on the
        // shared PhotoItem objects.
        PhotoSelectAdapter adapter = new PhotoSelectAdapter(this, shownPhotos, maxSelect);
        adapter.setOnPhotoClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Message 1 marks the end of the background load.
            showState(LoadState.SUCCESS);
        }
    }

    @Override
    public void onItemClick(ListEntry listEntry, int position) {
        PhotoItem photo = shownPhotos.get(position);
        if (CAMERA.equals(photo.getPath())) {
            takePhoto();
        } else if (maxSelect == 1) {
            ArrayList<String> one = new ArrayList<>();
            one.add(photo.getPath());
            finishWith(one);
        } else if (photo.isChecked() || selected.size() < maxSelect) {
            photo.setChecked(!photo.isChecked());
            if (photo.isChecked()) {
                selected.add(photo.getPath());
            } else {
                // remove(Object) drops the first equal path from the list.
                selected.remove(photo.getPath());
            }
            // Only the tapped cell is redrawn.
            gridView.getAdapter().notifyItemChanged(position);
            showSelectedCount();
        }
    }

    private void showSelectedCount() {
        DefaultTopBar topBar = (DefaultTopBar) getTopBarHolder().getTopBar();
        // The count shows only in multi-select, e.g. "确定(2/9)"; single-select clears the text.
        topBar.getMoreView().setText(maxSelect > 1 ? "确定(" + selected.size() + "/" + maxSelect + ")" : "");
    }

    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A millisecond timestamp names the file in the app's external pictures directory.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileProvider" and has to match a FileProvider
        // declared for this app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", cameraFile));
        // Lets the camera app read and write the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // cameraFile is null unless takePhoto ran in this instance, so a result without it is
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && cameraFile != null) {
            ArrayList<String> photo = new ArrayList<>();
            photo.add(cameraFile.getAbsolutePath());
            // The camera photo is returned alone; photos checked in the grid are not included.
            finishWith(photo);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("flag_result", paths);
        // RESULT_OK with the list under flag_result is the only result this screen sets.
        setResult(RESULT_OK, data);
        finish();
    }
}
