/*
 * Shows the user's saved books in a RecyclerView, one row per ItemMyBook, with cover, titles,
 * writer, expiry date and reading progress. When a borrowed row whose expiry date is before today
 * is bound, the book is removed in three places: on the server, from the local store together with
 * its files under Boighor/Images in the app files directory, and from the list. Tapping read first
 * saves the open time locally. If the encrypted .enc file is already present it is opened;
 * otherwise it is downloaded on a worker thread while a progress bottom sheet is shown, and opened
 * afterwards. Opening copies the .enc file into a .pdf file on a worker thread and then starts
 * DocumentActivity on the UI thread. A long press asks for confirmation and then does the same
 * three-way removal. The context is cast to Activity and AppCompatActivity, so it must be an
 * AppCompatActivity.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.viewer.Constant;
import com.elreno.ebook.boighor.CustomUI.CustomProgressDialog;
import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog;
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.MyBook.ItemMyBook;
import com.elreno.ebook.boighor.Database.MyBook.LocalMyBookDataSource;
import com.elreno.ebook.boighor.Database.MyBook.MyBookDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.DocumentActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

public class MyBookAdapter extends RecyclerView.Adapter<MyBookAdapter.MyBookViewHolder> {

    Context context;
    List<ItemMyBook> itemMyBookList;
    /**
     * One shared dialog instance, shown while a book is being opened and hidden when the reader
     * starts or a download fails.
     */
    CustomProgressDialog customProgressDialog = CustomProgressDialog.getInstance();
    /**
     * Set to false when a download starts and to true by the download thread only after the whole
     * file is written and closed; the UI thread reads it afterwards to choose between the success
     * and failure paths.
     */
    boolean check = false;
    /**
     * Holds the subscription of the local insert made when a book is opened.
     */
    CompositeDisposable compositeDisposable;
    MyBookDataSource myBookDataSource;
    /**
     * The user id from the USER_ID preference, defaulting to empty; it is sent with every
     * server-side delete.
     */
    String uid;

    /**
     * The download sheet and its bar are created by showProgress on the UI thread and then updated
     * and dismissed from the download thread through runOnUiThread.
     */
    BottomSheetDialog bottomSheetDialog;
    TextRoundCornerProgressBar textRoundCornerProgressBar;
    /**
     * The last percentage computed by the download thread, read back inside the posted UI
     * runnable.
     */
    int progress;


    public MyBookAdapter(Context context, List<ItemMyBook> itemBookList) {
        this.context = context;
        this.itemMyBookList = itemBookList;
        // Local store for the user's books, built over the app database's myBookDao; used for
        // inserts on open and deletes on removal.
        myBookDataSource = new LocalMyBookDataSource(AppDatabase.getInstance(context).myBookDao());
        compositeDisposable = new CompositeDisposable();
        uid = OptionsUtils.getStringPrefs(context, "USER_ID", "");

    }

    @NonNull
    @Override
    public MyBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_my_book, parent, false);
        return new MyBookViewHolder(itemLayout);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull MyBookViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final ItemMyBook itemBook = itemMyBookList.get(position);

        // The cover is cached as <code>.jpg; if it is absent, the app logo is shown instead of
        // loading anything.
        File file = new File(context.getFilesDir() + "/Boighor/Images/" + itemBook.getCode() + ".jpg");

        if (file.exists()) {
            Picasso.get()
                    .load(Uri.fromFile(file))
                    .placeholder(R.drawable.logo) // optional
                    .error(R.drawable.logo)      // optional
                    .into(holder.main_image);
        } else {
            holder.main_image.setImageResource(R.drawable.logo);
        }
        // Borrowed books past their expiry date are removed
        if (itemBook.isBorrow()) {
            try {
                try {
                    // Formatting today and parsing it back drops the time of day, so both dates
                    // are midnight values and only the day is compared: an expiry of yesterday
                    // gives a result below 0 and is removed, while an expiry of today gives 0 and
                    // stays.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Date todayDate = simpleDateFormat.parse(simpleDateFormat.format(new java.util.Date()));
                    // A null expiry date makes parse throw a NullPointerException, which the outer
                    // catch logs so the row still binds.
                    java.util.Date thenDate = simpleDateFormat.parse(itemBook.getExpire_date());

                    if (thenDate.compareTo(todayDate) < 0) {
                        // The server record goes first, then the local record and files; the row
                        // itself is removed by the posted runnable below.
                        deleteFromDB(itemBook.getId());
                        deletePosition(itemBook);
                        // not while the list is being laid out: that throws an inconsistency error
                        new Handler(Looper.getMainLooper()).post(() -> {
                            itemMyBookList.remove(itemBook);
                            notifyDataSetChanged();
                        });
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (itemBook.isHas_audio()) {
            holder.sound_image.setVisibility(View.VISIBLE);
        } else {
            holder.sound_image.setVisibility(View.GONE);
        }
        holder.expire_date.setText(itemBook.getExpire_date());
        holder.tv_book_name_bn.setText(itemBook.getName_bn());
        holder.tv_book_name_en.setText(itemBook.getName_en());
        holder.tv_book_writer_name.setText(itemBook.getWriter_name());
        // The bar shows only the saved reading progress; its text is cleared.
        holder.customProgressText.setProgress(itemBook.getProgress());
        holder.customProgressText.setProgressText("");

        holder.btn_read.setOnClickListener(v -> {

            // The static audio flag is set to this book's value before the reader is started.
            Constant.audio = itemBook.isHas_audio();
            // Stamps the open time and writes the item to the local store on the io scheduler;
            // opening does not wait for this write.
            itemBook.setDate(Calendar.getInstance().getTime());
            compositeDisposable.add(myBookDataSource.insert(itemBook)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {

                    }, throwable -> {

                    }));

            // Whether the .enc file exists decides between opening straight away and downloading
            // first.
            File f = new File(context.getFilesDir() + "/Boighor/Images/" + itemBook.getCode() + ".enc");

            if (f.exists()) {
                OpenPdfFile(itemBook.getCode(), itemBook.getId());

            } else {
                downloadPdf(itemBook.getId(), itemBook.getCode());
            }


        });

        holder.itemView.setOnLongClickListener(v -> {

            // The context is cast to Activity for the dialog builder; the dialog cannot be
            // dismissed without choosing a button.
            BottomSheetMaterialDialog mBottomSheetDialog = new BottomSheetMaterialDialog.Builder((Activity) context)
                    .setAnimation(R.raw.delete)
                    .setTitle(context.getString(R.string.del_ask))
                    .setMessage(context.getString(R.string.del_alert))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.hmm), R.drawable.ic_baseline_delete_24, (dialogInterface, which) -> {

                        // the row's place now: earlier rows may have gone since it was bound
                        int now = holder.getAdapterPosition();
                        // Server delete, then local record and file delete, then removal from the
                        // list at the current position, which keeps the list and the adapter's
                        // notifications in step.
                        deleteFromDB(itemBook.getId());
                        deletePosition(itemBook);
                        itemMyBookList.remove(now);
                        notifyItemRemoved(now);
                        Toast.makeText(context, context.getString(R.string.delete_msg), Toast.LENGTH_SHORT).show();
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(context.getString(R.string.no), R.drawable.ic_close_white_24dp, (dialogInterface, which) -> dialogInterface.dismiss())
                    .build();

            mBottomSheetDialog.show();

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;

        });
    }

    /**
     * Deletes the local record by id on the io scheduler. On success it deletes the book's .enc,
     * .pdf and .jpg files, if they exist, and rebinds every row. Errors are ignored.
     */
    private void deletePosition(ItemMyBook itemMyBook) {

        myBookDataSource.delete(itemMyBook.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Integer integer) {

                        File f = new File(context.getFilesDir() + "/Boighor/Images/" + itemMyBook.getCode() + ".enc");
                        File g = new File(context.getFilesDir() + "/Boighor/Images/" + itemMyBook.getCode() + ".pdf");
                        File h = new File(context.getFilesDir() + "/Boighor/Images/" + itemMyBook.getCode() + ".jpg");

                        if (f.exists()) {
                            f.delete();
                        }
                        if (g.exists()) {
                            g.delete();
                        }
                        if (h.exists()) {
                            h.delete();
                        }

                        // Rebinding every row re-runs the expiry check and the cover lookup, so a
                        // deleted cover falls back to the logo.
                        notifyItemRangeChanged(0, itemMyBookList.size());

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });

    }

    /**
     * Sends a form POST with book_id and the stored user id to the server's delete action, using a
     * new Volley queue for each call; the response and any error are not used.
     */
    private void deleteFromDB(String id) {

        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://catalog.example/catalog/vt21/details.php?auth_key=YOUR_AUTH_KEY&get=delBorrowBook", response -> {
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("book_id", id);
                param.put("user_id", uid);
                return param;
            }
        };
        // Each attempt times out after 30000 ms, and retry rethrows the error, so the first
        // failure ends the request with no further attempts.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(stringRequest);

    }

    private void downloadPdf(final String book_id, final String book_code) {

        // check is cleared and the sheet is shown on the UI thread before the worker starts,
        // because the worker updates that sheet's bar.
        check = false;
        showProgress();

        // Makes sure the Boighor/Images folder exists under the app files directory before
        // anything is written.
        File direct = new File(context.getFilesDir() + "/Boighor/Images/");
        if (!direct.exists()) {
            direct.mkdirs();
        }

        Thread mThread = new Thread(() -> {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            final String ourFileName = OptionsUtils.getFilePath(book_code + ".enc", context);
            try {
                URL url = new URL("https://catalog.example/catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=enc&book_id=" + book_id);
                connection = (HttpURLConnection) url.openConnection();

                connection.setReadTimeout(100000);
                connection.setConnectTimeout(1500000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();

                // A known length is needed for the percentage; when the server sends none,
                // getContentLength returns -1 and the download is aborted as an IOException.
                int fileLength = connection.getContentLength();

                if (fileLength < 0) {
                    throw new IOException("no content length");
                }
                // check server response code OK = 200
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }

                input = connection.getInputStream();
                output = new FileOutputStream(ourFileName);

                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) > 0) {
                    total += count;
                    output.write(data, 0, count);
                    // total is a long, so total * 100 does not overflow for large files; for
                    // example, 1024 of 2048 bytes gives 1024 * 100 / 2048 = 50.
                    progress = (int) (total * 100 / fileLength);
                    ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            textRoundCornerProgressBar.setProgress(progress);
                        }
                    });
                }

                output.flush();
                output.close();
                input.close();
                // Reached only after every byte is written and both streams are closed; any
                // IOException before this leaves check false.
                check = true;

                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        bottomSheetDialog.dismiss();
                    }
                });


            } catch (IOException e) {
                e.printStackTrace();
                // a part-written book would be taken for the whole one next time
                new File(ourFileName).delete();

            } finally {
                try {
                    if (null != input) input.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ((AppCompatActivity) context).runOnUiThread(() -> {
                if (check) {
                    Toast.makeText(context, context.getString(R.string.download_completed), Toast.LENGTH_LONG).show();
                    customProgressDialog.hideProgress();
                    OpenPdfFile(book_code, book_id);
                } else {
                    bottomSheetDialog.dismiss();
                    customProgressDialog.hideProgress();
                    Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_LONG).show();
                }
            });
        });
        mThread.start();
    }

    /**
     * Replaces the list reference instead of copying it, then rebinds every row.
     */
    public void updateList(List<ItemMyBook> newList) {
        itemMyBookList = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count follows the list that is current at the moment, including rows removed by
        // delete.
        return itemMyBookList.size();
    }

    /**
     * Caches the views of one layout_my_book row so that binding does not look them up again.
     */
    static class MyBookViewHolder extends RecyclerView.ViewHolder {

        ImageView main_image;
        ImageView sound_image;
        TextView expire_date;
        TextView tv_book_name_bn;
        TextView tv_book_name_en;
        TextView tv_book_writer_name;
        TextRoundCornerProgressBar customProgressText;
        MaterialButton btn_read;

        MyBookViewHolder(@NonNull View itemView) {
            super(itemView);
            main_image = itemView.findViewById(R.id.main_image);
            sound_image = itemView.findViewById(R.id.sound_image);
            expire_date = itemView.findViewById(R.id.tv_expire_date);
            tv_book_name_bn = itemView.findViewById(R.id.tv_book_name_bn);
            tv_book_name_en = itemView.findViewById(R.id.tv_book_name_en);
            tv_book_writer_name = itemView.findViewById(R.id.tv_writer_name);
            customProgressText = itemView.findViewById(R.id.read_progress);
            btn_read = itemView.findViewById(R.id.btn_read);

        }
    }

    // Copies the downloaded .enc file to a .pdf file and opens it in the reader
    private void OpenPdfFile(final String bookName, String bookID) {
        // The dialog stays up until the reader has been started from the UI thread.
        customProgressDialog.showProgress(context, context.getString(R.string.pdf_opening), true);
        Thread mThread = new Thread(() -> {
            // the copy runs on this thread; the reader is started on the UI thread once it is done
            File inFile = new File(OptionsUtils.getFilePath(bookName + ".enc", context));
            // Only the literal ".enc" is changed, so code abc gives abc.pdf, and an "enc" inside
            // the book name is left as it is.
            final File outFile = new File(OptionsUtils.getFilePath(bookName + ".enc".replace("enc", "pdf"), context));
            InputStream in = null;
            try {
                in = new FileInputStream(inFile);
                OutputStream out = new FileOutputStream(outFile);
                OptionsUtils.copy(in, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            ((AppCompatActivity) context).runOnUiThread(() -> {

                final Uri pdfPath = Uri.fromFile(new File(OptionsUtils.getFilePath(bookName + ".enc".replace("enc", "pdf"), context)));

                Intent view_intent = new Intent(context, DocumentActivity.class);
                view_intent.setAction(Intent.ACTION_VIEW);
                view_intent.setData(pdfPath);
                // The reader receives the book id and name as extras along with the .pdf file URI.
                view_intent.putExtra("BOOKID", bookID);
                view_intent.putExtra("bookName", bookName);
                context.startActivity(view_intent);
                // Adds a left-to-right transition to the activity start just made.
                CustomIntent.customType(context, "left-to-right");
                customProgressDialog.hideProgress();

            });
        });
        mThread.start();

    }

    /**
     * Must run on the UI thread. It builds a new non-cancelable download sheet each time, stores
     * it and its bar in the shared fields, and resets the bar to 0.
     */
    private void showProgress() {
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.download_bottom_sheet_dialog);
        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(false);

        textRoundCornerProgressBar = bottomSheetDialog.findViewById(R.id.download_progress);
        textRoundCornerProgressBar.setProgress(0);

    }
}
