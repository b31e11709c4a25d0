/*
 * Checks a code typed by the user against the one-time code kept in shared preferences under
 * "RANDOM". On a match it opens the password reset screen, passing on the email or phone number it
 * received in the "content" extra.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.button.MaterialButton;

import maes.tech.intentanim.CustomIntent;

public class ForgetOTPActivity extends BaseActivity {

    TextView mOtpFeedback;
    EditText mOtpText;
    MaterialButton mVerifyBtn;
    /**
     * code is the expected one-time code read from preferences; content is the email or phone
     * number that identifies the account, passed on unchanged.
     */
    String code,content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_o_t_p);

        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        // The code is read once here, so a value stored later is not seen until this activity is
        // created again.
        code = OptionsUtils.getStringPrefs(this, "RANDOM", "");

        init();
    }

    private void init(){
        mOtpFeedback = findViewById(R.id.otp_form_feedback);
        mOtpText = findViewById(R.id.otp_text_view);
        mVerifyBtn = findViewById(R.id.verify_btn);
        mVerifyBtn.setOnClickListener(v -> {
            String text_input = mOtpText.getText().toString();
            // Empty input is rejected with a prompt before any comparison is made.
            if (text_input.isEmpty()){
                mOtpFeedback.setVisibility(View.VISIBLE);
                mOtpFeedback.setText(R.string.fillup_form_and_try_again);
                return;
            }

            // This is exact string equality: "612345" matches only "612345", and extra spaces or
            // other characters fail.
            if (text_input.equals(code)){
                Intent reset_pass = new Intent(ForgetOTPActivity.this,ResetPasswordActivity.class);
                reset_pass.putExtra("content", content);
                startActivity(reset_pass);
                CustomIntent.customType(ForgetOTPActivity.this, "left-to-right");
                // finish removes this screen, so Back from the reset screen does not return to
                // code entry.
                finish();
            }else {
                mOtpFeedback.setVisibility(View.VISIBLE);
                mOtpFeedback.setText(R.string.sorry_otp_not_matched);
            }

        });

    }

}
