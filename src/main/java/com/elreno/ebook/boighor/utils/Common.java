package com.elreno.ebook.boighor.utils;

/**
 * State shared by the exam screens: chapters picked, the current and the highlighted question,
 * and the answer state of a question.
 */
public class Common {
    public static int count;
    public static int row_index;
    public static int question_id;

    public enum ANSWER_TYPE {
        NO_ANSWER,
        GIVEN_ANSWER
    }
}
