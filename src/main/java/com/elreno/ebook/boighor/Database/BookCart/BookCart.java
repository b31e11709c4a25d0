/*
 * Room entity for the bookCart table, keyed by the book id in column bookId, with the quantity in
 * column quantity. A row's line total is (price + extra price) × quantity, worked out by getTotal
 * on demand. The total field is written only through setTotal and by Room, while writeToParcel
 * sends the computed value. The Parcel constructor reads fields in the same order writeToParcel
 * writes them. equals and hashCode use the id alone, so two rows for the same book compare equal
 * whatever their quantities.
 */
package com.elreno.ebook.boighor.Database.BookCart;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * One hard-copy book in the cart, one row per book id. Parcelable so the cart list can go to
 * BookDeliveryActivity.
 */
@Entity(tableName = "bookCart")
public class BookCart implements Parcelable {

    /**
     * The non-null primary key must be set before a row is written; two carts with the same id map
     * to one row.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "bookId")
    private String productId;

    private String userPhone;

    private String productName;

    private String productImage;

    private double productPrice;

    /**
     * Stored under column name quantity, so queries on this table must use that name, not
     * productQuantity.
     */
    @ColumnInfo(name = "quantity")
    private int productQuantity;

    /**
     * Added to productPrice per unit before getTotal multiplies by the quantity.
     */
    private double productExtraPrice;

    /**
     * Summed by BookCartDAO.sumPriceInCart. getTotal works it out, so the stored value always
     * follows price and quantity.
     */
    private double total;

    public BookCart() {
    }

    /**
     * The read order must match writeToParcel exactly: id, phone, name, image, price, quantity,
     * extra price, total. A mismatch shifts every later value.
     */
    protected BookCart(Parcel in) {
        productId = in.readString();
        userPhone = in.readString();
        productName = in.readString();
        productImage = in.readString();
        productPrice = in.readDouble();
        productQuantity = in.readInt();
        productExtraPrice = in.readDouble();
        total = in.readDouble();
    }

    public static final Creator<BookCart> CREATOR = new Creator<BookCart>() {
        @Override
        public BookCart createFromParcel(Parcel in) {
            return new BookCart(in);
        }

        @Override
        public BookCart[] newArray(int size) {
            return new BookCart[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(userPhone);
        dest.writeString(productName);
        dest.writeString(productImage);
        dest.writeDouble(productPrice);
        dest.writeInt(productQuantity);
        dest.writeDouble(productExtraPrice);
        // The computed total is written instead of the field, so a parceled copy carries a total
        // that fits its price and quantity.
        dest.writeDouble(getTotal());
    }

    /**
     * The same book (same id) already in the cart.
     */
    @Override
    public boolean equals(Object o) {
        // Only the id counts, so a list's contains or remove finds a book's cart row even after
        // its quantity changed.
        return o instanceof BookCart && Objects.equals(productId, ((BookCart) o).productId);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so the two stay consistent in hash-based
        // collections.
        return Objects.hashCode(productId);
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    public void setProductId(@NonNull String productId) {
        this.productId = productId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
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

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public double getProductExtraPrice() {
        return productExtraPrice;
    }

    public void setProductExtraPrice(double productExtraPrice) {
        this.productExtraPrice = productExtraPrice;
    }

    /**
     * Example: price 250, extra 50 and quantity 2 give (250 + 50) × 2 = 600. The stored total
     * field plays no part.
     */
    public double getTotal() {
        return (productPrice + productExtraPrice) * productQuantity;
    }

    /**
     * Sets only the stored field, which getTotal does not read.
     */
    public void setTotal(double total) {
        this.total = total;
    }
}
