/*
 * Defines a LoadSir state that inflates the empty-page layout. Each lifecycle override here only
 * hands off to the Callback superclass, so the only behaviour of its own is the chosen layout and
 * the reload result.
 */
package com.quavovel.baselibrary.frame.loadsir.callback;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.quavovel.baselibrary.R;

/**
 * Loadsir 加载界面的空页面
 */

public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.bl_loadsir_layout_empty;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

    }

    @Override
    public boolean getSuccessVisible() {
        return super.getSuccessVisible();
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning false lets a click on this page go on to the reload listener registered with
        // LoadSir, if there is one.
        return false;
    }
}
