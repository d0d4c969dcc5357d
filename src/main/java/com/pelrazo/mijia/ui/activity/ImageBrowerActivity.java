/*
 * Shows a swipeable pager of images whose URLs arrive as the "urls" string-array extra, with a
 * text indicator giving the current page out of the total. The start page comes from the
 * "position" extra, or from the "INDEX_PAGE" value saved across recreation, and is applied only
 * after the page listener is registered so that the indicator follows it.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.ImagePagerAdapter;
import com.pelrazo.mijia.componments.BrowerViewPager;

public class ImageBrowerActivity extends FragmentActivity {

    BrowerViewPager pager;
    TextView indicator;
    private int currentIndex;

    private void setupTitle() {

    }

    private void setupListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_brower);
        // Defaults to 0 when the launching intent carries no "position" extra.
        currentIndex = getIntent().getIntExtra("position", 0);
        String[] url = getIntent().getStringArrayExtra("urls");

        pager = (BrowerViewPager) findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), url);
        pager.setAdapter(pagerAdapter);

        indicator = (TextView) findViewById(R.id.indicator);

        // Always starts at 1; if the start page is not 0, the setCurrentItem call below fires
        // onPageSelected and corrects the text.
        CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so page 0 shows as 1, e.g. "1" of a count of 5.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("INDEX_PAGE");
        }
        pager.setCurrentItem(currentIndex);

        setupTitle();
        setupListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page currently showing, not the launch position, so a restore returns to
        // wherever the user had swiped.
        outState.putInt("INDEX_PAGE", pager.getCurrentItem());

    }

}
