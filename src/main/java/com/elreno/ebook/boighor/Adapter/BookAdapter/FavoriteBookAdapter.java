/*
 * Lists favourite books in a RecyclerView and lets the user open or unfavourite each one. Binding
 * fills in the name, writer and cover, and turns the price text into either a Bengali-digit taka
 * label or a free badge. It also toggles the audio and purchased badges. Tapping a row opens one
 * of two detail screens, chosen by the book's origin. The delete icon removes the favourite from
 * the database by id off the main thread, then drops it from the in-memory list, and updateList
 * swaps in a whole new list.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBook;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBookDataSource;
import com.elreno.ebook.boighor.Database.FavouriteBook.LocalFavouriteBookDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BookDetailActivity;
import com.elreno.ebook.boighor.ui.Book.BookLibraryDetailActivity;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class FavoriteBookAdapter extends RecyclerView.Adapter<FavoriteBookAdapter.NewBookViewHolder> {

    Context context;
    List<FavouriteBook> favouriteList;
    FavouriteBookDataSource favouriteDataSource;

    public FavoriteBookAdapter(Context context, List<FavouriteBook> favouriteList) {
        this.context = context;
        this.favouriteList = favouriteList;
        // Favourites are deleted through a data source over the favourite DAO from
        // AppDatabase.getInstance.
        this.favouriteDataSource = new LocalFavouriteBookDataSource(AppDatabase.getInstance(context).favouriteDao());
    }

    @NonNull
    @Override
    public NewBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.favorite_layout, parent, false);
        return new NewBookViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewBookViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final FavouriteBook book = favouriteList.get(position);
        holder.tv_book_name.setText(book.getName_bn());
        holder.tv_writer_name.setText(book.getWriter_bn());

        // The logo is shown while the cover loads and also if loading fails.
        Picasso.get().load(book.getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.main_image);

        // A book counts as free only on an exact string match with "0.00". Any other text, such as
        // "0" or "0.0", takes the paid branch and would display "৳ ০".
        if (book.getPrice_bdt().equals("0.00")) {
            holder.free_image.setVisibility(View.VISIBLE);
            holder.tv_book_price.setText(context.getString(R.string.free));
        } else {
            holder.free_image.setVisibility(View.GONE);
            // The price is truncated, not rounded: "150.75" parses to 150.75, casts to 150 and
            // displays as "৳ ১৫০". Text that is not a number makes parseDouble throw.
            double d = Double.parseDouble(book.getPrice_bdt());
            int price = (int) d;
            String e_price = String.valueOf(price);
            holder.tv_book_price.setText(String.format("৳ %s", getEnglishToBangla(e_price)));
        }

        if (book.isHas_audio()) {
            holder.sound_image.setVisibility(View.VISIBLE);
        } else {
            holder.sound_image.setVisibility(View.GONE);
        }

        if (book.isPurchase()) {
            holder.purchase_image.setVisibility(View.VISIBLE);
        } else {
            holder.purchase_image.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // Books tagged "main" open BookDetailActivity and all others open
            // BookLibraryDetailActivity. Both receive the id under the "book_id" extra, and the
            // slide transition is applied right after the activity starts.
            if (book.getFrom().equals("main")) {
                Intent intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("book_id", book.getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            } else {
                Intent intent = new Intent(context, BookLibraryDetailActivity.class);
                intent.putExtra("book_id", book.getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            }
        });

        // The layout's delete icon (R.id.btn_delete) is held as btn_add_favourite. It removes the
        // record by book id on the IO scheduler and handles the result on the main thread.
        holder.btn_add_favourite.setOnClickListener(v -> favouriteDataSource.deleteFafouriteItem(book.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull Integer integer) {
                        Toast.makeText(context, context.getString(R.string.delete_msg), Toast.LENGTH_LONG).show();
                        // After the database delete succeeds, this book is dropped from the
                        // in-memory list (the rows may have moved since it was bound).
                        favouriteList.remove(book);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                }));

    }

    public void updateList(List<FavouriteBook> newList) {
        // Replaces the list reference instead of copying it, so later changes to newList show up
        // on the next bind; every row is redrawn.
        favouriteList = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    static class NewBookViewHolder extends RecyclerView.ViewHolder {

        ImageView main_image, sound_image, free_image, purchase_image;
        TextView tv_book_name, tv_writer_name, tv_book_price;
        ImageView btn_add_favourite;

        NewBookViewHolder(@NonNull View itemView) {
            super(itemView);

            main_image = itemView.findViewById(R.id.main_image);
            sound_image = itemView.findViewById(R.id.sound_image);
            free_image = itemView.findViewById(R.id.free_image);
            purchase_image = itemView.findViewById(R.id.purchase_image);
            tv_book_name = itemView.findViewById(R.id.tv_book_name_bn);
            tv_writer_name = itemView.findViewById(R.id.tv_writer_name);
            tv_book_price = itemView.findViewById(R.id.tv_book_price);

            btn_add_favourite = itemView.findViewById(R.id.btn_delete);

        }
    }

    /**
     * Converts ASCII digits to Bengali digits and leaves every other character unchanged, so "250"
     * becomes "২৫০".
     */
    public String getEnglishToBangla(String str) {
        Character[] bangla = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] english = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        StringBuilder builder = new StringBuilder();
        for (char ch : str.toCharArray()) {
            Character result = ch;
            // Linear search over the ten ASCII digits; the matching index picks the Bengali digit
            // at the same position.
            for (int i = 0; i < 10; i++) {
                if (ch == english[i]) {
                    result = bangla[i];
                    break;
                }
            }
            builder.append(result);
        }

        return builder.toString();
    }

}
