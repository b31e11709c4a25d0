package com.elreno.ebook.boighor.Items.ItemBook;

/**
 * One slider image; link is the image's address.
 */
public class ItemSlider {
    private String link;

    public ItemSlider() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
