/*
 * Loads a rotating list of ads in the background and hands them out one at a time. initSilently
 * fetches the ad JSON, turns it into Ad objects and downloads each image, setting canDraw once any
 * image arrives; getNext then cycles through the list, skipping ads whose image has not loaded.
 */
package com.ep.android.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdService {
	public volatile boolean canDraw = false; 
	private volatile int idx = -1;
	private volatile List<Ad> adList;

	/**
	 * Advances idx round-robin, wrapping at the end: with three ads, idx 0 and only ad 2 loaded,
	 * it skips ad 1 and returns ad 2. Coming back to the starting index ends the search with that
	 * ad even if it is unloaded. Returns null until canDraw is set, or when the list is empty.
	 */
	public Ad getNext() {
		if (canDraw) {
			int pre = idx;
			while (this.adList != null && this.adList.size() > 0) {
				idx = idx + 1;
				if (this.adList.size() <= idx) {
					idx = 0;
				}
				Ad next = this.adList.get(idx);
				if (idx == pre || next.isLoaded()) {
					return next;
				}
			}
		}
		return null;
	}

	public void initSilently() {
		Thread t = new Thread() {
			@Override
			public void run() {
				String adsList = remoteAdList();
				if (adsList == null && Utils.debug) {
					adsList = Utils.debugAdsList;
				}
				adList = convertToAdList(adsList);
				if (adList != null) {
					for (Ad ad : AdService.this.adList) {
						Bitmap bitmap = Utils.getImage(ad.getUrl());
						if (bitmap != null) {
							ad.setBitmap(bitmap);
							ad.setLoaded(true);
							AdService.this.canDraw = true;
						}
						try {
							// Pauses one second between image downloads and checks Utils.stopped
							// after each one.
							Thread.sleep(1000l);
						} catch (InterruptedException e) {
						}
						if (Utils.stopped) {
							break;
						}
					}
					Log.d("EP_APP", "ad service initSilently end.");
				}
			}
		};
		t.start();
	}

	public String remoteAdList() {
		String result = null;
		if (Utils.config.advertisingUrl != null && !"".equals(Utils.config.advertisingUrl)) {
			try {
				result = Utils.httpGet(Utils.config.advertisingUrl);
			} catch (Exception e) {
				Log.e("EP_APP", "remoteAdList error:", e);
			}
		}
		return result;
	}


	private List<Ad> convertToAdList(String json) {
		List<Ad> result = null;
		
		// Gives null for blank, [] or unparseable input; keys missing from an element become empty
		// strings through optString.
		if (json != null && !json.trim().equals("")&& !json.trim().equals("[]")) {
			result = new ArrayList<Ad>();
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(json);
			} catch (JSONException e) {
				Log.e("EP_APP", "json convertToAdList error:", e);
				return null;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = (JSONObject) jsonArray.opt(i);
				Ad ad = new Ad();
				ad.setId(jo.optString("id"));
				ad.setUrl(jo.optString("url"));
				ad.setLink(jo.optString("link"));
				
				result.add(ad);
			}
			if(result.size()<=0){
				result=null;
			}
		}

		return result;
	}
}
