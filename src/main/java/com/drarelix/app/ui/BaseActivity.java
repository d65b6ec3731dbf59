/*
 * Base class for the app's screens. onCreate caches the AppContext, initView wires the four footer
 * tabs, and initHeader wires the header's title, back button and right button. It also offers a
 * shared loading dialog, alerts, toasts and keyboard hiding. Subclasses call setContentView first,
 * because initView and initHeader look views up in the current layout and skip any that are
 * missing. inflateContentViews is an empty hook that subclasses override to show a request's
 * result.
 */
package com.drarelix.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.drarelix.app.AppContext;
import com.drarelix.app.R;
import com.drarelix.app.common.UIHelper;

/**
 * 所有界面的基类：公共的头部、底部菜单、对话框与提示
 */
public class BaseActivity extends Activity {

	public static final int FOOTER_MENU_HOME = 0;
	public static final int FOOTER_MENU_ORDER = 1;
	public static final int FOOTER_MENU_SHOP = 2;
	public static final int FOOTER_MENU_MORE = 3;

	/**
	 * Each position matches a FOOTER_MENU_ constant, and both onFooterClick and setFooterfocus
	 * rely on that; reordering the array changes what each tab does.
	 */
	private static final int[] FOOTER_IDS = { R.id.footbar_btn_home, R.id.footbar_btn_myorder,
			R.id.footbar_btn_shop, R.id.footbar_btn_more };

	protected AppContext mAppctx;
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppctx = (AppContext) getApplication();
	}

	/** 绑定底部菜单；子类在setContentView之后调用 */
	public void initView() {
		for (int i = 0; i < FOOTER_IDS.length; i++) {
			View tab = findViewById(FOOTER_IDS[i]);
			if (tab != null) {
				// The loop index changes, so each listener captures its own final copy.
				final int menu = i;
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onFooterClick(menu);
					}
				});
			}
		}
	}

	private void onFooterClick(int menu) {
		switch (menu) {
		case FOOTER_MENU_HOME:
			UIHelper.showHome(this);
			break;
		case FOOTER_MENU_ORDER:
			// isLogin checks only the in-memory user, so a remembered member who is not signed in
			// is still sent to login.
			if (mAppctx.isLogin()) {
				UIHelper.showMyorders(this);
			} else {
				UIHelper.showLogin(this);
			}
			break;
		case FOOTER_MENU_SHOP:
			UIHelper.showShop(this);
			break;
		// Every other index, that is FOOTER_MENU_MORE, opens More.
		default:
			UIHelper.showMore(this);
			break;
		}
	}

	/** 突出显示当前所在的底部菜单 */
	public void setFooterfocus(int menu) {
		for (int i = 0; i < FOOTER_IDS.length; i++) {
			View tab = findViewById(FOOTER_IDS[i]);
			if (tab != null) {
				// Exactly one tab ends up selected; a menu value outside 0 to 3 clears all four.
				tab.setSelected(i == menu);
			}
		}
	}

	public void initHeader(Activity act, String title) {
		initHeader(act, title, null, null, false);
	}

	/** backHome为true时，返回按钮回到首页 */
	public void initHeader(Activity act, String title, boolean backHome) {
		initHeader(act, title, null, null, backHome);
	}

	public void initHeader(Activity act, String title, String btnText, View.OnClickListener listener) {
		initHeader(act, title, btnText, listener, false);
	}

	/**
	 * Views are looked up in act, not in this activity.
	 */
	public void initHeader(final Activity act, String title, String btnText,
			View.OnClickListener listener, final boolean backHome) {
		TextView titletv = (TextView) act.findViewById(R.id.title);
		if (titletv != null) {
			titletv.setText(title);
		}
		View back = act.findViewById(R.id.textBack);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// showHome also closes every screen above Main, while finish closes only act.
					if (backHome) {
						UIHelper.showHome(act);
					} else {
						act.finish();
					}
				}
			});
		}
		TextView next = (TextView) act.findViewById(R.id.textNext);
		if (next != null) {
			// A null btnText hides the right button; otherwise the button is shown with the
			// listener, which may be null.
			if (btnText == null) {
				next.setVisibility(View.GONE);
			} else {
				next.setText(btnText);
				next.setOnClickListener(listener);
				next.setVisibility(View.VISIBLE);
			}
		}
	}

	public AppContext getContext() {
		return mAppctx;
	}

	public void showLoadingDialog(String msg) {
		// Created once per activity and reused, so repeated calls only change the message of the
		// same dialog, which back cannot cancel.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setMessage(msg);
		// On a finishing activity only the message is updated, because showing the dialog would
		// fail.
		if (!isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** 后台请求完成后由DataRequestTask回调，子类按act显示结果 */
	public void inflateContentViews(Object rspData, String act) {
	}

	public void showAlertDialog(String msg) {
		showAlertDialog(getString(R.string.title_tip), msg);
	}

	public void showAlertDialog(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.sure, null).show();
	}

	/** 确认对话框：点击确定时执行onOk */
	public void showAlertDialog(String title, String msg, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.sure, onOk)
				.setNegativeButton(R.string.cancle, null).show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void hideSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public String getResourceAsText(int resId) {
		return getString(resId);
	}

	public boolean hasExtra(String key) {
		// Also true when the key holds a null value.
		return getIntent() != null && getIntent().hasExtra(key);
	}
}
