/*
 * Search entry screen with a keyword box, locally saved recent searches, and hot words fetched
 * from the server. showWords draws both word groups. A tapped word, the search button and the
 * keyboard's search action all go through doSearch, which trims the keyword, records it in history
 * and opens the result page. History lives in mHistoryList and is stored as a JSON array through
 * SPUtils. readHistory loads it once at start, and every change writes the whole list back.
 */
package com.veldetix.wangdeduo.module.goods.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.bean.StringArrBean;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.KeyboardUtils;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.AutoFlowLayout;
import com.quavovel.baselibrary.widget.FlowAdapter;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索-Activity:平台热词和本地搜索历史,搜索后打开搜索结果页
 */
public class SearchActivity extends BaseActivity implements NetCallback {

    private static final int REQUEST_PLATFORM_HOT_WORD = 1;

    /**
     * Preferences key holding the history as a JSON string array.
     */
    private static final String KEY_SP_SEARCH_HISTORY = "search_history";
    /**
     * After each search, the oldest entries beyond this count are dropped.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    private EditText et_search_keyword;
    private LinearLayout ll_container_history;
    private AutoFlowLayout autoFlowLayout_history;
    private LinearLayout ll_container_hot;
    private AutoFlowLayout autoFlowLayout_hot;

    private NetClient mNetClient;
    private List<String> mHistoryList;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        et_search_keyword = findViewById(R.id.et_search_keyword);
        ll_container_history = findViewById(R.id.ll_container_history);
        autoFlowLayout_history = findViewById(R.id.autoFlowLayout_history);
        ll_container_hot = findViewById(R.id.ll_container_hot);
        autoFlowLayout_hot = findViewById(R.id.autoFlowLayout_hot);
    }

    @Override
    protected void initEventAndData() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_clear_history).setOnClickListener(this);
        et_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; other actions return false so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(et_search_keyword.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // History must be loaded here, before any click can reach doSearch, which changes
        // mHistoryList.
        mHistoryList = readHistory();
        showWords(ll_container_history, autoFlowLayout_history, mHistoryList);

        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestPlatformHotWord(REQUEST_PLATFORM_HOT_WORD);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                doSearch(et_search_keyword.getText().toString());
                break;
            case R.id.tv_clear_history:
                // Clears the in-memory list and the stored key together, then redraws so the
                // history group hides.
                mHistoryList.clear();
                SPUtils.getInstance(mActivity).remove(KEY_SP_SEARCH_HISTORY).apply();
                showWords(ll_container_history, autoFlowLayout_history, mHistoryList);
                break;
        }
    }

    /**
     * 关键字为空时不搜索;否则记入历史(最新的在前,不重复)并打开搜索结果页
     */
    private void doSearch(String keyword) {
        // Trimming first makes spaces-only input count as empty, and "  shoe " is stored as
        // "shoe".
        keyword = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(mActivity, "请输入搜索内容");
            return;
        }
        // Removing an equal entry and then inserting at index 0 moves a repeated keyword to the
        // front instead of duplicating it; for example, [a, b, c] followed by a search for c gives
        // [c, a, b].
        mHistoryList.remove(keyword);
        mHistoryList.add(0, keyword);
        // Trims from the end; with 10 entries, a new keyword makes 11 and the oldest is removed.
        while (mHistoryList.size() > MAX_HISTORY_SIZE) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        // apply writes asynchronously, so the stored copy can trail the in-memory list for a
        // moment.
        SPUtils.getInstance(mActivity).putString(KEY_SP_SEARCH_HISTORY, new Gson().toJson(mHistoryList)).apply();
        showWords(ll_container_history, autoFlowLayout_history, mHistoryList);

        KeyboardUtils.hideSoftInput(mActivity);
        SearchResultActivity.start(mActivity, SearchResultActivity.FUNC_TYPE_KEYWORD_SEARCH, keyword);
    }

    /**
     * Returns an empty ArrayList when nothing is stored, the JSON fails to parse, or it parses to
     * null. Otherwise it returns the list Gson built, which doSearch and the clear button then
     * change in place.
     */
    private List<String> readHistory() {
        String json = SPUtils.getInstance(mActivity).getString(KEY_SP_SEARCH_HISTORY, "");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * 显示一组搜索词,点击即搜索该词;没有词时隐藏整组
     */
    private void showWords(LinearLayout container, AutoFlowLayout flowLayout, final List<String> words) {
        // The views are removed as well as hidden, so old chips cannot reappear when the group is
        // shown again.
        if (words == null || words.size() == 0) {
            container.setVisibility(View.GONE);
            flowLayout.removeAllViews();
            return;
        }
        container.setVisibility(View.VISIBLE);
        // 复制一份,点击历史词会改动历史列表
        final List<String> shownWords = new ArrayList<>(words);
        flowLayout.setAdapter(new FlowAdapter(shownWords) {
            @Override
            public View getView(int position) {
                TextView tv_content = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_search_word, flowLayout, false);
                tv_content.setText(shownWords.get(position));
                return tv_content;
            }
        });
        flowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Reads from the snapshot, so the position stays valid even though doSearch
                // reorders the history and redraws this flow.
                String word = shownWords.get(position);
                et_search_keyword.setText(word);
                et_search_keyword.setSelection(word.length());
                doSearch(word);
            }
        });
    }

    @Override
    public void onLoadSuccess(int requestId, int method, CacheResult<NetResult> cacheResult) {
        if (requestId == REQUEST_PLATFORM_HOT_WORD) {
            StringArrBean.DataBean data = ((StringArrBean) cacheResult.getData()).data;
            // A null data object or a null or empty list hides the hot-word group.
            showWords(ll_container_hot, autoFlowLayout_hot, data == null ? null : data.lists);
        }
    }

    @Override
    public void onLoadStart(int requestId, int method) {

    }

    @Override
    public void onLoadComplete(int requestId, int method) {

    }

    /**
     * Each failure kind only shows a toast; no retry is made.
     */
    @Override
    public void onNetworkFail(int requestId, int method) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadFail(int requestId, int method, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onConnectFail(int requestId, int method, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestId, int method, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestId, int method, ApiException e) {
        // Unknown errors show the message and the error code joined by a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
