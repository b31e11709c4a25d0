/*
 * Event object that carries one product cart row, fixed at construction since there is no setter.
 */
package com.elreno.ebook.boighor.Items.EventBus;

import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;

/**
 * Carries a product cart row whose quantity changed.
 */
public class UpdateItemInCart {
    private ProductCartItem productCartItem;

    public UpdateItemInCart(ProductCartItem productCartItem) {
        this.productCartItem = productCartItem;
    }

    public ProductCartItem getProductCartItem() {
        return productCartItem;
    }
}
