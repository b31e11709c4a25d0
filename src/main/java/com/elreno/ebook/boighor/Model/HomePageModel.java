/*
 * Describes one row of a multi-section home page. The int type names the row kind, and each
 * constructor fills only the title and list for its kind, leaving every other field null, so
 * getters for other kinds return null. Constructors never check that type matches the fields they
 * set. Several constructors take int parameters they never read. These only give each overload a
 * distinct parameter list, since the new, borrowed, audio and recommended constructors all take a
 * String and a List of ItemBoighor.
 */
package com.elreno.ebook.boighor.Model;

import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;

import java.util.List;

public class HomePageModel {
    /**
     * Row-kind codes passed as type; LibraryPageModel uses the same numbers for the kinds it
     * shares, for example 2 for new books and 8 for borrowed.
     */
    public static final int BANNER_SLIDER = 0;
    public static final int ALL_FREE_PREMIUM = 1;
    public static final int NEW_BOOK = 2;
    public static final int HORIZONTAL_CATEGORY_VIEW = 3;
    public static final int WRITER_VIEW = 4;
    public static final int AUDIO_BOOK = 5;
    public static final int RECOMMENDED_BOOK = 6;
    public static final int PURCHASED_BOOK = 7;
    public static final int BORROW_BOOK = 8;
    public static final int UNDERLINE_VIEW = 9;
    public static final int HORIZONTAL_PUBLISHER_VIEW = 10;

    /**
     * Set by every constructor and never changed afterwards, because there is no setter.
     */
    int type;


    //Banner
    List<ItemSlider> sliderList;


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


    //Audio
    String audioTitle;
    List<ItemBoighor> itemAudioList;


    //borrowed
    String borrowTitle;
    List<ItemBoighor> itemBorrowList;


    /**
     * Banner row: sliderList is the only field set besides type, and the caller's list reference
     * is stored directly.
     */
    public HomePageModel(int type, List<ItemSlider> sliderList) {
        this.type = type;
        this.sliderList = sliderList;
    }

    public int getType() {
        return type;
    }

    public List<ItemSlider> getSliderList() {
        return sliderList;
    }

    public HomePageModel(int type) {
        this.type = type;
    }


    /**
     * Same effect as the one-argument constructor; i is never read.
     */
    public HomePageModel(int type, int i) {
        this.type = type;
    }




    //NEW BOOK
    public HomePageModel(int type, String newTitle, int i, int j, List<ItemBoighor> itemNewBookList) {
        // New-book row: a call such as (type, title, 0, 0, list) lands here, and both ints are
        // discarded.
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


    public HomePageModel(int type,  List<ItemBoighor> itemPurchasedList,String purchasedTitle) {
        // Purchased row: taking the list before the title is what separates this from the category
        // constructor, which takes the title first.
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
    public HomePageModel(int type,int i,String borrowTitle,  List<ItemBoighor> itemBorrowList) {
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






    public HomePageModel(int type, String title, List<ItemCategory> itemCategoryList) {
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

    public HomePageModel(int type,List<ItemWriter> itemWriterList, int i, String writerTitle) {
        // Writer row: i is unread, and the (type, list, int, title) shape keeps it apart from the
        // purchased constructor (type, list, title).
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
     * Audio row: i, j and k are unread; three ints make this the only six-parameter constructor.
     */
    public HomePageModel(int type,int i,int j,int k, String audioTitle,  List<ItemBoighor> itemAudioList) {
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
     * Recommended row: two unread ints precede the title, as in (type, 0, 0, title, list); a
     * single int would select the borrowed constructor instead.
     */
    public HomePageModel(int type,int i,int j,String recommendTitle,  List<ItemBoighor> itemRecommendedBookList) {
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
