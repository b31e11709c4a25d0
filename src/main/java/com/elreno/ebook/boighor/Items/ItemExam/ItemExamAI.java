/*
 * Holder for one past exam's record, filled through setters and read back unchanged; it does no
 * scoring itself.
 */
package com.elreno.ebook.boighor.Items.ItemExam;

/**
 * One past exam in the exam report.
 */
public class ItemExamAI {
    /**
     * The date is text too, so sorting on it compares characters, not times.
     */
    private String exam_date;
    private String subject;
    private String exam_title;
    /**
     * The score and the three counts are text, so they display as received; comparing or adding
     * them needs a parse first.
     */
    private String score;
    private String rightCount;
    private String wrongCount;
    private String skipCount;

    public ItemExamAI() {
    }

    public String getExam_date() {
        return exam_date;
    }

    public void setExam_date(String exam_date) {
        this.exam_date = exam_date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExam_title() {
        return exam_title;
    }

    public void setExam_title(String exam_title) {
        this.exam_title = exam_title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRightCount() {
        return rightCount;
    }

    public void setRightCount(String rightCount) {
        this.rightCount = rightCount;
    }

    public String getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(String wrongCount) {
        this.wrongCount = wrongCount;
    }

    public String getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(String skipCount) {
        this.skipCount = skipCount;
    }
}
