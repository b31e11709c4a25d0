/*
 * Binds a list to rows of one layout by filling a fixed set of TextViews from the string array
 * that texts returns for each item. The public constructor sets up homework rows. The protected
 * one and an overridden texts let a subclass reuse the same binding with another item type, layout
 * and set of views.
 */
package com.elreno.ebook.boighor.ui.Events.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Events.ItemHomeWork.Home;

import java.util.List;

/**
 * One homework a row: subject, description and the due date as typed. NotificationAdapter shows
 * its rows through the same three texts.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * A wildcard list, so a subclass can hold items other than Home; only texts needs to know
     * their real type.
     */
    List<?> list;
    int layout;
    /**
     * The views to fill, in the same order as the strings texts returns.
     */
    int[] ids;

    public HomeAdapter(Context context, List<Home> homeList) {
        // The order subject, description, due date must match the order of the strings in texts
        // below.
        this(context, homeList, R.layout.home_adapter, R.id.home_subject, R.id.home_des, R.id.home_time);
    }

    protected HomeAdapter(Context context, List<?> list, int layout, int... ids) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        this.ids = ids;
    }

    /**
     * Subclasses override this for their own item type. The array must have at least as many
     * entries as ids, or onBindViewHolder throws.
     */
    protected String[] texts(Object item) {
        Home home = (Home) item;
        return new String[]{home.getSubject(), home.getDes(), home.getTime()};
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough. Each bind
        // looks its views up again instead of caching them in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String[] texts = texts(list.get(position));
        // ids[i] receives texts[i], so a string appears in the view given in the same position of
        // ids.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) holder.itemView.findViewById(ids[i])).setText(texts[i]);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
