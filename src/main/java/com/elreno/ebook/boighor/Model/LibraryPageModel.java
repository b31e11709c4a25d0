/*
 * Describes one row of a library page using the same pattern as the home page model. type names
 * the row kind, each constructor sets only its own title and list, and getters for other kinds
 * return null. There is no banner kind and no slider list. Unread int parameters only give the
 * overloads that take a String title and a book list distinct parameter lists.
 */
package com.elreno.ebook.boighor.Model;

import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;

import java.util.List;

public class LibraryPageModel {
    /**
     * These codes match HomePageModel's values for the same kinds, so 5 means an audio row in both
     * classes; values 0, 1, 7 and 10 have no constant here.
     */
    public static final int AUDIO_BOOK = 5;
    public static final int RECOMMENDED_BOOK = 6;
    public static final int BORROW_BOOK = 8;
    public static final int NEW_BOOK = 2;
    public static final int HORIZONTAL_CATEGORY_VIEW = 3;
    public static final int WRITER_VIEW = 4;
    public static final int UNDERLINE_VIEW = 9;

    int type;


    //new Book
    String newTitle;
    List<ItemBoighor> itemNewBookList;

    //purchased
    String purchasedTitle;
    List<ItemBoighor> itemPurchasedList;

    //Recommended
    String recommendTitle;
    List<ItemBoighor> itemRecommendedBookList;

    //category
    String title;
    List<ItemCategory> itemCategoryList;

    // authors
    String writerTitle;
    List<ItemWriter> itemWriterList;


    //library  Audio
    String audioTitle;
    List<ItemBoighor> itemAudioList;


    //library  borrowed
    String borrowTitle;
    List<ItemBoighor> itemBorrowList;

    public int getType() {
        return type;
    }

    /**
     * Row carrying only a kind code; every title and list stays null.
     */
    public LibraryPageModel(int type) {
        this.type = type;
    }


    /**
     * Same effect as the one-argument constructor; i is never read.
     */
    public LibraryPageModel(int type, int i) {
        this.type = type;
    }




    //NEW BOOK
    public LibraryPageModel(int type, String newTitle, int i, int j, List<ItemBoighor> itemNewBookList) {
        // New-book row: a call such as (type, title, 0, 0, list) selects this overload, and the
        // two ints are ignored.
        this.type = type;
        this.newTitle = newTitle;
        this.itemNewBookList = itemNewBookList;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public List<ItemBoighor> getItemNewBookList() {
        return itemNewBookList;
    }



//PURCHASED


    public LibraryPageModel(int type, List<ItemBoighor> itemPurchasedList, String purchasedTitle) {
        // Taking the list before the title keeps this apart from the category constructor, which
        // takes the title before the list.
        this.type = type;
        this.purchasedTitle = purchasedTitle;
        this.itemPurchasedList = itemPurchasedList;
    }

    public String getPurchasedTitle() {
        return purchasedTitle;
    }

    public List<ItemBoighor> getItemPurchasedList() {
        return itemPurchasedList;
    }

    //borrowed
    public LibraryPageModel(int type,int i, String borrowTitle,  List<ItemBoighor> itemBorrowList) {
        // Borrowed row. i is ignored.
        this.type = type;
        this.borrowTitle = borrowTitle;
        this.itemBorrowList = itemBorrowList;
    }

    public List<ItemBoighor> getItemBorrowList() {
        return itemBorrowList;
    }

    public String getBorrowTitle() {
        return borrowTitle;
    }


//CATEGORY






    public LibraryPageModel(int type, String title, List<ItemCategory> itemCategoryList) {
        // Category row, the only constructor that sets title.
        this.type = type;
        this.title = title;
        this.itemCategoryList = itemCategoryList;
    }

    public String getTitle() {
        return title;
    }

    public List<ItemCategory> getItemCategoryList() {
        return itemCategoryList;
    }








    //WRITER

    public LibraryPageModel(int type, List<ItemWriter> itemWriterList, int i, String writerTitle) {
        // Writer row: the unread int between list and title makes the signature differ from the
        // purchased constructor.
        this.type = type;
        this.itemWriterList = itemWriterList;
        this.writerTitle = writerTitle;
    }

    public List<ItemWriter> getItemWriterList() {
        return itemWriterList;
    }

    public String getWriterTitle() {
        return writerTitle;
    }


    /**
     * Audio row: three unread ints give this overload six parameters, unlike any other
     * constructor.
     */
    public LibraryPageModel(int type, int i,int j,int k, String audioTitle,  List<ItemBoighor> itemAudioList) {
        this.type = type;
        this.audioTitle = audioTitle;
        this.itemAudioList = itemAudioList;
    }

    public String getAudioTitle() {
        return audioTitle;
    }


    public List<ItemBoighor> getItemAudioList() {
        return itemAudioList;
    }


    /**
     * Recommended row: two unread ints precede the title; with only one int the call would reach
     * the borrowed constructor instead.
     */
    public LibraryPageModel(int type, int i,int j,String recommendTitle,  List<ItemBoighor> itemRecommendedBookList) {
        this.type = type;
        this.recommendTitle = recommendTitle;
        this.itemRecommendedBookList = itemRecommendedBookList;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public List<ItemBoighor> getItemRecommendedBookList() {
        return itemRecommendedBookList;
    }




}
