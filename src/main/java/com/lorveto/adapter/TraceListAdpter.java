/*
 * Renders a loan application's trace as a vertical timeline, one row per entry showing its action
 * and time. A row whose action equals TYPE_OK shows an approval panel with amount, month count and
 * accrual plus the apply_ok image. TYPE_ON shows only the apply_no image, and any other action
 * hides both. getItemViewType marks each row as top, bottom or normal. getView uses that mark to
 * hide the connector above the first row and below the last, and treats a one-row list separately.
 */
package com.lorveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorveto.activity.R;
import com.lorveto.json.LoandApplyInfoJson;

import java.util.List;

public class TraceListAdpter extends BaseAdapter {

    private Context mContext;
    private List<LoandApplyInfoJson.DataBean.ListBean> traceList;
    /**
     * These two are matched exactly against each entry's action text to choose the approval or
     * refusal display.
     */
    private static final String TYPE_ON="拒绝贷款";
    private static final String TYPE_OK="审批通过";
    private static final int TYPE_TOP = 0;//顶部头item
    private static final int TYPE_BOTTUM = 2;//最后一个item
    private static final int TYPE_NORMAL = 1;//普通的
    public TraceListAdpter(Context context, List<LoandApplyInfoJson.DataBean.ListBean> traceList ){
        this.mContext=context;
        this.traceList=traceList;
    }

    @Override
    public int getCount() {
        return traceList.size();
    }

    @Override
    public LoandApplyInfoJson.DataBean.ListBean getItem(int position) {
        return traceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;



        // The entry is read before the view is set up, so its fields are available to every branch
        // below.
        final LoandApplyInfoJson.DataBean.ListBean mtrace=traceList.get(position);
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_list_trace,null);
            holder.tvAcceptStation= (TextView) convertView.findViewById(R.id.tvAcceptStation);
            holder.tvAcceptTime= (TextView) convertView.findViewById(R.id.tvAcceptTime);
            holder.tvDot= (TextView) convertView.findViewById(R.id.tvDot);
            holder.tvTopLine= (TextView) convertView.findViewById(R.id.tvTopLine);
            holder.tvTopLine2= (TextView) convertView.findViewById(R.id.tvTopLine2);
            holder.xia_la_iv= (ImageView) convertView.findViewById(R.id.xia_la_iv);
            holder.msg_tv= (TextView) convertView.findViewById(R.id.msg_tv);
            holder.msg_ll=(LinearLayout) convertView.findViewById(R.id.msg_ll);
            holder.apply_ok=(LinearLayout) convertView.findViewById(R.id.apply_ok);
            holder.money_tv= (TextView) convertView.findViewById(R.id.money_tv);
            holder.month_tv= (TextView) convertView.findViewById(R.id.month_tv);
            holder.interes_tv= (TextView) convertView.findViewById(R.id.interes_tv); 
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        // Each branch sets the visibility of both the panel and the image, so a recycled row never
        // keeps the previous entry's state.
        if(mtrace.getAction().equals(TYPE_OK)){
            holder.apply_ok.setVisibility(View.VISIBLE);
            holder.money_tv.setText(mtrace.getLoan_price_num());
            holder.month_tv.setText(mtrace.getLoan_month_num());
            holder.interes_tv.setText(mtrace.getAccrual_num());
            holder.xia_la_iv.setVisibility(View.VISIBLE);
            holder.xia_la_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.apply_ok));
        }else if(mtrace.getAction().equals(TYPE_ON)){
            holder.apply_ok.setVisibility(View.GONE);
            holder.xia_la_iv.setVisibility(View.VISIBLE);
            holder.xia_la_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.apply_no));
        }else{
            holder.apply_ok.setVisibility(View.GONE);
            holder.xia_la_iv.setVisibility(View.GONE);
        }

        // The message block appears only for a non-null, non-empty message and is hidden
        // otherwise.
        if(mtrace.getMessage()!=null&&!mtrace.getMessage().isEmpty()){
            holder.msg_ll.setVisibility(View.VISIBLE);
            holder.msg_tv.setText(mtrace.getMessage());
        }else{
            holder.msg_ll.setVisibility(View.GONE);
        }

        // A single row must hide both connectors: getItemViewType(0) returns TYPE_TOP, which would
        // still show the lower line, so this check comes first.
        if(traceList.size()==1){
            holder.tvTopLine.setVisibility(View.INVISIBLE);
            holder.tvTopLine2.setVisibility(View.INVISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.timelline_dot1);
        }else{
            // For example, with three entries positions 0, 1 and 2 are top, normal and bottom;
            // with two entries they are top and bottom.
            if(getItemViewType(position)==TYPE_TOP){
                holder.tvTopLine.setVisibility(View.INVISIBLE);
                holder.tvTopLine2.setVisibility(View.VISIBLE);
                // The top row uses an opaque darker grey than the lighter grey of the other rows,
                // and its own dot drawable.
                holder.tvAcceptTime.setTextColor(0xff555555);
                holder.tvAcceptStation.setTextColor(0xff555555);
                holder.tvDot.setBackgroundResource(R.drawable.timelline_dot1);
            }else if(getItemViewType(position)==TYPE_NORMAL){
                holder.tvTopLine.setVisibility(View.VISIBLE);
                holder.tvTopLine2.setVisibility(View.VISIBLE);
                holder.tvAcceptTime.setTextColor(0xff999999);
                holder.tvAcceptStation.setTextColor(0xff999999);
                holder.tvDot.setBackgroundResource(R.drawable.timelline_dot2);
            }else if(getItemViewType(position)==TYPE_BOTTUM){
                // The last row has a line above it and hides the line below it. It uses the normal dot and colours.
                holder.tvTopLine.setVisibility(View.VISIBLE);
                holder.tvTopLine2.setVisibility(View.INVISIBLE);
                holder.tvAcceptTime.setTextColor(0xff999999);
                holder.tvAcceptStation.setTextColor(0xff999999);
                holder.tvDot.setBackgroundResource(R.drawable.timelline_dot2);

            }

        }
        holder.tvAcceptStation.setText(mtrace.getAction());
		holder.tvAcceptTime.setText(mtrace.getTimeline());
		return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == traceList.size()-1) {
            return TYPE_BOTTUM;
        }
        return TYPE_NORMAL;
    }

    static class ViewHolder {

        public TextView tvDot;

        public TextView tvAcceptStation;

        public TextView tvAcceptTime;
        public ImageView xia_la_iv;
        public TextView msg_tv;

        public TextView tvTopLine;

        public TextView tvTopLine2;
        public TextView money_tv;
        public TextView month_tv;
        public TextView interes_tv;
        public LinearLayout apply_ok;
        public LinearLayout msg_ll;
    }
}
