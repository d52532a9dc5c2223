/*
 * Builds the flash-sale block for variant eleven: a custom tab strip with one tab per time
 * segment, linked to a ViewPager whose pages are horizontal product lists. initHolderView inflates
 * the layout and keeps the tab strip and pager. RefreshHolderView then fills them from the store
 * bean's seckillingProduct list, tabs first and then the pager adapter. Each page creates its own
 * adapter, and tapping a product opens the goods detail screen with its productId. The whole block
 * is hidden when there are no segments.
 */
package com.veldetix.wangdeduo.module.community.storedetail.eleven;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.common.CommunityStoreSeckillTabLayout;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityStoreElevenSeckillHolder extends BaseHolder<CommunityStoreInfoBean.DataBean> {

    private CommunityStoreSeckillTabLayout communityStoreSeckillTabLayout;
    private ViewPager viewPager;

    public CommunityStoreElevenSeckillHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_community_store_eleven_seckill, null);
        viewPager = view.findViewById(R.id.viewPager);
        communityStoreSeckillTabLayout = view.findViewById(R.id.communityStoreSeckillTabLayout);
        return view;
    }

    @Override
    public void RefreshHolderView(CommunityStoreInfoBean.DataBean data) {
        if (data == null) {
            return;
        }
        List<CommunityStoreInfoBean.SeckillSegmentBean> seckillingProduct = data.seckillingProduct;
        if (seckillingProduct == null || seckillingProduct.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        initSeckillTabLayout(seckillingProduct);
        initViewPager(seckillingProduct);
    }

    private void initSeckillTabLayout(List<CommunityStoreInfoBean.SeckillSegmentBean> seckillSegmentBeans) {
        List<CommunityStoreSeckillTabLayout.TabBean> tabBeans = new ArrayList<>();
        for (int i = 0; i < seckillSegmentBeans.size(); i++) {
            tabBeans.add(getTabBean(seckillSegmentBeans.get(i)));
        }
        // Tabs share the screen width minus 20dp, split over at most four visible columns. At
        // 1080px wide and density 3, 20dp is 60px, so 6 segments give 4 columns of (1080-60)/4 =
        // 255px each, while 2 segments give 510px each. The size is never 0 here because
        // RefreshHolderView returns first on an empty list.
        int maxShowColumn = seckillSegmentBeans.size() < 4 ? seckillSegmentBeans.size() : 4;
        communityStoreSeckillTabLayout.setTabData(tabBeans, viewPager, (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20)) / maxShowColumn);
    }

    private void initViewPager(List<CommunityStoreInfoBean.SeckillSegmentBean> seckillSegmentBeans) {
        // Keeps one page on each side of the current one alive, so neighbours are not rebuilt on
        // every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ViewAdapter(seckillSegmentBeans));
    }

    /**
     * Maps one segment to a tab: the time is the main text, and the status picks the sub label. A
     * status of 1 gives the in-progress text and any other value the about-to-start text. The
     * selected sub label gets a red gradient background, and the unselected one is transparent.
     */
    protected CommunityStoreSeckillTabLayout.TabBean getTabBean(CommunityStoreInfoBean.SeckillSegmentBean seckillSegmentBean) {
        CommunityStoreSeckillTabLayout.TabBean tabBean = new CommunityStoreSeckillTabLayout.TabBean();
        tabBean.text = seckillSegmentBean.time;
        tabBean.textSelectColor = Color.parseColor("#FC265C");
        tabBean.textSelectSize = 16;
        tabBean.textUnselectColor = Color.parseColor("#333333");
        tabBean.textUnselectSize = 16;
        tabBean.textBold = 2;
        tabBean.subText = seckillSegmentBean.status == 1 ? "抢购中" : "即将开抢";
        tabBean.subTextSelectColor = Color.parseColor("#FFFFFF");
        tabBean.subTextSelectSize = 11;
        tabBean.subTextUnselectColor = Color.parseColor("#666666");
        tabBean.subTextUnselectSize = 11;
        tabBean.subSelectBgStartColor = Color.parseColor("#FF564F");
        tabBean.subSelectBgEndColor = Color.parseColor("#FC295B");
        tabBean.subUnselectBgColor = Color.TRANSPARENT;
        tabBean.subTextBold = 0;
        return tabBean;
    }

    /**
     * Each page is a newly created RecyclerView, which is also the key object returned to the
     * pager. destroyItem removes it, and isViewFromObject matches pages by identity.
     */
    public class ViewAdapter extends PagerAdapter {

        private List<CommunityStoreInfoBean.SeckillSegmentBean> mSeckillSegmentBeans;

        public ViewAdapter(List<CommunityStoreInfoBean.SeckillSegmentBean> seckillSegmentBeans) {
            mSeckillSegmentBeans = seckillSegmentBeans;
        }

        @Override
        public int getCount() {
            return mSeckillSegmentBeans != null ? mSeckillSegmentBeans.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView = new RecyclerView(mContext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is off, so the horizontal list does not feed scroll events into an
            // enclosing nested-scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            CommunityStoreElevenSeckillAdapter mAdapter = new CommunityStoreElevenSeckillAdapter();
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    CommunityStoreInfoBean.SeckillGoodsBean goodsBean = mAdapter.getData().get(position);
                    GoodsDetailActivity.start(mContext, goodsBean.productId);
                }
            });
            recyclerView.setAdapter(mAdapter);
            // The page shows the products of the segment at the same index as its tab.
            mAdapter.setNewInstance(mSeckillSegmentBeans.get(position).lists);
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
