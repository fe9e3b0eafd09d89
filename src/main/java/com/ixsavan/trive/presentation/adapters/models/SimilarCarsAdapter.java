/*
 * Shows similar car models in a RecyclerView with the similar_cars_row layout, one ModelViewHolder
 * per row. Binding and click wiring are done by setUpModelInfo in the parent adapter, using the
 * listeners set on this adapter.
 */
package com.ixsavan.trive.presentation.adapters.models;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.presentation.adapters.viewholders.ModelViewHolder;

import java.util.List;

public class SimilarCarsAdapter extends ModelsAbstractAdapter {

  private final List<Model> models;

  public SimilarCarsAdapter(List<Model> items, Activity activity) {
    this.models = items;
    this.activity = activity;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.similar_cars_row, viewGroup, false);
    return new ModelViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    Model model = models.get(i);
    super.setUpModelInfo(activity, model, viewHolder);
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, giving zero rows.
    return models == null ? 0 : models.size();
  }

}
