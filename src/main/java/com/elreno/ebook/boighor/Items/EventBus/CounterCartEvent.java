package com.elreno.ebook.boighor.Items.EventBus;

/**
 * Posted when a cart changes, so the cart badge is counted again.
 */
public class CounterCartEvent {
    private boolean success;

    public CounterCartEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
