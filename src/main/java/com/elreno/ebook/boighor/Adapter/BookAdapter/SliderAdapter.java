/*
 * Gives a ViewPager one ImageView page for each ItemSlider, so the page count is the list size.
 * Each page is inflated from item_slider and filled by Picasso from the slide's link, with the
 * logo shown while loading and on failure. The page is added to the container and returned as its
 * own key, so destroyItem removes that same view and isViewFromObject matches by identity.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The banner pages: one image per slide (a slide holds only its image link, so a tap does nothing).
 */
public class SliderAdapter extends PagerAdapter {
    /**
     * The list is kept as passed, not copied, so getCount and instantiateItem always read its
     * current contents.
     */
    private final List<ItemSlider> sliderList;

    public SliderAdapter(List<ItemSlider> sliderList) {
        this.sliderList = sliderList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast works only if item_slider's root is an ImageView. attachToRoot is false because
        // the view is added to the container explicitly below.
        ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_slider, container, false);
        Picasso.get().load(sliderList.get(position).getLink())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(imageView);
        container.addView(imageView);
        // The view itself is the page key, which is why destroyItem can cast it back to View.
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
