/*
 * Builds each zoomable gallery page. A PhotoViewAttacher adds pinch zoom to the ImageView, and
 * Picasso loads the URL at that position, scaled to fit inside the view. Images are never read
 * from or stored in Picasso's memory cache.
 */
package com.ixsavan.trive.presentation.adapters.pageradapters.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixsavan.trive.R;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryZoomPagerAdapter extends GalleryAbstractPagerAdapter {

    public GalleryZoomPagerAdapter(Context context, List<String> urls) {
        super(context,urls);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.pager_fotos3, container, false);

        final ImageView imageView = itemView.findViewById(R.id.imageView);
        final ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);

        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        // The image as fitted is scale 1, so zoom runs from that size up to three times larger and
        // never below it.
        attacher.setMinimumScale(1F);
        attacher.setMaximumScale(3F);

        // fit() defers the load until the ImageView is measured and resizes to its bounds, and
        // centerInside keeps the whole image visible.
        Picasso.with(mContext)
                .load(urls.get(position))
                .fit()
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        // update() makes the attacher recompute its zoom state for the drawable
                        // Picasso has just set.
                        attacher.update();
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                        // The attacher is refreshed on failure too, matching whatever drawable the
                        // view holds after the failed load.
                        attacher.update();
                    }

                });

        // As in the non-zoom pager, this is checked only at page creation.
        if (onGalleryZoomListener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGalleryZoomListener.onGalleryZoom(urls.get(position), position);
                }
            });
        }

        // The page is added here and returned as its own key object.
        container.addView(itemView);


        return itemView;
    }
}
