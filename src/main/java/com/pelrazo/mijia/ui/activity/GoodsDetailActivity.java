/*
 * Shows the details of one store item. onCreate reads the "goodsId" extra, binds the views, and
 * posts that id with the session's user id and token to the shop-item endpoint. When the reply
 * arrives, buildGoods turns its "item" and "myShop" maps into a Goods. showGoods then fills the
 * title, price, trade count, both tag layouts, the content text and the image pager. The scroll
 * offset of the scrollable layout is saved in the state bundle and reapplied after recreation, so
 * the screen reopens at the same position.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.GoodsDetailAdapter;
import com.pelrazo.mijia.common.net.ApiResult;
import com.pelrazo.mijia.common.net.HttpStringCallback;
import com.pelrazo.mijia.model.Goods;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.widget.flowlayout.TagFlowLayout;
import com.pelrazo.mijia.widget.scrollable.ScrollableLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseFragmentActivity {

    private String goodsId;
    int pageIndex = 0;
    int selectedIndex = 0;

    Goods goods;

    LinearLayout container;

    GoodsDetailAdapter adapter;

    private final String soldStatusText = "已成交 ";
    private final String currencySymbol = "¥";
    private final String slash = "/";
    private final String space = " ";

    TagFlowLayout specTagLayout;

    TagFlowLayout typeTagLayout;

    TextView backgroundText;

    TextView titleText;

    /**
     * 可滑动布局
     */
    ScrollableLayout scrollableLayout;

    ViewPager viewPager;

    int retryCount = 0 ;
    int totalCount = 0;
    int loadedCount = 0;

    private int scrollY = 0;

    String imageSuffix = "?imageView2/0/h/";
    LayoutInflater inflater;
    /**
     * Sends the request without blocking. The views must already be bound, because the callback
     * writes into them through showGoods. A failed result is dropped, so the views keep whatever
     * the layout gave them.
     */
    final void loadItemDetail() {
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpStringCallback() {
            @Override
            protected void callback(ApiResult result) {
                if (result.isFailed()) {
                    return;
                }

                Map itemMap = (Map) result.data.get("item");
                Map shopMap = (Map) result.data.get("myShop");
                // goods is assigned only here, so showGoods can run only after a successful reply.
                goods = buildGoods(itemMap, shopMap);
                showGoods();
            }
        });

        String url = "https://api.store.example:8090/media/store/getWhichShopItem";
        JSONObject params = new JSONObject();
        params.put("userId", userSession.getUserId());
        params.put("token", userSession.getToken());
        params.put("itemId", goodsId);

        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }


    /**
     * Copies item fields by key. The comma-separated "images" and "detailImages" values become
     * arrays: "a.jpg,b.jpg" gives two entries, and an empty string gives a single empty entry,
     * which showGoods checks. The shop map supplies the "userShop" map and the owner's "nickName".
     */
    private Goods buildGoods(Map itemMap, Map shopMap) {
        Goods goods = new Goods();
        goods.setItemName(CommonUtils.getString(itemMap, "itemName"));
        goods.setId(CommonUtils.getString(itemMap, "id"));
        goods.setCost(CommonUtils.getInt(itemMap, "cost"));
        goods.setTradeCount(CommonUtils.getInt(itemMap, "tradeCount"));
        goods.setImages(CommonUtils.getString(itemMap, "images").split(","));
        goods.setContent(CommonUtils.getString(itemMap, "content"));
        goods.setDetailImages(CommonUtils.getString(itemMap, "detailImages").split(","));
        goods.setShopTypeView(CommonUtils.getString(itemMap, "shopTypeView"));
        goods.setTypeCodeView(CommonUtils.getString(itemMap, "typeCodeView"));
        goods.setUserShopId(CommonUtils.getString(itemMap, "userShopId"));
        goods.setUserId(CommonUtils.getString(itemMap, "userId"));
        goods.setUpvote(CommonUtils.getInt(itemMap, "upvote"));
        // Both lists are stored as received. showGoods copies them into a new list, so each must
        // be non-null.
        goods.setNeirongShow((List)itemMap.get("neirongShow"));
        goods.setTuiguangShow((List)itemMap.get("tuiguangShow"));
        goods.setUserShop((Map) shopMap.get("userShop"));
        goods.setOwnerNickName(CommonUtils.getString((Map)shopMap.get("owner"), "nickName"));
        return goods;
    }

    /** 显示读到的商品 */
    final void showGoods() {
        // The price is the currency sign followed by the price, so 120 gives "¥120". The trade
        // line is slash, space, the sold label and the count, so 7 gives "/ 已成交 7".
        titleText.setText(goods.getName());
        ((TextView) findViewById(R.id.tv_price)).setText(currencySymbol + goods.getPrice());
        ((TextView) findViewById(R.id.tv_tradecount)).setText(slash + space + soldStatusText + goods.getTradeCount());
        // The two lists are merged into one copy, so the spec layout shows the first list's tags
        // followed by the second's.
        ArrayList specs = new ArrayList(goods.getNeirongShow());
        specs.addAll(goods.getTuiguangShow());
        specTagLayout.setAdapter(new TagDisplayAdapter(this, specs, inflater));
        // The type layout always gets exactly two tags: the shop type first, then the type code
        // view.
        typeTagLayout.setAdapter(new TagDisplayAdapter(this,
                new ArrayList(Arrays.asList(goods.getShopType(), goods.getTypeCodeView())), inflater));
        backgroundText.setText(goods.getContent());
        // An item with no images splits to a single empty string. It fails this check, so the
        // pager gets no adapter and stays empty.
        if (goods.getImages()[0].length() > 0) {
            adapter = new GoodsDetailAdapter(this, goods.getImages(), R.mipmap.news_default,
                    new TaskManagerDetailActivity4.ImageClickListener(this, goods.getImages()));
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Must run after setContentView and before initData, because loading and showGoods both use
     * these fields.
     */
    protected void bindViews(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(this);
        titleText = findView(R.id.tv_goods_name);
        specTagLayout = findView(R.id.spec_flowlayout);
        typeTagLayout = findView(R.id.id_flowlayout);
        viewPager = findView(R.id.viewpager1);
        backgroundText = findView(R.id.tv_backgrount);
        scrollableLayout = findView(R.id.scrollable_layout);
        // A bundle exists only when the activity is recreated. Its offset is stored by
        // onSaveInstanceState under the same key.
        if (savedInstanceState != null) {
            // 恢复上次的滚动位置
            final int lastScrollY = savedInstanceState.getInt("arg.LastScrollY");
            // Posting defers the scroll to the view's message queue, so it runs after the pending
            // layout pass instead of during onCreate.
            scrollableLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollableLayout.scrollTo(0, lastScrollY);
                }
            });
        }
    }

    protected void initData() {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.title_activity_goods_detail);

        // Called last, once the title and all views are set up, because the reply updates them.
        loadItemDetail();
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_detail);
        // The id is sent as "itemId" as received, even if the extra is absent.
        this.goodsId = getIntent().getStringExtra("goodsId");
        bindViews(savedInstanceState);
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in bindViews. The value is the layout's current vertical
        // offset, e.g. 340 pixels.
        outState.putInt("arg.LastScrollY", scrollableLayout.getScrollY());
        super.onSaveInstanceState(outState);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    ScheduledExecutorService scheduler;
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
