/*
 * Loads a license image from the server, stamps a watermark on it and shows it. initWidget reads
 * the "license_img" extra and prefixes it with the image read URL. A worker thread then downloads
 * and decodes the image, and createWaterMark turns it landscape, pads and scales it and draws the
 * mark. The result is stored in newBitmap and signalled to handler with message 0, and the handler
 * puts it on ivLicense on the main thread. onDestroy drops that message if it is still pending.
 */
package com.belromex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.tools.DensityUtil;
import com.belromex.view.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

public class BusinessLicenseActivity extends SwipeBackActivity {

    @BindView(id = R.id.ivLicense)
    private ImageView ivLicense;
    @BindView(id = R.id.title)
    private TitleBar title;

    private String imageUri;
    /**
     * Written by the worker thread before it sends message 0, and read by handler once that
     * message arrives.
     */
    private Bitmap newBitmap;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_business_license);
    }

    @Override
    public void initWidget() {
        title.setBarTitleText(getString(R.string.business_license));
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView imageView) {
                finish();
            }
        });
        DensityUtil.getInstance().setViewMargin(ivLicense, 40, 40, 40, 40);

        imageUri = getIntent().getStringExtra("license_img");
        // A null or empty extra only shows a toast, so no thread is started and the image view
        // stays blank.
        if (TextUtils.isEmpty(imageUri)) {
            ToastUtils.showMessage(this,"执业执照未上传");
            return;
        }
        // The extra holds a path relative to the image read base URL.
        imageUri = UrlConstants.getImageUrlRead() + imageUri;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //加载网络图片
                    URL imageurl = new URL(imageUri);
                    HttpURLConnection urlConnection = (HttpURLConnection) imageurl.openConnection();
                    urlConnection.connect();
                    InputStream in = urlConnection.getInputStream();
                    // decodeStream returns null for data it cannot decode, so createWaterMark
                    // returns null and the handler only logs.
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();

                    //将水印添加到bitmap上
                    Bitmap mark = BitmapFactory.decodeResource(getResources(), R.mipmap.water_mark);
                    newBitmap = createWaterMark(bmp, mark);

                    // Message 0 is the same one onDestroy removes; on an exception nothing is
                    // sent, so the view stays empty.
                    handler.sendEmptyMessage(0);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 在主线程中显示加了水印的图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (newBitmap == null) {
                Log.i("xlc", "水印图片错误");
            } else {
                ivLicense.setImageBitmap(newBitmap);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops an undelivered message 0 so the bitmap is not applied after the activity is
        // destroyed.
        handler.removeMessages(0);
    }

    /**
     * 添加水印图片
     *
     * @param src 待添加图片
     * @param wm  水印图片
     * @return 添加水印后图片
     */
    private Bitmap createWaterMark(Bitmap src, Bitmap wm) {
        if (src == null) {
            return null;
        }

        // A portrait image is turned 90 degrees counterclockwise so its long side is horizontal,
        // e.g. 600x800 becomes 800x600.
        if (src.getWidth() < src.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }

        int w = src.getWidth();
        int h = src.getHeight();

        // pd is a 15dp border on every side, in pixels.
        int pd = DensityUtil.getInstance().dip2px(15.0F);
        int backWidth = w + pd * 2;
        int backheight = h + pd * 2;
        // Widens the canvas to the view width and keeps its ratio; e.g. 800x600 with pd 45 gives
        // 890x690, and a 1080 wide view gives 1080x837 (745200/890 truncated). A view width of 0
        // fails the test, so the canvas is left as is.
        if (backWidth < ivLicense.getWidth()) {
            backheight = backheight * ivLicense.getWidth() / backWidth;
            backWidth = ivLicense.getWidth();
        }
        Bitmap newb = Bitmap.createBitmap(backWidth, backheight, Bitmap.Config.ARGB_8888);    // 创建一个带边距的新位图
        Canvas canvas = new Canvas(newb);
        // The image is stretched to fill the area inside the border, 990x747 in the example above.
        src = zoomBitmap(src, backWidth - pd * 2, backheight - pd * 2);

        canvas.drawBitmap(src, pd, pd, null);
        // The mark is drawn at its own size over the top-left corner, on top of the image.
        canvas.drawBitmap(wm, 0, 0, null);//在 0，0坐标开始画入wm

        canvas.save();
        canvas.restore();
        return newb;
    }

    /**
     * 把图片缩放到指定宽高
     *
     * @param bitmap 需要修改的图片
     * @return 缩放后的图片
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int backWidth, int w) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) backWidth) / width, ((float) w) / height);
        // 创建缩放后的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
