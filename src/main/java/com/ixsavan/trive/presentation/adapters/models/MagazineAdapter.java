/*
 * Lists magazines in a RecyclerView: each row shows the title, subtitle and a Glide-loaded cover,
 * and a tap on the row passes that magazine to the listener given to the constructor. Unlike the
 * model adapters, it extends RecyclerView.Adapter directly and keeps its own context for image
 * loading.
 */
package com.ixsavan.trive.presentation.adapters.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnMagazineSelectedListener;
import com.ixsavan.trive.domain.models.general.magazine.Magazine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class MagazineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final List<Magazine>                       magazineList;
  private       Context                              context;
  /**
   * Receives the tapped magazine from the click handler attached to each row on bind.
   */
  private       OnMagazineSelectedListener<Magazine> listener;

  public MagazineAdapter(List<Magazine> list, Context context, OnMagazineSelectedListener<Magazine> listener) {
    this.magazineList = list;
    this.context      = context;
    this.listener     = listener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magazine_row, viewGroup, false);
    return new MagazineViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    Magazine magazine = magazineList.get(i);

    // onCreateViewHolder only ever creates MagazineViewHolder, so every row passes this check. The
    // click listener is re-attached on each bind, so a recycled row reports the magazine it now
    // shows, not the one it was first bound to.
    if (viewHolder instanceof MagazineViewHolder) {
      (((MagazineViewHolder) viewHolder).title).setText(magazine.getTitle());
      (((MagazineViewHolder) viewHolder).subtitle).setText(magazine.getSubtitle());

      // fitCenter keeps the whole cover inside the view, and default_car_image is shown if the
      // load fails; both callbacks hide the spinner and return false so Glide still sets the
      // result into the ImageView.
      Glide.with(context)
          .load(magazine.getImageUrl())
          .fitCenter()
          .error(R.drawable.default_car_image)
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
              ((MagazineViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
              return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              ((MagazineViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
              return false;
            }
          })
          .into((((MagazineViewHolder) viewHolder).image));

      (((MagazineViewHolder) viewHolder).background).setOnClickListener(view -> listener.onMagazineSelected(magazine));
    }
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows.
    return magazineList == null ? 0 : magazineList.size();
  }

  /**
   * Holds the row views found once by id in magazine_row, so binding avoids repeated lookups.
   */
  static class MagazineViewHolder extends RecyclerView.ViewHolder {
    @NonNull public final LinearLayout background;
    @NonNull public final QTextView    title;
    @NonNull public final QTextView    subtitle;
    @NonNull public final ImageView      image;
    @NonNull public final ProgressBar    progressBar;

    public MagazineViewHolder(@NonNull View itemView) {
      super(itemView);
      background  = itemView.findViewById(R.id.background);
      title       = itemView.findViewById(R.id.title);
      subtitle    = itemView.findViewById(R.id.subtitle);
      image       = itemView.findViewById(R.id.image);
      progressBar = itemView.findViewById(R.id.progress_bar);
    }
  }
}
