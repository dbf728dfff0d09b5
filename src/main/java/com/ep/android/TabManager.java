/*
 * Hosts five tabs, each backed by its own activity, keeps the title bar text in step with the
 * selected tab, and rotates a banner ad above them. A background thread wakes every ten seconds
 * and, when the ad service allows drawing, posts a message to a main-thread handler. That handler
 * fetches the next ad and swaps the banner image. Touching the banner opens the link of the ad
 * last drawn. The thread ends when the back-key exit dialog sets the shared Utils.stopped flag or
 * when the activity is destroyed.
 */
package com.ep.android;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talrezo.mobile.android.sdk.MobileProbe;
import com.ep.android.utils.Ad;
import com.ep.android.utils.Utils;

public class TabManager extends TabActivity {

	private TabHost tabHost;
	private TextView title;
	/**
	 * The ad whose bitmap is on screen, or null before any has been drawn; showAd compares by
	 * identity so the same ad object is not redrawn.
	 */
	private volatile Ad currentAd;
	/**
	 * Written on the main thread in onDestroy and read by the polling thread; volatile makes that
	 * write visible to the loop.
	 */
	private volatile boolean destroyed;
	private Thread adPolling;
	private ImageView adContainer;
	private TabWidget tabWidget;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	MobileProbe.onCreate(this);
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.tab_content);
    	
    	adContainer = (ImageView) findViewById(R.id.ad);
    	title = (TextView) findViewById(R.id.titlebar_title);
    	tabHost = (TabHost) findViewById(android.R.id.tabhost);
    	
        // Inflates the main layout straight into the tab host's content area (attach is true),
        // before any tabs are added.
        LayoutInflater.from(this).inflate(R.layout.main, tabHost.getTabContentView(), true);
        
        tabWidget = tabHost.getTabWidget();
        
        // Indicators are icon-only (null label); the tag strings are the ids the change listener
        // below matches on.
        tabHost.addTab(tabHost.newTabSpec("Home")
        		.setIndicator(null,
        		getResources().getDrawable(R.drawable.ic_tab_home_s))
                .setContent(new Intent(this, Tab_HomeActivity.class)));
        
        tabHost.addTab(tabHost.newTabSpec("Message")
        		.setIndicator(null, getResources().getDrawable(R.drawable.ic_tab_news_s))
                .setContent(new Intent(this, Tab_InfoActivity.class)));
        
        tabHost.addTab(tabHost.newTabSpec("Appss")
        		.setIndicator(null, getResources().getDrawable(R.drawable.ic_tab_cx_s))
                .setContent(new Intent(this, Tab_GridActivity.class)));
        
        tabHost.addTab(tabHost.newTabSpec("Profile")
        		.setIndicator(null, getResources().getDrawable(R.drawable.ic_tab_cloud_s))
                .setContent(new Intent(this, Tab_CloudActivity.class)));
        
        tabHost.addTab(tabHost.newTabSpec("More")
        		.setIndicator(null, getResources().getDrawable(R.drawable.ic_tab_more_s))
                .setContent(new Intent(this, Tab_MoreActivity.class)));
        
        // The change listener is registered only further down, so selecting the first tab here
        // fires nothing and the title is set by hand next.
        tabHost.setCurrentTab(0);
        
        title.setText("Home");
        
        tabHost.setBackgroundColor(getResources().getColor(R.color.dkgray));
        
        // Runs after all five tabs are added, so each indicator view gets the tab background.
        for (int i = 0; i < tabWidget.getChildCount(); i++) { 
        	tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_bg);
        } 
        
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
      	  
        	// "Message", "Appss" and "Profile" get fixed titles; any other tag, for example "Home"
        	// or "More", is shown as the tag text itself.
        	public void onTabChanged(String tabId) {
        		if(tabId.equals("Message")){
        			title.setText("资讯通");
        		}else if(tabId.equals("Appss")){
        			title.setText("查询通");
        		}else if(tabId.equals("Profile")){
        			title.setText("云应用");
        		}else{
        			title.setText(tabId);
        		}
             
            }
        });
        
       
        // currentAd is only set once an ad with a bitmap has been shown. Touching the banner
        // before then opens nothing.
        adContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (currentAd != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.getLink()));
					startActivity(intent);
				}
				// Returning false leaves the touch unconsumed, so other handling of the event
				// still runs.
				return false;
			}
		});

        // Polls the ad service and refreshes the banner until the app is stopped
        adPolling = new Thread() {
        	public void run() {
        		// Runs until Utils.stopped is set from the exit dialog, or the activity is destroyed.
        		while(!Utils.stopped && !destroyed) {
        			Log.d("EP_APP", "showad - Thread.currentThread().getName(): " + Thread.currentThread().getName());

        			// When drawing is not allowed the loop still sleeps and checks again on the
        			// next pass.
        			if(Utils.adService.canDraw)
        				asyShowAd();

					try {
						// onDestroy's interrupt wakes this sleep early; the exception is caught
						// and the loop test, now seeing destroyed, ends the thread.
						sleep(10000);// 10 seconds
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        		}
        	}
        	
        };
        adPolling.start();
    }
    
	@Override
    protected void onDestroy() {
        // Set before the interrupt so the woken thread finds the flag already true and leaves the
        // loop.
        destroyed = true;
        adPolling.interrupt();
        super.onDestroy();
    }
    
    /**
     * Called from the polling thread, which must not touch views, so it only posts a message of
     * type 10 for the main-thread handler.
     */
    private void asyShowAd() {
    	Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("type", 10);
        msg.setData(b);
        uiHandler.sendMessage(msg);
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * messages of any type other than 10 are ignored.
     */
    private Handler uiHandler = new Handler(){
        public void handleMessage(Message msg) {
            Log.d("EP_APP", "--handleMessage --");
        	int type = msg.getData().getInt("type");
        	if(type==10){
        		showAd();
        	}
        }
    };
    
	/**
	 * Runs on the main thread, and each call takes the next ad from the service. A null ad, or the
	 * same object already shown, only logs. currentAd changes only when the new ad has a bitmap.
	 */
	private void showAd() {
		Ad ad = Utils.adService.getNext();
		if(ad != null && ad != currentAd) {
			Log.d("EP_APP", "--showAd something --");
			Bitmap bitmap = ad.getBitmap();
			if(bitmap != null) {
				Log.d("EP_APP", "--showAd bitmap != null --");
				adContainer.setImageBitmap(bitmap);
				adContainer.invalidate();
				currentAd = ad;
			}
			adContainer.setVisibility(View.VISIBLE);
		} else {
			Log.d("EP_APP", "--showAd get nothing --");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is handled, so holding the key does not stack
		// dialogs. Returning true stops the default back handling, so the activity closes only
		// through the confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.d("EP_APP", "Loading.KeyEvent.KEYCODE_BACK");
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle("提示").setMessage("确认退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Setting the shared flag before finishing lets the polling loop stop at its
					// next check.
					Utils.stopped = true;
					TabManager.this.finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();
			alertBuilder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
