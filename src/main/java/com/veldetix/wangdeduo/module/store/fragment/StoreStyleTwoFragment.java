/*
 * Fragment for the second store style, built on StoreBaseFragment. It binds an app bar, a
 * status-bar spacer, a title bar and a store-info block on top of the base views. As the app bar
 * collapses, the title bar and store info fade out. It also supplies its own layout, store type
 * and tab icon arrays to the base class.
 */
package com.veldetix.wangdeduo.module.store.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.store.bean.StoreBean;

public class StoreStyleTwoFragment extends StoreBaseFragment {

    private AppBarLayout appBarLayout;
    private View view_status_bar_bg;
    private RelativeLayout rl_title_bar;
    private RelativeLayout rl_container_store_info;

    /**
     * Stores the bean in the arguments Bundle under key_bundle_store_bean, so it is kept with the
     * fragment's arguments when the fragment is recreated.
     */
    public static StoreStyleTwoFragment newInstance(StoreBean.DataBean mDataBean) {

        Bundle args = new Bundle();
        args.putSerializable("key_bundle_store_bean", mDataBean);

        StoreStyleTwoFragment fragment = new StoreStyleTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        // The base views are bound first, then this layout's extra views; the fields below are
        // null until this method has run.
        super.initView(rootView);
        appBarLayout = rootView.findViewById(R.id.appBarLayout);

        view_status_bar_bg = rootView.findViewById(R.id.view_status_bar_bg);
        rl_title_bar = rootView.findViewById(R.id.rl_title_bar);
        rl_container_store_info = rootView.findViewById(R.id.rl_container_store_info);
    }

    @Override
    protected void initEventAndData() {
        // The base setup runs before this fragment's own setup, which relies on initView having
        // bound the fields.
        super.initEventAndData();

        // ImmersionBar sizes view_status_bar_bg to the status bar height, so content below it
        // starts under the status bar.
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Runs on every offset change, logging each raw value.
                Log.d("OffsetChanged", "===========>" + verticalOffset);
                // fade the title bar and store info out over the first 500px of collapse
                float v = -(verticalOffset * 1.0F / 500);
                // Example: an offset of -250 gives v = 0.5 and alpha 0.5, while -800 gives 1.6,
                // which is clamped to 1 so alpha is 0.
                if (v > 1) {
                    v = 1;
                }
                // A positive offset makes v negative and fails this check, so the alphas keep
                // their last values.
                if (v >= 0 && v <= 1) {
                    rl_title_bar.setAlpha(1 - v);
                    rl_container_store_info.setAlpha(1 - v);
                }
            }
        });
    }

    @Override
    protected int[] getIconSelectIds() {
        // Three entries, paired index by index with getIconUnselectIds; only the third names a
        // drawable, the first two are -1.
        return new int[]{-1, -1, R.drawable.icon_sort_arrow_up};
    }

    @Override
    protected int[] getIconUnselectIds() {
        return new int[]{-1, -1, R.drawable.icon_sort_arrow_default_white};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_style_two;
    }

    @Override
    protected int getStoreType() {
        // Tells the base class which store style this fragment renders.
        return STORE_TYPE_TWO;
    }
}
