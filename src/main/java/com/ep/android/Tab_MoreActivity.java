/*
 * Runs the "more" settings page in a WebView. Its script calls the "one" bridge for exit, about,
 * update, faq and clearCache. Bridge methods that touch dialogs or finish the activity post
 * through mHandler. about and faq start activities directly. The update flow goes from
 * showUpdateDialog to downloadApk when confirmed; a worker thread then downloads through
 * UpdateManager and opens the package installer. On failure it sends a type-1 message to
 * uiHandler, which shows a toast.
 */
package com.ep.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ep.android.update.UpdateManager;
import com.ep.android.utils.Cache;
import com.ep.android.utils.Utils;

import java.io.File;

public class Tab_MoreActivity extends TabSubActivity {

	private WebView webview;

	/**
	 * Created while the activity is constructed, so posted Runnables run on that thread's looper
	 * rather than on the bridge's calling thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_webview);

		webview = (WebView) this.findViewById(R.id.webView);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.addJavascriptInterface(new Object() {

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void exit() {
				mHandler.post(new Runnable() {
					public void run() {
						// The shared Utils.stopped flag is set before this activity finishes.
						Utils.stopped = true;
						finish();
					}
				});
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void about() {
				Intent intent = new Intent(Tab_MoreActivity.this,
						Tab_MoreAboutActivity.class);
				startActivity(intent);
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void update() {
				mHandler.post(new Runnable() {
					public void run() {
						showUpdateDialog();
					}
				});
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void faq() {
				Intent intent = new Intent(Tab_MoreActivity.this,
						Tab_MoreFAQActivity.class);
				startActivity(intent);
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void clearCache() {
				mHandler.post(new Runnable() {
					public void run() {
						// The cache is cleared before the dialog is built; the dialog's button
						// only logs.
						Cache.clear();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Tab_MoreActivity.this);
						builder.setTitle(R.string.clear_cache);
						builder.setMessage(R.string.cleared_cache_successfully);
						builder.setPositiveButton(R.string.btn_positive,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Log.d("EP_APP", " btn_positive ");

									}
								});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}

		}, "one");

		webview.loadUrl("file:///android_asset/more.html");
	}

	protected void showUpdateDialog() {
		Log.d("EP_APP", " showUpdateDialog ");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.update);
		// isLatestVersion is checked again on click, so the positive button does nothing when
		// already up to date.
		if (UpdateManager.isLatestVersion()) {
			builder.setMessage(R.string.latest_version_already);
		} else {
			builder.setMessage(R.string.download_the_latest_version_immediately);
		}
		builder.setPositiveButton(R.string.btn_positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("EP_APP", " btn_positive ");
						if (!UpdateManager.isLatestVersion()) {
							downloadApk();
						}
					}
				});
		builder.setNegativeButton(R.string.btn_negativeButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("EP_APP", " btn_negativeButton ");
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	protected void downloadApk() {
		// The same dialog is passed to UpdateManager.getFileFromServer and dismissed by the worker
		// thread.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("downloading...");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = UpdateManager.getFileFromServer(pd);
					sleep(2000);
					installApk(file);
				} catch (Exception e) {
					Log.e("EP_APP", "download apk error ", e);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("type", 1);
					msg.setData(b);
					// Failures are handed to uiHandler because a Toast cannot be shown from this
					// worker thread.
					uiHandler.sendMessage(msg);
				}
				// Outside the try, so the dialog is dismissed after both success and failure.
				pd.dismiss();
			}
		}.start();
	}

	/**
	 * Only type 1 is acted on; other messages are ignored.
	 */
	private Handler uiHandler = new Handler() {

		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			if (1 == type) {
				Toast.makeText(getApplicationContext(), R.string.remote_error,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	protected void showAbout_dialog() {

		AboutDialog about = new AboutDialog(this, R.style.dialog);
		about.getWindow();

		// 打开点击屏幕其它地方,Dialog消失,上下文操作
		about.setCanceledOnTouchOutside(true);
		about.show();

	}

	/**
	 * Sets the more_about layout in onCreate, so the content appears when the dialog is first
	 * shown.
	 */
	static class AboutDialog extends AlertDialog {
		public AboutDialog(Context context, int theme) {
			super(context, theme);
		}

		public AboutDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.more_about);
		}
	}

}
