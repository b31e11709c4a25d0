/*
 * Gives BookDeliveryActivity what is specific to the shop. item turns one ProductCartItem into a
 * JSON object with id, name, amount and price. cleanCart sets the PRODUCT flag and returns the
 * local cart table's clean operation.
 */
package com.elreno.ebook.boighor.ui.Product;

import android.os.Parcelable;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.Database.ProductCart.LocalCartDataSource;
import com.elreno.ebook.boighor.Database.ProductCart.ProductCartItem;
import com.elreno.ebook.boighor.ui.Book.BookDeliveryActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's order ("from" cart or product): BookDeliveryActivity with shop cart rows.
 */
public class DeliveryActivity extends BookDeliveryActivity {

    @Override
    protected JSONObject item(Parcelable item) throws JSONException {
        // Each Parcelable passed in must be a ProductCartItem, or this cast throws.
        ProductCartItem cart = (ProductCartItem) item;
        return new JSONObject().put("id", cart.getProductId()).put("name", cart.getProductName())
                .put("amount", cart.getProductQuantity()).put("price", cart.getProductPrice());
    }

    @Override
    protected Single<Integer> cleanCart() {
        // ProductCartActivity clears what it still shows when it starts again
        OptionsUtils.savePrefs(this, "PRODUCT", true);
        return new LocalCartDataSource(AppDatabase.getInstance(this).cartDAO()).cleanCart();
    }
}
