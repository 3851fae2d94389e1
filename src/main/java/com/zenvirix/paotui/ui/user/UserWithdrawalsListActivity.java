/*
 * Shows the user's withdrawal records as a paged list, fetching each page for the stored user id
 * and parsing it into WithdrawalRecord rows for WithdrawalsAdapter. Rows are drawn on a white
 * background with no dividers, and tapping one does nothing.
 */
package com.zenvirix.paotui.ui.user;

import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.WithdrawalsAdapter;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model.WithdrawalRecord;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 提现列表
 */
public class UserWithdrawalsListActivity extends RefreshListActivity<WithdrawalRecord> {


    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.account_withdrawals_list);
    }

    @Override
    public void onBaseViewAttached() {
        super.onBaseViewAttached();
        getListView().setBackgroundColor(getPageContext().getResources().getColor(R.color.white));
        getListView().setDividerHeight(0);
    }

    @Override
    protected List loadPage(int page) {
        String json = UserApi.withdrawalsList(UserPrefs.getUserId(getPageContext()), page);
        // The request returns JSON text, which parseRecords turns into the rows for this page.
        return new WithdrawalRecord(json).parseRecords();
    }

    @Override
    protected BaseAdapter createAdapter(List list) {
        return new WithdrawalsAdapter(getPageContext(), list);
    }

    @Override
    protected void onItemClicked(int position) {

    }
}
