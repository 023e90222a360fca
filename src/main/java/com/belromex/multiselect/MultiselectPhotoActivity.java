/*
 * Shows the image files of one folder in a three-column grid and returns the chosen ones as full
 * paths. setRootView reads the folder and its file names from the launching intent, and initData
 * then builds the adapter from them, so initData depends on setRootView having run. The adapter's
 * selection list is shared state: onActivityResult adds or removes paths in it, and the add button
 * copies it into the result under "imageUrlList". The title bar's right button also finishes with
 * RESULT_OK, but with an empty list under the same key.
 */
package com.belromex.multiselect;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.SwipeBackActivity;
import com.belromex.adapter.SelectPhotoAdapter;
import com.belromex.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class MultiselectPhotoActivity extends SwipeBackActivity {
    /**
     * Holds this activity itself. It is set in setRootView and used as the context for the adapter
     * and the grid layout manager.
     */
    private KJActivity activity;
    @BindView(id = R.id.title)
    private TitleBar title;
    @BindView(id = R.id.list_view)
    private RecyclerView list_view;
    @BindView(id = R.id.tv_add, click = true)
    private TextView tv_add;

    private SelectPhotoAdapter adapter;

    /**
     * Read from the "imageNum" extra in initData, 0 when absent, and passed unchanged to the
     * adapter.
     */
    private int imageNum;

    /**
     * Read from the "maxNum" extra, 0 when absent, and passed unchanged to the adapter.
     */
    private int maxNum;

    /**
     * Bare file names in the folder, from the "list" extra. Positions returned in onActivityResult
     * index into this list.
     */
    private ArrayList<String> mImgs;
    private ImageFloder floder;
    /**
     * Folder of the images. Each selected path is its absolute path joined to a file name with
     * "/".
     */
    private File mImgDir;


    @Override
    public void initData() {
        super.initData();
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                finish();
            }

            @Override
            public void onRightImageClick(ImageView rightImage) {
                // Finishes with RESULT_OK and an empty list, so a caller reading "imageUrlList"
                // gets no paths rather than a missing extra.
                Intent intent = new Intent();
                ArrayList<String> imageUlrlList = new ArrayList<>();
                intent.putStringArrayListExtra("imageUrlList", imageUlrlList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        title.setBarRightText("取消");
        Intent intent = getIntent();
        imageNum = intent.getIntExtra("imageNum", 0);
        maxNum = intent.getIntExtra("maxNum", 0);
        if (floder != null) {
            title.setBarTitleText(floder.getName());
        }
        // Without both the names and the folder, no adapter is created and the grid stays empty.
        if (mImgs != null && mImgDir != null) {
            adapter = new SelectPhotoAdapter(mImgs, activity, mImgDir.getAbsolutePath(), imageNum, maxNum);
            // Three columns per row.
            GridLayoutManager manager = new GridLayoutManager(activity, 3);
            list_view.setLayoutManager(manager);
            list_view.setAdapter(adapter);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request code 0 is handled. Its reply carries the grid position of one image and
            // whether that image is now chosen.
            if (requestCode == 0) {
                int position = data.getIntExtra("position", 0);
                boolean isClick = data.getBooleanExtra("isClick", false);
                Log.e("isClick", isClick + "");
                // This is the adapter's own list field, so the adds and removes below change the
                // adapter's selection directly.
                List<String> mSelectedImages = adapter.mSelectedImage;
                boolean isContain = false;
                if (isClick) {
                    // An entry matches when it ends with "/" and the bare file name. Stored entries are
                    // full paths: mImgDir, then "/", then the name, e.g. "a.jpg" is stored as
                    // "/dcim/a.jpg".
                    for (int i = 0; i < mSelectedImages.size(); i++) {
                        if (mSelectedImages.get(i).endsWith("/" + mImgs.get(position))) {
                            isContain = true;
                            break;
                        }
                    }
                    Log.e("TAG", isContain + "");
                    // Adding only when absent keeps each path at most once. Example: with mImgs
                    // ["a.jpg","b.jpg"], position 1 and nothing chosen, no entry ends with
                    // "/b.jpg", so the folder path plus "/b.jpg" is appended.
                    if (!isContain) {
                        mSelectedImages.add(mImgDir.getAbsolutePath() + "/" + mImgs.get(position));
                    }
                } else {
                    // Only the first matching entry is removed. If none matches, the list is
                    // unchanged.
                    for (int i = 0; i < mSelectedImages.size(); i++) {
                        if (mSelectedImages.get(i).endsWith("/" + mImgs.get(position))) {
                            mSelectedImages.remove(i);
                            break;
                        }
                    }
                }
                // Handing the list back and redrawing the whole grid makes every cell show the new
                // selection.
                adapter.setSelectedImage(mSelectedImages);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_multiselect_photo);
        activity = this;
        Intent intent = getIntent();
        mImgs = intent.getStringArrayListExtra("list");
        floder = (ImageFloder) intent.getSerializableExtra("floder");
        // The folder's getDir() value becomes mImgDir, which initData and onActivityResult use to
        // build full paths.
        mImgDir = new File(floder.getDir());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                List<String> mSelectedImages = adapter.mSelectedImage;
                ArrayList<String> imageUlrlList = new ArrayList<>();
                // Copies each selected path, in order, into a fresh list, so the result does not
                // share the adapter's list.
                for (int i = 0; i < mSelectedImages.size(); i++) {
                    String url = mSelectedImages.get(i);
                    Log.d("imageulrLIst", "imageulrLIst=" + url);
                    imageUlrlList.add(url);
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imageUrlList", imageUlrlList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
