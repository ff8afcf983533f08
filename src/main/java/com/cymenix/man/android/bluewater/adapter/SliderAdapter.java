/*
 * Feeds a ViewPager seven image pages. Each page is an ImageView built on demand from the drawable
 * at its position and added to the pager's container. The same view is returned as the page's key,
 * so isViewFromObject can compare by identity and destroyItem can remove it directly.
 */
package com.cymenix.man.android.bluewater.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymenix.man.android.bluewater.R;

/**
 * The dashboard's image slider: seven pages, one image each.
 */
public class SliderAdapter extends PagerAdapter {

    /**
     * Array order is page order, so getCount() returns 7 and position 0 shows slide_1.
     */
    private int[] images = {R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3,
            R.drawable.slide_4, R.drawable.slide_5, R.drawable.slide_6, R.drawable.slide_7};
    private Context context;

    public SliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // CENTER_CROP fills the whole page and crops any overflow instead of stretching the image.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
