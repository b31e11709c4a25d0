/*
 * Plain mutable record for one answered exam question. It holds the same answer fields as
 * ItemAnswer plus level_id and institute_id, but has no topic, pageno or class_id. It does not
 * implement Parcelable, so it cannot travel through a Parcel the way ItemAnswer does. With no
 * explicit constructor, Java supplies a public no-argument one, and instances are filled through
 * setters and read back through the matching getters.
 */
package com.elreno.ebook.boighor.Items.ItemExam;

public class ItemAnswer1 {


    private String question_id;
    private String exam_type;
    private String chosen_answer;
    private String subject;
    private String right_ans;
    /**
     * The int fields default to 0 rather than null when never set, so a stored 0 cannot be told
     * apart from a value that was never assigned.
     */
    private int spending_time;
    private String chapter;
    private String quiz_id;
    private String email;
    private int question_number;
    private String question_status;

    /**
     * Question text and image are stored per answer as plain strings; nothing here checks them
     * against question_id.
     */
    private String question;
    private String question_image;

    /**
     * These two fields exist here but not in ItemAnswer, so any copy between the two classes must
     * handle them separately; every field starts as null or 0.
     */
    private String level_id;
    private String institute_id;

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getInstitute_id() {
        return institute_id;
    }

    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }


    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getExam_type() {
        return exam_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public String getChosen_answer() {
        return chosen_answer;
    }

    public void setChosen_answer(String chosen_answer) {
        this.chosen_answer = chosen_answer;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRight_ans() {
        return right_ans;
    }

    public void setRight_ans(String right_ans) {
        this.right_ans = right_ans;
    }

    public int getSpending_time() {
        return spending_time;
    }

    public void setSpending_time(int spending_time) {
        this.spending_time = spending_time;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getQuestion_number() {
        return question_number;
    }

    public void setQuestion_number(int question_number) {
        this.question_number = question_number;
    }

    public String getQuestion_status() {
        return question_status;
    }

    public void setQuestion_status(String question_status) {
        this.question_status = question_status;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_image() {
        return question_image;
    }


    public void setQuestion_image(String question_image) {
        this.question_image = question_image;
    }




}
