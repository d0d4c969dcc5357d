/*
 * Hosts two order lists, task orders and shop orders, in a swipeable pager with two tab buttons.
 * Swiping or tapping a tab moves the pager, and the page-change listener keeps currentIndex and
 * the buttons' selected state in step with the visible page. Activity results are forwarded to
 * whichever fragment currentIndex points at. The nested listeners and runnable hold the activity
 * and read its fields directly, so initViews must have run before any of them fire.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.FragmentListPagerAdapter;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;
import com.pelrazo.mijia.ui.fragment.ShopOrdersFragment;
import com.pelrazo.mijia.ui.fragment.TaskOrdersFragment;

import java.util.ArrayList;

public class MyOrdersActivity extends BaseFragmentActivity {

    public LinearLayout parentLayout;
    public InputMethodManager inputMethodManager;

    //控件
    ViewPager pager;
    Button taskButton;
    Button shopButton;

    /**
     * Position of the visible page, 0 for task orders and 1 for shop orders, written in
     * onPageSelected.
     */
    int currentIndex = 0;
    Handler handler = new Handler();
    //Fragment
    private static ArrayList fragments = new ArrayList();

    private Fragment getCurrentFragment() {
        return (Fragment) fragments.get(currentIndex);
    }

    protected void initViews() {
        parentLayout = (LinearLayout) this.findViewById(R.id.lay_parent);
        // Clearing first keeps exactly two entries when another instance runs initViews, so pager
        // positions 0 and 1 match the two fragments.
        fragments.clear();
        fragments.add(new TaskOrdersFragment());
        fragments.add(new ShopOrdersFragment());
        pager = (ViewPager) this.findViewById(R.id.pager);
        // With only two pages, a limit of one keeps both fragments alive while either is shown.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments));
        pager.setOnPageChangeListener(new OrdersPageChangeListener(this));
        pager.setCurrentItem(0);

        taskButton = (Button) findViewById(R.id.btn_task);
        shopButton = (Button) findViewById(R.id.btn_shop);
        taskButton.setOnClickListener(new OrdersTaskTabListener(this));
        shopButton.setOnClickListener(new OrdersShopTabListener(this));

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    protected void loadData() {

    }

    public void runDelayed(){
        // A zero delay still defers the toggle until the current main-thread message has finished.
        handler.postDelayed(new OrdersDelayedRunnable(this), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible fragment receives the result.
        getCurrentFragment().onActivityResult( requestCode, resultCode, data);
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // initViews relies on the layout set just above, since its findViewById calls would return
        // null without it.
        initViews();
        loadData();
    }

    /** 翻页时标亮当前的标签 */
    static class OrdersPageChangeListener implements ViewPager.OnPageChangeListener {
        private final MyOrdersActivity activity;

        OrdersPageChangeListener(MyOrdersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored for onActivityResult; then exactly one button is selected, for example
            // position 1 selects shopButton and clears taskButton.
            activity.currentIndex = position;
            activity.taskButton.setSelected(position == 0);
            activity.shopButton.setSelected(position == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    static class OrdersTaskTabListener implements View.OnClickListener {
        private final MyOrdersActivity activity;

        OrdersTaskTabListener(MyOrdersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the highlight changes through onPageSelected.
            activity.pager.setCurrentItem(0);
        }
    }

    static class OrdersShopTabListener implements View.OnClickListener {
        private final MyOrdersActivity activity;

        OrdersShopTabListener(MyOrdersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.pager.setCurrentItem(1);
        }
    }

    /** 弹出输入框后打开键盘 */
    static class OrdersDelayedRunnable implements Runnable {
        private final MyOrdersActivity activity;

        OrdersDelayedRunnable(MyOrdersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Show flags of 0 and HIDE_NOT_ALWAYS let this toggle open the keyboard, or hide it
            // unless it was forced open.
            activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
