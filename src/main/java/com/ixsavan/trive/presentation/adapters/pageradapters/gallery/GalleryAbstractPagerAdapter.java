package com.ixsavan.trive.presentation.adapters.pageradapters.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.trive.domain.interfaces.OnGalleryZoomListener;

import java.util.List;

/**
 * Base of the photo galleries: one page per image URL. Subclasses build each page in
 * instantiateItem, add it to the container and return the page view itself, which this class
 * removes again when the pager lets the page go.
 */
public abstract class GalleryAbstractPagerAdapter extends PagerAdapter {

    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;
    /**
     * Kept by reference: the screens refill this same list and then call notifyDataSetChanged.
     */
    protected final List<String> urls;
    /**
     * Told the tapped image's URL and position (an Integer).
     */
    protected OnGalleryZoomListener onGalleryZoomListener;

    protected GalleryAbstractPagerAdapter(Context context, List<String> urls) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.urls = urls;
    }

    /**
     * Reaches only pages built after this call.
     */
    public void setOnGalleryZoomListener(OnGalleryZoomListener onGalleryZoomListener) {
        this.onGalleryZoomListener = onGalleryZoomListener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
