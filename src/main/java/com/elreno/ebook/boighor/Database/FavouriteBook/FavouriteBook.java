/*
 * Holds one row of the Room table "favourite": a book id with its Bengali name, writer, price kept
 * as text, image, two flags and a "from" value. Room creates instances through the empty
 * constructor and fills them through the setters.
 */
package com.elreno.ebook.boighor.Database.FavouriteBook;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "favourite")
public class FavouriteBook {

    /**
     * Primary key, stored as NOT NULL, so setId needs a non-null value before insertion; inserting
     * another object with the same id replaces this row.
     */
    @NonNull
    @PrimaryKey
    private String id;

    private String name_bn;

    private String writer_bn;

    private String price_bdt;

    private String image;

    /**
     * Room stores this and purchase as INTEGER columns holding 0 or 1.
     */
    private boolean has_audio;

    private boolean purchase;

    @ColumnInfo(name = "from")
    private String from;

    public FavouriteBook() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String bookId) {
        this.id = bookId;
    }

    public String getName_bn() {
        return this.name_bn;
    }

    public void setName_bn(String name_bn) {
        this.name_bn = name_bn;
    }

    public String getWriter_bn() {
        return this.writer_bn;
    }

    public void setWriter_bn(String writer_bn) {
        this.writer_bn = writer_bn;
    }

    public String getPrice_bdt() {
        return this.price_bdt;
    }

    public void setPrice_bdt(String price_bdt) {
        this.price_bdt = price_bdt;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isHas_audio() {
        return this.has_audio;
    }

    public void setHas_audio(boolean has_audio) {
        this.has_audio = has_audio;
    }

    public boolean isPurchase() {
        return this.purchase;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
