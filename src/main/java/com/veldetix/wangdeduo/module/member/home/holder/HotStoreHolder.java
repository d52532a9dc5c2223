/*
 * Lists the store_product entries from MemberHomeBean.DataBean vertically through HotStoreAdapter,
 * and opens a store's page when its enter-store view is tapped. The list and click handling are
 * set up once, when the view is created. Each refresh then swaps in the new store list, or hides
 * the section when there is none.
 */
package com.veldetix.wangdeduo.module.member.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.home.adapter.HotStoreAdapter;
import com.veldetix.wangdeduo.module.member.home.bean.MemberHomeBean;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.quavovel.baselibrary.base.BaseHolder;

public class HotStoreHolder extends BaseHolder<MemberHomeBean.DataBean> {

    private RecyclerView recyclerView;
    private HotStoreAdapter mAdapter;

    public HotStoreHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_hot_store, null);

        recyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();

        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new HotStoreAdapter();
        recyclerView.setAdapter(mAdapter);

        // Child clicks are reported only for ids registered here, so the listener below would hear
        // nothing without this call.
        mAdapter.addChildClickViewIds(R.id.tv_enter_store);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the store list last given to setNewInstance, so store_id
                // comes from the tapped row.
                MemberHomeBean.MemberStoreBean storeBean = mAdapter.getData().get(position);
                // The id is checked again so that the store page opens only for the enter-store
                // view.
                if (view.getId() == R.id.tv_enter_store) {
                    StoreActivity.start(mContext, storeBean.store_id);
                }
            }
        });

    }

    @Override
    public void RefreshHolderView(MemberHomeBean.DataBean beans) {
        // A null or empty store list hides the whole section instead of leaving an empty block.
        if (beans == null || beans.store_product == null || beans.store_product.size()==0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        mAdapter.setNewInstance(beans.store_product);
    }

}
