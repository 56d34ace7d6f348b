/*
 * Binds a list of Coupon objects into rows of a caller-supplied layout for a RecyclerView. Each
 * row shows the coupon's name, remarks, line type, expiry and a value label chosen by its setting
 * type. A row whose coupon id matches the couponId given to the constructor gets its button
 * relabelled 取消使用 and a red background. Each row's use button gets a click listener made by the
 * CouponInterface, which receives a place label or null. Tapping a row's left part expands or
 * collapses its remarks text.
 */
package com.belredor.taxiuser.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.view.CouponInterface;

import java.util.List;

public class MyRecyclerAdapter<T> extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
    /**
     * Items are cast to Coupon when bound, so at runtime T must be Coupon or a subclass, or
     * binding throws ClassCastException.
     */
    private List<T> mList;
    /**
     * Layout inflated for every row; it must contain the ids looked up in ViewHolder.
     */
    private int mLayoutRes;
    private CouponInterface mview;
    /**
     * Id of the coupon shown as in use; null means no row is highlighted.
     */
    private String couponId;

    public MyRecyclerAdapter(List<T> list, int layoutRes, CouponInterface activity,String couponId){
        mList = list;
        mLayoutRes=layoutRes;
        mview=activity;
        this.couponId=couponId;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int pos=holder.getAdapterPosition();
        Coupon coupon=(Coupon) mList.get(pos);
        holder.tvName.setText(coupon.getCouponName());
        holder.contentText.setText(coupon.getCouponRemarks());
        holder.suNumBer.setText(Config.getCityStatus(coupon.getLineType()));
        holder.dateLine.setText(" 至 "+coupon.getCouponExpirationTimeOff());
        holder.orderStyle.setText(Config.getCouponLineStyle(coupon.getOrderTripType(),coupon.getLineType()));
        // A switch on a null String throws NullPointerException, so getCouponSettingType must be
        // non-null. place stays null for any type other than "1", "2" or "3".
        String place = null;
        switch (coupon.getCouponSettingType()){
            case "1":
                String couponPersonNumber=coupon.getCouponPersonNumber();
                holder.tvYuan.setVisibility(View.GONE);
                holder.tvZhe.setVisibility(View.GONE);
                // For type 1 the place label is the seat count followed by 座免单, so a count of 4
                // gives 4座免单.
                place = couponPersonNumber + "座免单";
                // The count is also compared with the literal text "null", so a value serialized
                // that way falls back to the label without a seat count.
                if(couponPersonNumber!=null&&!"null".equals(couponPersonNumber)){
                    holder.tvCouponNum.setText(new StringBuffer("一元出行(").append(couponPersonNumber).append("座）").toString());
                }else{
                    holder.tvCouponNum.setText(new StringBuffer("一元出行"));
                }
                break;
            case "2":
                holder.tvYuan.setVisibility(View.VISIBLE);
                holder.tvZhe.setVisibility(View.GONE);
                // Type 2 is a money amount: the yuan suffix view is shown, and place is the
                // formatted amount followed by 元.
                place = Config.getPrettyNumber(coupon.getCouponMoney()) + "元";
                holder.tvCouponNum.setText(Config.getPrettyNumber(coupon.getCouponMoney()));
                break;
            case "3":
                holder.tvYuan.setVisibility(View.GONE);
                holder.tvZhe.setVisibility(View.VISIBLE);
                // Type 3 is a discount: the 折 suffix view is shown instead, and place gets 折
                // appended.
                place = Config.getPrettyNumber(coupon.getCouponDiscount()) + "折";
                holder.tvCouponNum.setText(Config.getPrettyNumber(coupon.getCouponDiscount()));
                break;
        }
        if (couponId != null) {
            // Both ids are trimmed before comparing, so surrounding whitespace does not prevent a
            // match; getCouponId must be non-null here.
            if (couponId.trim().equals(coupon.getCouponId().trim())) {
                holder.useCoupon.setText("取消使用");
                holder.bg.setBackgroundColor(Color.RED);
            }
        }
        if (holder.useCoupon.getText().equals("取消使用")) {//根据按钮文字判断优惠券是否正在使用，设置对应的点击事件
            // The in-use row passes a null place and every other row passes the computed label;
            // what the listener does with it is decided by the CouponInterface.
            holder.useCoupon.setOnClickListener( mview.onUseBtClicked(coupon,null));
        } else{
            holder.useCoupon.setOnClickListener(mview.onUseBtClicked(coupon,place));
        }
        }
    @Override
    public int getItemCount() {
        // mList must be non-null or this throws.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvCouponNum;
        TextView suNumBer;
        TextView dateLine;
        TextView  orderStyle;
        RelativeLayout bg;
        private final LinearLayout leftPart;
        private final ImageView detailUp;
        private final ImageView detailDown;
        private final TextView contentText;
        Button useCoupon;
        ImageView downDetai;
        private final TextView tvYuan;
        private final TextView tvZhe;

        public ViewHolder(View view){
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_coupon_name);
            tvCouponNum=(TextView) view.findViewById(R.id.tv_coupon_num);
            suNumBer=(TextView)view.findViewById(R.id.tv_coupon_sumNumber);
            dateLine=(TextView)view.findViewById(R.id.tv_coupon_end_time);
            orderStyle=(TextView)view.findViewById(R.id.order_style);
            useCoupon=(Button) view.findViewById(R.id.use_coupon);
            // downDetai and detailDown both look up R.id.detail_down, so they refer to the same
            // view.
            downDetai=(ImageView) view.findViewById(R.id.detail_down);
            tvYuan= (TextView) view.findViewById(R.id.tv_yuan);
            tvZhe= (TextView) view.findViewById(R.id.tv_zhe);
            bg= (RelativeLayout) view.findViewById(R.id.rl_bkcolor);
            leftPart = (LinearLayout) view.findViewById(R.id.left_part);
            detailUp = (ImageView) view.findViewById(R.id.detail_up);
            detailDown = (ImageView) view.findViewById(R.id.detail_down);
            contentText = (TextView) view.findViewById(R.id.content_text);
            // The toggle is wired only when the layout has a left_part view.
            if (leftPart != null){
                leftPart.setOnClickListener(pullListener);
            }
        }
        /**
         * Field initializers run before the constructor body, so pullListener is already assigned
         * when the constructor registers it.
         */
        private View.OnClickListener pullListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A visible up arrow means the row is expanded, so a tap shows the down arrow and
                // hides the remarks. A visible down arrow reverses this. If neither arrow is
                // visible, nothing changes.
                if(detailUp.getVisibility()==View.VISIBLE){
                    detailDown.setVisibility(View.VISIBLE);
                    detailUp.setVisibility(View.GONE);
                    contentText.setVisibility(View.GONE);
                }else if (detailDown.getVisibility()==View.VISIBLE){
                    detailDown.setVisibility(View.GONE);
                    detailUp.setVisibility(View.VISIBLE);
                    contentText.setVisibility(View.VISIBLE);
                }
            }
        };
    }
    /**
     * Returning the position gives every row its own view type, so RecyclerView only hands a
     * recycled holder back to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
