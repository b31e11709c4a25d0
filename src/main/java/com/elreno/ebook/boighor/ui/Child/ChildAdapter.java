/*
 * Binds a list of ItemChild records into layout_child rows for a RecyclerView. Each row shows the
 * record's image, name and account. A tap passes that record to the ItemClickListener the caller
 * supplied. The USER_ID preference is read once, when the adapter is built. Any row whose user id
 * equals it is collapsed rather than removed, so it still counts toward getItemCount.
 */
package com.elreno.ebook.boighor.ui.Child;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {

    Context context;
    List<ItemChild> itemChildList;
    ItemClickListener listener;
    String user_id;

    public ChildAdapter(Context context, List<ItemChild> itemChildList, ItemClickListener listener) {
        this.context = context;
        this.itemChildList = itemChildList;
        this.listener = listener;
        // Read only here, so a later change to USER_ID is not seen. If the preference is absent,
        // the empty default is what gets compared against each record.
        user_id= OptionsUtils.getStringPrefs(context,"USER_ID","");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_child,parent,false);
        return new MyViewHolder(itemView);
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Hide the entry of the logged-in user
        if(!user_id.equals(itemChildList.get(position).getUser_id())){
                // Visibility and size are restored on every bind because holders are recycled. A
                // holder collapsed for the user's own row would otherwise stay hidden when reused
                // for another child.
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            // Picasso shows ic_user while the image loads and keeps it if the load fails.
            Picasso.get()    .load(itemChildList.get(position).getImage())
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .into(holder.c_image);

            holder.c_name.setText(itemChildList.get(position).getName());
            holder.c_account.setText(itemChildList.get(position).getAccount());

            holder.itemView.setOnClickListener(v -> listener.onItemClick(itemChildList.get(position)));
           }else{
            holder.itemView.setVisibility(View.GONE);
            // Besides GONE, the row gets 0 by 0 layout params so it occupies no space in the list.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
        }



    }

    @Override
    public int getItemCount() {
        // Hidden rows are counted too, so adapter positions stay equal to itemChildList indices.
        return itemChildList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView c_image;
        TextView c_name,c_account;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            c_image=itemView.findViewById(R.id.c_image);
            c_name=itemView.findViewById(R.id.c_name);
            c_account=itemView.findViewById(R.id.c_account);

        }
    }

    public interface ItemClickListener {
        void onItemClick(ItemChild data);
    }
}
