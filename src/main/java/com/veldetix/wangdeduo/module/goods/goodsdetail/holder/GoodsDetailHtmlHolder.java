/*
 * Fills the detail-notice text and the rich-text goods description on the goods detail page.
 * initHolderView inflates the layout and sets up the WebView once. RefreshHolderView then shows or
 * hides the notice and loads the description HTML after passing it through
 * CommunityGoodsDetailHtmlHolder.getNewContent. The holder depends on that order, since webView is
 * only assigned in initHolderView.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.holder.CommunityGoodsDetailHtmlHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 商品详情-详情公告和富文本信息
 */
public class GoodsDetailHtmlHolder extends BaseHolder<GoodsDetailBean.DataBean> {

    private TextView tv_detail_notice;
    private WebView webView;

    public GoodsDetailHtmlHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_goods_detail_html, null);
        tv_detail_notice = view.findViewById(R.id.tv_detail_notice);
        webView = view.findViewById(R.id.webView);
        initWebView();
        return view;
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached resources are used whenever present, even if expired, and the network is used
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        // 详情页内不跳转链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every navigation, so tapping a link inside the
                // description leaves the page where it is.
                return true;
            }
        });
    }

    @Override
    public void RefreshHolderView(GoodsDetailBean.DataBean data) {
        if (data == null) return;

        // 详情公告,无内容时隐藏
        if (data.detail_notice != null && !TextUtils.isEmpty(data.detail_notice.content)) {
            tv_detail_notice.setVisibility(View.VISIBLE);
            tv_detail_notice.setText(data.detail_notice.content);
        } else {
            tv_detail_notice.setVisibility(View.GONE);
        }

        // A null info falls back to a placeholder text, so the WebView is never given null
        // content; an empty string is passed through unchanged.
        String html = data.info == null ? "暂无内容" : data.info;
        // 图片宽度自适应屏幕
        webView.loadDataWithBaseURL(null, CommunityGoodsDetailHtmlHolder.getNewContent(html), "text/html", "utf-8", null);
    }
}
