package com.elreno.ebook.boighor.Items.EventBus;

import com.elreno.ebook.boighor.Database.BookCart.BookCart;

/**
 * Carries a book cart row whose quantity changed.
 */
public class UpdateBookInCart {
    private BookCart productCartItem;

    public UpdateBookInCart(BookCart productCartItem) {
        this.productCartItem = productCartItem;
    }

    public BookCart getProductCartItem() {
        return productCartItem;
    }
}
