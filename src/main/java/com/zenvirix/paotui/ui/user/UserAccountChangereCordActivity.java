/*
 * Shows the user's fund change records as a paged list. Each page is fetched for the current user,
 * parsed into WalletLog entries and shown through AccountRecordAdapter.
 */
package com.zenvirix.paotui.ui.user;

import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.ui.RefreshListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter2.AccountRecordAdapter;
import com.zenvirix.paotui.api.UserApi;
import com.zenvirix.paotui.model2.WalletLog;
import com.zenvirix.paotui.utils.UserPrefs;

import java.util.List;

/**
 * 资金明细
 */
public class UserAccountChangereCordActivity extends RefreshListActivity<WalletLog> {

    @Override
    protected int getTotalCount() {
        return 30;
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.account_change_record);
    }

    @Override
    public void onBaseViewAttached() {
        // After the base setup the list gets a white background and no divider lines between rows.
        super.onBaseViewAttached();
        getListView().setBackgroundColor(getPageContext().getResources().getColor(R.color.white));
        getListView().setDividerHeight(0);
    }

    @Override
    protected List loadPage(int page) {
        String json = UserApi.accountChangeList(UserPrefs.getUserId(getPageContext()), page);
        return new WalletLog(json).parseLogs();
    }

    @Override
    protected BaseAdapter createAdapter(List list) {
        return new AccountRecordAdapter(getPageContext(), list);
    }

    /**
     * Rows are display only, so tapping a row does nothing.
     */
    @Override
    protected void onItemClicked(int position) {

    }
}
