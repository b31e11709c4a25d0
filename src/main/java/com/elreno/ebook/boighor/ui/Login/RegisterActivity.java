/*
 * Shows a registration screen whose three text tabs and a swipeable ViewPager stay in step:
 * tapping a tab moves the pager to page 0, 1 or 2, and selecting a page by either means calls
 * tabChange to highlight the matching tab. The pages come from RegisterViewPagerAdapter, and the
 * back button closes the screen with a right-to-left transition.
 */
package com.elreno.ebook.boighor.ui.Login;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elreno.ebook.boighor.Adapter.RegistrationAdapter.RegisterViewPagerAdapter;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.utils.BaseActivity;
import com.elreno.ebook.boighor.utils.DepthPageTransformer;

import maes.tech.intentanim.CustomIntent;

public class RegisterActivity extends BaseActivity {

    ViewPager viewPager;
    ImageButton btn_back;
    TextView tab_student,tab_teacher,tab_reader;
    RegisterViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        btn_back=findViewById(R.id.btn_back);
        btn_back.setOnClickListener(view -> {
            CustomIntent.customType(this,"right-to-left");
            finish();
        });

        tab_student=findViewById(R.id.tab_student);
        tab_teacher=findViewById(R.id.tab_teacher);
        tab_reader=findViewById(R.id.tab_reader);


        viewPager=findViewById(R.id.view_pager_register);
        adapter=new RegisterViewPagerAdapter(getSupportFragmentManager(),0);
        viewPager.setAdapter(adapter);

        tab_student.setOnClickListener(view -> {
            viewPager.setCurrentItem(0);
        });

        tab_teacher.setOnClickListener(view -> {
            viewPager.setCurrentItem(1);
        });
        tab_reader.setOnClickListener(view -> {
            viewPager.setCurrentItem(2);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // setCurrentItem from a tab tap also fires this callback when the page changes, so
                // tab styling is handled only here for both taps and swipes.
                tabChange(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



        // The true flag makes the pager draw pages in reverse order while DepthPageTransformer
        // animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());




    }


    /**
     * Gives the selected tab purple_200 text at size 22 and the other two half_black at 18; an
     * index outside 0 to 2 changes nothing. For example, i = 1 enlarges tab_teacher and shrinks
     * the student and reader tabs.
     */
    private void tabChange(int i){
        if (i==0){
            tab_student.setTextColor(getResources().getColor(R.color.purple_200));
            tab_student.setTextSize(22);
            tab_teacher.setTextColor(getResources().getColor(R.color.half_black));
            tab_teacher.setTextSize(18);

            tab_reader.setTextColor(getResources().getColor(R.color.half_black));
            tab_reader.setTextSize(18);



        }
        if (i==1){
            tab_student.setTextColor(getResources().getColor(R.color.half_black));
            tab_student.setTextSize(18);
            tab_teacher.setTextColor(getResources().getColor(R.color.purple_200));
            tab_teacher.setTextSize(22);

            tab_reader.setTextColor(getResources().getColor(R.color.half_black));
            tab_reader.setTextSize(18);


        }if (i==2){
            tab_student.setTextColor(getResources().getColor(R.color.half_black));
            tab_student.setTextSize(18);
            tab_teacher.setTextColor(getResources().getColor(R.color.half_black));
            tab_teacher.setTextSize(18);

            tab_reader.setTextColor(getResources().getColor(R.color.purple_200));
            tab_reader.setTextSize(22);


        }
    }
}
