/*
 * Turns a list of AdlistDataDetailJson items into rows that each show one image loaded by
 * Universal Image Loader. When a bitmap arrives, the row's ImageView is resized to full screen
 * width, with the height scaled to keep the image's aspect ratio. Tapping a row image opens
 * ProductDetailActivity with that item's loan id under "LoanId".
 */
package com.lorveto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorveto.activity.ProductDetailActivity;
import com.lorveto.activity.R;
import com.lorveto.json.AdlistDataDetailJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CapitalDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, and getCount and getView read it directly, so changes to the caller's
	 * list need notifyDataSetChanged.
	 */
	private List<AdlistDataDetailJson> loan_list;
	private DisplayImageOptions options;

	public CapitalDetailAdapter(Context context, List<AdlistDataDetailJson> loan_list) {
		this.context = context;
		this.loan_list = loan_list;
		// These options apply to the row image load. Empty or failed URIs give the icoc1
		// placeholder, images are cached in memory only, and RGB_565 uses 2 bytes per pixel
		// instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icoc1)
				.showImageOnFail(R.drawable.icoc1)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return loan_list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return loan_list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		// View holder: only a newly inflated row looks up the image view, and recycled rows take
		// it from the tag.
		if(view == null){
			view = View.inflate(context, R.layout.adapter_capital, null);
			viewHolder = new ViewHolder();
			viewHolder.capitalDetailImageView = (ImageView) view.findViewById(R.id.capitalDetailImage);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Each bind starts a new load into the same ImageView. The listener's viewHolder is the
		// holder of the row being bound.
		ImageLoader.getInstance().displayImage(loan_list.get(i).getImg_addr(), viewHolder.capitalDetailImageView, options, new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
		if(bitmap != null){
			// 按屏幕宽度等比缩放图片高度
			int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
			double imgWidth = Double.valueOf(width);
			double imgHeight=Double.valueOf(bitmap.getHeight());
			double imgWidth2=Double.valueOf(bitmap.getWidth());
			// height = screenWidth * bitmapHeight / bitmapWidth, computed in double. For example,
			// a 1080-pixel screen and a 600x300 bitmap give 1080*300/600 = 540, which is truncated
			// to int for the layout params.
			imgHeight = (imgWidth*imgHeight/imgWidth2);		
			LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)imgHeight);
			viewHolder.capitalDetailImageView.setLayoutParams(mp);
			viewHolder.capitalDetailImageView.setImageBitmap(bitmap);
		}
		}
		});
		
		// Replaced on every bind and closes over the final position i, so a recycled view opens
		// the loan of the row it now shows.
		viewHolder.capitalDetailImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,ProductDetailActivity.class);
				intent.putExtra("LoanId", loan_list.get(i).getLoan_id());
				context.startActivity(intent);
			}
		});
		
		return view;
	}
	
	class ViewHolder{
		ImageView capitalDetailImageView;  
	}
	
}
