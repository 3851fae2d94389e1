/*
 * Shows three AccountAddFragment pages in a ViewPager, kept in step with three radio buttons.
 * onBaseViewAttached builds the pages and gives each its 1-based place through the "position"
 * argument. onLoadingHidden then wires the radio clicks and the page listener, so syncing in
 * either direction starts only after loading is hidden. Clicking a radio moves the pager, and
 * swiping to a page checks the matching radio.
 */
package com.zenvirix.paotui.base.account.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.ui.BaseTemplateActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.TitledFragmentAdapter;
import com.zenvirix.paotui.base.account.add.AccountAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户添加
 */

public class AccountAddActivity extends BaseTemplateActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private RadioButton bankCardRadio;
    private RadioButton wechatRadio;
    private RadioButton alipayRadio;
    private List<Fragment> fragments;

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.account_activity_add, null);
        viewPager = findView(view, R.id.vp_account_add);
        radioGroup = findView(view, R.id.rg_account_add);
        bankCardRadio = findView(view, R.id.rb_account_add_bank_card);
        wechatRadio = findView(view, R.id.rb_account_add_wechat);
        alipayRadio = findView(view, R.id.rb_account_add_alipay);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        setTitleText(R.string.account_add);
        fragments = new ArrayList<>();
        // Page i gets position i + 1, so the fragments see 1, 2 and 3 rather than 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            AccountAddFragment fragment = new AccountAddFragment();
            Bundle args = new Bundle();
            args.putInt("position", i + 1);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        String[] titles = {"1", "2", "3"};
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), getPageContext(), fragments, titles);
        // With three pages, a limit of 3 keeps every fragment attached, so a tab's views are not
        // rebuilt when the user leaves it and comes back.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onLoadingHidden() {
        bankCardRadio.setOnClickListener(this);
        wechatRadio.setOnClickListener(this);
        alipayRadio.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page order is bank card, Alipay, WeChat. This mapping and the one in onClick must stay
        // mirrored, and an index outside 0–2 checks nothing.
        switch (position) {
            case 0:
                radioGroup.check(R.id.rb_account_add_bank_card);
                break;
            case 1:
                radioGroup.check(R.id.rb_account_add_alipay);
                break;
            case 2:
                radioGroup.check(R.id.rb_account_add_wechat);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each radio selects its page. onPageSelected then checks the same radio again, and
        // because check does not fire click listeners, the round trip ends there.
        switch (v.getId()) {
            case R.id.rb_account_add_bank_card:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_account_add_alipay:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_account_add_wechat:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
