/*
 * Mutable holder for one book's list data: text fields for the id, names, writer, price, image and
 * code, plus four flags. It has no logic; each getter returns the field as set, and unset fields
 * stay null or false.
 */
package com.elreno.ebook.boighor.Items.ItemBook;

/**
 * A book as the book lists show it.
 */
public class ItemBoighor {
    private String id;
    private String name_bn;
    private String name_en;
    private String writer_bn;
    /**
     * The price is text, so any arithmetic needs a parse first, as BookDeliveryActivity does with
     * its own price extra.
     */
    private String price_bdt;
    private String image;
    private String book_code;
    private boolean is_new;
    private boolean has_audio;
    private boolean is_borrow;
    private boolean purchase;

    public ItemBoighor() {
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

    public String getWriter_bn() {
        return writer_bn;
    }

    public void setWriter_bn(String writer_bn) {
        this.writer_bn = writer_bn;
    }

    public String getPrice_bdt() {
        return price_bdt;
    }

    public void setPrice_bdt(String price_bdt) {
        this.price_bdt = price_bdt;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBook_code() {
        return book_code;
    }

    public void setBook_code(String book_code) {
        this.book_code = book_code;
    }

    /**
     * Accessor names mirror the underscored field names, so isIs_new reads is_new, and the other
     * three flags follow the same pattern.
     */
    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean isHas_audio() {
        return has_audio;
    }

    public void setHas_audio(boolean has_audio) {
        this.has_audio = has_audio;
    }

    public boolean isIs_borrow() {
        return is_borrow;
    }

    public void setIs_borrow(boolean is_borrow) {
        this.is_borrow = is_borrow;
    }

    public boolean isPurchase() {
        return purchase;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }
}
