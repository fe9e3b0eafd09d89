/*
 * Shows each saved vehicle version from a caller's list as a card row built from the saved_row
 * layout. onCreateViewHolder inflates the row. onBindViewHolder then fills it through the private
 * helpers: first image, titles, three spec pairs, the inherited price and extras setters, and the
 * favorite icon. Clicks are routed to the two listener fields, which are set through their
 * setters. The list is held by reference, so the item count and each bind read whatever it holds
 * at that moment.
 */
package com.ixsavan.trive.presentation.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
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
import com.ixsavan.trive.domain.models.general.version.VersionFavorite;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.adapters.versions.VersionAbstractAdapter;
import com.ixsavan.trive.presentation.adapters.viewholders.VersionViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class SavedAdapter extends VersionAbstractAdapter {

	private OnFavoriteListener<VersionFavorite> favoriteListener;
	private OnBuyVersionListener<VersionFavorite> buyVersionListener;
	/**
	 * Kept as given, not copied, and may be null; getItemCount treats null as an empty list.
	 */
	private final List<VersionFavorite> stockVersions;

	/**
	 * The activity goes into the inherited field, which Glide, the language strings, logging and
	 * the login check all use.
	 */
	public SavedAdapter(final List<VersionFavorite> stockVersions, final Activity activity) {
		this.stockVersions = stockVersions;
		this.activity = activity;
	}

	/**
	 * The same layout and holder type serve every view type, including position 0.
	 */
	@Override @NonNull public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_row, parent, false);
		return new SavedViewHolder(view);
	}

	/**
	 * Takes the generic holder and casts it to SavedViewHolder each time. Either outcome of the
	 * image request hides the row's progress bar.
	 */
	private void setUpImage(@NonNull final RecyclerView.ViewHolder holder, @NonNull final VersionFavorite versionSale) {
		// Only the first image is loaded. A null or empty image list starts no request; the row
		// drops any earlier load and shows the default picture with no spinner.
		if (versionSale.getImages() != null && !versionSale.getImages().isEmpty()) {
			Glide.with(activity)
					.load(versionSale.getImages().get(0).getUrls().getUrlRegularQuality())
					.centerCrop()
					.error(R.drawable.default_car_image)
					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(final Exception e,
						                           final String model,
						                           final Target<GlideDrawable> target,
						                           final boolean isFirstResource) {
							((SavedViewHolder) holder).progressBar.setVisibility(View.GONE);
							// Returning false leaves the failure to Glide, so the error drawable
							// set above is shown.
							return false;
						}

						@Override
						public boolean onResourceReady(final GlideDrawable resource,
						                               final String model,
						                               final Target<GlideDrawable> target,
						                               final boolean isFromMemoryCache,
						                               final boolean isFirstResource) {
							((SavedViewHolder) holder).progressBar.setVisibility(View.GONE);
							// Returning false lets Glide put the loaded drawable into the image
							// view itself.
							return false;
						}
					})
					.into(((SavedViewHolder) holder).image);
		} else {
			Glide.clear(((SavedViewHolder) holder).image);
			((SavedViewHolder) holder).image.setImageResource(R.drawable.default_car_image);
			((SavedViewHolder) holder).progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The model view gets the version's display name. The name view gets the brand name, followed
	 * by the model's display name when there is one: brand "Alpha" with model "Beta" gives "Alpha
	 * · Beta", and with no model name just "Alpha". When the brand or display name is null, that
	 * view keeps its previous text.
	 */
	private void setUpTitles(@NonNull final SavedViewHolder holder, @NonNull final VersionFavorite versionSale) {
		if (versionSale.getDisplayName() != null) {
			holder.model.setText(versionSale.getDisplayName());
		}
		if (versionSale.getModel() != null && versionSale.getModel().getBrand() != null && versionSale.getModel().getBrand().getName
				() != null) {
			String title = versionSale.getModel().getBrand().getName();
			if (versionSale.getModel() != null && versionSale.getModel().getDisplayName() != null) {
				title += " · " + versionSale.getModel().getDisplayName();
			}
			if (versionSale.getYear() != null) {
			}
			holder.name.setText(title);
		}
	}

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
		// Read before the holder type check, so a position outside the list throws even for other
		// holder types.
		final VersionFavorite stockVersion = stockVersions.get(position);
		if (genericHolder instanceof SavedViewHolder) {
			final SavedViewHolder holder = (SavedViewHolder) genericHolder;

			setUpImage(genericHolder, stockVersion);
			setUpTitles(holder, stockVersion);

			// Stats: a missing spec is logged and its two texts cleared, so a recycled row does not
			// show the previous version's values.
			try {
				holder.fuel.setText(stockVersion.getSpecsVersion().getModelFuel().getValue());
				holder.fuelTitle.setText(stockVersion.getSpecsVersion().getModelFuel().getTitle());
			} catch (final Exception exception) {
				Logger.log(exception, activity);
				holder.fuel.setText("");
				holder.fuelTitle.setText("");
			}
			try {
				holder.transmission.setText(stockVersion.getSpecsVersion().getModelTransmission().getValue());
				holder.transmissionTitle.setText(stockVersion.getSpecsVersion().getModelTransmission().getTitle());
			} catch (final Exception exception) {
				Logger.log(exception, activity);
				holder.transmission.setText("");
				holder.transmissionTitle.setText("");
			}
			try {
				// Goes one level deeper than the other specs: the power spec's value holds a
				// maximum horsepower entry with its own value and title.
				holder.power.setText(stockVersion.getSpecsVersion().getModelPower().getValue().getMaximumPowerHp().getValue());
				holder.powerTitle.setText(stockVersion.getSpecsVersion().getModelPower().getValue().getMaximumPowerHp().getTitle());
			} catch (final Exception exception) {
				Logger.log(exception, activity);
				holder.power.setText("");
				holder.powerTitle.setText("");
			}

			try {
				// Both inherited setters share one try, so an exception in setPrice skips
				// setTinTae. Unlike the specs above, nothing is cleared here.
				setPrice(genericHolder, stockVersion);
				setTinTae(genericHolder, stockVersion);
			} catch (final Exception exception) {
				Logger.log(exception, activity);
			}

			// Options
			holder.availability.setText(LanguageLoader.getInstance().get(activity, R.string.available_in));

			holder.buy.setText(LanguageLoader.getInstance().get(activity, R.string.see_all_details));
			// Each lambda captures this bind's version; rebinding the recycled view replaces the
			// listeners with ones for the new item.
			holder.buy.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));
			holder.image.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));
			holder.name.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));
			holder.model.setOnClickListener(view -> buyVersionListener.onBuyVersionListener(stockVersion));

			setFavButton((SavedViewHolder) genericHolder, stockVersion);

			holder.favorite.setOnClickListener(view -> {
				// Toggling happens only when a favorite listener is set and the user is logged in.
				// The activity is cast to AbstractActivity for the login check.
				if (favoriteListener != null && ((AbstractActivity) activity).userIsLogged()) {
					// The model is flipped and the icon redrawn before the listener is told, so
					// the listener receives the already-toggled object.
					stockVersion.setFavorite(!stockVersion.isFavorite());
					setFavButton((SavedViewHolder) genericHolder, stockVersion);
					holder.favorite.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bounce_animation));
					favoriteListener.onFavoriteListener(stockVersion);
				}
			});
		}
	}

	@Override public int getItemCount() {
		return stockVersions == null ? 0 : stockVersions.size();
	}

	@Override public int getItemViewType(int position) {
		// Position 0 gets type 0 and every other position type 1, but onCreateViewHolder builds
		// the same row for both.
		return position == 0 ? 0 : 1;
	}

	public void setFavoriteListener(final OnFavoriteListener<VersionFavorite> favoriteListener) {
		this.favoriteListener = favoriteListener;
	}

	public void setBuyVersionListener(final OnBuyVersionListener<VersionFavorite> buyVersionListener) {
		this.buyVersionListener = buyVersionListener;
	}

	/**
	 * The icon is chosen from the version's current favorite flag on every bind and after each
	 * toggle.
	 */
	private void setFavButton(@NonNull final SavedViewHolder holder, @NonNull final VersionFavorite stockVersion) {
		if (stockVersion.isFavorite()) {
			holder.favorite.setImageResource(R.drawable.ic_fav_selected);
		} else {
			holder.favorite.setImageResource(R.drawable.ic_fav);
		}
	}

	/**
	 * Adds nothing of its own; its views and fields come from VersionViewHolder.
	 */
	private static class SavedViewHolder extends VersionViewHolder {
		SavedViewHolder(@NonNull final View itemView) {
			super(itemView);
		}
	}
}
