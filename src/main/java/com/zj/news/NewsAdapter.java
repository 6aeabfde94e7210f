/*
 * Shows a list of news rows, native ad rows and one trailing load-more footer in a RecyclerView.
 * The item list is owned and filled by NewsListFragment, which passes it in and calls
 * notifyDataSetChanged; the adapter only reads it and picks each row's kind from NewsItem.type.
 * Tapping a news row reports its id to the fragment's ZjNewsListener, if set, and opens
 * ZjNewsItemActivity with the article url and an optional banner ad id. Ad rows hand their
 * ZjNativeAd the holder's container to render into.
 */
package com.zj.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zj.news.NewsListFragment.ItemType;
import com.zj.news.NewsListFragment.NewsItem;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjNewsListener;

import java.util.List;

import newsfeed.sdk.data.NewsData;
import zj.xuitls.x;

public class NewsAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * The same list object the fragment appends to, so changes made there show up here after a
	 * notify call.
	 */
	public List<NewsItem>			items;
	private final NewsListFragment	fragment;
	private final Context			context;

	/**
	 * Static accessors used by the anonymous click listener in onBindViewHolder to reach this
	 * adapter's fields.
	 */
	public static NewsListFragment getFragment(NewsAdapter aAdapter)
	{
		return aAdapter.fragment;
	}

	public static Context getContext(NewsAdapter aAdapter)
	{
		return aAdapter.context;
	}

	/**
	 * Set by the fragment from its arguments; null or empty means no banner id is passed to the
	 * article screen.
	 */
	private String	bannerAdId;

	public static String getBannerAdId(NewsAdapter aAdapter)
	{
		return aAdapter.bannerAdId;
	}


	public void setBannerAdId(String bannerAdId)
	{
		this.bannerAdId = bannerAdId;
	}

	public NewsAdapter(Context aContext, List<NewsItem> aItems,
			NewsListFragment aFragment)
	{
		context = aContext;
		items = aItems;
		fragment = aFragment;
	}

	// One extra row for the footer.
	@Override public int getItemCount()
	{
		return items.size() + 1;
	}

	@Override public int getItemViewType(int position)
	{
		// With 20 items, positions 0 to 19 return each item's own type and position 20 returns
		// FOOTER_TYPE.
		if (position < items.size())
			return items.get(position).type;
		else return ItemType.FOOTER_TYPE;
	}

	@SuppressLint("") @Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			final int position)
	{
		if (holder instanceof NewsViewHolder)
		{
			final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
			// Rows bound to a NewsViewHolder come from NEWS_TYPE items, whose data is a NewsData.
			final NewsData news = (NewsData) items.get(position).data;
			newsViewHolder.titleView.setText(news.getTitle());
			newsViewHolder.platformView.setText(news.getPlatformName());
			newsViewHolder.timeView.setText(news.getCreateTime());
			newsViewHolder.readCountView.setText(news.getReadNumber() + "");
			if (!TextUtils.isEmpty(news.getImageUrl()) &&
					!news.getImageUrl().contains("http"))
				x.image().bind(newsViewHolder.imageView,
						"http://" + news.getImageUrl());
			else
				x.image().bind(newsViewHolder.imageView, news.getImageUrl());

			// The listener is replaced on every bind, so a recycled row opens the news item it
			// currently shows.
			newsViewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v)
				{
					// The listener is looked up at click time, so one set on the fragment after
					// binding is still used.
					ZjNewsListener listener =
							NewsAdapter.getFragment(NewsAdapter.this)
										.getNewsListener();
					if (listener != null)
					{
						listener.onZjAdClicked(news.getNewsId());
					}
					Intent intent = new Intent(NewsAdapter.getContext(NewsAdapter.this),
							ZjNewsItemActivity.class);
					intent.putExtra("url",
							news.getUrl().contains("http") ? news.getUrl() :
									("https:" + news.getUrl()));
					// The extra is added only for a non-null, non-empty banner id.
					if (getBannerAdId(NewsAdapter.this) != null && !getBannerAdId(
							NewsAdapter.this).isEmpty())
					{
						intent.putExtra("BannerAdId", getBannerAdId(NewsAdapter.this));
					}
					NewsAdapter.getContext(NewsAdapter.this).startActivity(intent);
				}
			});

		}
		else if (holder instanceof AdViewHolder)
		{
			AdViewHolder adViewHolder = (AdViewHolder) holder;
			// Rows bound to an AdViewHolder come from AD_TYPE items, whose data is a ZjNativeAd;
			// all its interaction callbacks are left empty.
			ZjNativeAd nativeAd = (ZjNativeAd) items.get(position).data;
			nativeAd.setExpressInteractionListener(
					new ZjNativeAd.FeedFullVideoAdInteractionListener() {
						@Override public void onAdClicked(View view, int type)
						{
						}

						@Override public void onAdShow(View view, int type)
						{
						}

						@Override
						public void onRenderFail(View view, ZjAdError error)
						{
						}

						@Override public void onRenderSuccess(
								View view,
								float width,
								float height)
						{
						}

						@Override public void onZjAdClose()
						{
						}
					});
			nativeAd.render(adViewHolder.container);

		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup aParent,
			int aViewType)
	{
		// Any type other than the three known ones falls back to a news row.
		switch (aViewType)
		{
		case ItemType.AD_TYPE:
			return new AdViewHolder(LayoutInflater.from(context).inflate(
					R.layout.zj_feed_list_item_ad_container, aParent, false));
		case ItemType.NEWS_TYPE:
			return new NewsViewHolder(LayoutInflater.from(context).inflate(
					R.layout.zj_new_item, aParent, false));
		case ItemType.FOOTER_TYPE:
			// The footer view is built in code instead of inflated from a layout.
			return new FooterViewHolder(new LoadMoreFooterView(context));
		}

		return new NewsViewHolder(LayoutInflater.from(context).inflate(
				R.layout.zj_new_item, aParent, false));
	}

	public static class NewsViewHolder
			extends RecyclerView.ViewHolder
	{
		public TextView			titleView;
		public TextView			platformView;
		public TextView			timeView;
		public TextView			readCountView;
		public CornerImageView	imageView;
		public LinearLayout layoutView;
		public NewsViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.zj_news_title);
			platformView = itemView.findViewById(R.id.zj_news_platform);
			timeView = itemView.findViewById(R.id.zj_news_time);
			readCountView = itemView.findViewById(R.id.zj_news_readcounts);
			imageView = itemView.findViewById(R.id.zj_news_img);
			layoutView = itemView.findViewById(R.id.zj_news_ll);
		}
	}

	public static class AdViewHolder
			extends RecyclerView.ViewHolder
	{
		public FrameLayout	container;

		public AdViewHolder(View itemView)
		{
			super(itemView);
			container = itemView.findViewById(R.id.zj_feed_container);
		}
	}

	public static class FooterViewHolder
			extends RecyclerView.ViewHolder
	{

		public FooterViewHolder(@NonNull View itemView)
		{
			super(itemView);
			// The footer is created without a parent, so it is given full-width, wrap-content row
			// params here.
			itemView.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
		}
	}
}
