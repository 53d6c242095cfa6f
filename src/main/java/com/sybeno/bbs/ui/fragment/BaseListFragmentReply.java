/*
 * Drives a paged list on two threads. The background MSG_BACK_LOAD_DATA handler advances the page
 * counter, calls the subclass's loadDatas and turns the outcome into one of the MSG_UI_* messages.
 * handleUiMessage turns those messages into adapter updates, footer states or TipsLayout states. A
 * load starts from reLoadData, from the TipsLayout refresh button, from a tap on the default
 * footer, or from scrolling to the end of the list; nothing in this class starts the first load by
 * itself. The background handler writes mPageIndex, and the UI handler reads it and rolls it back.
 * A visible footer loading view marks a load in progress.
 */
package com.sybeno.bbs.ui.fragment;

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
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.ui.widgets.LoadingView;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.sybeno.PDKangfu.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带加载更多的ListView页面基类，包含基本的加载、刷新等功能。
 * 
 */
public abstract class BaseListFragmentReply<T> extends BaseWorkerFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/** 开始加载消息 */
	public static final int MSG_UI_START_LOADING = 0x1000;
	/** 加载成功消息 */
	public static final int MSG_UI_LOAD_SUCCESS = 0x1001;
	/** 加载失败消息 */
	public static final int MSG_UI_LOAD_FAILE = 0x1002;
	/** 全部数据加载完毕消息 */
	public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 0x1003;
	/** 没有数据消息 */
	public static final int MSG_UI_NO_DATA = 0x1004;
	/** 加载分页数据消息 */
	protected static final int MSG_BACK_LOAD_DATA = 0x2000;

	/** 每页数据条数 */
	protected static int PAGE_SIZE = 15;
	/** 当前页码 */
	private int mPageIndex = 0;

	/** Context */
	protected Context mContext;
	/** TipsLayout */
	protected TipsLayout mTipsLayout;
	/** ListView */
	protected MyListView mListView;
	/** NoDataView */
	protected View mViewNoData;
	/** ListAdapter */
	protected BaseListAdapter<T> mAdapter;
	/** FooterView */
	private View mFooterView;
	/** FooterView state: loading */
	private static final int STATE_LOADING = 1;
	/** FooterView state: load more data */
	private static final int STATE_LOAD_MORE = 2;
	/** FooterView state: all data has been loaded */
	private static final int STATE_LOAD_ALL_DATA = 3;
	/** have loaded all data */
	private boolean mHasLoadAllData;


	/** 是否延迟加载(默认否) */
	private boolean mDelayLoad = false;

	/** 当所有数据都加载完毕后是否删除FooterView(默认不删除) */
	private boolean mRemoveFooterViewAfterAllDataLoaded = false;

	/**
	 * 子类创建ListAdapter
	 * 
	 * @return please make sure is exists
	 */
	protected abstract BaseListAdapter<T> createAdapter();

	/**
	 * 子类获取FooterView
	 * 
	 * @return FooterView，返回null时使用默认的FooterView
	 */
	protected abstract View getFooterView();

	/**
	 * 子类提供layout id
	 * 
	 * @return please make sure is exists
	 */
	protected abstract int findLayoutId();


	/**
	 * 加载分页数据
	 * 
	 * @return 数据列表，加载失败时为null
	 */
	protected abstract List<T> loadDatas();

	/**
	 * 列表项点击时触发
	 * 
	 * @param data
	 */
	protected void onListItemClick(T data) {

	}

	/**
	 * ListView添加HeaderView
	 * 
	 * @param listView
	 */
	protected void addHeaderView(ListView listView) {
	}

	/**
	 * 设置是否延迟加载数据(默认false)
	 * 
	 * @param isDelayLoad
	 */
	protected void setDelayLoad(boolean isDelayLoad) {
		mDelayLoad = isDelayLoad;
	}

	/**
	 * 设置当所有数据都加载完毕后是否删除FooterView
	 * 
	 * @param remove
	 */
	protected void setRemoveFooterViewAfterAllDataLoaded(boolean remove) {
		mRemoveFooterViewAfterAllDataLoaded = remove;
	}

	/**
	 * 获取当前页数
	 * 
	 * @return 分页数
	 */
	protected int getPageIndex() {
		// Returns a zero-based page for loadDatas. The background handler increments mPageIndex
		// before calling loadDatas, so the first request after reLoadData sees 1 - 1 = 0 and the
		// second sees 1.
		return mPageIndex -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout from findLayoutId must contain R.id.lv_list and R.id.custom_tipslayout; if
		// either is missing, an IllegalArgumentException is thrown before any listener is
		// attached.
		View view = inflater.inflate(findLayoutId(), null);

		mListView = (MyListView) view.findViewById(R.id.lv_list);
		if (mListView == null) {
			throw new IllegalArgumentException("can not find R.id.lv_list.");
		}

		mTipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);
		if (mTipsLayout == null) {
			throw new IllegalArgumentException(
					"can not find R.id.custom_tipslayout.");
		}

		// AbsListView.OnScrollListener
		mListView.setOnScrollListener(this);
		// AdapterView.OnItemClickListener
		mListView.setOnItemClickListener(this);
		// Subclass headers are added here, so the getHeaderViewsCount offset in onItemClick covers
		// whatever the subclass adds.
		addHeaderView(mListView);
		mViewNoData = inflater.inflate(R.layout.view_nodata_reply, null);
		
		// A null from getFooterView selects the default footer with its own click handler. A
		// custom footer gets no handler, and setFooterViewState changes nothing unless the footer
		// holds R.id.tv_loading_tips and R.id.custom_loading_view.
		mFooterView = getFooterView();
		if (mFooterView == null) {
			mFooterView = inflater.inflate(R.layout.view_footer_loading, null);
			// 默认把loading view隐藏
			mFooterView.findViewById(R.id.custom_loading_view).setVisibility(
					View.GONE);
			// 手动点击加载更多
			mFooterView.findViewById(R.id.tv_loading_tips).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only starts a page when the loading view is hidden, meaning no load
							// is running, and more data remains. The lookup goes through the
							// fragment root, which contains the attached footer.
							if (getView().findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE && mHasLoadAllData == false) {
								sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
							}
						}
					});
		}
		mListView.addFooterView(mFooterView);

		mAdapter = createAdapter();
		mListView.setAdapter(mAdapter);

		// Retries the failed page, because MSG_UI_LOAD_FAILE has already rolled mPageIndex back by
		// one.
		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
			}
		});

		if (!mDelayLoad) {
		}

		return view;
	}

	/**
	 * Resets paging so the next background load runs as page 1, which clears the adapter on
	 * success. It also clears mHasLoadAllData so footer taps and scrolling can load again.
	 */
	public void reLoadData() {
		mHasLoadAllData = false;
		mPageIndex = 0;
		sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
	}

	/**
	 * 设置FooterView状态
	 * 
	 * @param state
	 */
	private void setFooterViewState(int state) {
		TextView viewTips = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
		final LoadingView viewLoading = (LoadingView) mFooterView
				.findViewById(R.id.custom_loading_view);
		if (viewTips != null && viewLoading != null) {
			if (state == STATE_LOADING) {
				viewTips.setText("正在加载...");
				viewLoading.setVisibility(View.VISIBLE);
			} else if (state == STATE_LOAD_MORE) {
				viewTips.setText("加载更多");
				viewLoading.setVisibility(View.GONE);
			} else if (state == STATE_LOAD_ALL_DATA) {
				viewTips.setText("全部加载完毕");
				viewLoading.setVisibility(View.GONE);
				// The all-loaded state hides the whole footer, not only the indicator.
				mFooterView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

		switch (msg.what) {
		// Page 1 is a fresh list, so the full-screen TipsLayout loading view covers it; later
		// pages show progress only in the footer.
		case MSG_UI_START_LOADING:{
			// 加载数据
			if (mPageIndex == 1) {
				// 显示加载中
				mTipsLayout.show(TipsLayout.TYPE_LOADING);
			} else {
				setFooterViewState(STATE_LOADING);
				mTipsLayout.hide();
			}
			break;
		}
		case MSG_UI_LOAD_SUCCESS: {
			// Only an ArrayList payload reaches the adapter; the footer still resets to load-more
			// either way.
			if (msg.obj instanceof ArrayList<?>) {
				ArrayList<T> datas = (ArrayList<T>) msg.obj;
				// Page 1 replaces the adapter contents, so reLoadData refreshes the list instead
				// of appending to it.
				if (mPageIndex == 1) {
					mAdapter.clearDatas();
				}
				mAdapter.addDatas(datas);
				mAdapter.notifyDataSetChanged();
			}

			setFooterViewState(STATE_LOAD_MORE);
			mTipsLayout.hide();
			break;
		}
		case MSG_UI_LOAD_FAILE: {
			// The rollback makes the next load request the same page. For example, a failure on
			// page 3 leaves mPageIndex at 2, and the next MSG_BACK_LOAD_DATA raises it to 3 again.
			if (mPageIndex > 0) {
				mPageIndex--;
			}
			// A value of 0 means the first page failed, so the failure view with its refresh
			// button is shown. A failure on a later page keeps the loaded items and only shows a
			// toast.
			if (mPageIndex == 0) {
				// 显示加载失败
				mTipsLayout.show(TipsLayout.TYPE_FAILE);
			} else {
				setFooterViewState(STATE_LOAD_MORE);
				mTipsLayout.hide();

				showToast("数据加载失败");
			}
			break;
		}
		// Sent right after MSG_UI_LOAD_SUCCESS for a short page, so the items are added first.
		// With PAGE_SIZE 15, a page of 8 items is added and then paging ends.
		case MSG_UI_ALL_DATA_HAVE_LOADED:
			mHasLoadAllData = true;
			setFooterViewState(STATE_LOAD_ALL_DATA);
			if (mRemoveFooterViewAfterAllDataLoaded) {
				mListView.removeFooterView(mFooterView);
			}
			break;
		case MSG_UI_NO_DATA:
			// An empty page is not counted, so mPageIndex drops back to the last page that had
			// items. If that is 0, even the first page was empty and the no-data view replaces the
			// list.
			if (mPageIndex > 0) {
				mPageIndex--;
			}
			mHasLoadAllData = true;
			setFooterViewState(STATE_LOAD_ALL_DATA);
			if (mRemoveFooterViewAfterAllDataLoaded) {
				mListView.removeFooterView(mFooterView);
			}
			if (mPageIndex == 0) {
				mTipsLayout.setCustomView(mViewNoData);
				// 显示自定义的无数据视图
				mTipsLayout.show(TipsLayout.TYPE_CUSTOM_VIEW);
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
		case MSG_BACK_LOAD_DATA: {
			// Incremented before loadDatas so getPageIndex reports the page being fetched; the UI
			// handler reads the same counter to pick full-screen or footer progress.
			mPageIndex++;
			sendEmptyUiMessage(MSG_UI_START_LOADING);

			// Runs on the background thread. null means failure, an empty list means no data, and
			// any other list is a page.
			List<T> datas = loadDatas();

			if (datas != null) {
				if (datas.size() > 0) {
					Message message = obtainUiMessage();
					message.what = MSG_UI_LOAD_SUCCESS;
					message.obj = datas;
					message.sendToTarget();
					// 不足一页说明已全部加载
					if (datas.size() < PAGE_SIZE) {
						sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
					}
				} else {
					sendEmptyUiMessage(MSG_UI_NO_DATA);
				}
			} else {
				sendEmptyUiMessage(MSG_UI_LOAD_FAILE);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Maps a list position to an adapter index and ignores header and footer rows. With one
	 * header, position 0 is ignored, position 1 is item 0, and position mAdapter.getCount() + 1
	 * (the footer) is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// 从0开始，去掉HeaderView及FooterView所占用的位置
		if (position > mListView.getHeaderViewsCount() - 1
				&& position - mListView.getHeaderViewsCount() < mAdapter
						.getCount()) {
			T data = (T) mAdapter.getItem(position
					- mListView.getHeaderViewsCount());
			onListItemClick(data);
		}
	}

	/**
	 * Acts only when the fragment view contains R.id.loading_layout, scrolling is idle or
	 * flinging, and the last row (normally the footer) is on screen.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		View layoutLoading = getView().findViewById(R.id.loading_layout);
		if (layoutLoading != null
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			// After paging ends, reaching the bottom only shows the all-loaded text.
			if (mHasLoadAllData) {
				((TextView) mFooterView.findViewById(R.id.tv_loading_tips))
						.setText("全部加载完毕");
				mFooterView.findViewById(R.id.custom_loading_view).setVisibility(
						View.GONE);
			} else if (mFooterView.findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE) {
				// Showing the loading view before queuing the load marks the load as running, so a
				// further scroll event or footer tap does not queue a second page.
				mFooterView.findViewById(R.id.custom_loading_view).setVisibility(
						View.VISIBLE);
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
