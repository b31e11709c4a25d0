package com.elreno.ebook.boighor.Adapter.ProductAdapter;

import com.elreno.ebook.boighor.Adapter.BookAdapter.SliderAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;

import java.util.List;

/**
 * The product detail's image pages: the banner slider's pages.
 */
public class ProductSliderAdapter extends SliderAdapter {

    public ProductSliderAdapter(List<ItemSlider> sliderList) {
        super(sliderList);
    }
}
