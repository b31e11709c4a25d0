/*
 * Shows one library book's details, fetched by a Volley POST, and lets the user read a sample,
 * download and open the full book, mark it as a favourite or go to the buy screen. loadBookInfo
 * fills the views and the shared fields (book_code, names, prices, audio, purchased), and the
 * buttons rely on those fields. A full download runs downloadPdf, then DownloadImage, which saves
 * the cover and inserts a my-books row. After that insert, OpenPdfFile copies the .enc file to a
 * .pdf and starts DocumentActivity. The sample flag is set before each download, and the worker
 * thread reads it to choose the target file and the next step.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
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
import java.util.HashMap;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity opened with a "book_id" extra; every local file it reads or writes is named from
 * book_code.
 */
public class BookLibraryDetailActivity extends BaseActivity {
    /**
     * book_id comes from the launching intent; book_code stays null until loadBookInfo derives it
     * from the thumbnail file name.
     */
    String book_id,book_code;
    ImageView book_image;
    MaterialButton btn_download, nomuna_pata, btn_buy;
    RatingBar ratingBar;
    ProgressBar progressBar;
    TextView page, fileSize, haveAudio, download, tv_taka, writer_name, book_name,tv_progress;
    FloatingActionButton floatingActionButton;
    LinearLayout paid_layout;
    TextRoundCornerProgressBar textRoundCornerProgressBar;
    BottomSheetDialog bottomSheetDialog;
    /**
     * check becomes true after a complete download, done after a successful .enc to .pdf copy, and
     * sample picks the sample file over the full book for the next download.
     */
    boolean check = false, done = false,sample = false;
    ImageButton back;
    /**
     * Filled from the server response and passed on to BuyActivity, the favourite row and the
     * my-books row.
     */
    String thumbnail, name_en, name_bn, bdt, usd, gbp, writer;
    boolean audio, purchased;
    MyBookDataSource myBookDataSource;
    CompositeDisposable compositeDisposable;
    BookCartDataSource bookCartDataSource;
    FavouriteBookDataSource favouriteBookDataSource;
    CustomProgressDialog customProgressDialog = CustomProgressDialog.getInstance();
    /**
     * Stored user id, empty when nobody is logged in; sent to the server as user_id and tested by
     * check().
     */
    String email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before loadBookInfo and the listeners, because both use the views,
        // data sources and book_id it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_library_detail);
        initView();
        back.setOnClickListener(v -> finish());
        loadBookInfo();
        btn_download.setOnClickListener(v -> {
            // A local encrypted copy means the book was already downloaded, so it is opened
            // without contacting the server.
            if (OptionsUtils.isExistsFile(book_code + ".enc", BookLibraryDetailActivity.this)) {
                OpenPdfFile(book_code,book_id);
            }else {
                String url = "https://books.example/catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=enc&book_id=" + book_id;
                // Reset here because a previous sample download may have left it true, which would
                // save the full book under the sample name.
                sample =false;
                downloadPdf(book_id, book_code, url);
            }
        });
        floatingActionButton.setOnClickListener(v->{
            // The writer is read back from the TextView that loadBookInfo filled, while the other
            // values come from the stored fields.
            FavouriteBook favouriteBook = new FavouriteBook();
            favouriteBook.setId(book_id);
            favouriteBook.setName_bn(name_bn);
            favouriteBook.setWriter_bn(writer_name.getText().toString());
            favouriteBook.setPrice_bdt(bdt);
            favouriteBook.setImage(thumbnail);
            favouriteBook.setHas_audio(audio);
            favouriteBook.setPurchase(purchased);
            // Tags the favourite as coming from the borrow screen.
            favouriteBook.setFrom("borrow");
            // The insert runs on the io scheduler and reports on the main thread; the subscription
            // is kept in compositeDisposable.
            compositeDisposable.add(favouriteBookDataSource.insertOrReplaceFavourite(favouriteBook)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        Toast.makeText(BookLibraryDetailActivity.this,
                                R.string.add_to_favourite_book, Toast.LENGTH_LONG).show();
                    }, throwable -> {
                        Toast.makeText(BookLibraryDetailActivity.this,
                                "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }));

        });
        nomuna_pata.setOnClickListener(v -> {
            // A sample PDF already on disk is shown directly; otherwise it is downloaded first and
            // then shown.
            if (OptionsUtils.isExistsFile(book_code + "_sample.pdf", BookLibraryDetailActivity.this)){
                ViewSamplePage(book_code);
            }else {
                // Makes downloadPdf write to book_code_sample.pdf and open the sample viewer
                // instead of fetching the cover.
                sample = true;
                String url = "https://books.example/catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=sample&book_id=" + book_id;
                downloadPdf(book_id, book_code, url);
            }
        });
        btn_buy.setOnClickListener(v -> {
            // Stops here when check() has sent the user to LoginActivity.
            if (check()) return;
            if (OptionsUtils.isExistsFile(book_code + ".enc", BookLibraryDetailActivity.this)) {
                OpenPdfFile(book_code,book_id);
            }else {
                // Goes to BuyActivity with type "borrow" and every book field it needs, because
                // that screen gets no other data from here.
                Intent in = new Intent(BookLibraryDetailActivity.this, BuyActivity.class);
                in.putExtra("type", "borrow");
                in.putExtra("image", thumbnail);
                in.putExtra("book_id", book_id);
                in.putExtra("book_code", book_code);
                in.putExtra("name_en", name_en);
                in.putExtra("name_bn", name_bn);
                in.putExtra("audio", audio);
                in.putExtra("price_bdt", bdt);
                in.putExtra("price_usd", usd);
                in.putExtra("price_gbp", gbp);
                in.putExtra("writer", writer);
                startActivity(in);
                CustomIntent.customType(BookLibraryDetailActivity.this, "left-to-right");
            }
        });

    }

    /**
     * Returns true and opens LoginActivity with a toast when no user id is stored, so callers must
     * stop on true.
     */
    private boolean check() {
        if (email.equals("")) {
            startActivity(new Intent(BookLibraryDetailActivity.this, LoginActivity.class));
            Toast.makeText(this, getString(R.string.login_before), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Opens the sample PDF in DocumentActivity with BOOKID "-1" and an empty bookName, then
     * finishes this screen.
     */
    private void ViewSamplePage(String book_code) {
        Uri file = Uri.fromFile(new File(OptionsUtils.getFilePath(book_code+"_sample.pdf", BookLibraryDetailActivity.this)));
        Intent intent = new Intent(BookLibraryDetailActivity.this, DocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(file);
        intent.putExtra("BOOKID","-1");
        intent.putExtra("bookName", "");
        startActivity(intent);
        CustomIntent.customType(BookLibraryDetailActivity.this, "left-to-right");
        finish();
    }

    /**
     * Fetches the cover JPEG on a new thread, then on the UI thread inserts the book into the
     * my-books table with expire date "Purchased". After the insert it opens the PDF, so this is
     * the last step of a full download.
     */
    private void DownloadImage(final String book_id,final String book_code) {

        new Thread(() -> {
            File myDir = new File(getFilesDir() + "/Boighor/Images/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            String outFilePath = OptionsUtils.getFilePath(book_code + ".jpg", BookLibraryDetailActivity.this);
            InputStream inputStream = null;
            try {

                URL url = new URL("https://books.example//catalog/vt21/file.php?auth_key=YOUR_AUTH_KEY&get=file&filename="+book_code+".jpg");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Read timeout 100000 ms is 100 s; connect timeout 1500000 ms is 1500 s, or 25
                // minutes.
                urlConnection.setReadTimeout(100000);
                urlConnection.setConnectTimeout(1500000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                // getContentLength returns -1 when the server sends no length, for example a
                // chunked reply, and that case is treated as a failure.
                int fileLength = urlConnection.getContentLength();
                // without the cover the book is still added and opened (below)
                if (fileLength < 0) {
                    throw new IOException("no content length");
                } else {
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();
                        OutputStream outputStream = new FileOutputStream(outFilePath);
                        byte[] buff = new byte[1024];
                        int len = 0;
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        while ((len = inputStream.read(buff)) > 0) {
                            outputStream.write(buff, 0, len);
                        }
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                    } else {
                        throw new IOException("HTTP " + urlConnection.getResponseCode());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs whether or not the cover was saved, since the catch above only logs the error.
            runOnUiThread(() -> {
                ItemMyBook itemMyBook = new ItemMyBook();
                itemMyBook.setId(book_id);
                itemMyBook.setCode(book_code);
                itemMyBook.setExpire_date("Purchased");
                itemMyBook.setHas_audio(audio);
                itemMyBook.setName_bn(name_bn);
                itemMyBook.setName_en(name_en);
                itemMyBook.setWriter_name(writer);
                compositeDisposable.add(myBookDataSource.insert(itemMyBook)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            // Clickable again only after the row is stored; downloadPdf switched
                            // it off when the download started.
                            btn_download.setClickable(true);
                            OpenPdfFile(book_code,book_id);
                            Toast.makeText(BookLibraryDetailActivity.this, getString(R.string.add_my_book), Toast.LENGTH_SHORT).show();
                        }, throwable -> {
                            Toast.makeText(BookLibraryDetailActivity.this, "ERROR " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }));

            });
        }).start();

    }
    /**
     * Switches off the download button, shows the bottom-sheet progress, then streams urlString to
     * a file on a new thread. On success it hands off to ViewSamplePage or DownloadImage; on
     * failure it deletes the file, closes the sheet and re-enables the button.
     */
    private void downloadPdf(final String book_id, final String book_code, String urlString) {
        btn_download.setClickable(false);
        showProgress();
        // Creates the app-private folder that OpenPdfFile later writes the .pdf into.
        File myDir = new File(getFilesDir() + "/Boighor/Images/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        new Thread(() -> {
            String outFilePath;
            // sample is read on the worker thread, so the click handlers set it before calling
            // this method.
            if (sample){
                outFilePath = OptionsUtils.getFilePath(book_code+"_sample.pdf", BookLibraryDetailActivity.this);
            }else {
                outFilePath = OptionsUtils.getFilePath(book_code+".enc", BookLibraryDetailActivity.this);
            }

            InputStream inputStream = null;

            try {

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(100000);
                urlConnection.setConnectTimeout(1500000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                // Kept as long so len * 100 cannot overflow: with int, any file over 21474836
                // bytes would overflow once len passes that size.
                long fileLength = urlConnection.getContentLength();
                if (fileLength < 0) {
                    throw new IOException("no content length");
                } else {
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();
                        OutputStream outputStream = new FileOutputStream(outFilePath);
                        byte[] buff = new byte[1024];
                        long len = 0;
                        int readLen=0;
                        while ((readLen = inputStream.read(buff)) > 0) {
                            len = len+readLen;
                            outputStream.write(buff, 0, readLen);
                            // Percent done so far; with fileLength 4000000 and len 1000000 the bar
                            // is set to 25.
                            int pro=(int) (len * 100 / fileLength) ;
                            // pro is a new final local on each pass, so each posted update carries
                            // its own value; views may only change on the UI thread.
                            runOnUiThread(() -> textRoundCornerProgressBar.setProgress(pro));
                        }
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        // Set only after the whole stream is written, and read by the UI-thread
                        // block below to choose success or failure.
                        check = true;
                        runOnUiThread(() -> bottomSheetDialog.dismiss());
                    } else {
                        throw new IOException("HTTP " + urlConnection.getResponseCode());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // a part-written file would be taken for the whole one next time
                new File(outFilePath).delete();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted after the try block, so it runs on success and after a caught IOException
            // alike.
            runOnUiThread(() -> {
                if (check) {
                    if (sample){
                        Toast.makeText(this, getString(R.string.download_completed), Toast.LENGTH_LONG).show();
                        ViewSamplePage(book_code);
                    }else {
                        // Full book: saving the cover and the my-books row come next, and the PDF
                        // is opened once the row is in.
                        DownloadImage(book_id, book_code);
                    }

                } else {
                    // Failure path: closes the sheet left open by showProgress and lets the user
                    // try again.
                    bottomSheetDialog.dismiss();
                    btn_download.setClickable(true);
                    Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }


    /**
     * Copies book_code.enc into a .pdf in the app folder on a new thread, then on the UI thread
     * opens it in DocumentActivity and finishes this screen. The opening dialog is hidden only
     * when the copy succeeded.
     */
    private void OpenPdfFile(String bookCode,String id) {
        customProgressDialog.showProgress(this,getString(R.string.pdf_opening),false);

        new Thread(() -> {
            // Copy the downloaded .enc file to a .pdf file that the viewer opens
            File file = new File(OptionsUtils.getFilePath(bookCode + ".enc", BookLibraryDetailActivity.this));
            // ".enc".replace("enc", "pdf") is evaluated before the concatenation and gives ".pdf",
            // so for code abc123 the target is Boighor/Images/abc123.pdf.
            File toWrite = new File(getFilesDir() + "/Boighor/Images/" + bookCode + ".enc".replace("enc", "pdf"));
            try {
                FileInputStream fis = new FileInputStream(file);
                FileOutputStream os = new FileOutputStream(toWrite);
                OptionsUtils.copy(fis, os);
                // Set only when both streams opened; a FileNotFoundException leaves it false.
                done=true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                if (done) {
                    customProgressDialog.hideProgress();
                    Uri file1 = Uri.fromFile(new File(getFilesDir() + "/Boighor/Images/" + bookCode + ".enc".replace("enc", "pdf")));
                    Intent intent = new Intent(BookLibraryDetailActivity.this, DocumentActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(file1);
                    // Passes the real id and code, unlike the sample viewer, which gets "-1" and
                    // an empty name.
                    intent.putExtra("BOOKID",id);
                    intent.putExtra("bookName", bookCode);
                    startActivity(intent);
                    CustomIntent.customType(BookLibraryDetailActivity.this, "left-to-right");
                    finish();
                }

            });
        }).start();
    }

    /**
     * POSTs book_id and user_id to the viewBook endpoint and fills the views from the first
     * "bookdetails" entry. It also sets the fields that the buttons use later and chooses between
     * the free and the paid layout. Volley calls the listeners on the main thread, so the views
     * are set directly.
     */
    private void loadBookInfo() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request=new StringRequest(Request.Method.POST, "https://books.example/catalog/vt21/home.php?get=viewBook",
                response -> {
                    try {
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("bookdetails");
                        JSONObject c = jsonArray.getJSONObject(0);
                        // Picasso shows the logo while the big cover loads and also if the load
                        // fails.
                        Picasso.get().load(c.getString("cover_image_big")).placeholder(R.drawable.logo).error(R.drawable.logo).into(book_image);
                        thumbnail=c.getString("thumbnail_image");
                        name_en=c.getString("name_en");
                        name_bn=c.getString("name_bn");
                        book_name.setText(c.getString("name_bn"));
                        writer=c.getString("writer_name_bn");
                        writer_name.setText(writer);
                        bdt=c.getString("price_bdt");
                        usd=c.getString("price_usd");
                        gbp=c.getString("price_gbp");
                        // Free only when the price string is exactly "0.00"; any other text shows
                        // the paid label.
                        if (bdt.equals("0.00")) {
                            tv_taka.setText(R.string.free);
                        } else
                            tv_taka.setText(R.string._10_taka);
                        ratingBar.setRating((float) c.getDouble("avg_rating"));
                        // Page count, file size and download count are shown with Bengali digits.
                        page.setText(getEnglishToBangla(c.getString("pages")));
                        fileSize.setText(String.format("%s MB", getEnglishToBangla(c.getString("filesize"))));
                        audio=c.getBoolean("has_audio");
                        if (audio) {
                            haveAudio.setText("আছে");
                        } else
                            haveAudio.setText("নাই");
                        // Static flag in the viewer's Constant class, set here so it holds the
                        // audio state before DocumentActivity starts.
                        Constant.audio=audio;
                        download.setText(String.format("%s বার", getEnglishToBangla(c.getString("download_count"))));
                        purchased=c.getBoolean("purchase");
                        boolean borrowed = c.getBoolean("isBorrow");
                        btn_buy.setText(getString(R.string.porun));
                        // The paid layout replaces the download button only for a priced book that
                        // is neither borrowed nor purchased; a "0.00" book, or a borrowed or
                        // purchased one, shows the download button.
                        if (!bdt.equals("0.00")&&!borrowed&&!purchased){
                            btn_download.setVisibility(View.GONE);
                            paid_layout.setVisibility(View.VISIBLE);
                        }else {
                            btn_download.setVisibility(View.VISIBLE);
                            paid_layout.setVisibility(View.GONE);
                        }

                        // Strips the folder and ".jpg" from the thumbnail name, so
                        // "covers/abc123.jpg" gives abc123, the base of every local file name used
                        // here.
                        book_code=new File(c.getString("thumbnail_filename")).getName().replace(".jpg","");
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> showMessage(error)){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("book_id",book_id);
                map.put("user_id",email);
                return map;
            }
        };
        // Applies the custom retry policy before the request is queued.
        setPolicy(request);
        queue.add(request);
    }


    /**
     * Binds the views, reads book_id from the intent and the user id from prefs, and builds the
     * Room-backed data sources over the AppDatabase singleton's DAOs.
     */
    private void initView() {
        back=findViewById(R.id.back);
        book_image=findViewById(R.id.book_image);
        progressBar=findViewById(R.id.spin_kit);
        Wave wave=new Wave();
        // Uses the SpinKit Wave animation as the indeterminate drawable for the loading spinner.
        progressBar.setIndeterminateDrawable(wave);
        book_id=getIntent().getStringExtra("book_id");
        email = OptionsUtils.getStringPrefs(this, "USER_ID","");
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

        nomuna_pata = findViewById(R.id.nomuna_pata);
        btn_buy = findViewById(R.id.btn_buy);
        myBookDataSource = new LocalMyBookDataSource(AppDatabase.getInstance(this).myBookDao());
        compositeDisposable = new CompositeDisposable();
        bookCartDataSource = new LocalBookCartDataSource(AppDatabase.getInstance(this).bookCartDAO());
        favouriteBookDataSource = new LocalFavouriteBookDataSource(AppDatabase.getInstance(this).favouriteDao());
        tv_progress = findViewById(R.id.tv_progress);
        floatingActionButton = findViewById(R.id.floatingActionButton);
    }
    /**
     * Hides the spinner and maps each Volley error subclass to a string resource; network, auth
     * and timeout errors share the same connection message.
     */
    private void showMessage(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        String message=null;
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
     * Each attempt waits 40000 ms, or 40 s; retry rethrows the error at once, so the first failure
     * ends the request and is reported through showMessage.
     */
    private void setPolicy(StringRequest stringRequest) {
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
    // Replaces ASCII digits with Bengali digits; other characters are kept
    public String getEnglishToBangla(String englishWord) {
        // Both arrays share the same index, so english[i] maps to bangla[i].
        Character[] bangla = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};
        Character[] english = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        String bengaliWord = "";
        for (Character ch : englishWord.toCharArray()) {
            Character lang = null;
            // lang starts each pass as the original character and is swapped only on a match, so
            // "12.5" becomes "১২.৫".
            for (int i = 0; i < 10; i++) {
                lang = ch;
                if (ch.equals(english[i])) {
                    lang = bangla[i];
                    break;
                }
            }
            // Builds the result by string concatenation, one character per pass.
            bengaliWord += lang;
        }
        return bengaliWord;
    }

    /**
     * Builds a new non-cancelable bottom sheet for each download and stores its progress bar,
     * which the download thread updates through runOnUiThread.
     */
    private void showProgress() {
        bottomSheetDialog=new BottomSheetDialog(BookLibraryDetailActivity.this);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.download_bottom_sheet_dialog);
        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(false);
        textRoundCornerProgressBar=bottomSheetDialog.findViewById(R.id.download_progress);
        textRoundCornerProgressBar.setProgress(0);
    }
}
