// Stand-in for the app's backend: broker ("经纪人") applications and a broker's clients.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer.Fail;
import backend.StandInServer.Req;

import static backend.StandInServer.num;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.pick;
import static backend.StandInServer.s;

final class Broker {
	static final String[] PERSONAL = {"telephone", "operator_apply_id", "business_card_img_addr",
			"juridical_identity_card_img1_addr", "juridical_identity_card_img2_addr"};
	static final String[] COMPANY = {"telephone", "operator_apply_id", "company_name", "company_desc",
			"business_license_img_addr", "juridical_identity_card_img1_addr", "juridical_identity_card_img2_addr"};
	static final String[] IMAGES = {"business_card_img_addr", "business_license_img_addr",
			"juridical_identity_card_img1_addr", "juridical_identity_card_img2_addr"};
	/** CLIENT_LOAN_LIST loan_theme 0..5 to the product category (VIEW_LOAN type); 0 = all. */
	static final int[] THEMES = {0, 3, 4, 2, 5, 1};

	static void register(StandInServer sv) {
		sv.route("/user/operator_status_view", Broker::status);
		sv.route("/OperatorApply/manage_add_edit", r -> apply(r, "贷款经理", PERSONAL));
		sv.route("/OperatorApply/company_add_edit", r -> apply(r, "中介公司", COMPANY));
		sv.route("/OperatorApply/view", Broker::view);
		sv.route("/user/client_info_list", Broker::clientList);
		sv.route("/user/refresh_info", Broker::refresh);
		sv.route("/user/client_loan_list", Broker::clientLoans);
	}

	static Object status(Req r) {
		JsonObject u = r.st.known(r.get("telephone"));
		JsonObject op = r.st.operators.get(s(u, "user_info_id"));
		return ok("获取成功", op == null ? obj("status", "0", "add_time", "", "type", "")
				: obj("status", s(op, "status"), "add_time", s(op, "add_time"), "type", s(op, "user_type")));
	}

	/** New application, or an edit of a refused one; either way it goes back to "applying". */
	static Object apply(Req r, String type, String[] order) {
		JsonObject u = r.st.authA(r, order);
		for (int i = 2; i < order.length; i++) {
			r.need(order[i], "资料");
		}
		JsonObject op = r.st.operators.get(s(u, "user_info_id"));
		String id = r.get("operator_apply_id");
		if (id != null && (op == null || !id.equals(s(op, "operator_apply_id")))) {
			throw new Fail(0, "申请不存在");
		}
		if (op != null && !"3".equals(s(op, "status"))) {
			throw new Fail(0, "2".equals(s(op, "status")) ? "您已是经纪人" : "申请正在审核中，请耐心等待");
		}
		JsonObject n = obj("operator_apply_id", op == null ? r.st.id() : s(op, "operator_apply_id"),
				"user_info_id", s(u, "user_info_id"), "user_type", type, "status", "1", "is_pass", "0", "add_time", Store.now());
		for (int i = 2; i < order.length; i++) {
			n.addProperty(order[i], r.s(order[i]));
		}
		r.st.operators.put(s(u, "user_info_id"), n);
		return ok("申请已提交，请等待审核", obj("operator_apply_id", s(n, "operator_apply_id")));
	}

	static Object view(Req r) {
		JsonObject u = r.st.known(r.get("telephone"));
		JsonObject op = r.st.operators.get(s(u, "user_info_id"));
		if (op == null) {
			throw new Fail(0, "没有申请记录");
		}
		JsonObject o = pick(op, "operator_apply_id", "user_info_id", "user_type", "company_name", "company_desc", "is_pass", "add_time");
		for (String k : IMAGES) {
			o.addProperty(k, s(op, k));
			o.addProperty(k + "_view", r.urls(s(op, k)));
		}
		return ok("获取成功", o);
	}

	static JsonObject broker(Req r, String... order) {
		JsonObject u = r.st.authA(r, order);
		if (!"2".equals(s(r.st.operators.get(s(u, "user_info_id")), "status"))) {
			throw new Fail(0, "您还不是经纪人");
		}
		return u;
	}

	/** Products for a client: of the theme, backed by a record of the client, not applied for yet. */
	static List<JsonObject> recommend(Store st, JsonObject c, int theme) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject l : st.loans.values()) {
			int cat = (int) num(s(l, "category"), 0);
			if ((theme == 0 || cat == theme) && cat >= 1 && cat <= 5
					&& !st.recordsOf(s(c, "client_info_id"), Home.TYPE_KINDS[cat]).isEmpty()
					&& Loans.active(st, s(c, "client_info_id"), s(l, "loan_id")) == null) {
				out.add(l);
			}
		}
		return out;
	}

	static Object clientList(Req r) {
		JsonObject u = broker(r, "telephone", "real_name", "is_available", "page");
		String available = r.get("is_available") == null ? "1" : r.get("is_available");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : r.st.clients.values()) {
			if (r.st.owns(u, c) && "0".equals(s(c, "is_self")) && available.equals(s(c, "is_available"))
					&& (r.get("real_name") == null || s(c, "real_name").contains(r.get("real_name").trim()))) {
				rows.add(c);
			}
		}
		int size = r.st.pageSize();
		int page = Math.max(1, (int) num(r.s("page"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			JsonObject c = rows.get(i);
			String id = s(c, "client_info_id");
			JsonObject last = null;
			int applied = 0;
			for (JsonObject a : r.st.applies.values()) {
				if (s(a, "client_info_id").equals(id)) {
					last = a;
					applied++;
				}
			}
			JsonObject big = null;
			for (JsonObject b : r.st.bigLoans.values()) {
				if (s(b, "client_info_id").equals(id)) {
					big = b;
				}
			}
			list.add(obj("client_info_id", id, "title", s(c, "real_name"), "identity_card_number", s(c, "identity_card_number"),
					"real_name", s(c, "real_name"), "logo_addr", last == null ? "" : r.url(s(r.st.loans.get(s(last, "loan_id")), "logo_addr")),
					"loan_apply_id", s(last, "loan_apply_id"), "big_loan_apply_id", s(big, "big_loan_apply_id"),
					"timeline", s(last, "timeline"), "apply_status", last == null ? "" : Loans.code57(last),
					"status_msg", last == null ? "" : Loans.statusMsg(last), "loan_price_num", s(last == null ? null : last.getAsJsonObject("offer"), "loan_price_num"),
					"loan_month_num", s(last == null ? null : last.getAsJsonObject("offer"), "loan_month_num"),
					"recommend_num", String.valueOf(recommend(r.st, c, 0).size()), "apply_num", String.valueOf(applied)));
		}
		return ok("获取成功", obj("total_page_num", String.valueOf((rows.size() + size - 1) / size), "client_info_list", list));
	}

	static Object refresh(Req r) {
		JsonObject u = broker(r, "telephone", "client_info_id", "is_available");
		JsonObject c = r.st.client(u, r.need("client_info_id", "客户"));
		String available = r.s("is_available");
		if ("1".equals(s(c, "is_self")) || !(available.equals("0") || available.equals("1"))) {
			throw new Fail(0, "操作无效");
		}
		c.addProperty("is_available", available);
		return ok(available.equals("0") ? "已移入无需贷款客户" : "已恢复为需要贷款客户", null);
	}

	static Object clientLoans(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "client_info_id", "loan_theme", "loan_order", "loan_max_price_num",
				"max_rate", "deadline", "investor_type", "page", "timeline");
		JsonObject c = r.st.seen(u, r.get("client_info_id"));
		int theme = (int) num(r.s("loan_theme"), 0);
		if (theme < 0 || theme > 5) {
			throw new Fail(0, "贷款类型错误");
		}
		return ok("获取成功", Home.page(r, Home.filter(r, recommend(r.st, c, THEMES[theme])), s(c, "client_info_id")));
	}
}
