/*
 * Binds a list of stock car versions into RecyclerView rows inflated from one layout and held in
 * VersionViewHolder. For each row, onBindViewHolder loads the first image through Glide, fills the
 * name and spec texts and the localized labels, then runs the inherited price and tag helpers.
 * Taps on the button, image, name or model go to the buy listener, which is called with no null
 * check, so setBuyVersionListener has to be called before rows can be tapped. The favorite icon
 * flips the flag on the StockVersion itself, redraws the icon and then tells the favorite
 * listener, so the new state lasts when the row is bound again.
 */
package com.ixsavan.trive.presentation.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnBuyVersionListener;
import com.ixsavan.trive.domain.interfaces.OnFavoriteListener;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.stockversion.StockVersion;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.adapters.versions.VersionAbstractAdapter;
import com.ixsavan.trive.presentation.adapters.viewholders.VersionViewHolder;
import com.ixsavan.trive.presentation.views.CustomTabActivityHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * Show the list of stock versions
 */
public class StockVersionsAdapter extends VersionAbstractAdapter {
    /**
     * Kept as the caller's list, not a copy, so rows reflect whatever that list holds at bind
     * time; it may be null, which getItemCount treats as empty.
     */
    private final List<StockVersion> stockVersions;
    private OnFavoriteListener<StockVersion> favoriteListener;
    private OnBuyVersionListener<StockVersion> buyVersionListener;

    /**
     * Listeners are not set here; they are supplied later through the two setters.
     */
    public StockVersionsAdapter(List<StockVersion> stockVersions, Activity activity) {
        this.stockVersions = stockVersions;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_versions_row, parent, false);
        return new VersionViewHolder(view);
    }

    void populateImage(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull StockVersion stockVersion) {
        // Only the first image is loaded, at regular quality. With no images, no request is made:
        // any earlier load on the row is dropped and the default picture shows with no spinner.
        if (stockVersion.getImages() != null && !stockVersion.getImages().isEmpty()) {
            // Tying the request to the activity lets Glide cancel it with the activity's
            // lifecycle, and loading into an ImageView replaces any request still pending on that
            // recycled view.
            Glide.with(activity)
                    .load(stockVersion.getImages()
                            .get(0)
                            .getUrls()
                            .getUrlRegularQuality())
                    .centerCrop()
                    .error(R.drawable.default_car_image)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false lets Glide go on to show the error drawable; the
                        // listener only hides the spinner.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            ((VersionViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        // Returning false lets Glide put the loaded image into the view; the
                        // spinner is hidden on both success and failure.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            ((VersionViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(((VersionViewHolder) viewHolder).image);
        } else {
            // Clearing cancels a pending load from this view's previous item, which could
            // otherwise replace the default picture when it finishes.
            Glide.clear(((VersionViewHolder) viewHolder).image);
            ((VersionViewHolder) viewHolder).image.setImageResource(R.drawable.default_car_image);
            ((VersionViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
        }
    }

    void populateTechnicalInfo(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull StockVersion stockVersion) {
        // Each field has its own try so a missing fuel value does not stop transmission or power
        // from being set. A null or empty spec list is logged and that TextView cleared, so a
        // recycled row does not show the previous item's value.
        try {
            ((VersionViewHolder) viewHolder).fuel.setText(stockVersion.getSpecsVersion().getFuel().get(0).getValue());
        } catch (Exception e) {
            Logger.log(e, activity);
            ((VersionViewHolder) viewHolder).fuel.setText("");
        }
        try {
            ((VersionViewHolder) viewHolder).transmission.setText(stockVersion.getSpecsVersion().getTransmission().get(0).getValue());
        } catch (Exception e) {
            Logger.log(e, activity);
            ((VersionViewHolder) viewHolder).transmission.setText("");
        }

        // Power sits deepest in the chain, so any null link or an empty list (for example
        // getPower() returning an empty list throws IndexOutOfBoundsException) lands in this catch
        // and clears the text.
        try {
            ((VersionViewHolder) viewHolder).power.setText(stockVersion.getSpecsVersion().getPower().get(0).getValue().getMaximumPowerHp().getValue());
        } catch (Exception e) {
            Logger.log(e, activity);
            ((VersionViewHolder) viewHolder).power.setText("");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final StockVersion stockVersion = stockVersions.get(position);

        // onCreateViewHolder only creates VersionViewHolder, so this check passes for every row it
        // made.
        if (viewHolder instanceof VersionViewHolder) {
            populateImage(viewHolder, stockVersion);
            if (stockVersion.getDisplayName() != null) {
                ((VersionViewHolder) viewHolder).model.setText(stockVersion.getDisplayName());
            }

            // The title is built from the brand name plus the model's display name when that is
            // non-empty, for example brand "A" and model "B" give "A · B", and model "" gives "A".
            // Without a brand name the title is left untouched.
            if (stockVersion.getBrand() != null && stockVersion.getBrand().getName() != null) {
                String name = stockVersion.getBrand().getName();
                if (stockVersion.getModel() != null && stockVersion.getModel().getDisplayName() != null && !stockVersion.getModel().getDisplayName().isEmpty()) {
                    name += (" · " + stockVersion.getModel().getDisplayName());
                }
                if (stockVersion.getYear() != null && !stockVersion.getYear().isEmpty()) {
                }
                ((VersionViewHolder) viewHolder).name.setText(name);
            }

            populateTechnicalInfo(viewHolder, stockVersion);

            ((VersionViewHolder) viewHolder).availability.setText(LanguageLoader.getInstance().get(activity, R.string.available_in));

            ((VersionViewHolder) viewHolder).price.setText(stockVersion.getPrice());
            // Called after the plain price text is set, so whatever these inherited helpers write
            // to the row comes last.
            setPrice(viewHolder, stockVersion);
            setTinTae(viewHolder, stockVersion);
            ((VersionViewHolder) viewHolder).buy.setText(LanguageLoader.getInstance().get(activity, R.string.see_all_details));

            ((VersionViewHolder) viewHolder).buy.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));
            ((VersionViewHolder) viewHolder).image.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));
            ((VersionViewHolder) viewHolder).name.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));
            ((VersionViewHolder) viewHolder).model.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));

            // Set on every bind so a recycled row shows this item's favorite state, not the
            // previous one's.
            setFavButton((VersionViewHolder) viewHolder, stockVersion);

            ((VersionViewHolder) viewHolder).favorite.setOnClickListener(view -> {
                // The click does nothing unless a favorite listener is set and the user is logged
                // in; the cast means the activity passed in must be an AbstractActivity.
                if (favoriteListener != null && ((AbstractActivity) activity).userIsLogged()) {
                    // The flag is flipped on the shared model object first, so the redrawn icon
                    // and the listener both see the new value.
                    stockVersion.setFavorite(!stockVersion.isFavorite());
                    setFavButton((VersionViewHolder) viewHolder, stockVersion);
                    ((VersionViewHolder) viewHolder).favorite.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bounce_animation));
                    favoriteListener.onFavoriteListener(stockVersion);
                }
            });
        }
    }

    /**
     * Builds a custom tab with the app's toolbar color; the lambda given to the helper opens the
     * URI with a plain ACTION_VIEW intent instead.
     */
    private void loadCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setToolbarColor(ResourcesCompat.getColor(activity.getResources(), R.color.dark_slate_blue, activity.getTheme()));
        CustomTabsIntent customTabsIntent = builder.build();
        CustomTabActivityHelper.openCustomTab(activity, customTabsIntent, Uri.parse(url), (activity, uri) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return stockVersions == null ? 0 : stockVersions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first row gets type 0 and every other row type 1, but onCreateViewHolder ignores the
        // type and inflates the same layout for both.
        return position == 0 ? 0 : 1;
    }

    /**
     * The listener is read on each favorite tap, so replacing it takes effect without rebinding.
     */
    public void setFavoriteListener(OnFavoriteListener<StockVersion> favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    /**
     * Read when a row is tapped, not when it is bound, so setting it after binding still works.
     */
    public void setBuyVersionListener(OnBuyVersionListener<StockVersion> buyVersionListener) {
        this.buyVersionListener = buyVersionListener;
    }

    /**
     * Chooses only the drawable from the isFavorite flag; it is protected so subclasses can change
     * the icons.
     */
    protected void setFavButton(@NonNull VersionViewHolder viewHolder, @NonNull StockVersion stockVersion) {
        if (stockVersion.isFavorite()) {
            viewHolder.favorite.setImageResource(R.drawable.ic_fav_selected);
        } else {
            viewHolder.favorite.setImageResource(R.drawable.ic_fav);
        }
    }
}
