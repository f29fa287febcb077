/*
 * Asks the server for the newest app version and, if the user agrees, downloads the package and
 * hands it to the system installer. checkUpdate starts CheckVersion, which stores the download
 * address in apkUrl and compares the reported version with the installed versionCode. The confirm
 * button of its dialog calls showDownloadDialog, which builds the progress bar and then starts
 * DownloadApk. DownloadApk reads both apkUrl and mProgress, so it may only run after those two
 * steps have set them.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	private Context mContext;
	/**
	 * Written by CheckVersion on its background thread and read by DownloadApk; it is set only
	 * when the reply carries both a version and a url.
	 */
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar mProgress;

	/**
	 * Appended to LoginActivity.url_address, so the check goes to whatever base address the login
	 * screen currently holds.
	 */
	private static String url_version = "android_version.php";
	// 更新包位置，安装后由 ReplaceBroadcastReceiver 删除
	private File apkFile = new File(Environment.getExternalStorageDirectory() + "/download/", "xiaoshenchu_hz.apk");

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 检查软件更新
	public void checkUpdate() {
		new CheckVersion().execute();
	}

	class CheckVersion extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... args) {
			// The request body is empty. If the request fails, JSONParser returns an empty object,
			// getInt then throws JSONException, and the task answers false, so no dialog appears.
			JSONObject json = JSONParser.makeHttpRequest(LoginActivity.url_address + url_version, "POST", new ArrayList<NameValuePair>());
			try {
				int versionCode = json.getInt("version");
				apkUrl = json.getString("url");
				// The comparison is strictly greater, so a server version equal to the installed
				// one offers no update.
				return versionCode > mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean update) {
			if (update) {
				new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("检测到新版本，是否立即更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
			}
		}
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it after
		// either success or failure.
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(v).setCancelable(false).show();
		new DownloadApk().execute();
	}

	class DownloadApk extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... args) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				apkFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int count = 0;
				int n;
				while ((n = is.read(buf)) != -1) {
					fos.write(buf, 0, n);
					count += n;
					// Without a Content-Length header, getContentLength returns -1 and the bar
					// never moves. With one, 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25
					// percent.
					if (length > 0) {
						publishProgress(count * 100 / length);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			downloadDialog.dismiss();
			if (result) {
				// 安装更新包
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK, so with this flag the call works whatever context the
				// constructor received.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else {
				Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
