/*
 * Builds the home screen as one RecyclerView whose rows are chosen by the type number of each
 * HomePageModel: an auto-advancing banner, a block of shortcut cards, several horizontal strips of
 * books, categories, writers or publishers, and a divider line. getItemViewType passes each model
 * type from 0 to 10 through unchanged, onCreateViewHolder inflates the layout and holder for it,
 * and onBindViewHolder fills the row, usually by giving its inner RecyclerView a new child adapter
 * over one of the model's lists. The non-static holder classes use the adapter's context to start
 * screens, and the shortcut cards also read the user id that the constructor loads once from
 * preferences. The banner holder owns a Timer that has to be cancelled whenever the row is
 * recycled or bound again, which onViewRecycled and setBannerSliderViewPager do.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemSlider;
import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;
import com.elreno.ebook.boighor.Model.HomePageModel;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonActivity;
import com.elreno.ebook.boighor.ui.Book.DigitalLibraryActivity;
import com.elreno.ebook.boighor.ui.Book.FavouriteBookActivity;
import com.elreno.ebook.boighor.ui.Book.WriterListActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import maes.tech.intentanim.CustomIntent;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view type codes. Each one equals the model type number that getItemViewType returns it
     * for, which is what lets onBindViewHolder switch on the raw model type using these same
     * constants.
     */
    private static final int SLIDE_BANNER = 0;
    private static final int CATEGORY = 1;
    private static final int HORIZONTAL_NEW_BOOK = 2;
    private static final int HORIZONTAL_CATEGORY = 3;
    private static final int HORIZONTAL_WRITER = 4;
    private static final int HORIZONTAL_AUDIO = 5;
    private static final int HORIZONTAL_RECOMMEND = 6;
    private static final int HORIZONTAL_PURCHESED = 7;
    private static final int HORIZONTAL_BORROWED = 8;
    private static final int UNDER_LINE = 9;
    private static final int PUBLISHER_CATEGORY = 10;

    /**
     * Used to inflate layouts, load colors and animations, and start activities from every row's
     * click handlers.
     */
    Context context;
    /**
     * Rows in display order. It may be null, in which case getItemCount reports 0, so the other
     * methods that read it are never called.
     */
    List<HomePageModel> homePageModelList;

    /**
     * User id read once when the adapter is built. An empty string, which is also the default when
     * the preference is missing, hides the library and favourites cards when a CategoryViewHolder
     * is constructed.
     */
    String uid;

    /**
     * The list is stored by reference, so changes the caller makes to it show up here once the
     * caller notifies the adapter.
     */
    public HomePageAdapter(Context context, List<HomePageModel> homePageModelList) {
        this.context = context;
        this.homePageModelList = homePageModelList;
        uid = OptionsUtils.getStringPrefs(context, "USER_ID", "");
    }

    /**
     * Returns the model type unchanged for 0 to 10. Any other type becomes -1, and
     * onCreateViewHolder throws IllegalStateException for -1, so the list may only hold these
     * eleven types.
     */
    @Override
    public int getItemViewType(int position) {
        switch (homePageModelList.get(position).getType()) {
            case 0:
                return SLIDE_BANNER;
            case 1:
                return CATEGORY;
            case 2:
                return HORIZONTAL_NEW_BOOK;
            case 3:
                return HORIZONTAL_CATEGORY;
            case 4:
                return HORIZONTAL_WRITER;
            case 5:
                return HORIZONTAL_AUDIO;
            case 6:
                return HORIZONTAL_RECOMMEND;
            case 7:
                return HORIZONTAL_PURCHESED;
            case 8:
                return HORIZONTAL_BORROWED;
            case 9:
                return UNDER_LINE;
            case 10:
                return PUBLISHER_CATEGORY;
            default:
                return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case SLIDE_BANNER:
                View sliding_view = LayoutInflater.from(context).inflate(R.layout.sliding_ad_layout,parent,false);
                return new BannerSliderViewHolder(sliding_view);
            case CATEGORY:
                View category_view = LayoutInflater.from(context).inflate(R.layout.all_free_primium_layout,parent,false);
                return  new CategoryViewHolder(category_view);
            case HORIZONTAL_BORROWED:
                View borrow_layout= LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return  new HorizontalBorrowBook(borrow_layout);
            case HORIZONTAL_PURCHESED:
                View purchased_layout= LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return  new HorizontalPurchasedBook(purchased_layout);
            case HORIZONTAL_NEW_BOOK:
                View new_book_layout= LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return  new HorizontalNewBookViewHolder(new_book_layout);
            case HORIZONTAL_CATEGORY:
                View category_layout= LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return  new HorizontalCategoryViewHolder(category_layout);
            case PUBLISHER_CATEGORY:
            case HORIZONTAL_WRITER:
                View new_writer_layout= LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return  new HorizontalWriterViewHolder(new_writer_layout);
            case HORIZONTAL_AUDIO:
                View audio_layout= LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return  new HorizontalAudioViewHolder(audio_layout);
            case HORIZONTAL_RECOMMEND:
                View recommend_layout= LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return  new HorizontalRecommendViewHolder(recommend_layout);
            case UNDER_LINE:
                View under_line_layout= LayoutInflater.from(context).inflate(R.layout.underline_view,parent,false);
                return  new UnderLineViewHolder(under_line_layout);
            // Reached for the -1 that getItemViewType gives unknown model types; throwing here
            // means no row is built for data this adapter can't show.
            default:throw new IllegalStateException("Boighor");
        }
    }

    /** A recycled banner row stops its auto-advance; binding it again starts a new one. */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BannerSliderViewHolder) ((BannerSliderViewHolder) holder).stopBannarSlider();
        super.onViewRecycled(holder);
    }

    /**
     * Switches on the model type rather than holder.getItemViewType(). Because the two values are
     * equal, this picks the same holder class that onCreateViewHolder made for the row, and every
     * cast below depends on that. Each strip case builds a new child adapter and layout manager on
     * every bind, replacing whatever the previous bind attached.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (homePageModelList.get(position).getType()){
            case SLIDE_BANNER:
                // The banner needs at least two slides; setBannerSliderViewPager reads the last
                // two and the first two entries.
                List<ItemSlider> sliderList=homePageModelList.get(position).getSliderList();
                ((HomePageAdapter.BannerSliderViewHolder)holder).setBannerSliderViewPager(sliderList);
                break;
            // The shortcut cards are fully set up in the CategoryViewHolder constructor, so
            // binding has nothing to refresh.
            case CATEGORY:
                break;
            case PUBLISHER_CATEGORY:
            case HORIZONTAL_WRITER:
                List<ItemWriter> itemWriterList=homePageModelList.get(position).getItemWriterList();
                HorizontalWriterViewHolder horizontalWriterViewHolder=(HorizontalWriterViewHolder)holder;
                // Both row types take their heading from getWriterTitle.
                horizontalWriterViewHolder.newTitle.setText(homePageModelList.get(position).getWriterTitle());

                // Publisher rows hide More and lay items out in two rows. Writer rows keep More,
                // which opens WriterListActivity, and use a single row.
                if(homePageModelList.get(position).getType() == PUBLISHER_CATEGORY){
                    horizontalWriterViewHolder.btn_more_new.setVisibility(View.GONE);
                    ItemPublisherAdapter itemPublisherAdapter=new ItemPublisherAdapter(context,itemWriterList,"main");
                    horizontalWriterViewHolder.new_recyclerview.setHasFixedSize(true);
                    // With span count 2 and horizontal orientation, items fill each column top to
                    // bottom before the strip scrolls sideways; for example, five publishers make
                    // three columns holding 2, 2 and 1.
                    horizontalWriterViewHolder.new_recyclerview.setLayoutManager(new GridLayoutManager(context,2,GridLayoutManager.HORIZONTAL,false));
                    horizontalWriterViewHolder.new_recyclerview.setAdapter(itemPublisherAdapter);
                    horizontalWriterViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                    // The zoom_in animation is attached on every bind, so the strip plays it each
                    // time the row is bound again, not only on its first display.
                    horizontalWriterViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                }
                else{
                    // Same setup as the publisher branch, except for a one-row linear layout and
                    // ItemWriterAdapter in place of ItemPublisherAdapter.
                    ItemWriterAdapter itemWriterAdapter=new ItemWriterAdapter(context,itemWriterList,"main");
                    horizontalWriterViewHolder.new_recyclerview.setHasFixedSize(true);
                    horizontalWriterViewHolder.new_recyclerview.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
                    horizontalWriterViewHolder.new_recyclerview.setAdapter(itemWriterAdapter);
                    horizontalWriterViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                    horizontalWriterViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                }

                break;
            case HORIZONTAL_NEW_BOOK:
                // New-books strip. It is built like the other book strips: ItemBoighorAdapter over
                // the model's list with the same "main" string, and only the list, title and More
                // target differ.
                List<ItemBoighor> itemNewBookList=homePageModelList.get(position).getItemNewBookList();
                HorizontalNewBookViewHolder horizontalNewBookViewHolder=(HorizontalNewBookViewHolder)holder;
                horizontalNewBookViewHolder.newTitle.setText(homePageModelList.get(position).getNewTitle());
                ItemBoighorAdapter itemNewBookAdapter=new ItemBoighorAdapter(context,itemNewBookList,"main");
                horizontalNewBookViewHolder.new_recyclerview.setHasFixedSize(true);
                horizontalNewBookViewHolder.new_recyclerview.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
                horizontalNewBookViewHolder.new_recyclerview.setAdapter(itemNewBookAdapter);
                horizontalNewBookViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                horizontalNewBookViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                break;
            case HORIZONTAL_CATEGORY:
                List<ItemCategory> itemCategoryList=homePageModelList.get(position).getItemCategoryList();
                HorizontalCategoryViewHolder horizontalCategoryViewHolder=(HorizontalCategoryViewHolder)holder;
                horizontalCategoryViewHolder.newTitle.setText(homePageModelList.get(position).getTitle());
                // More is hidden on every category row bound here, so the "category" click handler
                // set in the holder constructor cannot be reached.
                horizontalCategoryViewHolder.btn_more_new.setVisibility(View.GONE);
                ItemCategoryAdapter itemCategoryAdapter=new ItemCategoryAdapter(context,itemCategoryList,"main");
                horizontalCategoryViewHolder.new_recyclerview.setHasFixedSize(true);
                // Three rows per column; for example, seven categories fill columns of 3, 3 and 1.
                horizontalCategoryViewHolder.new_recyclerview.setLayoutManager(new GridLayoutManager(context,3,GridLayoutManager.HORIZONTAL,false));
                horizontalCategoryViewHolder.new_recyclerview.setAdapter(itemCategoryAdapter);
                horizontalCategoryViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                horizontalCategoryViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                break;
            case HORIZONTAL_AUDIO:
                // Audio rows use the same ItemBoighorAdapter as the book strips; More sends
                // "audio" to CommonActivity.
                List<ItemBoighor> itemAudioList=homePageModelList.get(position).getItemAudioList();
                HorizontalAudioViewHolder horizontalAudioViewHolder=(HorizontalAudioViewHolder)holder;
                horizontalAudioViewHolder.newTitle.setText(homePageModelList.get(position).getAudioTitle());
                ItemBoighorAdapter itemAudioAdapter=new ItemBoighorAdapter(context,itemAudioList,"main");
                horizontalAudioViewHolder.new_recyclerview.setHasFixedSize(true);
                horizontalAudioViewHolder.new_recyclerview.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
                horizontalAudioViewHolder.new_recyclerview.setAdapter(itemAudioAdapter);
                horizontalAudioViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                horizontalAudioViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                break;
            case HORIZONTAL_RECOMMEND:
                List<ItemBoighor> itemRecommendedBookList=homePageModelList.get(position).getItemRecommendedBookList();
                HorizontalRecommendViewHolder horizontalRecommendViewHolder=(HorizontalRecommendViewHolder)holder;
                horizontalRecommendViewHolder.newTitle.setText(homePageModelList.get(position).getRecommendTitle());
                // INVISIBLE, unlike the GONE used on category and publisher rows, hides More but
                // keeps its space in the header. This holder sets no click handler on it.
                horizontalRecommendViewHolder.btn_more_new.setVisibility(View.INVISIBLE);
                ItemBoighorAdapter itemRecommendAdapter=new ItemBoighorAdapter(context,itemRecommendedBookList,"main");
                horizontalRecommendViewHolder.new_recyclerview.setHasFixedSize(true);
                horizontalRecommendViewHolder.new_recyclerview.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
                horizontalRecommendViewHolder.new_recyclerview.setAdapter(itemRecommendAdapter);
                horizontalRecommendViewHolder.new_recyclerview.setNestedScrollingEnabled(false);
                horizontalRecommendViewHolder.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                break;
            case HORIZONTAL_PURCHESED:
                // Purchased strip; More sends "purchased" to CommonActivity.
                List<ItemBoighor> itemPurchasedList=homePageModelList.get(position).getItemPurchasedList();
                HorizontalPurchasedBook horizontalPurchasedBook=(HorizontalPurchasedBook)holder;
                horizontalPurchasedBook.newTitle.setText(homePageModelList.get(position).getPurchasedTitle());
                ItemBoighorAdapter itemPurchesedAdapter=new ItemBoighorAdapter(context,itemPurchasedList,"main");
                horizontalPurchasedBook.new_recyclerview.setHasFixedSize(true);
                horizontalPurchasedBook.new_recyclerview.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
                horizontalPurchasedBook.new_recyclerview.setAdapter(itemPurchesedAdapter);
                horizontalPurchasedBook.new_recyclerview.setNestedScrollingEnabled(false);
                horizontalPurchasedBook.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                break;
            case HORIZONTAL_BORROWED:
                // Borrowed strip; More sends "borrow" to CommonActivity.
                List<ItemBoighor> itemBorrowedList=homePageModelList.get(position).getItemBorrowList();
                HorizontalBorrowBook horizontalBorrowBook=(HorizontalBorrowBook)holder;
                horizontalBorrowBook.newTitle.setText(homePageModelList.get(position).getBorrowTitle());
                ItemBoighorAdapter itemBorrowedAdapter=new ItemBoighorAdapter(context,itemBorrowedList,"main");
                horizontalBorrowBook.new_recyclerview.setHasFixedSize(true);
                horizontalBorrowBook.new_recyclerview.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
                horizontalBorrowBook.new_recyclerview.setAdapter(itemBorrowedAdapter);
                horizontalBorrowBook.new_recyclerview.setNestedScrollingEnabled(false);
                horizontalBorrowBook.new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
                break;
            // A divider row has no data to bind. Types outside 0 to 10 never arrive here, because
            // onCreateViewHolder has already thrown for them.
            case UNDER_LINE:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe count. A null list shows an empty home screen instead of failing.
        if(homePageModelList!=null){
            return homePageModelList.size();
        }
        else {
            return 0;
        }
    }

    //banner slider view holder
    static class BannerSliderViewHolder extends RecyclerView.ViewHolder{
        /**
         * Pager plus the state its listener, touch handler and timer share. currentPage is written
         * by onPageSelected, the auto-advance task and pageLooper, all on the main thread. timer
         * holds the running slideshow and is replaced each time the slideshow starts.
         */
        ViewPager viewPager;
        int currentPage;
        Timer timer;
        /**
         * Slides padded with two copies at each end, so its size is the slide count plus 4.
         */
        List<ItemSlider> arrangedList;

        BannerSliderViewHolder(@NonNull View itemView) {
            super(itemView);
            viewPager=itemView.findViewById(R.id.baner_slider_viewpager);
        }

        /**
         * Wraps the slides in copies so swiping past either end appears to loop, then starts the
         * slideshow. It cancels any timer left from an earlier bind, but the page-change and touch
         * listeners it adds stay attached to the pager.
         */
        private void setBannerSliderViewPager(final List<ItemSlider> sliderList){
            // Index 2 is the first real slide, because indexes 0 and 1 hold copies of the last
            // two.
            currentPage=2;

            // A holder bound again may still have a running slideshow. Cancelling it first means
            // only one timer keeps posting page changes.
            if(timer!=null){
                timer.cancel();
            }

            // Copies into a new list, so the padding below doesn't change the model's own list.
            arrangedList=new ArrayList<>();
            for (int i=0;i<sliderList.size();i++){
                arrangedList.add(i,sliderList.get(i));
            }

            // Example with slides [A, B, C]: the two inserts give [B, C, A, B, C] and the two
            // appends give [B, C, A, B, C, A, B], size 7. The real slides sit at indexes 2 to 4.
            // With one slide, get(size()-2) reads index -1 and throws; an empty list also throws.
            arrangedList.add(0,sliderList.get(sliderList.size()-2));
            arrangedList.add(1,sliderList.get(sliderList.size()-1));

            arrangedList.add(sliderList.get(0));
            arrangedList.add(sliderList.get(1));

            SliderAdapter sliderAdapter=new SliderAdapter(arrangedList);

            viewPager.setAdapter(sliderAdapter);

            viewPager.setClipToPadding(false);
            // Leaves a 20-pixel gap between pages. With clipToPadding false, neighbouring pages
            // can show inside any padding the layout gives the pager.
            viewPager.setPageMargin(20);

            // Shows the first real slide, A in the example, instead of a copy.
            viewPager.setCurrentItem(currentPage);

            ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Records the page the user or the auto-advance landed on, so pageLooper and
                    // the next timer tick start from it.
                    currentPage=position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Checks only once a scroll has fully settled, so the jump over a copy never
                    // interrupts an animation still running.
                    if(state== ViewPager.SCROLL_STATE_IDLE){
                        //jump over the duplicated edge pages so the slider loops endlessly
                        pageLooper(arrangedList);
                    }
                }
            };
            viewPager.addOnPageChangeListener(onPageChangeListener);

            //auto slider show
            startBanarSlideShow(arrangedList);
            //auto slider show end

            viewPager.setOnTouchListener((v, event) -> {
                // Any touch first snaps off a duplicated edge page, then pauses the auto-advance.
                // The slideshow restarts when the touch ends: ACTION_UP, or ACTION_CANCEL when the
                // outer list takes over the gesture.
                pageLooper(arrangedList);
                // Touch pauses the slideshow so the timer can't move the page under the user's
                // finger.
                stopBannarSlider();
                // Every other action, such as ACTION_DOWN or ACTION_MOVE, leaves the slideshow
                // stopped until the gesture ends.
                if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
                    startBanarSlideShow(arrangedList);
                }
                // Returning false passes the event on to the ViewPager, so swipes still change
                // pages.
                return false;
            });
        }
        /**
         * Swaps a copy for its real slide without animation, which makes the wrap-around
         * invisible. In the size-7 example, landing on index 5 (the copy of A) jumps to 2, and
         * landing on index 1 (the copy of C) jumps to 4. Indexes 0 and 6 are not checked here.
         */
        private void pageLooper(List<ItemSlider> sliderList){
            if(currentPage==sliderList.size()-2){
                currentPage=2;
                viewPager.setCurrentItem(currentPage,false);
            }
            if(currentPage==1){
                currentPage=sliderList.size()-3;
                viewPager.setCurrentItem(currentPage,false);
            }
        }
        /**
         * The Timer thread fires first after 3000 ms and then every 3000 ms. It only posts update
         * to a main-looper Handler, because the ViewPager may only be changed on the UI thread.
         */
        private void startBanarSlideShow(final List<ItemSlider> sliderList){
            Handler handler=new Handler(Looper.getMainLooper());
            Runnable update= () -> {
                // Once the index runs past the end of the padded list, it starts again at 1, the
                // copy of the last slide; in the example, a value of 7 resets to 1.
                if(currentPage>=sliderList.size()){
                    currentPage=1;
                }
                // Shows currentPage and then moves the stored value one ahead for the next tick.
                // onPageSelected may overwrite it with the page actually selected.
                viewPager.setCurrentItem(currentPage++,true);
            };

            // A new Timer on every start. The previous one must already be cancelled, either by
            // stopBannarSlider or by the check at the top of setBannerSliderViewPager, or both
            // keep posting page changes.
            timer=new Timer();
            //task will run after 3 second // period to run after every 3 second
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(update);
                }
            },3000,3000);
        }
        /**
         * Called from the touch listener, which is set after startBanarSlideShow, and for a recycled
         * row, which was bound first, so timer is not null here.
         */
        private void stopBannarSlider(){
            // Timer.cancel can be called more than once, and later calls do nothing, so the
            // repeated calls from a stream of touch events do no harm.
            timer.cancel();
        }
    }
    /**
     * Non-static so it can reach the adapter's context and uid. The five shortcut cards act as a
     * single-choice group: a tap colors the chosen card purple_200 and the other four gray.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder{
        CardView btn_all,btn_free,btn_premium;
        CardView btn_library,btn_favourite_book;
        TextView tv_all,tv_free,tv_premium,tv_library,tv_favourite;
        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_all=itemView.findViewById(R.id.btn_all);
            btn_free=itemView.findViewById(R.id.btn_free);
            btn_premium=itemView.findViewById(R.id.btn_premium);
            btn_library=itemView.findViewById(R.id.digital_library);
            btn_favourite_book=itemView.findViewById(R.id.favourite_book);

            tv_all=itemView.findViewById(R.id.tv_all);
            tv_free=itemView.findViewById(R.id.tv_free);
            tv_premium=itemView.findViewById(R.id.tv_premium);
            tv_library=itemView.findViewById(R.id.tv_library);
            tv_favourite=itemView.findViewById(R.id.tv_favourite);

            // Decided once, when the holder is built. Without a user id, the library and
            // favourites cards are removed from the layout instead of merely being hidden.
            if(uid.equals("")){
                btn_library.setVisibility(View.GONE);
                btn_favourite_book.setVisibility(View.GONE);
            }else {
                btn_library.setVisibility(View.VISIBLE);
                btn_favourite_book.setVisibility(View.VISIBLE);
            }

            // Each navigating handler first recolors all five cards so only the tapped one is
            // highlighted. It then waits 30 ms on the main looper before starting the target
            // screen with a left-to-right transition.
            btn_free.setOnClickListener(v -> {
                btn_free.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
                tv_free.setTextColor(context.getResources().getColor(R.color.colorBackground));
                btn_premium.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_premium.setTextColor(context.getResources().getColor(R.color.black));
                btn_favourite_book.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_favourite.setTextColor(context.getResources().getColor(R.color.black));
                btn_library.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_library.setTextColor(context.getResources().getColor(R.color.black));
                btn_all.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_all.setTextColor(context.getResources().getColor(R.color.black));
                // The 30 ms post runs after the recolor has been queued, so the new highlight can
                // draw before the next screen opens.
                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    Intent intent=new Intent(context, CommonActivity.class);
                    // The "name" extra is the only thing that differs between the CommonActivity
                    // launches in this file. The values used are "free" and "premium" here, plus
                    // "newBook", "category", "audio", "purchased" and "borrow" from the strip
                    // holders.
                    intent.putExtra("name","free");
                    context.startActivity(intent);
                    CustomIntent.customType(context,"left-to-right");
                },30);
            });
            btn_premium.setOnClickListener(v -> {
                btn_free.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_free.setTextColor(context.getResources().getColor(R.color.black));
                btn_premium.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
                tv_premium.setTextColor(context.getResources().getColor(R.color.gray));
                btn_favourite_book.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_favourite.setTextColor(context.getResources().getColor(R.color.black));
                btn_library.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_library.setTextColor(context.getResources().getColor(R.color.black));
                btn_all.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_all.setTextColor(context.getResources().getColor(R.color.black));
                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    Intent intent=new Intent(context, CommonActivity.class);
                    intent.putExtra("name","premium");
                    context.startActivity(intent);
                    CustomIntent.customType(context,"left-to-right");
                },30);
            });
            // The favourites and library cards open their own activities, with no extras.
            btn_favourite_book.setOnClickListener(v -> {
                btn_free.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_free.setTextColor(context.getResources().getColor(R.color.black));
                btn_premium.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_premium.setTextColor(context.getResources().getColor(R.color.black));
                btn_favourite_book.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
                tv_favourite.setTextColor(context.getResources().getColor(R.color.gray));
                btn_library.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_library.setTextColor(context.getResources().getColor(R.color.black));
                btn_all.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_all.setTextColor(context.getResources().getColor(R.color.black));
                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    Intent intent=new Intent(context, FavouriteBookActivity.class);
                    context.startActivity(intent);
                    CustomIntent.customType(context,"left-to-right");
                },30);
            });
            btn_library.setOnClickListener(v -> {
                btn_free.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_free.setTextColor(context.getResources().getColor(R.color.black));
                btn_premium.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_premium.setTextColor(context.getResources().getColor(R.color.black));
                btn_favourite_book.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_favourite.setTextColor(context.getResources().getColor(R.color.black));
                btn_library.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
                tv_library.setTextColor(context.getResources().getColor(R.color.gray));
                btn_all.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_all.setTextColor(context.getResources().getColor(R.color.black));
                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    Intent intent=new Intent(context, DigitalLibraryActivity.class);
                    context.startActivity(intent);
                    CustomIntent.customType(context,"left-to-right");
                },30);
            });
            // Unlike the other four cards, All only moves the highlight and starts no screen.
            btn_all.setOnClickListener(v -> {
                btn_free.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_free.setTextColor(context.getResources().getColor(R.color.black));
                btn_premium.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_premium.setTextColor(context.getResources().getColor(R.color.black));
                btn_favourite_book.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_favourite.setTextColor(context.getResources().getColor(R.color.black));
                btn_library.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
                tv_library.setTextColor(context.getResources().getColor(R.color.black));
                btn_all.setCardBackgroundColor(context.getResources().getColor(R.color.purple_200));
                tv_all.setTextColor(context.getResources().getColor(R.color.gray));
            });

        }
    }

    /**
     * More opens CommonActivity with "newBook". The button is kept as a local because binding
     * never changes it; the holders whose bind hides More keep it as a field.
     */
    class HorizontalNewBookViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle;
        RecyclerView new_recyclerview;

        HorizontalNewBookViewHolder(@NonNull View itemView) {
            super(itemView);
            newTitle=itemView.findViewById(R.id.horizontal_new_title);
            TextView btn_more_new=itemView.findViewById(R.id.btn_more);
            new_recyclerview=itemView.findViewById(R.id.horizontal_new_recyclerview);
            btn_more_new.setOnClickListener(v -> {

                Intent intent=new Intent(context, CommonActivity.class);
                intent.putExtra("name","newBook");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            });
        }
    }
    /**
     * Category strip holder. Its More handler is set here, but onBindViewHolder hides the button
     * on every row.
     */
    class HorizontalCategoryViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle,btn_more_new;
        RecyclerView new_recyclerview;

        HorizontalCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            newTitle=itemView.findViewById(R.id.horizontal_new_title);
            btn_more_new=itemView.findViewById(R.id.btn_more);
            new_recyclerview=itemView.findViewById(R.id.horizontal_new_recyclerview);
            btn_more_new.setOnClickListener(v -> {
                Intent intent=new Intent(context, CommonActivity.class);
                intent.putExtra("name","category");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            });
        }
    }
    /**
     * Shared by writer and publisher rows. More opens WriterListActivity with the extra from =
     * "main", and only writer rows can reach it, because publisher binds hide the button.
     */
    class HorizontalWriterViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle,btn_more_new;
        RecyclerView new_recyclerview;

        HorizontalWriterViewHolder(@NonNull View itemView) {
            super(itemView);
            newTitle=itemView.findViewById(R.id.horizontal_new_title);
            btn_more_new=itemView.findViewById(R.id.btn_more);
            new_recyclerview=itemView.findViewById(R.id.horizontal_new_recyclerview);
            btn_more_new.setOnClickListener(v -> {
                Intent intent=new Intent(context, WriterListActivity.class);
                intent.putExtra("from","main");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            });
        }
    }
    /**
     * Audio strip holder; More opens CommonActivity with "audio".
     */
    class HorizontalAudioViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle;
        RecyclerView new_recyclerview;

        HorizontalAudioViewHolder(@NonNull View itemView) {
            super(itemView);
            newTitle=itemView.findViewById(R.id.horizontal_new_title);
            TextView btn_more_new=itemView.findViewById(R.id.btn_more);
            new_recyclerview=itemView.findViewById(R.id.horizontal_new_recyclerview);

            btn_more_new.setOnClickListener(v -> {
                Intent intent=new Intent(context, CommonActivity.class);
                intent.putExtra("name","audio");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            });
        }
    }
    /**
     * Static because it uses no adapter state: it sets no click handler, and binding makes More
     * invisible.
     */
    static class HorizontalRecommendViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle,btn_more_new;
        RecyclerView new_recyclerview;

        HorizontalRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            newTitle=itemView.findViewById(R.id.horizontal_new_title);
            btn_more_new=itemView.findViewById(R.id.btn_more);
            new_recyclerview=itemView.findViewById(R.id.horizontal_new_recyclerview);
        }
    }
    /**
     * Purchased strip holder; More opens CommonActivity with "purchased".
     */
    class HorizontalPurchasedBook extends RecyclerView.ViewHolder{
        TextView newTitle;
        RecyclerView new_recyclerview;

        HorizontalPurchasedBook(@NonNull View itemView) {
            super(itemView);
            newTitle=itemView.findViewById(R.id.horizontal_new_title);
            TextView btn_more_new=itemView.findViewById(R.id.btn_more);
            new_recyclerview=itemView.findViewById(R.id.horizontal_new_recyclerview);
            btn_more_new.setOnClickListener(v -> {
                Intent intent=new Intent(context, CommonActivity.class);
                intent.putExtra("name","purchased");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            });
        }
    }
    /**
     * Borrowed strip holder; More opens CommonActivity with "borrow".
     */
    class HorizontalBorrowBook extends RecyclerView.ViewHolder{
        TextView newTitle;
        RecyclerView new_recyclerview;

        HorizontalBorrowBook(@NonNull View itemView) {
            super(itemView);
            newTitle=itemView.findViewById(R.id.horizontal_new_title);
            TextView btn_more_new=itemView.findViewById(R.id.btn_more);
            new_recyclerview=itemView.findViewById(R.id.horizontal_new_recyclerview);
            btn_more_new.setOnClickListener(v -> {
                Intent intent=new Intent(context, CommonActivity.class);
                intent.putExtra("name","borrow");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-to-right");
            });
        }
    }
    /**
     * Divider row; underline_view needs nothing bound to it.
     */
    static class UnderLineViewHolder extends RecyclerView.ViewHolder{

        UnderLineViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
