/*
 * Robolectric tests for the loan product detail screen, the repayment calculator and the lender
 * detail screen. Each test builds an activity with Robolectric, drives it with clicks and typed
 * text, and checks views, dialogs and toasts through helpers inherited from AppHarness. The
 * calculator tests compute the expected figures in plain Java and compare them with the screen
 * through shows, for the result rows, and table, for the repayment list. The first test clears the
 * static StringValueUtilty.clientInfoId before building its guest screen.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorveto.activity.CapitalDescActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.ProductDetailActivity;
import com.lorveto.activity.R;
import com.lorveto.bean.CounterBean;
import com.lorveto.fragment.CounterActivity;
import com.lorveto.pel.StringValueUtilty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends AppHarness {

	/** ProductDetailActivity shows DESC in four sections; applying needs a login, then succeeds once; jiajian opens the calculator. */
	@Test
	public void nativeProductDetailAppliesOnce() {
		// The client id is cleared so the screen built next belongs to a guest, whose apply button
		// must open the login screen and finish the detail screen.
		StringValueUtilty.clientInfoId = null;
		ProductDetailActivity guest = product("11");
		open(guest, R.id.immediatelyRegister, NewLoginActivity.class);
		assertTrue(guest.isFinishing());

		// A second detail screen is built after logging in; the guest screen is finished and not
		// reused.
		logIn("13800000006");
		ProductDetailActivity detail = product("11");
		assertEquals("1-50万", text(detail, R.id.quota_value));
		assertEquals("0.9%", text(detail, R.id.interest_value));
		assertEquals("24月", text(detail, R.id.term_value));
		assertEquals("安泰融资担保公司", text(detail, R.id.company_name));
		assertEquals("信用贷", text(detail, R.id.is_label));
		// The applicant count changes between runs, so only its shape is checked: digits followed
		// by the fixed suffix.
		assertTrue(text(detail, R.id.product_much_people).matches("\\d+人申请"));
		int[] sections = {R.id.loan_info_01_layout, R.id.loan_info_02_layout, R.id.loan_info_03_layout, R.id.loan_info_04_layout};
		// Expected child counts of the four sections, in the same order as sections; the second
		// section should hold three rows.
		int[] rows = {1, 3, 2, 3};
		for (int i = 0; i < 4; i++) {
			assertEquals(rows[i], ((LinearLayout) detail.findViewById(sections[i])).getChildCount());
		}
		// The header is clicked twice to show that it toggles the section instead of only
		// collapsing it.
		detail.findViewById(R.id.product_content02).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.loan_info_02_layout).getVisibility());
		detail.findViewById(R.id.product_content02).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loan_info_02_layout).getVisibility());

		detail.findViewById(R.id.immediatelyRegister).performClick();
		ok("申请成功，请等待资质初审");
		// The same screen is applied to again after the success dialog, so the earlier application
		// must already be recorded.
		detail.findViewById(R.id.immediatelyRegister).performClick();
		dialog("您已申请过该产品");
		open(detail, R.id.jiajian, CounterActivity.class);
	}

	/** Each method's figures follow its formula (10万, 12 periods at 1%), shown in its rows and table. */
	@Test
	public void calculatorFollowsTheThreeFormulas() {
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class).setup().get();
		// q = (1+r)^n and per is the equal-instalment payment p·r·q/(q−1). Worked: q = 1.01^12 ≈
		// 1.126825 gives per ≈ 8884.88, interest ≈ 6618.55 and total ≈ 106618.55.
		double p = 100000, r = 0.01, n = 12, q = Math.pow(1 + r, n), per = p * r * q / (q - 1);
		// An amount of "10" stands for p = 100000 and a rate of "1" for r = 0.01 per period,
		// matching the figures above.
		enter(counter, "10", "12", "1");
		counter.findViewById(R.id.counter).performClick();
		shows(counter, new int[] {1, 2, 3}, new String[] {"每月还款:", "利息总额:", "还款总额:"}, per, n * per - p, n * per);
		// In the first period the interest is p·r = 1000, so the principal is per − 1000 ≈
		// 7884.88.
		table(counter, 1, per - p * r, p * r);

		counter.findViewById(R.id.type2).performClick();
		// Equal principal: 8333.33 is repaid each period and interest falls with the balance,
		// totalling (n+1)·p·r/2 = 13·1000/2 = 6500.
		double interest = (n + 1) * p * r / 2;
		shows(counter, new int[] {1, 2, 3, 4}, new String[] {"每月归还本金:", "首月归还利息:", "利息总额:", "还款总额:"}, p / n, p * r, interest, p + interest);
		// Before the last period only p/n is still owed, so its interest is p/n·r ≈ 83.33.
		table(counter, 12, p / n, p / n * r);

		counter.findViewById(R.id.type3).performClick();
		// The third method pays interest only, 1000 per period or 12000 in all, and repays the
		// whole principal in period 12. Rows 1 and 4 must be hidden.
		shows(counter, new int[] {2, 3}, new String[] {"利息总额:", "还款总额:"}, p * r * n, p + p * r * n);
		table(counter, 12, p, p * r);
		table(counter, 1, 0, p * r);
	}

	/** The calculator's input checks: a missing field, an amount of 0, a term of 0, the caps, an amount that is no number. */
	@Test
	public void calculatorChecksItsInput() {
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class).setup().get();
		enter(counter, "10", "", "1");
		counter.findViewById(R.id.counter).performClick();
		dialog("请输入您要计算的贷款期限~");
		enter(counter, "0", "12", "1");
		counter.findViewById(R.id.counter).performClick();
		dialog("请输入您要计算的贷款总额大于0~");
		// A term of 0 gets a toast rather than a dialog, and the result area must stay hidden.
		enter(counter, "10", "0", "1");
		counter.findViewById(R.id.counter).performClick();
		assertEquals("请输入正确的计算参数~", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, counter.findViewById(R.id.result).getVisibility());
		// 20000 is above the cap of 10000 that the toast names, using the same units as the "10"
		// above.
		enter(counter, "20000", "12", "1");
		counter.findViewById(R.id.counter).performClick();
		assertEquals("亲，计算机最高计算贷款总额10000万元，贷款期限30年，月利率500%以内，请输入有效计算信息 ~", ShadowToast.getTextOfLatestToast());
		enter(counter, ".", "12", "1");
		// The second method is chosen before calculating, so the non-numeric amount is checked
		// under that method as well.
		counter.findViewById(R.id.type2).performClick();
		counter.findViewById(R.id.counter).performClick();
		assertEquals("请输入正确的计算参数~", ShadowToast.getTextOfLatestToast());
	}

	/** CapitalDescActivity shows COMPANY's lender and its loans, a row opens the product; an unknown lender is refused. */
	@Test
	public void lenderDetailListsItsLoans() {
		final CapitalDescActivity lender = Robolectric.buildActivity(CapitalDescActivity.class,
				new Intent().putExtra("investor_id", "3")).setup().get();
		final ListView loans = (ListView) lender.findViewById(R.id.capitalLoanList);
		// The lender's data arrives after setup, so the test waits until the list has an adapter
		// before reading any field.
		waitUntil("the lender", () -> loans.getAdapter() != null);
		assertEquals("安泰融资担保公司", text(lender, R.id.loan_title));
		assertEquals("担保公司", text(lender, R.id.investor_type));
		assertEquals("安泰融资担保公司产品", text(lender, R.id.loanListTitle));
		assertEquals(3, loans.getAdapter().getCount());
		// getView builds the second row directly from the adapter, without laying out or scrolling
		// the list.
		View row = loans.getAdapter().getView(1, null, loans);
		assertEquals("安泰保单贷", text(row, R.id.loan_title));
		assertEquals("(信用贷)", text(row, R.id.loan_type));
		row.findViewById(R.id.check).performClick();
		// The row's button must open the product detail with the row's loan id.
		assertEquals("9", follow(ProductDetailActivity.class).getIntent().getStringExtra("LoanId"));

		// The unknown id "99" must show a "does not exist" dialog.
		Robolectric.buildActivity(CapitalDescActivity.class, new Intent().putExtra("investor_id", "99")).setup();
		dialog("机构不存在");
	}

	/**
	 * Builds the detail screen for a loan id and returns only once the product name is filled,
	 * which every caller relies on before reading the other fields.
	 */
	private static ProductDetailActivity product(String loanId) {
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("LoanId", loanId)).setup().get();
		waitUntil("the product", () -> text(detail, R.id.product_name).length() > 0);
		return detail;
	}

	private static void enter(Activity counter, String amount, String periods, String rate) {
		type(counter, R.id.loanMoney, amount, R.id.years, periods, R.id.interestRate, rate);
	}

	/**
	 * Index 0 is a placeholder, so that row numbers 1 to 4 index both arrays directly.
	 */
	private static final int[] NAMES = {0, R.id.resultName1, R.id.resultName2, R.id.resultName3, R.id.resultName4};
	private static final int[] VALUES = {0, R.id.resultValue1, R.id.resultValue2, R.id.resultValue3, R.id.resultValue4};

	/** The given result rows show these names and figures (to the cent); the other rows are hidden. */
	private static void shows(Activity counter, int[] rows, String[] names, double... figures) {
		idle();
		for (int row = 1, k = 0; row <= 4; row++) {
			boolean shown = k < rows.length && rows[k] == row;
			assertEquals("row " + row, shown, counter.findViewById(NAMES[row]).isShown());
			if (shown) {
				assertEquals(names[k], text(counter, NAMES[row]));
				// The value text is parsed as a double, so it must be a bare number; a difference
				// within 0.01 passes.
				assertEquals(names[k], figures[k], Double.parseDouble(text(counter, VALUES[row])), 0.01);
				k++;
			}
		}
	}

	/** Period n of the repayment table repays this principal and interest. */
	private static void table(Activity counter, int period, double principal, double interest) {
		ListView table = (ListView) counter.findViewById(R.id.monthlyrepayment);
		// Periods count from 1 and adapter positions from 0; getNum is checked too, so the item
		// must be that period.
		CounterBean bean = (CounterBean) table.getAdapter().getItem(period - 1);
		assertEquals(period, bean.getNum());
		assertEquals(principal, bean.getReturnCapital(), 0.01);
		assertEquals(interest, bean.getReturnInterest(), 0.01);
	}
}
