/*
 * Feeds a list of models to a RecyclerView with one row type, choosing between a portrait and a
 * landscape layout when each row view is created. All binding and click wiring is delegated to
 * setUpModelInfo in the parent adapter.
 */
package com.ixsavan.trive.presentation.adapters.models;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.presentation.adapters.viewholders.ModelViewHolder;

import java.util.List;

public class ExploreAdapter extends ModelsAbstractAdapter {

  private final List<ModelAbstract> models;
  /**
   * Static, so the flag is shared by every ExploreAdapter; setOrientationLand must run before rows
   * are created, and rows already created keep the layout they were inflated with.
   */
  private static boolean orientationLand = false;

  public ExploreAdapter(List<ModelAbstract> items, Activity activity) {
    this.models = items;
    this.activity = activity;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    ModelViewHolder viewHolder;
    if (orientationLand) {
      View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_row_landscape, viewGroup, false);
      viewHolder = new LandCustomViewHolder(v);
    } else {
      View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_row, viewGroup, false);
      viewHolder = new PortraitCustomViewHolder(v);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    ModelAbstract model = models.get(i);
    super.setUpModelInfo(activity, model, viewHolder);
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows.
    return models == null ? 0 : models.size();
  }

  public static void setOrientationLand(boolean orientationLand) {
    ExploreAdapter.orientationLand = orientationLand;
  }

  /**
   * Neither holder subclass adds fields or behaviour to ModelViewHolder; they differ only in type,
   * matching the layout the holder was built from.
   */
  static class PortraitCustomViewHolder extends ModelViewHolder {
    public PortraitCustomViewHolder(View itemView) {
      super(itemView);
    }
  }

  static class LandCustomViewHolder extends ModelViewHolder {
    public LandCustomViewHolder(View itemView) {
      super(itemView);
    }
  }
}
