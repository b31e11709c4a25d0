/*
 * Holder for one order row, filled through setters and read back unchanged by the getters; no
 * field is checked or derived here.
 */
package com.elreno.ebook.boighor.Items.BookOrder;

/**
 * One order row of the order list. Getters are for the list's adapter.
 */
public class BookOrder {
    private String time;
    /**
     * A long, unlike the text time field; what it counts is not fixed by this class.
     */
    private long currentDate;
    private String orderNumber;
    private String image;
    private String comment;
    /**
     * A bare int code; nothing here limits its range or names its values.
     */
    private int orderStatus;

    public BookOrder() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
