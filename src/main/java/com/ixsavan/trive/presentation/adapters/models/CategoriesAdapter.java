/*
 * Binds a RecyclerView list in which position 0 is drawn as a category header and every later
 * position as a model row. Header rows are filled here with the category name and a Glide-loaded
 * image. Model rows are handed to setUpModelInfo in the parent adapter, which also wires their
 * click and favourite handlers.
 */
package com.ixsavan.trive.presentation.adapters.models;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.model.CategoryHeader;
import com.ixsavan.trive.domain.models.general.model.ListableModel;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.adapters.viewholders.ModelViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class CategoriesAdapter extends ModelsAbstractAdapter {

  /**
   * View type constants returned by getItemViewType; only the position decides which one applies,
   * so the first row is the header and every other row is an item.
   */
  private static final int HEADER = 0;
  private static final int ITEM  = 1;
  private final List<ListableModel> models;

  public CategoriesAdapter(List<ListableModel> items, Activity activity) {
    this.models   = items;
    this.activity = activity;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    // viewType is 0 or 1 and is used here as a list index: type 0 looks at the first element and
    // type 1 at the second, and the header layout is inflated when that element is a
    // CategoryHeader.
    if (models.get(viewType) instanceof CategoryHeader) {
      View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.categories_title_row, viewGroup, false);
      viewHolder = new HeaderViewHolder(v);
    } else {
      View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_row, viewGroup, false);
      viewHolder = new ModelViewHolder(v);
    }
    return viewHolder;
  }

  /**
   * Fills a header row: the category name is passed through Common.divideTextEqually before
   * display, and the image is loaded with centerCrop into the header ImageView.
   */
  private void setUpHeader(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull CategoryHeader categoryHeader) {
    ((HeaderViewHolder) viewHolder).background.setOnClickListener(v -> {});
    ((HeaderViewHolder) viewHolder).title.setText(Common.divideTextEqually(categoryHeader.getCategoryName()));
    // Both callbacks hide the spinner, and on failure the image also gets a grey background;
    // returning false lets Glide still apply the category_header error colour or set the loaded
    // drawable itself.
    Glide.with(activity)
        .load(categoryHeader.getImageUrl())
        .centerCrop()
        .error(R.color.category_header)
        .listener(new RequestListener<String, GlideDrawable>() {
          @Override
          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            ((HeaderViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            ((HeaderViewHolder) viewHolder).image.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.grey_background, activity.getTheme()));
            return false;
          }

          @Override
          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            ((HeaderViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            return false;
          }
        })
        .into(((HeaderViewHolder) viewHolder).image);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    // Position 0 is cast to CategoryHeader and any other position to Model, so the list must hold
    // a header first and Model instances after it, or the cast throws ClassCastException.
    if (getItemViewType(i) == ITEM) {
      Model model = (Model) models.get(i);
      super.setUpModelInfo(activity, model, viewHolder);
    } else {
      CategoryHeader categoryHeader = (CategoryHeader) models.get(i);
      setUpHeader(viewHolder, categoryHeader);
    }
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows instead of an exception.
    return models == null ? 0 : models.size();
  }

  @Override
  public int getItemViewType(int position) {
    return position == 0 ? HEADER : ITEM ;
  }

  /**
   * Caches the header row's views, looked up once by id from categories_title_row, so binding does
   * no repeated lookups.
   */
  private static class HeaderViewHolder extends RecyclerView.ViewHolder {
    @NonNull final RelativeLayout background;
    @NonNull final ImageView      image;
    @NonNull final QTextView      title;
    @NonNull final ProgressBar    progressBar;
    HeaderViewHolder(@NonNull View itemView) {
      super(itemView);
      background  = itemView.findViewById(R.id.background);
      image       = itemView.findViewById(R.id.image);
      title       = itemView.findViewById(R.id.category_name);
      progressBar = itemView.findViewById(R.id.progress_bar);
    }
  }
}
