package com.elreno.ebook.boighor.Items.ItemBook;

/**
 * One search suggestion: a book or product id and its name.
 */
public class ItemSearch {
    private String id;
    private String book_name;

    public ItemSearch() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }
}
