/*
 * Builds the shop home screen: it wires the drawer, bottom navigation and search entry points,
 * reads the signed-in profile from preferences, and fetches one JSON home payload whose sliders,
 * categories and products become typed ProductPageModel rows for a single RecyclerView adapter.
 * The slider, category, popular and child lists are fields shared between loadData, onRefresh and
 * the dialogs, so each reload clears them before refilling. Child accounts come from Room through
 * an RxJava subscription and are offered in a dialog; picking one rewrites the profile preferences
 * and recreates the activity so onCreate rereads them. Logout clears the child table and the
 * profile keys, and signs out of Firebase and Google when the account did not come from the app's
 * own login.
 */
package com.elreno.ebook.boighor.ui.Product;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elreno.ebook.boighor.Adapter.ProductAdapter.ProductPageAdapter;
import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ChildAccount.ChildDataSource;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.ChildAccount.LocalChildDataSource;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.Items.ItemProduct.ItemProduct;
import com.elreno.ebook.boighor.Model.ProductPageModel;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BookCartActivity;
import com.elreno.ebook.boighor.ui.Book.FavouriteBookActivity;
import com.elreno.ebook.boighor.ui.Child.AccountCreationActivity;
import com.elreno.ebook.boighor.ui.Child.ChildAdapter;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.ui.Profile.ProfileActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.BottomNavigation;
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
import java.util.List;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the swipe listener in initView, so a pull-to-refresh lands in onRefresh,
 * which reruns loadData.
 */
public class E_CommerceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Target scale of the page content while the drawer is open. At 1 the scale math in
     * onDrawerSlide gives a difference of 0, so the content only slides and never shrinks.
     */
    private static final float END_SCALE = 1f;
    DrawerLayout drawerLayout;

    TextView txtDisplayName,tv_facebook_info, tv_personal_info,tv_book_cart,tv_puzzle_cart,tv_my_order,tv_my_favourite_book,tv_my_favourite_puzzle,tv_rating;
    Button btn_go_login,btn_logout;
    RoundedImageView circleImageView,civProfile;

    /**
     * Backing list of the page adapter, one ProductPageModel per row in display order. It is
     * cleared before every load and rebuilt only in the success path of loadData.
     */
    List<ProductPageModel> productPageModelList = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * The slider, category and popular rows keep these exact list objects, so clearing them in
     * loadData or onRefresh also empties rows the current adapter still holds until the new
     * adapter is set.
     */
    List<ItemSlider>itemSliders = new ArrayList<>();
    List<ItemCategory>itemCategoryList = new ArrayList<>();
    List<ItemProduct>itemProductList = new ArrayList<>();
    /**
     * Filled by the Room subscription in onCreate and passed by reference to ChildAdapter, so the
     * dialog shows whatever the last emission put here.
     */
    List<ItemChild>itemChildList = new ArrayList<>();
    ProductPageAdapter adapter;

    /**
     * An empty user_id means nobody is signed in; every drawer gate in onCreate compares against
     * the empty string.
     */
    String user_id,uid;
    /**
     * Category count from the payload's catCount. It bounds the per-category loop in loadData,
     * which indexes itemCategoryList by position.
     */
    int count;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText input_search;
    ProgressBar progressBar;
    ImageView close,imageView2;
    ConstraintLayout btn_go_search;

    //Google Login...
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Zero-based index of the bottom navigation item marked as checked for this screen.
     */
    private static final int ACTIVITY_NUM = 4;

    /**
     * Base endpoint of the shop API. loadData joins it as PROD_URL + PARAM + AUTH_KEY + GET +
     * "home", so the query carries the key first and then the page to fetch.
     */
    final static String PROD_URL =
            "https://shop.example/catalog/vt21/product.php";
    final static String PARAM = "?";
    final static String AUTH_KEY = "auth_key=" + "YOUR_AUTH_KEY";
    final static String GET = "&get=";

    //Children Account...
    String name,account_id,image;
    /**
     * The account dialog currently shown. The back, create and child-click handlers dismiss
     * through this field, so they rely on builder.show() having stored it.
     */
    AlertDialog dialog;
    ChildAdapter childAdapter;

    //RX_Java...
    CompositeDisposable compositeDisposable;
    /**
     * Room-backed source for child accounts. It is built in onCreate and used both by the list
     * subscription and by logOut.
     */
    ChildDataSource childDataSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the other setup calls, because navigation, getUserData and
        // setNavigationMenu all touch the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e__commerce);

        initView();
        setupBottomNavigationView();
        initGoogle();
        getUserData();
        setNavigationMenu();

        //Room Database init...
        compositeDisposable = new CompositeDisposable();
        // Created after the view setup but before the child-list subscription and any logout
        // click, both of which need it.
        childDataSource = new LocalChildDataSource(AppDatabase.getInstance(this).childDao());

        // Read once per onCreate. After a child switch, recreate() reruns this line so the gates
        // see the new id.
        user_id = OptionsUtils.getStringPrefs(this,"USER_ID" , "");

        // The field is initialized at declaration, so the check always passes and this only
        // empties the list.
        if (productPageModelList != null)
            productPageModelList.clear();

        // Refresh stays disabled until the first load answers. loadData re-enables it once the
        // adapter is set, or once the load fails, so that a swipe can try again.
        swipeRefreshLayout.setEnabled(false);

        // Starts the first network load. Until it answers, the progress bar stays visible and
        // pull-to-refresh stays off.
        loadData();

        // Tapping the search field and tapping the search layout both open the same search screen
        // with no transition animation.
        input_search.setOnClickListener(v -> {
            Intent i = new Intent(E_CommerceActivity.this,ProductSearchActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
        });

        btn_go_search.setOnClickListener(v -> {
            Intent i = new Intent(E_CommerceActivity.this,ProductSearchActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
        });

        close.setOnClickListener(v -> {
            drawerAnim();
        });

        // Signed-out users are sent to login with a toast, and this activity finishes, so they
        // come back through login rather than with Back. Signed-in users open the target screen,
        // and the drawer closes behind it.
        tv_personal_info.setOnClickListener(v -> {
            if (user_id.equals("")){
                Intent intent = new Intent(E_CommerceActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(E_CommerceActivity.this,R.string.login_first,Toast.LENGTH_SHORT).show();
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                finish();
            }else {
                startActivity(new Intent(E_CommerceActivity.this, ProfileActivity.class));
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                drawerAnim();
            }
        });

        tv_facebook_info.setOnClickListener(v -> {
            openFacebookPage();
            drawerAnim();
        });

        tv_book_cart.setOnClickListener(v -> {
            if (user_id.equals("")){
                Intent intent = new Intent(E_CommerceActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(E_CommerceActivity.this,R.string.login_first,Toast.LENGTH_SHORT).show();
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                finish();
            }else {
                startActivity(new Intent(E_CommerceActivity.this, BookCartActivity.class));
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                drawerAnim();
            }
        });

        // Same login gate as the other drawer items. The puzzle cart also needs a connection, so
        // when offline it only shows a toast and leaves the drawer open.
        tv_puzzle_cart.setOnClickListener(v -> {
            if (user_id.equals("")){
                Intent intent = new Intent(E_CommerceActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(E_CommerceActivity.this,R.string.login_first,Toast.LENGTH_SHORT).show();
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                finish();
            }else if (!isInternetOn()) {
                Toast.makeText(E_CommerceActivity.this, "No internet connection!!!", Toast.LENGTH_SHORT).show();
            }else {
                startActivity(new Intent(E_CommerceActivity.this, ProductCartActivity.class));
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                drawerAnim();
            }
        });

        tv_my_order.setOnClickListener(v -> {
            if (user_id.equals("")){
                Intent intent = new Intent(E_CommerceActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(E_CommerceActivity.this,R.string.login_first,Toast.LENGTH_SHORT).show();
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                finish();
            }else {
                Intent i = new Intent(E_CommerceActivity.this, OrderInfoActivity.class);
                startActivity(i);
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                drawerAnim();
            }
        });

        tv_my_favourite_book.setOnClickListener(v -> {
            if (user_id.equals("")){
                Intent intent = new Intent(E_CommerceActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(E_CommerceActivity.this,R.string.login_first,Toast.LENGTH_SHORT).show();
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                finish();
            }else {
                Intent i = new Intent(E_CommerceActivity.this, FavouriteBookActivity.class);
                startActivity(i);
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                drawerAnim();
            }
        });

        tv_my_favourite_puzzle.setOnClickListener(v -> {
            if (user_id.equals("")){
                Intent intent = new Intent(E_CommerceActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(E_CommerceActivity.this,R.string.login_first,Toast.LENGTH_SHORT).show();
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                finish();
            }else {
                Intent i = new Intent(E_CommerceActivity.this, FavouritePuzzleActivity.class);
                startActivity(i);
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                drawerAnim();
            }
        });

        tv_rating.setOnClickListener(v -> {
            rateApp();
            drawerAnim();
        });

        // Closes the drawer first, then asks for confirmation in a bottom sheet that cannot be
        // dismissed by tapping outside. Only the positive button reaches logOut.
        btn_logout.setOnClickListener(v -> {
            drawerAnim();
            new BottomSheetMaterialDialog.Builder(this)
                    .setAnimation(R.raw.alert)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.apni_ki_logout_korte_chan))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.thik_ase), R.drawable.ic_tick1, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                        logOut();
                    })
                    .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp, (dialogInterface, which) -> dialogInterface.dismiss())
                    .build()
                    .show();
        });

        // Unlike the gated items, this login entry keeps the activity alive, so Back returns here.
        btn_go_login.setOnClickListener(v -> {
            Intent intent = new Intent(E_CommerceActivity.this, LoginActivity.class);
            startActivity(intent);
            drawerAnim();
        });

        //Load Child Account...
        Disposable disposable = childDataSource.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemChildren -> {
                    // Each emission replaces the whole list, delivered on the main thread, so the
                    // adapter built later reads a consistent snapshot.
                    itemChildList.clear();
                    itemChildList.addAll(itemChildren);
                });

        // Kept in the composite so the subscription has an owner that can dispose of it.
        compositeDisposable.add(disposable);

        //Child Account...
        circleImageView.setOnClickListener(v -> {
            // A signed-out tap on the avatar goes to login and finishes. A signed-in tap builds a
            // fresh account dialog each time.
            if (user_id.equals("")){
                startActivity(new Intent(E_CommerceActivity.this,LoginActivity.class));
                CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                finish();
            }else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.account_layout,null);

                ImageButton back = view.findViewById(R.id.back);

                // Dismisses through the field, which holds this dialog once show() has returned.
                back.setOnClickListener(v8 -> dialog.dismiss());

                RoundedImageView roundedImageView = view.findViewById(R.id.roundedImageView);
                // Shows the current profile image read by getUserData, with the user icon while it
                // loads or if it fails.
                Picasso.get()
                        .load(image)
                        .error(R.drawable.ic_user)
                        .placeholder(R.drawable.ic_user)
                        .into(roundedImageView);

                TextView name_txt = view.findViewById(R.id.name);
                name_txt.setText(name);

                TextView p_account = view.findViewById(R.id.p_account);
                // Shows the account_id that getUserData read from preferences.
                p_account.setText(account_id);

                TextView create_account = view.findViewById(R.id.create_account);
                create_account.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    startActivity(new Intent(E_CommerceActivity.this, AccountCreationActivity.class));
                    CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
                });

                RecyclerView recyclerView3 = view.findViewById(R.id.recyclerView);
                recyclerView3.setHasFixedSize(true);
                recyclerView3.setLayoutManager(new LinearLayoutManager(view.getContext()));
                // Picking a child closes the dialog, copies that child's fields into the same
                // preference keys the profile is read from, and then recreates the activity.
                childAdapter = new ChildAdapter(view.getContext(), itemChildList, itemChild -> {
                    dialog.dismiss();

                    OptionsUtils.savePrefs(E_CommerceActivity.this, "USER_ID", itemChild.getUser_id());
                    OptionsUtils.savePrefs(E_CommerceActivity.this, "NAME", itemChild.getName());
                    OptionsUtils.savePrefs(E_CommerceActivity.this, "IMAGE", itemChild.getImage());
                    OptionsUtils.savePrefs(E_CommerceActivity.this, "ACCOUNT_TYPE", itemChild.getAccount_type());
                    OptionsUtils.savePrefs(E_CommerceActivity.this, "APPROVED", itemChild.getApproved());
                    // Written under the same key that getUserData reads account_id from, so the
                    // recreated screen shows this child's account.
                    OptionsUtils.savePrefs(E_CommerceActivity.this, "", itemChild.getAccount());
                    OptionsUtils.savePrefs(E_CommerceActivity.this, "FROM", itemChild.getFrom());

                    // Reruns onCreate, which rereads USER_ID, NAME and IMAGE and reloads the page
                    // for the switched account.
                    recreate();

                });
                recyclerView3.setAdapter(childAdapter);
                childAdapter.notifyDataSetChanged();

                builder.setView(view);

                Drawable background = ResourcesCompat.getDrawable(getResources(),R.drawable.material_dialog_bg,getTheme());
                builder.setBackground(background);

                // show() both displays the dialog and returns it; storing it here is what the
                // dismiss handlers above depend on.
                dialog = builder.show();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void setNavigationMenu(){
        // Toggles the start drawer: closes it if any part is visible, otherwise opens it.
        imageView2.setOnClickListener(v -> {
            if (drawerLayout.isDrawerVisible(Gravity.START)){
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        animateNavigationDrawer();
    }

    private void animateNavigationDrawer(){
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // The scale shrinks linearly with the slide. For example, with END_SCALE 0.7 and
                // slideOffset 1, diffScaledOffset is 0.3 and the scale is 0.7; with the current 1f
                // it stays 1.
                float diffScaledOffset = slideOffset * (1 - END_SCALE);
                float offsetScale = 1 - diffScaledOffset;
                swipeRefreshLayout.setScaleX(offsetScale);
                swipeRefreshLayout.setScaleY(offsetScale);

                // Moves the content by the visible drawer width plus half of the width lost to
                // scaling, so its left edge follows the drawer. With a 300px drawer at offset 0.5
                // and END_SCALE 1, the shift is 150px.
                float xOffset = drawerView.getWidth() * slideOffset;
                float xOffsetDiff = swipeRefreshLayout.getWidth() * diffScaledOffset / 2;
                float xTranslation = xOffset + xOffsetDiff;
                swipeRefreshLayout.setTranslationX(xTranslation);
            }
        });
    }

    /**
     * Any failure jumps to the in-app web page: a missing package throws from getApplicationInfo,
     * a disabled app is thrown on purpose, and an unresolvable intent throws from startActivity.
     */
    private void openFacebookPage() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            //noinspection ConstantConditions
            if (!ai.enabled) {
                throw new Exception("Facebook is disabled");
            }
            // The installed app's version code selects which deep-link form is built below.
            int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            // older versions of fb app only understand the page scheme
            String facebookUrl = versionCode >= 3002850
                    ? "fb://facewebmodal/f?href=" + "https://www.facebook.com/example.page"
                    : "fb://page/example.page";
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            startActivity(intent);
            CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
        } catch (Exception e) {
            // Fallback that opens the same page in WebActivity, passing the url and title extras
            // it reads.
            Intent intent = new Intent(E_CommerceActivity.this, WebActivity.class);
            intent.putExtra("url", "https://www.facebook.com/example.page");
            intent.putExtra("title", "বইঘর");
            startActivity(intent);
            CustomIntent.customType(E_CommerceActivity.this, "left-to-right");
        }
    }

    private void logOut() {
       // Deletes the stored child accounts on the io thread. Its result and errors are ignored,
       // and the preference clearing below does not wait for it.
       childDataSource.deleteChild()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onSuccess(Integer integer) {
                //Do Nothing...
            }
            @Override
            public void onError(Throwable e) {

            }
        });

        // A true flag means the account came from the app's own login, so the profile keys are
        // cleared and the login screen opens at once.
        if (OptionsUtils.getBooleanPref(this, "KEY_FROM_BOIGHOR", false)) {
            Toast.makeText(this, R.string.logout_done, Toast.LENGTH_LONG).show();
            OptionsUtils.savePrefs(this, "NAME", "");
            OptionsUtils.savePrefs(this, "IMAGE", "");
            OptionsUtils.savePrefs(this, "USER_ID", "");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Other accounts are signed out of Firebase and of the Google client from initGoogle.
            // The profile keys are cleared and login opens only when the Google sign-out succeeds;
            // on failure the screen stays as it is.
            FirebaseAuth.getInstance().signOut();
            mGoogleSignInClient.signOut().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Toast.makeText(this, R.string.logout_done, Toast.LENGTH_LONG).show();
                    OptionsUtils.savePrefs(this, "NAME", "");
                    OptionsUtils.savePrefs(this, "IMAGE", "");
                    OptionsUtils.savePrefs(this, "USER_ID", "");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Fills the drawer header and the avatar from preferences. It must run after initView and
     * before the account dialog, which reuses name, image and account_id.
     */
    private void getUserData(){
        name = OptionsUtils.getStringPrefs(this,"NAME" , "");
        image = OptionsUtils.getStringPrefs(this,"IMAGE" , "");
        account_id = OptionsUtils.getStringPrefs(this,"" , "");

        // An empty image URL shows the app logo on both avatars instead of starting a Picasso
        // load.
        if (image.equals("")){
            circleImageView.setImageResource(R.drawable.logo);
            civProfile.setImageResource(R.drawable.logo);
        }else {
            Picasso.get()
                    .load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.logo)
                    .into(civProfile);

            Picasso.get()
                    .load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.logo)
                    .into(circleImageView);
        }

        // A non-empty name counts as signed in for the header: it shows logout and hides login,
        // while an empty name shows the guest label.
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

    //Navigation Drawer close...
    @SuppressLint("WrongConstant")
    public void drawerAnim() {
        // Acts only when the start drawer is open. The close is posted to the main looper, so it
        // runs after the current click handler, such as a startActivity, has returned.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                drawerLayout.closeDrawers();
                drawerLayout.closeDrawer(Gravity.START);
            });
        }
    }

    private void rateApp(){
        // Tries the store app's market scheme first. NO_HISTORY keeps the store page off the back
        // stack.
        Uri uri = Uri.parse("market://details?id=" + "com.elreno.ebook.boighor" + "&hl=en");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the market scheme, the same listing opens through the web URL
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.elreno.ebook.boighor" + "&hl=en")));
        }
    }

    /**
     * The client requests an ID token and the email. logOut needs this client to sign out of
     * Google.
     */
    private void initGoogle(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Empties the shared lists, then issues one GET for the home payload on a new request queue.
     * Volley delivers both callbacks on the main thread, so they touch views directly.
     */
    private void loadData(){
        productPageModelList.clear();
        itemProductList.clear();
        itemCategoryList.clear();
        itemSliders.clear();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, PROD_URL+PARAM+AUTH_KEY+GET+"home",
                response -> {
                    // An empty body skips parsing entirely, leaving the progress bar and the
                    // refresh state as they were.
                    if (!response.isEmpty()){
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            //Slider Image...
                            JSONArray jsonArray = jsonObject.getJSONArray("image");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                ItemSlider itemSlider = new ItemSlider();

                                // Only the link is taken from each slider entry.
                                itemSlider.setLink(object.optString("link"));

                                itemSliders.add(itemSlider);
                            }

                            //Category Count...
                            count = Integer.parseInt(jsonObject.getString("catCount"));

                            //Category List...
                            JSONArray jsonArray1 = jsonObject.getJSONArray("productCat");

                            // Categories are kept in payload order, because the per-category loop
                            // below pairs index i with the ith category.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject object = jsonArray1.getJSONObject(i);

                                ItemCategory itemCategory = new ItemCategory();

                                itemCategory.setId(object.optString("id"));
                                itemCategory.setName_bn(object.optString("cat_name_bn"));

                                itemCategoryList.add(itemCategory);
                            }

                            //Popular Product List...
                            JSONArray jsonArray2 = jsonObject.getJSONArray("populaProduct");

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject object = jsonArray2.getJSONObject(i);

                                ItemProduct itemProduct = new ItemProduct();

                                itemProduct.setId(object.optString("id"));
                                itemProduct.setProduct_name_bn(object.optString("product_name_en"));
                                itemProduct.setThumbnail_image(object.optString("thumbnail_image"));
                                itemProduct.setCategory_name_bn(object.optString("category_name_bn"));
                                itemProduct.setPrice(object.optString("price"));
                                itemProduct.setOffer_price(object.optString("offer_price"));

                                itemProductList.add(itemProduct);
                            }

                            // Fixed head of the page: row types 1, 2, 5 and 3 always come first in
                            // this order.
                            productPageModelList.add(new ProductPageModel(1, itemSliders)); //Slider View...
                            productPageModelList.add(new ProductPageModel(2, getString(R.string.category), itemCategoryList));  //Horizontal Category View...
                            productPageModelList.add(new ProductPageModel(5,1)); //Custom Advertisement...
                            productPageModelList.add(new ProductPageModel(3, itemProductList, getString(R.string.popular))); //Grid Popular Product...

                            // Products grouped per category, keyed by the category's Bengali name
                            // taken from the list above.
                            JSONObject object = jsonObject.getJSONObject("ProductbyCat");

                            // Runs count times and reads itemCategoryList.get(i), so catCount must
                            // not exceed the number of productCat entries. A category name missing
                            // from ProductbyCat throws and aborts the parse.
                            for (int i=0;i<count;i++) {
                                // A new local list per category shadows the field, so each type-4
                                // row keeps its own products; the field is reached only through
                                // this.
                                List<ItemProduct> itemProductList = new ArrayList<>();

                                String temp = this.itemCategoryList.get(i).getName_bn();

                                JSONArray arr = object.getJSONArray(temp);
                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject jo = arr.getJSONObject(j);
                                    ItemProduct itemProduct = new ItemProduct();

                                    itemProduct.setId(jo.optString("id"));
                                    itemProduct.setProduct_name_bn(jo.optString("product_name_en"));
                                    itemProduct.setThumbnail_image(jo.optString("thumbnail_image"));
                                    itemProduct.setPrice(jo.optString("price"));
                                    itemProduct.setOffer_price(jo.optString("offer_price"));
                                    itemProduct.setCategory_name_bn(jo.optString("category_name_bn"));

                                    itemProductList.add(itemProduct);
                                }

                                // Categories with no products add nothing. For example, three
                                // categories with one empty give 4 + 2 × 2 = 8 rows.
                                if (itemProductList.size() > 0) {
                                    productPageModelList.add(new ProductPageModel(5, 1)); //Custom Advertisement...
                                    productPageModelList.add(new ProductPageModel(4, itemProductList, this.itemCategoryList.get(i).getName_bn(),this.itemCategoryList.get(i).getId(),1));
                                }
                            }

                            // Each successful load replaces the adapter, so the new rows show even
                            // though the old adapter shared the cleared lists.
                            adapter = new ProductPageAdapter(E_CommerceActivity.this,productPageModelList);
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            // Turns pull-to-refresh on after the first successful load and stops
                            // the spinner of any refresh in progress.
                            swipeRefreshLayout.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, error -> {
                    // A network failure takes the same recovery path and also shows the Volley
                    // error text in a toast.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(E_CommerceActivity.this,"Error :" + error,Toast.LENGTH_LONG).show();
                });

        // Sets a 30-second timeout. retry() rethrows the error, so Volley stops at the first
        // timeout whatever the reported retry count is.
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }

    /**
     * Only the mobile and Wi-Fi network types are checked. Every state other than connected or
     * connecting on either one ends in false.
     */
    public boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile or Wi-Fi connected or connecting counts as online. A device without one of them
        // has no info for it.
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobile == null ? NetworkInfo.State.UNKNOWN : mobile.getState();
        NetworkInfo.State wifiState = wifi == null ? NetworkInfo.State.UNKNOWN : wifi.getState();
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING || wifiState == NetworkInfo.State.CONNECTING || wifiState == NetworkInfo.State.CONNECTED) {
            return true;
        }
        else if (mobileState == NetworkInfo.State.DISCONNECTED || wifiState == NetworkInfo.State.DISCONNECTED) {
            return false;
        }
        return false;
    }

    /**
     * Looks up every view the other setup methods use and attaches the Wave animation to the
     * progress bar. The list is vertical with nested scrolling off.
     */
    private void initView() {
        progressBar = findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);

        recyclerView = findViewById(R.id.eco_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        uid = OptionsUtils.getStringPrefs(this,"","");

        btn_go_search = findViewById(R.id.layout_search);
        imageView2 = findViewById(R.id.imageView2);
        drawerLayout =  findViewById(R.id.drawer);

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

        circleImageView = findViewById(R.id.circleImageView);

        swipeRefreshLayout = findViewById(R.id.swipRefresh);
        // Without this registration, onRefresh is never called and a swipe cannot trigger a
        // reload.
        swipeRefreshLayout.setOnRefreshListener(this);

        input_search =   findViewById(R.id.input_search);
    }

    private void setupBottomNavigationView() {
        // The shared helper wires the navigation clicks; this screen then marks its own item, at
        // ACTIVITY_NUM, as selected.
        BottomNavigationView bottomNavigationViewEx = findViewById(R.id.bottomNavigationView);
        BottomNavigation.enableNavigation(E_CommerceActivity.this, bottomNavigationViewEx);//passing attached class of this bnve
        Menu menu = bottomNavigationViewEx.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }

    @Override
    protected void onPause() {
        // Suppresses the exit animation whenever this screen is covered or left.
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Recycling the page's rows stops the banner's slide timer.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Clears the same lists loadData clears, then reloads. The null check always passes,
        // because every list is initialized at declaration.
        swipeRefreshLayout.setRefreshing(true);
        if (productPageModelList != null) {
            productPageModelList.clear();
            itemSliders.clear();
            itemCategoryList.clear();
            itemProductList.clear();
        }
        loadData();
    }
}
