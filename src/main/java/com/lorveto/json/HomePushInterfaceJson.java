package com.lorveto.json;

/**
 * Push poll reply; title and msg sit at the top level, an empty title means nothing to show.
 */
public class HomePushInterfaceJson extends BaseJson {
	private String title;

	public String getTitle() {
		return title;
	}
}
