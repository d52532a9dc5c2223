/*
 * Builds the group-buy section card for a community page: a horizontally scrolling row of goods
 * plus a view-more link that opens the full list for the same community id. initHolderView
 * inflates the card once and creates the adapter. setHolderData then fills the card and hides it
 * when there is nothing to show; if it runs before the view exists, it does nothing. Tapping an
 * item opens its goods detail, tagged as a community group-buy good.
 */
package com.veldetix.wangdeduo.module.community.groupBuy;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.list.CommunityGroupBuyListActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.list.GroupBuyGoodsListBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 小区服务 团购专区
 */
public class CommunityStoreGroupBuyingHolder extends BaseHolder<String> {

    /**
     * The community id is forwarded to both the full-list screen and the detail screen. It starts
     * empty, but the constructor replaces it with whatever is passed, including null.
     */
    protected String mCommunityId = "";

    private CommunityStoreGroupBuyAdapter mAdapter;
    private TextView tvViewMore;
    private RecyclerView recyclerView;

    public CommunityStoreGroupBuyingHolder(Context context, String communityId) {
        super(context);
        this.mCommunityId = communityId;
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_community_store_group_buying, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The margins array is ordered
        // left, top, right, bottom, in dp.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, -2);
        float[] margins = new float[]{10, 13, 10, 0};
        layoutParams.leftMargin = SizeUtils.dp2px(margins[0]);
        layoutParams.topMargin = SizeUtils.dp2px(margins[1]);
        layoutParams.rightMargin = SizeUtils.dp2px(margins[2]);
        layoutParams.bottomMargin = SizeUtils.dp2px(margins[3]);
        view.setLayoutParams(layoutParams);

        tvViewMore = view.findViewById(R.id.tv_view_more);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();
        tvViewMore.setOnClickListener(v -> CommunityGroupBuyListActivity.newInstance(mContext, mCommunityId));
        return view;
    }

    /**
     * Whatever string is passed, this path only hides the card; the content arrives through
     * setHolderData.
     */
    @Override
    public void RefreshHolderView(String data) {
        mHolderView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mAdapter = new CommunityStoreGroupBuyAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (mAdapter == null || mAdapter.getData() == null) {
                    return;
                }

                int left, top, right, bottom;
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                left = outRect.left;
                top = outRect.top;
                right = outRect.right;
                bottom = outRect.bottom;
                // Every item gets 8 dp on its left, and only the last item also gets 8 dp on its
                // right. With three items the spacing reads 8, item, 8, item, 8, item, 8.
                left += SizeUtils.dp2px(8);

                if (childAdapterPosition == mAdapter.getData().size() - 1) {
                    right += SizeUtils.dp2px(8);
                }

                outRect.set(left, top, right, bottom);
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            GroupBuyGoodsListBean.GroupBuyGoodsBean bean = mAdapter.getData().get(position);
            CommunityGoodsDetailActivity.start(mContext, mCommunityId, String.valueOf(bean.getId()),CommunityGoodsDetailActivity.GOODS_TYPE_COMMUNITY_GROUP_BUY);
        });
    }

    public void setHolderData(GroupBuyGoodsListBean.DataBean bean) {
        if (mHolderView == null) {
            return;
        }
        if (bean == null || mAdapter == null) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        if (bean.lists == null || bean.lists.size() == 0) {
            mHolderView.setVisibility(View.GONE);
        } else {
            mHolderView.setVisibility(View.VISIBLE);
        }
        // The list is handed to the adapter even when it is empty. That way a previous set of
        // items is replaced rather than left sitting behind a hidden card.
        mAdapter.setNewInstance(bean.lists);
    }
}
