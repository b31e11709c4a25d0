/*
 * Parcelable price record with a title and four ints: base price, discount percentage, and minimum
 * and maximum amounts. writeToParcel writes title, price, discount_percentage, max_amount and
 * min_amount, and the Parcel constructor reads them back in that same order. That order differs
 * from the field declaration order, so the read and write sequences, not the declarations, must be
 * kept in step.
 */
package com.elreno.ebook.boighor.Items.ItemProduct;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemPrice implements Parcelable {
    String price_titel;
    int discount_percentage;
    /**
     * No arithmetic happens here: the numbers are stored as given, with no discount applied and no
     * check that min_amount is at most max_amount.
     */
    int price;
    int max_amount;
    int min_amount;

    protected ItemPrice(Parcel in) {
        price_titel = in.readString();
        price = in.readInt();
        discount_percentage = in.readInt();
        max_amount = in.readInt();
        min_amount = in.readInt();
    }

    public ItemPrice() {

    }

    public String getPrice_titel() {
        return price_titel;
    }

    public void setPrice_titel(String price_titel) {
        this.price_titel = price_titel;
    }

    public int getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(int discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public int getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price_titel);
        dest.writeInt(price);
        dest.writeInt(discount_percentage);
        dest.writeInt(max_amount);
        dest.writeInt(min_amount);

    }

    /**
     * Found by Android through the Parcelable contract to rebuild ItemPrice objects and arrays
     * from a Parcel.
     */
    public static final Creator<ItemPrice> CREATOR = new Creator<ItemPrice>() {
        @Override
        public ItemPrice createFromParcel(Parcel in) {
            return new ItemPrice(in);
        }

        @Override
        public ItemPrice[] newArray(int size) {
            return new ItemPrice[size];
        }
    };
}
