/*
 * Builds a home-page style vertical list whose rows come in five kinds, chosen by each model's
 * type number: a banner slider, a category strip, a popular-product strip, a category product
 * strip with a more button, and a plain separator. Category and product rows get a freshly built
 * horizontal inner list on every bind, and the product rows reuse ProductAdapter for their cards.
 * The banner row pads its slides with wrap-around copies and runs a timer that posts page advances
 * to the main thread. A page listener snaps from a copy to the matching real slide, so the loop
 * looks endless. The outer adapter stops that timer when a banner row is recycled.
 */
package com.elreno.ebook.boighor.Adapter.ProductAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.Adapter.BookAdapter.SliderAdapter;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.Items.ItemProduct.ItemProduct;
import com.elreno.ebook.boighor.Model.ProductPageModel;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Product.ProductCategoryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import maes.tech.intentanim.CustomIntent;

public class ProductPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ProductPageModel> productPageModelList;

    /**
     * Model type numbers are used directly as view types, so these constants must keep the values
     * 1 to 5 that the models carry.
     */
    static final int BANNER_SLIDER = 1;
    static final int CATEGORY = 2;
    static final int POPULAR_PRODUCT = 3;
    static final int CATEGORY_PRODUCT = 4;
    static final int UNDER_LINE = 5;

    public ProductPageAdapter(Context context, List<ProductPageModel> productPageModelList) {
        this.context = context;
        this.productPageModelList = productPageModelList;
    }

    /**
     * Any other type maps to -1, which onCreateViewHolder rejects with an IllegalStateException.
     * An unknown model type therefore fails when its row is created.
     */
    @Override
    public int getItemViewType(int position) {
        switch (productPageModelList.get(position).getType()) {
            case 1:
                return BANNER_SLIDER;
            case 2:
                return CATEGORY;
            case 3:
                return POPULAR_PRODUCT;
            case 4:
                return CATEGORY_PRODUCT;
            case 5:
                return UNDER_LINE;
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BANNER_SLIDER:
                View bannerSliderView = LayoutInflater.from(context).inflate(R.layout.sliding_ad_layout, parent, false);
                return new BannerSliderViewHolder(bannerSliderView);
            case CATEGORY:
                View categoryView = LayoutInflater.from(context).inflate(R.layout.layout_product_home_horizontal_category, parent, false);
                return new HorizontalCategoryViewHolder(categoryView);
            case CATEGORY_PRODUCT:
                View categoryProductView = LayoutInflater.from(context).inflate(R.layout.layout_product_home_popular_horizontal_view, parent, false);
                return new HorizontalCategoryProductViewHolder(categoryProductView);
            // Shares its layout with CATEGORY_PRODUCT; the more button is hidden at bind time
            // instead.
            case POPULAR_PRODUCT:
                View popularProductView = LayoutInflater.from(context).inflate(R.layout.layout_product_home_popular_horizontal_view, parent, false);
                return new HorizontalPopularProductViewHolder(popularProductView);
            case UNDER_LINE:
                View underLineView = LayoutInflater.from(context).inflate(R.layout.underline_view, parent, false);
                return new UnderLineViewHolder(underLineView);
            default:
                throw new IllegalStateException("Boighor");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the model type works because it equals the view type returned above.
        // UNDER_LINE has no case, since its row has nothing to bind.
        switch (productPageModelList.get(position).getType()) {
            case BANNER_SLIDER:
                List<ItemSlider> sliderList = productPageModelList.get(position).getSliderList();
                ((BannerSliderViewHolder) holder).setBannerSliderViewPager(sliderList);
                break;
            case CATEGORY:
                List<ItemCategory> itemCategoryList = productPageModelList.get(position).getItemCategoryList();
                HorizontalCategoryViewHolder categoryViewHolder = (HorizontalCategoryViewHolder) holder;
                categoryViewHolder.newTitle.setText(productPageModelList.get(position).getTitle());
                // A new inner adapter and layout manager are created on every bind, so a recycled
                // holder never keeps the previous row's items.
                ItemProductCategoryAdapter categoryAdapter = new ItemProductCategoryAdapter(context, itemCategoryList);
                categoryViewHolder.new_recyclerview.setHasFixedSize(true);
                categoryViewHolder.new_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                categoryViewHolder.new_recyclerview.setAdapter(categoryAdapter);
                // With nested scrolling off, the horizontal strip does not take part in the outer
                // list's nested scroll.
                categoryViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                // The zoom-in animation is set again on every bind, so it can play each time the
                // row is bound.
                categoryViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
            case CATEGORY_PRODUCT:
                List<ItemProduct> itemProductList = productPageModelList.get(position).getItemProductList();
                HorizontalCategoryProductViewHolder categoryProductViewHolder = (HorizontalCategoryProductViewHolder) holder;
                categoryProductViewHolder.newTitle.setText(productPageModelList.get(position).getTitle());
                // The category id is written into the row so that the more button, wired once in
                // the holder, can read back the id and title of whichever row is bound now.
                categoryProductViewHolder.tv_id.setText(productPageModelList.get(position).getId());
                ProductAdapter categoryProductAdapter = new ProductAdapter(context, itemProductList);
                categoryProductViewHolder.new_recyclerview.setHasFixedSize(true);
                categoryProductViewHolder.new_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                categoryProductViewHolder.new_recyclerview.setAdapter(categoryProductAdapter);
                categoryProductViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                categoryProductViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
            case POPULAR_PRODUCT:
                List<ItemProduct> itemProductList1 = productPageModelList.get(position).getItemProductList();
                HorizontalPopularProductViewHolder popularProductViewHolder = (HorizontalPopularProductViewHolder) holder;
                popularProductViewHolder.newTitle.setText(productPageModelList.get(position).getTitle());
                popularProductViewHolder.btn_more_new.setVisibility(View.GONE);
                ProductAdapter productAdapter = new ProductAdapter(context, itemProductList1);
                popularProductViewHolder.new_recyclerview.setHasFixedSize(true);
                popularProductViewHolder.new_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                popularProductViewHolder.new_recyclerview.setAdapter(productAdapter);
                popularProductViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                popularProductViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (productPageModelList != null) ? productPageModelList.size() : 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled banner row is bound again, with a new timer, before it shows.
        if (holder instanceof BannerSliderViewHolder) ((BannerSliderViewHolder) holder).stopBannarSlider();
    }

    /**
     * Inner rather than static because the more button's listener needs the adapter's context to
     * start ProductCategoryActivity. The listener is set once per holder and reads tv_id and
     * newTitle only at click time, so it always sends the currently bound row's values.
     */
    class HorizontalCategoryProductViewHolder extends RecyclerView.ViewHolder {

        RecyclerView new_recyclerview;
        TextView newTitle, tv_id;

        HorizontalCategoryProductViewHolder(View itemView) {
            super(itemView);
            newTitle = itemView.findViewById(R.id.horizontal_new_title);
            TextView btn_more_new = itemView.findViewById(R.id.btn_more);
            tv_id = itemView.findViewById(R.id.id_value);
            new_recyclerview = itemView.findViewById(R.id.horizontal_new_recyclerview);

            btn_more_new.setOnClickListener(view -> {
                Intent intent = new Intent(context, ProductCategoryActivity.class);
                intent.putExtra("id", tv_id.getText().toString());
                intent.putExtra("name", newTitle.getText().toString());
                context.startActivity(intent);
                // Applies a left-to-right transition to the activity just started.
                CustomIntent.customType(context, "left-to-right");
            });
        }

    }

    static class HorizontalPopularProductViewHolder extends RecyclerView.ViewHolder {

        RecyclerView new_recyclerview;
        TextView newTitle, btn_more_new;

        HorizontalPopularProductViewHolder(View itemView) {
            super(itemView);
            newTitle = itemView.findViewById(R.id.horizontal_new_title);
            btn_more_new = itemView.findViewById(R.id.btn_more);
            new_recyclerview = itemView.findViewById(R.id.horizontal_new_recyclerview);
        }
    }

    static class HorizontalCategoryViewHolder extends RecyclerView.ViewHolder {

        RecyclerView new_recyclerview;
        TextView newTitle;

        HorizontalCategoryViewHolder(View itemView) {
            super(itemView);
            newTitle = itemView.findViewById(R.id.horizontal_new_title);
            new_recyclerview = itemView.findViewById(R.id.recycler_hori_category);
        }
    }

    /**
     * Each holder owns its page index and its timer, so two banner rows advance independently.
     */
    static class BannerSliderViewHolder extends RecyclerView.ViewHolder {

        private ViewPager viewPager;
        private int currentPage;
        private Timer timer;
        /**
         * The first automatic advance comes 3000 ms after the show starts, then one every 3000 ms.
         */
        final private long DELAY_TIME = 3000;
        final private long PERIOD_TIME = 3000;
        private List<ItemSlider> arrangedList;

        BannerSliderViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.baner_slider_viewpager);
        }

        private void setBannerSliderViewPager(final List<ItemSlider> sliderList) {

            // Index 2 is the first real slide once two copies are put in front.
            currentPage = 2;
            // Cancelling the previous timer keeps a rebound holder from running two slide shows at
            // once.
            if (timer != null) {
                timer.cancel();
            }

            // Slides are copied into a new list so that padding them leaves the model's list
            // untouched.
            arrangedList = new ArrayList<>();
            for (int i = 0; i < sliderList.size(); i++) {
                arrangedList.add(i, sliderList.get(i));
            }

            // Pad both ends with two wrap-around items so the pager can loop endlessly
            arrangedList.add(0, sliderList.get(sliderList.size() - 2));
            arrangedList.add(1, sliderList.get(sliderList.size() - 1));
            arrangedList.add((sliderList.get(0)));
            arrangedList.add((sliderList.get(1)));

            // For slides A, B, C the padded list is B, C, A, B, C, A, B. Indexes 2 to 4 are the
            // real slides, index 1 is a copy of C and index 5 is a copy of A. The input needs at
            // least two slides, since the index size minus 2 is read.
            SliderAdapter sliderAdapter = new SliderAdapter(arrangedList);
            viewPager.setAdapter(sliderAdapter);

            // With clipToPadding off, neighbouring pages can draw into the pager's padding, and
            // they are spaced 20 pixels apart.
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(20);

            viewPager.setCurrentItem(currentPage);

            ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Tracks the page shown, whether reached by swipe or by the timer, so the next
                    // tick and the looper start from it.
                    currentPage = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                    // Snapping only once scrolling has stopped means the jump from a copy to its
                    // real slide comes after the animation ends.
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        pageLooper(arrangedList);
                    }
                }
            };

            viewPager.addOnPageChangeListener(onPageChangeListener);
            startBanarSlideShow(arrangedList);

            // Any touch pauses auto-advance, and lifting the finger, or the outer list taking the
            // gesture over, restarts it. Returning false lets the pager still handle the swipe.
            viewPager.setOnTouchListener((view, motionEvent) -> {
                pageLooper(arrangedList);
                stopBannarSlider();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    startBanarSlideShow(arrangedList);
                }
                return false;
            });
        }

        /**
         * In the A, B, C example, reaching index 5 (the copy of A) jumps without animation to
         * index 2, the real A. Reaching index 1 (the copy of C) jumps to index 4, the real C.
         * Every other page is left alone.
         */
        private void pageLooper(List<ItemSlider> sliderList) {

            if (currentPage == sliderList.size() - 2) {
                currentPage = 2;
                viewPager.setCurrentItem(currentPage, false);
            }

            if (currentPage == 1) {
                currentPage = sliderList.size() - 3;
                viewPager.setCurrentItem(currentPage, false);
            }
        }

        private void startBanarSlideShow(final List<ItemSlider> sliderList) {

            // The Handler binds to the thread that calls this method, the main thread during
            // binding and touch handling. The page update therefore runs there rather than on the
            // Timer's own thread, which must not touch views.
            final Handler handler = new Handler();
            final Runnable update = () -> {

                // Past the last index the show restarts at index 1, a copy, which the looper then
                // swaps for its real slide.
                if (currentPage >= sliderList.size()) {
                    currentPage = 1;
                }

                // The post-increment shows the current index and leaves the next one for the
                // following tick. onPageSelected may overwrite the counter when the page actually
                // changes.
                viewPager.setCurrentItem(currentPage++, true);
            };

            // Each call creates a fresh Timer and replaces the field, so the previous timer must
            // already be cancelled, as setBannerSliderViewPager and the touch listener do.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(update);
                }
            }, DELAY_TIME, PERIOD_TIME);
        }

        private void stopBannarSlider() {
            // timer is always set here, because the touch listener is attached, and a row recycled,
            // only after startBanarSlideShow has run.
            timer.cancel();
        }
    }

    /**
     * Separator row whose layout needs no binding, so the holder keeps no view references.
     */
    static class UnderLineViewHolder extends RecyclerView.ViewHolder {
        UnderLineViewHolder(View itemView) {
            super(itemView);
        }
    }
}
