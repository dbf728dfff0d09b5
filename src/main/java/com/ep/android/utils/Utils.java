/*
 * Holds app-wide static state and small I/O helpers used across the app. init must run first: it
 * resets the stop flag, reads the raw config properties into the static endpoint and debug fields,
 * then builds the user, config, web service helper and background service objects, and starts the
 * ad service. getImage and httpGet make blocking HTTP requests with 20-second timeouts and return
 * null on failure. readStream drains a stream into bytes, and unGzip turns gzip bytes into UTF-8
 * text for the web service layer.
 */
package com.ep.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.ep.android.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

public class Utils {
	
	// for logs in catlog
	public static final String LOG_TAG = "EP_APP";
	
	/**
	 * Reset to false by init; volatile so that a write made on one thread is seen by reads on
	 * other threads.
	 */
	public static volatile boolean stopped;
	public static UserInfo user;
	public static Config config;
	
	public static String configWs;
	public static String ediInfoWs;
	public static String namespace;
	public static boolean debug;
	public static String debugAdsList;
	public static String version;
	public static WebServiceHelper webServiceHelper;
	/**
	 * Created when the class loads, unlike the services built in init, so it already exists when
	 * init calls initSilently on it.
	 */
	public static AdService adService=new AdService();
	public static BackService backService;
	
	/**
	 * Pads to at least two digits, so 5 becomes "05" and 12 stays "12".
	 */
	private static final DecimalFormat twoDigitFormat=new DecimalFormat("00");
	// yyyyMMdd
	public static String formatDateYYYYMMDD(int year, int month, int dayOfMonth) {
		// The month is taken as zero-based and shifted by one, and the year is not padded; month 0
		// with day 7 appends "0107" after the year.
		return year+twoDigitFormat.format(month+1)+twoDigitFormat.format(dayOfMonth);
	}
	
	/**
	 * Properties are loaded before the helper objects are built, so endpoint and namespace fields
	 * are set by the time any of them is used.
	 */
	public static void init(Activity activity) {
		Log.d(LOG_TAG, "---Utils.init start---");
		stopped = false;
		loadProperty(activity);
		user = new UserInfo(activity);
		config=ConfigLoader.load();
		webServiceHelper = new WebServiceHelper();
		backService = new BackService();
		adService.initSilently();
		Log.d(LOG_TAG, "---Utils.init end---");
	}
	
	/**
	 * Each key is trimmed right after it is read, so a missing key gives a NullPointerException.
	 * The catch only handles IOException, so that exception leaves this method and init.
	 */
	public static void loadProperty(Activity activity) {
		Properties prop=new Properties();
		InputStream is= activity.getResources().openRawResource(R.raw.config);
		try {
			prop.load(is);
			configWs=prop.getProperty("configWs").trim();
			ediInfoWs=prop.getProperty("ediInfoWs").trim();
			namespace=prop.getProperty("namespace").trim();
			// Only "true" in any letter case turns debug on; every other value turns it off.
			debug="true".equalsIgnoreCase(prop.getProperty("debug").trim());
			debugAdsList=prop.getProperty("debugAdsList").trim();
			version=prop.getProperty("version").trim();
		} catch (IOException e) {
			// On a read failure, fields assigned before the failure keep their new values and the
			// rest keep their earlier ones.
			Log.e(LOG_TAG, "read config.properties error");
		} finally {
			try{is.close();}catch(IOException e){Log.e("IO close InputStream error", e.toString());}
		}
	}
	
	public static void doAtBack(BackStuff bs) {
		// Relies on init having created backService.
		backService.enqueue(bs);
	}
	
	public static DisplayMetrics getDisplaySize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	
	
	/**
	 * Fetches the image over the network on the calling thread; when getImage returns null the
	 * view is left unchanged.
	 */
	public static void showImage(ImageView imageView, String imageUrl) {
		Bitmap bitmap = Utils.getImage(imageUrl);
		if(bitmap!=null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			imageView.setImageDrawable(drawable);
			imageView.invalidate();
		}
	}
	/**
	 * Returns null for a malformed URL, an I/O failure, or data that BitmapFactory cannot decode.
	 */
	public static Bitmap getImage(String url) {
		Log.d(LOG_TAG, "starting to getImage from http: "+url);
	    URL u=null;
	    try{
	    	u=new URL(url);
	    }catch(MalformedURLException mve){
	    	Log.e("url error", "url="+url);
	    	return null;
	    }
	    Bitmap result=null;
	    InputStream is=null;
	    BufferedInputStream bis=null;
	    try {
	      HttpURLConnection conn=(HttpURLConnection)u.openConnection();
	      conn.setConnectTimeout(1000*20);
	      conn.setReadTimeout(1000*20);
	      
	      conn.setDoInput(true);
	      conn.connect();
	      is=conn.getInputStream();
	      bis=new BufferedInputStream(is);

	      result=BitmapFactory.decodeStream(bis);

	    }catch(IOException e){
	 	    Log.e("IO error", "url="+url);
	 	    Log.e("IO error", e.toString());
	 	    Log.e("IO error getMessage", String.valueOf(e.getMessage()));
	    }finally{
	      // The buffered stream is closed before the raw stream under it; each close is guarded on
	      // its own so one failure does not skip the other.
	      if(bis!=null) try{bis.close();}catch(IOException e){Log.e("IO close BufferedInputStream error", e.toString());}
	      if(is!=null) try{is.close();}catch(IOException e){Log.e("IO close InputStream error", e.toString());}
	    }
	    Log.d(LOG_TAG, "end of getImage.");
	    return result;
	}

	/**
	 * Returns the body only for HTTP 200; any other status, a malformed URL or an I/O error gives
	 * null.
	 */
	public static String httpGet(String url) {
		Log.d(LOG_TAG, "starting to httpGet: "+url);
	    URL u=null;
	    try{
	    	u=new URL(url);
	    }catch(MalformedURLException mve){
	    	Log.e("url error", "url="+url);
	    	return null;
	    }
	    String result=null;
	    InputStream is=null;
	    try {
	      HttpURLConnection conn=(HttpURLConnection)u.openConnection();
	      conn.setConnectTimeout(1000*20);
	      conn.setReadTimeout(1000*20);
	      
	      conn.setDoInput(true);
	      conn.setRequestMethod("GET");
	      conn.connect();
	      
	      if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	      	is=conn.getInputStream();
		    final byte[] data=readStream(is);
			  // Decodes with the platform default charset.
			  result = new String(data);
		    
	      }

	    }catch(IOException e){
	 	    Log.e("IO error", "url="+url);
	 	    Log.e("IO error", e.toString());
	 	    Log.e("IO error getMessage", String.valueOf(e.getMessage()));
	    }finally{
	      if(is!=null) try{is.close();}catch(IOException e){Log.e("IO close InputStream error", e.toString());}
	    }
	    Log.d(LOG_TAG, "result of httpGet: "+result);
	    return result;
	}
	/**
	 * Reads 1024-byte chunks until end of stream. The caller keeps ownership of inputStream, which
	 * is not closed here, and read errors are logged and rethrown.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException{
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		byte[] buffer=new byte[1024];
		int len=0;
		try{
			while((len=inputStream.read(buffer))!=-1){
				bout.write(buffer,0,len);
			}
		}catch(IOException e){
			Log.e("IO ByteArrayOutputStream error", e.toString());
			throw e;
		}finally{
			try{bout.close();}catch(IOException e){Log.e("IO close ByteArrayOutputStream error", e.toString());} 
		}
		// ByteArrayOutputStream still returns its contents after close, so taking the bytes after
		// the finally block works.
		byte[] data=bout.toByteArray();
		return data;
	}

	/**
	 * Any exception, such as null input or bytes that are not gzip, is logged and gives null.
	 */
	public static String unGzip(byte[] b){
		String result=null;
		ByteArrayInputStream byteIn=null;
		GZIPInputStream gzipIn=null;
		byte[] buffer=new byte[4096];
		int count=0;
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		try{
			byteIn=new ByteArrayInputStream(b);
			gzipIn=new GZIPInputStream(byteIn);
			
			while( (count=gzipIn.read(buffer))!=-1){
				bout.write(buffer, 0, count);
			}
			
			// Decodes only after all chunks are collected, so a UTF-8 character split across two
			// 4096-byte reads is kept whole.
			result=new String(bout.toByteArray(), "UTF-8");
		}catch(Exception e){
			Log.e("unGzip error", e.toString());
		}finally{
			if(gzipIn!=null) try{gzipIn.close();}catch(Exception e){}
			if(byteIn!=null) try{byteIn.close();}catch(Exception e){}
		}
		return result;
	}
}
