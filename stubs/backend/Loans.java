// Stand-in for the app's backend: loan applications, their progress, and big-loan requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer.Fail;
import backend.StandInServer.Req;

import static backend.StandInServer.arr;
import static backend.StandInServer.num;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.pick;
import static backend.StandInServer.s;

final class Loans {
	/** Stages of an application, and how APPLY_LIST (label, filter code) and Apply_process_list (code) show them. */
	static final String[] STAGES = {"review", "photo", "audit", "official", "offer", "agreed", "refused"};
	static final String[] LABELS = {"资质初审", "实地拍照", "实地审核", "申请失败", "申请完成", "确认放款", "拒绝贷款"};
	static final String[] CODES56 = {"2", "3", "4", "8", "5", "1", ""};
	static final String[] CODES57 = {"1", "2", "3", "4", "5", "5", "6"};
	static final String[] MSGS = {"资质初审中", "请上传实地照片", "实地审核中", "等待实地考察", "审批通过，请确认借款", "已确认放款", "申请未通过"};
	static final String[] BIG = {"telephone", "big_loan_apply_id", "client_info_id", "loan_price_num", "money_use_for",
			"pay_for", "project_competency", "certificate_img_list_addr", "contact_telephone", "user_name"};

	static void register(StandInServer sv) {
		sv.route("/loan/apply", Loans::apply);
		sv.route("/user/apply_list", Loans::applyList);
		sv.route("/LoanApply/apply_process_list", Loans::processList);
		sv.route("/user/apply4place_info", Loans::placeInfo);
		sv.route("/user/apply4place_upload", Loans::placeUpload);
		sv.route("/user/apply4money_info", Loans::moneyInfo);
		sv.route("/user/apply4money", Loans::money);
		sv.route("/user/apply4official_place_info", Loans::officialInfo);
		sv.route("/LoanApply/get_apply_log", Loans::log);
		sv.route("/user/save_or_update_big_loan_apply", Loans::saveBig);
		sv.route("/user/big_loan_apply_view", Loans::viewBig);
		sv.route("/user/refresh_big_loan_apply", Loans::refreshBig);
		sv.route("/user/delete_big_loan_apply", Loans::deleteBig);
	}

	static int stage(JsonObject a) {
		for (int i = 0; i < STAGES.length; i++) {
			if (STAGES[i].equals(s(a, "stage"))) {
				return i;
			}
		}
		throw new IllegalStateException("stage " + s(a, "stage"));
	}

	static String code57(JsonObject a) {
		return CODES57[stage(a)];
	}

	static String statusMsg(JsonObject a) {
		return MSGS[stage(a)];
	}

	static void trace(JsonObject a, String action, String message) {
		JsonObject offer = a.getAsJsonObject("offer");
		boolean approved = action.equals("审批通过");
		a.getAsJsonArray("trace").add(obj("action", action, "timeline", Store.now(), "message", message,
				"loan_price_num", approved ? s(offer, "loan_price_num") : "", "loan_month_num", approved ? s(offer, "loan_month_num") : "",
				"accrual_num", approved ? s(offer, "accrual_num") : ""));
	}

	/** A new application in the given stage, with the trail an application reaching that stage leaves. */
	static JsonObject newApply(Store st, JsonObject u, JsonObject c, JsonObject l, String stage, JsonObject offer) {
		JsonObject owner = st.users.get(s(c, "owner_user_id"));
		JsonObject a = obj("loan_apply_id", st.id(), "loan_id", s(l, "loan_id"), "client_info_id", s(c, "client_info_id"),
				"applicant_user_id", s(u, "user_info_id"), "stage", stage, "timeline", Store.now(),
				"chu_shen_require_desc", s(st.work, "chu_shen_require_desc"),
				"place_img_require_desc", s(st.work, "place_img_require_desc"), "place_photos", new JsonArray(),
				"offer", obj("loan_price_num", s(l, "loan_max_price_num"),
						"loan_month_num", s(arr(l, "deadline_accrual_list").get(0).getAsJsonObject(), "can_loan_month_num"),
						"accrual_num", s(l, "accrual_num"), "company_name", s(st.investors.get(s(l, "investor_id")), "company_name"),
						"is_require_meeting", "0", "real_name", s(c, "real_name"), "telephone", s(owner, "telephone"),
						"co_telephone", s(st.work, "co_telephone")),
				"official", st.work.getAsJsonObject("official").deepCopy(), "trace", new JsonArray());
		if (offer != null) {
			for (java.util.Map.Entry<String, JsonElement> f : offer.entrySet()) {
				a.getAsJsonObject("offer").add(f.getKey(), f.getValue());
			}
		}
		st.applies.put(s(a, "loan_apply_id"), a);
		l.addProperty("apply_num", String.valueOf((int) num(s(l, "apply_num"), 0) + 1));
		int i = stage(a);
		trace(a, "提交申请", "您的申请已提交，等待资质初审");
		if (i == 6) {
			trace(a, "拒绝贷款", "很遗憾，您的申请未通过");
			return a;
		}
		String[][] steps = {{"资质初审通过", "请按要求上传实地照片"}, {"上传实地照片", "实地照片已上传，等待实地审核"},
				{"实地审核通过", "工作人员将与您联系实地考察"}, {"审批通过", "审批通过，请确认借款"}, {"确认放款", "您已确认借款，等待放款"}};
		for (int k = 0; k < i; k++) {
			trace(a, steps[k][0], steps[k][1]);
		}
		return a;
	}

	/** The client's application for the product that is not refused, or null. */
	static JsonObject active(Store st, String clientId, String loanId) {
		for (JsonObject a : st.applies.values()) {
			if (s(a, "client_info_id").equals(clientId) && s(a, "loan_id").equals(loanId) && !s(a, "stage").equals("refused")) {
				return a;
			}
		}
		return null;
	}

	static String lenderSets(Store st, String tel, String loanId, String stage) {
		JsonObject u = st.known(tel);
		JsonObject c = st.client(u, null);
		JsonObject a = active(st, s(c, "client_info_id"), loanId);
		if (a == null) {
			a = newApply(st, u, c, st.loans.get(loanId), stage, null);
		} else {
			a.addProperty("stage", stage);
			trace(a, LABELS[stage(a)], statusMsg(a));
		}
		return s(a, "loan_apply_id");
	}

	static String auditBig(Store st, String tel, String checkStatus) {
		JsonObject u = st.known(tel);
		for (JsonObject b : st.bigLoans.values()) {
			if (s(b, "owner_user_id").equals(s(u, "user_info_id"))) {
				b.addProperty("check_status", checkStatus);
				return s(b, "big_loan_apply_id");
			}
		}
		throw new IllegalStateException("no big-loan need of " + tel);
	}

	static Object apply(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "loan_id", "client_info_id");
		JsonObject l = Home.loan(r, r.get("loan_id"));
		JsonObject c = r.st.client(u, r.get("client_info_id"));
		if (active(r.st, s(c, "client_info_id"), s(l, "loan_id")) != null) {
			throw new Fail(0, "您已申请过该产品");
		}
		newApply(r.st, u, c, l, "review", null);
		return ok("申请成功，请等待资质初审", null);
	}

	static List<JsonObject> appliesOf(Store st, List<JsonObject> clients) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : st.applies.values()) {
			for (JsonObject c : clients) {
				if (s(a, "client_info_id").equals(s(c, "client_info_id"))) {
					out.add(a);
				}
			}
		}
		return out;
	}

	static <T> List<T> page(Req r, List<T> rows) {
		int size = r.st.pageSize();
		int page = Math.max(1, (int) num(r.s("page"), 1));
		return rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
	}

	/** apply_status "6" = every application in progress, otherwise one stage's code ("1" = loans confirmed). */
	static Object applyList(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "client_info_id", "apply_status", "page");
		List<JsonObject> clients = new ArrayList<JsonObject>();
		clients.add(r.st.seen(u, r.get("client_info_id")));
		String code = r.s("apply_status");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : appliesOf(r.st, clients)) {
			int i = stage(a);
			if (code.equals("6") ? i <= 4 : code.equals(CODES56[i])) {
				rows.add(a);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject a : page(r, rows)) {
			list.add(obj("loan_apply_id", s(a, "loan_apply_id"), "loan_title", s(r.st.loans.get(s(a, "loan_id")), "loan_title"),
					"apply_status", LABELS[stage(a)], "chu_shen_require_desc", s(a, "chu_shen_require_desc")));
		}
		return ok("获取成功", obj("apply_list", list));
	}

	/** With client_info_id: that client's (the user's own); without: every client of the broker. status 0 = all. */
	static Object processList(Req r) {
		JsonObject u = r.st.authB(r, "/LoanApply/apply_process_list");
		List<JsonObject> clients = new ArrayList<JsonObject>();
		if (r.p.containsKey("client_info_id") || r.p.containsKey("status")) {
			clients.add(r.st.seen(u, r.get("client_info_id")));
		} else {
			for (JsonObject c : r.st.clients.values()) {
				if (r.st.owns(u, c) && "0".equals(s(c, "is_self"))) {
					clients.add(c);
				}
			}
		}
		String status = r.get("status") == null ? "0" : r.get("status");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : appliesOf(r.st, clients)) {
			JsonObject c = r.st.clients.get(s(a, "client_info_id"));
			if ((status.equals("0") || status.equals(code57(a)))
					&& (r.get("real_name") == null || s(c, "real_name").contains(r.get("real_name").trim()))) {
				rows.add(a);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject a : page(r, rows)) {
			JsonObject l = r.st.loans.get(s(a, "loan_id"));
			list.add(obj("loan_apply_id", s(a, "loan_apply_id"), "loan_title", s(l, "loan_title"), "logo_addr", r.url(s(l, "logo_addr")),
					"timeline", s(a, "timeline"), "apply_num", s(l, "apply_num"), "apply_status", code57(a), "status_msg", statusMsg(a),
					"client_info_id", s(a, "client_info_id"), "real_name", s(r.st.clients.get(s(a, "client_info_id")), "real_name")));
		}
		return ok("获取成功", list);
	}

	static JsonObject mine(Req r, String... more) {
		String[] order = new String[2 + more.length];
		order[0] = "telephone";
		order[1] = "loan_apply_id";
		System.arraycopy(more, 0, order, 2, more.length);
		JsonObject u = r.st.authA(r, order);
		return r.st.apply(u, r.get("loan_apply_id"));
	}

	static void need(JsonObject a, String... stages) {
		for (String st : stages) {
			if (st.equals(s(a, "stage"))) {
				return;
			}
		}
		throw new Fail(0, "当前申请状态为“" + statusMsg(a) + "”，无法进行此操作");
	}

	static Object placeInfo(Req r) {
		JsonObject a = mine(r);
		return ok("获取成功", obj("place_img_require_desc", s(a, "place_img_require_desc")));
	}

	/** Entries "path:address" joined by "[]"; the address follows the last ':'. */
	static Object placeUpload(Req r) {
		JsonObject a = mine(r, "place_img_list_addr");
		need(a, "photo");
		String list = r.need("place_img_list_addr", "实地照片");
		JsonArray photos = new JsonArray();
		for (String e : list.split("\\[\\]")) {
			int i = e.lastIndexOf(':');
			photos.add(obj("path", i < 0 ? e : e.substring(0, i), "address", i < 0 ? "" : e.substring(i + 1)));
		}
		a.add("place_photos", photos);
		a.addProperty("stage", "audit");
		trace(a, "上传实地照片", "实地照片已上传，等待实地审核");
		return ok("上传成功，等待实地审核", null);
	}

	static Object moneyInfo(Req r) {
		JsonObject a = mine(r);
		need(a, "offer", "agreed");
		JsonObject o = a.getAsJsonObject("offer").deepCopy();
		o.addProperty("loan_apply_id", s(a, "loan_apply_id"));
		return ok("获取成功", o);
	}

	static Object money(Req r) {
		JsonObject a = mine(r, "is_agree");
		need(a, "offer");
		if (r.s("is_agree").equals("1")) {
			a.addProperty("stage", "agreed");
			trace(a, "确认放款", "您已确认借款，等待放款");
			return ok("确认成功，请等待放款", null);
		}
		if (r.s("is_agree").equals("0")) {
			a.addProperty("stage", "refused");
			trace(a, "拒绝贷款", "您已拒绝本次借款，申请已撤销");
			return ok("已拒绝本次借款，申请已撤销", null);
		}
		throw new Fail(0, "参数错误");
	}

	static Object officialInfo(Req r) {
		JsonObject a = mine(r);
		need(a, "official");
		return ok("获取成功", pick(a.getAsJsonObject("official"), "desc", "official_user_name", "official_user_telephone"));
	}

	static Object log(Req r) {
		JsonObject u = r.st.known(r.get("telephone"));
		JsonObject a = r.st.apply(u, r.get("loan_apply_id"));
		JsonObject l = r.st.loans.get(s(a, "loan_id"));
		String months = s(l, "can_loan_max_month_num").isEmpty() ? s(l, "can_loan_month_num") : s(l, "can_loan_max_month_num");
		JsonArray list = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("trace")) {
			list.add(e.deepCopy());
		}
		return ok("获取成功", obj("loan", obj("loan_id", s(l, "loan_id"), "loan_title", s(l, "loan_title"), "logo_addr", r.url(s(l, "logo_addr")),
				"loan_max_price_num", s(l, "loan_max_price_num"), "can_loan_max_month_num", months), "list", list));
	}

	static JsonObject big(Req r, JsonObject u) {
		JsonObject b = r.get("big_loan_apply_id") == null ? null : r.st.bigLoans.get(r.get("big_loan_apply_id"));
		if (b == null || !r.st.owns(u, r.st.clients.get(s(b, "client_info_id")))) {
			throw new Fail(0, "贷款需求不存在");
		}
		return b;
	}

	static Object saveBig(Req r) {
		JsonObject u = r.st.authA(r, BIG);
		r.need("loan_price_num", "借款金额");
		r.need("contact_telephone", "联系电话");
		r.need("user_name", "联系人");
		JsonObject b;
		if (r.get("big_loan_apply_id") != null) {
			b = big(r, u);
		} else {
			b = obj("big_loan_apply_id", r.st.id(), "client_info_id", s(r.st.client(u, r.get("client_info_id")), "client_info_id"),
					"owner_user_id", s(u, "user_info_id"));
			r.st.bigLoans.put(s(b, "big_loan_apply_id"), b);
		}
		for (int i = 3; i < BIG.length; i++) {
			b.addProperty(BIG[i], r.s(BIG[i]));
		}
		b.addProperty("check_status", "0");
		b.addProperty("refreshed_at", Store.now());
		return ok("提交成功，等待审核", obj("big_loan_apply_id", s(b, "big_loan_apply_id")));
	}

	static Object viewBig(Req r) {
		JsonObject b = big(r, r.st.authA(r, "telephone", "big_loan_apply_id"));
		JsonObject o = pick(b, "big_loan_apply_id", "client_info_id", "loan_price_num", "money_use_for", "pay_for",
				"project_competency", "contact_telephone", "user_name", "check_status");
		o.addProperty("certificate_img_list_addr", r.urls(s(b, "certificate_img_list_addr")));
		o.addProperty("certificate_img_list_addr4param", s(b, "certificate_img_list_addr"));
		return ok("获取成功", o);
	}

	static Object refreshBig(Req r) {
		big(r, r.st.authA(r, "telephone", "big_loan_apply_id")).addProperty("refreshed_at", Store.now());
		return ok("刷新成功", null);
	}

	static Object deleteBig(Req r) {
		JsonObject b = big(r, r.st.authA(r, "telephone", "big_loan_apply_id"));
		r.st.bigLoans.remove(s(b, "big_loan_apply_id"));
		return ok("删除成功", null);
	}
}
