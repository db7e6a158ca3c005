/*
 * Runs a four-page intro carousel that ends in a Get Started action. A ViewPager shows the pages
 * through IntroViewPagerAdapter, and a TabLayout is linked to it as the dot indicator. Because the
 * two are linked, both swiping and the Next button change the selected tab. The tab listener then
 * shows either the Next container or the Get Started container. Get Started shows an interstitial
 * when one is loaded; otherwise it opens FevVidSelectionActivity, closes this screen and records
 * onboarding as completed.
 */
package com.example.newvideorecoveryfevery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.annas.admobads.BannerManager;
import com.example.newvideorecoveryfevery.R;
import com.example.newvideorecoveryfevery.adapter.IntroViewPagerAdapter;
import com.example.newvideorecoveryfevery.model.ScreenItem;
import com.example.newvideorecoveryfevery.utils.MyAppConfig;
import com.example.newvideorecoveryfevery.utils.MyInterstitial;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends AppCompatActivity {
    IntroViewPagerAdapter introViewPagerAdapter;
    TabLayout tabIndicator;
    Button btnNext;
    Button btnGetStarted;
    LinearLayout linearLayoutNext;
    LinearLayout linearLayoutGetStarted;

    private ViewPager screenPager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_on_boarding);
        this.btnNext = findViewById(R.id.btn_next);
        this.btnGetStarted = findViewById(R.id.btn_get_started);
        this.linearLayoutNext = findViewById(R.id.linear_layout_next);
        this.linearLayoutGetStarted = findViewById(R.id.linear_layout_get_started);
        this.tabIndicator = findViewById(R.id.tab_indicator);
        // Starts the banner with the unit id that the shared config singleton supplies.
        BannerManager.Companion.initBannerAd(this, MyAppConfig.Companion.getInstance().getRealBannerId());
        // The list is final because the anonymous tab listener captures it, and its size fixes
        // which tab counts as the last page.
        final List<ScreenItem> mList = new ArrayList<>();
        mList.add(new ScreenItem("Recover All Deleted Data", "Recover Your Deleted\nData in one tap", R.drawable.image1));
        mList.add(new ScreenItem("Audio Recovery", "Recover Your Deleted\nAudios in one tap", R.drawable.image2));
        mList.add(new ScreenItem("Photo Recovery", "Recover Your Deleted\nPhotos in one tap", R.drawable.image3));
        mList.add(new ScreenItem("Get Storage Space Info", "Clean Your all empty\nfolders and cache", R.drawable.image4));
        this.screenPager = findViewById(R.id.screen_viewpager);
        this.introViewPagerAdapter = new IntroViewPagerAdapter(this, mList);
        this.screenPager.setAdapter(this.introViewPagerAdapter);
        // Linking the indicator builds one tab per adapter page and keeps tab selection in step
        // with the current page.
        this.tabIndicator.setupWithViewPager(this.screenPager);
        this.btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Moves one page forward with smooth scrolling. ViewPager clamps a target past the
                // end to the last page, and the Next container is hidden on that page anyway.
                OnBoardingActivity.this.screenPager.setCurrentItem(OnBoardingActivity.this.screenPager.getCurrentItem() + 1, true);
            }
        });
        this.tabIndicator.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                // With four items the last index is 3, so only the fourth tab switches to Get
                // Started; selecting any earlier tab restores Next.
                if (tab.getPosition() == mList.size() - 1) {
                    OnBoardingActivity.this.loadLastScreen();
                } else {
                    OnBoardingActivity.this.loadOther();
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.btnGetStarted.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When an interstitial is loaded, the helper receives this activity and the
                // button, and the method returns here without navigating itself.
                if (!MyInterstitial.Companion.isAdNull()) {
                    MyInterstitial.Companion.showInterstitialAd(OnBoardingActivity.this, OnBoardingActivity.this.btnGetStarted, true);
                    return;
                }
                Intent intent = new Intent(OnBoardingActivity.this.getApplicationContext(), FevVidSelectionActivity.class);
                OnBoardingActivity.this.startActivity(intent);
                OnBoardingActivity.this.finish();
                // On this path the completed flag is written after finish() has been requested.
                MyAppConfig.Companion.getInstance().setOnBoardingCompleted(true);
            }
        });
    }

    private void loadLastScreen() {
        // INVISIBLE rather than GONE keeps each container's space in the layout, so swapping the
        // buttons does not shift the rest of the screen.
        this.linearLayoutNext.setVisibility(View.INVISIBLE);
        this.linearLayoutGetStarted.setVisibility(View.VISIBLE);
    }

    private void loadOther() {
        this.linearLayoutNext.setVisibility(View.VISIBLE);
        this.linearLayoutGetStarted.setVisibility(View.INVISIBLE);
    }
}
