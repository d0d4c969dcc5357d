/*
 * Offers three shop types; tapping one opens GoodsNavigationResultctivity with that type code, an
 * empty typeCode2 and an empty typeCode3 list. Each tap also records the code in currentType. The
 * three listener subclasses differ only in the constant they pass to TypeClickListener.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;

public class ShopNavigationFirstActivity extends BaseActivity {
    private final String contentType = "neirong";
    private final String promotionType = "tuiguang";
    private final String bothType = "neirongAndtuiguang";
    /**
     * Starts as contentType and changes on each tap; within this file it is only written.
     */
    String currentType = contentType;

    @Override
    protected void initView() {
        findViewById(R.id.lay1).setOnClickListener(new ContentClickListener(this));
        findViewById(R.id.lay2).setOnClickListener(new PromotionClickListener(this));
        findViewById(R.id.lay3).setOnClickListener(new BothClickListener(this));
    }

    @Override
    protected void initData() {
        TextView titleTextView = findView(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_shop_navigation_first);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_navigation_first);
        initView();
        initData();
    }

    /**
     * Finishes through AppManager rather than calling finish directly.
     */
    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 按店铺类型查看商品 */
    static class TypeClickListener implements View.OnClickListener {
        private final ShopNavigationFirstActivity activity;
        private final String type;

        TypeClickListener(ShopNavigationFirstActivity activity, String type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // currentType is set before the next screen starts.
            activity.currentType = type;
            // typeCode2 and typeCode3 are always empty here, so only typeCode carries a value.
            activity.startActivity(new Intent(activity, GoodsNavigationResultctivity.class)
                    .putExtra("typeCode", type).putExtra("typeCode2", "")
                    .putStringArrayListExtra("typeCode3", new ArrayList<String>()));
        }
    }

    /**
     * The type constant is read from the activity, which initView has already constructed when it
     * creates this listener.
     */
    static class ContentClickListener extends TypeClickListener {
        ContentClickListener(ShopNavigationFirstActivity activity) {
            super(activity, activity.contentType);
        }
    }

    static class PromotionClickListener extends TypeClickListener {
        PromotionClickListener(ShopNavigationFirstActivity activity) {
            super(activity, activity.promotionType);
        }
    }

    static class BothClickListener extends TypeClickListener {
        BothClickListener(ShopNavigationFirstActivity activity) {
            super(activity, activity.bothType);
        }
    }
}
