/*
 * Shows subcategories as RecyclerView cells, each a square image with a title. On every bind
 * initWHImage recomputes the image side from the screen width on a 750-unit design scale and
 * writes it into the image's layout params. The same value is then passed as the requested width
 * and height when Picasso loads the resized URL. div does BigDecimal division rounded half up for
 * both sizing helpers, and clicks go to an optional listener with the row's layout position.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.bean.SubCategoryInfo;
import com.belromex.tools.ALiYunUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class NewSortRightAdapter extends RecyclerView.Adapter<NewSortRightAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SubCategoryInfo> subCategoryInfos;

    public NewSortRightAdapter(Context context, ArrayList<SubCategoryInfo> subCategoryInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.subCategoryInfos = subCategoryInfos;
    }

    @Override
    public int getItemCount() {
        return subCategoryInfos.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Read at bind time; rows bound before it is set have no click handler until they are rebound.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
        // Sizing runs before the load because the computed side becomes both the requested image
        // size and the view size.
        int imageWidth = initWHImage(holder.imageView);
        Picasso.with(context)
                .load(ALiYunUtils.saleImageUrl(subCategoryInfos.get(position).subCatPic, imageWidth, imageWidth))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                .into(holder.imageView);
        holder.titleView.setText(subCategoryInfos.get(position).subCatTitle);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_newsort_right, parent, false));
    }

    /**
     * Child views are found once when the holder is created and reused on each bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView imageView;
        TextView titleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.iv_new_sort);
            titleView = (TextView) itemView.findViewById(R.id.tv_new_sort);
        }
    }

    /**
     * 除法运算
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // Scale 0 is allowed; Double.toString feeds BigDecimal the short decimal text of each
        // double, e.g. 0.1 stays exactly 0.1. A zero divisor makes divide throw
        // ArithmeticException. Example: div(1080, 750, 2) gives 1.44.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void initLayoutMargin(LinearLayout layout, int position) {
        // Requires the layout's params to be RelativeLayout params, or the cast throws.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Positions 0, 3, 6 and so on get 35 units of start margin, others 2. The unit is
        // truncated to an int before multiplying, so at 1080 px 1.44 becomes 1, giving 35 px or 2
        // px.
        if (position % 3 == 0) {
            linearParams.setMarginStart((int) div(DensityUtils.getScreenW(context), 750, 2) * 35);
        } else {
            linearParams.setMarginStart((int) div(DensityUtils.getScreenW(context), 750, 2) * 2);
        }
        layout.setLayoutParams(linearParams);
    }

    private int initWHImage(ImageView ivNewSort) {
        // Requires the image's params to be LinearLayout params, or the cast throws.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivNewSort.getLayoutParams();// 取控件当前的布局参数
        // Screen width minus 384 design units, split into three; here the unit is not truncated.
        // At 1080 px: 1.44 × 384 ≈ 552.96, 1080 − 552.96 ≈ 527.04, and dividing by 3 gives about
        // 175.68.
        double width = div(DensityUtils.getScreenW(context) - (div(DensityUtils.getScreenW(context), 750, 2) * 384), 3, 2);
        // Writes the 384-unit width under the tag www on every bind.
        Log.e("www", "" + (div(DensityUtils.getScreenW(context), 750, 2) * 384));
        // The int cast drops the fraction, so 175.68 becomes 175 px for both sides and for the
        // value returned.
        linearParams.width = (int) width;
        linearParams.height = (int) width;
        ivNewSort.setLayoutParams(linearParams);
        return (int) width;
    }
}
