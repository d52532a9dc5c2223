/*
 * Builds a header with a search box and a row of category tabs, and fills the tabs from a network
 * request keyed by an address id. initHolderView inflates the views and creates the NetClient, so
 * it must run before RefreshHolderView, which sends the request. onLoadSuccess turns the returned
 * category list into tab titles, and tab taps go to an optional listener with the id of the item
 * at that position. controlKeyboardLayout tracks the search field's focus and scrolls a given
 * RecyclerView whenever the window's visible area shrinks while the field has focus.
 */
package com.veldetix.wangdeduo.module.community.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreRecommendCategoryBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.CommonTabBean;
import com.quavovel.baselibrary.widget.CommonTabLayout;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

public class CommunityStoreRecommendCategoryHolder extends BaseHolder<String> implements NetCallback {

    /**
     * Callback for tab events. It receives the tab view, its position and the id of the category
     * at that position, or an empty string when that category entry is null.
     */
    public interface OnTabSelectListener {

        void onTabSelect(View view, int position, String id);

        void onTabReselect(View view, int position, String id);

    }

    private EditText et_search;
    private TextView tv_search;
    private CommonTabLayout commonTabLayout;
    private NetClient mNetClient;
    /**
     * Request code passed to NetClient and checked again in onLoadSuccess, so only this holder's
     * response builds the tabs.
     */
    private static final int REQUEST_COMMUNITY_STORE_RECOMMEND_CATEGORY = 1;
    /**
     * Written by the focus listener on et_search and read on every global layout pass of the
     * RecyclerView.
     */
    private boolean isFocus;
    private OnTabSelectListener mOnTabSelectListener;

    public CommunityStoreRecommendCategoryHolder(Context context){
        super(context);
    }

    @Override
    public View initHolderView() {
        // The layout is inflated with no parent, so the root's XML layout params only take effect
        // once the view is attached elsewhere.
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.holder_community_store_recommend_category,null);
        et_search = mainView.findViewById(R.id.et_search);
        tv_search = mainView.findViewById(R.id.tv_search);
        commonTabLayout = mainView.findViewById(R.id.commonTabLayout);
        // The holder passes itself as the NetCallback, so results arrive in the onLoad and on*Fail
        // methods of this class.
        mNetClient = new NetClient(mContext,this);
        return mainView;
    }

    @Override
    public void RefreshHolderView(String addressId){
        // A null or empty address sends no request, and any tabs from an earlier load stay as they
        // are.
        if(TextUtils.isEmpty(addressId)) return;
        mNetClient.requestCommunityStoreRecommendCategory(REQUEST_COMMUNITY_STORE_RECOMMEND_CATEGORY,1,addressId);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if(requestCode == REQUEST_COMMUNITY_STORE_RECOMMEND_CATEGORY){
            // The cast relies on this request code always returning a
            // CommunityStoreRecommendCategoryBean payload.
            CommunityStoreRecommendCategoryBean.DataBean dataBean = ((CommunityStoreRecommendCategoryBean)cacheResult.getData()).data;
            // A null or empty list leaves the current tabs in place instead of clearing them.
            if(dataBean != null && dataBean.lists != null && dataBean.lists.size() != 0){
                initCommonTabLayout(dataBean.lists);
            }
        }
    }

    /**
     * Makes one unselected tab from each non-null category name, then routes the layout's tab
     * events to mOnTabSelectListener.
     */
    private void initCommonTabLayout(List<CommunityStoreRecommendCategoryBean.CategoryItemBean> itemBeans){
        List<CommonTabBean> tabList = new ArrayList<>();
        for(int i = 0;i<itemBeans.size();i++){
            CommunityStoreRecommendCategoryBean.CategoryItemBean itemBean = itemBeans.get(i);
            if(itemBean != null){
                CommonTabBean tabBean = new CommonTabBean(itemBean.name,false, -1, -1);
                tabList.add(tabBean);
            }
        }
        commonTabLayout.setTabData(tabList,false);
        commonTabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {
                if(mOnTabSelectListener != null){
                    // The listener field is read when the event fires, so a listener set after the
                    // tabs load still receives taps.
                    mOnTabSelectListener.onTabSelect(view,position,itemBeans.get(position)!=null?itemBeans.get(position).id : "");
                }
            }

            @Override
            public void onTabReselect(View view, int position) {
                if(mOnTabSelectListener != null){
                    mOnTabSelectListener.onTabReselect(view,position,itemBeans.get(position)!=null?itemBeans.get(position).id : "");
                }
            }
        });
    }

    /**
     * Call this after initHolderView, because before then et_search is null and nothing is
     * registered. Each call adds one more global layout listener to the RecyclerView.
     */
    public void controlKeyboardLayout(RecyclerView recyclerView) {
        if(et_search == null){
            return;
        }
        et_search.setOnFocusChangeListener((view, b) -> isFocus = b);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isFocus) {
                Rect rect = new Rect();
                recyclerView.getWindowVisibleDisplayFrame(rect);
                // This is the part of the root view hidden below the visible frame. For example, a
                // 2000 px root with rect.bottom at 1200 gives 800.
                int rootInvisibleHeight = recyclerView.getRootView().getHeight() - rect.bottom;
                // A scroll happens only when more than 100 px is hidden. Smaller values cause no
                // scroll.
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    et_search.getLocationInWindow(location);
                    int top = location[1];
                    int etHeight = et_search.getHeight();
                    // This is how far the field's bottom sits below the visible frame. For
                    // example, top 1100 plus height 150 minus 1200 gives 50, so the list scrolls
                    // by 50 px plus 10 dp. A negative value scrolls the list the other way.
                    int scrollHeight = (top + etHeight) - rect.bottom;
                    recyclerView.scrollBy(0, scrollHeight + SizeUtils.dp2px(10F));
                } else {
                    // A scrollBy of zero moves nothing.
                    recyclerView.scrollBy(0, 0);
                }
            }
        });
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException apiException) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {

    }

    /**
     * These getters let the owner attach listeners to the views. They return null until
     * initHolderView has run.
     */
    public EditText getSearchEditText(){
        return et_search;
    }

    public TextView getSearchTextView(){
        return tv_search;
    }

    public CommonTabLayout getCommonTabLayout(){
        return commonTabLayout;
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        mOnTabSelectListener = onTabSelectListener;
    }
}
