/*
 * Loads one goods item by the id in the "goodId" extra and lets the user pick a specification and
 * go on to order confirmation. refresh starts loadGoods on a new thread, which parses the reply
 * into goodsInfo and posts a message (what 0, result code in arg1) to handleMessage; only code 100
 * leads to fillData. The spec and confirm taps open a reused GoodsBuyPopup whose buy callback is
 * onRequestResult. The activity is registered with EventBus from onCreate to onDestroy, so a
 * sticky PointsChanged event reloads the page.
 */
package com.zenvirix.paotui.ui.shops;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.IntegralApi;
import com.zenvirix.paotui.listener.OnResultListener;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.goods.GoodsDetail;
import com.zenvirix.paotui.goods.GoodsGalleryImage;
import com.zenvirix.paotui.goods2.GoodsBuyPopup;
import com.zenvirix.paotui.goods2.GoodsParaPopup;
import com.zenvirix.paotui.utils.NumberUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.paotui.view.X5WebView;
import com.zenvirix.utils.banner.BannerClickListener;
import com.zenvirix.utils.banner.ImageHolder;
import com.zenvirix.utils.image.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseLoadingActivity implements View.OnClickListener, OnResultListener
{
	private BannerView bannerView;
	private TextView goodsNameView;
	private TextView userIntegralView;
	private TextView goodsIntegralView;
	private TextView marketPriceView;
	private TextView specificationView;
	private TextView paramsView;
	private X5WebView webView;
	private LinearLayout orderLayout;
	private TextView totalView;
	private TextView sureView;
	private TextView pointNotEnoughView;

	/**
	 * Null until the first load; loadGoods assigns it on the worker thread before posting the
	 * message, and fillData, onClick and onRequestResult read it afterwards.
	 */
	private GoodsDetail goodsInfo;
	/**
	 * Built on the first specification or confirm tap and reused after that; onRequestResult
	 * dismisses this same instance.
	 */
	private GoodsBuyPopup specificationPopup;
	private GoodsParaPopup paramsPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The guard avoids a second register call, which EventBus rejects; registering also
		// delivers any pending sticky PointsChanged to refreshPoint.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public boolean initOnCreate()
	{
		setTitleText(R.string.shops_goods_detail);
		return false;
	}

	@Override
	public void refresh()
	{
		// Each refresh starts a new network load; refreshPoint calls this too, so the points shown
		// follow a change made elsewhere.
		requestGoodsDetail();
	}

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(), R.layout.activity_goods_info, null);

		bannerView = findView(view, R.id.banner_goods_info_gallery);
		goodsNameView = findView(view, R.id.tv_goods_detail_goods_name);
		userIntegralView = findView(view, R.id.tv_goods_detail_user_integral);
		goodsIntegralView = findView(view, R.id.tv_goods_detail_goods_integral);
		marketPriceView = findView(view, R.id.tv_goods_detail_market_price);
		specificationView = findView(view, R.id.tv_goods_detail_goods_specification);
		paramsView = findView(view, R.id.tv_goods_detail_goods_params);
		webView = findView(view, R.id.wv_goods_detail_goods_url);
		orderLayout = findView(view, R.id.ll_goods_detail_order);
		totalView = findView(view, R.id.tv_goods_detail_total);
		sureView = findView(view, R.id.tv_goods_detail_goods_sure);
		pointNotEnoughView = findView(view, R.id.tv_goods_detail_point_not_enough);

		return view;
	}

	@Override
	public void onBaseViewAttached()
	{
		((DefaultTopBar) getTopBarHolder().getTopBar()).setLineHeight(0);
	}

	@Override
	public void onLoadingHidden()
	{
		// Listeners are attached only here, not in createBaseView, and onClick reads goodsInfo,
		// which exists only once a load has run.
		specificationView.setOnClickListener(this);
		paramsView.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}

	private void requestGoodsDetail()
	{
		// Both ids are read on the calling thread; only the network call and parsing run on the
		// new thread.
		final String userId = UserPrefs.getUserId(getPageContext());
		// The key is "goodId", the same key GoodsListActivity and ShopsHomeIndexActivity put.
		final String goodsId = getIntent().getStringExtra("goodId");
		new Thread(() -> loadGoods(userId, goodsId)).start();
	}

	private void loadGoods(String userId, String goodsId)
	{
		String result = IntegralApi.goodsDetail(userId, goodsId);
		// goodsInfo is replaced whatever the result code; handleMessage only uses it for display
		// when the code is 100.
		goodsInfo = new GoodsDetail(result).parseDetail();
		Message msg = obtainMessage();
		msg.what = 0;
		// The parsed result code travels in arg1 and picks the load state in handleMessage.
		msg.arg1 = goodsInfo.getResultCode();
		sendMessage(msg);
	}

	private void fillData()
	{
		setupBanner();
		goodsNameView.setText(goodsInfo.getGoodsName());
		userIntegralView.setText(getString(R.string.shops_user_integral, goodsInfo.getUserPoints()));
		goodsIntegralView.setText(getString(R.string.shops_goods_integral, goodsInfo.getGoodsPoint()));
		marketPriceView.setText(getString(R.string.shops_goods_market_price,
				goodsInfo.getMarketPrice()));


		// Points that don't parse count as 0. For example user "120" and goods "100" gives 120 >=
		// 100, so the order bar shows a total of 100; user "80" hides it and shows the not-enough
		// notice instead.
		if (NumberUtils.parseIntOrDefault(goodsInfo.getUserPoints(), 0) >= NumberUtils.parseIntOrDefault(goodsInfo.getGoodsPoint(), 0))
		{
			orderLayout.setVisibility(View.VISIBLE);
			pointNotEnoughView.setVisibility(View.GONE);
			totalView.setText(getString(R.string.shops_goods_total_integral, goodsInfo.getGoodsPoint()));
		} else
		{
			orderLayout.setVisibility(View.GONE);
			pointNotEnoughView.setVisibility(View.VISIBLE);
		}

		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false);
		// setMixedContentMode exists only from API 21, so older devices keep the WebView default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.loadUrl(goodsInfo.getUrl());
	}

	private void setupBanner()
	{
		// The banner spans the screen minus 20dp and is half as tall. On a 1080px screen at
		// density 3 that gives width 1020, height 510, side and bottom margins 30 and top margin
		// 15.
		int screenWidth = ScreenUtils.getScreenWidth(getPageContext()) - DensityUtils
				.dip2px(getPageContext(), 20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth / 2);
		int margin = DensityUtils.dip2px(getPageContext(), 10);
		params.setMargins(margin, margin / 2, margin, margin);
		bannerView.setLayoutParams(params);
		ArrayList<GoodsGalleryImage> listGallery = goodsInfo.getGalleryList();
		// With no images, one placeholder entry with an empty thumb is used, so the banner still
		// has one page to show.
		if (listGallery == null || listGallery.size() == 0)
		{
			listGallery = new ArrayList<>();
			GoodsGalleryImage galleryImage = new GoodsGalleryImage();
			galleryImage.setThumbImg("");
			listGallery.add(galleryImage);
		}
		// The click listener gets the same list as the pages, placeholder included.
		bannerView.setBannerPageClickListener(new BannerClickListener(getPageContext(), listGallery));

		bannerView.setIndicatorVisible(true);
		bannerView.setPages(listGallery, new BannerHolderCreator()
		{
			@Override
			public BannerViewHolder createHolder()
			{
				return new ImageHolder(ImageLoader.ImageShape.ROUND, R.drawable.default_img);
			}
		});
		// Auto-scroll checks the gallery from goodsInfo, not listGallery, so it starts only with
		// more than one real image and never for the placeholder.
		if (goodsInfo != null && goodsInfo.getGalleryList() != null
				&& goodsInfo.getGalleryList().size() > 1)
		{
			bannerView.start();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_goods_detail_goods_specification://规格
			// The confirm button falls through to the same popup as the specification row.
			case R.id.tv_goods_detail_goods_sure:
				if (specificationPopup == null)
				{
					specificationPopup = new GoodsBuyPopup(getPageContext());
					specificationPopup.setBuyListener(this);
					// On every close the row shows the chosen specification, or the default label
					// when none was chosen.
					specificationPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
					{
						@Override
						public void onDismiss()
						{
							String chooseSpecification = specificationPopup.getChosenSpec();
							if (TextUtils.isEmpty(chooseSpecification))
							{
								specificationView.setText(R.string.shops_goods_specification);
							} else
							{
								specificationView.setText(chooseSpecification);
							}
						}
					});
				}
				// The detail is passed on every show, so a reused popup reflects goodsInfo after a
				// refresh.
				specificationPopup.setDetail(goodsInfo);
				specificationPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.tv_goods_detail_goods_params://参数
				// With no parameters a toast is shown and no popup is built.
				if (goodsInfo.getParameterList() == null || goodsInfo.getParameterList().size() == 0)
				{
					LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.shops_not_parameter);
					return;
				}
				if (paramsPopup == null)
				{
					paramsPopup = new GoodsParaPopup(getPageContext());
				}
				paramsPopup.setParas(getPageContext(), goodsInfo.getParameterList());
				paramsPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestResult(int buyNum, int firstSpecId, int secondSpecId, String goodsIntegral)
	{
		// The points are checked again against the integral the popup reports, and points that
		// fail to parse count as 0.
		int userPoints = NumberUtils.parseIntOrDefault(goodsInfo.getUserPoints(), 0);
		int goodInt = NumberUtils.parseIntOrDefault(goodsIntegral, 0);
		if (userPoints >= goodInt) {
			Intent intent = new Intent(getPageContext(), ShopsOrderConfirmActivity.class);
			intent.putExtra("stock", goodsInfo.getStockNum());
			intent.putExtra("goodsId", goodsInfo.getGoodsId());
			// A negative index means no value chosen and sends "0". Otherwise the index picks a
			// value from the first specification group, for example firstSpecId 2 gives
			// getSpecValues().get(2) of group 0; the second id does the same with group 1.
			intent.putExtra("firstSpecificationValueId", firstSpecId < 0 ? "0" : goodsInfo.getSpecificationList().get(0).getSpecValues().get(firstSpecId).getSpecValueId());
			intent.putExtra("secondSpecificationValueId", secondSpecId < 0 ? "0" : goodsInfo.getSpecificationList().get(1).getSpecValues().get(secondSpecId).getSpecValueId());

			// The quantity is passed as a String, like the other extras.
			intent.putExtra("buyNum", "" + buyNum);
			startActivity(intent);
		}else {
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.user_point_not_enough);
		}
		// The popup is closed whether or not the order screen opened, which also runs its dismiss
		// listener and updates the specification row.
		specificationPopup.dismiss();
	}

	/**
	 * Sticky delivery means an event posted before this activity registered still reaches it on
	 * registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void refreshPoint(Payloads.PointsChanged holder)
	{
		refresh();
		// The sticky event is removed after handling so it isn't delivered again on a later
		// registration.
		EventBus.getDefault().removeStickyEvent(holder);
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
				// Code 100 shows the content, -1 and 100001 show the failed state, and any other
				// code shows the no-data state.
				switch (msg.arg1)
				{
					case 100:
						showState(LoadState.SUCCESS);
						fillData();
						break;
					case -1:
					case 100001:
						showState(LoadState.FAILED);
						break;
					default:
						showState(LoadState.NODATA);
						break;
				}
				break;
			default:
				break;
		}
	}

}
