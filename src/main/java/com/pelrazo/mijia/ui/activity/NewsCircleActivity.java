package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.FragmentListPagerAdapter;
import com.pelrazo.mijia.componments.ActivityCallback;
import com.pelrazo.mijia.ui.base.BaseFragment;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;
import com.pelrazo.mijia.ui.fragment.BaguaCircleFragment;
import com.pelrazo.mijia.ui.fragment.ChuangyeCircleFragment;
import com.pelrazo.mijia.ui.fragment.MeijieCircleFragment;
import com.pelrazo.mijia.ui.fragment.PushCircleFragment;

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
    int currentItem = 0;
    int tabWidth;

    private FragmentListPagerAdapter pagerAdapter;

    private static ArrayList fragments = new ArrayList();

    static boolean firstLaunch = true;

    private boolean initialized = false;

    public static void refreshFragments() {

        for (Object fragment : fragments) {
            if (((BaseFragment) fragment).needsRefresh()) {
                ((BaseFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void onCallback() {

    }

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
        pager.a(new NewsCirclePageChangeListener(this));
        if (!initialized) {
            fragments.clear();
            fragments.add(new MeijieCircleFragment());
            fragments.add(new PushCircleFragment());
            fragments.add(new ChuangyeCircleFragment());
            fragments.add(new BaguaCircleFragment());
            pagerAdapter = new FragmentListPagerAdapter(this.f(), fragments);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0);
            initialized = true;
        } else {
            pagerAdapter.c();
        }

    }

    protected void loadData() {
        titleView.setText(R.string.title_activity_news_circle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment fragment = (BaseFragment) pagerAdapter.a(currentItem);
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
        meijieTab.setOnClickListener(new MeijieTabListener(this));
        pushTab.setOnClickListener(new PushTabListener(this));
        chuangyeTab.setOnClickListener(new ChuangyeTabListener(this));
        baguaTab.setOnClickListener(new BaguaTabListener(this));
    }
}
