/*
 * Carries one answered exam question as a Parcelable, so it can be passed between Android
 * components through a Parcel. Callers fill it through the no-argument constructor and the
 * setters. writeToParcel then writes all sixteen fields, and CREATOR rebuilds an instance through
 * the protected Parcel constructor, which reads them back. The Parcel is the only thing the two
 * sides share, so reads and writes must follow the same sequence, or later values land in the
 * wrong fields.
 */
package com.elreno.ebook.boighor.Items.ItemExam;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemAnswer implements Parcelable {
    private String question_id;
    private String exam_type;
    private String chosen_answer;
    private String subject;
    private String right_ans;
    private int spending_time;
    private String chapter;
    private String quiz_id;
    private String email;
    private int question_number;
    private String question_status;

    private String topic;
    private String pageno;
    private String question;
    private String question_image;
    private String class_id;


    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores values by
     * position with no names, so swapping two reads, for example spending_time and chapter, would
     * read an int where a string was written and misalign every field after it.
     */
    protected ItemAnswer(Parcel in) {
        question_id = in.readString();
        exam_type = in.readString();
        chosen_answer = in.readString();
        subject = in.readString();
        right_ans = in.readString();
        spending_time = in.readInt();
        chapter = in.readString();
        quiz_id = in.readString();
        email = in.readString();
        question_number = in.readInt();
        question_status = in.readString();
        topic= in.readString();
        pageno= in.readString();
        question= in.readString();
        question_image= in.readString();
        class_id= in.readString();

    }

    /**
     * Empty constructor for building an answer field by field through the setters; every string
     * starts null and both ints start at 0.
     */
    public ItemAnswer() {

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

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPageno() {
        return pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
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

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object that the Parcel must
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question_id);
        dest.writeString(exam_type);
        dest.writeString(chosen_answer);
        dest.writeString(subject);
        dest.writeString(right_ans);
        dest.writeInt(spending_time);
        dest.writeString(chapter);
        dest.writeString(quiz_id);
        dest.writeString(email);
        dest.writeInt(question_number);
        dest.writeString(question_status);
        dest.writeString(topic);
        dest.writeString(pageno);
        dest.writeString(question);
        dest.writeString(question_image);
        dest.writeString(class_id);

    }



    /**
     * Required by the Parcelable contract; Android finds this static field by name to recreate
     * instances and arrays when unparcelling.
     */
    public static final Creator<ItemAnswer> CREATOR = new Creator<ItemAnswer>() {
        @Override
        public ItemAnswer createFromParcel(Parcel in) {
            return new ItemAnswer(in);
        }

        @Override
        public ItemAnswer[] newArray(int size) {
            // Allocates an array of the requested size whose slots all start null.
            return new ItemAnswer[size];
        }
    };
}
