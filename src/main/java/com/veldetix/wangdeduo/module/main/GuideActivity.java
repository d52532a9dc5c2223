/*
 * First-launch walkthrough: three pages built from parallel static arrays of titles, texts and
 * images, shown in a ViewPager. A page listener shows the enter button instead of the skip button
 * on the last page. Both buttons lead to enterMain, which stores is_first_enter as false, opens
 * the main screen and closes this one.
 */
package com.veldetix.wangdeduo.module.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.main.bean.GuideBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.common.VPViewAdapter;
import com.quavovel.baselibrary.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页。进入首页(最后一页的"立即体验"或"跳过")时清除is_first_enter，以后启动不再显示
 */
public class GuideActivity extends BaseActivity {

    /**
     * TITLES, CONTENTS and IMAGES are read at the same index, so they must have the same length;
     * getGuideData loops over TITLES.length, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITLES = {"品质好物", "天天优惠", "分享赚钱"};
    private static final String[] CONTENTS = {"精选商品，正品保障", "领券下单，省钱又省心", "邀请好友，一起得实惠"};
    private static final int[] IMAGES = {R.drawable.icon_guide_one, R.drawable.icon_guide_two, R.drawable.icon_guide_three};

    private ViewPager viewPager;
    private TextView tv_skip;
    private TextView tv_enter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.viewPager);
        tv_skip = findViewById(R.id.tv_skip);
        tv_enter = findViewById(R.id.tv_enter);
    }

    @Override
    protected void initEventAndData() {
        tv_skip.setOnClickListener(this);
        tv_enter.setOnClickListener(this);

        // One page is inflated per guide entry and filled with its image, title and text before
        // the list goes to VPViewAdapter.
        List<View> views = new ArrayList<>();
        for (GuideBean guideBean : getGuideData()) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_guide, viewPager, false);
            ((ImageView) view.findViewById(R.id.iv_guide)).setImageResource(guideBean.drawableResId);
            ((TextView) view.findViewById(R.id.tv_title)).setText(guideBean.title);
            ((TextView) view.findViewById(R.id.tv_content)).setText(guideBean.content);
            views.add(view);
        }
        viewPager.setAdapter(new VPViewAdapter(views));
        // onPageSelected runs only when the page changes, so the button visibility for the first
        // page comes from the layout.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示"立即体验"
                boolean isLast = position == views.size() - 1;
                tv_enter.setVisibility(isLast ? View.VISIBLE : View.GONE);
                tv_skip.setVisibility(isLast ? View.GONE : View.VISIBLE);
            }
        });
    }

    private List<GuideBean> getGuideData() {
        List<GuideBean> list = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            GuideBean guideBean = new GuideBean();
            guideBean.index = i;
            guideBean.title = TITLES[i];
            guideBean.content = CONTENTS[i];
            guideBean.drawableResId = IMAGES[i];
            list.add(guideBean);
        }
        return list;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
            case R.id.tv_enter:
                enterMain();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the flag first, then opens the main screen, and finishes so back does not return to
     * the guide.
     */
    private void enterMain() {
        SPUtils.getInstance(this).putBoolean("is_first_enter", false).apply();
        MainActivity.start(this);
        finish();
    }
}
