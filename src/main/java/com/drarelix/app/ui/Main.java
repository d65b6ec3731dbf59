/*
 * Home screen activity: it builds a nine-entry grid menu whose taps open other screens through
 * UIHelper, and a header button that opens login or confirms logout depending on the login state.
 * On creation it may check for an app update and starts a background fetch of address data when
 * the application context has none cached. Background work runs as DataRequestTask instances
 * tagged with an action string ("pctaddrlst", "logout", "getLogistics"), and each reply comes back
 * through inflateContentViews, which branches on that same tag. Login state, user id and the
 * cached address list live in mAppctx, while head_btn's label is refreshed in onResume and after a
 * successful logout. The remaining helpers build fixed JSON or sample objects and hand them to
 * parsers and result screens.
 */
package com.drarelix.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarelix.app.AppException;
import com.drarelix.app.R;
import com.drarelix.app.api.ApiClient;
import com.drarelix.app.bean.Order;
import com.drarelix.app.bean.Product;
import com.drarelix.app.common.UIHelper;
import com.drarelix.app.common.UpdateManager;
import com.drarelix.app.http.HttpWebAction;
import com.drarelix.app.net.DataRequestTask;
import com.drarelix.app.result.ExchangeProdLstResult;
import com.drarelix.app.result.LoginResult;
import com.drarelix.app.result.LogisticsResult;
import com.drarelix.app.result.OrderDetailResult;
import com.drarelix.app.result.PCTResult;
import com.drarelix.app.result.RechargeResult;
import com.drarelix.app.result.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 软件首页
 */
public class Main extends BaseActivity 
{
	private GridView mGridview=null;
	/**
	 * Assigned in initView and read by onResume and inflateContentViews, so initView must run
	 * before either of them; onCreate guarantees this by calling initView right after
	 * setContentView.
	 */
	private TextView head_btn=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		/*调用初始化view函数*/
		initView();
		
		setFooterfocus(FOOTER_MENU_HOME);
		// The update check runs only when the application context's flag allows it; the call is
		// made on every creation of this screen while that flag is set.
		if(mAppctx.isCheckUp())
		{
			UpdateManager.getUpdateManager().checkAppUpdate(this,false);
		}
		
		// The address list is requested only while the application context holds none; the reply
		// is cached by the "pctaddrlst" branch of inflateContentViews, so a failed or unsuccessful
		// reply leaves it null and the next onCreate asks again.
		if(mAppctx.getAddrlst()==null)
		{
			//获取地址信息
			new DataRequestTask(this,"pctaddrlst",false).execute();
		}
		
		ImageView logo=(ImageView)this.findViewById(R.id.nextimg);
		logo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
			}
		});
	}

	@Override
	public void initView()
	{
		// The base class setup runs first, before this screen looks up its own views.
		super.initView();
		/*初始化自己的gridview. */
		initGridMenu();
		/*登陆 or 退出*/
		TextView loginbtn=(TextView)findViewById(R.id.textLogin);
		head_btn=loginbtn;
		// The label always starts as "login" here; onResume replaces it with "logout" when a
		// session already exists, so both calls are needed for a correct label.
		head_btn.setText(getResourceAsText(R.string.title_login));
		loginbtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Logout is not immediate: it opens a confirmation dialog, and the session is
				// cleared only after the server confirms.
				if(mAppctx.isLogin())
				{//退出
					logout();
				}
				else
				{//登陆
					UIHelper.showLogin(v.getContext());
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		 
		// Returning true lets the inflated options menu be shown.
		return true;
	}
	
	
	public void initGridMenu()
	{
		mGridview=(GridView)findViewById(R.id.gridview);
		//新建List 
		ArrayList<HashMap<String,Object>> lstImageItem=new ArrayList<HashMap<String,Object>>();
		//添加对象为HashMap添加到List中
		//配送
		lstImageItem.add(genMenuItem(R.drawable.menu_delivery,getResourceAsText(R.string.main_grid_menu_delivery)));
		//一瓶一心
		lstImageItem.add(genMenuItem(R.drawable.menu_donation,getResourceAsText(R.string.main_grid_menu_donation)));
		//积分兑换
		lstImageItem.add(genMenuItem(R.drawable.menu_exchange,getResourceAsText(R.string.main_grid_menu_exchange)));
		//话费充值
		lstImageItem.add(genMenuItem(R.drawable.menu_recharge,getResourceAsText(R.string.main_grid_menu_recharge)));
		//商城
		lstImageItem.add(genMenuItem(R.drawable.menu_shop,getResourceAsText(R.string.main_grid_menu_shop)));
		//我的订单
		lstImageItem.add(genMenuItem(R.drawable.menu_order,getResourceAsText(R.string.main_grid_menu_order)));
		//会员注册
		lstImageItem.add(genMenuItem(R.drawable.menu_register,getResourceAsText(R.string.main_grid_menu_register)));
		//驿站终端
		lstImageItem.add(genMenuItem(R.drawable.menu_notes,getResourceAsText(R.string.main_grid_menu_notes)));
		//联系人
		lstImageItem.add(genMenuItem(R.drawable.menu_contact,getResourceAsText(R.string.main_grid_menu_contact)));
		
		// SimpleAdapter pairs the two arrays by index: the "image" value goes to board_img and the
		// "text" value to board_text, so these keys must match the ones genMenuItem writes.
		SimpleAdapter saImageItems=new SimpleAdapter(this,
													 lstImageItem,
													 R.layout.home_grid_item,
													 new String[]{"image","text"},
													 new int[]{R.id.board_img,R.id.board_text});
		
		// The adapter reads the list as it stands at this point; entries are added only above, so
		// the grid holds exactly nine cells.
		mGridview.setAdapter(saImageItems);
		//添加消息处理
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) 
			{
				HashMap<String,Object> map=(HashMap<String,Object>)parent.getItemAtPosition(position);
				// The tapped cell is identified by its drawable id rather than its position, so
				// reordering the entries above does not change which screen opens; two entries
				// sharing one drawable would, however, both reach the same case.
				int imgResID=(Integer)map.get("image");
				
				switch (imgResID)
				{
				case R.drawable.menu_contact://联系人
						UIHelper.showContact(view.getContext())
						;
					break;
				case R.drawable.menu_delivery://配送
						UIHelper.showDeliver(view.getContext());
					break;
				case R.drawable.menu_donation ://一瓶一心
						UIHelper.showDonation(view.getContext());
					break;
				case R.drawable.menu_exchange://积分兑换
						UIHelper.showExchange(view.getContext());
					break;
				case R.drawable.menu_notes://驿站终端
						UIHelper.showNotes(view.getContext());
					break;
				case R.drawable.menu_order://我的订单
					// My orders needs a session: without one the login screen opens instead, and
					// the user has to tap the cell again after logging in.
					if(mAppctx.isLogin())
					{
						UIHelper.showMyorders(view.getContext());
					}
					else
					{
						UIHelper.showLogin(view.getContext());
					}
					break;
				case R.drawable.menu_recharge://话费充值
						UIHelper.showRecharge(view.getContext());
					break;
				case R.drawable.menu_register ://会员注册
						UIHelper.showRegister(view.getContext());
					break;
				case R.drawable.menu_shop://商城
						UIHelper.showShop(view.getContext());
					break;
				// A drawable id with no matching case is ignored.
				default:
					break;
				}
			}
		});
	}
	
	
	/**
	 * Builds one grid row as a map; drawableId is boxed to an Integer under "image", which
	 * onItemClick casts back and unboxes to choose the target screen.
	 */
	public HashMap<String,Object> genMenuItem(int drawableId,String title)
	{
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("image",drawableId);
		map.put("text",title);
		return map;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A true return tells the framework the key was consumed; it stays true for BACK, MENU and
		// SEARCH.
		boolean flag=true;
	
		
		// BACK is handed to UIHelper.Exit instead of the default handling that would just close
		// this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			UIHelper.Exit(this);
		}
		//屏蔽MENU键
		else if( keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			
		}
		
		else
		{
			// Every other key gets the superclass behaviour and result.
			flag=super.onKeyDown(keyCode, event);
		}
		
		return flag;
		
	}
	
	public void testJson()
	{//会员登陆
		String loginurl="http://203.0.113.87:8088/ESSSWebII/mobile/service.do;jsessionid=?method=login";
		// Builds a login body with platform, username, password and version fields, posts it as a
		// string through HttpWebAction on the calling thread, and prints the raw reply.
		JSONObject json=new JSONObject();
		try 
		{
			json.put("platform","Android");
			json.put("username", "admin");
			json.put("password","your_password");
			json.put("version", "1.0");
		} 
		catch (JSONException e) 
		{
			// After a JSONException the object keeps only the fields put before the failure, and
			// that partial body is still posted.
			e.printStackTrace();
		}
		String jsonParam=json.toString();
		String result=HttpWebAction.getInstance().getStringByPost(loginurl, jsonParam);
		System.out.println(result);
	}
	
	public void testJson2()
	{
	}
		
	public void testApi()
	{
		String account="13800000000";
		String pwd="your_password";
		try
		{
			// Calls the API layer's login directly with the last argument as the type string; an
			// AppException is only printed, so nothing reaches the UI.
			LoginResult result=ApiClient.login(mAppctx, account, pwd, "email");
			System.out.println(result.toString());
		} 
		catch (AppException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	public void testOrderDT()
	{
		// A local Order supplies the header fields that the item-list JSON below does not carry.
		Order order=new Order();
		order.orderCode="ABC";
		order.createTime="2013-1-1";
		order.orderAmt="50.00";
		order.orderStatus="送货中";
		order.receiverName="收货人";
		order.recerverPhone="13800000001";
		order.receiveAddress="中国登录月球拉";
		String json="{\"x\":1,\"msg\":\"操作成功\",\"errCode\":0,\"member_getMyOrderItemList\":{\"orderItemList\":[{\"orderId\":27186,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productNum\":8,\"itemUnitName\":\"箱\",\"weight\":3.7,\"pakUnitName\":\"kg\",\"price\":62},{\"orderId\":27186,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productNum\":8,\"itemUnitName\":\"箱\",\"weight\":3.2,\"pakUnitName\":\"kg\",\"price\":66}]}}";
		OrderDetailResult result=null;
		try
		{
			// parse_2 builds the detail from the item list in the fixed string; the header values
			// are then copied onto the parsed result one by one.
			result=OrderDetailResult.parse_2(json);
			result.orderCode=order.orderCode;
			result.createTime=order.createTime;
			result.orderAmt=order.orderAmt;
			result.orderStatus=order.orderStatus;
			result.receiveAddress=order.receiveAddress;
			result.receiverName=order.receiverName;
			result.recerverPhone=order.recerverPhone;
			// cusbill_code is copied though it is never assigned above, so the result gets
			// whatever default the Order bean holds.
			result.cusbill_code=order.cusbill_code;
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (AppException e)
		{
			e.printStackTrace();
		}
		
		UIHelper.showMyorderDetail(this, result);
		
	}
	
	
	
	public void testExchanglst()
	{//我的积分兑换产品
		String cont="{\"x\":1,\"msg\":\"操作成功\",\"errCode\":0,\"member_exchangeProduct_getProductList\":[{\"memc_code\":\"18092452\",\"order_id\":27160,\"store_id\":56708,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productNum\":2,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.7,\"pakUnitName\":\"kg\",\"price\":62},{\"memc_code\":\"18092452\",\"order_id\":27160,\"store_id\":56709,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productNum\":3,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.2,\"pakUnitName\":\"kg\",\"price\":66}]}";
		ExchangeProdLstResult result;
		try
		{
			// The member, member code and order ids are set on the parsed result afterwards;
			// because the show call sits inside the same try, the list screen opens only if
			// parsing succeeded.
			result=ExchangeProdLstResult.parse_2(cont);
			result.memberId="46";
			result.memc_code="15404613";
			result.orderId="256";
			UIHelper.showExchangeList(this, result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs each time the screen returns to the foreground, for example after the login screen
		// closes, so the header label follows the current login state.
		head_btn.setText(getResourceAsText(mAppctx.isLogin()?R.string.title_logout:R.string.title_login));
	}
	
	
	//测试有限页面
	public void showListView()
	{
		try
		{
			// The address list fetched here is not used further in this method; an AppException is
			// only printed and the method carries on.
			ApiClient.getAddressList(mAppctx, mAppctx.getLoginUid());
		}
		catch (AppException e)
		{
			e.printStackTrace();
		}
		// The result is marked with error code "0" and filled by hand with five products appended
		// to getProdLst, then opened as the recharge-finish screen.
		RechargeResult result=new RechargeResult();
		result.setErrCode("0");
		Product prod=new Product();
		
		prod.productId="001";
		prod.store_id="1";
		prod.productName="酪趣贝（原味）16g×10板";
		prod.productNum="10";
		prod.weight="21";
		prod.pakUnitName="KG";
		prod.itemUnitName="箱";
		prod.productPic="http://mall.example/ProPic/Original/6569ebcf-d48a-4467-ae2a-a161f6d99233.jpg";
		
		result.getProdLst().add(prod);
		
		// This product leaves pakUnitName and itemUnitName unset, unlike the ones before and after
		// it.
		Product prod1=new Product();
		prod1.store_id="2";
		prod1.productId="002";
		prod1.productName="苗条装特仑苏250ml×12盒";
		prod1.productNum="20";
		prod1.weight="15";
		prod1.productPic="http://mall.example/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg";
		result.getProdLst().add(prod1);
		
		Product prod2=new Product();
		prod2.productId="003";
		prod2.store_id="3";
		prod2.productName="苗条装特仑苏醇纤牛奶250ml×12盒";
		prod2.productNum="30";
		prod2.weight="11";
		prod2.pakUnitName="KG";
		prod2.itemUnitName="箱";
		prod2.productPic="http://mall.example/ProPic/60/e3552945-e8ac-4cec-a1ff-084046f7090c.jpg";
		result.getProdLst().add(prod2);
		
		Product prod3=new Product();
		prod3.productId="004";
		prod3.store_id="4";
		prod3.productName="特仑苏醇纤牛奶240ml×12盒";
		prod3.productNum="40";
		prod3.pakUnitName="KG";
		prod3.itemUnitName="箱";
		prod3.weight="11";
		prod3.productPic="http://su.bdimg.com/static/superpage/img/logo_white_2a2fcb5a.png";
		result.getProdLst().add(prod3);
		
		// This product has no store_id and a very long repeated name.
		Product prod4=new Product();
		prod4.productId="005";
		prod4.productName="苗条装特仑纤牛奶230ml×12盒苗条装特仑纤牛奶230ml×12盒苗条装特仑纤牛奶230ml×12盒苗条装特仑纤牛奶230ml×12盒苗条装特仑纤牛奶230ml×12盒";
		prod4.productNum="50";
		prod4.weight="11";
		prod4.pakUnitName="KG";
		prod4.itemUnitName="箱";
		prod4.productPic="http://i2.itc.cn/20131201/303d_dd566d5e_7a61_d846_dac6_8eb056aba779_1.jpg";
		result.getProdLst().add(prod4);
		
		
		// The mobile value is set only after all products are added; the finish screen gets the
		// object as it stands at the call.
		result.mobile="188888";
		
		UIHelper.showRechargeFinish(this, result);
	}
	
	
	public void showReChargeList()
	{
		String str="{x:1,\"member_recharge\":{productList=[{\"store_id\":271,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":273,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":271,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":273,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":272,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productPic\":\"/ProPic/60/42dc1ee5-6de5-4794-a0f9-0d5831a5637d.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.200000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":274,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productPic\":\"/ProPic/60/42dc1ee5-6de5-4794-a0f9-0d5831a5637d.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.200000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":271,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":273,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":272,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productPic\":\"/ProPic/60/42dc1ee5-6de5-4794-a0f9-0d5831a5637d.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.200000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":274,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productPic\":\"/ProPic/60/42dc1ee5-6de5-4794-a0f9-0d5831a5637d.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.200000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":271,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":273,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":271,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":273,\"productId\":1,\"productName\":\"苗条装特仑苏250ml×12盒\",\"productPic\":\"/ProPic/60/ef780c21-b4e8-4af9-9b4d-f7bf863f838e.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.700000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":272,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productPic\":\"/ProPic/60/42dc1ee5-6de5-4794-a0f9-0d5831a5637d.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.200000047683716,\"pakUnitName\":\"kg\"},{\"store_id\":274,\"productId\":10,\"productName\":\"纯甄风味酸牛奶 200g×12盒\",\"productPic\":\"/ProPic/60/42dc1ee5-6de5-4794-a0f9-0d5831a5637d.jpg\",\"productNum\":8,\"itemUnitId\":77,\"itemUnitName\":\"箱\",\"weight\":3.200000047683716,\"pakUnitName\":\"kg\"}]},\"errCode\":0,\"msg\":\"操作成功\"}";
		
		RechargeResult result=null;
		try
		{
			// The fixed string above is fed to the recharge parser; if parse_2 throws, result
			// stays null and is still handed to the finish screen.
			result=RechargeResult.parse_2(str);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (AppException e)
		{
			e.printStackTrace();
		}
		
		UIHelper.showRechargeFinish(this, result);
	}
	
	
	/*退出*/
	public void logout()
	{
		// Builds the logout confirmation dialog: the positive button starts the "logout" request
		// for the current user id, and the negative one only closes the dialog.
		AlertDialog alertDialog=new AlertDialog.Builder(this).
						setIcon(android.R.drawable.ic_dialog_info).
						setTitle(R.string.logout_dialog_title).
						setMessage(R.string.logout_dialog_prompt).
						setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// The dialog is dismissed before the request starts, so it is gone
								// while the task runs.
								dialog.dismiss();
								//call logout
								String memberId=mAppctx.getLoginUid();
								// The reply to this task arrives in inflateContentViews under the
								// "logout" tag.
								new DataRequestTask(Main.this,"logout")
								.execute(memberId);
							}
						}).		 
						setNegativeButton(R.string.cancle,new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						}).create();
						alertDialog.show();
	}

	@Override
	public void inflateContentViews(Object rspData, String act)
	{
		// Each branch checks the reply type with instanceof, which is false for null, so a null or
		// differently typed reply for any tag is dropped without feedback.
		if("logout".equals(act))
		{
			if(rspData instanceof Result)
			{
				Result result=(Result)rspData;
				if(result.isSuccessful())
				{
					// The local session is cleared only after the server reports success; the
					// header then shows "login" again and a short toast confirms.
					mAppctx.logout();
					head_btn.setText(R.string.title_login);
					showShortToast(R.string.logout_success_prompt);
				}
				else
				{
					// On failure the session is kept and the server's message is shown in a
					// dialog.
					showAlertDialog(result.getMsg());
				}
			}
		}
		else if("pctaddrlst".equals(act))
		{
			if(rspData instanceof PCTResult)
			{
				PCTResult result=(PCTResult)rspData;
				if(result.isSuccessful())
				{
					// The address data is cached only when the reply reports success; otherwise
					// nothing is shown and the cache stays empty.
					mAppctx.setAddrlst(result);
				}
			}
		}
		else if("getLogistics".equals(act))
		{
			if(rspData instanceof LogisticsResult)
			{
				LogisticsResult result=(LogisticsResult)rspData;
				if(result.isSuccessful())
				{
					// A successful tracking reply opens the logistics screen; a failed one shows
					// its message instead.
					UIHelper.showLogistics(this, result);
				}
				else
				{
					showAlertDialog(result.getMsg());
				}
			}
		}
	}
	
	private void testLg()
	{
		// Parses an object whose "name" member is a JSON null, to show how the org.json reader
		// exposes that value.
		String str="{\"name\":null}";
		JSONObject json;
		try
		{
			json = new JSONObject(str);
			// With org.json, getString on a JSON null member returns the four-letter text "null"
			// rather than throwing, so this comparison matches and the next line prints that text.
			if("null".equals(json.getString("name")))
			{
				System.out.println("------------is null");
			}
			System.out.println("name:"+json.getString("name"));
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Starts a "getLogistics" request with two string arguments; its reply is handled in the
		// matching branch of inflateContentViews.
		new DataRequestTask(this,"getLogistics")
		.execute("shentong","668818119704");
	}
}
