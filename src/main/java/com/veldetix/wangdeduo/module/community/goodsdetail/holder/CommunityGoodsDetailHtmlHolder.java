/*
 * Renders the goods' rich-text HTML in a WebView. RefreshHolderView passes the bound info string
 * to setWebViewData, which substitutes "暂无内容" for null, gives every img tag full width through
 * getNewContent, and loads the result as inline HTML. initWebView runs once, when the view is
 * inflated, and turns on JavaScript and DOM storage, turns off zoom, and installs a client that
 * consumes link navigation.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 商品富文本信息页面
 */
public class CommunityGoodsDetailHtmlHolder extends BaseHolder<CommunityGoodsDetailBean.DataBean> {

    public TextView tv_scroll_flag_detail;
    private WebView webView;

    public CommunityGoodsDetailHtmlHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View mHolderView = LayoutInflater.from(mContext).inflate(R.layout.holder_goods_detail_html, null);
        tv_scroll_flag_detail = mHolderView.findViewById(R.id.tv_scroll_flag_detail);
        webView = mHolderView.findViewById(R.id.webView);
        initWebView();
        return mHolderView;
    }

    private void initWebView() {
        // 获取 WebSettings 对象，用于配置 WebView
        WebSettings webSettings = webView.getSettings();

        // 设置是否支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(false);
        // Single-column layout fits the content to the view width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Uses cached resources whenever they exist, even if they have expired, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        // 创建一个 WebViewClient 对象
        WebViewClient webViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the URL as handled, and since nothing else is done, tapping
                // a link inside the content navigates nowhere.
                return true;
            }
        };

        // 将 WebViewClient 对象设置到 WebView 中
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void RefreshHolderView(CommunityGoodsDetailBean.DataBean data) {
        if (data == null) return;

        setWebViewData(data.info);
    }

    public void setWebViewData(String data) {

        if (data == null) {
            data = "暂无内容";
        }

        String newContent = getNewContent(data);

        if (null != webView) {
            // A null base URL means relative links and image paths have no host to resolve
            // against, so only absolute URLs in the content load.
            webView.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);
        }
    }

    /**
     * 给富文本字符串中图片的宽自适应屏幕宽度
     */
    public static String getNewContent(String htmltext) {
        // For example, <img src="a.png"> becomes <img src="a.png" width="100%" height="auto">.
        // Jsoup also wraps a fragment in html, head and body tags. If any exception is thrown, the
        // input comes back unchanged.
        try {
            Document doc = Jsoup.parse(htmltext);//首先将htmltext转换为dom
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width", "100%").attr("height", "auto");
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }

}
