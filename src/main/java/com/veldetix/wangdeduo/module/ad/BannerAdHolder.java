/*
 * Renders carousel ads (ad.type 2 or 5) as a Banner of every resource in data.lists, and hides the
 * holder view for any other type or for empty data. RefreshHolderView turns off nested scrolling
 * on the ViewPager2's inner RecyclerView. It then installs an image adapter that loads static
 * images or GIFs by resource type, and sets a circle indicator and a click listener that jumps to
 * each resource's target. showOrGetView only returns the holder view.
 */
package com.veldetix.wangdeduo.module.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Field;

/**
 * 功能描述：轮播广告
 */
public class BannerAdHolder extends BaseHolder<AdBean.DataBean> implements Ad {

    public static final int MODE_FIXED = 0;
    public static final int MODE_AUTO = 1;

    /**
     * Bound in initHolderView; RefreshHolderView and setNestedScrollingEnabled both use it, so the
     * view must be created first.
     */
    public Banner banner;

    public BannerAdHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_banner_ad, null);
        banner = view.findViewById(R.id.banner);
        return view;
    }

    @Override
    public void RefreshHolderView(AdBean.DataBean data) {

        if (data == null || data.ad == null || data.lists == null || data.lists.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        if (data.ad.type != 2 &&
                data.ad.type != 5) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        mHolderView.setVisibility(View.VISIBLE);
        // Disabled so the pager's RecyclerView does not join nested scrolling with a scrolling
        // parent.
        setNestedScrollingEnabled(false);
        // The chained addBannerLifecycleObserver casts mContext to LifecycleOwner, so this holder
        // needs a context that implements it, or a ClassCastException follows.
        banner.setAdapter(new BannerImageAdapter<AdBean.AdResourceBean>(data.lists) {
            @Override
            public void onBindView(BannerImageHolder holder, AdBean.AdResourceBean data, int position, int size) {
                // Adjusting view bounds lets each page's image view follow the picture's aspect
                // ratio.
                holder.imageView.setAdjustViewBounds(true);
                // Type 1 loads as a static image, and any other value is treated as a GIF.
                if (data.type == 1) {
                    ImageLoaderManager.getInstance().loadImage(mContext, data.source, holder.imageView);
                } else {
                    ImageLoaderManager.loadImageAsGif(mContext, data.source, holder.imageView);
                }
            }
        })
                .addBannerLifecycleObserver((LifecycleOwner) mContext)
                .setIndicator(new CircleIndicator(mContext))
                .setIndicatorWidth(SizeUtils.dp2px(6), SizeUtils.dp2px(6))
                .setIndicatorSpace(SizeUtils.dp2px(10))
                .setIndicatorNormalColor(Color.parseColor("#999999"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFF"));

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // data is the list element shown at position, so the cast matches the adapter's
                // list; a null content means the tap does nothing.
                AdBean.AdResourceBean bean = (AdBean.AdResourceBean) data;
                AdBean.SkipBean skipBean = bean.content;
                if (skipBean == null) return;
                MircoSkipUtils.skip(mContext, skipBean.skip_type, skipBean.skip_value);
            }
        });
    }

    /**
     * 通过反射设置 ViewPager2 内部 RecyclerView 的嵌套滑动
     */
    private void setNestedScrollingEnabled(boolean isEnabled) {
        ViewPager2 viewPager2 = banner.getViewPager2();
        Class viewPagerClass = viewPager2.getClass();
        try {
            // If this private field cannot be found or read, the error is only printed and nested
            // scrolling keeps its default.
            Field mRecyclerViewField = viewPagerClass.getDeclaredField("mRecyclerView");
            //允许访问私有字段
            mRecyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) (mRecyclerViewField.get(viewPager2));
            recyclerView.setNestedScrollingEnabled(isEnabled);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public View showOrGetView() {
        // Returns the view even when RefreshHolderView has hidden it.
        return mHolderView;
    }
}
