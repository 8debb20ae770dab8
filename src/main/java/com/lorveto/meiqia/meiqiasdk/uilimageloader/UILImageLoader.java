package com.lorveto.meiqia.meiqiasdk.uilimageloader;

import android.widget.ImageView;

import com.lorveto.meiqia.meiqiasdk.imageloader.MQImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * MQImageLoader backed by Universal-Image-Loader (which the app initialises itself).
 */
public class UILImageLoader implements MQImageLoader {

	@Override
	public void displayImage(ImageView imageView, String path) {
		ImageLoader.getInstance().displayImage(path, imageView);
	}
}
