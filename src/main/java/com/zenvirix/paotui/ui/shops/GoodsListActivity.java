/*
 * Shows a paged, two-column grid of goods that opens the detail page on a tap. A "from" extra of 1
 * loads the exchangeable goods for the current user, and any other value (default 0) loads the
 * general goods list. Each page comes from loadPage, which RefreshListActivity calls with a page
 * number.
 */
package com.zenvirix.paotui.ui.shops;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.adapter.GridAdapter;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.goodsintegral.GoodsListAdapter;
import com.zenvirix.paotui.api.IntegralApi;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.goods.GoodsItem;
import com.zenvirix.paotui.goods.GoodsListResponse;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListActivity extends RefreshListActivity<GoodsItem>
{

	@Override
	protected void initTitle()
	{
		//1是可兑换,其他商品列表
		if (1 == getIntent().getIntExtra("from", 0)) {
			setTitleText(R.string.shops_can_exchange);
		}else {
			setTitleText(R.string.shops_goods_list);
		}
		((DefaultTopBar) getTopBarHolder().getTopBar()).setLineHeight(0);
	}

	@Override
	protected List<GoodsItem> loadPage(int page)
	{
		String result = "";
		if (1 == getIntent().getIntExtra("from", 0)) {
			String userId = UserPrefs.getUserId(getPageContext());
			result = IntegralApi.userGoodsList(userId, page);
		}else {
			result = IntegralApi.goodsList(page);
		}


		// Result code 101 gives an empty page instead of parsing the reply.
		if (101 == JsonUtils.getResultCode(result))
		{
			return new ArrayList<>();
		} else
		{
			GoodsListResponse response = new GoodsListResponse(result);
			GoodsListResponse responseInfo = response.parseDetail();
			return responseInfo.getGoodsItems();
		}
	}

	@Override
	protected BaseAdapter createAdapter(List<GoodsItem> list)
	{
		final int horizontalSpace = DensityUtils.dip2px(getPageContext(), 1f);
		GoodsListAdapter adapter = new GoodsListAdapter(getPageContext(), list);
		// The goods adapter is wrapped into rows of 2 with a 1dp gap, and taps reach
		// GoodsItemClickListener instead of onItemClicked.
		return new GridAdapter(getPageContext(), adapter, 2, horizontalSpace, new GoodsItemClickListener());
	}

	@Override
	protected void onItemClicked(int position)
	{

	}

	@Override
	protected int getTotalCount()
	{
		return 30;
	}

	private class GoodsItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			openGoodsDetail(position);
		}
	}

	private void openGoodsDetail(int position)
	{
		Intent intent = new Intent(getPageContext(), GoodsDetailActivity.class);
		// position indexes getItems(), and the goods id goes under "goodId", the key
		// GoodsDetailActivity reads.
		intent.putExtra("goodId", getItems().get(position).getGoodsId());
		startActivity(intent);
	}
}
