/*
 * Book category holder, built either empty and filled by setters or all at once by the
 * four-argument constructor.
 */
package com.elreno.ebook.boighor.Items.ItemBook;

/**
 * A book category.
 */
public class ItemCategory {
    private String id;
    private String name_bn;
    private String bookCount;
    private String icon;

    public ItemCategory() {
    }

    public ItemCategory(String id, String name_bn, String bookCount, String icon) {
        this.id = id;
        this.name_bn = name_bn;
        this.bookCount = bookCount;
        this.icon = icon;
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

    /**
     * bookCount can be set here or through the constructor, but it has no getter, so only this
     * class can read it.
     */
    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
