/*
 * Builds the app's home screen: it loads a catalogue of books, categories, publishers and writers
 * from one web request and shows each as a section in a single RecyclerView. It also runs a side
 * drawer with account links, a bottom navigation bar, a search entry and an account dialog for
 * switching between locally stored child accounts. onCreate wires the views and listeners, reads
 * the signed-in user from preferences and starts loadData. loadData fills the per-section lists
 * and appends HomePageModel entries to homePages, calling notifyDataSetChanged after each section.
 * Pull-to-refresh calls onRefresh, which reruns the same load; logOut clears the stored identity
 * and returns to LoginActivity.
 */
package com.elreno.ebook.boighor.ui.Book;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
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
import com.elreno.ebook.boighor.Adapter.BookAdapter.HomePageAdapter;
import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ChildAccount.ChildDataSource;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.ChildAccount.LocalChildDataSource;
import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;
import com.elreno.ebook.boighor.Model.HomePageModel;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Child.AccountCreationActivity;
import com.elreno.ebook.boighor.ui.Child.ChildAdapter;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.ui.Product.FavouritePuzzleActivity;
import com.elreno.ebook.boighor.ui.Product.ProductCartActivity;
import com.elreno.ebook.boighor.ui.Profile.ProfileActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.BottomNavigation;
import com.elreno.ebook.boighor.utils.Constants;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture on swipeRefreshLayout calls
 * onRefresh; initView registers this activity as that listener.
 */
public class BookActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    BottomNavigationView bottomNavigationView;
    /**
     * Index of the bottom navigation menu item that is checked while this screen is shown; 0
     * selects the first item.
     */
    static final int ACTIVITY_NUM = 0;
    ProgressBar progressBar_home;
    NestedScrollView nested_scroll_view;
    RecyclerView recyclerView;
    /**
     * Backing list of page sections handed to HomePageAdapter in initView; loadData clears and
     * refills it in place and follows each change with notifyDataSetChanged.
     */
    List<HomePageModel> homePages = new ArrayList<>();
    HomePageAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView main_navigation;
    RoundedImageView circleImageView;
    EditText input_search;
    /**
     * Set in initView from the "USER_ID" preference with an empty default; an empty value is what
     * the click handlers treat as "not signed in".
     */
    String user_id;

    /**
     * Each list below holds one section's parsed items. loadData and onRefresh clear them before a
     * request so a reload does not append a second copy.
     */
    List<ItemSlider> itemSliders = new ArrayList<>();
    List<ItemBoighor> itemNewBookList = new ArrayList<>();
    List<ItemCategory> itemCategoryList = new ArrayList<>();
    List<ItemBoighor> itemRecommendedBookList = new ArrayList<>();
    List<ItemBoighor> itemAudioList = new ArrayList<>();
    List<ItemBoighor> itemPurchasedList = new ArrayList<>();
    List<ItemBoighor> itemBorrowList = new ArrayList<>();
    ChildAdapter childAdapter;
    List<ItemWriter> itemPublisherList = new ArrayList<>();
    /**
     * Set by builder.show() in the account dialog; the dismiss and child-selection lambdas read
     * this field when clicked, by which time it holds the shown dialog.
     */
    AlertDialog dialog;
    CompositeDisposable compositeDisposable;
    ChildDataSource childDataSource;
    /**
     * Filled by the childDataSource subscription at the end of onCreate and handed to ChildAdapter
     * each time the account dialog opens.
     */
    List<ItemChild> itemChildList = new ArrayList<>();

    GoogleSignInClient mGoogleSignInClient;

    // NavigationDrawer
    private static final float END_SCALE = 1f;
    DrawerLayout drawerLayout;
    ImageView close;
    RoundedImageView civProfile;
    TextView txtDisplayName;
    /**
     * Set in getUserData from preferences. account_id decides in loadData whether the purchased
     * and borrowed sections are parsed and shown.
     */
    String name, image, account_id;
    TextView tv_personal_info, tv_facebook_info, tv_book_cart, tv_puzzle_cart,tv_my_order, tv_my_favourite_book,
            tv_my_favourite_puzzle, tv_rating;
    Button btn_go_login, btn_logout;
    LottieAnimationView boighor_search_engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: initView must run first because every later step
        // uses the views it finds, and getUserData must run before loadData because the response
        // handler reads account_id.
        super.onCreate(savedInstanceState);
        // set content view
        setContentView(R.layout.activity_book);
        // Init view
        initView();
        // bottom navigation view
        setupBottomNavigationView();
        // Init Google
        initGoogle();
        // Get User Data
        getUserData();
        // set navigation view
        setNavigationMenu();

        // Holds the child-account subscription made at the end of onCreate.
        compositeDisposable = new CompositeDisposable();

        // Created here, after the view setup, and used by the child-list subscription below and by
        // logOut.
        childDataSource = new LocalChildDataSource(AppDatabase.getInstance(this).childDao());

        if (homePages != null) {
            homePages.clear();
        }

        // Pull-to-refresh stays off during the first load; the success path of loadData is the
        // only place that turns it on.
        swipeRefreshLayout.setEnabled(false);
        loadData();
        close.setOnClickListener(view -> {
            drawerAnim();
        });

        tv_personal_info.setOnClickListener(view -> {
            // Each drawer item below uses the same gate: with no user id it opens LoginActivity
            // and finishes this activity, otherwise it opens the target screen and closes the
            // drawer.
            if (user_id.equals("")) {
                startActivity(new Intent(BookActivity.this, LoginActivity.class));
                CustomIntent.customType(this,"left-to-right");
                finish();
            } else {
                startActivity(new Intent(BookActivity.this, ProfileActivity.class));
                drawerAnim();
                CustomIntent.customType(this, "left-to-right");
            }
        });

        tv_facebook_info.setOnClickListener(view -> {
            openFacebookPage();
            drawerAnim();
        });

        tv_book_cart.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(BookActivity.this, LoginActivity.class));
                CustomIntent.customType(this,"left-to-right");
                finish();
            } else {
                startActivity(new Intent(BookActivity.this, BookCartActivity.class));
                drawerAnim();
                CustomIntent.customType(this,"left-to-right");
            }
        });

        tv_puzzle_cart.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(BookActivity.this, LoginActivity.class));
                CustomIntent.customType(this,"left-to-right");
                finish();
            } else {
                // The puzzle cart adds a connectivity check on top of the login gate; with no
                // network it only shows a toast and leaves the drawer open.
                if (!isInternetOn()) {
                    Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(BookActivity.this, ProductCartActivity.class));
                    drawerAnim();
                    CustomIntent.customType(this,"left-to-right");
                }
            }
        });

        tv_my_order.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(BookActivity.this, LoginActivity.class));
                CustomIntent.customType(this,"left-to-right");
                finish();
            } else {
                startActivity(new Intent(BookActivity.this, OrderInfoActivity.class));
                drawerAnim();
                CustomIntent.customType(this,"left-to-right");
            }
        });

        tv_my_favourite_book.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(BookActivity.this, LoginActivity.class));
                CustomIntent.customType(this,"left-to-right");
                finish();
            } else {
                startActivity(new Intent(BookActivity.this, FavouriteBookActivity.class));
                drawerAnim();
                CustomIntent.customType(this,"left-to-right");
            }
        });

        tv_my_favourite_puzzle.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(BookActivity.this, LoginActivity.class));
                CustomIntent.customType(this,"left-to-right");
                finish();
            } else {
                startActivity(new Intent(BookActivity.this, FavouritePuzzleActivity.class));
                drawerAnim();
                CustomIntent.customType(this,"left-to-right");
            }
        });

        tv_rating.setOnClickListener(view -> {
            rateApp();
            drawerAnim();
        });

        // Closes the drawer first, then asks for confirmation in a non-cancelable bottom sheet;
        // only the positive button reaches logOut.
        btn_logout.setOnClickListener(view -> {
            drawerAnim();
            BottomSheetMaterialDialog mBottomSheetDialog = new BottomSheetMaterialDialog.Builder(BookActivity.this)
                    .setAnimation(R.raw.alert)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.do_you_want_to_logout))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.hmm), R.drawable.ic_tick1, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                        logOut();
                    })
                    .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                    })
                    .build();
            // show dialog
            mBottomSheetDialog.show();
        });

        // Unlike the gated items, this opens LoginActivity without finishing, so Back returns
        // here.
        btn_go_login.setOnClickListener(view -> {
            startActivity(new Intent(BookActivity.this, LoginActivity.class));
            drawerAnim();
        });

        input_search.setOnClickListener(view -> {
            startActivity(new Intent(BookActivity.this, SearchActivity.class));
            // Passing 0 for both animations makes the switch to SearchActivity appear without a
            // transition.
            overridePendingTransition(0, 0);
        });


        // Signed-out users are sent to login; signed-in users get a dialog showing the current
        // profile and the list of stored child accounts.
        circleImageView.setOnClickListener(v -> {
            if (user_id.equals("")) {
                startActivity(new Intent(BookActivity.this, LoginActivity.class));
                CustomIntent.customType(BookActivity.this,"left-to-right");
                finish();
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(BookActivity.this);
                View view = LayoutInflater.from(this).inflate(R.layout.account_layout, null);
                ImageButton btn_dismiss = view.findViewById(R.id.back);
                btn_dismiss.setOnClickListener(view1 -> dialog.dismiss());
                RoundedImageView roundedImageView = view.findViewById(R.id.roundedImageView);
                // An empty stored image URL shows the app logo; otherwise Picasso loads the URL
                // with ic_user as placeholder and on error.
                if (image.equals("")) {
                    roundedImageView.setImageResource(R.drawable.logo);
                } else {
                    Picasso.get().load(image)
                            .error(R.drawable.ic_user)
                            .placeholder(R.drawable.ic_user)
                            .into(roundedImageView);
                }
                TextView user_name = view.findViewById(R.id.name);
                user_name.setText(name);

                TextView p_account = view.findViewById(R.id.p_account);
                // Shows the value read into account_id by getUserData.
                p_account.setText(account_id);

                TextView create_account = view.findViewById(R.id.create_account);
                create_account.setOnClickListener(view12 -> {
                    dialog.dismiss();
                    startActivity(new Intent(BookActivity.this, AccountCreationActivity.class));
                    CustomIntent.customType(BookActivity.this,"left-to-right");
                });

                RecyclerView recyclerView;
                recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                // Selecting a child copies its id, name, image, account type, approval, account
                // and origin into the same preference keys this screen reads, then recreate()
                // reruns onCreate so initView and getUserData pick up the new identity and
                // loadData fetches with the new user id.
                childAdapter = new ChildAdapter(view.getContext(), itemChildList,child -> {
                        dialog.dismiss();
                        // USER ID
                        OptionsUtils.savePrefs(BookActivity.this, "USER_ID", child.getUser_id());
                        // USER NAME
                        OptionsUtils.savePrefs(BookActivity.this, "NAME", child.getName());
                        // USER IMAGE
                        OptionsUtils.savePrefs(BookActivity.this, "IMAGE", child.getImage());
                        // ACCOUNT TYPE
                        OptionsUtils.savePrefs(BookActivity.this, "ACCOUNT_TYPE", child.getAccount_type());
                        // APPROVED
                        OptionsUtils.savePrefs(BookActivity.this, "APPROVED", child.getApproved());
                        // USER ACCOUNT
                        OptionsUtils.savePrefs(BookActivity.this, "", child.getAccount());

                        // USER FROM
                        OptionsUtils.savePrefs(BookActivity.this, "FROM", child.getFrom());

                        recreate();
                    });
                recyclerView.setAdapter(childAdapter);
                childAdapter.notifyDataSetChanged();
                builder.setView(view);
                builder.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.material_dialog_bg, this.getTheme()));
                // show() both displays the dialog and returns it; storing it in the field is what
                // lets the lambdas above dismiss it.
                dialog = builder.show();
            }
        });

        // getAll runs on the io scheduler and delivers on the main thread; each emission replaces
        // itemChildList's contents, so the account dialog lists whatever was last delivered. The
        // subscription is kept in compositeDisposable.
        Disposable disposable = childDataSource.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemChildList1 -> {
                    itemChildList.clear();
                    itemChildList.addAll(itemChildList1);
                });
        compositeDisposable.add(disposable);
    }

    // set navigation view
    private void setNavigationMenu() {
        // Toggles the start-side drawer from the menu icon, closing it when any part is visible.
        main_navigation.setOnClickListener(view -> {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        animateNavigationDrawer();
    }

    /**
     * Moves the content along with the drawer as it slides so the two stay side by side.
     */
    private void animateNavigationDrawer() {
        //Add Listener
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Scale the view based on current slide offset
                final float diffScaledOffset = slideOffset * (1 - END_SCALE);
                // With END_SCALE at 1 the scaled difference is 0 for every offset, so offsetScale
                // stays 1 and the content never shrinks.
                final float offsetScale = 1 - diffScaledOffset;
                swipeRefreshLayout.setScaleX(offsetScale);
                swipeRefreshLayout.setScaleY(offsetScale);

                // Translate the view, accounting for the scaled width
                final float xOffset = drawerView.getWidth() * slideOffset;
                // Because diffScaledOffset is 0, xOffsetDiff is 0 and the content shifts by
                // exactly the drawer's visible width; a 300 px drawer at slideOffset 0.5 moves it
                // 150 px.
                final float xOffsetDiff = swipeRefreshLayout.getWidth() * diffScaledOffset / 2;
                final float xTranslation = xOffset + xOffsetDiff;
                swipeRefreshLayout.setTranslationX(xTranslation);
            }
        });
    }

    /**
     * Looks up every view this activity uses, sets up the home RecyclerView and its adapter, and
     * reads the stored user id.
     */
    private void initView() {
        main_navigation = findViewById(R.id.main_navigation);
        drawerLayout = findViewById(R.id.drawer);
        close = findViewById(R.id.ivCloseDrawer);
        civProfile = findViewById(R.id.civProfile);
        txtDisplayName = findViewById(R.id.txtDisplayName);
        tv_personal_info = findViewById(R.id.tv_personal_info);
        tv_facebook_info = findViewById(R.id.tv_facebook_info);
        tv_book_cart = findViewById(R.id.tv_book_cart);
        tv_puzzle_cart = findViewById(R.id.tv_puzzle_cart);
        tv_my_order = findViewById(R.id.tv_my_order);
        tv_my_favourite_book = findViewById(R.id.tv_my_favourite_book);
        tv_my_favourite_puzzle = findViewById(R.id.tv_my_favourite_puzzle);
        tv_rating = findViewById(R.id.tv_rating);
        btn_go_login = findViewById(R.id.btn_go_login);
        btn_logout = findViewById(R.id.btn_logout);
        progressBar_home = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        // Replaces the progress bar's indeterminate drawable with a SpinKit Wave animation.
        progressBar_home.setIndeterminateDrawable(wave);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        swipeRefreshLayout = findViewById(R.id.swipRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.home_recyclerview);
        // Nested scrolling is turned off on the list (here and again below through the view and
        // ViewCompat) so the enclosing NestedScrollView handles all scrolling and the list lays
        // out every section.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        adapter = new HomePageAdapter(this, homePages);
        recyclerView.setAdapter(adapter);
        nested_scroll_view = findViewById(R.id.nested_scroll_view);
        circleImageView = findViewById(R.id.circleImageView);
        input_search = findViewById(R.id.input_search);
        // Read here rather than in getUserData; the click handlers set up in onCreate rely on it
        // being non-null.
        user_id = OptionsUtils.getStringPrefs(BookActivity.this, "USER_ID", "");
        boighor_search_engine = findViewById(R.id.boighor_search_engine);
    }

    /**
     * Reads name, image and account from preferences, each defaulting to empty, and updates the
     * header and drawer to match.
     */
    private void getUserData() {
        name = OptionsUtils.getStringPrefs(BookActivity.this, "NAME", "");
        image = OptionsUtils.getStringPrefs(BookActivity.this, "IMAGE", "");
        account_id = OptionsUtils.getStringPrefs(BookActivity.this, "", "");

        // The same image goes to both the toolbar avatar and the drawer profile picture; an empty
        // value shows the logo in both.
        if (image.equals("")) {
            circleImageView.setImageResource(R.drawable.logo);
            civProfile.setImageResource(R.drawable.logo);
        } else {
            Picasso.get().load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .into(civProfile);
            Picasso.get().load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .into(circleImageView);
        }

        // A non-empty name is what marks the drawer as signed in: it shows logout and the name,
        // while an empty name shows the login button and the guest label.
        if (!name.equals("")) {
            btn_logout.setVisibility(View.VISIBLE);
            btn_go_login.setVisibility(View.GONE);
            txtDisplayName.setText(name);
        } else {
            btn_logout.setVisibility(View.GONE);
            btn_go_login.setVisibility(View.VISIBLE);
            txtDisplayName.setText(getResources().getString(R.string.guest_user));
        }
    }
    /**
     * Builds the Google Sign-In client requesting an ID token and email; logOut uses it to sign
     * out of Google on the non-KEY_FROM_BOIGHOR path.
     */
    private void initGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }
    /**
     * Removes stored child accounts and clears the NAME, IMAGE and USER_ID preferences before
     * returning to LoginActivity. How it signs out depends on the "KEY_FROM_BOIGHOR" flag.
     */
    private void logOut() {
        // Runs the delete on the io scheduler and ignores its result and errors; the code below
        // does not wait for it to finish.
        childDataSource.deleteChild()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onSuccess(Integer integer) {}
                    @Override
                    public void onError(Throwable e) {}
                });

        // When the flag is set, the preferences are cleared and the screen switches at once; no
        // Firebase or Google sign-out is done on this path.
        if (OptionsUtils.getBooleanPref(BookActivity.this, "KEY_FROM_BOIGHOR", false)) {
            Toast.makeText(BookActivity.this, R.string.logout_done, Toast.LENGTH_LONG).show();
            OptionsUtils.savePrefs(BookActivity.this, "NAME", "");
            OptionsUtils.savePrefs(BookActivity.this, "IMAGE", "");
            OptionsUtils.savePrefs(BookActivity.this, "USER_ID", "");
            startActivity(new Intent(BookActivity.this, LoginActivity.class));
            finish();
        } else {
            FirebaseAuth.getInstance().signOut();
            // Google sign-out completes asynchronously; preferences are cleared and the screen
            // changes only if the task succeeds, otherwise the user stays here with their data in
            // place.
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Toast.makeText(BookActivity.this, R.string.logout_done, Toast.LENGTH_LONG).show();
                            OptionsUtils.savePrefs(BookActivity.this, "NAME", "");
                            OptionsUtils.savePrefs(BookActivity.this, "IMAGE", "");
                            OptionsUtils.savePrefs(BookActivity.this, "USER_ID", "");
                            startActivity(new Intent(BookActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
        }

    }
    /**
     * Opens this app's store page through the market: scheme, falling back to the web store page
     * when no activity handles that scheme.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + "com.elreno.ebook.boighor" + "&hl=en");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once left; MULTIPLE_TASK lets it
        // start in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no store app is installed, so the same listing is
            // opened as an https URL in whatever handles web links.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.elreno.ebook.boighor" + "&hl=en")));
        }
    }
    /**
     * Closes the start drawer only if it is open; otherwise it does nothing.
     */
    public void drawerAnim() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            Handler mDrawerHandler = new Handler(Looper.getMainLooper());
            // Posting to the main looper delays the close until the current click has been
            // handled, so the drawer closes after the new activity has started.
            mDrawerHandler.post(() -> {
                drawerLayout.closeDrawers();
                drawerLayout.closeDrawer(GravityCompat.START);
            });
        }
    }
    /**
     * Fetches the whole home page in one POST and rebuilds homePages section by section from the
     * JSON response.
     */
    private void loadData() {
        itemSliders.clear();
        homePages.clear();
        itemAudioList.clear();
        itemBorrowList.clear();
        itemCategoryList.clear();
        itemPurchasedList.clear();
        itemRecommendedBookList.clear();
        // The writer list lives in Constants rather than in this activity, so it is static and
        // other code can read the list filled here.
        Constants.itemWriterLists.clear();
        itemPublisherList.clear();
        itemNewBookList.clear();

        // A new Volley queue is created on every call, including each refresh.
        RequestQueue mQueue = Volley.newRequestQueue(BookActivity.this);
        @SuppressLint("NotifyDataSetChanged") StringRequest request = new StringRequest(
                Request.Method.POST, "https://catalog.example/catalog/vt21/home.php?get=listAll", response -> {
            // An empty body skips all parsing, leaving the progress bar and refresh state as they
            // were.
            if (!response.isEmpty()) {
                try {
                    JSONObject object = new JSONObject(response);

                    //=====================Images (Slider)=================================================
                    JSONArray jsonArraySlider = object.getJSONArray("images");
                    for (int i = 0; i < jsonArraySlider.length(); i++) {
                        JSONObject jsonObject = jsonArraySlider.getJSONObject(i);
                        ItemSlider itemSlider = new ItemSlider();
                        itemSlider.setLink(jsonObject.optString("link"));
                        itemSliders.add(itemSlider);
                    }
                    // The slider section goes first, followed by two fixed entries. Each section
                    // after it also ends with a HomePageModel(9, 1) entry, except the borrowed
                    // list, which closes the page.
                    homePages.add(new HomePageModel(0, itemSliders));
                    homePages.add(new HomePageModel(1));
                    homePages.add(new HomePageModel(9, 1));
                    adapter.notifyDataSetChanged();

                    //=====================New Books=================================================
                    JSONArray jsonArrayNewBooks = object.getJSONArray("newbook");
                    for (int i = 0; i < jsonArrayNewBooks.length(); i++) {
                        JSONObject jsonObject = jsonArrayNewBooks.getJSONObject(i);
                        ItemBoighor itemBoighor = new ItemBoighor();
                        itemBoighor.setId(jsonObject.optString("id"));
                        itemBoighor.setName_bn(jsonObject.optString("name_bn"));
                        itemBoighor.setWriter_bn(jsonObject.optString("writer_bn"));
                        itemBoighor.setPrice_bdt(jsonObject.optString("price_bdt"));
                        // optString returns an empty string and optBoolean returns false when a
                        // key is missing, so a book with absent fields still gets added with those
                        // defaults.
                        itemBoighor.setIs_new(jsonObject.optBoolean("is_new"));
                        itemBoighor.setHas_audio(jsonObject.optBoolean("has_audio"));
                        itemBoighor.setIs_borrow(jsonObject.optBoolean("is_borrow"));
                        itemBoighor.setPurchase(jsonObject.optBoolean("purchase"));
                        itemBoighor.setImage(jsonObject.optString("image"));
                        itemBoighor.setBook_code(jsonObject.optString("book_code"));
                        itemNewBookList.add(itemBoighor);
                    }
                    homePages.add(new HomePageModel(2, getString(R.string.new_book), 1, 1, itemNewBookList));
                    homePages.add(new HomePageModel(9, 1));
                    adapter.notifyDataSetChanged();

                    //=====================Category List=================================================
                    JSONArray jsonArrayCategory = object.getJSONArray("categorylist");
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        JSONObject jsonObject = jsonArrayCategory.getJSONObject(i);
                        ItemCategory itemCategory = new ItemCategory();
                        itemCategory.setId(jsonObject.optString("id"));
                        itemCategory.setName_bn(jsonObject.optString("name_bn"));
                        itemCategory.setBookCount(jsonObject.optString("bookCount"));
                        itemCategory.setIcon(jsonObject.optString("icon"));
                        itemCategoryList.add(itemCategory);
                    }
                    // Categories use the HomePageModel constructor that takes a title and the
                    // category list; the adapter chooses the layout from the first argument.
                    homePages.add(new HomePageModel(3, getString(R.string.category), itemCategoryList));
                    homePages.add(new HomePageModel(9, 1));
                    adapter.notifyDataSetChanged();

                    //=====================Publisher List=================================================
                    JSONArray jsonArrayPublisher = object.getJSONArray("publisherList");
                    for (int i = 0; i < jsonArrayPublisher.length(); i++) {
                        JSONObject jsonObject = jsonArrayPublisher.getJSONObject(i);
                        ItemWriter itemPublisher = new ItemWriter();
                        itemPublisher.setId(jsonObject.optString("id"));
                        itemPublisher.setName_bn(jsonObject.optString("name_bn"));
                        itemPublisher.setBookCount(jsonObject.optString("bookCount"));
                        itemPublisherList.add(itemPublisher);
                    }
                    // Publishers are parsed into ItemWriter objects like writers but without an
                    // English name or image.
                    homePages.add(new HomePageModel(10, itemPublisherList, 1, getString(R.string.publisher)));
                    homePages.add(new HomePageModel(9, 1));
                    adapter.notifyDataSetChanged();

                    //=====================Writer List=================================================
                    JSONArray jsonArrayWriter = object.getJSONArray("writerlist");
                    for (int i = 0; i < jsonArrayWriter.length(); i++) {

                        JSONObject jsonObject = jsonArrayWriter.getJSONObject(i);
                        ItemWriter itemWriter = new ItemWriter();
                        itemWriter.setId(jsonObject.optString("id"));
                        itemWriter.setName_bn(jsonObject.optString("name_bn"));
                        itemWriter.setName_en(jsonObject.optString("name_en"));
                        itemWriter.setBookCount(jsonObject.optString("bookCount"));
                        itemWriter.setImage(jsonObject.optString("image"));
                        Constants.itemWriterLists.add(itemWriter);
                    }
                    // The section is given the shared Constants list, so its contents are whatever
                    // this loop has just refilled.
                    homePages.add(new HomePageModel(4, Constants.itemWriterLists, 1, getString(R.string.writer)));
                    homePages.add(new HomePageModel(9, 1));
                    adapter.notifyDataSetChanged();

                    //=======Recommended Book List
                    JSONArray jsonArrayRecommendedBook = object.getJSONArray("recommendedbooks");
                    for (int i = 0; i < jsonArrayRecommendedBook.length(); i++) {
                        JSONObject jsonObject = jsonArrayRecommendedBook.getJSONObject(i);
                        ItemBoighor itemBoighor = new ItemBoighor();
                        itemBoighor.setId(jsonObject.optString("id"));
                        itemBoighor.setName_bn(jsonObject.optString("name_bn"));
                        itemBoighor.setWriter_bn(jsonObject.optString("writer_bn"));
                        itemBoighor.setPrice_bdt(jsonObject.optString("price_bdt"));
                        itemBoighor.setIs_new(jsonObject.optBoolean("is_new"));
                        itemBoighor.setHas_audio(jsonObject.optBoolean("has_audio"));
                        itemBoighor.setIs_borrow(jsonObject.optBoolean("is_borrow"));
                        itemBoighor.setPurchase(jsonObject.optBoolean("purchase"));
                        itemBoighor.setImage(jsonObject.optString("image"));
                        itemBoighor.setBook_code(jsonObject.optString("book_code"));
                        itemRecommendedBookList.add(itemBoighor);
                    }
                    // New, recommended and audio books are parsed field for field in the same way;
                    // only the target list and the HomePageModel constructor differ.
                    homePages.add(new HomePageModel(6, 1, 1, getString(R.string.for_you), itemRecommendedBookList));
                    homePages.add(new HomePageModel(9, 1));
                    adapter.notifyDataSetChanged();

                    //=====================Audio Book List=================================================
                    JSONArray jsonArrayAudioBook = object.getJSONArray("audioBook");
                    for (int i = 0; i < jsonArrayAudioBook.length(); i++) {
                        JSONObject jsonObject = jsonArrayAudioBook.getJSONObject(i);
                        ItemBoighor itemBoighor = new ItemBoighor();
                        itemBoighor.setId(jsonObject.optString("id"));
                        itemBoighor.setName_bn(jsonObject.optString("name_bn"));
                        itemBoighor.setWriter_bn(jsonObject.optString("writer_bn"));
                        itemBoighor.setPrice_bdt(jsonObject.optString("price_bdt"));
                        itemBoighor.setIs_new(jsonObject.optBoolean("is_new"));
                        itemBoighor.setHas_audio(jsonObject.optBoolean("has_audio"));
                        itemBoighor.setIs_borrow(jsonObject.optBoolean("is_borrow"));
                        itemBoighor.setPurchase(jsonObject.optBoolean("purchase"));
                        itemBoighor.setImage(jsonObject.optString("image"));
                        itemBoighor.setBook_code(jsonObject.optString("book_code"));
                        itemAudioList.add(itemBoighor);
                    }
                    homePages.add(new HomePageModel(5, 1, 1, 1, getString(R.string.audio_book), itemAudioList));
                    homePages.add(new HomePageModel(9, 1));
                    adapter.notifyDataSetChanged();

                    // if User Logged In
                    if (!account_id.equals("")) {
                        //=====================Purchase List=================================================
                        JSONArray jsonArrayPurchaseList = object.getJSONArray("purchaseList");
                        for (int i = 0; i < jsonArrayPurchaseList.length(); i++) {
                            JSONObject jsonObject = jsonArrayPurchaseList.getJSONObject(i);
                            ItemBoighor itemBoighor = new ItemBoighor();
                            itemBoighor.setId(jsonObject.optString("id"));
                            itemBoighor.setName_en(jsonObject.optString("name_en"));
                            itemBoighor.setName_bn(jsonObject.optString("name_bn"));
                            itemBoighor.setWriter_bn(jsonObject.optString("writer_bn"));
                            itemBoighor.setPrice_bdt(jsonObject.optString("price_bdt"));
                            itemBoighor.setIs_new(jsonObject.optBoolean("is_new"));
                            itemBoighor.setHas_audio(jsonObject.optBoolean("has_audio"));
                            itemBoighor.setIs_borrow(jsonObject.optBoolean("is_borrow"));
                            itemBoighor.setPurchase(jsonObject.optBoolean("purchase"));
                            itemBoighor.setImage(jsonObject.optString("image"));
                            itemBoighor.setBook_code(jsonObject.optString("book_code"));
                            itemPurchasedList.add(itemBoighor);
                        }
                        //=====================Library(borrowed) List=================================================
                        JSONArray jsonArrayLibraryList = object.getJSONArray("borrowList");
                        for (int i = 0; i < jsonArrayLibraryList.length(); i++) {
                            JSONObject jsonObject = jsonArrayLibraryList.getJSONObject(i);
                            ItemBoighor itemBoighor = new ItemBoighor();
                            itemBoighor.setId(jsonObject.optString("id"));
                            itemBoighor.setName_en(jsonObject.optString("name_en"));
                            itemBoighor.setName_bn(jsonObject.optString("name_bn"));
                            itemBoighor.setWriter_bn(jsonObject.optString("writer_bn"));
                            itemBoighor.setPrice_bdt(jsonObject.optString("price_bdt"));
                            itemBoighor.setIs_new(jsonObject.optBoolean("is_new"));
                            itemBoighor.setHas_audio(jsonObject.optBoolean("has_audio"));
                            itemBoighor.setIs_borrow(jsonObject.optBoolean("is_borrow"));
                            itemBoighor.setPurchase(jsonObject.optBoolean("purchase"));
                            itemBoighor.setImage(jsonObject.optString("image"));
                            itemBoighor.setBook_code(jsonObject.optString("book_code"));
                            itemBorrowList.add(itemBoighor);
                        }
                    }
                    // if user is Logged in
                    if (!account_id.equals("")) {
                        // A signed-in user whose list is empty gets no section for it, so with no
                        // purchases or borrows the audio section is the last one shown.
                        if (itemPurchasedList.size() != 0) {
                            homePages.add(new HomePageModel(7, itemPurchasedList, getString(R.string.buy_book)));
                            homePages.add(new HomePageModel(9, 1));
                            adapter.notifyDataSetChanged();
                        }
                        if (itemBorrowList.size() != 0) {
                            homePages.add(new HomePageModel(8, 1, getString(R.string.library_book), itemBorrowList));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Reached only when every array above parsed; it hides the loader, turns
                    // pull-to-refresh on, stops the refresh spinner and hides the search
                    // animation.
                    progressBar_home.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    boighor_search_engine.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            // Hides the loader and maps the Volley error type to a message. Network and auth
            // failures also show the boighor_search_engine animation, while a timeout only shows
            // the message.
            progressBar_home.setVisibility(View.GONE);
            String message = null;
            if (error instanceof NetworkError) {
                message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                boighor_search_engine.setVisibility(View.VISIBLE);
            } else if (error instanceof ServerError) {
                message = getString(R.string.server_not_found);
            } else if (error instanceof AuthFailureError) {
                message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
                boighor_search_engine.setVisibility(View.VISIBLE);
            } else if (error instanceof ParseError) {
                message = getString(R.string.arse_error);
            } else if (error instanceof TimeoutError) {
                message = getString(R.string.interneter_sathe_songjog_hote_pari_nai);
            }
            Toast.makeText(BookActivity.this, message, Toast.LENGTH_LONG).show();
        }) {
            // Supplies the POST form body; user_id is the value read in initView at the time the
            // request is built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }
        };
        // Each attempt gets a 30000 ms timeout. retry rethrows the error it receives, so Volley
        // makes no second attempt and any failure goes straight to the error listener.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        request.setRetryPolicy(policy);
        mQueue.add(request);
    }
    /**
     * Hands the bar to BottomNavigation for its item handling, then marks the item at ACTIVITY_NUM
     * as checked so this screen's tab appears selected.
     */
    private void setupBottomNavigationView() {
        BottomNavigation.enableNavigation(this, bottomNavigationView);
        Menu menu = bottomNavigationView.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }
    @Override
    protected void onDestroy() {
        // Recycles the rows, so the banner's auto-advance timer stops with the screen.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the exit transition for whatever activity is started from here.
        overridePendingTransition(0, 0);
    }
    
    /**
     * Returns true if the mobile or the Wi-Fi network is connected or still connecting, and false
     * in every other case. A type the device lacks (no
     * mobile radio on a Wi-Fi-only tablet) has no info and counts as neither.
     */
    public boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobile == null ? NetworkInfo.State.UNKNOWN : mobile.getState();
        NetworkInfo.State wifiState = wifi == null ? NetworkInfo.State.UNKNOWN : wifi.getState();
        if (mobileState == NetworkInfo.State.CONNECTED ||
                mobileState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTED
        ) {
            return true;
        } else if (mobileState == NetworkInfo.State.DISCONNECTED ||
                wifiState == NetworkInfo.State.DISCONNECTED) {
            return false;
        }else{
            return false;
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if (homePages != null) {
            itemSliders.clear();
            homePages.clear();
            itemAudioList.clear();
            itemBorrowList.clear();
            itemCategoryList.clear();
            itemPurchasedList.clear();
            itemRecommendedBookList.clear();
            itemNewBookList.clear();
            itemPublisherList.clear();
            Constants.itemWriterLists.clear();
        }
        loadData();
    }

    /**
     * Opens the page in the Facebook app when it is installed and enabled, choosing a URI form by
     * app version; any failure opens the same page in WebActivity instead.
     */
    private void openFacebookPage(){
        String facebookUrl = "https://www.facebook.com/example.page";
        String facebookPageID = "example.page";
        String URL;
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);

        try {
            // check if Facebook is installed or not
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                // get version code 
                PackageInfo pInfo = getPackageManager().getPackageInfo("com.facebook.katana", 0);
                int versionCode = pInfo.versionCode;
                // newer versions open the page through facewebmodal
                if (versionCode>= 3002850) {
                    URL = "fb://facewebmodal/f?href=" + facebookUrl;
                } else {
                    // open page by ID
                    URL = "fb://page/" + facebookPageID;
                }
            } else {
                // Thrown only so that a disabled app takes the same fallback path as a missing
                // one.
                throw new Exception("Facebook is disabled");
            }

            facebookIntent.setData(Uri.parse(URL));
            // An exception here, such as no activity handling the fb: URI, also ends up in the
            // catch block.
            startActivity(facebookIntent);
            CustomIntent.customType(BookActivity.this,"left-to-right");
        } catch (Exception e) {
            // open page in app browser
            Intent intent = new Intent(BookActivity.this,WebActivity.class);
            intent.putExtra("url", facebookUrl);
            intent.putExtra("title","\u09ac\u0987\u0998\u09b0");
            startActivity(intent);
            CustomIntent.customType(BookActivity.this,"left-to-right");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
