/*
 * Builds a fixed test payment order and signs text: getOrderInfo fills an OrderInfo with preset
 * goods text, a 0.01 amount and this class's partner, seller and notify constants, and getSign
 * passes the content with RSA_PRIVATE to SignUtils.
 */
package alipay.net;

import alipay.bean.OrderInfo;
import alipay.service.SignUtils;

public class HttpUtils {
	
	public static final String SELLER = "";
	public static final String NOTIFY_URL ="";
	public static final String PARTNER = "";
	public static final String OUT_TRADE_NO = "";
	//商家的私钥
	public static final String RSA_PRIVATE = "";
	
	public static String getSign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}



	public static OrderInfo getOrderInfo() {
		OrderInfo mOrderInfo = new OrderInfo();
		//商品描述与标题
		mOrderInfo.setBody("测试商品描述信息");
		mOrderInfo.setSubject("商品名称");
		//商品金额
		mOrderInfo.setTotal_fee("0.01");
		//交易结果提示url
		mOrderInfo.setNotify_url(NOTIFY_URL);
		//订单号
		mOrderInfo.setOut_trade_no(System.currentTimeMillis()+"");
		//合作商的身份信息 
		mOrderInfo.setPartner(PARTNER);
		//卖家的支付宝账号
		mOrderInfo.setSeller_id(SELLER);
		return mOrderInfo;
	}

}
