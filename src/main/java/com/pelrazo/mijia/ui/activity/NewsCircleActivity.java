/*
 * Hosts four fragment pages in a ViewPager under four text tabs, with a bar under the tabs that
 * slides to the selected one. Tapping a tab sets the pager page; the page-change listener then
 * recolours the tabs, animates the bar from currentItem to the new position and updates
 * currentItem. The fragment list is static and shared with refreshFragments and NewsCircleHandler,
 * so a message sent to the static handler refreshes those pages that report needsRefresh. Activity
 * results go to the fragment at the current page, and request code 5 with RESULT_OK also makes it
 * reload.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.FragmentListPagerAdapter;
import com.pelrazo.mijia.componments.ActivityCallback;
import com.pelrazo.mijia.ui.base.BaseFragment;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;
import com.pelrazo.mijia.ui.fragment.CirclePushFragment;
import com.pelrazo.mijia.ui.fragment.EntrepreFragment;
import com.pelrazo.mijia.ui.fragment.GossipFragment;
import com.pelrazo.mijia.ui.fragment.MediaCommunityFragment;

import java.util.ArrayList;

public class NewsCircleActivity extends BaseFragmentActivity implements ActivityCallback {
    private TextView titleView;
    private ImageView moreButton;

    ViewPager pager;
    ImageView bottomLine;
    TextView meijieTab;
    TextView pushTab;
    TextView chuangyeTab;
    TextView baguaTab;
    /**
     * Index of the selected page and the start point of the next bar animation; onPageSelected
     * keeps it in step.
     */
    int currentItem = 0;
    /**
     * Width of one tab in pixels, a quarter of the screen width; the bar moves in multiples of it.
     */
    int tabWidth;

    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Static, so it outlives any one activity instance and holds the fragments made by the latest
     * initViews run; refreshFragments walks it.
     */
    private static ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    /**
     * Cleared on the first onResume and never set back to true here.
     */
    static boolean firstLaunch = true;

    /**
     * Per instance, so each new activity instance rebuilds the shared fragment list and its own
     * adapter.
     */
    private boolean initialized = false;

    /**
     * Calls refresh only on fragments whose needsRefresh returns true; with an empty list it does
     * nothing.
     */
    public static void refreshFragments() {

        for (BaseFragment fragment : fragments) {
            if (fragment.needsRefresh()) {
                fragment.refresh();
            }
        }
    }

    @Override
    public void onCallback() {

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * initializes this class.
     */
    public static Handler handler = new NewsCircleHandler();

    protected void initViews() {
        titleView = (TextView) this.findViewById(R.id.tv_title);
        moreButton = (ImageView) this.findViewById(R.id.btn_more);
        meijieTab = (TextView) findViewById(R.id.meijie_title);
        pushTab = (TextView) findViewById(R.id.push_title);
        chuangyeTab = (TextView) findViewById(R.id.chuangye_title);
        baguaTab = (TextView) findViewById(R.id.bagua_title);
        pushTab.setTextColor(getResources().getColor(R.color.title));
        bottomLine = (ImageView) findViewById(R.id.message_board_bottom_line);
        // Sizes the bar to one tab wide and 4 pixels tall; on a 1080-pixel-wide screen both the
        // bar width and tabWidth come out at 270.
        ViewGroup.LayoutParams linearParams = bottomLine.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenW = outMetrics.widthPixels;
        linearParams.width = screenW / 4;
        linearParams.height = 4;
        bottomLine.setLayoutParams(linearParams);
        tabWidth = screenW / 4;
        moreButton.setImageResource(R.mipmap.circle_edit);
        moreButton.setOnClickListener(new NewsCircleEditListener(this));

        pager = (ViewPager) this.findViewById(R.id.circle_news_pager);
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(new NewsCirclePageChangeListener(this));
        // On a fresh instance the shared list is cleared before refilling; without the clear,
        // fragments from an earlier instance would stay in it beside the new four.
        if (!initialized) {
            fragments.clear();
            fragments.add(new MediaCommunityFragment());
            fragments.add(new CirclePushFragment());
            fragments.add(new EntrepreFragment());
            fragments.add(new GossipFragment());
            pagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0);
            initialized = true;
        } else {
            // Reached only when initViews runs again on the same instance, reusing the adapter
            // built earlier.
            pagerAdapter.notifyDataSetChanged();
        }

    }

    protected void loadData() {
        titleView.setText(R.string.title_activity_news_circle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page at currentItem receives the result for every request code, whether or not it
        // reloads first.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(currentItem);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            fragment.reload();
        }
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_circle);
        initViews();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        firstLaunch = false;
        // The tab listeners are replaced on every resume; each one only sets the pager page.
        meijieTab.setOnClickListener(new MeijieTabListener(this));
        pushTab.setOnClickListener(new PushTabListener(this));
        chuangyeTab.setOnClickListener(new ChuangyeTabListener(this));
        baguaTab.setOnClickListener(new BaguaTabListener(this));
    }

    /** 点击标签切到对应的页 */
    static class TabListener implements View.OnClickListener {
        private final NewsCircleActivity activity;
        private final int page;

        TabListener(NewsCircleActivity activity, int page) {
            this.activity = activity;
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // ViewPager calls onPageSelected only when the page actually changes, and that call
            // does the recolouring and bar animation.
            activity.pager.setCurrentItem(page);
        }
    }

    static class MeijieTabListener extends TabListener {
        MeijieTabListener(NewsCircleActivity activity) {
            super(activity, 0);
        }
    }

    static class PushTabListener extends TabListener {
        PushTabListener(NewsCircleActivity activity) {
            super(activity, 1);
        }
    }

    static class ChuangyeTabListener extends TabListener {
        ChuangyeTabListener(NewsCircleActivity activity) {
            super(activity, 2);
        }
    }

    static class BaguaTabListener extends TabListener {
        BaguaTabListener(NewsCircleActivity activity) {
            super(activity, 3);
        }
    }

    /** 翻页后标亮当前标签，游标移到它下面 */
    static class NewsCirclePageChangeListener implements ViewPager.OnPageChangeListener {
        private final NewsCircleActivity activity;

        NewsCirclePageChangeListener(NewsCircleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Array order matches pages 0 to 3 as used by the tab listeners; only the tab at the
            // new position gets the title colour.
            TextView[] tabs = { activity.meijieTab, activity.pushTab, activity.chuangyeTab, activity.baguaTab };
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setTextColor(activity.getResources().getColor(i == position ? R.color.title : R.color.black));
            }
            // Slides horizontally from currentItem*tabWidth to position*tabWidth; e.g. page 1 to 3
            // with tabWidth 270 moves the bar from x 270 to 810, and setFillAfter keeps it there.
            TranslateAnimation animation = new TranslateAnimation(activity.currentItem * activity.tabWidth,
                    position * activity.tabWidth, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            activity.bottomLine.startAnimation(animation);
            // Updated only after the animation is built, since its start offset reads the old
            // value.
            activity.currentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** 发布动态：这一版没有发布动态的界面 */
    static class NewsCircleEditListener implements View.OnClickListener {
        NewsCircleEditListener(NewsCircleActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** 收到消息时刷新需要刷新的页 */
    static class NewsCircleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any message, whatever its what code, triggers the refresh.
            refreshFragments();
        }
    }
}
