package com.elreno.ebook.boighor.Database.MyBook;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A book on this device's shelf (MyBook), one row per book id.
 */
@Entity(tableName = "myBook")
public class ItemMyBook {

    @NonNull
    @PrimaryKey
    private String id;

    private String code;

    /**
     * "Purchased" for owned books, else the last day (yyyy-MM-dd) of a borrow.
     */
    private String expire_date;

    private boolean has_audio;

    private String name_bn;

    private String name_en;

    private String writer_name;

    /**
     * When the book was last opened; the shelf lists the latest first.
     */
    private Date date;

    private int progress;

    public ItemMyBook() {
    }

    /**
     * A borrowed book carries an expiry date instead of "Purchased".
     */
    public boolean isBorrow() {
        return expire_date != null && !expire_date.equals("Purchased");
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public boolean isHas_audio() {
        return has_audio;
    }

    public void setHas_audio(boolean has_audio) {
        this.has_audio = has_audio;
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

    public String getWriter_name() {
        return writer_name;
    }

    public void setWriter_name(String writer_name) {
        this.writer_name = writer_name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
