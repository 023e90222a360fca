/*
 * Shows one image full screen from a URL passed in the intent, optionally with a bar for selecting
 * that image in a list. toActivity opens it for viewing only, while albumtoActivity starts it for
 * a result with request code 0 and passes the image's position and current selection state.
 * initData reads those extras and shows the bar only when a position was given. Tapping the select
 * icon toggles the state and sets a result carrying position and new state, while tapping the
 * image or the return icon closes the screen; onDestroy removes the image's entry from the image
 * loader's memory cache.
 */
package com.belromex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belromex.R;
import com.belromex.widget.photoview.PhotoView;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.universalimageloader.utils.MemoryCacheUtils;

public class PhotoImageActivity extends SwipeBackActivity {

    @BindView(id = R.id.pv_image)

    private PhotoView pv_image;

    @BindView(id = R.id.iv_click, click = true)

    private ImageView iv_click;


    @BindView(id = R.id.fly_title)

    private FrameLayout fly_title;


    @BindView(id = R.id.iv_return, click = true)

    private ImageView iv_return;


    private String imageUrl = "";
    private boolean isClick=false;
    /**
     * -1 means no position was passed, as with toActivity, and hides the selection bar.
     */
    private int   position=-1;


    public static void albumtoActivity(String imageUrl,int position,boolean isClick,Activity fromActivity) {
        Intent intent = new Intent(fromActivity, PhotoImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("position", position);
        intent.putExtra("isClick", isClick);
        fromActivity.startActivityForResult(intent,0);
    }


    public static void toActivity(String imageUrl, Activity fromActivity) {
        Intent intent = new Intent(fromActivity, PhotoImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        fromActivity.startActivity(intent);
    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_photo_image);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_return:
                finish();

                break;
            // Each tap flips isClick, swaps the icon and replaces the pending result, so the
            // caller receives the state from the last tap when the screen closes; without a tap no
            // result is set.
            case R.id.iv_click:
                if (isClick){
                    isClick=false;
                    iv_click.setImageResource(R.mipmap.picture_unselected);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("position", position);
                    resultIntent.putExtra("isClick", isClick);
                    setResult(RESULT_OK, resultIntent);
                }else{
                    isClick=true;
                    iv_click.setImageResource(R.mipmap.pictures_selected);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("position", position);
                    resultIntent.putExtra("isClick", isClick);
                    setResult(RESULT_OK, resultIntent);

                }
                break;
        }
    }


    @Override
    public void initData() {
        super.initData();

        imageUrl = getIntent().getStringExtra("imageUrl");
        isClick = getIntent().getBooleanExtra("isClick",false);
        position = getIntent().getIntExtra("position",-1);

        // With no position the title bar is hidden; otherwise the icon starts from the selection
        // state the caller passed.
        if (position==-1){
            fly_title.setVisibility(View.GONE);
        }else{
            fly_title.setVisibility(View.VISIBLE);
            if (isClick){
                iv_click.setImageResource(R.mipmap.pictures_selected);
            }else{
                iv_click.setImageResource(R.mipmap.picture_unselected);
            }
        }


        pv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pv_image.enable();
        ToolImage.getImageLoader().displayImage(imageUrl, pv_image);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        //一次性清理掉缓存
        MemoryCacheUtils.removeFromCache(imageUrl, ToolImage.getImageLoader().getMemoryCache());
        super.onDestroy();
    }
}
