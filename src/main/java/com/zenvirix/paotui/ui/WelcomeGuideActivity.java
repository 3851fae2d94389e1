/*
 * Shows four guide layouts full screen and without a title, in a ViewPager. The last page's start
 * button opens the main screen and closes the guide.
 */
package com.zenvirix.paotui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvirix.paotui.R;
import com.zenvirix.paotui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends AppCompatActivity implements View.OnClickListener {

    TextView startButton;
    ViewPager viewPager;
    private List guideViews;
    private ViewPagerAdapter guideAdapter;
    private int[] guideLayouts = {
            R.layout.view_guide1, R.layout.view_guide2, R.layout.view_guide3, R.layout.view_guide4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏模式
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        View root = View.inflate(this, R.layout.activity_welcome_guide, null);
        setContentView(root);
        viewPager = findViewById(R.id.viewPager);

        // 初始化引导页面列表
        guideViews = new ArrayList();
        addGuideViews();
        setupAdapter();
    }

    private void addGuideViews() {
        for (int i = 0; i < guideLayouts.length; i++) {
            View view = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            // Only the last layout, index 3 of the four, is searched for the start button, so the
            // earlier layouts need not contain it.
            if (i == guideLayouts.length - 1) {
                startButton = view.findViewById(R.id.tv_btnStart);
                // The tag "start" is what onClick tests, and this button is the only view given
                // the listener.
                startButton.setTag("start");
                startButton.setOnClickListener(this);  // 设置点击事件
            }
            guideViews.add(view);
        }
    }

    private void setupAdapter() {
        guideAdapter = new ViewPagerAdapter(guideViews);
        viewPager.setAdapter(guideAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals("start")) {
            // 跳转到主页面
            startActivity(new Intent(this, MainActivity.class));
            // Finishing here keeps back on the main screen from returning to the guide.
            finish();
        }
    }
}
