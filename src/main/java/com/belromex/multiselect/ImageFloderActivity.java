/*
 * Lists the device's JPEG and PNG pictures grouped by parent folder and opens a chosen folder in
 * the multi-pick screen. initData fills floders from a media store query and binds the list. A
 * tapped row goes to openFloder, which reads that folder's picture files from disk and passes on
 * the selection limits. onActivityResult forwards the picked list to the caller and closes this
 * screen.
 */
package com.belromex.multiselect;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.SwipeBackActivity;
import com.belromex.adapter.ImageFloderAdapter;
import com.belromex.listener.OnClickListener;
import com.belromex.view.TitleBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.kymjs.kjframe.ui.BindView;

/**
 * First step of picking pictures: the device's picture folders. A folder opens
 * MultiselectPhotoActivity with its pictures and the extras this screen was given ("imageNum" already
 * chosen, "maxNum" allowed); the pictures chosen there ("imageUrlList") are handed back to the
 * caller.
 */
public class ImageFloderActivity extends SwipeBackActivity {
    /**
     * onActivityResult uses this code to recognise the pick screen's answer and ignores results
     * with any other code.
     */
    private static final int REQUEST_PICK = 0;

    @BindView(id = R.id.title)
    private TitleBar title;
    @BindView(id = R.id.list_view)
    private RecyclerView list_view;

    /**
     * The click handler reads this list by adapter position, so it must stay the same object the
     * adapter was given; it is refilled in place rather than replaced.
     */
    private final ArrayList<ImageFloder> floders = new ArrayList<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_image_floder);
    }

    @Override
    public void initData() {
        super.initData();
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                finish();
            }
        });
        // Clearing first keeps a repeated initData from listing each folder twice.
        floders.clear();
        floders.addAll(findFloders());
        list_view.setLayoutManager(new LinearLayoutManager(this));
        list_view.setAdapter(new ImageFloderAdapter(floders, this, new OnClickListener() {
            @Override
            public void onClick(int position, View v) {
                openFloder(floders.get(position));
            }
        }));
    }

    /** The folders that hold pictures, in the order the media store lists their newest picture. */
    private ArrayList<ImageFloder> findFloders() {
        // Keyed by absolute folder path, so each folder appears once. Insertion order follows the
        // query's newest-first order.
        LinkedHashMap<String, ImageFloder> byDir = new LinkedHashMap<>();
        // Only the DATA column is requested, so getString(0) reads the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose path has no parent directory, are skipped.
                File parent = path == null ? null : new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                ImageFloder floder = byDir.get(parent.getAbsolutePath());
                // Because rows come newest first, the first row seen for a folder becomes its
                // cover. For example, rows /a/x.jpg, /b/y.png, /a/z.jpg give /a (count 2, cover
                // x.jpg), then /b (count 1).
                if (floder == null) {
                    floder = new ImageFloder();
                    floder.setDir(parent.getAbsolutePath());
                    floder.setFirstImagePath(path);
                    byDir.put(parent.getAbsolutePath(), floder);
                }
                floder.setCount(floder.getCount() + 1);
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return new ArrayList<>(byDir.values());
    }

    private void openFloder(ImageFloder floder) {
        String[] names = new File(floder.getDir()).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String lower = name.toLowerCase();
                return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
            }
        });
        Intent intent = new Intent(this, MultiselectPhotoActivity.class);
        // Only bare file names are sent; the folder path travels in the "floder" extra.
        intent.putStringArrayListExtra("list", new ArrayList<>(names == null ? new ArrayList<String>() : Arrays.asList(names)));
        intent.putExtra("floder", floder);
        // Both limits default to 0 when the caller did not set them.
        intent.putExtra("imageNum", getIntent().getIntExtra("imageNum", 0));
        intent.putExtra("maxNum", getIntent().getIntExtra("maxNum", 0));
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves this screen open, so another folder can be chosen.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("imageUrlList",
                    data.getStringArrayListExtra("imageUrlList")));
            finish();
        }
    }
}
