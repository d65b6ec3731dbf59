/*
 * Starts the app's screens from a given Context. A screen's result object goes in as the
 * Serializable extra "data" so the target can read it back. showDeliverSubmit also adds "addr" and
 * "memberId". Besides navigation, the class opens the dialer and asks before closing an activity.
 * Only callMe adds FLAG_ACTIVITY_NEW_TASK; every other method starts its screen in the caller's
 * task.
 */
package com.drarelix.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.drarelix.app.R;
import com.drarelix.app.bean.CfmProd;
import com.drarelix.app.bean.RcvAddr;
import com.drarelix.app.result.CanExchgProdLstResult;
import com.drarelix.app.result.DeliveryProdLstResult;
import com.drarelix.app.result.DntProdLstResult;
import com.drarelix.app.result.DonationResult;
import com.drarelix.app.result.ExchangeProdGrpLstResult;
import com.drarelix.app.result.ExchangeProdLstResult;
import com.drarelix.app.result.ExchgCfmResult;
import com.drarelix.app.result.LogisticsResult;
import com.drarelix.app.result.OrderDetailResult;
import com.drarelix.app.result.RechargeResult;
import com.drarelix.app.ui.ChangePwd;
import com.drarelix.app.ui.Contact;
import com.drarelix.app.ui.Deliver;
import com.drarelix.app.ui.DeliverList;
import com.drarelix.app.ui.DeliverSubmit;
import com.drarelix.app.ui.Donation;
import com.drarelix.app.ui.DonationList;
import com.drarelix.app.ui.Donation_finish;
import com.drarelix.app.ui.Exchange;
import com.drarelix.app.ui.ExchangeCanProdList;
import com.drarelix.app.ui.ExchangeProdGrpList;
import com.drarelix.app.ui.ExchangeProdList;
import com.drarelix.app.ui.Exchange_finish;
import com.drarelix.app.ui.FindPwd;
import com.drarelix.app.ui.Login;
import com.drarelix.app.ui.Main;
import com.drarelix.app.ui.More;
import com.drarelix.app.ui.MyOrders;
import com.drarelix.app.ui.MyOrdersDetail;
import com.drarelix.app.ui.MyOrders_Logistics;
import com.drarelix.app.ui.Notes;
import com.drarelix.app.ui.Recharge;
import com.drarelix.app.ui.RechargeFinish;
import com.drarelix.app.ui.Register;
import com.drarelix.app.ui.Shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面跳转与公共操作；页面数据放在extra "data"中
 */
public class UIHelper {

	/**
	 * The target gets a plain Intent with no extras.
	 */
	private static void show(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * The target reads the object back under "data"; a null object is still stored under that key,
	 * so hasExtra("data") is true.
	 */
	private static void show(Context context, Class<?> cls, Serializable data) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	/** 回到首页，关闭其上的所有界面 */
	public static void showHome(Context context) {
		Intent intent = new Intent(context, Main.class);
		// CLEAR_TOP finishes every activity above an existing Main in the task, and SINGLE_TOP
		// hands the intent to that Main through onNewIntent instead of recreating it; with no Main
		// in the task, a new one starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * No login check is made here; callers such as the footer decide when login is shown.
	 */
	public static void showLogin(Context context) {
		show(context, Login.class);
	}

	public static void showRegister(Context context) {
		show(context, Register.class);
	}

	public static void showFindPwd(Context context) {
		show(context, FindPwd.class);
	}

	public static void showChangePwd(Context context) {
		show(context, ChangePwd.class);
	}

	public static void showMore(Context context) {
		show(context, More.class);
	}

	public static void showNotes(Context context) {
		show(context, Notes.class);
	}

	public static void showContact(Context context) {
		show(context, Contact.class);
	}

	public static void showShop(Context context) {
		show(context, Shop.class);
	}

	public static void showMyorders(Context context) {
		show(context, MyOrders.class);
	}

	/**
	 * The detail screen receives the already fetched result, so it needs no request of its own to
	 * fill in.
	 */
	public static void showMyorderDetail(Context context, OrderDetailResult result) {
		show(context, MyOrdersDetail.class, result);
	}

	public static void showLogistics(Context context, LogisticsResult result) {
		show(context, MyOrders_Logistics.class, result);
	}

	public static void showDeliver(Context context) {
		show(context, Deliver.class);
	}

	public static void showDeliverList(Context context, DeliveryProdLstResult result) {
		show(context, DeliverList.class, result);
	}

	/**
	 * Unlike the other screens, this one receives three extras: the chosen products, the optional
	 * addresses and the member id.
	 */
	public static void showDeliverSubmit(Context context, List<CfmProd> delidata,
			List<RcvAddr> addrlst, String memberId) {
		Intent intent = new Intent(context, DeliverSubmit.class);
		// The list is copied into an ArrayList because putExtra needs a Serializable and List is
		// not one; delidata must not be null.
		intent.putExtra("data", new ArrayList<CfmProd>(delidata));
		if (addrlst != null) {
			// With a null addrlst the "addr" key is left out entirely rather than stored as null.
			intent.putExtra("addr", new ArrayList<RcvAddr>(addrlst));
		}
		// Stored even when memberId is null.
		intent.putExtra("memberId", memberId);
		context.startActivity(intent);
	}

	public static void showDonation(Context context) {
		show(context, Donation.class);
	}

	public static void showDonationList(Context context, DntProdLstResult result) {
		show(context, DonationList.class, result);
	}

	public static void showDonationFinish(Context context, DonationResult result) {
		show(context, Donation_finish.class, result);
	}

	public static void showExchange(Context context) {
		show(context, Exchange.class);
	}

	public static void showExchangeGrpList(Context context, ExchangeProdGrpLstResult result) {
		show(context, ExchangeProdGrpList.class, result);
	}

	public static void showExchangeList(Context context, ExchangeProdLstResult result) {
		show(context, ExchangeProdList.class, result);
	}

	public static void showCanExchangeList(Context context, CanExchgProdLstResult result) {
		show(context, ExchangeCanProdList.class, result);
	}

	public static void showExchangeFinish(Context context, ExchgCfmResult result) {
		show(context, Exchange_finish.class, result);
	}

	public static void showRecharge(Context context) {
		show(context, Recharge.class);
	}

	public static void showRechargeFinish(Context context, RechargeResult result) {
		show(context, RechargeFinish.class, result);
	}

	/** 打开拨号界面 */
	public static void callMe(Context context, String phone) {
		// ACTION_DIAL only fills in the number and the user still presses call, so no call
		// permission is used.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets this start from a non-activity context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 询问后退出应用 */
	public static void Exit(final Activity activity) {
		// Confirming finishes only the given activity; other activities in the task stay. Cancel
		// just closes the dialog.
		new AlertDialog.Builder(activity).setTitle(R.string.app_menu_surelogout)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).setNegativeButton(R.string.cancle, null).show();
	}
}
