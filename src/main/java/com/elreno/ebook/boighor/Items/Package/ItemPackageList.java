/*
 * Holder for one package in the package list, filled through setters.
 */
package com.elreno.ebook.boighor.Items.Package;

/**
 * A package in the package list.
 */
public class ItemPackageList {
    private String id;
    private String name;
    private String description;
    private String price;
    private String image;

    public ItemPackageList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * name and description have setters but no getters, so only id, price and image can be read
     * back from outside.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
