/*
 * A loan calculator screen: the user enters a principal in units of ten thousand, a term, and a
 * percentage rate, then picks one of three repayment modes and presses calculate. One shared click
 * listener records the mode in counterTypeFalg and restyles the three mode tabs. A tab press
 * recalculates through ButtonCheck; the calculate button first validates with isImportValidate and
 * then shows the result panel. Each of counterType1, counterType2 and counterType3 re-reads the
 * fields, fills the summary labels, builds one CounterBean per period and hands the list to
 * creationTable. initView must run after setContentView, because it looks up every view the other
 * methods touch.
 */
package com.lorveto.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.activity.BaseActivity;
import com.lorveto.activity.R;
import com.lorveto.adapter.CounterListAdapter;
import com.lorveto.bean.CounterBean;
import com.lorveto.pel.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 贷款计算器
 */
public class CounterActivity extends BaseActivity {
    /**
     * Tapping this image ends the activity through the shared listener.
     */
    private ImageView returnImage;
    /**
     * The three mode tabs; the selected one gets counter_but1 with orange3 text and the other two
     * get counter_but2 with gray17.
     */
    private TextView type1TextView;
    private TextView type2TextView;
    private TextView type3TextView;
    private EditText loanMoneyEditText;
    private EditText yearsEditText;
    private EditText interestRateEditText;
    private Button counterButton;
    /**
     * Four label/value pairs reused by every mode with different labels, so which pair holds which
     * figure depends on the last mode computed.
     */
    private TextView resultName1TextView;
    private TextView resultName2TextView;
    private TextView resultName3TextView;
    private TextView resultName4TextView;
    private TextView resultValue1TextView;
    private TextView resultValue2TextView;
    private TextView resultValue3TextView;
    private TextView resultValue4TextView;
    /**
     * resultLayout is made visible only by counterType2, and resultLayout2 is hidden only by
     * counterType3; resultLinearLayout is the whole panel, shown by the calculate button and
     * hidden whenever a calculation hits a NumberFormatException.
     */
    private RelativeLayout resultLayout;
    private LinearLayout resultLinearLayout;
    private RelativeLayout resultLayout2;
    /**
     * Receives one row per period through creationTable.
     */
    private ListView monthlyrepaymentListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or every findViewById there would return
        // null.
        setContentView(R.layout.fragment_counter);

        initView();
    }



    /**
     * 设置贷款类型： 等额本息  等额本金  到期还本利息
     */
    private int counterTypeFalg = 0;
    /**
     * One listener serves the return image, the three tabs and the calculate button, and tells
     * them apart by comparing the clicked view's identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( type1TextView == v ) {
                // Values 0, 1 and 2 select counterType1, counterType2 and counterType3
                // respectively.
                counterTypeFalg = 0;
                type1TextView.setBackgroundResource(R.drawable.counter_but1);
                type1TextView.setTextColor(getResources().getColor(R.color.orange3));
                type2TextView.setBackgroundResource(R.drawable.counter_but2);
                type2TextView.setTextColor(getResources().getColor(R.color.gray17));
                type3TextView.setBackgroundResource(R.drawable.counter_but2);
                type3TextView.setTextColor(getResources().getColor(R.color.gray17));

                // Switching tabs refreshes results only if the fields already hold valid numbers,
                // and it does not make the result panel visible.
                ButtonCheck();
            }else if ( type2TextView == v ) {
                counterTypeFalg = 1;
                type2TextView.setBackgroundResource(R.drawable.counter_but1);
                type2TextView.setTextColor(getResources().getColor(R.color.orange3));
                type1TextView.setBackgroundResource(R.drawable.counter_but2);
                type1TextView.setTextColor(getResources().getColor(R.color.gray17));
                type3TextView.setBackgroundResource(R.drawable.counter_but2);
                type3TextView.setTextColor(getResources().getColor(R.color.gray17));

                ButtonCheck();
            }else if ( type3TextView == v ) {
                counterTypeFalg = 2;
                type3TextView.setBackgroundResource(R.drawable.counter_but1);
                type3TextView.setTextColor(getResources().getColor(R.color.orange3));
                type2TextView.setBackgroundResource(R.drawable.counter_but2);
                type2TextView.setTextColor(getResources().getColor(R.color.gray17));
                type1TextView.setBackgroundResource(R.drawable.counter_but2);
                type1TextView.setTextColor(getResources().getColor(R.color.gray17));

                ButtonCheck();
            }
            else if ( counterButton == v ) {
                /** 数据合法验证 */
                if ( isImportValidate() ) {
                    //2. 显示结果面板
                    resultLinearLayout.setVisibility(View.VISIBLE);

                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The token comes from the calculate button, but any attached view in the same
                    // window would serve.
                    imm.hideSoftInputFromWindow(counterButton.getWindowToken(), 0); //强制隐藏键盘


                    // Same dispatch as in ButtonCheck; an unknown flag value computes nothing.
                    if (counterTypeFalg == 0) {
                        counterType1();
                        /** 创建计算结果列表 */
                    }else if (counterTypeFalg == 1) {
                        counterType2();
                        /** 创建计算结果列表 */
                    }else if (counterTypeFalg == 2) {
                        counterType3();
                    }
                }
            }else if ( returnImage == v ) {
                // Closes the screen without saving anything, since no state outlives the views.
                finish();
            }
        }
    };

    /** 验证键盘输入是否合法  如果计算器已填写数据  就重新计算结果   */
    private void ButtonCheck() {
        // Parsed only to decide whether to recalculate; the counterType methods parse the fields
        // again themselves.
        double loanMoney;
        double years;
        double interestRate;
        // All three fields must be non-empty; otherwise a tab switch only restyles the tabs.
        if (loanMoneyEditText.getText().toString().length() > 0 &&
                yearsEditText.getText().toString().length() > 0 &&
                    interestRateEditText.getText().toString().length() > 0) {
            try {
                loanMoney = Double.valueOf(loanMoneyEditText.getText().toString());
                years = Double.valueOf(yearsEditText.getText().toString());
                interestRate = Double.valueOf(interestRateEditText.getText().toString());
            } catch (NumberFormatException e) {
                // Unparsable input is ignored silently here, with no toast, leaving any earlier
                // results on screen.
                return;
            }
            // A zero or negative value also skips recalculation, so the hidden or stale panel
            // stays as it was.
            if ( loanMoney > 0 && years > 0 && interestRate > 0) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(counterButton.getWindowToken(), 0); // 强制隐藏键盘
                if (counterTypeFalg == 0) {
                    counterType1();
                    // 创建计算结果列表
                }else if (counterTypeFalg == 1) {
                    counterType2();
                    // 创建计算结果列表
                }else if (counterTypeFalg == 2) {
                    counterType3();
                }
            }
        }

    }

    /** 计算： 贷款计算本息总额、利息总额 */
    private void counterType3() {
        /** 单位：元 */
        double f_loan ;         // 本金
        double f_deadline ;     // 贷款期限
        double f_rate ;         // 贷款月利率
        double f_interest;      // 利息总额
        double f_total;         // 计算本息总额

        // This mode fills only pairs 2 and 3, so the second result block is hidden.
        resultLayout2.setVisibility(View.GONE);
        try {
            // The field is in ten-thousands; for example, 10 becomes 100000.
            f_loan = Double.valueOf(loanMoneyEditText.getText().toString()) * 10000;
            f_deadline = Double.valueOf(yearsEditText.getText().toString());
            // 保留10位小数
            DecimalFormat df = new DecimalFormat("#.0000000000");
            // The percentage is divided by 100 and rounded to ten decimals; an input of 0.5 gives
            // 0.005.
            f_rate = Double.valueOf(df.format(Double.valueOf(interestRateEditText.getText().toString()) / 100));

            if ( f_deadline > 0 && f_rate > 0 ) {
                // 保留两位小数
                DecimalFormat df1 = new DecimalFormat("#.00");
                // Interest per period is rounded, then multiplied by the term and rounded again:
                // 100000 × 0.005 = 500.00, times 12 gives 6000.00, and the total is 106000.00.
                f_interest = Double.valueOf(df1.format(Double.valueOf(df1.format( f_loan * f_rate )) * f_deadline ));
                f_total = Double.valueOf(df1.format( f_loan + f_interest )); //贷款本息总额

                resultLayout.setVisibility(View.GONE);
                resultName3TextView.setText("还款总额:");
                resultValue3TextView.setText(""+f_total);
                resultName2TextView.setText("利息总额:");
                resultValue2TextView.setText(""+f_interest);
            }else {
                throw new NumberFormatException();
            }

            // 创建计算结果列表
            int deadline = Integer.valueOf(yearsEditText.getText().toString());
            // Every period carries the same interest, f_loan × f_rate, with no compounding.
            double lx_per_month = f_loan * f_rate;
            List<CounterBean> counterBeans = new ArrayList<CounterBean>();
            // Periods are numbered from 1, and principal appears only in the last one; with 12
            // periods, rows 1 to 11 show 0 and row 12 shows 100000. A fractional term such as 12.5
            // passes Double parsing above but makes Integer.valueOf throw, which lands in the
            // catch after the labels are set.
            for ( int i=1; i<=deadline; i++ ) {
                if ( i == deadline ) {
                    counterBeans.add( new CounterBean(i, f_loan, lx_per_month) );
                }else {
                    counterBeans.add( new CounterBean(i, 0, lx_per_month) );
                }
            }
            creationTable(counterBeans);

        } catch(NumberFormatException e) {
            // Reached for unparsable fields or a non-positive term or rate; the toast is shown and
            // the whole panel is hidden.
            Toast.makeText(this, "请输入正确的计算参数~", Toast.LENGTH_LONG).show();
            //隐藏计算结果列表
            resultLinearLayout.setVisibility(View.GONE);
        }

    }


    /** 计算：等额本金贷款还款方式  */
    private void counterType2() {
        /** 单位：元 */
        double f_loan ;         // 本金
        double f_deadline ;     // 贷款期限
        double f_rate ;         // 贷款月利率
        double f_index;          // 首月归还利息
        double f_per;           // 每月还款本金
        double f_interest;      // 利息总额
        double f_total;         // 计算本息总额

        try {
            // This is set before parsing, so it stays visible even when parsing fails and the
            // catch hides the outer panel instead.
            resultLayout2.setVisibility(View.VISIBLE);
            f_loan = Double.valueOf(loanMoneyEditText.getText().toString() ) * 10000;
            f_deadline = Double.valueOf(yearsEditText.getText().toString());
            // 保留10位小数
            DecimalFormat df = new DecimalFormat("#.0000000000");
            f_rate = Double.valueOf(df.format(Double.valueOf(interestRateEditText.getText().toString()) / 100));

            // 保留2位小数
            DecimalFormat df1 = new DecimalFormat("#.00");
            if ( f_deadline > 0 && f_rate > 0 ) {
                // With 100000, 10 periods and 0.01, the first period's interest is 1000.00 and the
                // fixed principal is 10000.00.
                f_index = Double.valueOf(df1.format(f_loan * f_rate));
                f_per = Double.valueOf(df1.format( f_loan / f_deadline));
                // Equal-principal interest sums the declining balances: (1 + 10) × 100000 × 0.01 /
                // 2 = 5500.00, for a total of 105500.00.
                f_interest = Double.valueOf(df1.format ( (1 + f_deadline) * f_loan * f_rate / 2 ));
                f_total = Double.valueOf(df1.format( f_loan + f_interest));

                resultLayout.setVisibility(View.VISIBLE);
                resultName2TextView.setText("首月归还利息:");
                resultValue2TextView.setText(""+f_index);
                resultName1TextView.setText("每月归还本金:");
                resultValue1TextView.setText(""+f_per);
                resultName4TextView.setText("还款总额:");
                resultValue4TextView.setText(""+f_total);
                resultName3TextView.setText("利息总额:");
                resultValue3TextView.setText(""+f_interest);
            }else {
                throw new NumberFormatException();
            }

            // 创建计算结果列表
            int deadline = Integer.valueOf(yearsEditText.getText().toString());
            // D is the remaining principal before each period; interest is charged on it and then
            // it drops by f_per.
            double D = 0;   // 剩余本金
            List<CounterBean> counterBeans = new ArrayList<CounterBean>();
            for ( int i=0; i < deadline; i++ ) {
                if ( i == 0 ) D = f_loan;
                double I = D * f_rate;       // 每月归还利息
                D = D - f_per;
                // The rounded principal and interest go into the row; with the example above, the
                // interest falls 1000, 900, … down to 100.
                CounterBean bean = new CounterBean(i + 1, Double.valueOf(df1.format(f_per)), Double.valueOf(df1.format(I)) );
                counterBeans.add(bean);
            }
            creationTable(counterBeans);

        } catch(NumberFormatException e) {
            Toast.makeText(this, "请输入正确的计算参数~", Toast.LENGTH_LONG).show();
            /**隐藏计算结果列表*/
            resultLinearLayout.setVisibility(View.GONE);
        }
    }


    /** 计算：等额本息贷款还款方式 */
    private void counterType1() {
        /**单位：元*/
        double f_loan ;         // 本金
        double f_deadline ;     // 贷款期限
        double f_rate ;         // 贷款月利率
        double f_total;         // 还款总额
        double f_interest;      // 利息
        double f_per;           // 每月归还金额

        try {
            // Trimmed values are read first, only for the range check; the calculation below
            // re-reads the untrimmed text.
            double loan = Double.valueOf(loanMoneyEditText.getText().toString().trim());
            double yearNum = Double.valueOf(yearsEditText.getText().toString().trim());
            double d = Double.valueOf(interestRateEditText.getText().toString().trim());

            // Limits are compared on the raw inputs before scaling, so 10000 here means 10000 ×
            // 10000. Exceeding any limit shows a toast and returns without hiding the panel.
            if ( loan > 10000.0 || yearNum > 360 || d > 500 ) {
                Toast.makeText(this, "亲，计算机最高计算贷款总额10000万元，贷款期限30年，月利率500%以内，请输入有效计算信息 ~", Toast.LENGTH_LONG).show();
                return ;
            }

            // The same ten-thousand scaling and rate rounding as in the other modes.
            f_loan = Double.valueOf(loanMoneyEditText.getText().toString() ) * 10000;
            f_deadline = Double.valueOf(yearsEditText.getText().toString());
            // 保留10位小数
            DecimalFormat df = new DecimalFormat("#.0000000000");
            f_rate = Double.valueOf(df.format(Double.valueOf(interestRateEditText.getText().toString()) / 100));

            // 保留2位小数
            DecimalFormat df1 = new DecimalFormat("#.00");
            if ( f_deadline > 0 && f_rate > 0 ) {
                // This is the annuity formula. With P = 100000, r = 0.01 and n = 12, (1.01)^12 ≈
                // 1.126825, so the payment ≈ 8884.89 and the total is the unrounded payment × 12 ≈
                // 106618.65. The rate must be positive, or the denominator would be 0.
                f_total = Double.valueOf(df1.format( f_loan * f_deadline * f_rate * Math.pow( (1 + f_rate), f_deadline) / (Math.pow( (1 + f_rate), f_deadline) - 1) ));
                // Interest is the rounded total minus the principal, about 6618.65 in the example.
                f_interest = Double.valueOf(df1.format( f_total - f_loan));
                // f_per is recomputed from the formula rather than derived as f_total / n, so both
                // come from the same unrounded quantity.
                f_per = Double.valueOf(df1.format(f_loan * f_rate * Math.pow( (1 + f_rate), f_deadline) / (Math.pow( (1 + f_rate), f_deadline) - 1) ));

                // Pairs 1 to 3 are used here, so resultLayout, where pair 4 may live, is hidden.
                resultLayout2.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                resultName1TextView.setText("每月还款:");
                resultValue1TextView.setText("" + f_per);
                resultName3TextView.setText("还款总额:");
                resultValue3TextView.setText(""+f_total);
                resultName2TextView.setText("利息总额:");
                resultValue2TextView.setText("" + f_interest);
            }else {
                throw new NumberFormatException();
            }

        // 创建计算结果列表
            int deadline = Integer.valueOf(yearsEditText.getText().toString());
            // D starts at the full principal on the first pass and shrinks by each period's
            // principal part.
            double D = 0;   // 剩余本金
            List<CounterBean> counterBeans = new ArrayList<CounterBean>();
            for ( int i=0; i < deadline; i++ ) {
                if ( i == 0 ) D = f_loan;
                double I = D * f_rate;                      // 每月归还利息
                // Principal paid is the fixed payment minus this period's interest; in the
                // example, row 1 is 8884.89 − 1000 = 7884.89.
                double H = f_per - (D * f_rate);            // 每月归还本金
                // Uses I, the same quantity as D × f_rate, so D falls by H each period and ends
                // near 0 after n periods, apart from rounding.
                D = D - (f_per - I);                        // 剩余本金
                // Values are rounded only for display; D keeps full precision, so the rounding
                // errors do not accumulate.
                CounterBean bean = new CounterBean(i + 1, Double.valueOf(df1.format(H)), Double.valueOf(df1.format(I)) );
                counterBeans.add(bean);
            }
            creationTable(counterBeans);

        } catch(NumberFormatException e) {
            Toast.makeText(this, "请输入正确的计算参数~", Toast.LENGTH_LONG).show();
            //隐藏计算结果列表
            resultLinearLayout.setVisibility(View.GONE);
        }
    }


    /** 创建计算结果列表 */
    private void creationTable(List<CounterBean> counterBeans) {
        // A fresh adapter replaces any earlier list on every calculation, so rows never mix across
        // modes.
        CounterListAdapter adapter = new CounterListAdapter(counterBeans, this);
        monthlyrepaymentListView.setAdapter(adapter);
        // Called after setAdapter so that Utility sees the new rows.
        Utility.setListViewHeightBasedOnChildren(monthlyrepaymentListView);
    }


    /** 计算前验证 必要的输入参数是否合法 */
    private boolean isImportValidate() {
        // The flag stays false unless the loan-amount branch below accepts the value.
        boolean flag = false;

        // The empty checks run in field order, and only the first empty field gets a dialog.
        if (loanMoneyEditText.getText().toString().length() <= 0 ) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请输入您要计算的贷款总额~")
                    .setPositiveButton("确定", null)
                    .show();
        }else if ( yearsEditText.getText().toString().length() <= 0 ) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请输入您要计算的贷款期限~")
                    .setPositiveButton("确定", null)
                    .show();
        }else if ( interestRateEditText.getText().toString().length() <= 0 ) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请输入您要计算的年利率~")
                    .setPositiveButton("确定", null)
                    .show();
        }else if ( loanMoneyEditText.getText().toString().length() > 0 ) {
            // With all three fields filled, this branch is the one taken: only the loan amount is
            // checked here, while a non-positive term or rate is caught later inside the
            // counterType methods.
            Double loanMoney;
            try {
                loanMoney = Double.valueOf(loanMoneyEditText.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入正确的计算参数~", Toast.LENGTH_LONG).show();
                return false;
            }

            // Zero or a negative amount opens a dialog and returns false, so the panel stays
            // hidden.
            if ( loanMoney > 0 ) {
                flag = true;
            }else {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请输入您要计算的贷款总额大于0~")
                        .setPositiveButton("确定", null)
                        .show();
            }
        }else if ( yearsEditText.getText().toString().length() > 0 ) {
            Double years = Double.valueOf(yearsEditText.getText().toString());

            if ( years > 0 ) {
                flag = true;
            }else {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请输入您要计算的贷款期限大于0~")
                        .setPositiveButton("确定", null)
                        .show();
            }
        }else if ( interestRateEditText.getText().toString().length() > 0 ) {
            Double interestRate = Double.valueOf(interestRateEditText.getText().toString());

            if ( interestRate > 0 ) {
                flag = true;
            }else {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请输入您要计算的年利率大于0~")
                        .setPositiveButton("确定", null)
                        .show();
            }
        }else {
            flag = true;
        }

        // True lets the click handler reveal the panel and run the selected calculation.
        return flag;
    }


    /**
     * Every field used by the listener and the calculations is assigned here; no other method sets
     * them.
     */
    private void initView() {
        returnImage = (ImageView) this.findViewById(R.id.returnImage);
        type1TextView = (TextView) this.findViewById(R.id.type1);
        type2TextView = (TextView) this.findViewById(R.id.type2);
        type3TextView = (TextView) this.findViewById(R.id.type3);
        loanMoneyEditText = (EditText) this.findViewById(R.id.loanMoney);
        yearsEditText = (EditText) this.findViewById(R.id.years);
        interestRateEditText = (EditText) this.findViewById(R.id.interestRate);
        counterButton = (Button) this.findViewById(R.id.counter);

        resultName1TextView = (TextView) this.findViewById(R.id.resultName1);
        resultName2TextView = (TextView) this.findViewById(R.id.resultName2);
        resultName3TextView = (TextView) this.findViewById(R.id.resultName3);
        resultName4TextView = (TextView) this.findViewById(R.id.resultName4);
        resultValue1TextView = (TextView) this.findViewById(R.id.resultValue1);
        resultValue2TextView = (TextView) this.findViewById(R.id.resultValue2);
        resultValue3TextView = (TextView) this.findViewById(R.id.resultValue3);
        resultValue4TextView = (TextView) this.findViewById(R.id.resultValue4);
        resultLayout = (RelativeLayout) this.findViewById(R.id.resultLayout);
        resultLinearLayout = (LinearLayout) this.findViewById(R.id.result);
        resultLayout2 = (RelativeLayout) this.findViewById(R.id.resultLayout2);
        monthlyrepaymentListView = (ListView) this.findViewById(R.id.monthlyrepayment);

        // Listeners are attached only after all lookups, because clickListener reads these fields
        // when it runs.
        returnImage.setOnClickListener(clickListener);
        type1TextView.setOnClickListener(clickListener);
        type2TextView.setOnClickListener(clickListener);
        type3TextView.setOnClickListener(clickListener);
        counterButton.setOnClickListener(clickListener);

    }



}
