/*
 * Holds one ListMircoFragment in its fl_container, added the first time the fragment is set up.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.view.View;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseFragment;

/**
 * 标签微页面容器：其中的ListMircoFragment在它下面时不显示自己的头部标签栏
 */
public class TabMircoFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_mirco;
    }

    @Override
    protected void initView(View inflateView) {
    }

    @Override
    protected void initEventAndData() {
        // The lookup skips the add when the child manager already holds a fragment there, such as
        // one restored after recreation, so no second copy is stacked.
        if (getChildFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new ListMircoFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void processClick(View v) {
    }
}
