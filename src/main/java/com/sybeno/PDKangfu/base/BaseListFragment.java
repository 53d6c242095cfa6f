/*
 * Drives a paged ListView inside a fragment by passing messages between a background handler and
 * the UI handler. A load request bumps the page counter, calls the subclass's loadDatas in the
 * background handler, and posts start, success, no-data or failure messages back. The UI side then
 * updates the adapter, a TipsLayout for first-page states, and a footer row for later pages. Both
 * sides share mPageIndex and mHasLoadAllData, which decide whether the next scroll to the end or
 * footer tap asks for another page. reLoadData resets both and starts again from the first page.
 */
package com.sybeno.PDKangfu.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ui.widgets.LoadingView;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表显示界面(滚动显示分页数据/全部数据加载完后可移除底部的loading view)
 *
 * @param <T>
 */
public abstract class BaseListFragment<T> extends BaseWorkerFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * 当前页码
     */
    protected int mPageIndex = 0;

    /**
     * UI层消息——开始加载数据
     */
    public static final int MSG_UI_START_LOADING = 0x1000;
    /**
     * UI层消息——加载数据成功
     */
    public static final int MSG_UI_LOAD_SUCCESS = 0x1001;
    /**
     * UI层消息——加载数据失败
     */
    public static final int MSG_UI_LOAD_FAILE = 0x1002;
    /**
     * UI层消息——所有数据加载完成
     */
    public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 0x1003;
    /**
     * UI层消息——所有无数据
     */
    public static final int MSG_UI_NO_DATA = 0x1004;


    /**
     * 后台消息——加载数据
     */
    protected static final int MSG_BACK_LOAD_DATA = 0x2000;

    /**
     * 分页加载时，每页数据数量大小
     */
    protected static int PAGE_SIZE = 15;

    /**
     * 列表显示控件
     */
    protected ListView mListView;

    /**
     * 列表适配器
     */
    protected BaseListAdapter<T> mAdapter;

    /**
     * 分页加载提示项(“加载更多数据”)控件
     */
    private View mFooterView;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 是否已经全部加载完成
     */
    private boolean mHasLoadAllData;

    /**
     * 返回布局文件Id
     */
    protected abstract int findLayoutId();

    /**
     * 加载数据源(根据调用处实现)
     */
    protected abstract List<T> loadDatas();

    /**
     * 返回底部加载布局，返回null时使用默认的 R.layout.view_footer_loading
     */
    protected abstract View getFooterView();

    /**
     * 创建列表适配器
     *
     * @return 列表适配器
     */
    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * 向ListView头部添加View
     */
    protected void addHeaderView(ListView listView) {

    }

    /**
     * 延迟加载数据
     */
    private boolean mDelayLoad = false;

    protected void setDelayLoad(boolean isDelayLoad) {
        mDelayLoad = isDelayLoad;
    }

    /**
     * 是否在所有数据加载完成之后移除ListView的FooterView
     */
    private boolean mRemoveFooterViewAfterAllDataLoaded = false;

    /**
     * When true, the footer row is detached once everything has loaded, and reLoadData reattaches
     * it.
     */
    protected void setRemoveFooterViewAfterAllDataLoaded(boolean remove) {
        mRemoveFooterViewAfterAllDataLoaded = remove;
    }

    /**
     * 获取当前页面的页码
     */
    protected int getPageIndex() {
        // mPageIndex is already advanced before loadDatas runs, so this gives a zero-based page: 0
        // on the first load, 1 on the second.
        return mPageIndex - 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.lv_list and R.id.custom_tipslayout. Otherwise this throws.
        View view = inflater.inflate(findLayoutId(), null);
        mListView = (ListView) view.findViewById(R.id.lv_list);
        if (mListView == null) {
            throw new IllegalArgumentException("can not find R.id.lv_list.");
        }
        mTipsLayout = (TipsLayout) view
                .findViewById(R.id.custom_tipslayout);
        if (mTipsLayout == null) {
            throw new IllegalArgumentException(
                    "can not find R.id.custom_tipslayout.");
        }

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // add header view
        addHeaderView(mListView);

        // create footer view
        mFooterView = getFooterView();
        // With no custom footer, the default one starts with its spinner hidden. Tapping its text
        // loads the next page unless a load is running or all data is in.
        if (mFooterView == null) {
            mFooterView = inflater.inflate(R.layout.view_footer_loading, null);
            mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
            mFooterView.findViewById(R.id.tv_loading_tips).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Spinner visibility acts as the in-progress flag, so repeated taps during a
                    // load send no extra requests.
                    if (getView().findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE) {
                        if (!mHasLoadAllData) {
                            sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
                        }
                    }
                }
            });
        }
        mListView.addFooterView(mFooterView);

        // create adapter
        mAdapter = createAdapter();

        mListView.setAdapter(mAdapter);

        // The refresh button retries the current request: because a failure rolls mPageIndex back,
        // the retry asks for the same page again.
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
            }
        });

        if (!mDelayLoad) {
        }
        return view;
    }

    public void reLoadData() {
        // Before the view exists there is no footer to bring back.
        if (mFooterView != null) {
            // A footer detached after the last page must be reattached, and its visibility
            // restored, because STATE_LOAD_ALL_DATA hid it.
            if (mHasLoadAllData && mRemoveFooterViewAfterAllDataLoaded) {
                mListView.addFooterView(mFooterView);
            }
            mFooterView.setVisibility(View.VISIBLE);
        }
        mHasLoadAllData = false;
        // Resetting to 0 makes the next background load request page 1, which clears the adapter
        // on success.
        mPageIndex = 0;
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    /**
     * <p>
     * 设置底部提示项样式
     *
     * @see #STATE_LOADING
     * @see #STATE_LOAD_MORE
     * @see #STATE_LOAD_ALL_DATA
     */
    private final static int STATE_LOADING = 0x01, STATE_LOAD_MORE = 0x02, // 数据准备好后的状态
            STATE_LOAD_ALL_DATA = 0x03; // 全部数据已经加载完成的状态

    /**
     * Switches the footer between spinner plus text while loading, text only when more can be
     * loaded, and fully hidden when all data is in. Returns quietly if a custom footer lacks
     * either view.
     */
    private void setFooterViewState(int state) {
        TextView textView = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
        LoadingView loadingView = (LoadingView) mFooterView.findViewById(R.id.custom_loading_view);
        if (textView == null || loadingView == null) {
            return;
        }
        if (state == STATE_LOADING) {
            textView.setText("正在加载...");
            loadingView.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOAD_MORE) {
            textView.setText("加载更多");
            loadingView.setVisibility(View.GONE);
        } else if (state == STATE_LOAD_ALL_DATA) {
            textView.setText("全部加载完毕");
            loadingView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // Page 1 shows the full-screen loading state; later pages show the spinner in the
            // footer and keep the list visible.
            case MSG_UI_START_LOADING:
                // having error view
                if (mPageIndex == 1) {
                    mTipsLayout.show(TipsLayout.TYPE_LOADING); // 加载中
                } else {
                    setFooterViewState(STATE_LOADING);
                    mTipsLayout.hide();
                }

                break;
            case MSG_UI_LOAD_SUCCESS:
                // Only ArrayList payloads reach the adapter. On page 1 the old rows are cleared
                // first, so a reload replaces rather than appends.
                if (msg.obj instanceof ArrayList<?>) {
                    ArrayList<T> data = (ArrayList<T>) msg.obj;
                    if (mPageIndex == 1) {
                        mAdapter.clearDatas();
                    }
                    // 添加数据集合到列表适配器中
                    mAdapter.addDatas(data);
                    mAdapter.notifyDataSetChanged();
                }
                // having error view
                setFooterViewState(STATE_LOAD_MORE);
                mTipsLayout.hide();
                break;
            case MSG_UI_LOAD_FAILE:
                // The failed page is rolled back. A failure on the first page takes mPageIndex
                // from 1 to 0 and shows the failure view, while a failure on page 3 returns it to
                // 2, keeps the rows and shows a toast.
                if (mPageIndex > 0) {
                    mPageIndex -= 1;
                }
                if (mPageIndex == 0) {
                    // first load error 显示出错的提示
                    mTipsLayout.show(TipsLayout.TYPE_FAILE);
                } else {
                    // having error view
                    setFooterViewState(STATE_LOAD_MORE);
                    // error
                    mTipsLayout.hide();
                    showToast("数据加载失败");
                }
                break;
            case MSG_UI_ALL_DATA_HAVE_LOADED:
                // From here on, neither scrolling nor the footer tap requests more pages until
                // reLoadData clears the flag.
                mHasLoadAllData = true;
                // having error view
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                break;
            case MSG_UI_NO_DATA:
                // An empty page is rolled back like a failure. An empty page 1 leaves mPageIndex
                // at 0 and shows the custom no-data view, while an empty later page just ends
                // paging.
                if (mPageIndex > 0) {
                    mPageIndex -= 1;
                }
                mHasLoadAllData = true;
                // having error view
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                if (mPageIndex == 0) {
                    mTipsLayout.setCustomView(mViewNoData);
                    mTipsLayout.show(TipsLayout.TYPE_CUSTOM_VIEW); // 自定义的无数据视图
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOAD_DATA:
                // Incremented before loading so loadDatas and getPageIndex see the page being
                // fetched; for example, the first request moves 0 to 1.
                mPageIndex += 1;
                sendEmptyUiMessage(MSG_UI_START_LOADING);
                // load data from service
                List<T> list = loadDatas();
                // null means failure, an empty list means no data, and a non-empty list is
                // delivered. A short page, say 10 items against PAGE_SIZE 15, also ends paging. A
                // page of exactly 15 leaves paging open, so the next request may come back empty.
                if (list != null) {
                    if (list.size() > 0) {
                        Message tmpMsg = obtainUiMessage();
                        tmpMsg.what = MSG_UI_LOAD_SUCCESS;
                        tmpMsg.obj = list;
                        tmpMsg.sendToTarget();
                        if (list.size() < PAGE_SIZE) {
                            sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED); // 有数据但是不够一页
                        }
                    } else {
                        sendEmptyUiMessage(MSG_UI_NO_DATA); // 空数据
                    }
                } else {
                    sendEmptyUiMessage(MSG_UI_LOAD_FAILE); // 加载失败
                }
                break;
        }
    }

    /**
     * <p>
     * 列表项点击事件
     * </p>
     * <p>
     * 子类需要实现这个虚函数，以处理列表项的点击事件
     * </p>
     * <p>
     * <font color="red">注意：</font>由于ListView可能加入了头部项，因此根据position获取Item内容时(即onItemClick函数)，需要减去头部项的数量
     * </p>
     *
     * @param item 数据源
     */
    protected void onListItemClick(T item) {

    }

    /**
     * Converts the list position to an adapter index. With one header, position 0 is the header
     * and is ignored, position 1 maps to item 0, and the footer at headers plus count fails the
     * second test.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 注意：由于ListView加入了头部项和不在数据源的底部提示项，因此如下根据position获取Item内容时，必须注意position的变化处理
        if (position > (mListView.getHeaderViewsCount() - 1)
                && (position - mListView.getHeaderViewsCount()) < mAdapter
                .getCount()) {
            T data = mAdapter
                    .getItem(position - mListView.getHeaderViewsCount());
            onListItemClick(data);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Auto paging works only if the fragment's layout contains R.id.loading_layout; without
        // it, this listener does nothing.
        View layoutLoading = getView().findViewById(R.id.loading_layout);
        // 停止滚动或惯性滑动时自动加载下一页
        if ((layoutLoading != null)
                && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
            // getCount includes headers and the footer, so this fires when the footer row is
            // visible.
            if (view.getLastVisiblePosition() >= (view.getCount() - 1)) { // 如果滚动到最后一行
                if (mHasLoadAllData) { // 全部加载完毕只更新提示
                    ((TextView) mFooterView.findViewById(R.id.tv_loading_tips))
                            .setText("全部加载完毕");
                    mFooterView.findViewById(R.id.custom_loading_view)
                            .setVisibility(View.GONE);
                } else {
                    // The spinner's visibility again guards against a second request while a page
                    // is loading; the next footer state change hides it again.
                    if (mFooterView.findViewById(R.id.custom_loading_view)
                            .getVisibility() != View.VISIBLE) {
                        // 显示正在加载更多
                        mFooterView.findViewById(R.id.custom_loading_view)
                                .setVisibility(View.VISIBLE);
                        // 开始加载下一页数据
                        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
                    }
                }
            }
        }

    }
}
