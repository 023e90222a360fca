/*
 * A RecyclerView adapter that shows refund images from an array of image keys. Each key is
 * appended to the read base URL and loaded through Picasso with a placeholder image. An optional
 * listener receives the clicked item view and its position.
 */
package com.belromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belromex.R;
import com.belromex.app.UrlConstants;

public class RefundItemAdapter extends RecyclerView.Adapter<RefundItemAdapter.MyViewHolder> {

	private LayoutInflater inflater;
	private Context context;
	private String[] imagsPath;
	private OnItemClickLitener mOnItemClickLitener;

	public RefundItemAdapter(Context context, String[] imagsPath) {
		this.context = context;
		this.imagsPath = imagsPath ;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return imagsPath.length;
	}

	/**
	 * 添加点击事件
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	/**
	 * The listener is attached only in onBindViewHolder and only when it is non-null. Set it
	 * before rows are bound, because rows bound earlier get no click handling until they are bound
	 * again.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the holder's current layout position when clicked, rather than the
					// position captured at binding time.
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView, pos);
				}
			});
		}
		// Unlike RefundImgAdapter, this requests the image at its stored size, with no size passed
		// to saleImageUrl.
		Picasso.with(context).load(UrlConstants.getImageUrlRead()+imagsPath[position]).config(Bitmap.Config.RGB_565)
		.placeholder(R.mipmap.pic_zhanwei).error(R.mipmap.pic_zhanwei).into(holder.refundImage);
		
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new MyViewHolder(inflater.inflate(R.layout.refund_item_image, viewGroup, false));
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView refundImage;

		public MyViewHolder(View view) {
			// itemView 是根布局
			super(view);
			refundImage = (ImageView) view.findViewById(R.id.iv_refund);
		}
	}

}
