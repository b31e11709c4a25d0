/*
 * Room entity for the favouriteProduct table, keyed by product id, storing both names, the
 * thumbnail and two prices as text. Room builds rows through the empty constructor and the
 * setters.
 */
package com.elreno.ebook.boighor.Database.FavoriteProfuct;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourite shop product (puzzle); one row per product id.
 */
@Entity(tableName = "favouriteProduct")
public class FavouriteProduct {

    /**
     * With the DAO's REPLACE insert, adding a product whose id is already stored overwrites that
     * row, so a product never appears twice.
     */
    @NonNull
    @PrimaryKey
    private String id;

    private String name_bn;

    private String name_en;

    private String thumbnail_image;

    /**
     * Both prices are strings, so any arithmetic must parse them first; an empty or non-numeric
     * value will not parse.
     */
    private String productPrice;

    private String offer_price;

    public FavouriteProduct() {
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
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

    public String getThumbnail_image() {
        return thumbnail_image;
    }

    public void setThumbnail_image(String thumbnail_image) {
        this.thumbnail_image = thumbnail_image;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }
}
