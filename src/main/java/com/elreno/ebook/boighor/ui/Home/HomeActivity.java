/*
 * Serves as the app's home screen. It connects a side drawer, a bottom navigation bar, a popup
 * menu and a set of tiles and floating buttons to the other screens, and sends account-bound
 * destinations to the login screen when no user id is stored. onCreate binds views through
 * initView, then restores profile data from preferences, prepares Google sign-in, may show a
 * one-time gender dialog, checks for an in-app update, and starts Room-backed queries for the
 * notification count and the child account list. The click handlers share the user id, name, image
 * and gender read from preferences; switching to a child account or logging out rewrites those
 * preferences and then recreates the activity or hands off to the login screen. The notification
 * badge is filled from the same data source at creation and again when a sticky cart event
 * arrives.
 */
package com.elreno.ebook.boighor.ui.Home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ChildAccount.ChildDataSource;
import com.elreno.ebook.boighor.Database.ChildAccount.ItemChild;
import com.elreno.ebook.boighor.Database.ChildAccount.LocalChildDataSource;
import com.elreno.ebook.boighor.Database.notifications.LocalNotificationDataSource;
import com.elreno.ebook.boighor.Database.notifications.NotificationDataSource;
import com.elreno.ebook.boighor.Items.EventBus.CounterCartEvent;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BookActivity;
import com.elreno.ebook.boighor.ui.Book.BookCartActivity;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Book.DigitalLibraryActivity;
import com.elreno.ebook.boighor.ui.Book.FavouriteBookActivity;
import com.elreno.ebook.boighor.ui.Book.SearchActivity;
import com.elreno.ebook.boighor.ui.Child.AccountCreationActivity;
import com.elreno.ebook.boighor.ui.Child.ChildAdapter;
import com.elreno.ebook.boighor.ui.Events.EventActivity;
import com.elreno.ebook.boighor.ui.Exam.ExamActivity;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.ui.Notification.NotificationActivity;
import com.elreno.ebook.boighor.ui.Order.OrderInfoActivity;
import com.elreno.ebook.boighor.ui.Package.PackageActivity;
import com.elreno.ebook.boighor.ui.Product.E_CommerceActivity;
import com.elreno.ebook.boighor.ui.Product.FavouritePuzzleActivity;
import com.elreno.ebook.boighor.ui.Product.ProductCartActivity;
import com.elreno.ebook.boighor.ui.Profile.ProfileActivity;
import com.elreno.ebook.boighor.ui.Setting.SettingActivity;
import com.elreno.ebook.boighor.ui.Web.WebActivity;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.BottomNavigation;
import com.elreno.ebook.boighor.utils.Constants;
import com.elreno.ebook.boighor.utils.LocaleHelper;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most fields are view references assigned in initView or in onCreate. The listeners registered in
 * onCreate read the rest (user_id, the profile strings, gender, checked and the child list), so
 * onCreate must assign these before any click can arrive.
 */
public class HomeActivity extends BaseActivity {

    GoogleSignInClient mGoogleSignInClient;
    Button btn_logout, btn_go_login;
    TextView txtDisplayName, tv_personal_info, tv_facebook_info, tv_book_cart, tv_puzzle_cart,
            tv_my_order, tv_my_favourite_book, tv_my_favourite_puzzle, tv_rating;

    /**
     * Zero-based index into the bottom navigation menu. The value 2 marks the third item as this
     * screen's tab.
     */
    private static final int ACTIVITY_NUM = 2;
    RelativeLayout main_container;
    /**
     * Filled by getUserData from preferences. The gender checkboxes in setBackground also
     * overwrite gender before it is saved.
     */
    String image, name, gender, account_id;
    RoundedImageView circleImageView, civProfile;
    FrameLayout frameLayout;
    TextView cart_badge;

    ImageButton create_note_options_menu, main_navigation;
    ImageButton imageButton2;

    ConstraintLayout mainImage;
    DrawerLayout drawerLayout;
    ImageView close, iv_exam, mujib;

    CompositeDisposable compositeDisposable;
    NotificationDataSource notificationDataSource;

    AlertDialog accountDialog;
    ChildDataSource childDataSource;
    ChildAdapter childAdapter;
    /**
     * Read once in onCreate. An empty value means nobody is logged in, and each gated handler
     * below then routes to LoginActivity. A child-account switch rewrites the preference and calls
     * recreate, which reloads this field.
     */
    String user_id;
    /**
     * Set by the gender checkboxes. It is true only while one of them is ticked, and the dialog's
     * OK button saves a gender only when it is true.
     */
    boolean checked = false;

    /**
     * This same list instance is handed to ChildAdapter. The database subscription in onCreate
     * therefore refills it in place with clear and addAll, so an adapter built later sees the
     * current rows.
     */
    List<ItemChild> itemChildList = new ArrayList<>();
    FloatingActionButton btn_daily_event, btn_game, digital_library, btn_search;

    ImageView iv_calender, iv_book, iv_reserve, iv_e_commerce, btn_profile, iv_library;
    /**
     * Scale factor used by the drawer slide animation. At 1 the content is never shrunk, so only
     * the sideways shift remains (see onDrawerSlide).
     */
    private static final float END_SCALE = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView must run first, because setNavigationMenu, getUserData, setBackground and most
        // listeners below dereference the views it binds.
        initView();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        setupBottomNavigationView();
        setNavigationMenu();
        getUserData();
        initGoogle();
        setBackground();
        // Records in the shared static Constants.from that the current entry point is this screen.
        Constants.from = "main";
        callInAppUpdate();
        // Created before countNotification, which queries this data source immediately.
        notificationDataSource = new LocalNotificationDataSource(AppDatabase.getInstance(this).notificationDao());
        countNotification();

        // Holds only the child-account subscription made further down. onDestroy disposes it.
        compositeDisposable = new CompositeDisposable();
        childDataSource = new LocalChildDataSource(AppDatabase.getInstance(this).childDao());
        // The empty default stands for "no stored user". Every login check in this class compares
        // against it.
        user_id = OptionsUtils.getStringPrefs(this, "USER_ID", "");
        frameLayout = findViewById(R.id.frameLayout);
        // Opens the notification list without a transition animation.
        frameLayout.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
            overridePendingTransition(0, 0);
        });

        close.setOnClickListener(view -> {
            drawerAnim();
        });

        // Login-gated pattern shared by most drawer entries. With no user id it opens
        // LoginActivity, shows a toast and finishes this screen so it leaves the back stack.
        // Otherwise it opens the target and closes the drawer through drawerAnim.
        tv_personal_info.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                Toast.makeText(HomeActivity.this, R.string.login_first,
                        Toast.LENGTH_SHORT).show();
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else {
                startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
                drawerAnim();
                CustomIntent.customType(this, "left-to-right");
            }
        });
        // Tries the Facebook app first and falls back to an in-app web page; see openFacebookPage.
        tv_facebook_info.setOnClickListener(v -> {
            openFacebookPage();
            drawerAnim();
        });
        tv_book_cart.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                Toast.makeText(HomeActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else {
                startActivity(new Intent(HomeActivity.this, BookCartActivity.class));
                drawerAnim();
                CustomIntent.customType(this, "left-to-right");
            }
        });
        // Unlike the other drawer carts, this one also needs a network. A logged-in user with no
        // connection gets a toast and stays here, and the drawer is left open because drawerAnim
        // is not called.
        tv_puzzle_cart.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                Toast.makeText(HomeActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else if (!isInternetOn()) {
                Toast.makeText(HomeActivity.this, "No internet connection!!!", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(HomeActivity.this, ProductCartActivity.class));
                drawerAnim();
                CustomIntent.customType(this, "left-to-right");
            }
        });
        tv_my_order.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                Toast.makeText(HomeActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else {
                startActivity(new Intent(HomeActivity.this, OrderInfoActivity.class));
                drawerAnim();
                CustomIntent.customType(this, "left-to-right");
            }
        });
        tv_my_favourite_book.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                Toast.makeText(HomeActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else {
                startActivity(new Intent(HomeActivity.this, FavouriteBookActivity.class));
                drawerAnim();
                CustomIntent.customType(this, "left-to-right");
            }
        });
        tv_my_favourite_puzzle.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                Toast.makeText(HomeActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else {
                startActivity(new Intent(HomeActivity.this, FavouritePuzzleActivity.class));
                drawerAnim();
                CustomIntent.customType(this, "left-to-right");
            }
        });
        // Sends the user to the store listing through rateApp, then closes the drawer.
        tv_rating.setOnClickListener(v -> {
            rateApp();
            drawerAnim();
        });


        // These floating buttons are bound here rather than in initView, so they can only be used
        // after this point in onCreate.
        btn_daily_event = findViewById(R.id.btn_daily_event);
        btn_daily_event.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, EventActivity.class));
            CustomIntent.customType(this, "left-to-right");
        });

        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, SearchActivity.class));
            overridePendingTransition(0, 0);
        });


        // This gate differs from the drawer ones: it opens LoginActivity without finishing this
        // screen, so Back returns here.
        digital_library = findViewById(R.id.digital_library);
        digital_library.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                CustomIntent.customType(this, "left-to-right");
                Toast.makeText(this, R.string.login_first, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(HomeActivity.this, DigitalLibraryActivity.class));
                CustomIntent.customType(this, "left-to-right");
            }
        });
        // Opens WebActivity with fixed url and title extras; the page itself loads inside that
        // screen.
        btn_game.setOnClickListener(view -> {
            Intent i = new Intent(HomeActivity.this, WebActivity.class);
            i.putExtra("url", "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");
            i.putExtra("title", "বইঘর গেমস");
            startActivity(i);
            CustomIntent.customType(this, "left-to-right");
        });

        // Drawer logout button. It closes the drawer, then asks for confirmation in a bottom sheet
        // that cannot be cancelled by tapping outside. Only the positive button runs logOut.
        btn_logout.setOnClickListener(view -> {
            drawerAnim();
            BottomSheetMaterialDialog mMaterialDialog = new BottomSheetMaterialDialog.Builder(this)
                    .setAnimation(R.raw.alert)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.want_to_logout))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.hmm), R.drawable.ic_tick1
                            , (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                                logOut();
                            })

                    .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp
                            , (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                            })
                    .build();

            // Show Dialog
            mMaterialDialog.show();
        });

        btn_go_login.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            drawerAnim();
            CustomIntent.customType(this, "left-to-right");
        });

        // The calendar tile opens the same EventActivity as the daily-event button.
        iv_calender.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, EventActivity.class));
            CustomIntent.customType(this, "left-to-right");
        });

        // Exam and e-commerce tiles open their screens with no transition animation and no login
        // check.
        iv_exam.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, ExamActivity.class));
            overridePendingTransition(0, 0);
        });

        iv_book.setOnClickListener(view -> {
            Intent i = new Intent(HomeActivity.this, CommonActivity.class);
            i.putExtra("name", "newBook");
            startActivity(i);
            CustomIntent.customType(this, "left-to-right");
        });

        // Opens the favourite-books screen without the login check that the matching drawer entry
        // applies.
        iv_reserve.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, FavouriteBookActivity.class));
            CustomIntent.customType(this, "left-to-right");
        });

        iv_e_commerce.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, E_CommerceActivity.class));
            overridePendingTransition(0, 0);
        });

        // Same gate as the drawer's profile entry, except no toast is shown before the login
        // screen opens.
        btn_profile.setOnClickListener(view -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else {
                startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
                CustomIntent.customType(this, "left-to-right");
            }
        });

        iv_library.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, BookActivity.class));
            overridePendingTransition(0, 0);
        });

        imageButton2.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, SearchActivity.class));
            overridePendingTransition(0, 0);
        });
        // Builds a fresh popup from layout_custom_pop_up on every tap. It is focusable (the last
        // constructor argument) and outside-touchable, and it is placed at the top-end corner,
        // offset by 20 and 170 pixels.
        create_note_options_menu.setOnClickListener(v -> {
            LayoutInflater layoutInflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_custom_pop_up, null);
            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.END, 20, 170);
            LinearLayout btn_package = popupView.findViewById(R.id.btn_package);

            btn_package.setOnClickListener(view -> {
                startActivity(new Intent(popupView.getContext(), PackageActivity.class));
                CustomIntent.customType(popupView.getContext(), "left-to-right");
                popupWindow.dismiss();
            });


            LinearLayout logout = popupView.findViewById(R.id.logout);
            LinearLayout login = popupView.findViewById(R.id.login);
            // Exactly one of logout and login is visible, chosen by user_id as it was read in
            // onCreate.
            if (user_id.equals("")) {
                logout.setVisibility(View.GONE);
                login.setVisibility(View.VISIBLE);
            } else {
                logout.setVisibility(View.VISIBLE);
                login.setVisibility(View.GONE);


            }

            // Dismisses the popup first, then shows the same logout confirmation that the drawer
            // button uses.
            logout.setOnClickListener(view -> {
                popupWindow.dismiss();
                BottomSheetMaterialDialog mBottomSheetDialog = new BottomSheetMaterialDialog.Builder(this)
                        .setAnimation(R.raw.alert)
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.want_to_logout))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.hmm), R.drawable.ic_tick1
                                , (dialogInterface, which) -> {
                                    dialogInterface.dismiss();
                                    logOut();
                                })

                        .setNegativeButton(getString(R.string.no), R.drawable.ic_close_white_24dp
                                , (dialogInterface, which) -> {
                                    dialogInterface.dismiss();
                                })
                        .build();

                // Show Dialog
                mBottomSheetDialog.show();

            });

            // Finishes this screen after opening login, so a later successful login must start a
            // new home screen.
            login.setOnClickListener(view -> {
                popupWindow.dismiss();
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                CustomIntent.customType(this, "left-to-right");
                finish();
            });

            // Settings is shown in both logged-in and logged-out states and leaves this screen in
            // the back stack.
            LinearLayout setting = popupView.findViewById(R.id.setting);
            setting.setOnClickListener(view -> {
                popupWindow.dismiss();
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                CustomIntent.customType(HomeActivity.this, "left-to-right");

            });


        });

        // Loads all child accounts from Room on the io scheduler and delivers them on the main
        // thread. Each emitted list replaces the contents of itemChildList. Until the first
        // emission arrives, the account dialog shows an empty list.
        Disposable disposable = childDataSource.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemChildren -> {
                    itemChildList.clear();
                    itemChildList.addAll(itemChildren);

                });
        compositeDisposable.add(disposable);
        // Avatar tap. With no user id it goes to login and finishes this screen. Otherwise it
        // builds an account-switcher dialog showing the parent's photo, name, account id and the
        // cached child accounts.
        circleImageView.setOnClickListener(v -> {
            if (user_id.equals("")) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                CustomIntent.customType(this, "left-to-right");
                finish();
            } else {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.account_layout, null);
                ImageButton back = dialogView.findViewById(R.id.back);
                // accountDialog is assigned from alertDialog.show() further down. These listeners can
                // only fire after the dialog is shown, so accountDialog is set by then.
                back.setOnClickListener(view -> {
                    accountDialog.dismiss();
                });
                RoundedImageView parentImage = dialogView.findViewById(R.id.roundedImageView);
                // Picasso rejects an empty path string but accepts null. An empty image is
                // therefore passed as null, so the user icon placeholder shows instead of an
                // exception.
                Picasso.get().load(image.isEmpty() ? null : image)
                        .error(R.drawable.ic_user)
                        .placeholder(R.drawable.ic_user).into(parentImage);
                TextView parentName = dialogView.findViewById(R.id.name);
                parentName.setText(name);
                TextView account = dialogView.findViewById(R.id.p_account);
                account.setText(account_id);
                TextView create_account = dialogView.findViewById(R.id.create_account);
                create_account.setOnClickListener(view -> {
                    accountDialog.dismiss();
                    startActivity(new Intent(HomeActivity.this, AccountCreationActivity.class));
                    CustomIntent.customType(this, "left-to-right");
                });

                RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));
                // Choosing a child dismisses the dialog and copies the child's id, name, image,
                // account type, approval flag, account and source into the preference keys that
                // onCreate and getUserData read. recreate then reruns onCreate, so the whole
                // screen reflects the chosen account.
                childAdapter = new ChildAdapter(dialogView.getContext(),
                        itemChildList, selected -> {
                    accountDialog.dismiss();
                    OptionsUtils.savePrefs(HomeActivity.this, "USER_ID", selected.getUser_id());
                    OptionsUtils.savePrefs(HomeActivity.this, "NAME", selected.getName());
                    OptionsUtils.savePrefs(HomeActivity.this, "IMAGE", selected.getImage());
                    OptionsUtils.savePrefs(HomeActivity.this, "ACCOUNT_TYPE", selected.getAccount_type());
                    OptionsUtils.savePrefs(HomeActivity.this, "APPROVED", selected.getApproved());
                    // The account value is stored under the same key that getUserData reads
                    // account_id from, so the next creation shows it in this dialog.
                    OptionsUtils.savePrefs(HomeActivity.this, "", selected.getAccount());
                    OptionsUtils.savePrefs(HomeActivity.this, "FROM", selected.getFrom());
                    recreate();


                });
                recyclerView.setAdapter(childAdapter);

                childAdapter.notifyDataSetChanged();

                alertDialog.setView(dialogView);
                alertDialog.setBackground(ResourcesCompat
                        .getDrawable(getResources(), R.drawable.material_dialog_bg,
                                getTheme()));
                // show returns the built dialog. Keeping it in accountDialog lets the back button,
                // the create-account link and child selection dismiss it.
                accountDialog = alertDialog.show();
            }
        });

        // Shows the mujib_text layout in a dialog with a custom background and a single button
        // that dismisses it.
        mujib.setOnClickListener(v -> {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
            alertDialog.setBackground(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.background_register, getTheme()));
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.mujib_text, null);
            if (dialogView.getParent() != null) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            alertDialog.setView(dialogView);
            alertDialog.setPositiveButton("Cancel",
                    (dialog, whichButton) -> dialog.dismiss());
            alertDialog.show();
        });
    }

    public boolean isInternetOn() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);

        // A device without a mobile or Wi-Fi network has no info for it. A network that is still
        // CONNECTING already counts as online.
        android.net.NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo.State mobile = mobileInfo == null ? android.net.NetworkInfo.State.UNKNOWN : mobileInfo.getState();
        android.net.NetworkInfo.State wifi = wifiInfo == null ? android.net.NetworkInfo.State.UNKNOWN : wifiInfo.getState();
        // Connected or connecting on either network wins. For example, mobile DISCONNECTED with
        // Wi-Fi CONNECTED returns true here.
        if (mobile == android.net.NetworkInfo.State.CONNECTED ||
                mobile == android.net.NetworkInfo.State.CONNECTING ||
                wifi == android.net.NetworkInfo.State.CONNECTING ||
                wifi == android.net.NetworkInfo.State.CONNECTED) {
            return true;
        } else if (
                mobile == android.net.NetworkInfo.State.DISCONNECTED ||
                        wifi == android.net.NetworkInfo.State.DISCONNECTED) {
            // Every remaining case, including both networks UNKNOWN, returns false, either through
            // this branch or through the final return.
            return false;
        }
        return false;
    }

    /**
     * Counts stored notifications off the main thread and updates the badge on it. A count of 3
     * shows "3", and a count of 0 hides the badge. Errors are ignored and leave the badge as laid
     * out.
     */
    private void countNotification() {
        notificationDataSource.count()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Integer count) {
                        if (!count.equals(0)) {
                            cart_badge.setText(String.valueOf(count));
                        } else
                            cart_badge.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * The navigation button toggles the left drawer: it closes the drawer when visible and opens
     * it otherwise. It also installs the slide animation once for each creation of the activity.
     */
    private void setNavigationMenu() {
        main_navigation.setOnClickListener(v -> {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        animateNavigationDrawer();
    }

    private void animateNavigationDrawer() {
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // With END_SCALE at 1, diffScaledOffset is always 0, so the scale stays 1 and the
                // shift is just the drawer width times slideOffset. For example, a 300-pixel
                // drawer half open (slideOffset 0.5) shifts the content 150 pixels.
                final float diffScaledOffset = slideOffset * (1 - END_SCALE);
                final float offsetScale = 1 - diffScaledOffset;
                main_container.setScaleX(offsetScale);
                main_container.setScaleY(offsetScale);

                final float xOffset = drawerView.getWidth() * slideOffset;
                final float xOffsetDiff = main_container.getWidth() * diffScaledOffset / 2;
                final float xTranslation = xOffsetDiff + xOffset;
                main_container.setTranslationX(xTranslation);
            }
        });

    }

    /**
     * Any failure falls into the catch and opens the page in WebActivity instead. Failures include
     * a missing package (getApplicationInfo throws), a disabled app (thrown explicitly), or no
     * activity for the deep link.
     */
    private void openFacebookPage() {
        try {
            if (!HomeActivity.this.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", 0).enabled) {
                throw new Exception("Facebook is disabled");
            }
            int versionCode = HomeActivity.this.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0).versionCode;
            String uri;
            // The installed app's version code picks the deep-link form. At or above the threshold
            // it uses the web-page modal link; below it, it uses the page-id link.
            if (versionCode >= 3002850) {
                uri = "fb://facewebmodal/f?href=" + "https://www.facebook.com/example.page";
            } else {
                uri = "fb://page/" + "example.page";
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            CustomIntent.customType(this, "left-to-right");
        } catch (Exception e) {
            Intent i = new Intent(HomeActivity.this, WebActivity.class);
            i.putExtra("url", "https://www.facebook.com/example.page");
            i.putExtra("title", "বইঘর");
            startActivity(i);
            CustomIntent.customType(HomeActivity.this, "left-to-right");
        }
    }

    /**
     * Hands the bar to BottomNavigation.enableNavigation for its item handling, then marks this
     * screen's item as checked.
     */
    private void setupBottomNavigationView() {
        BottomNavigationView bottomNavigationView =
                findViewById(R.id.bottomNavigationView);
        BottomNavigation.enableNavigation(HomeActivity.this, bottomNavigationView);
        Menu menu = bottomNavigationView.getMenu();
        // getItem throws if the menu has fewer than ACTIVITY_NUM + 1 items.
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }

    /**
     * Runs only while KEY_HOME_FIRST is true (its default), showing a gender choice whose answer
     * selects the home background image.
     */
    private void setBackground() {
        if (OptionsUtils.getBooleanPref(HomeActivity.this,
                "KEY_HOME_FIRST", true)) {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
            alertDialog.setBackground(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.background_register, getTheme()));
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_gender_choice, null);

            CheckBox checkBox_male = dialogView.findViewById(R.id.checkbox_male);
            CheckBox checkBox_female = dialogView.findViewById(R.id.checkbox_female);
            // The two checkboxes act as one choice: ticking one unticks the other. Unticking
            // clears checked but leaves gender as it was.
            checkBox_male.setOnClickListener(view -> {
                if (((CheckBox) view).isChecked()) {
                    checked = true;
                    gender = "male";
                    checkBox_female.setChecked(false);
                } else {
                    checked = false;
                }
            });
            checkBox_female.setOnClickListener(view -> {
                if (((CheckBox) view).isChecked()) {
                    checked = true;
                    gender = "female";
                    checkBox_male.setChecked(false);

                } else {
                    checked = false;
                }
            });

            if (dialogView.getParent() != null) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            alertDialog.setView(dialogView);
            alertDialog.setPositiveButton("Ok",
                    (dialog, whichButton) -> {
                        dialog.dismiss();
                        // With a choice made, OK applies the matching background, saves GENDER and
                        // clears the first-run flag. Without a choice, it only shows a toast after
                        // the dialog has already closed.
                        if (checked) {
                            if (gender.equals("male")) {
                                // View.setBackground exists only from API 16 (JELLY_BEAN), so
                                // older devices use the resource-id setter.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mainImage.setBackgroundResource(R.drawable.ic_homepage_boy);
                                } else {
                                    mainImage.setBackground(ContextCompat.getDrawable(this,
                                            R.drawable.ic_homepage_boy));
                                }
                            }
                            if (gender.equals("female")) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mainImage.setBackgroundResource(R.drawable.ic_homepage_girl);
                                } else {
                                    mainImage.setBackground(ContextCompat.getDrawable(this,
                                            R.drawable.ic_homepage_girl));
                                }
                            }
                            OptionsUtils.savePrefs(this, "GENDER", gender);
                            // The flag is cleared only after a gender is saved. Cancel or an empty
                            // OK therefore brings the dialog back on the next onCreate.
                            OptionsUtils.savePrefs(HomeActivity.this, "KEY_HOME_FIRST", false);
                        } else {
                            Toast.makeText(this, R.string.choose_gender, Toast.LENGTH_SHORT).show();
                        }

                    });
            alertDialog.setNegativeButton("Cancel",
                    (dialog, whichButton) -> dialog.dismiss());

            alertDialog.show();
        }

    }


    /**
     * The options request an ID token for a web client id plus the user's email. In this class the
     * resulting client is used only for signOut in logOut.
     */
    private void initGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Deletes all child accounts asynchronously and ignores the result. The sign-out steps below
     * do not wait for it.
     */
    private void logOut() {
        childDataSource.deleteChild().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Integer integer) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
        // The app's own login path signs out of Firebase, clears the name, image and user id
        // preferences, and goes straight to the login screen.
        if (OptionsUtils.getBooleanPref(HomeActivity.this, "KEY_FROM_BOIGHOR", false)) {
            Toast.makeText(this, R.string.logout_done, Toast.LENGTH_LONG).show();
            FirebaseAuth.getInstance().signOut();
            OptionsUtils.savePrefs(HomeActivity.this, "NAME", "");
            OptionsUtils.savePrefs(HomeActivity.this, "IMAGE", "");
            OptionsUtils.savePrefs(HomeActivity.this, "USER_ID", "");
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            FirebaseAuth.getInstance().signOut();
            // Google path: the toast, the preference clearing and the navigation happen only once
            // the Google sign-out task succeeds. On failure the user stays here with local
            // preferences intact, although Firebase is already signed out.
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            FirebaseAuth.getInstance().signOut();
                            Toast.makeText(HomeActivity.this, R.string.logout_done, Toast.LENGTH_LONG).show();
                            OptionsUtils.savePrefs(HomeActivity.this, "NAME", "");
                            OptionsUtils.savePrefs(HomeActivity.this, "IMAGE", "");
                            OptionsUtils.savePrefs(HomeActivity.this, "USER_ID", "");
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    }

    /**
     * Opens the store listing for this package through the market scheme.
     */
    private void rateApp() {
        String url = "market://details?id=" + "com.elreno.ebook.boighor" + "&hl=en";
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NO_HISTORY keeps the store screen out of the history stack once the user
        // leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.elreno.ebook.boighor" + "&hl=en")));
        }
    }

    /**
     * Copies the stored profile into fields and views: the avatar images, the drawer name, the
     * choice between the login and logout buttons, and the gender-based background.
     */
    private void getUserData() {
        name = OptionsUtils.getStringPrefs(HomeActivity.this, "NAME", "");
        image = OptionsUtils.getStringPrefs(HomeActivity.this, "IMAGE", "");
        // Reads the account id from the same key the child-switch handler writes.
        account_id = OptionsUtils.getStringPrefs(HomeActivity.this, "", "");

        // With no stored image, both avatars show the app logo. Otherwise Picasso loads the URL
        // and shows the user icon while loading and on error.
        if (image.equals("")) {
            circleImageView.setImageResource(R.drawable.logo);
            civProfile.setImageResource(R.drawable.logo);
        } else {
            Picasso.get().load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user).into(civProfile);
            Picasso.get().load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user).into(circleImageView);
        }
        // The presence of a stored name, not the user id, decides which of the two drawer buttons
        // is shown.
        if (!name.equals("")) {
            btn_logout.setVisibility(View.VISIBLE);
            btn_go_login.setVisibility(View.GONE);
            txtDisplayName.setText(name);
        } else {
            btn_logout.setVisibility(View.GONE);
            btn_go_login.setVisibility(View.VISIBLE);
            txtDisplayName.setText(getResources().getString(R.string.guest_user));

        }

        // An empty or unknown gender matches neither branch below, so the layout's own background
        // stays.
        gender = OptionsUtils.getStringPrefs(this, "GENDER", "");

        if (gender.equals("male")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mainImage.setBackgroundResource(R.drawable.ic_homepage_boy);
            } else {
                mainImage.setBackground(ContextCompat.getDrawable(this,
                        R.drawable.ic_homepage_boy));
            }
        }
        if (gender.equals("female")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mainImage.setBackgroundResource(R.drawable.ic_homepage_girl);
            } else {
                mainImage.setBackground(ContextCompat.getDrawable(this,
                        R.drawable.ic_homepage_girl));
            }
        }
    }

    /**
     * Acts only when the left drawer is open. It posts the close to the main looper so it runs
     * after the current click handler returns. closeDrawers closes every drawer, and closeDrawer
     * then targets the start one.
     */
    public void drawerAnim() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                this.drawerLayout.closeDrawers();
                this.drawerLayout.closeDrawer(GravityCompat.START);
            });

        }
    }

    /**
     * Binds the views that onCreate and its helpers use. Views it does not bind (frameLayout and
     * three floating buttons) are found directly in onCreate.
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
        mainImage = findViewById(R.id.boighor_main_image);
        iv_calender = findViewById(R.id.iv_calender);
        iv_exam = findViewById(R.id.iv_exam);
        iv_book = findViewById(R.id.iv_book);
        iv_reserve = findViewById(R.id.iv_reserve);
        iv_e_commerce = findViewById(R.id.iv_e_commerce);
        btn_profile = findViewById(R.id.btn_profile);
        iv_library = findViewById(R.id.iv_library);
        main_container = findViewById(R.id.main_container);
        imageButton2 = findViewById(R.id.imageButton2);
        circleImageView = findViewById(R.id.circleImageView);
        btn_game = findViewById(R.id.btn_game);
        create_note_options_menu = findViewById(R.id.create_note_options_menu);
        cart_badge = findViewById(R.id.cart_badge);
        mujib = findViewById(R.id.mujib);
    }

    /**
     * Sticky EventBus subscription delivered on the main thread. Being sticky, it also receives
     * the last posted CounterCartEvent when the subscriber registers. Only successful events
     * trigger a recount, which updates the badge the same way countNotification does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateItemInCart(CounterCartEvent event) {
        if (event.isSuccess()) {
            notificationDataSource.count()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onSuccess(@NonNull Integer count) {
                            if (!count.equals(0))
                                cart_badge.setText(String.valueOf(count));
                            else
                                cart_badge.setVisibility(View.GONE);

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }
                    });
        }
    }

    /**
     * Ties startUpdateFlowForResult to the matching branch in onActivityResult.
     */
    private final int UPDATE_REQUEST_CODE = 10000;

    /**
     * Asks Play Core for update info asynchronously. Only when an update is available and the
     * immediate type is allowed does it start the full-screen update flow. Because it is called
     * from onCreate, onStart and onResume, a fresh launch runs the check three times.
     */
    private void callInAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);

                        } catch (IntentSender.SendIntentException e) {
                            // If the update intent cannot be sent, the stack trace is printed and
                            // the screen carries on without updating.
                            e.printStackTrace();
                        }
                    }

                }
        );

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-checks for an update each time the screen becomes visible again.
        callInAppUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();

        callInAppUpdate();

    }

    @Override
    protected void onDestroy() {
        // Disposes the child-account subscription before the superclass tears the activity down,
        // so no later emission touches the list.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suppresses the transition animation when this screen is paused.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before handing it to the
        // superclass, so resource lookups in this activity use the context that call returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a result that carries data and uses the update request code gets the toast and the
        // debug log; any other result is left to the superclass call.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            if (requestCode == UPDATE_REQUEST_CODE) {
                Toast.makeText(this, "App is downloading...", Toast.LENGTH_LONG).show();
                Log.d("Error", "Update flow failed!" + requestCode);
            }

        }
    }
}
