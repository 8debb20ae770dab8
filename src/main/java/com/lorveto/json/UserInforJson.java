package com.lorveto.json;

/**
 * Reply of the user profile.
 */
public class UserInforJson extends BaseJson {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * user_level is a number in text; level_mag is the level's display name.
		 */
		private String head_img_addr, level_mag, user_level, member_expire, real_name, nickname, sex;

		public String getHead_img_addr() {
			return head_img_addr;
		}

		public String getLevel_mag() {
			return level_mag;
		}

		public String getUser_level() {
			return user_level;
		}

		public String getMember_expire() {
			return member_expire;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getNickname() {
			return nickname;
		}

		public String getSex() {
			return sex;
		}
	}
}
