/*
 * Checks whether the server config names a newer app version and downloads the update package to
 * external storage. isLatestVersion compares the running version with the configured one, and
 * getFileFromServer streams the updateUrl body into a file named by ensureFileNotExists, reporting
 * bytes read to the given progress dialog.
 */
package com.ep.android.update;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import com.ep.android.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	/**
	 * Shared across calls and never reset, so once a suffix has been needed, later downloads skip
	 * the plain name and start from the last suffix used.
	 */
	public static int fileNameIncreaseMent = 0;

	/**
	 * Probes names until one is free: with version 2.1 and update_epapp_2.1.apk already present,
	 * the counter goes to 1 and update_epapp_2.1[1].apk is tried next.
	 */
	public static File ensureFileNotExists() {
		String fn = "update_epapp_" + Utils.config.version + ".apk";
		while (true) {
			if (fileNameIncreaseMent > 0) {
				fn = "update_epapp_" + Utils.config.version + "[" + fileNameIncreaseMent + "].apk";
			}
			File f = new File(Environment.getExternalStorageDirectory(), fn);
			if (!f.exists()) {
				return f;
			}
			fileNameIncreaseMent++;
		}
	}
	
	public static boolean isLatestVersion() {
		Log.d("EP_APP", "Utils.version.equals(Utils.config.version)" + " " + Utils.version + " "	+ (Utils.config == null ? null : Utils.config.version));
		// Reports up to date when there is no config or its version is blank, so an update is
		// offered only for a non-blank version that differs.
		if (Utils.config == null || Utils.config.version == null || Utils.config.version.trim().equals("")
				|| Utils.version.equals(Utils.config.version)) {
			return true;
		}
		return false;
	}

	public static File getFileFromServer(ProgressDialog pd) throws Exception {
		File file = null;
		// 如果获取不到版本号，则不更新
		if (Utils.config.version == null) {
			return file;
		}

		// 判断sdcard是否挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			InputStream input = null;
			FileOutputStream output = null;
			BufferedInputStream bufferInput = null;
			try {
				URL url = new URL(Utils.config.updateUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				int contentLength = conn.getContentLength();

				pd.setMax(contentLength);

				input = conn.getInputStream();
				bufferInput = new BufferedInputStream(input);
				file = ensureFileNotExists();
				output = new FileOutputStream(file);

				byte[] b = new byte[1024];
				int count = 0;
				int len;

				// Progress counts the bytes written so far against the Content-Length that was set
				// as the dialog maximum.
				while ((len = bufferInput.read(b)) != -1) {
					output.write(b, 0, len);
					count += len;
					pd.setProgress(count);
				}
			} catch (IOException e) {
				Log.e("IO error", "url=" + Utils.config.updateUrl);
				Log.e("IO error", e.toString());
				Log.e("IO error getMessage", String.valueOf(e.getMessage()));
				throw e;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						Log.e("IO close FileOutputStream error", e.toString());
					}
				}
				if (bufferInput != null) {
					try {
						bufferInput.close();
					} catch (IOException e) {
						Log.e("IO close BufferedInputStream error", e.toString());
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						Log.e("IO close InputStream error", e.toString());
					}
				}
			}
		}
		return file;
	}
}
