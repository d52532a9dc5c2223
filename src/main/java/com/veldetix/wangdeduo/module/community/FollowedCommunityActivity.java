/*
 * Hosts the community home screen as a fragment. It opts out of the common title bar and, when its
 * setup runs, swaps a new CommunityFragment into the fl_fragment_container slot.
 */
package com.veldetix.wangdeduo.module.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.home.CommunityFragment;
import com.quavovel.baselibrary.base.BaseActivity;

public class FollowedCommunityActivity extends BaseActivity {
    public static void start(Context context) {
        Intent starter = new Intent(context, FollowedCommunityActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_followed_community;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        // Returns false so the base activity does not add its common title bar.
        return false;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventAndData() {
        showFragment();
    }

    @Override
    protected void processClick(View v) {

    }

    public void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CommunityFragment fragment = CommunityFragment.newInstance();
        // replace drops whatever fragment is already in the container, so repeated calls leave
        // only the newest CommunityFragment.
        transaction.replace(R.id.fl_fragment_container, fragment);
        // commitAllowingStateLoss does not throw if the activity's state was already saved, but
        // then this change can be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
