/*
 * Binds each ItemBoighor to a RecyclerView row: title, writer, cover, price and badge icons, plus
 * two click actions. Tapping a row opens a local .enc copy through OpenPdfFile when one exists
 * under the app files directory. Otherwise it opens a detail screen chosen by the from field. The
 * favourite button writes a FavouriteBook snapshot through the local favourite data source on an
 * IO thread and reports the result with a toast. updateList swaps the whole list, and
 * getEnglishToBangla renders prices in Bangla digits.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.viewer.Constant;
import com.elreno.ebook.boighor.CustomUI.CustomProgressDialog;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBook;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBookDataSource;
import com.elreno.ebook.boighor.Database.FavouriteBook.LocalFavouriteBookDataSource;
import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BookDetailActivity;
import com.elreno.ebook.boighor.ui.Book.BookLibraryDetailActivity;
import com.elreno.ebook.boighor.ui.Book.DocumentActivity;
import com.elreno.ebook.boighor.utils.Constants;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class ItemBoighorAdapter extends RecyclerView.Adapter<ItemBoighorAdapter.NewBookViewHolder> {
    Context context;
    List<ItemBoighor> itemNewBookList;
    /**
     * Holds the subscriptions created by favourite inserts from this adapter's rows.
     */
    CompositeDisposable compositeDisposable;
    FavouriteBookDataSource favouriteDataSource;
    /**
     * Shared dialog instance; OpenPdfFile shows it before the background copy and hides it once
     * the viewer has been started.
     */
    CustomProgressDialog customProgressDialog = CustomProgressDialog.getInstance();

    /**
     * Chooses which screens rows open: "main" picks the store screens and any other value picks
     * the library ones. It must not be null, because equals is called on it.
     */
    String from;

    public ItemBoighorAdapter(Context context, List<ItemBoighor> itemNewBookList, String from) {
        this.context = context;
        this.itemNewBookList = itemNewBookList;
        this.from = from;
        compositeDisposable = new CompositeDisposable();
        // The data source wraps the favourite DAO of the shared database instance for this
        // context.
        favouriteDataSource = new LocalFavouriteBookDataSource(AppDatabase.getInstance(context).favouriteDao());
    }

    @NonNull
    @NotNull
    @Override
    public NewBookViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_layout, parent, false);
        return new NewBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull NewBookViewHolder holder, int position) {
        // The item is read once at bind time and captured by both click listeners, so each row
        // acts on the book it was bound to.
        int pos = holder.getAdapterPosition();
        ItemBoighor itemBoighor = itemNewBookList.get(pos);

        holder.tv_book_name.setText(itemBoighor.getName_bn());
        holder.tv_writer_name.setText(itemBoighor.getWriter_bn());
        Picasso.get().load(itemBoighor.getImage()).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.main_image);

        // Only the exact text "0.00" counts as free. Any other price is parsed and cut to a whole
        // number, so "149.50" becomes 149 and shows as "৳ ১৪৯".
        if (itemBoighor.getPrice_bdt().equals("0.00")) {
            holder.free_image.setVisibility(View.VISIBLE);
            holder.tv_book_price.setText(context.getString(R.string.free));
            holder.tv_book_price.setTextSize(15);
        } else {
            holder.free_image.setVisibility(View.GONE);
            int price = (int) Double.parseDouble(itemBoighor.getPrice_bdt());
            holder.tv_book_price.setText(String.format("৳ %s", getEnglishToBangla(String.valueOf(price))));
        }

        // Each badge is set to VISIBLE or GONE in both branches, so a recycled row never keeps the
        // previous book's badge.
        if (itemBoighor.isIs_new()) {
            holder.new_image.setVisibility(View.VISIBLE);
        } else {
            holder.new_image.setVisibility(View.GONE);
        }

        if (itemBoighor.isHas_audio()) {
            holder.sound_image.setVisibility(View.VISIBLE);
        } else {
            holder.sound_image.setVisibility(View.GONE);
        }

        if (itemBoighor.isIs_borrow()) {
            holder.borrow_image.setVisibility(View.VISIBLE);
        } else {
            holder.borrow_image.setVisibility(View.GONE);
        }

        if (itemBoighor.isPurchase()) {
            holder.purchase_image.setVisibility(View.VISIBLE);
        } else {
            holder.purchase_image.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {

            // The path is built from the files directory and the book code, so code B12 gives
            // <filesDir>/Boighor/Images/B12.enc; only an existing regular file takes the local
            // branch.
            File encFile = new File(context.getFilesDir() + "/Boighor/Images/" + itemBoighor.getBook_code() + ".enc");
            String bookCode = itemBoighor.getBook_code();
            if (encFile.exists() && encFile.isFile()) {
                OpenPdfFile(bookCode, itemBoighor.getId());
                // This still runs before the viewer opens, because OpenPdfFile starts it from a
                // runnable posted to the UI thread after a background copy, and that runs only
                // after this click handler returns.
                Constant.audio = itemBoighor.isHas_audio();
            } else {
                Intent intent;
                // With no local copy, the row opens a detail screen for the book id instead.
                if (from.equals("main")) {
                    intent = new Intent(context, BookDetailActivity.class);
                } else {
                    intent = new Intent(context, BookLibraryDetailActivity.class);
                }
                intent.putExtra("book_id", itemBoighor.getId());
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
            }
        });

        holder.btn_add_favourite.setOnClickListener(v -> {
            // The record copies the displayed fields plus Constants.from, which is read when the
            // button is tapped, not when the row is bound.
            FavouriteBook book = new FavouriteBook();
            book.setId(itemBoighor.getId());
            book.setName_bn(itemBoighor.getName_bn());
            book.setWriter_bn(itemBoighor.getWriter_bn());
            book.setPrice_bdt(itemBoighor.getPrice_bdt());
            book.setImage(itemBoighor.getImage());
            book.setHas_audio(itemBoighor.isHas_audio());
            book.setPurchase(itemBoighor.isPurchase());
            book.setFrom(Constants.from);

            // The insert runs on an IO thread and is observed on the main thread, which is why
            // both toasts can be shown directly from the callbacks.
            compositeDisposable.add(
                    favouriteDataSource.insertOrReplaceFavourite(book)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    () -> Toast.makeText(context, R.string.add_to_favourite_book, Toast.LENGTH_LONG).show(),
                                    throwable -> Toast.makeText(context, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show()
                            )
            );
        });
    }

    /**
     * Copies <code>.enc to <code>.pdf at the paths given by OptionsUtils.getFilePath, then starts
     * DocumentActivity on that file's Uri with the book id and code as extras. The context must be
     * an AppCompatActivity, because runOnUiThread is reached through a cast.
     */
    private void OpenPdfFile(String bookCode, String bookId) {
        customProgressDialog.showProgress(context, context.getString(R.string.pdf_opening), true);
        // The copy runs on this thread and only then is the viewer started on the UI thread, so
        // the copy finishes before the viewer is started.
        new Thread(() -> {
            File input_file = new File(OptionsUtils.getFilePath(bookCode + ".enc", context));
            // replace binds to the literal only, so the name is bookCode + ".pdf"; for example
            // "B12" gives "B12.pdf".
            File output_file = new File(OptionsUtils.getFilePath(bookCode + ".enc".replace("enc", "pdf"), context));
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(input_file);

                // OptionsUtils.copy moves the bytes. If a file cannot be opened, the stack trace
                // is printed and the viewer is still started on the .pdf path.
                OutputStream outputStream = new FileOutputStream(output_file);
                OptionsUtils.copy(inputStream, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ((AppCompatActivity) context).runOnUiThread(() -> {

                // The Uri is rebuilt from the same name as output_file, so the viewer reads the
                // copy just written.
                Uri uri = Uri.fromFile(new File(OptionsUtils.getFilePath(bookCode + ".enc".replace("enc", "pdf"), context)));
                Intent intent = new Intent(context, DocumentActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.putExtra("BOOKID", bookId);
                intent.putExtra("bookName", bookCode);
                context.startActivity(intent);
                CustomIntent.customType(context, "left-to-right");
                // The dialog is hidden on the UI thread only after the viewer has been started.
                customProgressDialog.hideProgress();
            });
        }).start();
    }

    /**
     * Replaces the list reference itself and rebinds every row, because no per-item change
     * information is available.
     */
    public void updateList(List<ItemBoighor> productList) {
        itemNewBookList = productList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemNewBookList.size();
    }

    /**
     * Maps each ASCII digit to the Bangla digit at the same index and copies every other
     * character. The inner loop sets data to c on each miss and overwrites it with the Bangla
     * digit on a match, so "120" gives "১২০" and "1.5" gives "১.৫". An empty input gives an empty
     * string.
     */
    public String getEnglishToBangla(String input) {
        Character[] bangla = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] english = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : input.toCharArray()) {
            Character data = null;
            for (int i = 0; i < 10; i++) {
                if (c == english[i]) {
                    data = bangla[i];
                    break;
                } else {
                    data = c;
                }
            }
            stringBuilder.append(data);
        }
        return stringBuilder.toString();
    }

    /**
     * Looks up the row's views once per inflated layout, so every later bind reuses them.
     */
    static class NewBookViewHolder extends RecyclerView.ViewHolder {
        ImageView main_image;
        ImageView sound_image;
        ImageView free_image;
        ImageView new_image;
        ImageView purchase_image;
        ImageView borrow_image;
        TextView tv_book_name;
        TextView tv_writer_name;
        TextView tv_book_price;
        ImageView btn_add_favourite;

        NewBookViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            main_image = itemView.findViewById(R.id.main_image);
            sound_image = itemView.findViewById(R.id.sound_image);
            free_image = itemView.findViewById(R.id.free_image);
            new_image = itemView.findViewById(R.id.new_image);
            purchase_image = itemView.findViewById(R.id.purchase_image);
            borrow_image = itemView.findViewById(R.id.borrow_image);
            tv_book_name = itemView.findViewById(R.id.tv_book_name_bn);
            tv_writer_name = itemView.findViewById(R.id.tv_writer_name);
            tv_book_price = itemView.findViewById(R.id.tv_book_price);
            btn_add_favourite = itemView.findViewById(R.id.btn_add_favourite);
        }
    }
}
