/*
 * Room entity for the child table, keyed by user_id, holding one account's name, image and account
 * fields as plain strings. Room builds rows through the empty constructor and the setters, so each
 * stored column needs a getter and setter with these names.
 */
package com.elreno.ebook.boighor.Database.ChildAccount;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One account of the account switcher: the parent and each child account from the last login.
 */
@Entity(tableName = "child")
public class ItemChild {

    /**
     * Because this is the primary key, a second row with the same user_id takes the same slot;
     * this is what lets ChildDao's REPLACE insert keep one row per account.
     */
    @NonNull
    @PrimaryKey
    private String user_id;

    private String name;

    private String image;

    private String account_type;

    /**
     * Stored as text rather than a boolean, so callers compare the string themselves.
     */
    private String approved;

    private String account;

    /**
     * "parent" for the logged-in account, otherwise the server's type of the child account.
     */
    private String from;

    /**
     * Room needs this no-argument constructor to build the rows it reads.
     */
    public ItemChild() {
    }

    @NonNull
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(@NonNull String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
