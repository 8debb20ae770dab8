package com.lorveto.json;

import java.util.List;

/**
 * Reply of the application progress: the loan applied for and its trace steps.
 */
public class LoandApplyInfoJson extends BaseJson {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private LoanBean loan;
		private List<ListBean> list;

		public LoanBean getLoan() {
			return loan;
		}

		public List<ListBean> getList() {
			return list;
		}

		public static class LoanBean {
			private String loan_id, logo_addr, loan_title, loan_max_price_num, can_loan_max_month_num;

			public String getLoan_id() {
				return loan_id;
			}

			public String getLogo_addr() {
				return logo_addr;
			}

			public String getLoan_title() {
				return loan_title;
			}

			public String getLoan_max_price_num() {
				return loan_max_price_num;
			}

			public String getCan_loan_max_month_num() {
				return can_loan_max_month_num;
			}
		}

		/**
		 * One trace step; the amount, months and rate are set when the action is an approval.
		 */
		public static class ListBean {
			private String action, message, loan_price_num, loan_month_num, accrual_num, timeline;

			public String getAction() {
				return action;
			}

			public String getMessage() {
				return message;
			}

			public String getLoan_price_num() {
				return loan_price_num;
			}

			public String getLoan_month_num() {
				return loan_month_num;
			}

			public String getAccrual_num() {
				return accrual_num;
			}

			public String getTimeline() {
				return timeline;
			}
		}
	}
}
