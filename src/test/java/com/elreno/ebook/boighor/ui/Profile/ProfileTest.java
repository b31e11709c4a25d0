/*
 * Drives the profile screen as a signed-in person would, against the test server: it opens the
 * screen from home and follows its links, then uploads a profile picture through the gallery pick
 * and crop steps. openProfile waits for the main layout to show before it returns. pickImage
 * delivers a gallery result and hands back the crop intent, which each upload test opens and
 * answers itself. Results are checked in the server's store and on the signed-in Account.
 */
package com.elreno.ebook.boighor.ui.Profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.FileImageDecoder;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Exam.ExamReportActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Store;

public class ProfileTest extends AppTest {

    /** Home's profile button, as a signed-in person taps it. */
    private static ProfileActivity openProfile() {
        startHome().findViewById(R.id.btn_profile).performClick();
        ProfileActivity profile = openStarted(ProfileActivity.class);
        // The profile fills in only after its server call answers, so waiting until main_layout is
        // visible keeps the asserts from reading fields that are not filled yet.
        waitFor(() -> profile.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static void clickText(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Buttons are found by their shown string, not their id. get(0) takes the first match, so
        // if no view shows that string, it throws IndexOutOfBoundsException.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Chooses an image in the gallery (a content:// one) as a person does; gives the crop screen's intent. */
    private static Intent pickImage(UploadImageActivity upload) {
        // The read permission is granted first so the choose button goes straight to the
        // ACTION_GET_CONTENT intent checked below.
        shadowOf(upload.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickText(upload, R.string.login_btn_choose_image);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // a gallery answers with a content:// image
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A solid 300 x 200 PNG is registered as the content behind the URI, so the activity can
        // read it through its ContentResolver. Its shape differs from the 200 x 200 crop checked
        // later.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(upload.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Answering the pick with RESULT_OK and the URI as data makes the upload screen start the
        // crop screen, which nextStarted then expects.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        return nextStarted(UCropActivity.class);
    }

    @Test
    public void showsProfileWithItsLinks() {
        Store.Account account = signIn();
        // Fixed values make the counts checkable: a balance of 75 and one owned book show as "75"
        // and "1".
        account.quizMoney = 75;
        account.ownedBooks.add("1");
        ProfileActivity profile = openProfile();
        assertEquals(account.name, text(profile, R.id.p_name));
        assertEquals("75", text(profile, R.id.tv_balance));
        assertEquals("1", text(profile, R.id.tv_buy_book));

        profile.findViewById(R.id.p_take_image).performClick();
        nextStarted(UploadImageActivity.class);
        profile.findViewById(R.id.btn_exam_report).performClick();
        nextStarted(ExamReportActivity.class);
        // Both book buttons start CommonActivity and differ only in the "name" extra, "purchased"
        // or "borrow".
        profile.findViewById(R.id.btn_buy_book).performClick();
        assertEquals("purchased", nextStarted(CommonActivity.class).getStringExtra("name"));
        profile.findViewById(R.id.btn_library_book).performClick();
        assertEquals("borrow", nextStarted(CommonActivity.class).getStringExtra("name"));
    }

    // profile image upload; uploading before an image is chosen is refused
    @Test
    @Config(shadows = FileImageDecoder.class)
    public void uploadsChosenProfileImage_noImageRefused() throws Exception {
        Store.Account account = signIn();
        openProfile().findViewById(R.id.p_take_image).performClick();
        UploadImageActivity upload = openStarted(UploadImageActivity.class);
        // Uploading with nothing chosen must only show the choose_not_picture toast.
        clickText(upload, R.string.login_btn_upload);
        waitForToast(R.string.choose_not_picture);

        Intent crop = pickImage(upload);
        // The crop screen built from the intent already holds RESULT_OK. Its result intent is then
        // handed back to the upload screen by hand.
        UCropActivity cropper = open(UCropActivity.class, crop);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        clickText(upload, R.string.login_btn_upload);
        // After this toast, account.image names the new upload: it is FILES plus the name the
        // store keeps the bytes under, so FILES is cut off below to fetch them.
        waitForToast(R.string.foto_apload_somponno_hoyeche);
        // the server holds the 200 x 200 crop, not the picked image
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(server.store().uploads.get(account.image.substring(BackendServer.FILES.length()))));
        assertEquals(200, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    // profile image upload: a crop backed out of leaves no image chosen; a crop since cleared from
    // the cache is not sent; a profile the server refuses (a stale key) stops its spinner
    @Test
    @Config(shadows = FileImageDecoder.class)
    public void cancelledOrClearedCropNotUploaded_refusedProfileStopsSpinner() {
        Store.Account account = signIn();
        String image = account.image;
        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        // A crop answered with RESULT_CANCELED and no data must leave nothing chosen, so the
        // upload is refused as before.
        shadowOf(upload).receiveResult(pickImage(upload), Activity.RESULT_CANCELED, null);
        clickText(upload, R.string.login_btn_upload);
        waitForToast(R.string.choose_not_picture);

        Intent crop = pickImage(upload);
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, shadowOf(open(UCropActivity.class, crop)).getResultIntent());
        // Deleting the cropped ".jpg" from the cache means nothing is sent. The failure toast
        // follows and account.image keeps its earlier value.
        new File(upload.getCacheDir(), ".jpg").delete();
        clickText(upload, R.string.login_btn_upload);
        waitForToast(R.string.foto_apload_somponno_hoini);
        assertEquals(image, account.image);

        // The server answers 403 to requests that carry a different auth_key. The profile must
        // then hide its spinner and keep main_layout gone.
        server.authKey = "stale";
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> profile.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals(View.GONE, profile.findViewById(R.id.main_layout).getVisibility());
    }
}
