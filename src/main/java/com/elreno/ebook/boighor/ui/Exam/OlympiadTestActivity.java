package com.elreno.ebook.boighor.ui.Exam;

/**
 * Takes the olympiad chosen in OlympiadActivity (extras medium, level, institute, subject):
 * BoighorTestActivity's flow with the olympiad's questions, subject and exam type.
 */
public class OlympiadTestActivity extends BoighorTestActivity {

    @Override
    protected <T> T pick(T quiz, T olympiad) {
        return olympiad;
    }
}
