// Stand-in for the app's backend: start-up data, home page, product catalogue and notices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

import backend.StandInServer.Fail;
import backend.StandInServer.Raw;
import backend.StandInServer.Req;

import static backend.StandInServer.arr;
import static backend.StandInServer.num;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.pick;
import static backend.StandInServer.s;

final class Home {
	/** VIEW_LOAN type 1..5 to the record kind that stands for it. */
	static final String[] TYPE_KINDS = {null, "employee", "manager", "house", "car", "insurance"};

	static void register(StandInServer sv) {
		sv.route("/home/check_version", Home::checkVersion);
		sv.route("/home/banner_list", Home::bannerList);
		sv.route("/home/ad_list", Home::adList);
		sv.route("/home/view_loan", Home::viewLoan);
		sv.route("/home/search", Home::search);
		sv.route("/loan/desc", Home::desc);
		sv.route("/loan/detail", Home::detail);
		sv.route("/loan/company", Home::company);
		sv.route("/home/push", Home::push);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			double d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return 0;
	}

	static Object checkVersion(Req r) {
		JsonObject v = r.st.version;
		JsonObject data = r.st.dict.deepCopy();
		data.add("new_version", obj("version_num", s(v, "version_num"), "soft_addr", r.url(s(v, "soft_addr")),
				"content", s(v, "content")));
		boolean old = compareVersions(r.s("version_number"), s(v, "version_num")) < 0;
		JsonObject o = obj("status", old ? 1 : 0, "msg", old ? "发现新版本" : "已是最新版本");
		o.add("data", data);
		return o;
	}

	static Object bannerList(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : r.st.banners) {
			JsonObject b = e.getAsJsonObject();
			list.add(obj("slide_id", s(b, "slide_id"), "slide_img_addr", r.url(s(b, "slide_img_addr")),
					"linkurl", r.url(s(b, "linkurl")), "is_wai", b.get("is_wai").getAsInt()));
		}
		return ok("获取成功", obj("slide_list", list));
	}

	/** The loans an internal banner advertises. */
	static Object adList(Req r) {
		String id = r.get("slide_id") != null ? r.get("slide_id") : r.get("id");
		for (JsonElement e : r.st.banners) {
			JsonObject b = e.getAsJsonObject();
			if (s(b, "slide_id").equals(id)) {
				JsonArray list = new JsonArray();
				for (JsonElement le : arr(b, "loans")) {
					JsonObject l = le.getAsJsonObject();
					list.add(obj("loan_id", s(l, "loan_id"), "img_addr", r.url(s(l, "img_addr"))));
				}
				return ok("获取成功", obj("loan_list", list));
			}
		}
		throw new Fail(0, "广告不存在");
	}

	static List<JsonObject> category(Store st, int type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject l : st.loans.values()) {
			if (s(l, "category").equals(String.valueOf(type))) {
				out.add(l);
			}
		}
		return out;
	}

	static Object viewLoan(Req r) {
		JsonObject u = r.st.userByTel(r.get("telephone"));
		if (u == null) {
			throw new Fail(0, "请先登录");
		}
		int type = (int) num(r.s("type"), 0);
		if (type < 1 || type > 5) {
			throw new Fail(0, "贷款类型错误");
		}
		JsonObject c = r.st.ownClient(u, false);
		int status = c == null ? 0 : r.st.recordsOf(s(c, "client_info_id"), TYPE_KINDS[type]).isEmpty() ? 1 : 2;
		JsonArray list = new JsonArray();
		for (JsonObject l : category(r.st, type)) {
			list.add(loanRow(r, l, c == null ? "" : s(c, "client_info_id")));
		}
		return ok("获取成功", obj("status", status, "detail", c == null ? JsonNull.INSTANCE : Records.baseInfo(r, c),
				"count", String.valueOf(list.size()), "list", list));
	}

	static JsonObject loanRow(Req r, JsonObject l, String clientId) {
		JsonObject o = pick(l, "loan_id", "loan_title", "loan_desc", "accrual_num", "loan_min_price_num",
				"loan_max_price_num", "can_loan_month_num", "apply_num", "is_vip", "interest_period");
		o.addProperty("logo_addr", r.url(s(l, "logo_addr")));
		o.addProperty("client_info_id", clientId);
		o.addProperty("loan_deadline_accrual_id", s(arr(l, "deadline_accrual_list").get(0).getAsJsonObject(), "loan_deadline_accrual_id"));
		return o;
	}

	static JsonObject loanInfo(Req r, JsonObject l) {
		JsonObject inv = r.st.investors.get(s(l, "investor_id"));
		JsonObject o = pick(l, "loan_id", "loan_title", "loan_type", "give_time_way", "loan_desc",
				"loan_min_price_num", "loan_max_price_num", "accrual_num", "can_loan_month_num", "apply_num", "investor_id");
		o.addProperty("logo_addr", r.url(s(l, "logo_addr")));
		o.addProperty("company_name", s(inv, "company_name"));
		o.addProperty("investor_type", s(inv, "investor_type"));
		o.add("condition_list", arr(l, "condition_list").deepCopy());
		return o;
	}

	/** Catalogue filters shared by SEARCH and CLIENT_LOAN_LIST; absent params do not filter. */
	static List<JsonObject> filter(Req r, List<JsonObject> in) {
		Store st = r.st;
		String type = any(r, "loan_type", "loan_type_list"), investorType = any(r, "investor_type", "investor_type_list");
		String deadline = any(r, "deadline", "deadline_list"), address = r.get("address");
		double minRate = num(r.s("min_rate"), -1), maxRate = num(r.s("max_rate"), Double.MAX_VALUE);
		double minPrice = num(r.s("loan_min_price_num"), -1), maxPrice = num(r.s("loan_max_price_num"), Double.MAX_VALUE);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject l : in) {
			double rate = num(s(l, "accrual_num"), 0);
			String region = s(l, "region");
			if ((type == null || type.equals(s(l, "loan_type")))
					&& (investorType == null || investorType.equals(s(st.investors.get(s(l, "investor_id")), "investor_type")))
					&& (deadline == null || deadline.equals(s(l, "deadline")))
					&& rate >= minRate && rate <= maxRate
					&& num(s(l, "loan_max_price_num"), 0) >= minPrice && num(s(l, "loan_min_price_num"), 0) <= maxPrice
					&& (address == null || region.isEmpty() || address.startsWith(region))) {
				out.add(l);
			}
		}
		JsonArray orders = arr(st.dict, "loan_order_list");
		int order = 0;
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getAsString().equals(r.s("loan_order"))) {
				order = i;
			}
		}
		final int o = order;
		Collections.sort(out, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				switch (o) {
				case 1:
					return Double.compare(num(s(a, "accrual_num"), 0), num(s(b, "accrual_num"), 0));
				case 2:
					return Double.compare(num(s(b, "loan_max_price_num"), 0), num(s(a, "loan_max_price_num"), 0));
				case 3:
					return Double.compare(num(s(b, "apply_num"), 0), num(s(a, "apply_num"), 0));
				default:
					int v = s(b, "is_vip").compareTo(s(a, "is_vip"));
					return v != 0 ? v : Double.compare(num(s(a, "loan_id"), 0), num(s(b, "loan_id"), 0));
				}
			}
		});
		return out;
	}

	/** The param, or null when absent or the dictionary's row 0 (全部 / 不限: no filter). */
	static String any(Req r, String param, String list) {
		String v = r.get(param);
		JsonArray rows = arr(r.st.dict, list);
		return v != null && rows.size() > 0 && v.equals(rows.get(0).getAsString()) ? null : v;
	}

	/** {totalNum, total_page_num, loan_list} for one page of the rows. */
	static JsonObject page(Req r, List<JsonObject> rows, String clientId) {
		int size = r.st.pageSize();
		int page = Math.max(1, (int) num(r.s("page"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			list.add(loanRow(r, rows.get(i), clientId));
		}
		return obj("totalNum", String.valueOf(rows.size()), "total_page_num", String.valueOf((rows.size() + size - 1) / size),
				"loan_list", list);
	}

	static Object search(Req r) {
		return ok("获取成功", page(r, filter(r, new ArrayList<JsonObject>(r.st.loans.values())), ""));
	}

	static JsonObject loan(Req r, String id) {
		JsonObject l = id == null ? null : r.st.loans.get(id);
		if (l == null) {
			throw new Fail(0, "产品不存在");
		}
		return l;
	}

	static Object desc(Req r) {
		JsonObject l = loan(r, r.get("loan_id"));
		return ok("获取成功", obj("loan", loanInfo(r, l), "loanNecessaryInfoList", arr(l, "necessary_info_list").deepCopy(),
				"loanExtraInfoList", arr(l, "extra_info_list").deepCopy(),
				"loanDeadlineAccrualList", arr(l, "deadline_accrual_list").deepCopy()));
	}

	/** The product page the app shows in a WebView. */
	static Object detail(Req r) {
		JsonObject l = r.get("id") == null ? null : r.st.loans.get(r.get("id"));
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>产品详情</title></head><body>");
		if (l == null) {
			h.append("<p>产品不存在</p>");
		} else {
			JsonObject inv = r.st.investors.get(s(l, "investor_id"));
			h.append("<img src=\"").append(r.url(s(l, "logo_addr"))).append("\" width=\"80\">")
					.append("<h2>").append(esc(s(l, "loan_title"))).append("</h2>")
					.append("<p>").append(esc(s(l, "loan_desc"))).append("</p>")
					.append("<p>机构：").append(esc(s(inv, "company_name"))).append("（").append(esc(s(inv, "investor_type"))).append("）</p>")
					.append("<p>额度：").append(esc(s(l, "loan_min_price_num"))).append("-").append(esc(s(l, "loan_max_price_num")))
					.append("万元，月利率 ").append(esc(s(l, "accrual_num"))).append("%，").append(esc(s(l, "give_time_way"))).append("</p>");
			for (String[] sec : new String[][] {{"申请条件", "condition_list"}, {"所需材料", "necessary_info_list"}, {"补充材料", "extra_info_list"}}) {
				h.append("<h3>").append(sec[0]).append("</h3><ul>");
				for (JsonElement e : arr(l, sec[1])) {
					h.append("<li>").append(esc(e.getAsString())).append("</li>");
				}
				h.append("</ul>");
			}
			h.append("<h3>期限与利率</h3><table>");
			for (JsonElement e : arr(l, "deadline_accrual_list")) {
				JsonObject d = e.getAsJsonObject();
				h.append("<tr><td>").append(esc(s(d, "can_loan_month_num"))).append("个月</td><td>").append(esc(s(d, "accrual_num"))).append("%</td></tr>");
			}
			h.append("</table><p>已有 ").append(esc(s(l, "apply_num"))).append(" 人申请</p>");
		}
		return new Raw("text/html; charset=UTF-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Object company(Req r) {
		JsonObject inv = r.get("investor_id") == null ? null : r.st.investors.get(r.get("investor_id"));
		if (inv == null) {
			throw new Fail(0, "机构不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject l : r.st.loans.values()) {
			if (s(l, "investor_id").equals(s(inv, "investor_id"))) {
				list.add(loanInfo(r, l));
			}
		}
		return ok("获取成功", obj("company_logo_addr", r.url(s(inv, "company_logo_addr")), "company_name", s(inv, "company_name"),
				"investor_type", s(inv, "investor_type"), "company_desc", s(inv, "company_desc"), "loan_list", list));
	}

	/** The next notice this device has not had yet; title "" when none is left. */
	static Object push(Req r) {
		String imei = r.s("imei");
		Integer seen = r.st.pushSeen.get(imei);
		int i = seen == null ? 0 : seen;
		JsonObject o = obj("status", 1, "title", "", "msg", "");
		if (i < r.st.pushes.size()) {
			JsonObject n = r.st.pushes.get(i).getAsJsonObject();
			for (Entry<String, JsonElement> e : pick(n, "title", "msg").entrySet()) {
				o.add(e.getKey(), e.getValue());
			}
			r.st.pushSeen.put(imei, i + 1);
		}
		return o;
	}
}
