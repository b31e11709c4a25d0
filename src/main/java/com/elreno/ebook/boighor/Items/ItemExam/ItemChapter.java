package com.elreno.ebook.boighor.Items.ItemExam;

/**
 * A chapter in the quiz setup's chapter picker; check says whether it is picked.
 */
public class ItemChapter {
    private String name;
    private int count;
    private boolean check;

    public ItemChapter() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
