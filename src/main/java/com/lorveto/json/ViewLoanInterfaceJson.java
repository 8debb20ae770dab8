package com.lorveto.json;

import java.util.List;

/**
 * Reply of the loan-category view: how complete the client's info is and the matching products.
 */
public class ViewLoanInterfaceJson extends BaseJson {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * 0 no info, 1 basic info only, 2 all info.
		 */
		private int status;
		private BaseInfoViewDataJson detail;
		private String count;
		private List<LoanJson> list;

		public int getStatus() {
			return status;
		}

		public BaseInfoViewDataJson getDetail() {
			return detail;
		}

		public String getCount() {
			return count;
		}

		public List<LoanJson> getList() {
			return list;
		}
	}
}
