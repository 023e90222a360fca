/*
 * Builds the order review list. The header row, type 0, collects delivery and service ratings.
 * Each item row, type 1, shows the bought product and collects attached photos, a "matches
 * description" rating and comment text. The footer row, type 2, lists foot images and opens
 * OrderEvaluateActivity. Each rating and comment is written back into the comment of the matching
 * OrderItenInfo, so the data list holds the user's input as they type. onCreateViewHolder sets
 * mViewType before it builds a MyViewHolder, and the holder's constructor reads mViewType to
 * decide which views to look up. Photo picking goes back through CommitEvaluateActivity, which is
 * given the row position before the camera or the album opens.
 */
package com.belromex.adapter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.activity.CommitEvaluateActivity;
import com.belromex.activity.OrderEvaluateActivity;
import com.belromex.app.UrlConstants;
import com.belromex.bean.EvaluateMessageInfo;
import com.belromex.bean.OrderItenInfo;
import com.belromex.manager.MyLinearLayoutManager;
import com.belromex.multiselect.ImageFloderActivity;
import com.belromex.tools.PhotoUtils;
import com.belromex.widget.dialog.CommonItemDialog;

import java.util.ArrayList;

import org.kymjs.kjframe.tools.KeyboardUtils;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.utils.DensityUtils;

public class CommitEvaAdapter extends RecyclerView.Adapter<CommitEvaAdapter.MyViewHolder> {//评价adapter
    /**
     * Cap on photos per item: it hides the add button and is passed to the album picker as maxNum.
     */
    private static final int MAXNUM = 5;
    private CommitEvaluateActivity context;
    private LayoutInflater inflater;//布局资源
    /**
     * Set by onCreateViewHolder just before the MyViewHolder constructor reads it; it has no
     * meaning outside that call.
     */
    private int mViewType = 1;//ViewType
    private ArrayList<OrderItenInfo> mData;//评价内容

    public CommitEvaAdapter(CommitEvaluateActivity context, ArrayList<OrderItenInfo> list) {//构造函数,初始化内容
        this.context = context;
        inflater = LayoutInflater.from(context);
        mData = list;
    }

    /**
     * Sizes a square so that five fit in a row after a 60dp margin: a 1080px-wide screen at
     * density 3 gives (1080 - 180) / 5 = 180px on each side.
     */
    private void initImageWH(View view) {// 图片尺寸
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width, height;
        width = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 60)) / 5;
        height = width;
        params.width = width;//图片宽度
        params.height = height;//图片高度
    }

    @Override
    public int getItemCount() {//评论商品数量
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {//商品类型
        // The item's type field is the view type directly: 0 is the header, 1 an item row and 2
        // the footer.
        return mData.get(position).type;
    }

    public void onRefresh(ArrayList<OrderItenInfo> list) {//评价内容刷新
        // A null list becomes an empty one, so getItemCount returns 0 rather than throwing.
        if (list == null) {
            list = new ArrayList<OrderItenInfo>();
        }
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mData.get(position).type == 0) {//第0种商品类型,商品送货评分/商品描述评分/商品服务评分
            // For seller type 1 the desc layout is hidden, leaving only delivery and service
            // ratings in the header.
            if (context.getMSellerType() == 1) {
                holder.descLayout.setVisibility(View.GONE);
            } else {
                holder.descLayout.setVisibility(View.VISIBLE);
            }
            // The position is stored on the view under a resource-id key, so the listener reads
            // the row the bar is bound to now rather than a captured value.
            holder.deliveryRatingBar.setTag(R.id.ratingBar_delivery, position);
            holder.deliveryRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    int pos = (int) ratingBar.getTag(R.id.ratingBar_delivery);
                    // The float rating is truncated, so a 3.5 is stored as 3.
                    mData.get(pos).comment.deliveryLevel = (int) rating;//商品送货评分
                }
            });
            holder.serviceRatingBar.setTag(R.id.ratingBar2, position);
            holder.serviceRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {//商品服务评分
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    int pos = (int) ratingBar.getTag(R.id.ratingBar2);
                    mData.get(pos).comment.serviceLevel = (int) rating;
                }
            });
            holder.deliveryRatingBar.setRating(mData.get(position).comment.deliveryLevel);//商品送货评分
            holder.serviceRatingBar.setRating(mData.get(position).comment.serviceLevel);//商品服务评分
        } else if (mData.get(position).type == 1) {//第1种商品类型,商品图/商品名称/商品尺码
            Picasso.with(context).load(UrlConstants.getImageUrlRead() + mData.get(position).itemImageKey)//加载图片
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pic_zhanwei)
                    .error(R.mipmap.pic_zhanwei)
                    .into(holder.itemImage);
            holder.itemNameView.setText(mData.get(position).itemName);//商品名
            holder.itemSkuView.setText(mData.get(position).itemSkuName);//商品sku
            initImageWH(holder.addImageButton);//图片宽高
            // The position is stored on the button, so the dialog acts on the row that was tapped
            // even after the view has been recycled.
            holder.addImageButton.setTag(R.id.jia, position);//增加Button
            holder.addImageButton.setOnClickListener(new View.OnClickListener() {//Button的点击功能
                @Override
                public void onClick(View v) {
                    final int itemPosition = (int) v.getTag(R.id.jia);
                    KeyboardUtils.hideSoftInput(context);//隐藏虚拟键盘
                    new CommonItemDialog.Builder().setItemText(context.getString(R.string.camera_take), R.color.blue_phone,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The activity is given the row index before the camera opens,
                                    // so it can tell which item a returned photo belongs to.
                                    context.setMPosition(itemPosition);
                                    PhotoUtils.jumpCamera(context);//获取拍照
                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).setItemText(context.getString(R.string.mobile_album), R.color.blue_phone,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImageFloderActivity.class);
                                    // The picker receives how many photos the item already has
                                    // along with the MAXNUM cap.
                                    intent.putExtra("imageNum", mData.get(itemPosition).EvaluateMessageInfos.size());
                                    intent.putExtra("maxNum", MAXNUM);
                                    context.setMPosition(itemPosition);
                                    // Request code 2 marks an album result for the activity's
                                    // result handling.
                                    context.startActivityForResult(intent, 2);
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE).show(context.getSupportFragmentManager());
                }
            });

            ArrayList<EvaluateMessageInfo> imagesList = mData.get(position).EvaluateMessageInfos;
            // A new photo adapter and layout manager are built on every bind, on the item's own
            // EvaluateMessageInfos list and its position.
            CommitImgAdapter commitImgAdapter = new CommitImgAdapter(context, imagesList, this, position);//商品图adapter
            MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(context);//自定义布局管理器
            myLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平显示
            holder.imagesRecycler.setLayoutManager(myLinearLayoutManager);//商品图布局管理器
            holder.imagesRecycler.setAdapter(commitImgAdapter);//商品图适配器
            // Hides the add button once MAXNUM images are attached.
            if (mData.get(position).EvaluateMessageInfos.size() >= MAXNUM) {//已有5张晒图
                holder.addImageButton.setVisibility(View.GONE);//添加晒图隐藏
            } else {//晒图小于5张
                holder.addImageButton.setVisibility(View.VISIBLE);//添加晒图显示
            }
            // The "add" label is shown or hidden together with the add button.
            holder.itemView.findViewById(R.id.tv_jia_word).setVisibility(holder.addImageButton.getVisibility());
            holder.matchRatingBar.setTag(R.id.ratingBar, position);
            holder.matchRatingBar.setRating(mData.get(position).comment.matchLevel);
            holder.matchRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {//描述相符评分
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                    int pos = (int) ratingBar.getTag(R.id.ratingBar);
                    // Reads the row from the bar's tag and stores the truncated rating in that
                    // item's comment.
                    if (mData.get(pos) != null) {
                        mData.get(pos).comment.matchLevel = (int) rating;
                    } else {
                        mData.get(pos).comment.matchLevel = 0;
                    }
                }
            });
            // While a finger is on the comment box, the parent is told not to intercept touches so
            // the box can scroll its own text; this is released on ACTION_UP.
            holder.contentEdit.setOnTouchListener(new View.OnTouchListener() {//评论内容编辑
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == com.quamevik.ymLifeStyle.R.id.edt_explain) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    // Returning false leaves normal EditText handling, such as cursor and focus,
                    // in place.
                    return false;
                }
            });
            // The watcher finds its row through the edit's tag, which is set on the next line,
            // before setText.
            holder.contentEdit.addTextChangedListener(new TextSwitcher(holder));//评论监听
            holder.contentEdit.setTag(position);//保留评论框的位置
            // The text is always set, to the stored comment or to empty, so a recycled box never
            // shows another row's comment; content must be non-null here.
            if (!mData.get(position).comment.content.equals("")) {//评论框
                holder.contentEdit.setText(mData.get(position).comment.content);
            } else {//清空评论框
                holder.contentEdit.setText("");
            }
        } else if (mData.get(position).type == 2) {// 第2种商品类型,foot商品图adapter
            // The footer takes its images and order number from the activity rather than from
            // mData.
            CommitFootImgAdapter commitFootImgAdapter = new CommitFootImgAdapter(context, context.getMFootImgs(), context.getMOrderNo());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);//布局管理器
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平显示
            holder.footRecycler.setLayoutManager(linearLayoutManager);//商品图布局管理器
            holder.footRecycler.setAdapter(commitFootImgAdapter);//商品图适配器
            holder.footImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order number is passed as "serialNumber" to the screen opened from the
                    // footer image.
                    Bundle bundle = new Bundle();
                    bundle.putString("serialNumber", context.getMOrderNo());
                    context.showActivity(context, OrderEvaluateActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        // mViewType must be set before new MyViewHolder, because the constructor reads it to pick
        // which views to look up for this layout.
        if (viewType == 0) {//第0类商品(头部)
            mViewType = 0;
            View view = inflater.inflate(R.layout.headview_commit, parent, false);
            holder = new MyViewHolder(view);
        } else if (viewType == 1) {//第1类商品
            mViewType = 1;
            View view = inflater.inflate(R.layout.item_commit_eva, parent, false);
            holder = new MyViewHolder(view);
        } else {//第2类商品(尾部)
            mViewType = 2;
            View view = inflater.inflate(R.layout.footview_commit, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    /**
     * Copies comment text into the item of the row that is bound now, and trims input past the
     * length limit.
     */
    private class TextSwitcher implements TextWatcher {//评论
        private MyViewHolder mHolder;

        TextSwitcher(MyViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // The row comes from the edit's tag at the time of the change, not from the
                // position when the watcher was attached.
                mData.get((int) mHolder.contentEdit.getTag()).comment.content = s.toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check uses the cursor, not the text length: typing a 301st character at the end
            // puts the cursor at 301, so selectionStart is 300 and that character is deleted with
            // a toast.
            int selectionStart = mHolder.contentEdit.getSelectionStart() - 1;
            //字数限制
            if (selectionStart >= 300) {
                mHolder.contentEdit.getText().delete(selectionStart, (selectionStart + 1));
                ToastUtils.showMessage(context, "输入内容过长");
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {//内部类方式来实现ViewHolder
        RatingBar deliveryRatingBar, serviceRatingBar;//商品送货评分/商品服务评分
        LinearLayout descLayout;//商品描述评分
        ImageView itemImage, addImageButton, footImage;//商品图/图片增加/foot图片
        TextView itemNameView, itemSkuView;//商品名称/商品尺码
        RecyclerView imagesRecycler, footRecycler;//商品图/foot商品图
        EditText contentEdit;//评论内容编辑
        RatingBar matchRatingBar;//描述相符评分

        /**
         * Only the fields for the current mViewType are looked up; the others stay null, so
         * onBindViewHolder touches only the fields of the row's own type.
         */
        public MyViewHolder(View itemView) {//构造函数
            super(itemView);
            if (mViewType == 0) {//头部布局
                deliveryRatingBar = itemView.findViewById(R.id.ratingBar_delivery);//商品送货评分
                serviceRatingBar = itemView.findViewById(R.id.ratingBar2);//商品服务评分
                descLayout = itemView.findViewById(R.id.lly_desc2);//商品描述评分
            } else if (mViewType == 1) {
                itemImage = itemView.findViewById(R.id.iv_commit_eva);//商品图
                itemNameView = itemView.findViewById(R.id.tv_commit_name);//商品名称
                itemSkuView = itemView.findViewById(R.id.tv_commit_sku);//商品尺码
                addImageButton = itemView.findViewById(R.id.jia);//图片增加
                imagesRecycler = itemView.findViewById(R.id.recycler_item_images);//商品图
                matchRatingBar = itemView.findViewById(R.id.ratingBar);//描述相符评分
                contentEdit = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.edt_explain);//评论内容
            } else if (mViewType == 2) {// 第2种商品类型,foot
                footRecycler = itemView.findViewById(R.id.recycler_foot);//foot商品图
                footImage = itemView.findViewById(R.id.iv_foot);//foot图片
            }
        }
    }
}
