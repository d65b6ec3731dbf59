/*
 * Checks for a newer app version on a new background thread, sending the installed versionCode to
 * ApiClient.checkVersion, then posts the reply to the main thread. When the reply succeeds and its
 * update flag is "Y", a dialog offers to open the update URL. Otherwise a toast reports either
 * that the version is current or the reply's message, but only when isShowMsg is true. A failed
 * request is only logged, whatever isShowMsg says.
 */
package com.drarelix.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drarelix.app.AppContext;
import com.drarelix.app.AppException;
import com.drarelix.app.api.ApiClient;
import com.drarelix.app.result.UpdVerResult;

/**
 * 检查新版本：有新版本时提示，确认后打开下载地址
 */
public class UpdateManager {

	private static final String TAG = UpdateManager.class.getSimpleName();
	private static final UpdateManager updateManager = new UpdateManager();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		return updateManager;
	}

	/**
	 * @param isShowMsg 无新版本或检查失败时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		// Read on the calling thread; the cast needs the application class to be AppContext.
		final AppContext appContext = (AppContext) context.getApplicationContext();
		final String versionCode = getVersionCode(context);
		new Thread() {
			@Override
			public void run() {
				UpdVerResult result;
				try {
					result = ApiClient.checkVersion(appContext, versionCode);
				} catch (AppException e) {
					LogUtil.d(TAG, e.toString());
					return;
				}
				final UpdVerResult ver = result;
				// Dialogs and toasts have to be created on the main thread, so the reply is handed
				// to the main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(context, ver, isShowMsg);
					}
				});
			}
		}.start();
	}

	private void showResult(final Context context, final UpdVerResult result, boolean isShowMsg) {
		// Showing a dialog on a finishing activity fails, so the reply is dropped there.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (result.isSuccessful() && "Y".equals(result.getIsUpdate())) {
			new AlertDialog.Builder(context).setTitle("软件版本更新")
					.setMessage("发现新版本 " + result.getNewVersionCode() + "，是否更新？")
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(result.getUpdateUrl())));
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (isShowMsg) {
			// A successful reply without "Y" means no update; a failed one shows the server's
			// message.
			String msg = result.isSuccessful() ? "您当前已经是最新版本" : result.getMsg();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "0" so the check still runs when the package info can't be read.
			return "0";
		}
	}
}
