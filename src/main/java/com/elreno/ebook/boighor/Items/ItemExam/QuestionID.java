package com.elreno.ebook.boighor.Items.ItemExam;

import com.elreno.ebook.boighor.utils.Common;

/**
 * A question's button in the test: its label and whether it has been answered.
 */
public class QuestionID {
    private String name;
    private Common.ANSWER_TYPE type;

    public QuestionID() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Common.ANSWER_TYPE getType() {
        return type;
    }

    public void setType(Common.ANSWER_TYPE type) {
        this.type = type;
    }
}
