/*
 * Store page in the third style. It gives the base store fragment its own layout, icon arrays
 * whose first two entries are -1 and whose third is an up arrow when selected and a default arrow
 * otherwise, and STORE_TYPE_THREE for the header heights. newInstance stores the record under the
 * key the base class reads, so create the fragment through it.
 */
package com.veldetix.wangdeduo.module.store.fragment;

import android.os.Bundle;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.store.bean.StoreBean;

public class StoreStyleThreeFragment extends StoreBaseFragment {

    public static StoreStyleThreeFragment newInstance(StoreBean.DataBean bean){
        StoreStyleThreeFragment fragment = new StoreStyleThreeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_store_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int[] getIconSelectIds() {
        return new int[]{-1, -1, R.drawable.icon_sort_arrow_up};
    }

    @Override
    protected int[] getIconUnselectIds() {
        return new int[]{-1, -1, R.drawable.icon_sort_arrow_default_black};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_style_three;
    }

    @Override
    protected int getStoreType() {
        return STORE_TYPE_THREE;
    }
}
