/*
 * Serializable envelope pairing an int status with a list of DataBean rows. Each DataBean holds
 * the string fields of one application entry, including its loan_apply_id. getData returns the
 * stored list itself. Nothing here ties the presence of the list to any particular status value.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class ApplyUserListInterfaceJson implements Serializable{
	private static final long serialVersionUID = 1L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * When never assigned, status reads as 0 and data reads as null.
	 */
	private int status;
	private List<DataBean> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * A static nested class, so instances need no enclosing ApplyUserListInterfaceJson. All seven
	 * fields are strings with plain getters and setters.
	 */
	public static class DataBean implements Serializable {
		private String apply_status,timeline,logo_addr,loan_title,apply_num,status_msg,loan_apply_id;

		public String getLoan_apply_id() {
			return loan_apply_id;
		}

		public void setLoan_apply_id(String loan_apply_id) {
			this.loan_apply_id = loan_apply_id;
		}

		public String getApply_status() {
			return apply_status;
		}

		public void setApply_status(String apply_status) {
			this.apply_status = apply_status;
		}

		public String getTimeline() {
			return timeline;
		}

		public void setTimeline(String timeline) {
			this.timeline = timeline;
		}

		public String getLogo_addr() {
			return logo_addr;
		}

		public void setLogo_addr(String logo_addr) {
			this.logo_addr = logo_addr;
		}

		public String getLoan_title() {
			return loan_title;
		}

		public void setLoan_title(String loan_title) {
			this.loan_title = loan_title;
		}

		public String getApply_num() {
			return apply_num;
		}

		public void setApply_num(String apply_num) {
			this.apply_num = apply_num;
		}

		public String getStatus_msg() {
			return status_msg;
		}

		public void setStatus_msg(String status_msg) {
			this.status_msg = status_msg;
		}
	}


}
