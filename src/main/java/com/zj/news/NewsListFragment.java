/*
 * Shows a paged news feed for one type id, with pull-to-refresh and load-more at the bottom.
 * onCreateView builds a NewsAdapter over adapterItems and calls reloadItems, which clears the
 * list, resets page to 1 and calls loadNews. loadNews requests one page into the loadedItems
 * buffer; on a non-empty page it advances page and calls loadAds, which, when a native express ad
 * id is set, loads ads, inserts them into the buffer and then appends the buffer to adapterItems.
 * Both lists and the page counter are shared by every load, refresh and load-more call.
 */
package com.zj.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjNativeExpressAd;
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.ad.ZjSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newsfeed.sdk.data.NewsData;
import newsfeed.sdk.data.http.NewsRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import zj.xuitls.ex.HttpException;

@SuppressLint("NotifyDataSetChanged")
public class NewsListFragment
		extends Fragment
{
	/**
	 * onCreate reads getArguments() without a null check, so the fragment must be created through
	 * this factory; typeId is read in onCreate and the two ad ids in onCreateView.
	 */
	public static NewsListFragment newInstance(
			String typeId,
			String nativeExpressAdId,
			String bannerAdId)
	{
		NewsListFragment contentFragment = new NewsListFragment();
		Bundle args = new Bundle();
		args.putString("typeId", typeId);
		args.putString("NativeExpressAdId", nativeExpressAdId);
		args.putString("BannerAdId", bannerAdId);
		contentFragment.setArguments(args);
		return contentFragment;
	}

	/**
	 * Used both as NewsItem.type and as adapter view types; FOOTER_TYPE is given only by the
	 * adapter to its extra last row.
	 */
	public interface ItemType
	{
		int	AD_TYPE			= 0;
		int	NEWS_TYPE		= 1;
		int	FOOTER_TYPE		= 2;
	}

	/**
	 * data holds a NewsData for NEWS_TYPE and a ZjNativeAd for AD_TYPE.
	 */
	public static class NewsItem
	{
		public  Object	data;
		public  int		type;

		private NewsItem(Object aData, int aType)
		{
			data = aData;
			type = aType;
		}
	}

	public	NewsAdapter					adapter;
	public	SwipeRefreshLayout			refreshLayout;
	public	LoadMoreRecyclerView	recyclerView;
	/**
	 * The same list the adapter displays; cleared on reload and appended to once per loaded page.
	 */
	private List<NewsItem>		 	adapterItems;
	/**
	 * Holds only the page being loaded: cleared at the start of each loadNews, then copied into
	 * adapterItems.
	 */
	public	List<NewsItem>			loadedItems	= new ArrayList<>();
	public	String					typeId		= "";
	/**
	 * Next page number to request; reset to 1 on reload and incremented only after a non-empty
	 * page.
	 */
	private int						page		= 1;
	private String					nativeExpressAdId;
	private static final int		PAGE_LIMIT	= 20;
	
	private void setListeners()
	{
		// The spinner is stopped right after the request is started, not when its response
		// arrives.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				NewsListFragment.this.reloadItems();
				NewsListFragment.this.stopRefreshing();
			}
		});

		recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore()
			{
				NewsListFragment.this.loadNextPage();
			}
		});
	}

	private void stopRefreshing()
	{
		refreshLayout.setRefreshing(false);
	}
	
	private void reloadItems()
	{
		// The adapter is notified of the clear before the new page loads, so the old rows
		// disappear at once.
		adapterItems.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loadNews();
	}

	private void loadNextPage()
	{
		loadNews();
	}

	private void loadAds()
	{
		// With no ad id the page is appended directly, without an ad request.
		if (TextUtils.isEmpty(nativeExpressAdId))
		{
			adapterItems.addAll(loadedItems);
			adapter.notifyDataSetChanged();
			return;
		}

		ZjNativeExpressAd nativeAd = new ZjNativeExpressAd(getActivity(),
				nativeExpressAdId, new ZjNativeExpressAdListListener() {

			@Override public void onZjAdLoaded(List<ZjNativeAd> list)
			{
				// An empty or null ad list still appends the news page so it is not lost.
				if (list == null || list.isEmpty())
				{
					adapterItems.addAll(loadedItems);
					refreshViews();
					return;
				}

				for (ZjNativeAd zjAd : list)
				{
					// Null entries are skipped; each other ad is inserted into the buffer before
					// it is copied.
					if (zjAd == null)
						continue;
					// Ads go to position 4 when more than four items are loaded, else to the top.
					loadedItems.add(loadedItems.size() > 4 ? 4 : 0, new NewsItem(zjAd, ItemType.AD_TYPE));
				}
				adapterItems.addAll(loadedItems);
				NewsListFragment.this.adapter.notifyDataSetChanged();
			}

			@Override public void onZjAdClosed()
			{

			}

			@Override public void onZjAdShow()
			{

			}

			@Override public void onZjAdClicked()
			{

			}

			// On an ad error the news page is appended without ads.
			@Override public void onZjAdError(ZjAdError error)
			{
				adapterItems.addAll(loadedItems);
				NewsListFragment.this.adapter.notifyDataSetChanged();
			}

			@Override public void onZjAdLoaded()
			{

			}
		});

		// The ad is muted and given a ZjSize of 340 by 0 before loading starts.
		nativeAd.setVolumeOn(false);
		nativeAd.setSize(new ZjSize(340, 0));
		nativeAd.loadListAd(1);
	}

	/**
	 * Notifies the adapter and, when the recycler view exists, calls its onLoadMore.
	 */
	private void refreshViews()
	{
		adapter.notifyDataSetChanged();
		if (recyclerView != null)
			recyclerView.onLoadMore();
	}


	private void loadNews()
	{
		this.loadedItems.clear();

		// For page 2 the request sends type_id, page "2" and limit "20".
		Map map = new HashMap<>();

		map.put("type_id", typeId);
		map.put("page", page + "");
		map.put("limit", PAGE_LIMIT + "");
		

		new NewsRequest(new NewsRequest.NewsCallback() {
			@Override public void onSuccess(String response)
			{
				JSONObject json = null;
				try
				{
					// A response that is not valid JSON returns silently, without refreshViews.
					json = new JSONObject(response);
				}catch (Exception e) {
					
				}
				if (json == null)
				{
					return;
				}

				try
				{
					JSONObject data = json.optJSONObject("data");
					if (data != null)
					{
						JSONArray array = data.optJSONArray("MyData");
						// An empty or missing array leaves page unchanged, so the next load-more
						// asks for the same page again.
						if (array != null && array.length() > 0)
						{
							for (int i = 0; i < array.length(); i++)
							{
								NewsData newsData = new NewsData();

								JSONObject obj = array.getJSONObject(i);
								newsData.setNewsId(obj.optString("news_id"));
								newsData.setTitle(obj.optString("news_title"));
								newsData.setCreateTime(obj.optString("create_time"));
								newsData.setUrl(obj.optString("url"));
								try
								{
									JSONArray imgsArray = obj.optJSONArray("imgs");
									if (imgsArray != null && imgsArray.length() > 0)
									{
										// Only the first image is kept; without "imgs" the image
										// url stays unset.
										newsData.setImageUrl(imgsArray.get(0).toString());
									}
								}
								catch (Exception e){
								}
								newsData.setReadNumber(obj.optInt("read_number"));
								newsData.setPlatformName(obj.optString("platform_name"));

								loadedItems.add(new NewsItem(newsData, ItemType.NEWS_TYPE));
							}

							page++;

							loadAds();
						}
					}
				}
				catch (Exception e)
				{
				}

				// Runs after every parsed response, including one whose array was empty.
				refreshViews();
			}

			@Override public void onError(HttpException exception, String message)
			{
				// Request failures are ignored.
			}
		}).request("https://news-api.example/api/v2/news_list", map);
	}

	/**
	 * Read by the adapter when a news row is tapped; while null, a tap only opens the article.
	 */
	private ZjNewsListener	newsListener	= null;

	public ZjNewsListener getNewsListener()
	{
		return newsListener;
	}


	public void setNewsListener(ZjNewsListener newsListener)
	{
		this.newsListener = newsListener;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		typeId = getArguments().getString("typeId");
	}

	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater aInflater,
			ViewGroup aContainer,
			Bundle aSavedInstanceState
	)
	{
		View rootView =
				aInflater.inflate(R.layout.zj_fragment_tab,
						aContainer, false);
		recyclerView = rootView.findViewById(R.id.zj_loadrecycler);
		refreshLayout = rootView.findViewById(R.id.zj_swiprefresh);
		recyclerView.setLayoutManager(
				new LinearLayoutManager(
						getContext(),
						LinearLayoutManager.VERTICAL, false));
		// The adapter and its list must exist before setListeners and reloadItems, since
		// reloadItems clears this list.
		adapterItems = new ArrayList<>();
		adapter = new NewsAdapter(getContext(), adapterItems, this);
		// Read here, before reloadItems, so loadAds sees the ad id on the first page.
		nativeExpressAdId = getArguments().getString("NativeExpressAdId");
		adapter.setBannerAdId(getArguments().getString("BannerAdId"));
		recyclerView.setAdapter(adapter);
		setListeners();
		reloadItems();
		
		return rootView;
	}
}
