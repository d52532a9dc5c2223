/*
 * Activity that exists only to host CartFragment, with its own title bar reading 购物车. start
 * launches it from any Context. initEventAndData then places a new CartFragment into
 * fl_fragment_container. Because the hosted fragment checks whether its activity is a
 * CartActivity, it hides its own title bar and skips status-bar styling here.
 */
package com.veldetix.wangdeduo.module.goods.cart;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.widget.DefaultTitleBar;

/**
 * 购物车-Activity,只承载CartFragment(在首页底部tab以外打开购物车)
 */
public class CartActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initCommonTitleBar(View titleView) {
        super.initCommonTitleBar(titleView);
        // The title view type comes from the base class, so the title text is set only when it
        // really is a DefaultTitleBar.
        if (titleView instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleView).setTitleText("购物车");
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventAndData() {
        // Replaces whatever is in the container with a fresh CartFragment. commitAllowingStateLoss
        // lets the commit go through even after the state has been saved, at the cost of the
        // change possibly not surviving a restore.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, CartFragment.newInstance());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void processClick(View v) {

    }
}
