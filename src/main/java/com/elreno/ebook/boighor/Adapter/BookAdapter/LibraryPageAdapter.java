/*
 * Builds the library page as a vertical list of sections, and each LibraryPageModel picks by its
 * type code either a horizontal shelf or an underline divider. Types 2, 3, 4, 5, 6 and 8 are
 * shelves that share horizontal_new_layout, and type 9 is the divider. For a shelf,
 * onBindViewHolder reads that section's title and item list, builds a nested adapter tagged
 * "library", and attaches it to the holder's inner RecyclerView. Most shelf holders wire their
 * "more" button once in the constructor to open a full listing screen. The recommendation shelf
 * instead hides its button at bind time.
 */
package com.elreno.ebook.boighor.Adapter.BookAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.Items.ItemBook.ItemBoighor;
import com.elreno.ebook.boighor.Items.ItemBook.ItemCategory;
import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;
import com.elreno.ebook.boighor.Model.LibraryPageModel;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.CommonLibraryActivity;
import com.elreno.ebook.boighor.ui.Book.WriterListActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import java.util.List;

import maes.tech.intentanim.CustomIntent;

public class LibraryPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<LibraryPageModel> libraryPageModelList;
    /**
     * Read once from shared preferences under USER_ID, with an empty default, when the adapter is
     * constructed. A later change to that preference is not seen by this instance.
     */
    String uid;

    public LibraryPageAdapter(Context context, List<LibraryPageModel> libraryPageModelList) {
        this.context = context;
        this.libraryPageModelList = libraryPageModelList;
        uid = OptionsUtils.getStringPrefs(context, "USER_ID","");
    }

    @Override
    public int getItemViewType(int position) {

        // Known type codes pass through unchanged as view types. Any other code, such as 1 or 7,
        // becomes -1, and onCreateViewHolder throws on it. So the model list may hold only types
        // 2, 3, 4, 5, 6, 8 and 9.
        switch (libraryPageModelList.get(position).getType()){
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 8:
                return 8;
            case 9:
                return 9;
            default:return -1;
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every shelf case inflates the same layout. The holder classes differ only in which
        // button listener they install and in the fields bind fills.
        switch (viewType){
            case 2:
                View horizontal_new_book = LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return new HorizontalNewBookViewHolder(horizontal_new_book);

            case 3:
                View horizontal_all_Category = LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return new HorizontalCategoryViewHolder(horizontal_all_Category);

            case 4:
                View horizontal_writer_book = LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return new HorizontalWriterViewHolder(horizontal_writer_book);

            case 5:
                View horizontal_audio_book = LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return new HorizontalAudioViewHolder(horizontal_audio_book);

            case 8:
                View horizontal_borrow_book = LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return new HorizontalBorrowBook(horizontal_borrow_book);

            case 6:
                View horizontal_recommend_book = LayoutInflater.from(context).inflate(R.layout.horizontal_new_layout,parent,false);
                return new HorizontalRecommendViewHolder(horizontal_recommend_book);

            case 9:
                View underline = LayoutInflater.from(context).inflate(R.layout.underline_view,parent,false);
                return new UnderLineViewHolder(underline);
            default:
                // Reached for -1, the value getItemViewType gives any unknown model type, so one
                // bad entry stops the whole page from being laid out.
                throw new IllegalStateException("Boighor");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the model's type, not on the holder's view type. The casts below are only
        // valid because getItemViewType passed that same number through, so the holder created for
        // this position is always the matching class.
        switch (libraryPageModelList.get(position).getType()){
            case 2:
                // Each shelf type reads its own pair of getters from the model. Type 2 uses the
                // new-book list and getNewTitle, type 3 the category list and getTitle, and so on.
                List<ItemBoighor> newBooks = libraryPageModelList.get(position).getItemNewBookList();
                ((HorizontalNewBookViewHolder)holder).newTitle.setText(libraryPageModelList.get(position).getNewTitle());
                // A fresh inner adapter and layout manager are created on every bind. Because of
                // this, a shelf's horizontal scroll position is not kept when the outer list
                // rebinds it.
                ItemBoighorAdapter newBookAdapter = new ItemBoighorAdapter(context, newBooks, "library");
                ((HorizontalNewBookViewHolder) holder).new_recyclerview.setHasFixedSize(true);
                ((HorizontalNewBookViewHolder) holder).new_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                ((HorizontalNewBookViewHolder) holder).new_recyclerview.setAdapter(newBookAdapter);
                ((HorizontalNewBookViewHolder) holder).new_recyclerview.setNestedScrollingEnabled(false);
                ((HorizontalNewBookViewHolder) holder).new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
            case 3:
                List<ItemCategory> categories = libraryPageModelList.get(position).getItemCategoryList();
                ((HorizontalCategoryViewHolder)holder).newTitle.setText(libraryPageModelList.get(position).getTitle());

                ItemCategoryAdapter itemCategoryAdapter = new ItemCategoryAdapter(context, categories,"library");
                ((HorizontalCategoryViewHolder) holder).new_recyclerview.setHasFixedSize(true);
                // With HORIZONTAL orientation, the span count of 3 is the number of rows. Items
                // fill a column three rows tall, then continue in the next column, so seven
                // categories take three columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3,RecyclerView.HORIZONTAL,false);
                ((HorizontalCategoryViewHolder) holder).new_recyclerview.setLayoutManager(gridLayoutManager);
                ((HorizontalCategoryViewHolder) holder).new_recyclerview.setAdapter(itemCategoryAdapter);
                ((HorizontalCategoryViewHolder) holder).new_recyclerview.setNestedScrollingEnabled(false);
                ((HorizontalCategoryViewHolder) holder).new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
            case 4:
                List<ItemWriter> writers = libraryPageModelList.get(position).getItemWriterList();
                ((HorizontalWriterViewHolder)holder).newTitle.setText(libraryPageModelList.get(position).getWriterTitle());
                // Writers on this page use ItemWriterAdapter, also tagged "library", rather than
                // the list adapter used on the full writer screen.
                ItemWriterAdapter itemWriterAdapter = new ItemWriterAdapter(context, writers,"library");
                ((HorizontalWriterViewHolder) holder).new_recyclerview.setHasFixedSize(true);
                ((HorizontalWriterViewHolder) holder).new_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                ((HorizontalWriterViewHolder) holder).new_recyclerview.setAdapter(itemWriterAdapter);
                ((HorizontalWriterViewHolder) holder).new_recyclerview.setNestedScrollingEnabled(false);
                ((HorizontalWriterViewHolder) holder).new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
            case 5:
                // Audio entries are ItemBoighor objects as well, so they reuse the same book
                // adapter as the new, recommended and borrowed shelves.
                List<ItemBoighor> itembooks = libraryPageModelList.get(position).getItemAudioList();
                ((HorizontalAudioViewHolder)holder).newTitle.setText(libraryPageModelList.get(position).getAudioTitle());
                ItemBoighorAdapter itemAudioAdapter = new ItemBoighorAdapter(context, itembooks,"library");
                ((HorizontalAudioViewHolder) holder).new_recyclerview.setHasFixedSize(true);
                ((HorizontalAudioViewHolder) holder).new_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                ((HorizontalAudioViewHolder) holder).new_recyclerview.setAdapter(itemAudioAdapter);
                ((HorizontalAudioViewHolder) holder).new_recyclerview.setNestedScrollingEnabled(false);
                ((HorizontalAudioViewHolder) holder).new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
            case 6:
                List<ItemBoighor> recommends
                                = libraryPageModelList.get(position).getItemRecommendedBookList();
                ((HorizontalRecommendViewHolder)holder).newTitle.setText(libraryPageModelList.get(position).getRecommendTitle());
                ((HorizontalRecommendViewHolder)holder).btn_more_new.setVisibility(View.INVISIBLE);

                ItemBoighorAdapter itemRecommendedAdapter = new ItemBoighorAdapter(context,recommends ,"library");
                ((HorizontalRecommendViewHolder) holder).new_recyclerview.setHasFixedSize(true);
                ((HorizontalRecommendViewHolder) holder).new_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                ((HorizontalRecommendViewHolder) holder).new_recyclerview.setAdapter(itemRecommendedAdapter);
                ((HorizontalRecommendViewHolder) holder).new_recyclerview.setNestedScrollingEnabled(false);
                ((HorizontalRecommendViewHolder) holder).new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                break;
            case 8:
                List<ItemBoighor> borrowBooks
                        = libraryPageModelList.get(position).getItemBorrowList();
                ((HorizontalBorrowBook)holder).newTitle.setText(libraryPageModelList.get(position).getBorrowTitle());

                // Borrowed books use the same tagged book adapter and horizontal linear layout as
                // the new-book shelf.
                ItemBoighorAdapter itemBoighorAdapter = new ItemBoighorAdapter(context,borrowBooks ,"library");
                ((HorizontalBorrowBook) holder).new_recyclerview.setHasFixedSize(true);
                ((HorizontalBorrowBook) holder).new_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                ((HorizontalBorrowBook) holder).new_recyclerview.setAdapter(itemBoighorAdapter);
                ((HorizontalBorrowBook) holder).new_recyclerview.setNestedScrollingEnabled(false);
                ((HorizontalBorrowBook) holder).new_recyclerview.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));

            // Type 8 has no break, so it continues into this branch, which simply returns. Type 9
            // also arrives here, because the divider has nothing to bind.
            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        // A null model list yields zero sections, so the page shows nothing instead of failing.
        return libraryPageModelList != null ? libraryPageModelList.size() : 0;
    }


    /***************************************** HORIZONTAL RECOMMENDED BOOK ***************************/
    static class HorizontalRecommendViewHolder extends RecyclerView.ViewHolder{
        /**
         * Declared static, unlike the other shelf holders, so it has no access to the adapter's
         * context and installs no listener. Its button is only hidden during bind.
         */
        TextView newTitle,btn_more_new;
        RecyclerView new_recyclerview;

        HorizontalRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            newTitle = itemView.findViewById(R.id.horizontal_new_title);
            btn_more_new = itemView.findViewById(R.id.btn_more);
            new_recyclerview = itemView.findViewById(R.id.horizontal_new_recyclerview);
        }
    }
    /***************************************** HORIZONTAL NEW BOOK ***********************************/
    class HorizontalNewBookViewHolder extends RecyclerView.ViewHolder{
        /**
         * An inner class, so its constructor's listener can use the adapter's context to start an
         * activity.
         */
        TextView newTitle;
        TextView btn_more_new;
        RecyclerView new_recyclerview;
        HorizontalNewBookViewHolder(@NonNull View itemView) {
            super(itemView);
            newTitle = itemView.findViewById(R.id.horizontal_new_title);
            btn_more_new = itemView.findViewById(R.id.btn_more);
            new_recyclerview = itemView.findViewById(R.id.horizontal_new_recyclerview);
            // Installed once per holder, not per bind, and independent of position. Any new-book
            // shelf the holder is later reused for opens the same screen, with "newBook" as the
            // request tag.
            btn_more_new.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name","newBook");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-tot-right");
            });
        }
    }
    /***************************************** HORIZONTAL NEW BOOK ***********************************/

    /***************************************** HORIZONTAL CATEGORY ***********************************/

    class HorizontalCategoryViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle;
        TextView btn_more;
        RecyclerView new_recyclerview;
        HorizontalCategoryViewHolder(View view)
        {
            super(view);

            newTitle = view.findViewById(R.id.horizontal_new_title);
            btn_more = view.findViewById(R.id.btn_more);
            new_recyclerview = view.findViewById(R.id.horizontal_new_recyclerview);
            // Opens CommonLibraryActivity with the "category" tag. As in the other shelves, no id
            // is passed, so the target shows the whole category listing rather than one category.
            btn_more.setOnClickListener(view1 -> {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name","category");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-tot-right");
            });
        }
    }
    /***************************************** HORIZONTAL CATEGORY ***********************************/

    /***************************************** HORIZONTAL WRITER *****************************/
    class HorizontalWriterViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle;
        TextView btn_more;
        RecyclerView new_recyclerview;
        HorizontalWriterViewHolder(View view)
        {
            super(view);

            newTitle = view.findViewById(R.id.horizontal_new_title);
            btn_more = view.findViewById(R.id.btn_more);
            new_recyclerview = view.findViewById(R.id.horizontal_new_recyclerview);
            btn_more.setOnClickListener(view1 -> {
                // Unlike the other shelves, this button opens WriterListActivity, and it passes
                // from as "library" instead of a name tag.
                Intent intent = new Intent(context, WriterListActivity.class);
                intent.putExtra("from","library");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-tot-right");
            });
        }
    }
    /***************************************** HORIZONTAL WRITER *****************************/

    /***************************************** HORIZONTAL AUDIO BOOK *************************/

    class HorizontalAudioViewHolder extends RecyclerView.ViewHolder{
        TextView newTitle;
        TextView btn_more;
        RecyclerView new_recyclerview;
        HorizontalAudioViewHolder(View view)
        {
            super(view);

            newTitle = view.findViewById(R.id.horizontal_new_title);
            btn_more = view.findViewById(R.id.btn_more);
            new_recyclerview = view.findViewById(R.id.horizontal_new_recyclerview);
            // Opens CommonLibraryActivity with the "audio" tag and applies the same transition
            // string as the other shelf buttons.
            btn_more.setOnClickListener(view1 -> {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name","audio");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-tot-right");
            });
        }
    }

    /***************************************** HORIZONTAL AUDIO BOOK *************************/

    /***************************************** HORIZONTAL BORROW BOOK *************************/

    class HorizontalBorrowBook extends RecyclerView.ViewHolder{
        TextView newTitle;
        TextView btn_more_new;
        RecyclerView new_recyclerview;
        HorizontalBorrowBook(@NonNull View itemView) {
            super(itemView);
            newTitle = itemView.findViewById(R.id.horizontal_new_title);
            btn_more_new = itemView.findViewById(R.id.btn_more);
            new_recyclerview = itemView.findViewById(R.id.horizontal_new_recyclerview);
            // Opens CommonLibraryActivity with the "borrow" tag, following the same pattern as the
            // new-book, category and audio buttons.
            btn_more_new.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommonLibraryActivity.class);
                intent.putExtra("name","borrow");
                context.startActivity(intent);
                CustomIntent.customType(context,"left-tot-right");
            });
        }
    }
    /***************************************** HORIZONTAL BORROW BOOK *************************/
    static class UnderLineViewHolder extends RecyclerView.ViewHolder{
        /**
         * The divider holder keeps no view references because bind never writes to it.
         */
        UnderLineViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
