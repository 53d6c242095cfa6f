/*
 * Offers an app update to the user and, if accepted, downloads the package file and opens the
 * system installer. checkVersion stores the new version's name, description and URL in the shared
 * instance and shows a two-button dialog. The confirm button calls downApkFile, which streams the
 * download on a new thread into a file under external storage while updateDownNotification redraws
 * a progress notification. When the stream ends, the file goes to installApk and the notification
 * is cancelled; protocol or I/O errors go to onDownloadFailed instead. initDownNotification must
 * run before any progress update, which getInstance ensures when it creates the instance.
 */
package com.sybeno.PDKangfu.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 版本更新中心
 */
public class VersionUpdater {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static VersionUpdater sUpdateOperater;
	/**
	 * Replaced by the latest caller's context on every getInstance call; used for the dialog,
	 * notifications and starting the installer.
	 */
	private Context mContext;

	/**
	 * These three are set by checkVersion only when an update is reported, then read by the dialog
	 * text and the download button.
	 */
	private String mNewVerName;
	private String mNewFeature;
	private String mDownloadUrl;
	
	/**
	 * Download file name, filled lazily as package name plus ".apk"; getInstallIntent reuses it to
	 * find the same file.
	 */
	private String mSaveApkName;
	private PendingIntent mDownPendingIntent;
	private Notification mDownNotification;
	private RemoteViews mContentView;

	private VersionUpdater(Context context) {
		mContext = context;
	}

	/**
	 * The first call's context also builds the notification views; later calls only swap the
	 * stored context.
	 */
	public static VersionUpdater getInstance(Context context) {
		if (sUpdateOperater == null) {
			sUpdateOperater = new VersionUpdater(context);
			sUpdateOperater.initDownNotification();
		}
		sUpdateOperater.mContext = context;
		return sUpdateOperater;
	}

	public void checkVersion(boolean isUpdate, String newVerName, String desc,
			String downloadUrl) {
		// When isUpdate is false nothing happens, and the stored fields keep any earlier offer's
		// values.
		if (isUpdate) {
			mNewVerName = newVerName;
			mNewFeature = desc;
			mDownloadUrl = downloadUrl;
			showUpdateDailog();
		}
	}
	/**
	 * 显示对话框
	 */
	private void showUpdateDailog() {
		// Message reads "v" plus version, a blank line, then the description. The first listener
		// does nothing; the second starts the download and shows a toast.
		ECAlertDialog buildAlert = ECAlertDialog.buildAlert(mContext, "v"
				+ mNewVerName + "\n\n" + mNewFeature, "下次再说", "立即更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downApkFile(mDownloadUrl);
						Toast.makeText(mContext, "正在下载安装包...", Toast.LENGTH_SHORT).show();
					}
				});
		buildAlert.setTitle("发现新版本");
		buildAlert.show();
	}
	/**
	 * Uses HTTP/1.1 and a UTF-8 content charset over a thread-safe connection manager, with plain
	 * sockets on port 80 and the default SSL factory on 443. Any exception while building falls
	 * back to a default client.
	 */
	public HttpClient   getNewHttpClient() {
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        HttpParams  params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}
	private void downApkFile(final String downloadUrl) {
		// A null or empty URL returns at once; otherwise the network and file work runs on a new
		// background thread.
		if(!TextUtils.isEmpty(downloadUrl)){
		new Thread(new Runnable() {
			public void run() {
				HttpClient client = getNewHttpClient();
				HttpGet get = new HttpGet(downloadUrl);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// A declared length from 0 to 4999 bytes ends the thread with no file,
					// notification or install; an unknown length (-1) passes.
					if (length >= 0 && length < 5000)
						return;
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
					if (is != null) {
						// The folder is external storage root plus FolderManager.ROOT_FOLDER;
						// getInstallIntent builds the same path, so both must change together.
						File fileDir = new File(Environment
								.getExternalStorageDirectory() + FolderManager.ROOT_FOLDER);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						if(TextUtils.isEmpty(mSaveApkName))
							mSaveApkName =AppUtil.getPackageInfo(mContext).packageName+".apk";
						File file = new File(fileDir, mSaveApkName);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int percentageBefore = 0;
						long count = 0;
						int percentage=0;
						updateDownNotification(0);
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							// Truncated percent of the declared length. For example, 512,000 of
							// 1,024,000 bytes gives 50. Only a rise posts a new notification, so
							// there is at most one update per whole percent.
							percentage = (int) ((double) count / length * 100f);
							if (percentage > percentageBefore) {
								percentageBefore = percentage;
								updateDownNotification(percentage);
							}
						}
			
					}
					fileOutputStream.flush();
					
					} finally {
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
					
					installApk();
					// Clears the progress notification once the installer has been started.
					NotificationManager mnotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					mnotificationManager.cancel(R.id.downing_notices);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					onDownloadFailed();
				} catch (IOException e) {
					e.printStackTrace();
					onDownloadFailed();
				}
			}
		}).start();
		}
	}
	private void installApk() {
		mContext.startActivity(getInstallIntent());
	}
	private void onDownloadFailed() {
		// Posted to the main looper because this runs on the download thread and Toast needs a
		// looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(R.id.downing_notices);
				Toast.makeText(mContext, "安装包下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private Intent getInstallIntent(){
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Same folder and mSaveApkName the download wrote, with the package-archive MIME type so
		// the system installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + FolderManager.ROOT_FOLDER,mSaveApkName)),"application/vnd.android.package-archive");
		return intent;
	}
	/**
	 * Built once and reused by every progress update: a download-icon notification, RemoteViews
	 * from down_progressbar, and a PendingIntent over an empty intent.
	 */
	public void initDownNotification() {
		mDownNotification = new Notification(android.R.drawable.stat_sys_download, "", System.currentTimeMillis());
		mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mDownNotification.flags=Notification.FLAG_AUTO_CANCEL;
		mContentView = new RemoteViews(mContext.getPackageName(), R.layout.down_progressbar);
		mContentView.setImageViewResource(R.id.img_down_ico, R.mipmap.ic_launcher);
		mDownPendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
	}
	/**
	 * Sets the text and a 0–100 bar in the shared views, then re-posts under R.id.downing_notices;
	 * this replaces the previous notification, and the cancel calls use the same id.
	 */
	public void updateDownNotification(int progress){
		mContentView.setTextViewText(R.id.txt_jindu, progress + "%");
		mContentView.setProgressBar(R.id.progbar_down, 100, progress, false);
		mDownNotification.contentView = mContentView;
		mDownNotification.contentIntent = mDownPendingIntent;
		mDownNotification.tickerText = mContext.getString(R.string.app_name);
		NotificationManager mnotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mnotificationManager.notify(R.id.downing_notices, mDownNotification);
	}
}
