/*
 * Downloads a file over HTTP on a background thread into "car.apk" under a given directory,
 * reporting whole-percent progress through an UpdateNotificationHelper. execute takes the URL and
 * then the directory. doInBackground returns the saved path, or null on any failure. onPostExecute
 * turns an empty result into a failure notification that carries the same URL and directory so the
 * download can be retried, and any other result into a completion notification.
 */
package com.teltetix.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadTask extends AsyncTask<String, Integer, String> {

	/**
	 * Kept as fields so the finally block can close whichever stream was opened before an
	 * exception.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	private UpdateNotificationHelper updateNotificationHelper;

	public DownLoadTask(Context context) {
		updateNotificationHelper = new UpdateNotificationHelper(context);
	}

	private String url_str;
	private String apkpath_str;

	// task执行后台操作
	@Override
	protected String doInBackground(String... params) {
		url_str = params[0];
		apkpath_str = params[1];
		// The directory is joined by plain concatenation, so it must end with a separator, as the
		// directory passed by MyService does.
		String apkpath = apkpath_str + "car.apk";

		if (TextUtils.isEmpty(url_str)) {
			apkpath = null;
		} else {
			try {
				File file = new File(apkpath);
				if (file.exists()) {
					file.delete();
				}

				int byteread = 0; // 读取的字节数
				int notifyprogress = 0; // 用于通知的数字进度
				HttpGet httpGet = new HttpGet(url_str);
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpGet);

				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					inputStream = httpResponse.getEntity().getContent();
					outputStream = new FileOutputStream(apkpath);

					byte[] buffer = new byte[8192];
					// 当前进度
					int plength = 0;
					// 总长度
					long count = httpResponse.getEntity().getContentLength();
					// 判断
					while ((byteread = inputStream.read(buffer)) != -1) {
						// Progress uses long math (100L) so large files don't overflow int, and is
						// published only when the whole percentage rises: with a length of 200000,
						// the first 8192 bytes give 4, and later reads publish again only on
						// reaching 5.
						outputStream.write(buffer, 0, byteread);
						// 读取增加
						plength += byteread;
						// 防添加抖动
						if ((int) (plength * 100L / count) > notifyprogress) {
							// 重置进度
							notifyprogress = (int) (plength * 100L / count);
							// 执行
							publishProgress(notifyprogress);
						}
						// 防止卡顿
						outputStream.flush();
					}
				} else {
					// Any status other than 200 counts as a failure, signalled by a null path.
					apkpath = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				apkpath = null;
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Null means failure to onPostExecute; with an empty URL no request is made at all.
		return apkpath;
	}

	// 进度更新时的前台动作
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread with the percentage from the latest publishProgress call.
		updateNotificationHelper.notifyDownLoading(values[0]);
	}

	// task执行完后的前台动作
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (TextUtils.isEmpty(result)) {
			// url_str and apkpath_str were saved in doInBackground so the failure notification can
			// send them back for a retry.
			updateNotificationHelper.notifyFailed(url_str, apkpath_str);
		} else {
			updateNotificationHelper.notifyCommplete(result);
		}

	}
}
