package com.belromex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.FileProvider;

import com.belromex.R;
import com.belromex.data.ImageMessage;
import com.belromex.data.ResultDate;
import com.belromex.manager.UserManager;
import com.belromex.multiselect.ImageFloderActivity;
import com.belromex.view.TitleBar;
import com.belromex.widget.dialog.CommonAlertDialog;
import com.belromex.widget.dialog.CommonItemDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.KeyboardUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.ImageUtils;

/**
 * description:意见反馈页
 */
public class FeedBackActivity extends SwipeBackActivity {

    @BindView(id = androidx.media.R.id.title)
    private TitleBar title;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.edt_explain)
    private EditText edt_explain;
    @BindView(id = R.id.edt_contact)
    private EditText edt_contact;
    @BindView(id = R.id.lly_images)
    private LinearLayout lly_images;
    /**
     * click = true routes taps to widgetClick, which opens the camera or album chooser.
     */
    @BindView(id = R.id.jia, click = true)
    private ImageView jia;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_explain_num)
    private TextView tv_explain_num;
    /**
     * Taps reach widgetClick, which validates the form and posts it.
     */
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_submit, click = true)
    private TextView tv_submit;
    private KJActivity activity;
    private static final int MAXNUM = 3;// 最多上传图片的个数
    private static final int TYPE_PRESSBACK = 1;
    private static final int TYPE_FEEDBACK_OK = 2;
    private AppCompatDialogFragment commonItemDialog;
    /**
     * 拍照保存的文件名
     **/
    public static final String IMAGE_NAME = "photo.jpg";

    /**
     * Maps a row tag to its uploaded server path; the value stays empty until the upload succeeds,
     * and the entry is removed with the row. Its size drives the add-button visibility. The upload
     * callback treats a missing key as a deleted row. Insertion order sets the order of paths on
     * submit.
     */
    private LinkedHashMap<String, String> viewHashMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> showUrls = new LinkedHashMap<String, String>();
    private DisplayImageOptions mOptions = null;
    /**
     * Last crop output URI; assigned in cropPhoto and parsed again from smallImagePath when the
     * crop result arrives.
     */
    private Uri uritempFile;
    /** 相机拍照，转小图 **/
    private String cameraUrl = "";
    private String smallImagePath = "";
    /**
     * Same value as the literal 10 handled in onActivityResult.
     */
    private static final int REQUEST_CODE_CROP = 10;// 裁切图片的请求code
    /**
     * Static, so the timestamp is shared by every instance of this activity.
     */
    private static String currentMills = "";

    /**
     * 以兼容方式获取图片的content uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no matching row, an existing file is inserted into MediaStore so a content URI
            // can still be returned; a missing file yields null.
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public void setRootView() {

        setContentView(R.layout.activity_feedback);
        activity = this;
        // Shared thumbnail options: cached on disk and in memory, decoded as RGB_565, which takes
        // 2 bytes per pixel instead of the 4 of ARGB_8888.
        mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();

    }

    /**
     * 提交成功后提示框
     */
    private void showNoticeDialogCustom(int typepresssback) {

        // Only the positive button has an action, and it finishes the page; the negative label is
        // set to an empty string.
        new CommonAlertDialog.Builder()
                .setTitle(getString(R.string.feedback_success))
                .setMessage(getString(R.string.message_feedback))
                .setPositiveClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        finish();
                    }
                }).setNegativeTxt("").setCanceled(false, false).show(getSupportFragmentManager());

    }

    private void toImagesViewActivity(View view) {
        // Builds the viewer list from showUrls in insertion order, skipping empty values, and
        // marks the tapped row's position in that filtered list.
        Intent it = new Intent(activity, ImagesActivity.class);
        ArrayList<String> urls = new ArrayList<String>();
        Iterator<Map.Entry<String, String>> iterator = showUrls.entrySet().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String s = next.getValue();
            String key = next.getKey();
            if (TextUtils.isEmpty(s)) {
                continue;
            } else {
                urls.add(s);
            }
            // i counts only added URLs, so the index stays aligned after skipped entries; e.g.
            // rows A, B, C with B tapped give urls [A, B, C] and currentItem 1.
            if (key.equals("" + view.getTag())) {
                it.putExtra("currentItem", i);
            }
            i++;
        }
        it.putExtra("urls", urls);
        activity.startActivity(it);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initImageWH(View view) {
    }

    private void toPick() {
        Intent it = new Intent(activity, ImageFloderActivity.class);
        // Passes how many images are already attached along with the cap; the picker's result
        // comes back with request code 2.
        it.putExtra("imageNum", viewHashMap.size());
        it.putExtra("maxNum", MAXNUM);
        startActivityForResult(it, 2);
    }

    private void toTakePic() {

        // 调用相机拍照，照片保存为 IMAGE_NAME
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.quamevik.ymLifeStyle.fileprovider", new File(FileUtils.getSysPath(), IMAGE_NAME)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getSysPath(), IMAGE_NAME)));
        }
        // Each capture overwrites the same photo.jpg; request code 1 sends it on to cropping.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 上传图片--自动以appapi规格上传图片，
     *
     * @param imagePath
     */
    private void upLoadImage(final String imagePath, final View view) {
        // Returns early once the activity is destroyed, e.g. when a queued background upload
        // reaches a page that has already closed.
        if (activity.isDestroyed())
            return;
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        final TextView retryView = (TextView) view.findViewById(R.id.tv_retry);
        // The retry handler is replaced on each call. It hides the retry label and runs this
        // method again with the same path and row.
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_submit.post(new Runnable() {

                    @Override
                    public void run() {
                        retryView.setVisibility(View.GONE);
                    }
                });

                upLoadImage(imagePath, view);

            }
        });
        // This method also runs on UpdateTextTask's background thread, so every view change is
        // posted to the UI thread through tv_submit.
        this.tv_submit.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // 压缩后上传
        int maxWidth = 600 > DensityUtils.getScreenW(activity) ? DensityUtils.getScreenW(activity) : 600;
        int maxHeight = 600 > DensityUtils.getScreenH(activity) ? DensityUtils.getScreenH(activity) : 600;
        BitmapFactory.Options options = ImageUtils.setImageOptions(activity, imagePath, maxWidth, maxHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        Bitmap compressedBitmap = ImageUtils.compressBitmap(bitmap, 100, options);
        byte[] imgBytes = ImageUtils.bitmapToBytes(compressedBitmap);
        Log.e("Tga", "" + DensityUtils.getScreenW(activity));
        Log.e("iimgBytesize", imgBytes.length / 1024 + "k");
        // Both bitmaps are recycled only after their bytes have been copied into imgBytes.
        compressedBitmap.recycle();
        bitmap.recycle();
        // Base64.DEFAULT inserts line breaks; that string is what the server receives as the image
        // field.
        String imgBase64 = Base64.encodeToString(imgBytes, Base64.DEFAULT);
        Log.e("imgBase64size", imgBase64.length() / 1024 + "k");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("image", imgBase64);
        UserManager.getInstance().uploadFeedBackImage(params, new HttpPostListener<ResultDate>() {

            @Override
            public void onResult(int statusCode, HttpResult<ResultDate> result) {

                FeedBackActivity.this.tv_submit.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                {
                    // A missing key means the row was removed while the upload ran, so the result
                    // is dropped after the progress bar is hidden.
                    if (FeedBackActivity.this.viewHashMap.get("" + view.getTag()) == null) {
                        return;// 说明已经移除，不处理
                    }
                }
                if (statusCode == 200) {
                    // A true result flag stores the returned server path under the row's tag,
                    // which puts it into the next submit.
                    if (result.getData().result) {
                        FeedBackActivity.this.tv_submit.post(new Runnable() {

                            @Override
                            public void run() {
                                retryView.setVisibility(View.GONE);
                            }
                        });
                        if (FeedBackActivity.this.viewHashMap.get("" + view.getTag()) != null) {

                            FeedBackActivity.this.viewHashMap.put("" + view.getTag(), result.getData().path);
                        }

                    } else {
                        // A server-side rejection and a non-200 status both show the retry label;
                        // the entry stays empty and is skipped on submit.
                        FeedBackActivity.this.tv_submit.post(new Runnable() {

                            @Override
                            public void run() {
                                retryView.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                } else {
                    FeedBackActivity.this.tv_submit.post(new Runnable() {

                        @Override
                        public void run() {
                            retryView.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });

    }

    /**
     * Uploads picked images one after another off the UI thread, pausing 2 s after each.
     * upLoadImage posts its own view changes, so the task's UI callbacks do nothing. With three
     * images, the third upload starts about 4 s after the first.
     */
    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

        private ArrayList<ImageMessage> images;
        private Context context;

        UpdateTextTask(Context context, ArrayList<ImageMessage> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            for (int i = 0; i < images.size(); i++) {
                upLoadImage(images.get(i).url, images.get(i).view);
                try {
                    // An interrupt only cuts the pause short; the loop goes on to the next image.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {

        }

        @Override
        protected void onPreExecute() {

        }
    }

    @Override
    public void initData() {
        super.initData();
        // Set here and renewed by cropPhoto for each crop, so every crop writes to its own file.
        // The crop result handler reads it back from this path.
        smallImagePath = "file:///" + FileUtils.getSysPath() + "/" + System.currentTimeMillis() + "small.jpg";
        title.setBarTitleText("我要反馈");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView view) {
                finish();
            }
        });
        initImageWH(jia);

        edt_explain.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count is the size of this single edit. When it is 300 or less, the counter is
                // refreshed with the whole text length, e.g. 57/300; otherwise a toast is shown.
                if (count <= 300) {
                    tv_explain_num.setText(edt_explain.getText().toString().length() + "/" + 300);
                } else {
                    ToastUtils.showMessage(activity, "说明内容最多300字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            // When checkStoragePermission() returns true, the result is dropped before any request
            // code is handled.
            if (checkStoragePermission())
                return;
            else if (requestCode == 1) {
                // The crop source is the shared photo.jpg. As in toTakePic, Android N and later
                // need the FileProvider URI for it.
                currentMills = "" + System.currentTimeMillis();
                cameraUrl = "file:///" + FileUtils.getCameraImagesPath() + "/" + currentMills + "small.jpg";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cropPhoto(FileProvider.getUriForFile(activity, "com.quamevik.ymLifeStyle.fileprovider", new File(FileUtils.getSysPath(), IMAGE_NAME)));
                } else {
                    cropPhoto(Uri.fromFile(new File(FileUtils.getSysPath(), IMAGE_NAME)));
                }

            } else if (requestCode == 10) {

                Log.e("REQUEST_CODE_CROP", "+++++++");
                // Reads the crop output from smallImagePath, which cropPhoto set just before it
                // launched the crop.
                uritempFile = Uri.parse(smallImagePath);
                String filePath = ImageUtils.getImageAbsolutePath(activity, uritempFile);
                String imgPath = "file://" + filePath;
                final LinearLayout itemView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_reason_image, null);
                FrameLayout fly_image = (FrameLayout) itemView.findViewById(R.id.fly_image);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image);
                ImageView iv_minus = (ImageView) itemView.findViewById(R.id.iv_minus);
                // A millisecond timestamp tag keys this row in both maps.
                itemView.setTag("" + new Date().getTime());
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toImagesViewActivity(itemView);
                    }
                });

                ToolImage.getImageLoader().displayImage(imgPath, imageView, mOptions, new ImageSize(70, 70));
                lly_images.addView(itemView);
                // An empty value marks the upload as pending until the callback stores the server
                // path.
                viewHashMap.put("" + itemView.getTag(), "");
                showUrls.put("" + itemView.getTag(), imgPath);
                initImageWH(fly_image);
                // Removing a row drops it from both maps, so a later upload result for it is
                // discarded, and the add button comes back once fewer than 3 rows remain.
                iv_minus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        lly_images.removeView(itemView);
                        viewHashMap.remove("" + itemView.getTag());
                        showUrls.remove("" + itemView.getTag());
                        if (viewHashMap.size() >= 3) {
                            jia.setVisibility(View.GONE);
                            findViewById(R.id.tv_jia_word).setVisibility(View.GONE);
                        } else {
                            jia.setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_jia_word).setVisibility(View.VISIBLE);
                        }
                    }
                });

                // This upload is called on the UI thread, so decoding and compression run here,
                // unlike picked images, which go through UpdateTextTask.
                upLoadImage(filePath, itemView);

                // Hides the add button and its label once 3 rows exist.
                if (viewHashMap.size() >= 3) {
                    jia.setVisibility(View.GONE);
                    findViewById(R.id.tv_jia_word).setVisibility(View.GONE);
                } else {
                    jia.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_jia_word).setVisibility(View.VISIBLE);
                }

            } else if (requestCode == 2) {
                ArrayList<ImageMessage> images = new ArrayList<ImageMessage>();
                images.clear();
                // If the picker returns no list, nothing is added and the add-button state is left
                // unchanged.
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("imageUrlList");
                if (stringArrayListExtra != null) {
                    for (int i = 0; i < stringArrayListExtra.size(); i++) {
                        final LinearLayout itemView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_reason_image, null);
                        FrameLayout fly_image = (FrameLayout) itemView.findViewById(R.id.fly_image);
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image);
                        ImageView iv_minus = (ImageView) itemView.findViewById(R.id.iv_minus);
                        // The loop index suffix keeps tags unique when several rows are inflated
                        // in the same millisecond, e.g. T_0 and T_1. A repeated key would
                        // overwrite an earlier row's entries in both maps.
                        itemView.setTag("" + new Date().getTime() + "_" + i);
                        String filePath = stringArrayListExtra.get(i);
                        String imgPath = "file://" + filePath;
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                toImagesViewActivity(itemView);
                            }
                        });
                        ToolImage.getImageLoader().displayImage(imgPath, imageView, mOptions, new ImageSize(70, 70));
                        lly_images.addView(itemView);
                        viewHashMap.put("" + itemView.getTag(), "");
                        showUrls.put("" + itemView.getTag(), "file://" + filePath);
                        // Pairs each path with its row so the background upload can reach that
                        // row's progress and retry views.
                        ImageMessage imageMessage = new ImageMessage();
                        imageMessage.url = filePath;
                        imageMessage.view = itemView;
                        images.add(imageMessage);
                        initImageWH(fly_image);
                        iv_minus.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                lly_images.removeView(itemView);
                                viewHashMap.remove("" + itemView.getTag());
                                showUrls.remove("" + itemView.getTag());
                                if (viewHashMap.size() >= 3) {
                                    jia.setVisibility(View.GONE);
                                    findViewById(R.id.tv_jia_word).setVisibility(View.GONE);
                                } else {
                                    jia.setVisibility(View.VISIBLE);
                                    findViewById(R.id.tv_jia_word).setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    // Uploads are queued in one task rather than started here, so decoding runs
                    // off the UI thread.
                    if (images.size() > 0) {
                        new UpdateTextTask(activity, images).execute();
                    }
                    if (viewHashMap.size() >= 3) {
                        jia.setVisibility(View.GONE);
                        findViewById(R.id.tv_jia_word).setVisibility(View.GONE);
                    } else {
                        jia.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_jia_word).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 开始裁剪
     *
     */
    public void cropPhoto(Uri randomKeyUri) {
        // Uses the camera app's crop action; on N and later the read grant is needed because the
        // input is a FileProvider URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(randomKeyUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", DensityUtils.getScreenW(activity));
        intent.putExtra("outputY", DensityUtils.getScreenW(activity));
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the cropped image is written to EXTRA_OUTPUT instead of being
        // returned as a bitmap in the result intent.
        intent.putExtra("return-data", false);

        // This also resets uritempFile to the output path.
        smallImagePath = "file:///" + FileUtils.getSysPath() + "/" + System.currentTimeMillis() + "small.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile = Uri.parse(smallImagePath));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Request code 10 equals REQUEST_CODE_CROP; onActivityResult then adds the row and uploads
        // it.
        startActivityForResult(intent, 10);
    }


    @Override
    public void onBackPressed() {
        // Back closes the page directly, without calling the superclass handler.
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch-down the soft keyboard is closed, but only when some view holds focus and is
        // attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                KeyboardUtils.closeInputMethod(activity);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        // The add button opens a two-item chooser. The camera item is passed the CAMERA and
        // WRITE_EXTERNAL_STORAGE permissions, and the album item READ_EXTERNAL_STORAGE.
        if (id == R.id.jia) {
                KeyboardUtils.hideSoftInput(activity);
                commonItemDialog = new CommonItemDialog.Builder().setItemText(getString(R.string.camera_take), R.color.blue_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toTakePic();
                        // The dialog is dismissed after the capture intent is launched.
                        if (commonItemDialog != null) commonItemDialog.dismiss();

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).setItemText(
                        getString(R.string.mobile_album), R.color.blue_phone, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toPick();
                                if (commonItemDialog != null) commonItemDialog.dismiss();
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .show(getSupportFragmentManager());
        } else if (id == com.quamevik.ymLifeStyle.R.id.tv_submit) {
                // An empty description or contact becomes an empty string; the contact is sent
                // under the key contract.
                String explain = edt_explain.getText().toString().trim();
                String contact = edt_contact.getText().toString().trim();
                HashMap<String, String> params = new HashMap<String, String>();
                String images = "";
                explain = TextUtils.isEmpty(explain) ? "" : explain;
                contact = TextUtils.isEmpty(contact) ? "" : contact;
                params.put("contents", "" + explain);
                params.put("contract", "" + contact);
                // Joins only non-empty server paths, in viewHashMap order, with commas; e.g. p1,
                // empty, p3 give p1,p3. A pending or failed upload is left out without notice.
                for (Map.Entry<String, String> entry : viewHashMap.entrySet()) {
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        // 保存图片路径
                        if (TextUtils.isEmpty(images)) {
                            images = images + value;
                        } else {
                            if (!TextUtils.isEmpty(value)) {
                                images = images + "," + value;
                            }
                        }

                    }
                }
                params.put("images", images);
                // Validation runs after the params are built; an empty description stops the
                // submit with a toast.
                if (TextUtils.isEmpty(explain)) {
                    ToastUtils.showMessage(activity, "请描述您的问题和意见");
                    return;
                }
                // FastClickUtils drops a second tap in quick succession, so only one request goes
                // out.
                if (!FastClickUtils.isFastDoubleClick()) {
                    activity.showCustomDialog(getString(R.string.loading));
                    UserManager.getInstance().disputeFeedBackSave(params, new HttpPostListener<ResultDate>() {
                        @Override
                        public void onResult(int statusCode, HttpResult<ResultDate> result) {
                            // The loading dialog is closed before any outcome is handled.
                            activity.dismissCustomDialog();
                            if (statusCode == 200) {
                                ResultDate resultData = result.getData();
                                // Success shows the notice dialog, whose button finishes the page.
                                // A non-null failure shows the server error, sets RESULT_OK and
                                // finishes. A null body leaves the page open with nothing shown.
                                if (resultData != null && resultData.success) {
                                    Log.e("123", "--------------");
                                    showNoticeDialogCustom(TYPE_FEEDBACK_OK);
                                } else {
                                    if (resultData != null) {
                                        ToastUtils.showMessage(activity, resultData.error);
                                        setResult(Activity.RESULT_OK, new Intent());
                                        activity.finish();
                                    }
                                }
                            } else {
                                ToastUtils.showMessage(activity, "反馈失败，请稍后重试");
                            }
                        }
                    });
                }
        }
    }
}
