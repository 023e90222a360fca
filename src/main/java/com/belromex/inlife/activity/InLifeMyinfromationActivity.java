/*
 * Shows the signed-in user's profile (name, nickname, sex, birthday, hometown, residence, wx value
 * and avatar) and lets each field be edited in place. initData loads the full profile through
 * initInformation, and onResume refreshes the avatar and the name line. Every profile edit first
 * updates its m* field and then calls updateFrofile with all five m* values, so the server
 * receives every field each time. The avatar runs widgetClick, then toTakePic or toPick, then
 * onActivityResult and cropPhoto, then savePhoto on a worker thread, which uploads a base64 image.
 * Region data for the address picker comes from AddressManager's cache, parsed on a worker thread
 * and handed back through MyHandler, or else from a server request.
 */
package com.belromex.inlife.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.NickNameActivity;
import com.belromex.activity.SwipeBackActivity;
import com.belromex.bean.BuyerInfo;
import com.belromex.data.AddressInfo;
import com.belromex.data.RegionInfo;
import com.belromex.data.RegionVO;
import com.belromex.data.ResultDate;
import com.belromex.data.UserAccountInfo;
import com.belromex.manager.UserManager;
import com.belromex.tools.AddressManager;
import com.belromex.widget.AddressSelectionPopupWindow;
import com.belromex.widget.ChooseSexPopupWindow2;
import com.belromex.widget.DatePickerPopupWindow;
import com.belromex.widget.dialog.CommonItemDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.StringUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.ImageUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 生活-我的资料
 */
public class InLifeMyinfromationActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Opens InLifeAddressManagerActivity; click = true sends taps on this view to widgetClick.
     */
    @BindView(id = R.id.ll_address  , click = true)
    private LinearLayout ll_address;

    /**
     * Its tap is handled by the listener set in initData, which replaces any earlier
     * OnClickListener on this view.
     */
    @BindView(id = R.id.ivBack  , click = true)
    private ImageView ivBack;

    /**
     * Arrow shown only when initInformation reports a quick-registered account.
     */
    @BindView(id = R.id.iv_userName   , click = true)
    private ImageView iv_userName;

    /**
     * Written by initInformation with the account name and by onResume with the nickname or
     * mobile, so whichever response arrives last decides the text.
     */
    @BindView(id = R.id.tv_name)
    private TextView tv_name;//姓名

    /**
     * Made clickable in initInformation only for quick-registered accounts.
     */
    @BindView(id = R.id.ll_username , click = true)
    private LinearLayout ll_username;//用户名

    @BindView(id = R.id.tv_nickname)
    private TextView tv_nickname;//昵称

    @BindView(id = R.id.ll_nickname , click = true)
    private LinearLayout ll_nickname;//昵称

    @BindView(id = R.id.tv_sex)
    private TextView tv_sex;//性别

    @BindView(id = R.id.ll_sex , click = true)
    private LinearLayout ll_sex;//性别

    @BindView(id = R.id.tv_birthday)
    private TextView tv_birthday;//生日

    @BindView(id = R.id.ll_birthday , click = true)
    private LinearLayout ll_birthday;//生日

    @BindView(id = R.id.tv_wx)
    private TextView tv_wx;//微信

    @BindView(id = R.id.ll_wx , click = true)
    private LinearLayout ll_wx;//微信

    @BindView(id = R.id.tv_home)
    private TextView tv_home;//家乡

    @BindView(id = R.id.ll_home , click = true)
    private LinearLayout ll_home;//家乡

    /**
     * Anchor view for the sex, date and address popups, which all show at the bottom.
     */
    @BindView(id = R.id.root)
    LinearLayout root;

    @BindView(id = R.id.tv_live)
    private TextView tv_live;//居住

    @BindView(id = R.id.ll_live , click = true)
    private LinearLayout ll_live;//居住

     @BindView(id = R.id.ll_head   , click = true)
    private LinearLayout ll_head;

    @BindView(id = R.id.iv_head   )
    private ImageView iv_head;
    /**
     * File URI that the crop activity writes to and savePhoto reads back; initData builds it from
     * the current millisecond time, so each activity instance uses a new file name.
     */
    private String smallImagePath = "";
    /**
     * Camera output file inside FileUtils.getSysPath(); onActivityResult rebuilds the same path to
     * hand the shot to cropPhoto.
     */
    public static final String IMAGE_NAME = "photo.jpg";
    // 裁剪返回码
    private static final int REQUEST_CODE_CROP = 10;

    // 修改微信
    private static final int REQUEST_CODE_WX = 11;

    /**
     * Set to the crop output URI in cropPhoto and again in savePhoto.
     */
    private  Uri uritempFile;
    /**
     * Built in setRootView; shows head_empty_bg when the avatar URL is empty or fails to load.
     */
    private DisplayImageOptions mOptions = null;

    /**
     * Set to this in setRootView and used as the context for dialogs, toasts and intents.
     */
    KJActivity activity;

    /**
     * Passed to NickNameActivity when the username row is tapped.
     */
    private String mUserName = "";
    /**
     * mNickName through mResidence are the full payload of every updateFrofile call: sex is "0" or
     * "1", birthday is yyyy-MM-dd, and home and residence hold region codes, not names.
     */
    private String mNickName = "";
    private String mSex = "";
    private String mBirthday = "";
    private String mHomeAddress = "";
    private String mResidence = "";
    /**
     * Created in initData and filled by setAddress with the chosen codes and names.
     */
    private AddressInfo addressInfo;



    /**
     * Null until region data is parsed or downloaded; after that, later address picks reuse it
     * without reloading.
     */
    RegionInfo regionInfo;
    /**
     * Kept in a field so each item's click handler can dismiss the dialog after starting the
     * camera or gallery.
     */
    private AppCompatDialogFragment commonItemDialog;


    /**
     * Created as a field while the activity is constructed on the main thread, so its messages are
     * handled on the main looper.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Message whose obj carries the isHome Boolean for showPop.
     */
    private static final int MSG_GOSON = 1;

    /**
     * Holds the activity only weakly, so a message still queued after parsing does not keep a
     * finished activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<InLifeMyinfromationActivity> mActivity;
        private MyHandler(InLifeMyinfromationActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity has already been collected, so the message is dropped.
            if (StringUtil.isNull(mActivity.get())) {
                return;
            }
            switch (msg.what) {
                case MSG_GOSON:
                    // Unboxes the isHome flag posted by showAdressPop's parsing thread.
                    boolean flag= (boolean) msg.obj;
                    mActivity.get().showPop(flag);
                    break;
            }
        }
    }

    /**
     * 时间戳转化为日期字符串
     */
    private String getDate(Long date) {
        // Formats with the default time zone; for example, 86400000 ms in a UTC zone gives
        // 1970年01月02日.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date d1 = new Date(date);
        String time = format.format(d1);
        return time;
    }

    private String getDate2(Long date) {
        // Same instant as getDate but in yyyy-MM-dd, the form kept in mBirthday and sent to the
        // server.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = new Date(date);
        String time = format.format(d1);
        return time;
    }

    private void initInformation() {
        // The loading dialog is dismissed on any response, whatever its code.
        activity.showCustomDialog(activity.getResources()
                .getString(R.string.loading));

        UserManager.getInstance().getBuyerInfo(new HttpPostListener<BuyerInfo>() {
            @Override
            public void onResult(int errCode, HttpResult<BuyerInfo> httpResult) {
                activity.dismissCustomDialog();
                // Any other result leaves every view and m* field at its current value.
                if (errCode == 200 && httpResult.getData() != null) {
                    BuyerInfo mBuyerInfo = httpResult.getData();

                    // Username editing is enabled only for quick-registered accounts; otherwise
                    // the row stops taking clicks and the arrow is removed.
                    if(mBuyerInfo.isQuickRegister){
                        ll_username.setClickable(true);
                        iv_userName.setVisibility(View.VISIBLE);
                    }else{
                        ll_username.setClickable(false);
                        iv_userName.setVisibility(View.GONE);
                    }

                    if(mBuyerInfo.name != null){
                        mUserName = mBuyerInfo.name;
                        tv_name.setText(mBuyerInfo.name);
                    }

                    // The literal string "null" counts as a missing value, so such fields keep
                    // their earlier text and m* values.
                    if(!mBuyerInfo.nickName.equals("null")){
                        mNickName = mBuyerInfo.nickName;
                        tv_nickname.setText(mBuyerInfo.nickName);
                    }
                    if(!mBuyerInfo.birthday.equals("null") && !mBuyerInfo.birthday.equals("")){
                        // The birthday arrives as a millisecond timestamp string and is parsed
                        // twice: once for the stored dash form and once for the displayed 年月日
                        // form.
                        mBirthday = getDate2(Long.parseLong(mBuyerInfo.birthday));
                        tv_birthday.setText(getDate(Long.parseLong(mBuyerInfo.birthday)));
                    }
                    if(!mBuyerInfo.home.equals("null")){
                        tv_home.setText(mBuyerInfo.home);
                    }
                    if(!mBuyerInfo.residence.equals("null")){
                        tv_live.setText(mBuyerInfo.residence);
                    }
                    if(!mBuyerInfo.sex.equals("null")){
                        mSex = mBuyerInfo.sex;
                        // "0" shows 女 and any other value shows 男, while mSex keeps the raw value.
                        if(mBuyerInfo.sex.equals("0")){
                            tv_sex.setText("女");
                        }else {
                            tv_sex.setText("男");
                        }
                    }
                    // Codes are kept so a later update of any other field sends the same home and
                    // residence codes back.
                    if(!mBuyerInfo.homeCode.equals("null")){
                        mHomeAddress = mBuyerInfo.homeCode;
                    }
                    if(!mBuyerInfo.residenceCode.equals("null")){
                        mResidence = mBuyerInfo.residenceCode;
                    }
                    if(!mBuyerInfo.wechatNumber.equals("null")){
                        tv_wx.setText(mBuyerInfo.wechatNumber);
                    }

                }
            }
        });
    }




    /**
     * 	保存裁剪的照片
     *
     */
    private void savePhoto() {
        // Runs on the worker thread started in onActivityResult, so each UI change below is posted
        // through iv_head.
        try {
            // Same URI that cropPhoto passed as EXTRA_OUTPUT, so this reads the cropped image
            // file.
            uritempFile = Uri.parse(smallImagePath);
            String path = ImageUtils.getImageAbsolutePath(activity,uritempFile);
            // Decode options are sized against the screen width and height before the file is
            // loaded into memory.
            BitmapFactory.Options options = ImageUtils.setImageOptions(activity,
                    path, DensityUtils.getScreenW(activity),
                    DensityUtils.getScreenH(activity));


            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            Bitmap compressedBitmap = ImageUtils.compressBitmap(bitmap, 100, options);
            // A null bitmap after compression ends the upload with a permission hint, and no
            // dialog has been shown yet.
            if (compressedBitmap == null) {
                ToastUtils.showMessage(activity, "请打开相应权限");
                return;
            }
            // The compressed image goes to the server as a base64 string under the headImg key.
            String headImage = Base64.encodeToString(ImageUtils.bitmapToBytes(compressedBitmap),
                    Base64.DEFAULT);
            HashMap<String, String> params = new HashMap<>();

            // Both bitmaps are recycled here because only the encoded string is needed from this
            // point on.
            bitmap.recycle();
            compressedBitmap.recycle();

            params.put("headImg", headImage);
            // The loading dialog must be shown on the UI thread, so it is posted from this worker
            // thread.
            iv_head.post(new Runnable() {
                @Override
                public void run() {
                    activity.showCustomDialog(activity.getResources()
                            .getString(R.string.loading));
                }
            });


            if(NetWorkUtils.isNetworkAvailable(activity)){
                UserManager.getInstance().uptUserHeadImage(params, new HttpPostListener<ResultDate>() {

                    @Override
                    public void onResult(int errCode, HttpResult<ResultDate> httpResult) {
                        activity.dismissCustomDialog();
                        if(errCode == 200){
                            // A successful result with an empty imagePath shows no toast and
                            // leaves the avatar unchanged.
                            if(httpResult.getData().result){
                                if(!TextUtils.isEmpty(httpResult.getData().imagePath)){
                                    ToastUtils.showMessage(activity, "修改头像成功");
                                    // Every "https" in the returned path becomes "http" before
                                    // loading, the same conversion onResume applies.
                                    String str = httpResult.getData().imagePath.replace("https","http");

                                    ToolImage.getImageLoader().displayImage(str, iv_head, mOptions,
                                            new ImageSize(100,100));

                                }
                            }else{
                                ToastUtils.showMessage(activity, "修改头像失败");
                            }
                        }else{
                            ToastUtils.showMessage(activity, "修改头像失败");
                        }
                    }
                });
            }else{
                iv_head.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissCustomDialog();
                        ToastUtils.showMessage(activity,  "网络异常,请检查后重试");
                    }
                });

            }




        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during decode, encode or request setup ends with the dialog dismissed
            // and a failure toast on the UI thread.
            iv_head.post(new Runnable() {
                @Override
                public void run() {
                    activity.dismissCustomDialog();
                    ToastUtils.showMessage(activity,  "修改头像失败");

                }
            });
        }
    }



  /**
   * The indices come from AddressSelectionPopupWindow; each level that resolves overwrites the
   * code, so the most specific one wins, and with province, city and area all present the area
   * code is the one stored in mHomeAddress or mResidence.
   */
  final  void setAddress(int whichProvince, int whichCity, int whichArea, final boolean isHome) {
        RegionVO province = new RegionVO();
        RegionVO city = new RegionVO();
        RegionVO area = new RegionVO();

        // An out-of-range index leaves province as an empty RegionVO instead of failing.
        try {
            province = regionInfo.region.get(whichProvince);
        } catch (Exception e) {
        }

        // City and area share one try: a bad city index leaves both empty, while a bad area index
        // keeps the city found on the line before.
        try {
            city = regionInfo.region.get(whichProvince).regionVOList.get(whichCity);
            area = regionInfo.region.get(whichProvince).regionVOList.get(whichCity).regionVOList.get(whichArea);
        } catch (Exception e) {

        }

        if (province != null && province.code != null) {
            if (isHome) {

                mHomeAddress = province.code;
            } else {

                mResidence = province.code;

            }

            addressInfo.provinceCode = province.code;
            addressInfo.province = province.name;
        }
        if (city != null && city.code != null) {
            if (isHome) {

                mHomeAddress = city.code;

            } else {

                mResidence = city.code;

            }
            addressInfo.cityCode = city.code;
            addressInfo.city = city.name;
        }
        // area starts as a new RegionVO, so it is not null unless the list itself held a null
        // entry.
        if (area.code != null) {
            if (isHome) {

                mHomeAddress = area.code;
            } else {

                mResidence = area.code;

            }
            addressInfo.areaCode = area.code;
            addressInfo.area = area.name;
        }
        // Final copies let the response callback build the label from the regions chosen here.
        final RegionVO pro = province;
        final RegionVO cit = city;
        final RegionVO ar = area;
        // The dialog uses the R.string.login text while the update is sent.
        activity.showCustomDialog(activity.getResources()
                .getString(R.string.login));

        // Sends all five profile values, with the new code in place of either the home or
        // residence code.
        UserManager.getInstance().updateFrofile(mNickName,
                mSex, mBirthday, mHomeAddress, mResidence,
                new HttpPostListener<ResultDate>() {
                    @Override
                    public void onResult(int errCode, HttpResult<ResultDate> httpResult) {
                        activity.dismissCustomDialog();
                        // On a non-200 result the label stays as it was, while the new code stays
                        // in mHomeAddress or mResidence and is sent with the next update.
                        if (errCode == 200) {
                            if (isHome) {
                                // Label is the province name followed by space-separated city and
                                // area names; with city name B and an area without a name,
                                // province A gives "A B".
                                tv_home.setText(pro.name + regionName(cit) + regionName(ar));

                            } else {
                                tv_live.setText(pro.name + regionName(cit) + regionName(ar));
                            }



                        }
                    }
                });

    }


    /**
     * Returns the name with a leading space, for example " B", or "" when the region or its name
     * is missing.
     */
    private String regionName(RegionVO r) {
        return (r == null || r.name == null) ? "" : " " + r.name;
    }

    private void showAdressPop(final boolean isHome) {

        // Returns without doing anything when SystemTool.aboutOnclick reports true for the current
        // time.
        if (SystemTool.aboutOnclick(new Date().getTime())) {
            return;
        }
        // Cached region JSON exists, so no network call is needed.
        if (!TextUtils.isEmpty(AddressManager.getAllRedion())) {
            // First use: Gson parses the cached JSON on a worker thread, and MyHandler then calls
            // showPop on the main thread with the same isHome flag.
            if (regionInfo == null) {
                activity.showCustomDialog(getString(R.string.loading));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        regionInfo = gson.fromJson(AddressManager.getAllRedion(), RegionInfo.class);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_GOSON, isHome));
                    }
                }).start();
            } else {
                showPop(isHome);
            }
        } else {
            // No cache: regions are downloaded, stored through AddressManager.setAllRedion for
            // later calls, and the picker opens directly in the callback.
            if( NetWorkUtils.isNetworkAvailable(activity)){
                activity.showCustomDialog(activity.getResources()
                        .getString(R.string.loading));
                UserManager.getInstance().getAllRegion(new HashMap<String, String>(), new HttpPostListener<RegionInfo>() {
                    @Override
                    public void onResult(int errCode, HttpResult<RegionInfo> httpResult) {
                        activity.dismissCustomDialog();
                        if (errCode == 200) {
                            AddressManager.setAllRedion(httpResult.getData());
                            regionInfo  = httpResult.getData();
                            new AddressSelectionPopupWindow(activity, new AddressSelectionPopupWindow.PopupClick() {
                                @Override
                                public void clickResult(int province, int city, int area) {
                                    setAddress(province, city, area, isHome);
                                }
                            }, regionInfo).showAtLocation(root, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
            }else{
                ToastUtils.showMessage(aty, "网络异常,请检查后重试");
            }

        }






    }

    /**
     * Dismisses the loading dialog shown while regions were parsed, then opens the picker, whose
     * choice goes to setAddress.
     */
    private  void showPop(final boolean isHome){
        activity.dismissCustomDialog();
        new AddressSelectionPopupWindow(activity, new AddressSelectionPopupWindow.PopupClick() {
            @Override
            public void clickResult(int province, int city, int area) {
                setAddress(province, city, area, isHome);
            }
        }, regionInfo).showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 去手机相册
     */
    private void toPick() {
        // Result returns to onActivityResult with request code 2 and the picked image URI in the
        // intent data.
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 去拍照
     */
    private void toTakePic() {
        // Result returns with request code 1; the photo is written to IMAGE_NAME and not returned
        // in the intent.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //兼容android7.0 使用共享文件的形式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(activity, "com.quamevik.ymLifeStyle.fileprovider", new File(FileUtils.getSysPath(), IMAGE_NAME));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(FileUtils.getSysPath(), IMAGE_NAME)));
        }
        activity.startActivityForResult(intent, 1);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the avatar and name line refresh after returning from the
        // editing screens.
        UserManager.getInstance().getUserInfo(new HashMap<String, String>(),new HttpPostListener<UserAccountInfo>() {

            @Override
            public void onResult(int errCode, HttpResult<UserAccountInfo> httpResult) {
                if (errCode == 200) {
                    UserAccountInfo accountVo = httpResult.getData();
                    if(accountVo.result){
                        if(!TextUtils.isEmpty(accountVo.account.headImg)){
                            // Same https-to-http conversion as the upload response before the
                            // avatar is loaded.
                            String str = accountVo.account.headImg.replace("https","http");

                            ToolImage.getImageLoader().displayImage(str, iv_head, mOptions,
                                    new ImageSize(100,100));

                        }

                        // A nickname that is empty or the literal "null" falls back to
                        // StringUtils.encodeMobile applied to the account's mobile.
                        if(!TextUtils.isEmpty(accountVo.account.nickName) && !accountVo.account.nickName.equals("null")){
                            tv_name.setText(accountVo.account.nickName);
                        }else{
                            tv_name.setText(StringUtils.encodeMobile(accountVo.account.mobile));
                        }
                    }
                }
            }
        });




    }

    @Override
    public void initData() {
        super.initData();
        // Millisecond time in the name gives each activity instance its own crop output file.
        smallImagePath = "file:///" + FileUtils.getSysPath() + "/"
                + new Date().getTime() + "small.jpg";




        // Replaces the click listener for this view, so the back arrow closes the screen directly.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must exist before setAddress runs, which writes codes and names into it.
        addressInfo = new AddressInfo();

        // Loads the full profile once; onResume refreshes only the avatar and name afterwards.
        initInformation();
    }



    @Override
    public void setRootView() {
        setContentView(R.layout.inlife_my_information);
        // Stored in the activity field so callbacks and helpers share one context.
        activity =this;
        // RGB_565 uses 2 bytes per pixel instead of 4, and images are cached both on disk and in
        // memory.
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.head_empty_bg)
                .showImageOnFail(R.mipmap.head_empty_bg)
                .cacheInMemory(true).build();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.ll_head:

                // Storage read and write permissions are requested first; the chooser dialog only
                // appears once they are granted.
                List<String>   permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                AndPermission.with(this).permission(permissionList.toArray(new String[permissionList.size()])).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Each item also passes its own permission names to CommonItemDialog:
                        // camera plus storage for the photo item, storage for the album item.
                        commonItemDialog = new CommonItemDialog.Builder()
                                .setItemText(getString(R.string.camera_take), R.color.blue_phone,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toTakePic();
                                        commonItemDialog.dismiss();
                                    }
                                },Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                .setItemText(getString(R.string.mobile_album), R.color.blue_phone, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toPick();
                                        commonItemDialog.dismiss();
                                    }
                                },Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .show(getSupportFragmentManager());
                    }
                }).start();


                break;
            // Username and nickname both open NickNameActivity with the same request code; the
            // extra sent here, userName or nickName, tells it which field is edited, and
            // onActivityResult separates them by the returned extra.
            case R.id.ll_username:
                Intent intent1 = new Intent(activity, NickNameActivity.class);
                intent1.putExtra("userName", mUserName);
                startActivityForResult(intent1, NickNameActivity.SETNICKNAME);
                break;

            case R.id.ll_nickname:
                Intent intent = new Intent(activity, NickNameActivity.class);
                intent.putExtra("nickName", mNickName);
                startActivityForResult(intent, NickNameActivity.SETNICKNAME);

                break;

            case R.id.ll_sex:

                // The popup returns the label 男 or 女; 男 maps to "1" and anything else to "0", and
                // mSex is set before the request is sent.
                final ChooseSexPopupWindow2 chooseSexPopupWindow = new ChooseSexPopupWindow2(activity, s -> {

                    String sexValue;
                    if (s.equals("男")) {
                        sexValue = "1";
                        mSex = sexValue;
                    } else {
                        sexValue = "0";
                        mSex = sexValue;
                    }
                    Log.e("llo",mNickName + "--" + mSex + "----" + mBirthday + "----" + mHomeAddress + "----" + mResidence);
                    activity.showCustomDialog(activity.getResources()
                            .getString(R.string.login));


                    if(NetWorkUtils.isNetworkAvailable(activity)){
                        UserManager.getInstance().updateFrofile(mNickName,
                                mSex, mBirthday, mHomeAddress, mResidence,
                                new HttpPostListener<ResultDate>() {
                                    @Override
                                    public void onResult(int errCode, HttpResult<ResultDate> httpResult) {
                                        activity.dismissCustomDialog();
                                        if (errCode == 200) {
                                            Log.e("llo",s);
                                            // The label changes only after the server accepts the
                                            // update.
                                            tv_sex.setText(s);


                                        } else {

                                            ToastUtils.showMessage(activity, "修改失败");
                                        }
                                    }
                                });
                    }else{
                        ToastUtils.showMessage(activity, "网络异常,请检查网络后重试");
                    }
                });


                // Pre-selects the current value; an empty or "0" mSex pre-selects 女.
                if(mSex.equals("1")){
                    chooseSexPopupWindow.setUpData("男");

                } else{
                    chooseSexPopupWindow.setUpData("女");
                }

                chooseSexPopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

                break;

            case R.id.ll_birthday:

                new DatePickerPopupWindow(activity, new DatePickerPopupWindow.PopupClick() {
                    @Override
                    public void clickResult(final String value1, final String value2, final String value3) {
                        // Joins the picker's three values with dashes into the yyyy-MM-dd form
                        // kept in mBirthday.
                        mBirthday = value1 + "-" + value2 + "-" + value3;
                        activity.showCustomDialog(activity.getResources()
                                .getString(R.string.login));


                        if(NetWorkUtils.isNetworkAvailable(activity)){
                            UserManager.getInstance().updateFrofile(mNickName,
                                    mSex, mBirthday, mHomeAddress, mResidence,
                                    new HttpPostListener<ResultDate>() {
                                        @Override
                                        public void onResult(int errCode, HttpResult<ResultDate> httpResult) {
                                            activity.dismissCustomDialog();
                                            if (errCode == 200) {
                                                // The displayed form uses 年月日 and is set only after
                                                // a 200 response.
                                                tv_birthday.setText(value1 + "年" + value2 + "月" + value3 + "日");
                                            } else {
                                                ToastUtils.showMessage(activity, "修改失败");
                                            }
                                        }
                                    });
                        }else{
                            ToastUtils.showMessage(activity, "网络异常,请检查网络后重试");
                        }




                    }
                }).showAtLocation(root, Gravity.BOTTOM, 0, 0);
                break;



            case R.id.ll_wx:
                // WXBindActivity returns the new value in the "wx" extra, read under
                // REQUEST_CODE_WX.
                Intent intent2 = new Intent(activity, WXBindActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_WX);

                break;
            case R.id.ll_home:

                // true routes the chosen region to the hometown fields and label; false below
                // routes it to residence.
                showAdressPop(true);


                break;

            case R.id.ll_live:

                showAdressPop(false);


                break;


            case R.id.ll_address:

                Intent intent3 = new Intent(activity, InLifeAddressManagerActivity.class);
                startActivity(intent3);

                break;
        }

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, including a cancelled crop, stops here, so data is only read for
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
       switch (requestCode){
           case 1:

               // When checkStoragePermission returns true, the image result is dropped.
               if(checkStoragePermission())return;



               // Rebuilds the same URI form toTakePic used for IMAGE_NAME, so the crop reads the
               // camera's file.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                   Uri uri = FileProvider.getUriForFile(activity, "com.quamevik.ymLifeStyle.fileprovider", new File(FileUtils.getSysPath(), IMAGE_NAME));
                   cropPhoto(uri);
               }else {
                   File picture = new File(FileUtils.getSysPath(), IMAGE_NAME);
                   cropPhoto(Uri.fromFile(picture));

               }
               break;
           case 2:
               if(checkStoragePermission())return;

               // The gallery returns the picked image's URI in the intent data.
               cropPhoto(data.getData());
               break;
           case REQUEST_CODE_CROP:

               if(checkStoragePermission())return;
               // Decoding, encoding and uploading run off the main thread; savePhoto posts its own
               // UI updates.
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       savePhoto();
                   }
               }).start();
               break;


           case REQUEST_CODE_WX:
               // A missing extra leaves the shown value unchanged.
               String stringExtra = data.getStringExtra("wx");
               if(stringExtra != null){
                   tv_wx.setText(stringExtra);
               }
               break;

           case NickNameActivity.SETNICKNAME:
               // A nickName extra triggers a profile update; the "username" extra only updates the
               // display.
               final String nickName = data.getStringExtra("nickName");
               String userName = data.getStringExtra("username");
               if(nickName != null){
                   mNickName = nickName;

                   // No loading dialog here; the nickname label changes only after a 200 response.
                   UserManager.getInstance().updateFrofile(mNickName,
                           mSex, mBirthday, mHomeAddress, mResidence,
                           new HttpPostListener<ResultDate>() {
                               @Override
                               public void onResult(int errCode, HttpResult<ResultDate> httpResult) {
                                  if (errCode == 200) {
                                       tv_nickname.setText(nickName);
                                   } else {
                                      ToastUtils.showMessage(activity, "修改失败");
                                   }
                               }
                           });

               }else if(userName != null){
                   // Reloads the full profile and also shows the returned username right away.
                   initInformation();
                   mUserName = userName;
                   tv_name.setText(userName);
               }

               break;
       }

    }
    /**
     * 开启提取图片裁剪功能
     *
     */
    public void cropPhoto(Uri uri) {
        // Asks the system crop activity to crop the image and write it to smallImagePath.
        Intent intent = new Intent("com.android.camera.action.CROP");

        //兼容android7.0，使用共享文件的形式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the crop activity read access to a FileProvider content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Aspect 1:1 with output width and height both equal to the screen width gives a square
        // result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", DensityUtils.getScreenW(activity));
        intent.putExtra("outputY", DensityUtils.getScreenW(activity));
        intent.putExtra("noFaceDetection", true);
        // return-data false makes the crop write to EXTRA_OUTPUT instead of returning a bitmap in
        // the intent extras.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uritempFile = Uri.parse(smallImagePath));

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // Result comes back under REQUEST_CODE_CROP, where savePhoto uploads the file.
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }




}
