/*
 * Collects a receiver and a province/city/district for delivering the products passed in the
 * launching intent. It quotes the freight for that destination and, once the user accepts the
 * quoted fee, sends the delivery request. The province spinner is filled from the application's
 * address list, and each province or city choice rebuilds the spinner below it; up to three saved
 * addresses can fill the whole form at once. Fee quotes and the delivery both go through
 * DataRequestTask, and the answers come back through inflateContentViews keyed by action name.
 * Submitting runs validation, then a forced quote with isNext set, then a confirmation dialog, and
 * only then execDelivery.
 */
package com.drarelix.app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarelix.app.R;
import com.drarelix.app.bean.CfmProd;
import com.drarelix.app.bean.City;
import com.drarelix.app.bean.Provice;
import com.drarelix.app.bean.RcvAddr;
import com.drarelix.app.bean.Town;
import com.drarelix.app.common.PubUtil;
import com.drarelix.app.common.StringUtils;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.FreightResult;
import com.drarelix.app.result.Result;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeliverSubmit extends BaseActivity {

	private EditText consignee_edt, mobile_edt, addr_edt;
	private Spinner prov_spinner, city_spinner, town_spinner;
	private TextView wlfee_txt;
	private List<Provice> locAddrList;
	private List<RcvAddr> rcvAddrList;
	private List<CfmProd> delidata; // 配送商品
	/**
	 * curProv, curCity and curTown track what the spinners show, so the listeners can tell a real
	 * change from a selection the code made itself.
	 */
	private City curCity;
	private Provice curProv;
	private Town curTown;
	private String memberId;
	/**
	 * Set only by doSubmit; it tells the next freight response to open the confirmation dialog
	 * instead of only updating the fee label.
	 */
	private boolean isNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup errors are caught and printed, so a failure here leaves the activity open with
		// whatever views were already set up.
		try {
			setContentView(R.layout.delivery_submit);
			initView();
			initSpinnerListener();
			setFooterfocus(FOOTER_MENU_HOME);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 初始化布局
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		super.initView();
		initHeader(this, "网上提货", "确认", submitClick);

		// Each extra is read only when present; without "data", "addr" or "memberId" the matching
		// field stays null and is passed on as null to the requests.
		if (getIntent().getSerializableExtra("data") != null) {
			delidata = (List<CfmProd>) getIntent().getSerializableExtra("data");
		}
		if (getIntent().getSerializableExtra("addr") != null) {
			rcvAddrList = (List<RcvAddr>) getIntent().getSerializableExtra("addr");
		}
		if (getIntent().getStringExtra("memberId") != null) {
			memberId = getIntent().getStringExtra("memberId");
		}

		// With no address list in the application context the province spinner is empty and its
		// selected position stays -1, so calcFreight sends nothing.
		locAddrList = mAppctx.getAddrlst() == null ? new ArrayList<Provice>() : mAppctx.getAddrlst().getProvlst();
		prov_spinner = (Spinner) findViewById(R.id.spinner_privince);
		prov_spinner.setPrompt("请选择省份");
		city_spinner = (Spinner) findViewById(R.id.spinner_city);
		city_spinner.setPrompt("请选择市");
		town_spinner = (Spinner) findViewById(R.id.spinner_area);
		town_spinner.setPrompt("请选择区县");
		ArrayAdapter<Provice> provAdapter = new ArrayAdapter<Provice>(this, android.R.layout.simple_spinner_item,
				locAddrList);
		provAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		prov_spinner.setAdapter(provAdapter);

		consignee_edt = (EditText) findViewById(R.id.consignee_txt);
		mobile_edt = (EditText) findViewById(R.id.mobile_txt);
		addr_edt = (EditText) findViewById(R.id.addr_txt);
		wlfee_txt = (TextView) findViewById(R.id.feetxt);
		wlfee_txt.setText("");

		// 初始化地址信息
		initAddr();
	}

	public void initAddr() {
		RadioGroup addrgrp = (RadioGroup) findViewById(R.id.addrgroup);
		// Clearing first lets initAddr run again without duplicating buttons.
		addrgrp.removeAllViews();
		if (rcvAddrList != null) {
			// Only the first three saved addresses get a button; e.g. with five saved addresses,
			// indexes 0, 1 and 2 are shown, though getisDefault still compares against all five.
			for (int i = 0; i < 3 && i < rcvAddrList.size(); i++) {
				RcvAddr addr = rcvAddrList.get(i);
				RadioButton rdbtn = new RadioButton(this);
				rdbtn.setText(addr.contactAddress);
				rdbtn.setHeight(PubUtil.dp2Pixs(mAppctx, 30));
				rdbtn.setTextColor(Color.BLACK);
				// The tag carries the address so the shared click handler can read it back from
				// the clicked view.
				rdbtn.setTag(addr);
				addrgrp.addView(rdbtn);
				rdbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RcvAddr addr = (RcvAddr) v.getTag();
						// The address's province, city and district are selected here; the
						// listeners ignore the callbacks for what is already shown.
						int prov_pos = getProvPos(locAddrList, addr.provinceId);
						consignee_edt.setText(addr.contactName);
						mobile_edt.setText(addr.contactMobile);
						addr_edt.setText(addr.contactAddress);
						// When the province id is empty or not in the local list, only the text
						// fields are filled, and the spinners and fee stay as they were.
						if (prov_pos != -1) {
							curProv = locAddrList.get(prov_pos);
							prov_spinner.setSelection(prov_pos);
							changeCityList(curProv);
							// A city id not found in the province falls back to position 0, the
							// first city; the district name falls back to the first district the
							// same way.
							int city_pos = Math.max(0, getCityPos(curProv.getCities(), addr.cityId));
							curCity = curProv.getCities().get(city_pos);
							city_spinner.setSelection(city_pos);
							changeAreaList(curCity);
							town_spinner.setSelection(Math.max(0, getTownPos(curCity.getTownLst(), addr.townName)));
							// The fee is requested here because the province listener ignores this
							// selection and the city and district listeners never request one.
							calcFreight(false);
						}

					}
				});
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.deliver_submit, menu);
		return true;
	}

	/**
	 * Registered after initView has given the province spinner its adapter; since curProv starts
	 * null, the first province callback is never ignored, so that province's cities load and a fee
	 * is requested.
	 */
	public void initSpinnerListener() {
		town_spinner.setOnItemSelectedListener(townlistener);
		city_spinner.setOnItemSelectedListener(citylistener);
		prov_spinner.setOnItemSelectedListener(provlistener);
	}

	private View.OnClickListener submitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doSubmit(v);
		}
	};

	private AdapterView.OnItemSelectedListener provlistener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Changing province rebuilds the city list and the first city's district list, so the
			// fee requested right away is for the first city and district of the new province;
			// citylistener then ignores the callback for the city already shown.
			if (locAddrList.get(position) == curProv) {
				return;
			}
			curProv = locAddrList.get(position);

			wlfee_txt.setText("正在计算...");

			changeCityList(curProv);
			// A province without cities leaves the city spinner empty with position -1, so the
			// calcFreight call below sends nothing.
			if (!curProv.getCities().isEmpty()) {
				curCity = curProv.getCities().get(0);
				changeAreaList(curCity);
			}

			calcFreight(false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener citylistener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// A real change clears curTown and rebuilds the district list, but no new fee is
			// requested until the next province change, saved-address click or submit.
			if (curProv.getCities().get(position) == curCity) {
				return;
			}
			curCity = curProv.getCities().get(position);
			curTown = null;

			changeAreaList(curCity);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener townlistener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// curTown is only recorded; calcFreight and execDelivery read the district from
			// town_spinner's position instead.
			curTown = curCity.getTownLst().get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * For a non-empty list the new adapter resets the spinner's selection to position 0, which
	 * calcFreight relies on when it reads positions right after a province change.
	 */
	public void changeCityList(Provice provObj) {
		ArrayAdapter<City> adapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item,
				provObj.getCities());
		city_spinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	public void changeAreaList(City city) {
		ArrayAdapter<Town> adapter = new ArrayAdapter<Town>(this, android.R.layout.simple_spinner_item,
				city.getTownLst());
		town_spinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Submitting does not send the delivery directly. It validates, then requests a fresh freight
	 * quote with isNext set. execDelivery runs only after the user confirms the quoted fee.
	 */
	public void doSubmit(View v) {

		hideSoftInputMethod(v);
		if (isCheck()) {
			isNext = true;
			calcFreight(true);
		}
	}

	/**
	 * Returns "1" when every entered value matches the same field of some saved address and "0"
	 * otherwise; the result is the last argument of both the freight and the delivery request.
	 */
	private String getisDefault(String consignee, String mobile, String provid, String cityid, String townName,
			String addr) {
		if (rcvAddrList != null) {
			for (RcvAddr rcv : rcvAddrList) {
				if (isSame(rcv.contactName, consignee) && isSame(rcv.contactMobile, mobile)
						&& isSame(rcv.provinceId, provid) && isSame(rcv.cityId, cityid) && isSame(rcv.townName, townName)
						&& isSame(rcv.contactAddress, addr)) {
					return "1";
				}
			}
		}
		return "0";
	}

	/**
	 * A null saved value matches null or blank input; otherwise the match is exact, e.g. a saved
	 * null townName matches the "" sent when no district is selected, while a saved "" never
	 * matches null.
	 */
	public boolean isSame(String str1, String str2) {
		if (str1 == null) {
			return str2 == null || str2.trim().equals("");
		} else {
			return str1.equals(str2);
		}
	}

	/**
	 * 计算物流费
	 */
	public void calcFreight(boolean showflg) {
		// The destination comes from spinner positions, not from curProv or curCity; a missing
		// province or city means no request is sent, while a missing district is sent as an empty
		// name.
		String consignee = consignee_edt.getText().toString().trim();
		String mobile = mobile_edt.getText().toString().trim();
		String addr = addr_edt.getText().toString().trim();
		int prov_pos = prov_spinner.getSelectedItemPosition();
		String provid = "";

		if (prov_pos != -1) {
			Provice prov = locAddrList.get(prov_pos);
			provid = prov.proviceId;

			String cityid = "";
			int city_pos = city_spinner.getSelectedItemPosition();
			if (city_pos != -1) {
				cityid = prov.getCities().get(city_pos).cityId;
				String townName = "";
				int town_pos = town_spinner.getSelectedItemPosition();
				if (town_pos != -1) {
					townName = prov.getCities().get(city_pos).getTownLst().get(town_pos).townName;
				}
				String is_default = getisDefault(consignee, mobile, provid, cityid, townName, addr);
				// doSubmit passes showflg true and the automatic recalculations pass false; the
				// argument order matches the "delivery" request in execDelivery.
				new DataRequestTask(this, "getFreight", showflg).execute(memberId, delidata, consignee, mobile, provid,
						cityid, townName, addr, is_default);
			}
		}
	}

	@Override
	public void inflateContentViews(Object rspData, String act) {
		if ("delivery".equals(act)) {
			if (rspData instanceof Result) {
				Result result = (Result) rspData;
				showAlertDialog(result.getMsg());
				if (result.isSuccessful()) {
					UIHelper.showHome(this);
				}
			}
		} else if ("getFreight".equals(act)) {
			if (rspData instanceof FreightResult) {
				FreightResult result = (FreightResult) rspData;
				if (result.isSuccessful()) {
					// formatFee always shows two decimals, e.g. 8.5 becomes "8.50" before the unit
					// is appended.
					wlfee_txt.setText(formatFee(result.deliveryMoney) + "元");
					// Only a quote requested by doSubmit opens the confirmation; the dialog's
					// handler calls execDelivery, which validates the form again.
					if (isNext) {
						isNext = false;
						showAlertDialog("提示",
								"本次提货运费为" + formatFee(result.deliveryMoney) + "元，确认提货吗？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										execDelivery();
									}
								});
					}
				} else {
					String msg = result.getMsg();
					// The label shows at most the first 10 characters of the error; the full
					// message appears in an alert only when the quote came from submit.
					if (msg != null && msg.length() > 10) {
						msg = msg.substring(0, 10);
					}

					wlfee_txt.setText(msg);
					if (isNext) {
						showAlertDialog(result.getMsg());
					}
				}
				// Clearing isNext after every freight answer keeps later automatic recalculations
				// from opening the dialog.
				isNext = false;
			}
		}
	}

	/**
	 * 取得省份在列表中的位置
	 */
	private int getProvPos(List<Provice> provlst, String provId) {
		// Returns the index of the first province whose id equals provId, or -1 for an empty id, a
		// null list or no match; getCityPos and getTownPos follow the same rule for city ids and
		// district names.
		if (!StringUtils.isEmpty(provId)) {
			for (int i = 0; provlst != null && i < provlst.size(); i++) {
				if (provId.equals(provlst.get(i).proviceId)) {
					return i;
				}
			}
		}
		return -1;
	}

	private int getCityPos(List<City> citylst, String cityId) {
		if (!StringUtils.isEmpty(cityId)) {
			for (int i = 0; citylst != null && i < citylst.size(); i++) {
				if (cityId.equals(citylst.get(i).cityId)) {
					return i;
				}
			}
		}
		return -1;
	}

	private int getTownPos(List<Town> townlst, String townName) {
		if (!StringUtils.isEmpty(townName)) {
			for (int i = 0; townlst != null && i < townlst.size(); i++) {
				if (townName.equals(townlst.get(i).townName)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The pattern keeps at least one integer digit and exactly two decimals, e.g. 0 gives "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private String formatFee(double fee) {
		return df.format(fee);
	}

	/**
	 * 执行提货
	 */
	public void execDelivery() {
		// The form is checked again because it can change between the quote and the confirmation;
		// the checks and messages mirror isCheck.
		String consignee = consignee_edt.getText().toString().trim();
		String mobile = mobile_edt.getText().toString().trim();
		String addr = addr_edt.getText().toString().trim();
		int prov_pos = prov_spinner.getSelectedItemPosition();
		String provid = "";

		if (prov_pos == -1) {
			showAlertDialog("请选择省份！");
			prov_spinner.requestFocus();
		} else {
			Provice prov = locAddrList.get(prov_pos);
			provid = prov.proviceId;

			String cityid = "";
			int city_pos = city_spinner.getSelectedItemPosition();
			if (city_pos == -1) {
				showAlertDialog("请选择市县！");
				city_spinner.requestFocus();
			} else {
				cityid = prov.getCities().get(city_pos).cityId;
				String townName = "";
				int town_pos = town_spinner.getSelectedItemPosition();
				// The district is optional: with none selected, townName stays "".
				if (town_pos != -1) {
					townName = prov.getCities().get(city_pos).getTownLst().get(town_pos).townName;
				}

				if (StringUtils.isEmpty(consignee)) {
					showAlertDialog("请输入收货人！");
					consignee_edt.requestFocus();
				} else if (!StringUtils.isMobileNO(mobile)) {
					showAlertDialog("请输入正确的收货联系手机号码！");
					mobile_edt.requestFocus();
				} else if (StringUtils.isEmpty(addr)) {
					showAlertDialog("请输入收货联系联系地址！");
					addr_edt.requestFocus();
				} else {
					String is_default = getisDefault(consignee, mobile, provid, cityid, townName, addr);
					new DataRequestTask(this, "delivery").execute(memberId, delidata, consignee, mobile, provid, cityid,
							townName, addr, is_default);
				}
			}
		}

	}

	/**
	 * Checks run in the order province, city, consignee, mobile, address; the first failure shows
	 * its message, focuses its field and returns false, so each submit reports only one problem.
	 */
	private boolean isCheck() {
		boolean isok = false;

		String consignee = consignee_edt.getText().toString().trim();
		String mobile = mobile_edt.getText().toString().trim();
		String addr = addr_edt.getText().toString().trim();
		int prov_pos = prov_spinner.getSelectedItemPosition();

		if (prov_pos == -1) {
			showAlertDialog("请选择省份！");
			prov_spinner.requestFocus();
		} else {
			Provice prov = locAddrList.get(prov_pos);
			String proviceId = prov.proviceId;

			int city_pos = city_spinner.getSelectedItemPosition();
			if (city_pos == -1) {
				showAlertDialog("请选择市县！");
				city_spinner.requestFocus();
			} else {
				String cityId = prov.getCities().get(city_pos).cityId;
				int town_pos = town_spinner.getSelectedItemPosition();
				if (town_pos != -1) {
					@SuppressWarnings("unused")
					String townName = prov.getCities().get(city_pos).getTownLst().get(town_pos).townName;
				}
				if (StringUtils.isEmpty(consignee)) {
					showAlertDialog("请输入收货人！");
					consignee_edt.requestFocus();
				} else if (!StringUtils.isMobileNO(mobile)) {
					showAlertDialog("请输入正确的收货联系手机号码！");
					mobile_edt.requestFocus();
				} else if (StringUtils.isEmpty(addr)) {
					showAlertDialog("请输入收货联系联系地址！");
					addr_edt.requestFocus();
				} else {
					isok = true;
				}
			}
		}
		return isok;
	}
}
