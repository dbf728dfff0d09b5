package com.ep.android.utils;

import android.graphics.Bitmap;

/**
 * One ad of the banner: its image url, the link it opens, and the image once loaded.
 */
public class Ad {
	private String id;
	private String url;
	private String link;
	/**
	 * Written and read on different threads, so each read sees the latest write. The two fields
	 * are not updated together atomically.
	 */
	private volatile Bitmap bitmap;
	private volatile boolean loaded;

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
