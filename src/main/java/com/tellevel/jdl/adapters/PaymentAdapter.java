/*
 * Renders each order in a list as a row with its order number, unpaid state, a horizontal strip of
 * goods thumbnails and a totals line, and sends taps to a Payment callback. getView reuses a
 * ViewHolder stored in the row's tag. It then calls init, which rebinds the cancel, pay and
 * thumbnail listeners and rebuilds the goods strip from the order's goods_list. The goods buffer
 * is one field shared by every row, so it is cleared and refilled on each bind. The callback can
 * be set at any time, because each click reads the payment field only when it fires.
 */
package com.tellevel.jdl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellevel.jdl.R;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.beans.OrderAll;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    private Context context;

    private List<OrderAll> list;

    /**
     * Scratch copy of the current row's goods; it only holds meaning during one init call, since
     * the next row's bind clears it.
     */
    private List<GoodsList> goodslist = new ArrayList<GoodsList>();

    /**
     * Read at click time; while it is null, taps on cancel, pay and thumbnails do nothing.
     */
    public Payment payment;

    public PaymentAdapter(Context context, List<OrderAll> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and inject the holder only for a new row; a recycled row already carries its
        // holder in the tag, which saves the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.payment_item, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding and returns the view as it is.
        OrderAll pay = list.get(position);
        if (pay != null) {
            holder.tvNumber.setText("订单号:" + pay.order_sn);
            if (pay.pay_status.equals("0")) {
                holder.tvState.setText("未付款");
            }
            init(pay, holder, position);
        }
        return convertView;
    }

    /**
     * Listeners are re-created on every bind so that each one captures this row's position, not
     * the position the recycled view was first built for.
     */
    private void init(OrderAll pay, ViewHolder holder, final int position) {
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payment != null) {
                    payment.cancel(position);
                }
            }
        });
        holder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payment != null) {
                    payment.pay(position);
                }
            }
        });
        goodslist.clear();
        int number = 0;
        if (pay.goods_list != null) {
            goodslist.addAll(pay.goods_list);
            // Clearing the strip first stops thumbnails from the row this view showed before from
            // piling up.
            holder.layout.removeAllViews();
            for (int i = 0; i < goodslist.size(); i++) {
                // goods_number is a numeric string; a non-numeric value makes parseInt throw
                // NumberFormatException and stops the bind.
                number += Integer.parseInt(goodslist.get(i).goods_number);
                View view = View.inflate(context, R.layout.l, null);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.order_iamgeviewss);
                // The goods name label is shown only when the order has exactly one item; with
                // several items, only thumbnails appear.
                if (goodslist.size() == 1) {
                    TextView tv = (TextView) view
                            .findViewById(R.id.order_textview);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(goodslist.get(i).goods_name);
                }
                // Thumbnails are kept out of Glide's memory cache.
                Glide.with(context).load(goodslist.get(i).goods_thumb).skipMemoryCache(true).into(imageView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payment != null) {
                            // Tapping any thumbnail reports the order's position, not the item's
                            // index within the order.
                            payment.view(position);
                        }
                    }
                });
                holder.layout.addView(view);
            }

        }
        // For example, goods_count "2" with goods_number "1" and "3" gives 共2种(4)件商品 followed by
        // the total_fee; number stays 0 when goods_list is null.
        holder.tvTotalPrice.setText("共" + pay.goods_count + "种(" + number
                + ")件商品  实付款:￥" + pay.total_fee + "");

    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    class ViewHolder {
        @ViewInject(R.id.payment_item_number)
        TextView tvNumber;
        @ViewInject(R.id.payment_item_state)
        TextView tvState;
        @ViewInject(R.id.payment_item_hs)
        HorizontalScrollView hs;
        @ViewInject(R.id.payment_item_layout)
        LinearLayout layout;
        @ViewInject(R.id.payment_item_totalprice)
        TextView tvTotalPrice;
        @ViewInject(R.id.payment_item_cancel)
        TextView tvCancel;
        @ViewInject(R.id.payment_item_pay)
        TextView tvPay;
    }


    /**
     * Each callback receives the adapter position of the order row that was tapped.
     */
    public interface Payment {
        void cancel(int position);

        void pay(int position);

        void view(int position);
    }


}
