package com.elreno.ebook.boighor.ui.Events.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.ItemHomeWork.Home;

import java.util.List;

/**
 * One homework a row: subject, description and the due date as typed.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

    Context context;
    List<Home> homeList;

    public HomeAdapter(Context context, List<Home> homeList) {
        this.context = context;
        this.homeList = homeList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Home home = homeList.get(position);
        holder.subject.setText(home.getSubject());
        holder.des.setText(home.getDes());
        holder.time.setText(home.getTime());
    }

    @Override
    public int getItemCount() {
        return homeList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView subject, des, time;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.home_subject);
            des = itemView.findViewById(R.id.home_des);
            time = itemView.findViewById(R.id.home_time);
        }
    }
}
