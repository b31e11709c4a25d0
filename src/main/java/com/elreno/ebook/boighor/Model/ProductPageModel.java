/*
 * Describes one row of a product page by an int type and the data for that kind. That data is a
 * slider list for banners, a title with categories, or a title with products plus an optional id.
 * Its codes differ from HomePageModel's: BANNER_SLIDER is 1 here but 0 there, so the two sets of
 * codes cannot be mixed. Unlike the book page models, title and the category list have setters and
 * can change after construction.
 */
package com.elreno.ebook.boighor.Model;

import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.Items.ItemProduct.ItemProduct;

import java.util.List;

public class ProductPageModel {
    public static final int TOP_VIEW = 0;
    public static final int BANNER_SLIDER = 1;
    public static final int CATEGORY = 2;
    public static final int POPULAR = 3;
    public static final int HORIZONTAL_CATEGORY_VIEW = 4;
    public static final int UNDERLINE = 5;
    /**
     * Only constructors set type; fields not used by a row's kind stay null or 0.
     */
    int type;

    //banner
    private List<ItemSlider> sliderList;

    //product
    private String title;
    private List<ItemProduct> itemProductList;
    private String id;
    private int extra;

    //categories
    private List<ItemCategory> itemCategoryList;

    public ProductPageModel(int type) {
        this.type = type;
    }

    /**
     * Same effect as the one-argument constructor; i is never read.
     */
    public ProductPageModel(int type, int i) {
        this.type = type;
    }

    //banner
    public ProductPageModel(int type, List<ItemSlider> sliderList) {
        this.type = type;
        this.sliderList = sliderList;
    }

    public int getType() {
        return type;
    }

    public List<ItemSlider> getSliderList() {
        return sliderList;
    }

    //categories
    public ProductPageModel(int type, String title, List<ItemCategory> itemCategoryList) {
        // title is shared: both the category and the product constructors write it, so getTitle
        // answers for either kind.
        this.type = type;
        this.title = title;
        this.itemCategoryList = itemCategoryList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ItemCategory> getItemCategoryList() {
        return itemCategoryList;
    }

    public void setItemCategoryList(List<ItemCategory> itemCategoryList) {
        this.itemCategoryList = itemCategoryList;
    }

    //products

    public ProductPageModel(int type, List<ItemProduct> itemProductList, String title) {
        this.type = type;
        this.itemProductList = itemProductList;
        this.title = title;
    }

    public List<ItemProduct> getItemProductList() {
        return itemProductList;
    }

    /**
     * Product row that also stores id and extra; the three-argument product constructor leaves id
     * null and extra 0.
     */
    public ProductPageModel(int type, List<ItemProduct> itemProductList, String title,String id,int extra) {
        this.type = type;
        this.title = title;
        this.itemProductList = itemProductList;
        this.id = id;
        this.extra = extra;
    }

    public String getId() {
        return id;
    }
}
