/*
 * Shows the top of a goods detail page: a swipeable image banner with a "n/total" counter and an
 * optional video player that a "look video" button reveals. RefreshHolderView picks the image
 * source by goods type, using plain URL strings from getImgStrings for type 4 and the image field
 * of the imgs beans otherwise, and it sets up the player through initVideoX when a video URL
 * exists. onBackPressed, onPause, onResume, onDestroy and onConfigurationChanged are lifecycle
 * entry points for the host. isPlay and isPause, set by the player callback and by these methods,
 * decide whether to release the player and whether a rotation is forwarded to it. mContext must be
 * an Activity that is also a LifecycleOwner, because both casts throw ClassCastException
 * otherwise.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.holder;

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

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailBean;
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

import java.util.List;

/**
 * 商品banner图片
 */
public class CommunityGoodsDetailImgHolder extends BaseHolder<CommunityGoodsDetailBean.DataBean> {

    private Banner banner;
    private TextView tv_look_video, tv_banner_indicator;
    StandardGSYVideoPlayer detailPlayer;
    private OrientationUtils orientationUtils;

    /**
     * Becomes true on the first onPrepared, and nothing in this holder clears it.
     */
    private boolean isPlay;
    /**
     * Tracks the host pause state, so a rotation while paused does not reach the player.
     */
    private boolean isPause;

    public CommunityGoodsDetailImgHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View mHolderView = LayoutInflater.from(mContext).inflate(R.layout.holder_community_goods_detail_img, null);
        banner = mHolderView.findViewById(R.id.banner);
        tv_look_video = mHolderView.findViewById(R.id.tv_look_video);
        tv_banner_indicator = mHolderView.findViewById(R.id.tv_banner_indicator);
        detailPlayer = mHolderView.findViewById(R.id.detail_player);

        tv_look_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player stays hidden until this tap, and onAutoComplete hides it again once
                // playback ends.
                detailPlayer.setVisibility(View.VISIBLE);
                detailPlayer.startPlayLogic();
            }
        });

        return mHolderView;
    }

    public void RefreshHolderView(CommunityGoodsDetailBean.DataBean data) {
        if (data == null) return;

        // When there is no video, the button is hidden and initVideoX is skipped, so
        // orientationUtils may stay null.
        if (TextUtils.isEmpty(data.video)) {
            tv_look_video.setVisibility(View.GONE);
        } else {
            tv_look_video.setVisibility(View.VISIBLE);
            initVideoX(data.video);
        }

        List<String> bannerItemStrings = data.getImgStrings();
        List<CommunityGoodsDetailBean.BannerItemBean> bannerItemBeans = data.imgs;
        if (data.getGoodsType() == 4) {
            // An empty list returns before any adapter, counter text or listener is set, so the
            // banner keeps whatever it showed before.
            if (null == bannerItemStrings || bannerItemStrings.size() == 0) return;
            banner.setAdapter(new BannerImageAdapter<String>(bannerItemStrings) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    ImageLoaderManager.getInstance().loadImage(mContext, data, holder.imageView);
                }
            });

            // The counter starts on the first page, for example "1/5".
            tv_banner_indicator.setText("1/" + bannerItemStrings.size());
        } else {

            if (null == bannerItemBeans || bannerItemBeans.size() == 0) return;

            banner.setAdapter(new BannerImageAdapter<CommunityGoodsDetailBean.BannerItemBean>(bannerItemBeans) {
                @Override
                public void onBindView(BannerImageHolder holder, CommunityGoodsDetailBean.BannerItemBean data, int position, int size) {
                    ImageLoaderManager.getInstance().loadImage(mContext, data.image, holder.imageView);
                }
            });

            tv_banner_indicator.setText("1/" + bannerItemBeans.size());
        }

        // Ties the banner to the host's lifecycle, which requires mContext to be a LifecycleOwner.
        banner.addBannerLifecycleObserver((LifecycleOwner) mContext)
                .setIndicatorNormalColor(Color.parseColor("#999999"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFF"));

        banner.addOnPageChangeListener(new OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                // position is zero-based, so page index 2 of 5 shows "3/5". The lists are those
                // captured during this refresh.
                tv_banner_indicator.setText((position + 1) + "/" + (data.getGoodsType() == 4 ? bannerItemStrings.size() : bannerItemBeans.size()));
            }
        });

    }

    private void initVideoX(String videoUrl) {

        // Thumbnail shown over the player before playback, center-cropped to fill the view.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.bg_lyf);

        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils((Activity) mContext, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle("测试视频")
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
                            // Returns the screen to portrait when leaving full screen.
                            orientationUtils.backToProtVideo();
                        }
                    }

                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Hides the player after playback finishes, which leaves the banner
                        // visible again.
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
                // Opens the player in a full-screen window instead of using automatic rotation.
                detailPlayer.startWindowFullscreen(mContext, true, true);
            }
        });
    }

    public void onBackPressed() {

        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // backFromWindowFull returns true when a full-screen window was open and is now closed.
        if (GSYVideoManager.backFromWindowFull(mContext)) {
            return;
        }
    }

    public void onPause() {
        // getCurrentPlayer returns the full-screen player when one is showing, so the visible
        // player is the one paused.
        detailPlayer.getCurrentPlayer().onVideoPause();
        isPause = true;
    }

    public void onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        isPause = false;
    }

    public void onDestroy() {
        // The player is released only after it has prepared at least once.
        if (isPlay) {
            detailPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            detailPlayer.onConfigurationChanged((Activity) mContext, newConfig, orientationUtils, true, true);
        }

    }
}
