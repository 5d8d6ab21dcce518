/*
 * Sends payment requests through the app's shared HTTP factory and turns each response into a
 * Message on the given Handler. These requests fetch the package list, record an order, query the
 * payment state and page through the recharge history. Every public method fills a parameter map
 * and goes through request(), whose listener passes the request code to answer(), so one parser
 * can tell the responses apart. Each completed request posts exactly one message, with what set to
 * 101–104 and obj holding a list or a prompt string.
 */
package com.drarano.android.setting.pay;

import android.os.Handler;
import android.os.Message;

import com.drarano.android.login.EduSunApp;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.util.StaticValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐、订单、充值记录请求，结果发给handler：
 * 101 套餐列表List<Pay>，102 订单已记录，103 充值记录List<PayHis>，104 提示信息String
 */
public class PayHelper {
	private static final int MSG_PAYLIST = 101;
	private static final int MSG_ORDER = 102;
	private static final int MSG_PAYHIS = 103;
	private static final int MSG_INFO = 104;
	/**
	 * Supplies the Message objects through obtainMessage and is also their delivery target, so it
	 * must not be null.
	 */
	private Handler handler;

	public PayHelper(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 获取套餐列表
	 */
	public void getPayList() {
		// Takes no parameters; the request code alone selects the package list.
		request(new HashMap<String, String>(), StaticValue.PAYLIST);
	}

	/**
	 * 发送订单记录：bid-套餐id money-价格 time-订单时间 orderId-订单id payway-支付方式（1银联 0其他）
	 */
	public void postPaySucc(String bid, String money, String time, String orderId, String payway) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("BID", bid);
		param.put("MONEY", money);
		param.put("TIME", time);
		param.put("ORDERID", orderId);
		param.put("PAYWAY", payway);
		request(param, StaticValue.PAYHISTROY);
	}

	/**
	 * 支付后查询订单状态
	 */
	public void getPayState(String orderId, String orderTime) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("ORDERID", orderId);
		param.put("TIME", orderTime);
		request(param, StaticValue.PAYSTATE);
	}

	/**
	 * 获取充值记录，mid为"0"取第一页，否则取该记录ID之后的
	 */
	public void getPayHis(String mid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("MID", mid);
		request(param, StaticValue.PAYHISTROYLIST);
	}

	/**
	 * The listener captures the code, so each response is parsed against the request that produced
	 * it; onStart does nothing.
	 */
	private void request(Map<String, String> param, final String code) {
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				handler.sendMessage(answer(code, bean));
			}
		};
		EduSunApp.getInstance().mHttpFactory.helper(param, listener, code);
	}

	/**
	 * 按请求码解析服务器返回
	 */
	Message answer(String code, ResponseBean bean) {
		// Starts as a 104 info message. Only the success branches switch what to 101, 102 or 103,
		// so every failure path leaves a prompt string in obj.
		Message msg = handler.obtainMessage(MSG_INFO);
		// A non-empty server error takes precedence over every request code, and its text goes
		// straight to the receiver.
		if (!"".equals(bean.errorMsg)) {
			msg.obj = bean.errorMsg;
		} else if (StaticValue.PAYLIST.equals(code)) {
			// A null or empty list is reported as a prompt rather than as an empty 101, so the 101
			// receiver always gets at least one package.
			List<Pay> list = bean.resolveToList(Pay.class);
			if (list != null && list.size() > 0) {
				msg.what = MSG_PAYLIST;
				msg.obj = list;
			} else {
				msg.obj = "暂无可购买的套餐";
			}
		} else if (StaticValue.PAYHISTROYLIST.equals(code)) {
			List<PayHis> list = bean.resolveToList(PayHis.class);
			// History always answers 103 and substitutes an empty list for null, so the receiver
			// never sees null.
			msg.what = MSG_PAYHIS;
			msg.obj = list != null ? list : new ArrayList<PayHis>();
		} else {
			// The order-record request and the payment-state request both answer with the RET/MSG
			// object.
			Ret ret = bean.resolveToObject(Ret.class);
			if (StaticValue.PAYHISTROY.equals(code)) {
				// RET "0" means the order record was accepted; any other RET, or no object at all,
				// becomes the retry prompt.
				if (ret != null && "0".equals(ret.RET)) {
					msg.what = MSG_ORDER;
				} else {
					msg.obj = "提交订单失败，请重试！";
				}
			} else if (ret != null && !"".equals(ret.MSG)) {
				// For the payment-state query, a non-empty MSG from the server is shown as is.
				msg.obj = ret.MSG;
			} else {
				// Otherwise RET "0" gives the success text, and any other RET or a missing object
				// gives the unpaid text; for example RET "0" with MSG "" yields "支付成功！".
				msg.obj = ret != null && "0".equals(ret.RET) ? "支付成功！" : "订单未支付！";
			}
		}
		return msg;
	}

	/** 服务器返回状态 */
	static class Ret {
		String RET = "";
		String MSG = "";
	}

	/** 套餐 */
	public static class Pay implements Serializable {
		private static final long serialVersionUID = 1L;
		private String BID = "";//套餐ID
		private String NAME = "";//套餐名
		private String MONEY = "";//价格

		public String getBID() {
			return BID;
		}
		public String getNAME() {
			return NAME;
		}
		public String getMONEY() {
			return MONEY;
		}
	}

	/** 充值记录 */
	public static class PayHis {
		private String ID = "";//记录ID
		private String NAME = "";//套餐名
		private String PRICE = "";//价格
		private String PAYDATE = "";//充值时间

		public String getID() {
			return ID;
		}
		public String getNAME() {
			return NAME;
		}
		public String getPRICE() {
			return PRICE;
		}
		public String getPAYDATE() {
			return PAYDATE;
		}
	}
}
