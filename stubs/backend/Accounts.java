// Stand-in for the app's backend: accounts, SMS codes, profile and sharing.
package backend;

import com.google.gson.JsonObject;

import backend.StandInServer.Fail;
import backend.StandInServer.Req;

import static backend.StandInServer.obj;
import static backend.StandInServer.ok;
import static backend.StandInServer.s;

final class Accounts {
	static final String MOBILE = "^1[34578]\\d{9}$";

	static void register(StandInServer sv) {
		sv.route("/sms/send", Accounts::sendRegisterCode);
		sv.route("/user/regist", Accounts::regist);
		sv.route("/user/login", Accounts::login);
		sv.route("/user/find_pwd_code", Accounts::sendFindCode);
		sv.route("/user/update_findback_pwd", Accounts::findBack);
		sv.route("/user/validate_find_pwd_code", Accounts::validateFindCode);
		sv.route("/sms/change_send", Accounts::sendChangeCode);
		sv.route("/user/change_telephone", Accounts::changeTelephone);
		sv.route("/user/update_pwd", Accounts::updatePassword);
		sv.route("/user/update_nickname", Accounts::updateNickname);
		sv.route("/user/update_sex", Accounts::updateSex);
		sv.route("/user/upload_head_img", Accounts::uploadHead);
		sv.route("/User/edit_name", Accounts::editName);
		sv.route("/User/get_user_info", Accounts::userInfo);
		sv.route("/user/share", Accounts::share);
	}

	static String newNumber(Req r, String key) {
		String tel = r.need(key, "手机号");
		if (!tel.matches(MOBILE)) {
			throw new Fail(0, "手机号格式不正确");
		}
		if (r.st.userByTel(tel) != null) {
			throw new Fail(0, "该手机号已注册");
		}
		return tel;
	}

	static String password(Req r, String key) {
		String pwd = r.need(key, "密码");
		if (pwd.length() > 16) {
			throw new Fail(0, "密码不能超过16位");
		}
		return pwd;
	}

	static JsonObject session(Req r, JsonObject u) {
		return obj("user_info_id", s(u, "user_info_id"), "client_info_id", s(u, "client_info_id"), "token", s(u, "token"),
				"nickname", s(u, "nickname"), "head_img_addr", r.url(s(u, "head_img_addr")), "head_back", r.url(s(u, "head_back")));
	}

	static Object sendRegisterCode(Req r) {
		String tel = newNumber(r, "telephone");
		return ok("验证码已发送", obj("interval", r.st.sendCode("register", tel, r.s("type"))));
	}

	static Object regist(Req r) {
		String tel = newNumber(r, "telephone");
		String pwd = password(r, "user_pwd");
		r.st.checkCode("register", tel, r.get("code_num"), true);
		return ok("注册成功", session(r, r.st.newUser(tel, pwd)));
	}

	static Object login(Req r) {
		JsonObject u = r.st.userByTel(r.get("telephone"));
		if (u == null || !s(u, "password").equals(r.s("user_pwd"))) {
			throw new Fail(0, "手机号或密码错误");
		}
		u.addProperty("token", r.st.hex(16));
		return ok("登录成功", session(r, u));
	}

	static Object sendFindCode(Req r) {
		JsonObject u = r.st.known(r.get("telephone"));
		return ok("验证码已发送", obj("interval", r.st.sendCode("find_pwd", s(u, "telephone"), r.s("type"))));
	}

	static Object findBack(Req r) {
		JsonObject u = r.st.known(r.get("telephone"));
		String pwd = password(r, "pwd");
		r.st.checkCode("find_pwd", s(u, "telephone"), r.get("code_num"), true);
		u.addProperty("password", pwd);
		return ok("密码修改成功", null);
	}

	static Object validateFindCode(Req r) {
		JsonObject u = r.st.known(r.get("telephone"));
		r.st.checkCode("find_pwd", s(u, "telephone"), r.get("code_num"), false);
		return ok("验证成功", null);
	}

	static Object sendChangeCode(Req r) {
		String tel = newNumber(r, "telephone");
		return ok("验证码已发送", obj("interval", r.st.sendCode("change_phone", tel, r.s("type"))));
	}

	static Object changeTelephone(Req r) {
		JsonObject u = r.st.authA(r, "old_telephone", "new_telephone", "change_code");
		String tel = newNumber(r, "new_telephone");
		r.st.checkCode("change_phone", tel, r.get("change_code"), true);
		u.addProperty("telephone", tel);
		return ok("手机号修改成功", null);
	}

	static Object updatePassword(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "old_pwd", "pwd", "re_pwd");
		if (!s(u, "password").equals(r.s("old_pwd"))) {
			throw new Fail(0, "原密码错误");
		}
		String pwd = password(r, "pwd");
		if (!r.s("pwd").equals(r.s("re_pwd"))) {
			throw new Fail(0, "两次输入的密码不一致");
		}
		u.addProperty("password", pwd);
		return ok("密码修改成功", null);
	}

	static Object updateNickname(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "nickname");
		u.addProperty("nickname", r.need("nickname", "昵称"));
		return ok("昵称修改成功", null);
	}

	static Object updateSex(Req r) {
		JsonObject u = r.st.authA(r, "telephone", "sex");
		String sex = r.s("sex");
		if (!sex.equals("男") && !sex.equals("女")) {
			throw new Fail(0, "性别错误");
		}
		u.addProperty("sex", sex);
		return ok("修改成功", null);
	}

	/** Raw image body, the head token ("tel[x]md5(tel+token)[x]") as query param token; answers the image URL. */
	static Object uploadHead(Req r) {
		JsonObject u = r.st.authD(r.get("token"));
		if (r.body.length == 0) {
			throw new Fail(0, "上传失败");
		}
		String path = r.st.putFile(r.body);
		u.addProperty("head_img_addr", path);
		return ok("上传成功", new com.google.gson.JsonPrimitive(r.url(path)));
	}

	static JsonObject userC(Req r) {
		JsonObject u = r.st.authC(r);
		if (r.get("user_info_id") != null && !r.get("user_info_id").equals(s(u, "user_info_id"))) {
			throw new Fail(0, "用户信息不匹配");
		}
		return u;
	}

	static Object editName(Req r) {
		JsonObject u = userC(r);
		u.addProperty("real_name", r.need("real_name", "姓名"));
		return ok("姓名修改成功", null);
	}

	static Object userInfo(Req r) {
		JsonObject u = userC(r);
		return ok("获取成功", obj("head_img_addr", r.url(s(u, "head_img_addr")), "nickname", s(u, "nickname"),
				"sex", s(u, "sex"), "real_name", s(u, "real_name"), "user_level", s(u, "user_level"),
				"level_mag", s(r.st.levels, s(u, "user_level")), "member_expire", s(u, "member_expire")));
	}

	static Object share(Req r) {
		JsonObject u = r.st.userByTel(r.get("telephone"));
		JsonObject sh = r.st.share;
		String code = s(u, "invite_code");
		String link = r.url(s(sh, "share_link"));
		return ok("获取成功", obj("share_cont", s(sh, "share_cont"), "share_link", code.isEmpty() ? link : link + "?invite=" + code,
				"share_logo_addr", r.url(s(sh, "share_logo_addr")), "tips", s(sh, "tips"),
				"code_img_addr", r.url(code.isEmpty() ? s(sh, "code_img_addr") : s(sh, "code_img_addr").replace(".png", "_" + code + ".png")),
				"invite_code", code));
	}
}
