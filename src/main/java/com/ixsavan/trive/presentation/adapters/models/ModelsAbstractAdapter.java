/*
 * Holds the row binding shared by the model list adapters. setUpModelInfo fills a ModelViewHolder
 * with brand, model name, stock count, price, finance text, the favourite icon and a Glide image,
 * then attaches click handlers. Subclasses set activity in their constructors and call
 * setUpModelInfo from onBindViewHolder. The selection and favourite listeners are set through the
 * setters and are read when a row is tapped, not when it is bound.
 */
package com.ixsavan.trive.presentation.adapters.models;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnCarSelectedListener;
import com.ixsavan.trive.domain.interfaces.OnFavoriteListener;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.activities.AbstractActivity;
import com.ixsavan.trive.presentation.adapters.viewholders.ModelViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

abstract class ModelsAbstractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Package-private so subclass constructors can set it; setUpModelInfo overwrites it with the
   * activity passed in, and it is used for strings, images and the login check.
   */
  Activity                            activity;
  private OnCarSelectedListener<ModelAbstract> listener;
  private OnFavoriteListener<ModelAbstract>    favoriteListener;

  /**
   * Holders that are not ModelViewHolder are left untouched. The brand name falls back to an empty
   * string when the brand or its name is null, so a recycled row never keeps an earlier brand.
   */
  void setUpModelInfo(Activity activity, @NonNull ModelAbstract model, RecyclerView.ViewHolder viewHolder) {
    if (viewHolder instanceof ModelViewHolder) {
      this.activity = activity;
      String name = "";
      if (model.getBrand() != null && model.getBrand().getName() != null) {
        name = model.getBrand().getName();
      }
      if (model.getYear() != null) {
      }
      ((ModelViewHolder) viewHolder).name.setText(name);

      // A null display name clears the text, so a recycled row shows no other model's name.
      if (model.getDisplayName() != null) {
        ((ModelViewHolder) viewHolder).model.setText(model.getDisplayName());
      } else {
        ((ModelViewHolder) viewHolder).model.setText("");
      }

      setStock(viewHolder, model);
      setPrice(viewHolder, model);
      setTinTae(viewHolder, model);
      setFavButton(((ModelViewHolder) viewHolder), model);

      // Both callbacks hide the progress bar and return false, so Glide still shows
      // default_car_image on failure or the loaded image on success. The click handlers attached
      // afterwards read listener and favoriteListener at tap time, so setters called after binding
      // still take effect.
      Glide.with(activity)
          .load(Model.getModelDefaultImage(model))
          .fitCenter()
          .error(R.drawable.default_car_image)
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
              ((ModelViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
              return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              ((ModelViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
              return false;
            }
          })
          .into((((ModelViewHolder) viewHolder).image));

      (((ModelViewHolder) viewHolder).background).setOnClickListener(view -> listener.onCarSelectedListener(model));
      (((ModelViewHolder) viewHolder).favorite).setOnClickListener(view -> onFavClicked(favoriteListener, model, (ModelViewHolder) viewHolder));
    }
  }


  /**
   * Fills the finance line by replacing the XXX, YYY and MMM placeholders in the tintae string
   * with the TIN, the TAE and the month count; for example, 36 months turns MMM into 36. Any
   * exception, such as null finance data or a null TIN or TAE, is logged and leaves the text
   * empty.
   */
  private void setTinTae(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ModelAbstract model) {
    try {
      String tinTaeString = LanguageLoader.getInstance().get(activity, R.string.tintae);
      tinTaeString = tinTaeString.replace("XXX", model.getFinanceData().getTin());
      tinTaeString = tinTaeString.replace("YYY", model.getFinanceData().getTae());
      tinTaeString = tinTaeString.replace("MMM", String.valueOf((model.getFinanceData().getMonths())));
      ((ModelViewHolder) viewHolder).tintae.setText(tinTaeString);
    } catch (Exception e) {
      Logger.log(e, activity);
      (((ModelViewHolder) viewHolder).tintae).setText("");
    }
  }

  /**
   * A count of exactly 1 uses the singular string, while 0 and every other count use the plural.
   * The XXX placeholder then takes the count, so a count of 3 gives the plural text with 3 in it.
   */
  private void setStock(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ModelAbstract model) {
    String stockAvailable = LanguageLoader.getInstance().get(activity, R.string.available_stock_plural);
    if ((model.getActiveStockVersionsCount()) == 1) {
      stockAvailable = LanguageLoader.getInstance().get(activity, R.string.available_stock_singular);
    }
    stockAvailable = stockAvailable.replace("XXX", String.valueOf(model.getActiveStockVersionsCount()));
    (((ModelViewHolder) viewHolder).stockAvailability).setText(stockAvailable);
  }

  private void setPrice(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ModelAbstract model) {
    ((ModelViewHolder) viewHolder).price.setText(Common.getFormattedPrices(activity, model, false));
  }

  /**
   * Called on bind and again after a toggle, so the icon always matches the model's isFavorite
   * flag.
   */
  private void setFavButton(@NonNull ModelViewHolder viewHolder, @NonNull ModelAbstract model) {
    if (model.isFavorite()) {
      viewHolder.favorite.setImageResource(R.drawable.ic_fav_selected);
    } else {
      viewHolder.favorite.setImageResource(R.drawable.ic_fav);
    }
  }

  /**
   * Does nothing unless a favourite listener is set and the user is logged in, and activity must
   * be an AbstractActivity for the cast. The flag is flipped on the list's own model object, so a
   * later rebind shows the same state, and the icon is redrawn and bounced before the listener is
   * told.
   */
  private void onFavClicked(OnFavoriteListener<ModelAbstract> favoriteListener, ModelAbstract model, ModelViewHolder viewHolder) {
    if (favoriteListener != null && ((AbstractActivity) activity).userIsLogged()) {
      model.setFavorite(!model.isFavorite());
      setFavButton(viewHolder, model);
      viewHolder.favorite.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bounce_animation));
      favoriteListener.onFavoriteListener(model);
    }
  }

  //=================================================================================
  //region Getters and setters
  //=================================================================================

  public void setListener(OnCarSelectedListener<ModelAbstract> listener) {
    this.listener = listener;
  }

  public void setFavoriteListener(OnFavoriteListener<ModelAbstract> favoriteListener) {
    this.favoriteListener = favoriteListener;
  }
  //endregion
}
