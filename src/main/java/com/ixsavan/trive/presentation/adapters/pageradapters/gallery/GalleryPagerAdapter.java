/*
 * Builds each gallery page: inflates the page layout, starts an asynchronous Glide load of the URL
 * at that position into its ImageView, and hides the spinner when the load ends, whether it
 * succeeds or fails. The context, inflater, URL list and zoom listener are inherited from the
 * superclass.
 */
package com.ixsavan.trive.presentation.adapters.pageradapters.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixsavan.trive.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class GalleryPagerAdapter extends GalleryAbstractPagerAdapter {

    public GalleryPagerAdapter(Context context, List<String> urls) {
        super(context,urls);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        // The page is inflated without attaching, so the explicit addView below is the one place
        // it joins the container.
        View itemView = mLayoutInflater.inflate(R.layout.pager_fotos2, container, false);

        final ImageView imageView = itemView.findViewById(R.id.imageView);
        final ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);

        Glide.with(mContext)
                .load(urls.get(position))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false in both callbacks keeps Glide's default handling, so the
                        // image or the failure still reaches the ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);

        // The listener is read only when a page is created, so pages built before it is set get no
        // click handler.
        if (onGalleryZoomListener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGalleryZoomListener.onGalleryZoom(urls.get(position), position);
                }
            });
        }

        // The adapter must add the page itself, and the view is returned as the page's key object.
        container.addView(itemView);

        return itemView;
    }
}
