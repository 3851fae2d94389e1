/*
 * Shows the current user's point change records as a paged list loaded through loadPage, with the
 * dividers removed. A result code of 101 gives an empty page; any other reply is parsed into
 * records.
 */
package com.zenvirix.paotui.ui.shops;

import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.goodsintegral.IntegralDetailsAdapter;
import com.zenvirix.paotui.api.IntegralApi;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.goods.PointRecord;
import com.zenvirix.paotui.goods.PointRecordResponse;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class IntegralDetailsActivity extends RefreshListActivity<PointRecord>
{
	@Override
	protected void initTitle()
	{
		setTitleText(getString(R.string.shops_integral_details));
	}

	@Override
	protected List<PointRecord> loadPage(int page)
	{
		String userId = UserPrefs.getUserId(getPageContext());
		String result = IntegralApi.pointChangeRecordList(userId, page);
		// A 101 reply is not parsed and yields an empty page.
		if (101 == JsonUtils.getResultCode(result))
		{
			return new ArrayList<>();
		} else
		{
			PointRecordResponse response = new PointRecordResponse(result);
			PointRecordResponse responseInfo = response.parseDetail();
			return responseInfo.getPointRecords();
		}
	}

	@Override
	protected BaseAdapter createAdapter(List<PointRecord> list)
	{
		return new IntegralDetailsAdapter(getPageContext(), list);
	}

	@Override
	public void onBaseViewAttached()
	{
		// The base setup runs first so that getListView() is ready before the divider height is
		// set.
		super.onBaseViewAttached();
		getListView().setDividerHeight(0);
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
}
