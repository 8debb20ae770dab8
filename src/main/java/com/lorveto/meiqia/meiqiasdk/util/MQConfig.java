package com.lorveto.meiqia.meiqiasdk.util;

import android.content.Context;

import com.lorveto.meiqia.meiqiasdk.controller.ControllerImpl;
import com.lorveto.meiqia.meiqiasdk.controller.MQController;
import com.lorveto.meiqia.meiqiasdk.imageloader.MQImageLoader;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

/**
 * Global setup of the chat module: SDK initialisation and controller.
 */
public final class MQConfig {

	private static MQController sController;

	private MQConfig() {
	}

	public static void init(Context context, String appKey, MQImageLoader imageLoader, OnInitCallback onInitCallback) {
		MQManager.init(context, appKey, onInitCallback);
	}

	public static void registerController(MQController controller) {
		sController = controller;
	}

	/** The registered controller; without one, a ControllerImpl is registered and returned. */
	public static MQController getController(Context context) {
		if (sController == null) {
			sController = new ControllerImpl(context);
		}
		return sController;
	}
}
