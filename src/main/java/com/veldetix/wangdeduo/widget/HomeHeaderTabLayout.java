/*
 * Custom header bar that inflates a layout holding a MagicIndicator tab strip, a shadow view and
 * an activity label, then fills them from a HomeTopTabDataBean.DataBean. setData builds a
 * CommonNavigator whose adapter makes one white title per tab item and a white line indicator. It
 * ties the indicator to a FragmentContainerHelper, which moves the selection when a title is
 * tapped. A tapped title's index goes on to the registered OnTabClickListener, and a tapped
 * activity label hands its skip type and value to MircoSkipUtils. setData has to run before
 * setSelectedTab, because the navigator is created only there; setTextColor just returns while it
 * is still null.
 */
package com.veldetix.wangdeduo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.main.bean.HomeTopTabDataBean;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.quavovel.baselibrary.common.ScaleTransitionPagerTitleView;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HomeHeaderTabLayout extends LinearLayout {

    private MagicIndicator magicIndicator_header;
    private View view_shadow;
    private TextView tv_activity;
    /**
     * Moves the indicator's selection on taps; no pager is bound to it in this class, so its
     * handlePageSelected calls are what change the selected title.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
    /**
     * Null until the first setData call and rebuilt on each later one; setSelectedTab and
     * setTextColor both act on whichever instance is current.
     */
    CommonNavigator commonNavigator;

    /**
     * Optional; the title click handler checks it for null before calling it.
     */
    private OnTabClickListener mOnTabClickListener;

    public HomeHeaderTabLayout(Context context) {
        this(context, null);
    }

    public HomeHeaderTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below can find them.
        View.inflate(context, R.layout.view_home_header_tab_layout, this);
        magicIndicator_header = findViewById(R.id.magicIndicator_header);
        view_shadow = findViewById(R.id.view_shadow);
        tv_activity = findViewById(R.id.tv_activity);
    }

    public void setData(HomeTopTabDataBean.DataBean datas) {

        // Read before any null check, so datas itself must not be null; the tab list may be null,
        // in which case getCount reports zero titles.
        List<HomeTopTabDataBean.TabItemBean> tabItemBeans = datas.tab;

        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {

                if (datas != null && tabItemBeans != null)
                    return tabItemBeans.size();
                else
                    return 0;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabItemBeans.get(index).title);
                simplePagerTitleView.setTextSize(18);
                // Normal and selected colors are both white, so color does not mark the chosen
                // title; against the 18sp text size, the 0.778 minimum scale works out to about
                // 14sp.
                simplePagerTitleView.setMinScale(0.778f);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setNormalColor(Color.WHITE);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false selects the tapped index without a smooth transition; the
                        // listener, if set, is told afterwards with the same index.
                        mFragmentContainerHelper.handlePageSelected(index, false);
                        if (mOnTabClickListener != null)
                            mOnTabClickListener.OnTabClick(v, index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 24dp width set below, and the 2dp
                // corner radius is half the 4dp height, so both ends are fully rounded.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // 9 − 7 works out to a 2dp offset of the line from the bottom.
                indicator.setYOffset(SizeUtils.dp2px(9-7));
                indicator.setLineHeight(SizeUtils.dp2px(4));
                indicator.setLineWidth(SizeUtils.dp2px(24));
                indicator.setRoundRadius(SizeUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResourceUtils.getColor(R.color.white));
                return indicator;
            }
        });
        magicIndicator_header.setNavigator(commonNavigator);
        // Attached after setNavigator, so the helper's selection calls reach the navigator just
        // installed.
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator_header);

        HomeTopTabDataBean.ActivityBean activity = datas.activity;

        // Without an activity, both the shadow and the label are hidden and only the tabs show;
        // otherwise both are shown and a tap on the label opens the activity's target.
        if (activity == null) {
            view_shadow.setVisibility(GONE);
            tv_activity.setVisibility(GONE);
        } else {
            view_shadow.setVisibility(VISIBLE);
            tv_activity.setVisibility(VISIBLE);
            tv_activity.setText(activity.title);
            tv_activity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skip type and value come from the activity object captured by this
                    // setData call and are read only when the label is tapped.
                    MircoSkipUtils.skip(getContext(), activity.skip_type, activity.skip_value);
                }
            });
        }
    }

    public void setSelectedTab(int pos) {
        // Throws a NullPointerException if setData has not run yet, because commonNavigator is
        // still null.
        commonNavigator.onPageSelected(pos);
    }

    public void setTextColor(int normalColor, int highLightColor, int highLightPos) {

        if (commonNavigator == null)
            return;

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // 1.通过CommonNavigator获取titleContainer

        // 2. 循环遍历titleContainer下的所有SimplePagerTitleView，修改文字颜色
        for (int i = 0; i < titleContainer.getChildCount(); i++) {

            // Each title child is cast to SimplePagerTitleView, so the titles the adapter creates
            // must be of that type.
            SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) titleContainer.getChildAt(i);

            // Only the child at highLightPos gets highLightColor; a position outside 0 to count −
            // 1 leaves every title in normalColor.
            if (i == highLightPos) {
                simplePagerTitleView.setTextColor(highLightColor);
            } else {
                simplePagerTitleView.setTextColor(normalColor);
            }
        }

        // The line's paint color is overwritten directly, and invalidate is needed to repaint,
        // since changing the paint alone does not redraw the indicator.
        LinePagerIndicator linePagerIndicator = (LinePagerIndicator) commonNavigator.getPagerIndicator();
        Paint paint = linePagerIndicator.getPaint();
        paint.setColor(highLightColor);
        linePagerIndicator.invalidate();

        // The activity label takes the unselected color whether or not it is currently visible.
        tv_activity.setTextColor(normalColor);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.mOnTabClickListener = onTabClickListener;
    }

    /**
     * Callback for title taps; pos is the tapped title's index in the data's tab list.
     */
    public interface OnTabClickListener {
        void OnTabClick(View view, int pos);
    }
}
