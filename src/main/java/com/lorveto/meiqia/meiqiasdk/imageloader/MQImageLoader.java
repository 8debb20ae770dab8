package com.lorveto.meiqia.meiqiasdk.imageloader;

import android.widget.ImageView;

/**
 * Image loading used by the chat module, supplied by the app through MQConfig.init.
 */
public interface MQImageLoader {
	void displayImage(ImageView imageView, String path);
}
