/*
 * Holder for a writer or publisher row with Bengali and English names, an image and a book count;
 * all five fields are text and unchecked.
 */
package com.elreno.ebook.boighor.Items.ItemBook;

/**
 * A writer (also used for publishers) with the count of their books.
 */
public class ItemWriter {
    private String id;
    private String name_bn;
    private String name_en;
    /**
     * The count is stored as text, so it shows as given and must be parsed before any sum.
     */
    private String bookCount;
    private String image;

    public ItemWriter() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName_bn() {
        return name_bn;
    }

    public void setName_bn(String name_bn) {
        this.name_bn = name_bn;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getBookCount() {
        return bookCount;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
