package com.elreno.ebook.boighor.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

public class LoginTest extends AppTest {

    private static int unique = (int) (System.nanoTime() % 90000000);

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        ((EditText) (v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : v)).setText(text);
    }

    /** Picks a dropdown entry as a person taps it. */
    private static void pick(View root, int id, int position) {
        AutoCompleteTextView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        list.setListSelection(position);
        list.performCompletion();
    }

    private static void waitForToast(int text) {
        waitFor(() -> app().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String fresh() {
        return String.valueOf(1800000000 + unique++);
    }

    /** Login → register, and the page of the given tab. */
    private static View page(int tab, Class<? extends Fragment> type) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_go_reg).performClick();
        RegisterActivity register = open(RegisterActivity.class, nextStarted());
        register.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : register.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    private static Intent signUp(View page) {
        Activity register = (Activity) page.getContext();
        page.findViewById(R.id.btn_sign_up).performClick();
        waitFor(register::isFinishing);
        return nextStarted();
    }

    @Test
    public void logsInWithEmail_emptyFieldAndWrongPasswordRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.findViewById(android.R.id.content);
        login.findViewById(R.id.btn_log).performClick();
        assertEquals(app().getString(R.string.ghrti_khali_rakha_jebe_na),
                ((TextInputLayout) login.findViewById(R.id.log_emain)).getError().toString());

        type(root, R.id.log_emain, "01710000001");
        type(root, R.id.log_password, "wrong");
        login.findViewById(R.id.btn_log).performClick();
        waitForToast(R.string.email_othoba_password_vul_ase);

        type(root, R.id.log_emain, "mitu@example.com");
        type(root, R.id.log_password, "secret1");
        login.findViewById(R.id.btn_log).performClick();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", OptionsUtils.getStringPrefs(app(), "USER_ID", ""));
    }

    @Test
    public void signsInWithGoogle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.google_signIn).performClick();
        Intent request = nextStarted();
        SignInChooserActivity chooser = open(SignInChooserActivity.class, request);
        View form = chooser.getWindow().getDecorView();
        String email = "g" + fresh() + "@example.com";
        ((EditText) form.findViewWithTag("email")).setText(email);
        ((EditText) form.findViewWithTag("givenName")).setText("Gul");
        ((EditText) form.findViewWithTag("photoUrl")).setText("https://books.example/gul.png");
        form.findViewWithTag("ok").performClick();
        shadowOf(login).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        Store.Account account = server.store().byEmail(email);
        assertEquals(account.id, OptionsUtils.getStringPrefs(app(), "USER_ID", ""));
        assertEquals("Gul", account.name);
        assertTrue(OptionsUtils.getBooleanPref(app(), "KEY_FROM_GOOGLE", false));
    }

    @Test
    public void studentSignsUp_takenMobileAndEmailRefused() {
        View student = page(R.id.tab_student, StudentFragment.class);
        pick(student, R.id.spinner_class, 2);
        pick(student, R.id.spinner_medium, 0);
        pick(student, R.id.spinner_school, 1);
        pick(student, R.id.spinner_country, 0);
        type(student, R.id.et_name, "Nila");
        type(student, R.id.et_mobile, "1710000001");
        type(student, R.id.et_email, "mitu@example.com");
        type(student, R.id.et_password, "pass12");
        type(student, R.id.et_con_password, "pass12");
        student.findViewById(R.id.btn_sign_up).performClick();
        waitForToast(R.string.mobile_number_already_exist);

        String mobile = fresh();
        type(student, R.id.et_mobile, mobile);
        student.findViewById(R.id.btn_sign_up).performClick();
        waitForToast(R.string.email_already_exist);

        type(student, R.id.et_email, "nila" + mobile + "@example.com");
        Intent verify = signUp(student);
        assertEquals(MobileVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("+880", verify.getStringExtra("code"));
        Store.Account account = server.store().byMobile(mobile);
        assertEquals("student", account.userType);
        assertEquals("Riverside Model School", account.institute);
        assertEquals("3", account.classId);

        MobileVerifyActivity mobileVerify = open(MobileVerifyActivity.class, verify);
        mobileVerify.findViewById(R.id.try_another_way).performClick();
        assertEquals(account.email, nextStarted().getStringExtra("email"));
    }

    @Test
    public void teacherSignsUpWithEmailOnlyAndVerifiesIt() {
        View teacher = page(R.id.tab_teacher, TeacherFragment.class);
        String email = "t" + fresh() + "@example.com";
        type(teacher, R.id.et_institute, "Hilltop Academy");
        type(teacher, R.id.et_name, "Tania");
        type(teacher, R.id.et_email, email);
        type(teacher, R.id.et_password, "pass12");
        type(teacher, R.id.et_con_password, "pass12");
        EmailVerifyActivity verify = open(EmailVerifyActivity.class, signUp(teacher));
        verify.findViewById(R.id.generate_btn).performClick();
        waitFor(verify::isFinishing);

        OTPActivity otp = open(OTPActivity.class, nextStarted());
        Store.Account account = server.store().byEmail(email);
        ((EditText) otp.findViewById(R.id.otp_text_view)).setText(account.otp);
        otp.findViewById(R.id.verify_btn).performClick();
        waitFor(otp::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(account.verified);
        assertEquals(account.id, OptionsUtils.getStringPrefs(app(), "USER_ID", ""));
    }

    @Test
    public void readerSignsUpWithMobileAndVerifiesIt_wrongCodeRefused() {
        View reader = page(R.id.tab_reader, ReaderFragment.class);
        String mobile = fresh();
        type(reader, R.id.et_name, "Rafi");
        pick(reader, R.id.spinner_country, 0);
        type(reader, R.id.et_mobile, mobile);
        type(reader, R.id.et_password, "pass12");
        type(reader, R.id.et_con_password, "pass12");
        MobileVerifyActivity verify = open(MobileVerifyActivity.class, signUp(reader));
        verify.findViewById(R.id.generate_btn).performClick();
        later(1);

        OTPActivity otp = open(OTPActivity.class, nextStarted());
        String code = PhoneAuthProvider.getLastSentCode();
        EditText field = otp.findViewById(R.id.otp_text_view);
        field.setText(code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1));
        otp.findViewById(R.id.verify_btn).performClick();
        TextView feedback = otp.findViewById(R.id.otp_form_feedback);
        waitFor(() -> app().getString(R.string.some_error_during_check_otp).contentEquals(feedback.getText()));

        field.setText(code);
        otp.findViewById(R.id.verify_btn).performClick();
        waitFor(otp::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        Store.Account account = server.store().byMobile(mobile);
        assertTrue(account.verified);
        assertEquals(account.id, OptionsUtils.getStringPrefs(app(), "USER_ID", ""));
    }

    @Test
    public void resetsForgottenPassword_wrongCodeRefused() {
        Store.Account account = server.store().newAccount(null);
        account.email = "f" + account.id + "@example.com";
        account.password = "old123";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_log_forget).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, nextStarted());
        ((EditText) forget.findViewById(R.id.phone_number_text)).setText(account.email);
        forget.findViewById(R.id.generate_btn).performClick();
        waitFor(() -> !account.otp.isEmpty());
        waitFor(() -> ((TextView) forget.findViewById(R.id.login_form_feedback)).getText().toString().contains(account.email));
        later(2);

        ForgetOTPActivity check = open(ForgetOTPActivity.class, nextStarted());
        EditText field = check.findViewById(R.id.otp_text_view);
        field.setText("1");
        check.findViewById(R.id.verify_btn).performClick();
        assertEquals(app().getString(R.string.sorry_otp_not_matched),
                ((TextView) check.findViewById(R.id.otp_form_feedback)).getText().toString());
        field.setText(account.otp);
        check.findViewById(R.id.verify_btn).performClick();

        ResetPasswordActivity reset = open(ResetPasswordActivity.class, nextStarted());
        ((EditText) reset.findViewById(R.id.res_password)).setText("new123");
        ((EditText) reset.findViewById(R.id.res_con_pass)).setText("new123");
        reset.findViewById(R.id.btn_change).performClick();
        waitForToast(R.string.password_has_changed);
        later(2);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("new123", account.password);
    }
}
