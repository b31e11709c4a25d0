/*
 * Holder for one shop product's list data: id, names, thumbnail, category and two prices, all held
 * as text.
 */
package com.elreno.ebook.boighor.Items.ItemProduct;

/**
 * A product as the shop lists show it.
 */
public class ItemProduct {
    private String id;
    private String product_name_bn;
    private String product_name_en;
    private String thumbnail_image;
    private String category_name_bn;
    /**
     * price and offer_price are separate text fields; nothing here checks that the offer is lower
     * or that either one parses.
     */
    private String price;
    private String offer_price;

    public ItemProduct() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name_bn() {
        return product_name_bn;
    }

    public void setProduct_name_bn(String product_name_bn) {
        this.product_name_bn = product_name_bn;
    }

    /**
     * product_name_en has a getter but no setter, so none of this class's methods can fill it.
     */
    public String getProduct_name_en() {
        return product_name_en;
    }

    public String getThumbnail_image() {
        return thumbnail_image;
    }

    public void setThumbnail_image(String thumbnail_image) {
        this.thumbnail_image = thumbnail_image;
    }

    public String getCategory_name_bn() {
        return category_name_bn;
    }

    public void setCategory_name_bn(String category_name_bn) {
        this.category_name_bn = category_name_bn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }
}
