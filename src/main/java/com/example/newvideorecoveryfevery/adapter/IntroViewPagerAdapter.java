/*
 * Supplies the intro pages to a ViewPager, one inflated view per ScreenItem, filled with its
 * title, description and image. The inflated view doubles as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the object it is given.
 */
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

    /**
     * The list is held by reference, so its size at the time the pager asks is the page count.
     */
    public IntroViewPagerAdapter(Context mContext, List<ScreenItem> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the page root's layout_ attributes are not resolved;
        // the view is then added to the container directly.
        View layoutScreen = inflater.inflate(R.layout.layout_screen, null);
        ImageView imgSlide = layoutScreen.findViewById(R.id.img_intro);
        TextView title = layoutScreen.findViewById(R.id.tv_title);
        TextView description = layoutScreen.findViewById(R.id.tv_description);
        title.setText(this.mListScreen.get(position).getTitle());
        description.setText(this.mListScreen.get(position).getDescription());
        imgSlide.setImageResource(this.mListScreen.get(position).getScreenImg());
        container.addView(layoutScreen);
        // The returned view is the key the pager later passes to isViewFromObject and destroyItem.
        return layoutScreen;
    }

    public int getCount() {
        return this.mListScreen.size();
    }

    public boolean isViewFromObject(View view, Object o) {
        // A page matches its key only when both are the same view instance.
        return view == o;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
