/*
 * Shows a list of BookOrder objects in a RecyclerView. onCreateViewHolder inflates item_my_order
 * and its holder looks up the five views once. onBindViewHolder then fills them from the order at
 * that position. The adapter reads the caller's list as it is, so after changing that list the
 * caller must notify the adapter.
 */
package com.elreno.ebook.boighor.ui.Order;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.BookOrder.BookOrder;
import com.elreno.ebook.boighor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per order: its first item's image, number, items, how long ago it was placed and its
 * status (0 pending, 1 confirmed, 2 shipped, 3 delivered, 4 cancelled).
 */
public class MyOrderViewAdapter extends RecyclerView.Adapter<MyOrderViewAdapter.OrderViewHolder> {
    Context context;
    List<BookOrder> orderList;

    public MyOrderViewAdapter(Context context, List<BookOrder> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        BookOrder order = orderList.get(position);
        // getImage() must not be null here. An empty string skips Picasso and shows the logo, and
        // Picasso also shows the logo while loading and if the load fails.
        if (!order.getImage().isEmpty()) {
            Picasso.get().load(order.getImage()).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.logo);
        }
        holder.number.setText(context.getString(R.string.screen_order_number, order.getOrderNumber()));
        holder.comment.setText(order.getComment());
        // getCurrentDate() is read as epoch milliseconds and shown relative to now, such as "3
        // hours ago".
        holder.time.setText(DateUtils.getRelativeTimeSpanString(order.getCurrentDate()));
        String[] status = context.getResources().getStringArray(R.array.screen_order_status);
        // A status outside 0..length-1 shows an empty label instead of throwing. With a five-entry
        // array, status 4 shows the fifth label, while 5 or -1 shows blank.
        holder.status.setText(order.getOrderStatus() >= 0 && order.getOrderStatus() < status.length ? status[order.getOrderStatus()] : "");
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Holds the row's views, so binding a recycled row needs no further findViewById calls.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView number, comment, time, status;

        OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.order_image);
            number = itemView.findViewById(R.id.order_number);
            comment = itemView.findViewById(R.id.order_comment);
            time = itemView.findViewById(R.id.order_time);
            status = itemView.findViewById(R.id.order_status);
        }
    }
}
