// Stand-in for the app's backend: a client's base info and detail records (manager, employee, house, car,
// insurance, debt, student).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import backend.StandInServer.Fail;
import backend.StandInServer.Req;

import static backend.StandInServer.arr;
import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.pick;
import static backend.StandInServer.s;

final class Records {
	/** Save params in the app's list order (scheme A covers them in this order). */
	static final String[] MANAGER = {"telephone", "company_manager_info_id", "client_info_id", "company_name", "type",
			"card_type", "card_number", "business_type", "regist_time", "regist_capital_num", "operate_address",
			"employee_num", "business_month_account_num", "official_user_name", "official_birth_day", "official_nation",
			"official_identity_card_number", "official_address", "official_street_address",
			"official_registered_residence", "official_credit_situation", "company_area_num", "company_situation",
			"business_card_img_list_addr", "is_official", "company_type", "pos_account_num"};
	static final String[] HOUSE = {"telephone", "user_house_info_id", "client_info_id", "house_type", "pay_type",
			"house_price_num", "loan_price_num", "month_pay_price_num", "building_name", "buy_time", "address",
			"house_prove_img_list_addr", "erea_num", "house_status", "aj_pay_month_num", "pay_finished_timeline"};
	static final String[] CAR = {"telephone", "user_car_info_id", "client_info_id", "car_type", "pay_type",
			"car_price_num", "loan_price_num", "month_pay_price_num", "drive_num", "buy_timeline", "model_type",
			"brand_type", "car_number", "drive_license_list_addr", "car_status", "transfer_type", "aj_pay_month_num",
			"pay_finished_timeline"};
	static final String[] INSURANCE = {"telephone", "user_insurance_info_id", "client_info_id", "insurance_company_name",
			"insurance_type", "insure_fee_num", "insure_protect_num", "insure_year_num", "buy_timeline",
			"insurance_policy_list_addr"};
	static final String[] DEBT = {"telephone", "user_debt_info_id", "client_info_id", "debt_type", "debt_company_name",
			"debt_price_num", "loan_object_type", "loan_object", "pay_num_per_month", "pay_month_num"};
	static final String[] STUDENT = {"telephone", "student_info_id", "client_info_id", "school_name", "school_number",
			"bj_class", "school_term", "major", "student_card_img_list_addr", "home_address", "guardian_name",
			"guardian_relation", "guardian_telephone", "school_address", "join_timeline"};
	static final String[] EMPLOYEE = {"telephone", "employee_info_id", "client_info_id", "company_name", "company_type",
			"business_type", "job_position", "income_num", "has_buy_social_security", "employee_sb_num",
			"employee_sb_month_num", "employee_gjj_num", "employee_gjj_month_num", "employee_mget_way",
			"employee_year_num", "employee_zc"};
	static final String[] EMPLOYEE2 = {"telephone", "client_info_id", "company_name", "company_type", "job_position",
			"income_num", "employee_mget_way", "employee_year_num", "employee_company_address", "has_buy_social_security",
			"employee_sb_num", "employee_sb_month_num", "employee_gjj_num", "employee_gjj_month_num", "worker_img_addr"};
	static final String[] EMPLOYEE_VIEW = {"company_name", "company_type", "business_type", "job_position", "income_num",
			"has_buy_social_security", "employee_sb_num", "employee_sb_month_num", "employee_gjj_num",
			"employee_gjj_month_num", "employee_mget_way", "employee_year_num", "employee_company_address", "employee_zc",
			"worker_img_addr"};
	static final String[] BASE2 = {"telephone", "client_info_id", "real_name", "sex", "birth_day", "nation",
			"identity_card_number", "address", "street_address", "registered_residence", "marriage_status",
			"credit_situation", "identity_card_img1_addr", "identity_card_img2_addr", "credit_result_img_list_addr"};
	static final String[] BASE = {"telephone", "client_info_id", "real_name", "sex", "nation", "identity_card_number",
			"address", "registered_residence", "identity_card_img1_addr", "identity_card_img2_addr"};

	/** What the first field of each kind (in Store.KINDS order) is called, for the message when it is left empty. */
	static final String[] FIRST_FIELD = {"公司名称", "公司名称", "房产类型", "车辆类型", "保险公司", "负债类型", "学校名称"};

	static void register(StandInServer sv) {
		sv.route("/ClientInfo/edit", Records::editBase);
		sv.route("/user/save_or_update_base_info", Records::saveBase);
		sv.route("/user/client_info_init", Records::init);
		sv.route("/user/save_or_update_employee_info", r -> save(r, r.st.known(r.get("telephone")), "employee", r.st.authAny(r, EMPLOYEE, EMPLOYEE2)));
		sv.route("/user/employee_info_view", r -> view(r, "employee", EMPLOYEE_VIEW, "worker_img_addr"));
		sv.route("/UserCarInfo/add", r -> save(r, r.st.authB(r, "/UserCarInfo/add"), "car", CAR));
		sv.route("/UserInsuranceInfo/add", r -> save(r, r.st.authB(r, "/UserInsuranceInfo/add"), "insurance", INSURANCE));
		sv.route("/user/save_or_update_manager_info", r -> save(r, r.st.authA(r, MANAGER), "manager", MANAGER));
		sv.route("/user/save_or_update_user_house_info", r -> save(r, r.st.authA(r, HOUSE), "house", HOUSE));
		sv.route("/user/save_or_update_user_car_info", r -> save(r, r.st.authA(r, CAR), "car", CAR));
		sv.route("/user/save_or_update_user_insurance_info", r -> save(r, r.st.authA(r, INSURANCE), "insurance", INSURANCE));
		sv.route("/user/save_or_update_user_debt_info", r -> save(r, r.st.authA(r, DEBT), "debt", DEBT));
		sv.route("/user/save_or_update_student_info", r -> save(r, r.st.authA(r, STUDENT), "student", STUDENT));
		sv.route("/user/manager_info_view", r -> view(r, "manager", MANAGER, "business_card_img_list_addr"));
		sv.route("/user/user_house_info_view", r -> view(r, "house", HOUSE, "house_prove_img_list_addr"));
		sv.route("/user/user_car_info_view", r -> view(r, "car", CAR, "drive_license_list_addr"));
		sv.route("/user/user_insurance_info_view", r -> view(r, "insurance", INSURANCE, "insurance_policy_list_addr"));
		sv.route("/user/user_debt_info_view", r -> view(r, "debt", DEBT, null));
		sv.route("/user/student_info_view", r -> view(r, "student", STUDENT, "student_card_img_list_addr"));
		sv.route("/user/user_debt_info_insert_view", Records::debtInsertView);
		for (String kind : Store.KINDS) {
			String path = kind.equals("manager") || kind.equals("employee") || kind.equals("student")
					? "/user/delete_" + kind + "_info" : "/user/delete_user_" + kind + "_info";
			sv.route(path, r -> delete(r, kind));
		}
	}

	static String title(String kind, JsonObject r) {
		String t;
		switch (kind) {
		case "manager":
			t = s(r, "company_name");
			break;
		case "employee":
			t = s(r, "company_name") + " " + s(r, "job_position");
			break;
		case "house":
			t = s(r, "building_name").trim().isEmpty() ? s(r, "address") : s(r, "building_name");
			break;
		case "car":
			t = s(r, "model_type") + " " + s(r, "car_number");
			break;
		case "insurance":
			t = s(r, "insurance_company_name") + " " + s(r, "insurance_type");
			break;
		case "debt":
			t = s(r, "debt_company_name") + " " + s(r, "debt_type");
			break;
		default:
			t = s(r, "school_name");
		}
		return t.trim();
	}

	static JsonObject baseInfo(Req r, JsonObject c) {
		JsonObject o = pick(c, "real_name", "sex", "birth_day", "nation", "identity_card_number", "address",
				"street_address", "registered_residence", "credit_situation", "month_account_num", "marriage_status",
				"common_contact", "check_status");
		for (String k : new String[] {"identity_card_img1_addr", "identity_card_img2_addr", "credit_result_img_list_addr"}) {
			o.addProperty(k, r.urls(s(c, k)));
			o.addProperty(k + "4param", s(c, k));
		}
		return o;
	}

	static Object editBase(Req r) {
		JsonObject u = r.st.authA(r, BASE);
		return base(r, r.st.client(u, r.get("client_info_id")), BASE);
	}

	/** Without client_info_id an approved broker adds a new client; anyone else fills in their own. */
	static Object saveBase(Req r) {
		JsonObject u = r.st.authA(r, BASE2);
		r.need("real_name", "姓名"); // before a new client is made, so a refused save leaves none
		r.need("identity_card_number", "身份证号码");
		JsonObject c = r.get("client_info_id") != null ? r.st.client(u, r.get("client_info_id"))
				: "2".equals(s(r.st.operators.get(s(u, "user_info_id")), "status")) ? r.st.newClient(u, false) : r.st.ownClient(u, true);
		return base(r, c, BASE2);
	}

	static Object base(Req r, JsonObject c, String[] order) {
		r.need("real_name", "姓名");
		r.need("identity_card_number", "身份证号码");
		for (String k : Arrays.copyOfRange(order, 2, order.length)) {
			c.addProperty(k, r.s(k));
		}
		return ok("保存成功", obj("client_info_id", s(c, "client_info_id")));
	}

	/** A client's base info and the title rows of each kind of record; sole-proprietor managers go to owner_info_list. */
	static Object init(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "client_info_id");
		JsonObject c = r.st.seen(u, r.get("client_info_id"));
		String id = s(c, "client_info_id");
		JsonObject o = new JsonObject();
		JsonArray managers = new JsonArray(), owners = new JsonArray();
		for (JsonObject rec : r.st.recordsOf(id, "manager")) {
			("个体工商户".equals(s(rec, "type")) ? owners : managers).add(pick(rec, "title", "company_manager_info_id", "check_status"));
		}
		o.add("manager_info_list", managers);
		o.add("owner_info_list", owners);
		String[][] lists = {{"employee", "employee_info_list"}, {"car", "user_car_info_list"}, {"house", "user_house_info_list"},
				{"insurance", "user_insurance_info_list"}, {"debt", "user_debt_info_list"}, {"student", "student_info_list"}};
		for (String[] l : lists) {
			JsonArray rows = new JsonArray();
			for (JsonObject rec : r.st.recordsOf(id, l[0])) {
				rows.add(pick(rec, "title", Store.idKey(l[0]), "check_status"));
			}
			o.add(l[1], rows);
		}
		o.add("base_info", baseInfo(r, c));
		return ok("获取成功", o);
	}

	/** The stored fields of an order: its params without telephone, client_info_id and the record id. */
	static String[] fields(String kind, String[] order) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String k : order) {
			if (!k.equals("telephone") && !k.equals("client_info_id") && !k.equals(Store.idKey(kind))) {
				out.add(k);
			}
		}
		return out.toArray(new String[0]);
	}

	/** Creates (no id) or updates (id of a record the caller owns) a record; it then waits for review. */
	static Object save(Req r, JsonObject u, String kind, String[] order) {
		String idKey = Store.idKey(kind);
		String[] fields = fields(kind, order);
		r.need(fields[0], FIRST_FIELD[Arrays.asList(Store.KINDS).indexOf(kind)]);
		if (kind.equals("debt")) {
			checkDebt(r, u);
		}
		JsonObject rec;
		if (r.get(idKey) != null) {
			rec = r.st.record(u, kind, r.get(idKey));
			if (r.get("client_info_id") != null) {
				r.st.client(u, r.get("client_info_id"));
			}
		} else {
			JsonObject c = r.st.client(u, r.get("client_info_id"));
			rec = obj(idKey, r.st.id(), "client_info_id", s(c, "client_info_id"));
			r.st.records.get(kind).put(s(rec, idKey), rec);
		}
		for (String k : fields) {
			rec.addProperty(k, r.s(k));
		}
		rec.addProperty("check_status", "0");
		rec.addProperty("title", title(kind, rec));
		return ok("保存成功，等待审核", obj("title", s(rec, "title"), idKey, s(rec, idKey)));
	}

	/** A mortgage debt names the pledge by loan_object_type; a house or car pledge must be a record of the caller. */
	static void checkDebt(Req r, JsonObject u) {
		String type = r.s("debt_type");
		if (type.equals("抵押负债")) {
			JsonArray objTypes = arr(r.st.dict, "loan_object_type");
			int i = objTypes.size() - 1;
			while (i >= 0 && !objTypes.get(i).getAsString().equals(r.s("loan_object_type"))) {
				i--;
			}
			if (i < 0) {
				throw new Fail(0, "请选择抵押物类型");
			}
			if (i < 2) {
				r.st.record(u, i == 0 ? "house" : "car", r.get("loan_object"));
			} else {
				r.need("loan_object", "抵押物");
			}
		} else if (!type.equals("信用负债")) {
			throw new Fail(0, "负债类型错误");
		}
	}

	static Object view(Req r, String kind, String[] order, String img) {
		String idKey = Store.idKey(kind);
		JsonObject u = r.st.authA(r, "telephone", idKey);
		JsonObject rec = r.st.record(u, kind, r.get(idKey));
		JsonObject o = pick(rec, fields(kind, order));
		o.addProperty("check_status", s(rec, "check_status"));
		if (img != null) {
			o.addProperty(img, r.urls(s(rec, img)));
			o.addProperty(img + "4param", s(rec, img));
		}
		if (kind.equals("student")) {
			o.addProperty("street_address", s(rec, "street_address"));
		}
		if (kind.equals("debt")) {
			pledges(r, s(rec, "client_info_id"), o);
		}
		return ok("获取成功", o);
	}

	/** house_list and car_list of a client, for picking a pledge. */
	static void pledges(Req r, String clientId, JsonObject o) {
		for (String kind : new String[] {"house", "car"}) {
			JsonArray list = new JsonArray();
			for (JsonObject rec : r.st.recordsOf(clientId, kind)) {
				list.add(pick(rec, "title", Store.idKey(kind), "check_status"));
			}
			o.add(kind + "_list", list);
		}
	}

	static Object debtInsertView(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "client_info_id");
		JsonObject c = r.st.seen(u, r.get("client_info_id"));
		JsonObject o = new JsonObject();
		pledges(r, s(c, "client_info_id"), o);
		JsonArray investors = new JsonArray();
		for (JsonObject inv : r.st.investors.values()) {
			investors.add(obj("investor_name", s(inv, "company_name")));
		}
		o.add("investor_list", investors);
		return ok("获取成功", o);
	}

	static Object delete(Req r, String kind) {
		String idKey = Store.idKey(kind);
		JsonObject u = r.st.authA(r, "telephone", idKey);
		r.st.record(u, kind, r.get(idKey));
		r.st.records.get(kind).remove(r.get(idKey));
		return ok("删除成功", null);
	}
}
