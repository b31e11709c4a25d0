/*
 * Shows one book's details from the server and lets the user get, read, favourite or order it.
 * initView binds the views, reads the book_id extra and the stored user id, and opens the local
 * data sources. loadBookInfo fills the shared fields, such as the prices, book_code, audio and
 * purchased, and the click handlers then read those fields, so they expect the response to have
 * arrived. A full download runs downloadPdf, then DownloadImage, which saves the cover and records
 * the book locally, then OpenPdfFile, which launches DocumentActivity. A sample download runs
 * downloadPdf and then ViewSamplePage. The flags sample, check and done carry state between the
 * click handlers, the worker threads and the UI-thread callbacks.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.viewer.Constant;
import com.elreno.ebook.boighor.CustomUI.CustomProgressDialog;
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.BookCart.BookCart;
import com.elreno.ebook.boighor.Database.BookCart.BookCartDataSource;
import com.elreno.ebook.boighor.Database.BookCart.LocalBookCartDataSource;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBook;
import com.elreno.ebook.boighor.Database.FavouriteBook.FavouriteBookDataSource;
import com.elreno.ebook.boighor.Database.FavouriteBook.LocalFavouriteBookDataSource;
import com.elreno.ebook.boighor.Database.MyBook.ItemMyBook;
import com.elreno.ebook.boighor.Database.MyBook.LocalMyBookDataSource;
import com.elreno.ebook.boighor.Database.MyBook.MyBookDataSource;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single book. Every server reply, database result and worker thread reports back on
 * the UI thread before it touches views or starts another activity.
 */
public class BookDetailActivity extends BaseActivity {

    ImageButton back;
    /**
     * Id taken from the launching intent's "book_id" extra. It is sent to the server and used as
     * the key for favourites, cart items and saved books.
     */
    String book_id;
    ImageView book_image;
    ProgressBar progressBar;
    /**
     * Stored "USER_ID" preference, or an empty string when none is stored. check() treats empty as
     * not logged in, and loadBookInfo sends it as "user_id".
     */
    String email;

    TextView book_name;
    TextView writer_name;
    String thumbnail;
    /**
     * Set from the server's has_audio flag. It is copied into favourites, saved books and the
     * BuyActivity extras.
     */
    boolean audio;
    boolean purchased;
    /**
     * Ebook price as the server's string. The exact text "0.00" is read as free, both for the
     * price label and for showing the download button.
     */
    String bdt;
    TextView tv_taka;
    String usd;
    String gbp;
    String writer;
    RatingBar ratingBar;
    TextView page;
    TextView fileSize;
    TextView haveAudio, download;
    MaterialButton btn_download;
    LinearLayout paid_layout, hc_layout;
    RelativeLayout btn_add_to_cart;
    Button btn_decrease, btn_increase;
    TextView tv_number;
    MaterialButton nomuna_pata;
    MaterialButton btn_buy;
    /**
     * Base name for every file this screen writes. It is derived from the thumbnail filename:
     * "covers/abc.jpg" gives getName "abc.jpg", then "abc", so the files become abc.enc,
     * abc_sample.pdf, abc.jpg and abc.pdf.
     */
    String book_code;
    String name_en;
    String name_bn;
    MyBookDataSource myBookDataSource;

    TextRoundCornerProgressBar textRoundCornerProgressBar;
    TextView tv_progress;

    /**
     * Hard-copy quantity shown in tv_number. It starts at 1, the decrease button never takes it
     * below 1, and the increase button has no upper limit.
     */
    int number = 1;
    /**
     * A new sheet is made by showProgress on each download. The download thread updates its
     * progress bar and dismisses it.
     */
    BottomSheetDialog bottomSheetDialog;

    /**
     * Set to true by the download thread only after the whole file has been written. The UI-thread
     * callback reads it to choose between opening the file and showing the failure message.
     */
    boolean check = false;
    /**
     * Set by OpenPdfFile's worker thread after the copy finishes. Its UI-thread callback reads it
     * to decide whether to open the viewer.
     */
    boolean done = false;

    // sample pdf
    boolean sample = false;


    /**
     * Shared progress dialog. OpenPdfFile shows it before copying and hides it only when the copy
     * succeeded.
     */
    CustomProgressDialog customProgressDialog = CustomProgressDialog.getInstance();



    // book cart
    CompositeDisposable compositeDisposable;
    BookCartDataSource bookCartDataSource;
    /**
     * List sent to BookDeliveryActivity by the buy-now button. It is cleared on each press, so it
     * only ever holds the one current item.
     */
    ArrayList<BookCart> bookCartItemArrayList = new ArrayList<>();

    /**
     * Hard-copy price string from the server. The value "0" hides the hard-copy section, and
     * insertAddToCart parses it as a double for the cart row.
     */
    String hc_taka;

    Button btn_buy_now;
    FloatingActionButton floatingActionButton;

    AppCompatRadioButton radio_buy_with_full_price;
    AppCompatRadioButton radio_borrow;
    RadioGroup radio_group;

    FavouriteBookDataSource favouriteBookDataSource;





    /**
     * initView must run first because every listener below uses the views and data sources it
     * assigns. loadBookInfo returns at once and fills the book fields later, when the reply
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        initView();

        back.setOnClickListener(view -> {
            finish();
        });

        loadBookInfo();

        // These two listeners only swap btn_buy's label when an option is selected. The buy click
        // itself does not read which option is checked.
        radio_borrow.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b){
                btn_buy.setText(R.string.e_book_porun);
            }
        });

        radio_buy_with_full_price.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b){
                btn_buy.setText(R.string.e_book_kinun);
            }
        });

        // An existing encrypted file is opened directly. Otherwise the full book is downloaded,
        // and the chain ends by opening it.
        btn_download.setOnClickListener(view -> {
            if (OptionsUtils.isExistsFile(book_code + ".enc", BookDetailActivity.this)) {
                // already exists
                OpenPdfFile(book_code, book_id);
            } else {
                String bookUrl = "https://bookshop.example/catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=enc&book_id="
                        + book_id;
                // sample must be set before downloadPdf, because the background thread reads it to
                // pick the output file name and the step that follows.
                sample = false;
                downloadPdf(book_id, book_code, bookUrl);
            }
        });


        btn_increase.setOnClickListener(view -> {
            number++;
            tv_number.setText(String.valueOf(number));

        });


        btn_decrease.setOnClickListener(view -> {
            // The guard keeps the quantity at 1 or more, so the numbers parsed from tv_number are
            // always positive.
            if (number > 1){
                number--;
                tv_number.setText(String.valueOf(number));
            }

        });

        // Builds the favourite from the fields loaded by loadBookInfo. The writer is taken from
        // the label's text rather than from the writer field. The insert runs on the io scheduler,
        // and its subscription is kept in compositeDisposable.
        floatingActionButton.setOnClickListener(view -> {
            FavouriteBook favouriteBook = new FavouriteBook();
            favouriteBook.setId(book_id);
            favouriteBook.setName_bn(name_bn);
            favouriteBook.setWriter_bn(writer_name.getText().toString());
            favouriteBook.setPrice_bdt(bdt);
            favouriteBook.setImage(thumbnail);
            favouriteBook.setHas_audio(audio);
            favouriteBook.setPurchase(purchased);
            favouriteBook.setFrom("main");

            compositeDisposable.add(favouriteBookDataSource.insertOrReplaceFavourite(favouriteBook)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        Toast.makeText(BookDetailActivity.this, R.string.add_to_favourite_book, Toast.LENGTH_LONG).show();
                    }, throwable -> {
                        Toast.makeText(BookDetailActivity.this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }));
        });


        // The sample is stored separately as book_code + "_sample.pdf". An existing copy is shown
        // without a new download.
        nomuna_pata.setOnClickListener(view -> {
            if (OptionsUtils.isExistsFile(book_code + "_sample.pdf", this)) {
                // already exists
                ViewSamplePage(book_code);
            } else {
                sample = true;
                String bookUrl = "https://bookshop.example/catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=sample&book_id="
                        + book_id;
                downloadPdf(book_id, book_code, bookUrl);
            }
        });





        // The login gate comes first; check() opens LoginActivity and returns true when no user id
        // is stored. If the encrypted file is already on disk the book is opened. Otherwise
        // BuyActivity receives the book's details and prices as extras.
        btn_buy.setOnClickListener(view -> {
            if (check()){
                return;
            }
            if (OptionsUtils.isExistsFile(book_code + ".enc", BookDetailActivity.this)) {
                // already exists
                OpenPdfFile(book_code, book_id);
            } else {

                Intent intent = new Intent(BookDetailActivity.this, BuyActivity.class);
                intent.putExtra("type", "purchased");
                intent.putExtra("image", thumbnail);
                intent.putExtra("book_id", book_id);
                intent.putExtra("book_code", book_code);
                intent.putExtra("name_en", name_en);
                intent.putExtra("name_bn",name_bn);
                intent.putExtra("audio", audio);
                intent.putExtra("price_bdt", bdt);
                intent.putExtra("price_usd", usd);
                intent.putExtra("price_gbp", gbp);
                intent.putExtra("writer", writer);
                startActivity(intent);
                CustomIntent.customType(BookDetailActivity.this, "left-to-right");
            }
        });

        // Adding to the cart needs a logged-in user, the same as buying.
        btn_add_to_cart.setOnClickListener(view -> {

            if (check()){
                return;
            }
            insertAddToCart();

        });

        // delivery
        btn_buy_now.setOnClickListener(view -> {

            if (check()){
                return;
            }

            // The quantity is parsed back from tv_number. The increase and decrease handlers
            // always write it with String.valueOf(number), so it holds digits only.
            BookCart cartItem = new BookCart();
            cartItem.setProductId(book_id);
            cartItem.setProductQuantity(Integer.parseInt(tv_number.getText().toString()));

            // each press orders just what the screen shows now
            bookCartItemArrayList.clear();
            bookCartItemArrayList.add(cartItem);

            Intent intent = new Intent(BookDetailActivity.this, BookDeliveryActivity.class);
            intent.putExtra("taka", hc_taka);
            intent.putExtra("from", "book");
            intent.putParcelableArrayListExtra("list", bookCartItemArrayList);
            startActivity(intent);
            CustomIntent.customType(BookDetailActivity.this, "left-to-right");

        });

    }

    /**
     * Builds a cart row for the hard copy and looks it up by product id. A matching row gets the
     * new quantity added to it. Otherwise, or when the lookup reports an error, the new row is
     * inserted. Each outcome reports back on the main thread.
     */
    private void insertAddToCart() {
        BookCart cartItem = new BookCart();
        cartItem.setUserPhone("");
        cartItem.setProductId(book_id);
        cartItem.setProductName(name_bn);
        cartItem.setProductImage(thumbnail);
        cartItem.setProductPrice(Double.parseDouble(hc_taka));
        cartItem.setProductQuantity(Integer.parseInt(tv_number.getText().toString()));
        cartItem.setProductExtraPrice(0.0);

        // check item is exists in cart
        bookCartDataSource.getIteminCart(cartItem.getProductId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BookCart>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BookCart bookCart) {
                        // The branch depends on BookCart.equals comparing the stored row with the
                        // freshly built one, not only on the id lookup succeeding.
                        if (bookCart.equals(cartItem)){
                            // if item already in database, add the new quantity to it
                            bookCart.setProductQuantity(cartItem.getProductQuantity() + bookCart.getProductQuantity());

                            // This update is not added to compositeDisposable, and its error
                            // callback is empty, so a failed update shows no message.
                            bookCartDataSource.updateCartItem(bookCart)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Integer>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(Integer integer) {
                                            Toast.makeText(BookDetailActivity.this, getString(R.string.cart_updated),Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });

                        }else {
                            // if item not available in cart before,insert it
                            compositeDisposable.add(bookCartDataSource.insertOrReplace(cartItem)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> {
                                        Toast.makeText(BookDetailActivity.this, BookDetailActivity.this.getString(R.string.add_to_cart),Toast.LENGTH_LONG).show();
                                    },throwable -> {
                                        Toast.makeText(BookDetailActivity.this, "ERROR " + throwable.getMessage(),Toast.LENGTH_LONG).show();
                                    }));
                        }
                    }

                    // Any failure of the lookup is treated as "not in the cart", and the item is
                    // inserted.
                    @Override
                    public void onError(Throwable e) {
                        // if item not available in cart before,insert it
                        compositeDisposable.add(bookCartDataSource.insertOrReplace(cartItem)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    Toast.makeText(BookDetailActivity.this, BookDetailActivity.this.getString(R.string.add_to_cart),Toast.LENGTH_LONG).show();
                                },throwable -> {
                                    Toast.makeText(BookDetailActivity.this, "ERROR " + throwable.getMessage(),Toast.LENGTH_LONG).show();
                                }));
                    }
                });
    }

    /**
     * Returns true, after sending the user to LoginActivity with a toast, when no user id is
     * stored. Callers stop their click handling when it returns true.
     */
    private boolean check() {
        if (email.equals("")){
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, getString(R.string.login_before), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Opens the downloaded sample in DocumentActivity by file URI, with BOOKID "-1" and an empty
     * bookName instead of the real id and code. This screen then finishes.
     */
    private void ViewSamplePage(String book_code) {
        File pdf = new File(OptionsUtils.getFilePath(book_code+"_sample.pdf", BookDetailActivity.this));
        Uri uri = Uri.fromFile(pdf);

        Intent intent = new Intent(BookDetailActivity.this, DocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("BOOKID", "-1");
        intent.putExtra("bookName", "");

        startActivity(intent);
        CustomIntent.customType(BookDetailActivity.this, "left-to-right");
        finish();
    }


    /**
     * Runs on its own thread to save the cover as book_code + ".jpg". Whatever the outcome of that
     * download, it then records the book in the local "my book" table on the UI thread and opens
     * the full book.
     */
    private void DownloadImage(String book_id, String book_code) {
        new Thread(() -> {
            File myDir = new File(getFilesDir()+"/Boighor/Images/");
            if(!myDir.exists()) {
                if (myDir.mkdirs()) {
                    Log.d("TAG", "created");
                } else {
                    Log.d("TAG", "failed");
                }
            }

            String filename = book_code + ".jpg";
            String outputFile = OptionsUtils.getFilePath(filename, BookDetailActivity.this);
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://bookshop.example//catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=file&filename="
                        + filename);
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(100000);
                connection.setConnectTimeout(1500000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();

                // A negative length means the server sent no Content-Length. That is treated as a
                // failure, so the cover is skipped.
                final int fileLength = connection.getContentLength();
                // without the cover the book is still added and opened (below)
                if (fileLength < 0) {
                    throw new IOException("no content length");
                }

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }

                input = connection.getInputStream();

                // output stream to write file
                output = new FileOutputStream(outputFile);

                byte[] data = new byte[1024];
                int count = -1;

                // Copies the stream in 1 KB chunks until read returns 0 or -1.
                while ((count = input.read(data)) > 0) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Reached after both success and IOException, so a missing cover never stops the book
            // from being saved and opened.
            runOnUiThread(() -> {
                ItemMyBook item = new ItemMyBook();
                item.setId(book_id);
                item.setCode(book_code);
                // The saved entry is marked with the text "Purchased" in place of an expiry date.
                item.setExpire_date("Purchased");
                item.setHas_audio(audio);
                item.setName_bn(name_bn);
                item.setName_en(name_en);
                item.setWriter_name(writer);

                // OpenPdfFile runs only after the insert completes, and the download button is
                // made clickable again at that point.
                compositeDisposable.add(myBookDataSource.insert(item)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            btn_download.setClickable(true);
                            OpenPdfFile(book_code, book_id);
                            Toast.makeText(BookDetailActivity.this, getString(R.string.add_my_book), Toast.LENGTH_SHORT).show();
                        }, throwable -> {
                            Toast.makeText(BookDetailActivity.this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }));
            });
        }).start();
    }


    /**
     * Disables the download button and shows the progress sheet, then fetches url on a worker
     * thread. Success leads to the sample viewer or to DownloadImage; failure restores the button
     * and shows a toast. The sample field must already be set by the caller.
     */
    private void downloadPdf(String book_id, String book_code, String url) {
        btn_download.setClickable(false);
        showProgress();

        // Created here, on the UI thread, before the worker starts. OpenPdfFile later writes the
        // decrypted .pdf into this directory.
        File myDir = new File(getFilesDir()+"/Boighor/Images/");
        if(!myDir.exists()) {
            myDir.mkdirs();
        }

        new Thread(() -> {
            String outputFile = "";
            // The same method serves both downloads. sample picks book_code + "_sample.pdf" or
            // book_code + ".enc" as the target.
            if(sample){
                outputFile = OptionsUtils.getFilePath(book_code + "_sample.pdf", BookDetailActivity.this);
            }else {
                outputFile = OptionsUtils.getFilePath(book_code + ".enc", BookDetailActivity.this);
            }

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setReadTimeout(100000);
                connection.setConnectTimeout(1500000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();

                final int fileLength = connection.getContentLength();

                // Without a length no percentage can be computed. The IOException sends control to
                // the catch block, which deletes the target file.
                if (fileLength < 0) {
                    throw new IOException("no content length");
                }

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }

                input = connection.getInputStream();

                // output stream to write file
                output = new FileOutputStream(outputFile);

                byte[] data = new byte[1024];
                long total = 0;
                int count = -1;

                while ((count = input.read(data)) > 0) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow for large files. For
                    // example, with fileLength 4096, three 1 KB reads give total 3072, and 3072 *
                    // 100 / 4096 = 75.
                    final int progress = (int) (total * 100 / fileLength);
                    runOnUiThread(() -> {
                        textRoundCornerProgressBar.setProgress(progress);
                    });

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // Set only after the file has been fully written and closed.
                check = true;

                runOnUiThread(() -> {
                    bottomSheetDialog.dismiss();
                });

            } catch (IOException e) {
                e.printStackTrace();
                // a part-written file would be taken for the whole one next time
                new File(outputFile).delete();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Runs after both success and failure. check decides the next step, and the progress
            // sheet is dismissed on both paths.
            runOnUiThread(() -> {

                if(check){
                    if (sample){
                        Toast.makeText(BookDetailActivity.this, getString(R.string.download_completed), Toast.LENGTH_LONG).show();
                        ViewSamplePage(book_code);
                    }else {
                        // The full book continues through DownloadImage, which saves the cover,
                        // records the book and then opens it.
                        DownloadImage(book_id, book_code);
                    }
                }else {
                    bottomSheetDialog.dismiss();
                    btn_download.setClickable(true);
                    Toast.makeText(BookDetailActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG).show();
                }
            });

        }).start();
    }

    /**
     * On a worker thread, copies book_code + ".enc" byte for byte to book_code + ".pdf" in the
     * Images directory using OptionsUtils.copy. Then, on the UI thread, it opens the copy in
     * DocumentActivity with the book id and code and finishes this screen. When the copy fails,
     * nothing is opened.
     */
    private void OpenPdfFile(String book_code, String book_id) {
        customProgressDialog.showProgress(this, getString(R.string.pdf_opening), false);
        new Thread(() -> {
            File _inputFile = new File(OptionsUtils.getFilePath(book_code + ".enc", BookDetailActivity.this));
            // ".enc".replace("enc", "pdf") evaluates to ".pdf", so for code "abc" the output is
            // ".../Boighor/Images/abc.pdf".
            File _outputFile = new File(getFilesDir() + "/Boighor/Images/" + book_code + (".enc".replace("enc", "pdf")));

            // write the .enc file out as a .pdf file
            try {
                FileInputStream fis = new FileInputStream(_inputFile);
                FileOutputStream fos = new FileOutputStream(_outputFile);
                OptionsUtils.copy(fis, fos);
                // Only reached when both streams opened and the copy returned. A
                // FileNotFoundException leaves done unchanged.
                done = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            runOnUiThread(() -> {
                if (done) {
                    customProgressDialog.hideProgress();
                    // Rebuilds the same path as _outputFile, so the viewer receives the file that
                    // was just written.
                    Uri mFileUrl = Uri.fromFile(new File(getFilesDir() + "/Boighor/Images/" + book_code + (".enc".replace("enc", "pdf"))));
                    // open the pdf in the viewer
                    Intent intent = new Intent(BookDetailActivity.this, DocumentActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(mFileUrl);
                    intent.putExtra("BOOKID", book_id);
                    intent.putExtra("bookName", book_code);
                    startActivity(intent);
                    CustomIntent.customType(BookDetailActivity.this, "left-to-right");
                    finish();
                }
            });
        }).start();
    }

    /**
     * POSTs book_id and user_id to the server and reads the first entry of "bookdetails". It fills
     * the labels and fields that the click handlers use, and shows or hides the purchase,
     * download, borrow and hard-copy controls. A JSONException leaves the spinner visible and the
     * remaining fields unset.
     */
    private void loadBookInfo() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        RequestQueue requestQueue = Volley.newRequestQueue(BookDetailActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bookshop.example/catalog/vt21/home.php?get=viewBook",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("bookdetails");

                        // Only the first object in the array is used.
                        JSONObject object = jsonArray.getJSONObject(0);

                        Picasso.get().load(object.getString("cover_image_big"))
                                .placeholder(R.drawable.logo)
                                .error(R.drawable.logo)
                                .into(book_image);
                        thumbnail = object.getString("thumbnail_image");
                        name_en = object.getString("name_en");
                        name_bn = object.getString("name_bn");
                        book_name.setText(object.getString("name_bn"));
                        writer = object.getString("writer_name_bn");
                        writer_name.setText(writer);
                        bdt = object.getString("price_bdt");
                        usd = object.getString("price_usd");
                        gbp = object.getString("price_gbp");

                        if (bdt.equals("0.00")){
                            tv_taka.setText(R.string.free);
                        }else {
                            // The price and currency text pass together through
                            // getEnglishToBangla, so any ASCII digits in them are shown as Bengali
                            // digits.
                            tv_taka.setText(getEnglishToBangla(bdt+ getString(R.string.taka)));
                        }
                        ratingBar.setRating((float) object.getDouble("avg_rating"));
                        page.setText(getEnglishToBangla(object.getString("pages")));
                        fileSize.setText(String.format("%s MB", getEnglishToBangla(object.getString("filesize"))));

                        audio = object.getBoolean("has_audio");
                        if (audio){
                            haveAudio.setText("আছে");
                        }else {
                            haveAudio.setText("নাই");
                        }
                        // Also stored in the viewer library's static Constant.audio, which holds
                        // the value for whichever book was loaded last.
                        Constant.audio = audio;
                        download.setText(String.format("%s বার", getEnglishToBangla(object.getString("download_count"))));

                        // base price ,complete price
                        radio_buy_with_full_price.setText(String.format("পুরো বইটি কিনুন %s টাকা", getEnglishToBangla(bdt)));

                        purchased = object.getBoolean("purchase");
                        boolean isBorrow = object.getBoolean("isBorrow");
                        boolean borrowPer = object.getBoolean("borrowPer");

                        hc_taka = object.getString("hc_price");
                        btn_buy_now.setText(String.format("হার্ডকপি কিনুন %s টাকা", getEnglishToBangla(hc_taka)));
                        hc_layout.setVisibility(View.VISIBLE);


                        // A free, borrowed or purchased book shows the direct download button and
                        // hides the buying options. Any other book shows the options and hides the
                        // button.
                        if (bdt.equals("0.00") || isBorrow || purchased){
                            btn_download.setVisibility(View.VISIBLE);
                            radio_group.setVisibility(View.GONE);
                            paid_layout.setVisibility(View.GONE);
                        }else {
                            btn_download.setVisibility(View.GONE);
                            radio_group.setVisibility(View.VISIBLE);
                            paid_layout.setVisibility(View.VISIBLE);
                        }

                        // Made visible just above, then hidden again when the hard-copy price is
                        // exactly "0".
                        if (hc_taka.equals("0")){
                            hc_layout.setVisibility(View.GONE);
                        }

                        // The borrow option is offered only when the server's borrowPer flag is
                        // true.
                        if(borrowPer) {
                            radio_borrow.setVisibility(View.VISIBLE);
                        } else {
                            radio_borrow.setVisibility(View.GONE);
                        }

                        // code used to name the downloaded files
                        book_code = new File(object.getString("thumbnail_filename")).getName().replace(".jpg","");
                        // The spinner is hidden only here, after every field has parsed. Network
                        // errors hide it in showMessage.
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // Volley failures, such as network, server, auth, parse or timeout errors, are turned
            // into a toast by showMessage.
            showMessage(error);
        }) {
            // Volley sends these as form fields in the POST body. book_id and email come from
            // initView.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("book_id", book_id);
                params.put("user_id", email);
                return params;
            }
        };

        // Applies the fixed timeout and the no-retry behaviour before the request is queued.
        setPolicy(stringRequest);
        requestQueue.add(stringRequest);

    }

    /**
     * Binds every view used by the listeners, reads the book_id extra and the stored user id, and
     * creates the three local data sources and the disposable container. It must run before any
     * listener is set.
     */
    private void initView() {
        back = findViewById(R.id.back);
        book_image = findViewById(R.id.book_image);
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        book_id = getIntent().getStringExtra("book_id");
        // An empty default marks a user who is not logged in. check() relies on this value.
        email = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        book_name = findViewById(R.id.book_name);
        writer_name = findViewById(R.id.writer_name);
        tv_taka = findViewById(R.id.tv_taka);
        ratingBar = findViewById(R.id.ratingBar);
        page = findViewById(R.id.page);
        fileSize = findViewById(R.id.fileSize);
        haveAudio = findViewById(R.id.haveAudio);
        download = findViewById(R.id.download);
        btn_download = findViewById(R.id.btn_download);
        paid_layout = findViewById(R.id.paid_layout);
        btn_add_to_cart = findViewById(R.id.btn_add_to_cart);
        btn_decrease = findViewById(R.id.btn_decrease);
        btn_increase = findViewById(R.id.btn_increase);
        tv_number = findViewById(R.id.tv_number);
        nomuna_pata = findViewById(R.id.nomuna_pata);
        btn_buy = findViewById(R.id.btn_buy);
        myBookDataSource = new LocalMyBookDataSource(AppDatabase.getInstance(BookDetailActivity.this).myBookDao());
        compositeDisposable = new CompositeDisposable();
        bookCartDataSource = new LocalBookCartDataSource(AppDatabase.getInstance(BookDetailActivity.this).bookCartDAO());
        favouriteBookDataSource = new LocalFavouriteBookDataSource(AppDatabase.getInstance(BookDetailActivity.this).favouriteDao());

        tv_progress = findViewById(R.id.tv_progress);

        hc_layout = findViewById(R.id.hc_layout);
        btn_buy_now = findViewById(R.id.btn_buy_now);

        floatingActionButton = findViewById(R.id.floatingActionButton);

        radio_buy_with_full_price = findViewById(R.id.radio_buy_with_full_price);
        radio_borrow = findViewById(R.id.radio_borrow);
        radio_group = findViewById(R.id.radio_group);
    }

    /**
     * Hides the spinner and maps the Volley error type to a message. Network, auth and timeout
     * errors share one message.
     */
    private void showMessage(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        String message = null;
        if (error instanceof NetworkError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ServerError) {
            message = getString(R.string.server_not_found);
        } else if (error instanceof AuthFailureError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        } else if (error instanceof ParseError) {
            message = getString(R.string.arse_error);
        } else if (error instanceof TimeoutError) {
            message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
        }
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each attempt gets a 40 second timeout. retry rethrows the error, so the first failure goes
     * straight to the error listener and there is no second attempt.
     */
    private void setPolicy(StringRequest stringRequest){

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 40000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 40000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

    }

    /**
     * For each character it scans the ten ASCII digits. On a match it appends the Bengali digit at
     * the same index; otherwise the character is kept as it is. For example, "12.5" becomes
     * "১২.৫", and an empty string gives an empty result.
     */
    public String getEnglishToBangla(String engNumber) {
        Character[] bengaliValues = {
                '০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'
        };
        Character[] englishValues = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
        };
        StringBuilder banString = new StringBuilder();
        for (char c : engNumber.toCharArray()) {
            Character current = null;
            for (int i = 0; i < englishValues.length; i++) {
                if (c == englishValues[i]) {
                    current = bengaliValues[i];
                    break;
                } else {
                    current = c;
                }
            }
            banString.append(current);
        }

        return banString.toString();
    }


    /**
     * Builds a fresh non-cancelable bottom sheet for each download and resets its progress bar to
     * 0. The field textRoundCornerProgressBar is then updated by downloadPdf's worker through
     * runOnUiThread.
     */
    private void showProgress(){
        bottomSheetDialog = new BottomSheetDialog(BookDetailActivity.this);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.download_bottom_sheet_dialog);
        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(false);

        textRoundCornerProgressBar = bottomSheetDialog.findViewById(R.id.download_progress);

        textRoundCornerProgressBar.setProgress(0);

    }

}
