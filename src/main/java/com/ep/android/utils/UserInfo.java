/*
 * Captures device and screen facts from an activity once, at construction, and renders them as one
 * pipe-separated string that ConfigLoader sends as userInfo.
 */
package com.ep.android.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class UserInfo {
	private String phone_number;
	private String model;
	private String release;
	private int sdk;
	private String manufacturer;
	private String product;
	private int height;
	private int width;
	
	public UserInfo(Activity activity){
		loadPhoneStatus(activity);
	}
	
	private void loadPhoneStatus(Activity activity){
		
		TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Service.TELEPHONY_SERVICE);
		model=Build.MODEL; 
		release=Build.VERSION.RELEASE;
		sdk=Build.VERSION.SDK_INT;
		manufacturer=Build.MANUFACTURER;
		product=Build.PRODUCT;
		// The line number may be unavailable; a null then appears as the text null in toString.
		phone_number=phoneMgr.getLine1Number();
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		height=dm.heightPixels;
		width=dm.widthPixels;
	}
	
	/**
	 * Field order is phone, model, release, SDK level, manufacturer, product, then height*width;
	 * for example, a 1920 by 1080 screen ends with 1920*1080.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(128);
		sb.append(this.phone_number).append("|");
		sb.append(this.model).append("|");
		sb.append(this.release).append("|");
		sb.append(this.sdk).append("|");
		sb.append(this.manufacturer).append("|");
		sb.append(this.product).append("|");
		sb.append(this.height).append("*").append(this.width);
		return sb.toString();
	}
}
