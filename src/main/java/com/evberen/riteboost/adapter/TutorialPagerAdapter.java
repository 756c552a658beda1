/*
 * Pages through a fixed array of drawable ids, one ImageView per page, created when the pager asks
 * for it and removed when the pager drops it. The ImageView itself serves as the page key. That is
 * why isViewFromObject can compare by identity and destroyItem can cast the key back to a view.
 */
package com.evberen.riteboost.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TutorialPagerAdapter extends PagerAdapter {

    private int[] imageResIds;

    public TutorialPagerAdapter(int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());

        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();

        imageView.setLayoutParams(layoutParams);

        imageView.setImageResource(imageResIds[position]);
        // CENTER_INSIDE with adjusted bounds scales the image down to fit the page without
        // cropping or changing its shape.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);

        // The view must be added to the container here; the pager only tracks the returned key.
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
