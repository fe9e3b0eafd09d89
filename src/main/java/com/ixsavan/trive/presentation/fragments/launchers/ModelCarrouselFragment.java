package com.ixsavan.trive.presentation.fragments.launchers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnFragmentLoaded;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;

/**
 * One car of the launchers' carousel: the model's default image. The launcher is told through
 * the listener when this page becomes or stops being the centred one.
 */
public class ModelCarrouselFragment extends Fragment {

    @Nullable
    private Model model;
    @Nullable
    private OnFragmentLoaded<Boolean> onFragmentLoaded;

    public static ModelCarrouselFragment newInstance() {
        return new ModelCarrouselFragment();
    }

    /**
     * Must be set before the view is created. A page the system recreates has no model and shows
     * no image.
     */
    public void setModel(@Nullable Model model) {
        this.model = model;
    }

    public void setOnFragmentLoaded(OnFragmentLoaded<Boolean> onFragmentLoaded) {
        this.onFragmentLoaded = onFragmentLoaded;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_carrousel_fragment, container, false);
        ImageView image = view.findViewById(R.id.image);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        if (model == null) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Returning false in both callbacks lets Glide put the image or the error drawable in
            // place; the spinner goes either way.
            Glide.with(this)
                    .load(ModelAbstract.getModelDefaultImage(model))
                    .fitCenter()
                    .error(R.drawable.default_car_image)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);
        }
        return view;
    }

    /**
     * The pager shows the menu of its current page only, so true means this car is now the
     * centred one and false that it left the centre; each change is passed on, as the info pages
     * do.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (onFragmentLoaded != null) {
            onFragmentLoaded.onFragmentLoadedListener(menuVisible);
        }
    }
}
