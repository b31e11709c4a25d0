/*
 * Exercises login, the three registration tabs, Google sign-in, phone and e-mail verification and
 * the forgotten-password flow against the test server's store. Tests read accounts straight from
 * server.store(), for one-time codes and verified flags, and build new mobiles and e-mails with
 * freshMobile so they never collide with accounts made earlier in the run. page reaches a
 * registration tab's fragment through LoginActivity and RegisterActivity. chooseGoogleAccount
 * fills in Google's chooser and hands its result back to the calling screen. Offline.set and a
 * refused server.authKey switch the screens onto their failure paths.
 */
package com.elreno.ebook.boighor.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.gms.auth.api.signin.SignInChooserActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.Offline;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class LoginTest extends AppTest {

    /**
     * Static, so the counter runs across all tests in the class; the first call gives
     * "1800000001", then "1800000002" and so on.
     */
    private static int lastMobile = 1800000000;

    /** A mobile number no account has yet (the stand-in's store lives as long as the test run). */
    private static String freshMobile() {
        return String.valueOf(++lastMobile);
    }

    /** Login → register, and the page of the given tab. */
    private static View page(int tab, Class<? extends Fragment> type) {
        // setup() takes the activity through its lifecycle to resumed, so its views and listeners
        // are ready to click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_go_reg).performClick();
        RegisterActivity register = openStarted(RegisterActivity.class);
        register.findViewById(tab).performClick();
        // Runs pending work so the tab's fragment is attached before the fragment manager is
        // searched.
        idle();
        for (Fragment f : register.getSupportFragmentManager().getFragments()) {
            // The first attached fragment of the asked type supplies the page; if none is found,
            // the AssertionError below fails the test.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Presses a screen's Google button and answers Google's chooser with the account typed (name
     * "Gul"; no photo when photo is empty), or backs out of it when email is null.
     */
    private static void chooseGoogleAccount(Activity screen, View button, String email, String photo) {
        button.performClick();
        Intent request = nextStarted(SignInChooserActivity.class);
        // The chooser is opened from the exact intent the screen started, so its result matches
        // that request.
        SignInChooserActivity chooser = open(SignInChooserActivity.class, request);
        View form = chooser.getWindow().getDecorView();
        if (email == null) {
            // Backing out leaves the chooser with a cancelled result, which the screen must treat
            // as no choice.
            chooser.onBackPressed();
        } else {
            ((EditText) form.findViewWithTag("email")).setText(email);
            ((EditText) form.findViewWithTag("givenName")).setText("Gul");
            ((EditText) form.findViewWithTag("photoUrl")).setText(photo);
            form.findViewWithTag("ok").performClick();
        }
        // Results are not passed between activities here on their own, so the chooser's result
        // code and data are delivered to the screen as the answer to its original request.
        shadowOf(screen).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Logs in with a known account when the login can't go through: the button comes back, the spinner goes. */
    private static void logInGetsTheButtonBack(LoginActivity login) {
        // These are the known account's credentials, the same ones that log in successfully, so
        // any failure comes from the forced fault and not from bad input.
        type(login, R.id.log_emain, "mitu@example.com");
        type(login, R.id.log_password, "secret1");
        login.findViewById(R.id.btn_log).performClick();
        // Waits until the login button is enabled again, then checks that the spinner is hidden.
        waitFor(() -> login.findViewById(R.id.btn_log).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.spin_kit).getVisibility());
    }

    /** Presses sign up on a filled-in page; gives the verification screen's intent. */
    private static Intent signUp(View page, Class<?> verify) {
        page.findViewById(R.id.btn_sign_up).performClick();
        return nextStarted(verify);
    }

    // login with e-mail and password; an empty field and a wrong password are refused
    @Test
    public void logsInWithEmail_emptyFieldAndWrongPasswordRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Pressing login with both fields empty puts an error on the e-mail field's
        // TextInputLayout without any request.
        login.findViewById(R.id.btn_log).performClick();
        assertEquals(login.getString(R.string.ghrti_khali_rakha_jebe_na),
                ((TextInputLayout) login.findViewById(R.id.log_emain)).getError().toString());

        // A mobile number with a wrong password is refused with a toast; the e-mail login that
        // follows belongs to the account whose id is "1".
        type(login, R.id.log_emain, "01710000001");
        type(login, R.id.log_password, "wrong");
        login.findViewById(R.id.btn_log).performClick();
        waitForToast(R.string.email_othoba_password_vul_ase);

        type(login, R.id.log_emain, "mitu@example.com");
        type(login, R.id.log_password, "secret1");
        login.findViewById(R.id.btn_log).performClick();
        nextStarted(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1", OptionsUtils.getStringPrefs(context, "USER_ID", ""));
    }

    @Test
    public void signsInWithGoogle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The counter makes the e-mail unique, so Google sign-in creates a new account rather than
        // finding an old one.
        String email = "g" + freshMobile() + "@example.com";
        chooseGoogleAccount(login, login.findViewById(R.id.google_signIn), email, "https://books.example/gul.png");

        nextStarted(HomeActivity.class);
        // The new account must carry the chooser's given name and photo URL, and KEY_FROM_GOOGLE
        // marks the session as a Google sign-in.
        Store.Account account = server.store().byEmail(email);
        assertEquals(account.id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
        assertEquals("Gul", account.name);
        assertEquals("https://books.example/gul.png", account.image);
        assertTrue(OptionsUtils.getBooleanPref(context, "KEY_FROM_GOOGLE", false));
    }

    // Google sign-in: backing out of Google's chooser gives the button back; an account without a photo signs
    // in, from the login screen and from the reader's sign-up page
    @Test
    public void googleChoiceCancelled_accountWithoutPhotoSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.google_signIn);
        chooseGoogleAccount(login, button, null, "");
        idle();
        // After a cancelled choice the Google button must be usable again.
        assertTrue(button.isEnabled());

        String email = "g" + freshMobile() + "@example.com";
        chooseGoogleAccount(login, button, email, "");
        nextStarted(HomeActivity.class);
        assertEquals(server.store().byEmail(email).id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));

        View reader = page(R.id.tab_reader, ReaderFragment.class);
        String other = "g" + freshMobile() + "@example.com";
        // The reader page's view context is cast to Activity because that activity receives the
        // chooser's result.
        chooseGoogleAccount((Activity) reader.getContext(), reader.findViewById(R.id.google_signIn), other, "");
        nextStarted(HomeActivity.class);
        assertEquals(server.store().byEmail(other).id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
    }

    // without the messaging service (offline): Google sign-in fails back to its button, and the
    // verification screens open
    @Test
    public void messagingTokenUnavailable_signInFailsBackAndVerifyScreensOpen() {
        // With messaging offline the token cannot be fetched. The login screen shows a generic
        // toast, and the reader page shows the exception's text.
        Offline.set(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.google_signIn);
        chooseGoogleAccount(login, button, "g" + freshMobile() + "@example.com", "");
        waitForToast("Something wrong please try again latter");
        assertTrue(button.isEnabled());
        logInGetsTheButtonBack(login);

        View reader = page(R.id.tab_reader, ReaderFragment.class);
        chooseGoogleAccount((Activity) reader.getContext(), reader.findViewById(R.id.google_signIn), "g" + freshMobile() + "@example.com", "");
        waitForToast("java.io.IOException: SERVICE_NOT_AVAILABLE");

        // Both verification screens are opened straight from intents with their extras, to show
        // they start without a messaging token; idle runs their pending work.
        open(MobileVerifyActivity.class, new Intent(context, MobileVerifyActivity.class)
                .putExtra("mobile", freshMobile()).putExtra("email", "").putExtra("code", "+880"));
        open(OTPActivity.class, new Intent(context, OTPActivity.class)
                .putExtra("AuthCredentials", "email").putExtra("email", "x@example.com").putExtra("mobile", ""));
        idle();
    }

    // student sign-up; a mobile number or e-mail already taken is refused
    @Test
    public void studentSignsUp_takenMobileAndEmailRefused() {
        View student = page(R.id.tab_student, StudentFragment.class);
        pick(student, R.id.spinner_class, "তৃতীয় শ্রেণি");
        pick(student, R.id.spinner_medium, "বাংলা মাধ্যম");
        pick(student, R.id.spinner_school, "Riverside Model School");
        pick(student, R.id.spinner_country, "+880 বাংলাদেশ");
        type(student, R.id.et_name, "Nila");
        type(student, R.id.et_mobile, "1710000001");
        type(student, R.id.et_email, "mitu@example.com");
        type(student, R.id.et_password, "pass12");
        type(student, R.id.et_con_password, "pass12");
        // The first attempt reuses both a taken mobile and a taken e-mail, and the mobile error is
        // expected; after the mobile is made fresh, the e-mail error shows. This shows the mobile
        // is checked first.
        student.findViewById(R.id.btn_sign_up).performClick();
        waitForToast(R.string.mobile_number_already_exist);

        String mobile = freshMobile();
        type(student, R.id.et_mobile, mobile);
        student.findViewById(R.id.btn_sign_up).performClick();
        waitForToast(R.string.email_already_exist);

        type(student, R.id.et_email, "nila" + mobile + "@example.com");
        Intent verify = signUp(student, MobileVerifyActivity.class);
        // "+880" comes from the country picked in the spinner.
        assertEquals("+880", verify.getStringExtra("code"));
        Store.Account account = server.store().byMobile(mobile);
        assertEquals("student", account.userType);
        assertEquals("Riverside Model School", account.institute);
        // Choosing the third class is expected to store classId "3".
        assertEquals("3", account.classId);

        open(MobileVerifyActivity.class, verify).findViewById(R.id.try_another_way).performClick();
        // Trying another way must pass the account's e-mail on to e-mail verification.
        assertEquals(account.email, nextStarted(EmailVerifyActivity.class).getStringExtra("email"));
    }

    // teacher sign-up with an e-mail only, then e-mail verification
    @Test
    public void teacherSignsUpWithEmailOnlyAndVerifiesIt() {
        View teacher = page(R.id.tab_teacher, TeacherFragment.class);
        String email = "t" + freshMobile() + "@example.com";
        type(teacher, R.id.et_institute, "Hilltop Academy");
        type(teacher, R.id.et_name, "Tania");
        type(teacher, R.id.et_email, email);
        type(teacher, R.id.et_password, "pass12");
        type(teacher, R.id.et_con_password, "pass12");
        // A teacher who gives only an e-mail is sent to e-mail verification instead of mobile
        // verification.
        EmailVerifyActivity verify = open(EmailVerifyActivity.class, signUp(teacher, EmailVerifyActivity.class));
        verify.findViewById(R.id.generate_btn).performClick();

        OTPActivity otp = openStarted(OTPActivity.class);
        Store.Account account = server.store().byEmail(email);
        // The one-time code is read from the store's account rather than from any message.
        type(otp, R.id.otp_text_view, account.otp);
        otp.findViewById(R.id.verify_btn).performClick();
        nextStarted(HomeActivity.class);
        assertTrue(account.verified);
        assertEquals(account.id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
    }

    // reader sign-up with a mobile number, then phone verification; a wrong code is refused
    @Test
    public void readerSignsUpWithMobileAndVerifiesIt_wrongCodeRefused() {
        View reader = page(R.id.tab_reader, ReaderFragment.class);
        String mobile = freshMobile();
        type(reader, R.id.et_name, "Rafi");
        pick(reader, R.id.spinner_country, "+880 বাংলাদেশ");
        type(reader, R.id.et_mobile, mobile);
        type(reader, R.id.et_password, "pass12");
        type(reader, R.id.et_con_password, "pass12");
        MobileVerifyActivity verify = open(MobileVerifyActivity.class, signUp(reader, MobileVerifyActivity.class));
        verify.findViewById(R.id.generate_btn).performClick();

        OTPActivity otp = openStarted(OTPActivity.class);
        String code = PhoneAuthProvider.getLastSentCode();
        // Changes the first digit to make a code that is surely wrong: '9' becomes '1', anything
        // else becomes '9'. For example, a code starting "4" is sent as the same code starting
        // "9".
        type(otp, R.id.otp_text_view, (code.charAt(0) == '9' ? "1" : "9") + code.substring(1));
        otp.findViewById(R.id.verify_btn).performClick();
        TextView feedback = otp.findViewById(R.id.otp_form_feedback);
        // contentEquals compares against the CharSequence that getText returns.
        waitFor(() -> otp.getString(R.string.some_error_during_check_otp).contentEquals(feedback.getText()));

        type(otp, R.id.otp_text_view, code);
        otp.findViewById(R.id.verify_btn).performClick();
        nextStarted(HomeActivity.class);
        Store.Account account = server.store().byMobile(mobile);
        assertTrue(account.verified);
        assertEquals(account.id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
    }

    // phone verification: the number verified is the one in the field, as the person corrected it
    @Test
    public void verifiesTheNumberTypedOnTheVerifyScreen() {
        // Two fresh accounts: the verify screen starts with one's number, and the other's number
        // is typed over it. Only the typed one must end up verified.
        Store.Account mistyped = server.store().newAccount(null);
        mistyped.mobile = freshMobile();
        Store.Account own = server.store().newAccount(null);
        own.mobile = freshMobile();
        MobileVerifyActivity verify = open(MobileVerifyActivity.class, new Intent(context, MobileVerifyActivity.class)
                .putExtra("mobile", mistyped.mobile).putExtra("email", "").putExtra("code", "+880"));
        type(verify, R.id.phone_number_text, own.mobile);
        verify.findViewById(R.id.generate_btn).performClick();

        OTPActivity otp = openStarted(OTPActivity.class);
        type(otp, R.id.otp_text_view, PhoneAuthProvider.getLastSentCode());
        otp.findViewById(R.id.verify_btn).performClick();
        nextStarted(HomeActivity.class);
        assertTrue(own.verified);
        assertFalse(mistyped.verified);
        assertEquals(own.id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
    }

    // login, sign-up, verification and forgotten password refused by the server (a stale key): each
    // screen stops its spinner, and login gives its button back
    @Test
    public void refusedRequestsShowTheirFailure() {
        // A refused key makes every request in this test fail at the server.
        server.authKey = "stale";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logInGetsTheButtonBack(login);

        View student = page(R.id.tab_student, StudentFragment.class);
        // The student page's helper spinner must hide even though loading its lists is refused.
        waitFor(() -> student.findViewById(R.id.spin_helper).getVisibility() == View.GONE);

        // The code typed next is the same as the saved RANDOM value, so the check gets as far as
        // the refused server request.
        OptionsUtils.savePrefs(context, "RANDOM", "654321");
        OTPActivity otp = open(OTPActivity.class, new Intent(context, OTPActivity.class)
                .putExtra("AuthCredentials", "email").putExtra("email", "mitu@example.com").putExtra("mobile", ""));
        type(otp, R.id.otp_text_view, "654321");
        otp.findViewById(R.id.verify_btn).performClick();
        waitFor(() -> otp.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        // After the failure, the verify button must be enabled again for another try.
        assertTrue(otp.findViewById(R.id.verify_btn).isEnabled());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.phone_number_text, "mitu@example.com");
        forget.findViewById(R.id.generate_btn).performClick();
        waitFor(() -> forget.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
    }

    // forgotten password: code, check and reset; a wrong code is refused
    @Test
    public void resetsForgottenPassword_wrongCodeRefused() {
        Store.Account account = server.store().newAccount(null);
        // The e-mail is built from the account's id, so it is unique for this account.
        account.email = "f" + account.id + "@example.com";
        account.password = "old123";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_log_forget).performClick();
        ForgetPasswordActivity forget = openStarted(ForgetPasswordActivity.class);
        type(forget, R.id.phone_number_text, account.email);
        forget.findViewById(R.id.generate_btn).performClick();
        // The feedback text names the e-mail once the code has been sent to it.
        waitFor(() -> text(forget, R.id.login_form_feedback).contains(account.email));

        ForgetOTPActivity check = openStarted(ForgetOTPActivity.class);
        type(check, R.id.otp_text_view, "1");
        check.findViewById(R.id.verify_btn).performClick();
        // The mismatch is checked without waiting, so a wrong code is refused on the screen
        // itself, before any request.
        assertEquals(check.getString(R.string.sorry_otp_not_matched), text(check, R.id.otp_form_feedback));
        type(check, R.id.otp_text_view, account.otp);
        check.findViewById(R.id.verify_btn).performClick();

        ResetPasswordActivity reset = openStarted(ResetPasswordActivity.class);
        type(reset, R.id.res_password, "new123");
        type(reset, R.id.res_con_pass, "new123");
        reset.findViewById(R.id.btn_change).performClick();
        waitForToast(R.string.password_has_changed);
        nextStarted(LoginActivity.class);
        // The store's account must now hold the new password.
        assertEquals("new123", account.password);
    }
}
