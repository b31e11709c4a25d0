package com.elreno.ebook.boighor.Items.EventBus;

import com.elreno.ebook.boighor.Database.BookCart.BookCart;

/**
 * Carries a book cart row whose quantity changed.
 */
public class UpdateBookInCart {
    private BookCart bookCart;

    public UpdateBookInCart(BookCart bookCart) {
        this.bookCart = bookCart;
    }

    public BookCart getBookCart() {
        return bookCart;
    }
}
