package com.example.newvideorecoveryfevery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.example.newvideorecoveryfevery.R;
import com.example.newvideorecoveryfevery.model.ScreenItem;

import java.util.List;

public class IntroViewPagerAdapter extends PagerAdapter {
    Context mContext;
    List<ScreenItem> mListScreen;

    public IntroViewPagerAdapter(Context mContext2, List<ScreenItem> mListScreen2) {
        this.mContext = mContext2;
        this.mListScreen = mListScreen2;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        View layoutScreen = inflater.inflate(R.layout.layout_screen, (ViewGroup) null);
        ImageView imgSlide = (ImageView) layoutScreen.findViewById(R.id.img_intro);
        TextView title = (TextView) layoutScreen.findViewById(R.id.tv_title);
        TextView description = (TextView) layoutScreen.findViewById(R.id.tv_description);
        title.setText(this.mListScreen.get(position).getTitle());
        description.setText(this.mListScreen.get(position).getDescription());
        imgSlide.setImageResource(this.mListScreen.get(position).getScreenImg());
        container.addView(layoutScreen);
        return layoutScreen;
    }

    public int getCount() {
        return this.mListScreen.size();
    }

    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
