/*
 * Shows a splash ad image whose file path is kept in shared preferences, with a skip label that
 * counts down, and reports dismissal or error through SplashAdListener. initHolderView inflates
 * the layout and wires the skip click. RefreshHolderView then reads the path and either reports an
 * error at once or starts a five-and-a-half-second timer whose finish dismisses the ad. Set the
 * listener before refreshing: the empty-path error is reported immediately, while the timer reads
 * the listener only when it finishes. cancelTimer stops a running countdown so its finish no
 * longer fires.
 */
package com.veldetix.wangdeduo.module.ad;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.SPUtils;

import java.io.File;

public class SplashAdHolder extends BaseHolder<String> implements View.OnClickListener{

    private ImageView iv_ad;
    private TextView tv_skip;
    private CountDownTimer mTimer;
    private SplashAdListener mSplashAdListener;

    public interface SplashAdListener{
        void onAdDismiss(String url);

        void onAdClick(String url);

        void onError(String url,int code, String message);
    }

    public SplashAdHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_splash_ad, null);
        iv_ad = mView.findViewById(R.id.iv_ad);
        tv_skip = mView.findViewById(R.id.tv_skip);
        initEvent();
        return mView;
    }

    private void initData(){
        final String path = SPUtils.getInstance(mContext).getString("splash_ad_image_path", "");
        if(TextUtils.isEmpty(path)){
            tv_skip.setVisibility(View.GONE);
            if (mSplashAdListener !=null)
                mSplashAdListener.onError(path,0,"");
        }else{
            // Ticks about every second over 5500 ms; the first tick labels the skip button 5,
            // since 5500/1000 truncates to 5.
            mTimer = new CountDownTimer(5500,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_skip.setText("跳过 "+ millisUntilFinished/1000);
                }

                @Override
                public void onFinish() {
                    if (mSplashAdListener !=null)
                        mSplashAdListener.onAdDismiss(path);
                }
            };
            mTimer.start();
        }
        // Runs in both branches, so with an empty path the image is set from a file with an empty
        // name.
        iv_ad.setImageURI(Uri.fromFile(new File(path)));
    }

    private void initEvent(){
        tv_skip.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_skip:
                if (mSplashAdListener !=null){
                    mSplashAdListener.onAdDismiss("todo");
                }
                break;
        }
    }

    @Override
    public void RefreshHolderView(String s) {
        initData();
    }

    public void cancelTimer() {
        if (mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        mSplashAdListener = splashAdListener;
    }
}
