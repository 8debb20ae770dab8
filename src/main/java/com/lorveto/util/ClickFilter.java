/*
 * Debounces taps with one static timestamp, so all callers share a single 500 ms window.
 */
package com.lorveto.util;

public class ClickFilter {
	/** * 记录上一次点击事件 */
	public static long lastClickTime = 0;

	/** * 默认时间间隔 */
	public static final long INTERVAL = 500L;

	/** * 判断是否过滤事件 * * @return true 需过滤，不触发事件 false 可以触发事件 */
	public static boolean filter() {
		long currentTime = System.currentTimeMillis();// 当前系统时间
		if (lastClickTime == 0) {
			lastClickTime = currentTime;
			return false;
		} else if (currentTime - lastClickTime > INTERVAL) {
			lastClickTime = currentTime;
			return false;
		}
		return true;

	}
}
