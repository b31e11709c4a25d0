/*
 * Room entity for the productCart table, keyed by productId, carrying a product's name, image,
 * unit price, extra price, quantity and stock. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so any new field must go into both at the same place. equals
 * and hashCode use the id alone, matching the table's key, so list lookups find a product's cart
 * row whatever its quantity.
 */
package com.elreno.ebook.boighor.Database.ProductCart;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * One shop product in the cart, one row per product id. Parcelable so the cart list can go to
 * DeliveryActivity.
 */
@Entity(tableName = "productCart")
public class ProductCartItem implements Parcelable {

    /**
     * Must be set before Room writes the row; CartDAO's update and delete find the row by this
     * value.
     */
    @NonNull
    @PrimaryKey
    private String productId;

    private String productName;

    private String productImage;

    /**
     * Unit price; CartDAO.sumPriceInCart adds productExtraPrice to it and multiplies the result by
     * productQuantity.
     */
    private double productPrice;

    private int productQuantity;

    private double productExtraPrice;

    /**
     * Stock when the product was added; the cart never lets the quantity pass it.
     */
    private int stock;

    public ProductCartItem() {
    }

    /**
     * The read order is id, name, image, price, quantity, extra price, stock; a mismatch with
     * writeToParcel would shift every later value.
     */
    protected ProductCartItem(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productImage = in.readString();
        productPrice = in.readDouble();
        productQuantity = in.readInt();
        productExtraPrice = in.readDouble();
        stock = in.readInt();
    }

    public static final Creator<ProductCartItem> CREATOR = new Creator<ProductCartItem>() {
        @Override
        public ProductCartItem createFromParcel(Parcel in) {
            return new ProductCartItem(in);
        }

        @Override
        public ProductCartItem[] newArray(int size) {
            return new ProductCartItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productImage);
        dest.writeDouble(productPrice);
        dest.writeInt(productQuantity);
        dest.writeDouble(productExtraPrice);
        // Stock is parceled too, so the copy keeps its limit alongside the quantity.
        dest.writeInt(stock);
    }

    /**
     * The same product (same id) already in the cart.
     */
    @Override
    public boolean equals(Object o) {
        // Only the id is compared; hashCode uses the same id, so the two agree in hash-based
        // collections.
        return o instanceof ProductCartItem && Objects.equals(productId, ((ProductCartItem) o).productId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productId);
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    public void setProductId(@NonNull String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    /**
     * Stores the value as given, with no check against stock.
     */
    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public double getProductExtraPrice() {
        return productExtraPrice;
    }

    public void setProductExtraPrice(double productExtraPrice) {
        this.productExtraPrice = productExtraPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
