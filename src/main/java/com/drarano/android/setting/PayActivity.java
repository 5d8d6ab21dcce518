/*
 * Lets the user pick a service package and a payment channel, then runs the payment, with every
 * result coming back through one Handler. onCreate asks PayHelper for the package list, and its
 * reply (what 101) puts the first package into the labels. Pressing confirm fills the OrderInfo
 * and posts an order record through PayHelper. The server's reply (what 102) runs payfor() on a
 * worker thread, which builds the request for the chosen channel and sends its outcome back as
 * what 0–4. pay_select and info are shared state: confirm writes them, the worker thread reads
 * them, and later status queries read info again.
 */
package com.drarano.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.setting.pay.OrderInfo;
import com.drarano.android.setting.pay.PayHelper;
import com.drarano.android.setting.pay.RequestData;
import com.drarano.android.setting.pay.Result;
import com.drarano.android.setting.pay.Util;
import com.drarano.util.LogUtil;
import com.drarano.widget.ConfirmDialog;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener, android.os.Handler.Callback{
	private static final String TAG = PayActivity.class.getSimpleName();
	/**
	 * pay_select holds the chosen channel, 0–4, and starts at 1. setBtnstate, the payway choice
	 * and payfor all branch on it.
	 */
	private int pay_select = 1;//选择方式//0信用卡，1银联， 2支付宝，3腾讯，4微信
	/**
	 * These are return values of UPPayAssistEx.startPay. Case 1 of handleMessage checks for them
	 * to offer installing the plugin.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * The RQF_* codes are the msg.what values that payfor sends. They use the same numbers as
     * pay_select, so handleMessage case 1 handles the UPPay branch and case 2 the AliPay branch.
     * They do not collide with the 101–104 replies from PayHelper.
     */
    private static final int RQF_CARD = 0;
    private static final int RQF_UON = 1;
    private static final int RQF_ALY = 2;
    private static final int RQF_TEN = 3;
    private static final int RQF_WECHAT = 4;
	private Handler mHandler = null;
	private OrderInfo info = null;
	private PayHelper payHelper;
	/**
	 * mMode is passed as the last argument of UPPayAssistEx.startPay.
	 */
	private String mMode = "00";//银联支付--模式
	private ConfirmDialog mConfirmDialog = null;
	private Button btn_back,btn_history,btn_pay_sure;
	private Button iv_pay_card,iv_pay_uncoin,iv_pay_ali,iv_pay_ten,iv_pay_wechat;//支付方式图标
	private TextView tv_much,tv_long;//金额及套餐名标签
	/**
	 * pay stays null until the package list arrives as what 101. Until then, both the package
	 * picker and the confirm button do nothing.
	 */
	private PayHelper.Pay pay = null;//套餐对象
	private List<PayHelper.Pay> paylist = null;//套餐集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		
		// The Handler is built on the main thread with this activity as its callback. Replies from
		// PayHelper and from payfor's worker thread therefore run handleMessage on the UI thread,
		// where views may be touched. It must exist before PayHelper is given it.
		mHandler = new Handler(this);//请求数据回调
		mConfirmDialog = new ConfirmDialog(this);
		
		info = new OrderInfo();
		payHelper = new PayHelper(mHandler);
		
		payHelper.getPayList();//请求套餐数据
		
		initView();

	}
	
	private void initView(){
		btn_back = (Button)findViewById(R.id.pay_btn_back);
		btn_history = (Button)findViewById(R.id.pay_btn_history);
		btn_pay_sure = (Button)findViewById(R.id.pay_btn_paysure);
		iv_pay_card = (Button)findViewById(R.id.pay_btn_card);
		iv_pay_uncoin = (Button)findViewById(R.id.pay_btn_uncoin);
		iv_pay_ali = (Button)findViewById(R.id.pay_btn_ali);
		iv_pay_ten = (Button)findViewById(R.id.pay_btn_ten);
		iv_pay_wechat = (Button)findViewById(R.id.pay_btn_wechat);
		btn_back.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		btn_pay_sure.setOnClickListener(this);
		iv_pay_card.setOnClickListener(this);
		iv_pay_uncoin.setOnClickListener(this);
		iv_pay_ali.setOnClickListener(this);
		iv_pay_ten.setOnClickListener(this);
		iv_pay_wechat.setOnClickListener(this);
		findViewById(R.id.pay_layout_money).setOnClickListener(this);
		findViewById(R.id.pay_layout_card).setOnClickListener(this);
		findViewById(R.id.pay_layout_union).setOnClickListener(this);
		findViewById(R.id.pay_layout_ali).setOnClickListener(this);
		findViewById(R.id.pay_layout_ten).setOnClickListener(this);
		findViewById(R.id.pay_layout_wechat).setOnClickListener(this);
		
		
		tv_much = (TextView)findViewById(R.id.pay_tv_much);
		tv_long = (TextView)findViewById(R.id.pay_tv_long);
		
		// Highlights the default selection, which is 1, before the user taps anything.
		setBtnstate(pay_select);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn_back:
			finish();
			break;
		case R.id.pay_btn_history:
			startActivity(new Intent(PayActivity.this,PayHisActivity.class));
			break;
		// Passes the whole package list to the picker, which is started with request code 1.
		// onActivityResult reads the chosen index back from the "position" extra.
		case R.id.pay_layout_money:
			if (pay!=null) {
				Intent intent = new Intent();
				intent.setClass(this, TaoCanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("taocanlist", (Serializable) paylist);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.pay_layout_card:
		// The row layout and its icon button select the same channel.
		case R.id.pay_btn_card:
			pay_select = 0;
			setBtnstate(pay_select);
			break;
		case R.id.pay_layout_union:
		case R.id.pay_btn_uncoin:
			pay_select = 1;
			setBtnstate(pay_select);
			break;
		case R.id.pay_layout_ali:
		case R.id.pay_btn_ali:
			pay_select = 2;
			setBtnstate(pay_select);
			break;
		case R.id.pay_layout_ten:
		case R.id.pay_btn_ten:
			pay_select = 3;
			setBtnstate(pay_select);
			break;
		case R.id.pay_layout_wechat:
		case R.id.pay_btn_wechat:
			pay_select = 4;
			setBtnstate(pay_select);
			break;
		case R.id.pay_btn_paysure:
			//生成订单信息
			if (pay!=null) {
				// info is rebuilt only if null. clear() wipes any fields left from an earlier
				// confirm before the new values are set.
				if (info==null) {
					info = new OrderInfo();
				}
				info.clear();
				
				info.setOrderAmount(pay.getMONEY());
				info.setOrderDescription(pay.getNAME());
					// The order number and the order time are each taken from Util.getNowtime().
					// The timeout is derived from the order time, with "7" passed to
					// Util.getNextDayTime.
					info.setOrderNumber(Util.getNowtime());
					info.setOrderTime(Util.getNowtime());
					info.setOrderTimeout(Util.getNextDayTime(info.getOrderTime(), "7"));
				
				//发送订单记录到服务器端：bid-套餐id  money-价格  time-订单时间   orderId-订单id  payway-支付方式
				String payway="0";//订单记录
				if (pay_select==0) {
					
				}else if (pay_select==1) {//银联支付
					payway = "1";
				}else if (pay_select==2) {//支付宝
					payway = "0";
				}else if (pay_select==3) {
					
				}
				// The record is sent before any payment starts. Only the server's what 102 reply
				// to this post calls pay(), so the channel request waits on it.
				payHelper.postPaySucc(pay.getBID(),pay.getMONEY(),info.getOrderTime(),info.getOrderNumber(),payway);
			}
			break;
		}
		
	}
	
	/**
	 * For i from 0 to 4, gives exactly one of the five buttons the pressed drawable and the rest
	 * the normal one. Any other value leaves every background unchanged.
	 */
	private void setBtnstate(int i){
		if (i==0) {
			iv_pay_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_pressed));
			iv_pay_uncoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ali.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ten.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_wechat.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
		}else if (i==1) {
			iv_pay_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_uncoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_pressed));
			iv_pay_ali.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ten.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_wechat.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
		}else if (i==2) {
			iv_pay_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_uncoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ali.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_pressed));
			iv_pay_ten.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_wechat.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
		}else if (i==3) {
			iv_pay_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_uncoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ali.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ten.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_pressed));
			iv_pay_wechat.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
		}else if (i==4) {
			iv_pay_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_uncoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ali.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_ten.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_normal));
			iv_pay_wechat.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pay_btn_pressed));
		}
	}
	
	//请求
	private void pay() {
		// payfor does blocking network calls (Util.httpPost, AliPay.pay), so it runs off the main
		// thread. Its result returns only through mHandler.
		new Thread(){
			public void run() {
				payfor();
			}
		}.start();		
	}

	@Override
	public boolean handleMessage(Message msg) {
		String strRet = "";
		switch (msg.what) {
		// Cases 0, 3 and 4 come from channels that payfor does not implement, and they only show a
		// fixed notice toast.
		case 0:
			Toast.makeText(PayActivity.this, "暂未实现，敬请期待后续更新！", 0).show();
			break;
		case 1:
            strRet = (String) msg.obj;
            // obj is the trade number that payfor extracted. Null (no "tn" field found), empty or
            // "0" shows dialog 3 and stops before startPay.
            if (null == strRet || 0 == strRet.length() || "0".equals(strRet)) {
            	showDialog(3, "网络连接失败,请重试!");
            	return false;
            }
            int ret = UPPayAssistEx.startPay(PayActivity.this, null, null, strRet, mMode);
            // If the plugin is missing or needs an upgrade, dialog 1 offers to install it. A
            // finished UPPay payment comes back through onActivityResult.
            if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                LogUtil.e(TAG, " plugin not found or need upgrade!!!");
                showDialog(1,"完成购买需要安装银联支付控件，是否安装？");
            }
            LogUtil.d(TAG, ""+ret);
            break;
		case 2:
			// obj is the raw string that AliPay.pay returned, parsed by Result. Non-empty result
			// text is shown as a toast. Code "9000" queries the server for the state of the order,
			// using the number and time sent with the record.
			Result result = new Result((String) msg.obj);
			String resultInfo = result.getResult();
            if (!"".equals(resultInfo)) {//提示信息
            	Toast.makeText(PayActivity.this, resultInfo, 0).show();
            }
            if ("9000".equals(result.getResultCode())) {
            	//支付宝支付成功，向服务器端查询订单状态
            	payHelper.getPayState(info.getOrderNumber(), info.getOrderTime());
			}
			break;
		case 3:
			Toast.makeText(PayActivity.this, "暂未实现，敬请期待后续更新！", 0).show();
			break;
		case 4:
			Toast.makeText(PayActivity.this, "暂未实现，敬请期待后续更新！", 0).show();
			break;
			
		//套餐服务器端返回数据
		case 101:
			// The reply replaces paylist and its first entry becomes the selection. This needs at
			// least one package, since get(0) on an empty list throws.
			paylist = (List<PayHelper.Pay>)msg.obj;
			pay = paylist.get(0);
			tv_much.setText(pay.getMONEY());
			tv_long.setText(pay.getNAME());
			break;
			
		//服务器端返回订单信息  确定支付方式
		case 102:
			// The order record was accepted, so the payment request for the current pay_select
			// starts.
			pay();
			break;
			
		//显示服务器端返回的提示
		case 104:
			Toast.makeText(PayActivity.this, msg.obj.toString(), 0).show();
			break;
			
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler does
		// nothing there.
		return false;
	}
	
	
	/*************************************************
	 * 按选中的支付方式发起支付
	 *************************************************/
	
	public void payfor() {
		RequestData data = new RequestData();
        // The message is obtained up front and only its what and obj are set per branch. A
        // pay_select outside 0–4 sends what 0, which shows the notice toast.
        Message msg = mHandler.obtainMessage();
		// 获取报文并提交
		if (pay_select==0) {
			msg.what = RQF_CARD;
			
		}else if (pay_select==1) {
			// Posts the order built from info and scans the '&'-separated response. The first
			// field containing "tn" anywhere is cut after its first three characters. For example,
			// "a=1&tn=12345" gives the fields "a=1" and "tn=12345", so tn is "12345". If no field
			// matches, tn stays null and case 1 shows the failure dialog.
			String tn = null;
			String param = data.getNewOrderInfo(info);
			String url = "https://mgate.unionpay.com/gateway/merchant/trade";
			String resultString = Util.httpPost(param,url);
			LogUtil.d(TAG,resultString);
			if (resultString.contains("tn")) {//响应格式 tn=交易流水号
				String[] result = (new String(resultString)).split("&");
				for (int i = 0 ; i < result.length ; i ++) {
					String ss = result[i];
					if (ss.contains("tn")) {
						tn = ss.substring(3, ss.length());
						break;
					}
				}
			}
				msg.what = RQF_UON;
				msg.obj = tn;
		}else if (pay_select==2) {
			// AliPay.pay runs on this worker thread, and its returned string is forwarded
			// unchanged for case 2 to parse.
			AliPay alipay = new AliPay(PayActivity.this, mHandler);
			String result = alipay.pay(data.getNewOrderAly(info));
			msg.what = RQF_ALY;
			msg.obj = result;
		}else if (pay_select==3) {
			msg.what = RQF_TEN;
		}else if (pay_select==4) {
			msg.what = RQF_WECHAT;
		}
		// Queues the message so that handleMessage processes it on the main thread.
		mHandler.sendMessage(msg);
	}
	
	/*************************************************
	 * onActivityResult 获得套餐选择结果或支付结果
	 *************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no Intent are ignored for both the picker and the payment plugin.
		if (data == null) {
			return;
		}
		if (requestCode==1) {//套餐选择返回
			// A missing "position" extra selects index 0. The index is applied to paylist, the
			// same list that was handed to the picker.
			int i = data.getIntExtra("position", 0);
			pay = paylist.get(i);
			tv_much.setText(pay.getMONEY());
			tv_long.setText(pay.getNAME());
		}else {
	        String msg = "";
	        /*************************************************
	         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
	         *************************************************/
	        String str = data.getExtras().getString("pay_result");
	        if (str.equalsIgnoreCase("success")) {
	            msg = "支付成功！";
	            // Only a success result queries the server for the order state. A value other than
	            // success, fail or cancel leaves msg empty, and the dialog still shows.
	            payHelper.getPayState(info.getOrderNumber(), info.getOrderTime());
	            
	        } else if (str.equalsIgnoreCase("fail")) {
	            msg = "支付失败！";
	        } else if (str.equalsIgnoreCase("cancel")) {
	            msg = "用户取消了支付";
	        }
	        showDialog(2,msg);
		}
		
    }
	
	/**
	 * The single ConfirmDialog is reused. Each call resets its text, buttons and OK listener, so
	 * no action from an earlier dialog remains. Only id 1 does anything on OK (installing the
	 * UPPay plugin); ids 2 and 3 add nothing.
	 */
	private void showDialog(final int s , String content){
		mConfirmDialog.setTitle("提示");
		mConfirmDialog.setContent(content);
		mConfirmDialog.setConfirm_cancel("取消");
		mConfirmDialog.setConfirm_ok("确定");
		mConfirmDialog.setCancelables(false);
		mConfirmDialog.setCancelListener(null);
		mConfirmDialog.setOkListener(new ConfirmDialog.ConfirmOkListener() {
			@Override
			public void onConfirmOkClick() {
				switch (s) {
				case 1:
					UPPayAssistEx.installUPPayPlugin(PayActivity.this);
					break;

				default:
					break;
				}
					
			}
		});
		mConfirmDialog.show();
	}
}
