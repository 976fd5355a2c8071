/*
 * Supplies ViewPager pages, one for each drawable resource id in images. instantiateItem wraps a
 * full-size clickable ImageView in a new LinearLayout, adds it to the container and returns that
 * layout as the page key. This lets isViewFromObject compare by identity and lets destroyItem
 * remove the same layout. The linearLayout and imageView fields hold only the most recently
 * created page.
 */
package com.zensatra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

public class ImageAdapter extends PagerAdapter {
    Context context;
    int[] images;
    private LinearLayout linearLayout;
    private ImageView imageView;

    public ImageAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    public int getCount() {
        return this.images.length;
    }

    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        this.linearLayout = new LinearLayout(this.context);
        this.imageView = new ImageView(this.context);
        this.imageView.setClickable(true);
        LinearLayout.LayoutParams imageview_layoutParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams linearlayout_layoutParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.linearLayout.setLayoutParams(linearlayout_layoutParms);
        this.imageView.setLayoutParams(imageview_layoutParms);
        this.imageView.setImageResource(this.images[position]);
        this.linearLayout.addView(this.imageView);
        // Inserting at index 0 puts each new page first among the container's children; ViewPager
        // positions pages by their own layout data, not by child order.
        container.addView(this.linearLayout, 0);
        return this.linearLayout;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
