/*
 * Holds one payment order as string fields, each set through its own setter, and builds from them
 * one key="value" string with the fields in a fixed order.
 */
package alipay.bean;

/**
 * One payment order. toString gives the order string that is signed: the set fields as
 * key="value" pairs joined by '&'.
 */
public class OrderInfo {

	private String partner;
	private String seller_id;
	private String out_trade_no;
	private String subject;
	private String body;
	private String total_fee;
	private String notify_url;

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		append(sb, "partner", partner);
		append(sb, "seller_id", seller_id);
		append(sb, "out_trade_no", out_trade_no);
		append(sb, "subject", subject);
		append(sb, "body", body);
		append(sb, "total_fee", total_fee);
		append(sb, "notify_url", notify_url);
		return sb.toString();
	}

	/**
	 * Null fields are skipped, and '&' is written only when something already precedes, so with
	 * just partner="p" and total_fee="1" set the result is partner="p"&total_fee="1", with no
	 * leading or doubled separator.
	 */
	private static void append(StringBuilder sb, String key, String value) {
		if (value == null) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(key).append("=\"").append(value).append('"');
	}
}
