/*
 * Shows an evaluation screen with a title bar titled for evaluating, a "发表" right text, a product
 * image loaded from a fixed web address, and a photo button. initData sets up the title bar;
 * initWidget creates the PopupDialog with this fragment and starts the image load. Tapping the
 * photo shows the dialog. widgetClick also handles three button ids that no field here binds: pick
 * opens TestPicActivity, take starts the camera through photo, and cancel only dismisses.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.listener.FragmentCallBack;
import com.belromex.view.TitleBar;
import com.belromex.widget.PopupDialog;
import com.belromex.widget.photopick.TestPicActivity;

import java.io.File;

import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 评价
 */

public class EvaluateFragment extends SupportFragment{
    //选择相册中的图片            
    public static final int IMAGE_REQUEST_CODE = 0;            
    //选择照相机拍照            
    public static final int CAMERA_REQUEST_CODE = 1;            
    /**
     * Image file name constant.
     */
    public static final String IMAGE_FILE_NAME = "image.jpg";
    
    @BindView(id = R.id.evaluate_title)
    private TitleBar evaluate_title;
    @BindView(id = R.id.iv_photo,click = true)
    private ImageView iv_photo;
    @BindView(id = R.id.evaluate_iv)
    private ImageView evaluate_iv;
    @BindView(id = R.id.tv_info)
    private TextView tv_info;
    @BindView(id = R.id.tv_btn,click = true)
    private TextView tv_btn;
    @BindView(id = R.id.et_content)
    private EditText et_content;
    @BindView(id = R.id.tv_reason)
    private TextView tv_reason;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_title)
    private TextView tv_title;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_num)
    private TextView tv_num;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_price)
    private TextView tv_price;
    
    private SecondActivity activity;


    /**
     * Created in initWidget after binding, so it exists before any tap on iv_photo calls
     * showDialog.
     */
    private PopupDialog popupDialog;
    
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(),R.layout.fragment_evaluate,null);
    }

    @Override
    protected void initData() {
        super.initData();
        evaluate_title.setBarTitleText("评价");
        evaluate_title.setBarRightText("发表");
        evaluate_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImg) {
                fragmentBack(activity);
            }
        });
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        // The fragment is passed in with the activity.
        popupDialog = new PopupDialog(activity,this);

        // The loader fills evaluate_iv asynchronously from the network; nothing here handles a
        // failed load.
        ToolImage.getImageLoader().displayImage("http://img1.imgtn.bdimg.com/it/u=2705448831,2875194248&fm=21&gp=0.jpg",evaluate_iv);
    }

    /**
     * Static, so one value is shared by every instance. save_file holds the path of the most
     * recent capture, and fDir is built once at class load from the external storage directory
     * plus "/myimage/".
     */
    private static String save_file;
    private static String fDir = Environment.getExternalStorageDirectory() +  "/myimage/";

    /**
     * Static shared callback; when invoked it only writes an error-level log line.
     */
    public static FragmentCallBack callBack = new FragmentCallBack() {
        @Override
        public void onFragmentBack(Object msg) {
            Log.e("msg","callBack");
        }
    };

    /**
     * Passes every result, including CAMERA_REQUEST_CODE from photo, straight to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void photo(){
        File dir = new File(fDir);//如果不存在，那么新建这个目录
        // Creates fDir and any missing parent directories when the path is not already a
        // directory.
        if (!dir.exists() || !dir.isDirectory()){
            dir.mkdirs();
        }

        // The name is the current time in milliseconds; for example 1234567890123 gives fDir +
        // "1234567890123.jpg". Two captures in the same millisecond would share a name.
        save_file = fDir + String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to this file Uri instead of
        // returning only a thumbnail.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(save_file)));
        startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Every case below except iv_photo dismisses the dialog before acting, so the popup
            // never stays open behind the next screen.
            case R.id.iv_photo:
                popupDialog.showDialog();
                break;
            case R.id.btn_pick_photo:
                popupDialog.dismiss();
                startActivity(new Intent(activity,TestPicActivity.class));
                break;
            case R.id.btn_take_photo:
                popupDialog.dismiss();
                photo();
                break;
            case R.id.btn_cancel:
                popupDialog.dismiss();
                break;

        }
    }

}
