/*
 * Home page of the points shop, showing the user's points, an advert banner, a two-column goods
 * grid and links to the records, rules and goods lists. refresh runs loadHome on a new thread, and
 * handleMessage stores the parsed response as homeInfo only on code 100 before fillData draws it.
 * The banner's auto-scroll follows onResume and onPause. The activity is registered with EventBus
 * from onCreate to onDestroy, so a sticky PointsChanged event reloads the page.
 */
package com.zenvirix.paotui.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.adapter.GridAdapter;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.goodsintegral.GoodsListAdapter;
import com.zenvirix.paotui.api.IntegralApi;
import com.zenvirix.paotui.model.AdvertModel;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.goods.HomeResponse;
import com.zenvirix.paotui.ui.WebViewHelperActivity;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.banner.BannerTextClickListener;
import com.zenvirix.utils.banner.StringImageHolder;
import com.zenvirix.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分商城首页
 */
public class ShopsHomeIndexActivity extends BaseLoadingActivity implements View.OnClickListener
{
	private BannerView bannerView;
	private TextView integralView;
	private TextView integralDetailsView;
	private TextView integralRuleView;
	private TextView canExchangeView;
	private TextView exchangeView;
	private HHAtMostListView goodsListView;

	/**
	 * Replaced only on a successful load, so a failed refresh leaves the previous data in place;
	 * it is null until then.
	 */
	private HomeResponse homeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The guard avoids a second register call, which EventBus rejects; registering also
		// delivers a pending sticky PointsChanged.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public boolean initOnCreate()
	{
		setTitleText(R.string.shops_point_shops);
		return false;
	}

	@Override
	public void refresh()
	{
		requestHome();
	}

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(), R.layout.activity_shops_home_index, null);

		bannerView = findView(view, R.id.banner_shops_index_advert);
		integralView = findView(view, R.id.tv_shops_index_integral);
		integralDetailsView = findView(view, R.id.tv_shops_index_integral_details);
		integralRuleView = findView(view, R.id.tv_shops_index_integral_rule);
		canExchangeView = findView(view, R.id.tv_shops_index_can_exchange);
		exchangeView = findView(view, R.id.tv_shops_index_goods_integral_exchange);
		goodsListView = findView(view, R.id.lv_shops_index_goods_list);

		return view;
	}

	@Override
	public void onLoadingHidden()
	{
		integralDetailsView.setOnClickListener(this);
		integralRuleView.setOnClickListener(this);
		canExchangeView.setOnClickListener(this);
		exchangeView.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The null check covers calls that come before createBaseView has set the field; onPause
		// pauses what this starts.
		if (bannerView != null)
		{
			bannerView.start();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (bannerView != null)
		{
			bannerView.pause();
		}
	}

	private void requestHome()
	{
		// The user id is read on the calling thread, and the network call and parsing run on the
		// new thread.
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(() -> loadHome(userId)).start();
	}

	/**
	 * The result code travels in msg.arg1 and the response in msg.obj, with what set to 0, to
	 * handleMessage, which takes it as homeInfo on 100.
	 */
	private void loadHome(String userId)
	{
		String result = IntegralApi.homeIndex(userId);
		HomeResponse response = new HomeResponse(result).parseDetail();
		Message msg = obtainMessage();
		msg.what = 0;
		msg.arg1 = response.getResultCode();
		msg.obj = response;
		sendMessage(msg);
	}

	private void fillData()
	{
		// A null or empty points value is shown as "0".
		String points = TextUtils.isEmpty(homeInfo.getUserPoints()) ? "0" : homeInfo.getUserPoints();
		integralView.setText(points);
		setupBanner();

		setupGoodsList();

	}

	private void setupBanner()
	{
		bannerView.setIndicatorRes(R.drawable.banner_indicator_normal, R.drawable.banner_indicator_selected);
		// Same sizing as the detail banner: screen width minus 20dp, half as tall, 10dp side and
		// bottom margins and a 5dp top margin.
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils
				.dip2px(getPageContext(), 20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth / 2);
		int margin = DensityUtils.dip2px(getPageContext(), 10);
		params.setMargins(margin, margin / 2, margin, margin);
		bannerView.setLayoutParams(params);
		// newsList holds one subtitle for each advert in the same order as advertList, so the page
		// index matches the advert the click listener opens.
		List<String> newsList = new ArrayList<>();
		List<AdvertModel> advertList;
		if (homeInfo.getAdvertList() == null || homeInfo.getAdvertList().size() == 0)
		{
			// With no adverts, an empty subtitle and a blank AdvertModel make a single placeholder
			// page.
			newsList.add("");
			advertList = new ArrayList<>();
			advertList.add(new AdvertModel());
		} else
		{
			advertList = homeInfo.getAdvertList();
			for (AdvertModel advert : homeInfo.getAdvertList())
			{
				newsList.add(advert.getSubtitle());
			}
		}

		bannerView.setBannerPageClickListener(new BannerTextClickListener(getPageContext(), advertList));
		bannerView.setPages(newsList, new BannerHolderCreator()
		{
			@Override
			public BannerViewHolder createHolder()
			{
				return createStringHolder();
			}

			public StringImageHolder createStringHolder()
			{
				return new StringImageHolder(ImageLoader.ImageShape.ROUND, R.drawable.default_img_round);
			}
		});
		// Auto-scroll starts here only for more than one real advert.
		if (homeInfo != null && homeInfo.getAdvertList() != null && homeInfo.getAdvertList().size() > 1)
		{
			bannerView.start();
		}
	}

	private void setupGoodsList()
	{
		// An empty goods list is set too, so the grid never keeps tiles of an older list.
		if (homeInfo.getGoodsList() != null)
		{
			final int horizontalSpace = DensityUtils.dip2px(getPageContext(), 1f);
			GoodsListAdapter adapter = new GoodsListAdapter(getPageContext(), homeInfo.getGoodsList());
			GridAdapter newAdapter = new GridAdapter(getPageContext(), adapter, 2, horizontalSpace,
					new ShopsItemClickListener());
			goodsListView.setAdapter(newAdapter);
		}
	}

	private void openGoodsDetail(int position)
	{
		Intent intent = new Intent(getPageContext(), GoodsDetailActivity.class);
		// position indexes the same goods list that was given to GoodsListAdapter in
		// setupGoodsList.
		intent.putExtra("goodId", homeInfo.getGoodsList().get(position).getGoodsId());
		startActivity(intent);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void refreshPoint(Payloads.PointsChanged holder)
	{
		refresh();
		// The sticky event is removed after the reload so it isn't delivered again on a later
		// registration.
		EventBus.getDefault().removeStickyEvent(holder);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.tv_shops_index_integral_details:
				startActivity(new Intent(getPageContext(), IntegralDetailsActivity.class));
				break;
			case R.id.tv_shops_index_integral_rule:
				intent = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.shops_integral_rule));
				intent.putExtra("helper_id", "9");
				startActivity(intent);
				break;
			case R.id.tv_shops_index_can_exchange:
				intent = new Intent(getPageContext(), GoodsListActivity.class);
				// The value 1 makes GoodsListActivity load the exchangeable goods for the current
				// user.
				intent.putExtra("from", 1);
				startActivity(intent);
				break;
			case R.id.tv_shops_index_goods_integral_exchange:
				// No "from" extra is sent, so GoodsListActivity reads its default of 0 and shows
				// the general list.
				startActivity(new Intent(getPageContext(), GoodsListActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		// The loading dialog is dismissed for every message before the code is checked.
		LoadingDialogUtils.getInstance().dismiss();
		switch (msg.what)
		{
			case 0:
				// Code 100 stores and draws the response, -1 shows the failed state, and any other
				// code shows the no-data state.
				switch (msg.arg1)
				{
					case 100:
						homeInfo = (HomeResponse) msg.obj;
						showState(LoadState.SUCCESS);
						fillData();
						break;
					case -1:
						showState(LoadState.FAILED);
						break;
					default:
						showState(LoadState.NODATA);
						break;
				}
				break;
		}
	}

	@Override
	public void onBaseViewAttached()
	{
	}

	private class ShopsItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			openGoodsDetail(position);
		}
	}
}
