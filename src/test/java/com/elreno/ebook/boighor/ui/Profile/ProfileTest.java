package com.elreno.ebook.boighor.ui.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Exam.ExamReportActivity;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import backend.Store;

public class ProfileTest extends AppTest {

    /** Home's profile button, as a signed-in person taps it. */
    private static ProfileActivity openProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_profile).performClick();
        ProfileActivity profile = open(ProfileActivity.class, nextStarted());
        waitFor(() -> profile.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return nextStarted();
    }

    private static void clickText(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void waitForToast(int text) {
        waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsProfileWithItsLinks() {
        Store.Account account = signIn();
        account.quizMoney = 75;
        account.ownedBooks.add("1");
        ProfileActivity profile = openProfile();
        assertEquals(account.name, ((TextView) profile.findViewById(R.id.p_name)).getText().toString());
        assertEquals("75", ((TextView) profile.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_buy_book)).getText().toString());

        assertEquals(UploadImageActivity.class.getName(), click(profile, R.id.p_take_image).getComponent().getClassName());
        assertEquals(ExamReportActivity.class.getName(), click(profile, R.id.btn_exam_report).getComponent().getClassName());
        assertEquals("purchased", click(profile, R.id.btn_buy_book).getStringExtra("name"));
        Intent borrowed = click(profile, R.id.btn_library_book);
        assertEquals(CommonActivity.class.getName(), borrowed.getComponent().getClassName());
        assertEquals("borrow", borrowed.getStringExtra("name"));
    }

    @Test
    public void uploadsCroppedProfileImage_noImageRefused() throws Exception {
        Store.Account account = signIn();
        UploadImageActivity upload = open(UploadImageActivity.class, click(openProfile(), R.id.p_take_image));
        clickText(upload, R.string.login_btn_upload);
        waitForToast(R.string.choose_not_picture);

        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickText(upload, R.string.login_btn_choose_image);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = nextStarted();
        UCropActivity cropper = open(UCropActivity.class, crop);
        shadowOf(upload).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        clickText(upload, R.string.login_btn_upload);
        waitForToast(R.string.foto_apload_somponno_hoyeche);
        assertTrue(server.store().uploads.containsKey(account.image.substring(BackendServer.FILES.length())));
    }
}
