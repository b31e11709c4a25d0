/*
 * Shows a product's price tiers, one row each, with the tier title, the quantity range, the
 * discounted price and the discount percentage. Each bind formats the four fields of the ItemPrice
 * at that position into fixed labelled strings. The list is held by reference and sets the row
 * count.
 */
package com.elreno.ebook.boighor.Adapter.ProductAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemProduct.ItemPrice;
import com.elreno.ebook.boighor.R;

import java.util.List;
import java.util.Locale;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter. MyViewHolder> {

    Context context;
    List<ItemPrice>itemPriceList;

    public PriceAdapter(Context context, List<ItemPrice> itemPriceList) {
        this.context = context;
        this.itemPriceList = itemPriceList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(context).inflate(R.layout.item_product_price,parent,false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // %s writes a null title as "null".
        holder.product_price_title.setText(String.format("Package Name :%s", itemPriceList.get(position).getPrice_titel()));
        // %d needs integral values, and digits follow the default locale; a tier from 5 to 10
        // shows as "Product Range :5 - 10".
        holder.max_min.setText(String.format(Locale.getDefault(),"Product Range :%d - %d", itemPriceList.get(position).getMin_amount(),
                itemPriceList.get(position).getMax_amount()));
        // There is no separator after the label, so a price of 450 reads "Discounted Price 450".
        holder.product_discount_price.setText(String.format(Locale.getDefault(),"Discounted Price %d" , itemPriceList.get(position).getPrice()));
        holder.product_discount.setText(String.format(Locale.getDefault(),"Discount Percentage :%d", itemPriceList.get(position).getDiscount_percentage()));
    }

    @Override
    public int getItemCount() {
        return itemPriceList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView product_price_title,max_min,product_discount_price,product_discount;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            product_price_title=itemView.findViewById(R.id.product_price_title);
            max_min=itemView.findViewById(R.id.max_min);
            product_discount_price=itemView.findViewById(R.id.product_discount_price);
            product_discount=itemView.findViewById(R.id.product_discount);


        }
    }
}
