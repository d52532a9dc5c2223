/*
 * Drives the top media area of the goods detail page: an image carousel with a "current/total"
 * counter, and an optional video player that stays hidden until the look-video button is tapped.
 * initHolderView wires views and listeners once, and RefreshHolderView shows the video entry,
 * builds the player and binds the images. The host screen must forward onBackPressed, onPause,
 * onResume, onDestroy and onConfigurationChanged. Those calls act on the player and on the
 * OrientationUtils made in initVideoX, guided by the isPlay and isPause flags.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;
import com.veldetix.wangdeduo.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnPageChangeListener;

/**
 * 商品详情-banner图片和商品视频
 */
public class GoodsDetailImgHolder extends BaseHolder<GoodsDetailBean.DataBean> {

    private Banner banner;
    private TextView tv_look_video, tv_banner_indicator;
    private StandardGSYVideoPlayer detailPlayer;
    private OrientationUtils orientationUtils;

    /**
     * Number of banner images, kept so the page-change listener can build the counter text; it is
     * set in RefreshHolderView before the adapter is attached.
     */
    private int mBannerCount;
    /**
     * Becomes true in onPrepared and is never set back to false, so it records that playback
     * started at least once.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume; while it is set, rotation is ignored.
     */
    private boolean isPause;

    public GoodsDetailImgHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_goods_detail_img, null);
        banner = view.findViewById(R.id.banner);
        tv_look_video = view.findViewById(R.id.tv_look_video);
        tv_banner_indicator = view.findViewById(R.id.tv_banner_indicator);
        detailPlayer = view.findViewById(R.id.detail_player);

        // 点击后显示播放器并开始播放
        tv_look_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPlayer.setVisibility(View.VISIBLE);
                detailPlayer.startPlayLogic();
            }
        });

        // The cast requires the context to implement LifecycleOwner, otherwise it throws
        // ClassCastException; the observer ties the banner to the host's lifecycle.
        banner.addBannerLifecycleObserver((LifecycleOwner) mContext)
                .setIndicatorNormalColor(Color.parseColor("#999999"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFF"));
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                // Position is zero-based, so with three images the first page reads 1/3 and the
                // last 3/3.
                tv_banner_indicator.setText((position + 1) + "/" + mBannerCount);
            }
        });
        return view;
    }

    @Override
    public void RefreshHolderView(GoodsDetailBean.DataBean data) {
        if (data == null) return;

        if (TextUtils.isEmpty(data.video)) {
            tv_look_video.setVisibility(View.GONE);
        } else {
            tv_look_video.setVisibility(View.VISIBLE);
            initVideoX(data.video, data.video_image);
        }

        // With no images the counter is hidden and the method returns before any adapter is set.
        if (data.banner == null || data.banner.size() == 0) {
            tv_banner_indicator.setVisibility(View.GONE);
            return;
        }
        mBannerCount = data.banner.size();
        banner.setAdapter(new BannerImageAdapter<String>(data.banner) {
            @Override
            public void onBindView(BannerImageHolder holder, String url, int position, int size) {
                ImageLoaderManager.getInstance().loadImage(mContext, url, holder.imageView);
            }
        });
        tv_banner_indicator.setVisibility(View.VISIBLE);
        // The counter is seeded here for the first page; later pages update it through
        // onPageSelected.
        tv_banner_indicator.setText("1/" + mBannerCount);
    }

    /**
     * Builds the player for one video: a center-cropped cover image, a hidden title and back
     * button, and an OrientationUtils kept disabled until onPrepared. Keeping it disabled means
     * rotation cannot switch to fullscreen before playback starts. The callbacks then set isPlay,
     * go back to portrait when fullscreen is left, and hide the player when playback ends.
     */
    private void initVideoX(String videoUrl, String videoImage) {
        // 封面图
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(videoImage)) {
            ImageLoaderManager.getInstance().loadImage(mContext, videoImage, imageView);
        }

        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils((Activity) mContext, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(detailPlayer.isRotateWithSystem());
                        isPlay = true;
                    }

                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // 播放完成后隐藏播放器,重新显示banner
                        detailPlayer.setVisibility(View.GONE);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(detailPlayer);

        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPlayer.startWindowFullscreen(mContext, true, true);
            }
        });
    }

    /**
     * Restores portrait and leaves window fullscreen; the host calls this when back is pressed.
     */
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        GSYVideoManager.backFromWindowFull(mContext);
    }

    /**
     * Pauses the player returned by getCurrentPlayer and marks the page as paused, so
     * onConfigurationChanged stops reacting to rotation.
     */
    public void onPause() {
        detailPlayer.getCurrentPlayer().onVideoPause();
        isPause = true;
    }

    /**
     * Resumes the current player and clears the paused flag, so rotation can switch to fullscreen
     * again.
     */
    public void onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        isPause = false;
    }

    /**
     * The player is released only if it ever prepared. Orientation listeners are released whenever
     * an OrientationUtils exists, which is the case once any video URL has been bound.
     */
    public void onDestroy() {
        if (isPlay) {
            detailPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotation drives fullscreen only while a video has started and the page is not
            // paused; otherwise the configuration change leaves the player untouched.
            detailPlayer.onConfigurationChanged((Activity) mContext, newConfig, orientationUtils, true, true);
        }
    }
}
