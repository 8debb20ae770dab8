package com.lorveto;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Test host only (registered in robolectric.properties): keeps each loopj response handler reachable from its
 * first posted message until its FINISH message has been handled. loopj 1.4.4's ResponderHandler holds the app's
 * handler only weakly, and Robolectric's paused main looper runs a posted reply only when a test lets it, so a GC
 * in between would drop the reply unseen. On a device the main looper runs all the time. Calls through unchanged.
 */
@Implements(AsyncHttpResponseHandler.class)
public class ShadowAsyncHttpResponseHandler {
	private static final int FINISH_MESSAGE = 3;
	private static final Set<AsyncHttpResponseHandler> HELD =
			Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<AsyncHttpResponseHandler, Boolean>()));

	@RealObject
	private AsyncHttpResponseHandler real;

	@Implementation
	protected void sendMessage(Message msg) {
		HELD.add(real);
		reflector(Real.class, real).sendMessage(msg);
	}

	@Implementation
	protected void handleMessage(Message msg) {
		try {
			reflector(Real.class, real).handleMessage(msg);
		} finally {
			if (msg.what == FINISH_MESSAGE) {
				HELD.remove(real);
			}
		}
	}

	@ForType(AsyncHttpResponseHandler.class)
	interface Real {
		@Direct
		void sendMessage(Message msg);

		@Direct
		void handleMessage(Message msg);
	}
}
