/*
 * Renders a filter list in a RecyclerView where position 0 is always a header row and every later
 * position is a brand or category row. getItemViewType picks the row kind by position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the item at
 * the same index, so the list's first element supplies the header title. Rows are faded when
 * unselected and pass taps to the listener given through setListener, which must be set before any
 * row is tapped.
 */
package com.ixsavan.trive.presentation.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnBrandSelectedListener;
import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.ixsavan.trive.domain.models.general.filter.Category;
import com.ixsavan.trive.domain.models.general.filter.FilterListItem;
import com.ixsavan.trive.domain.utils.Common;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Opacity for a selected row's text; unselected rows use 0.2 so they look faded.
     */
    private static final float SELECTED_ALPHA = 1.0f;
    private static final float UNSELECTED_ALPHA = 0.2f;

    /**
     * Held by reference rather than copied; index 0 is the header item.
     */
    private final List<FilterListItem> items;
    private OnBrandSelectedListener<FilterListItem> listener;


    public FilterAdapter(List<FilterListItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 comes only from position 0 in getItemViewType, so only that position gets the
        // header layout.
        if (viewType == 0) {
            View view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.brands_header_row, viewGroup, false);
            holder = new ViewHolderHeader(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.brand_row, viewGroup, false);
            holder = new FilterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final FilterListItem item = items.get(position);

        if (viewHolder instanceof FilterViewHolder) {
            if (item instanceof BrandFilter) {
                // Brand names get a capital first letter and a lowercase rest, so "aBC" becomes
                // "Abc"; substring(0, 1) requires a non-empty name.
                String brandName =
                        ((BrandFilter) item)
                                .getFilterName()
                                .substring(0, 1)
                                .toUpperCase(Common.getLocale()) +
                                ((BrandFilter) item).getFilterName().substring(1).toLowerCase(Common.getLocale());
                ((FilterViewHolder) viewHolder).name.setText(brandName);
            }
            if (item instanceof Category) {
                // Categories only capitalise the first letter and keep the rest as given, so
                // "sHOES" becomes "SHOES".
                String categoryName = (item.getName().substring(0, 1).toUpperCase(Common.getLocale()) + item.getName().substring(1));
                ((FilterViewHolder) viewHolder).name.setText(categoryName);
            }

            // The click listener is reassigned on every bind so that a recycled holder reports its
            // current item.
            if (item instanceof BrandFilter || item instanceof Category) {
                if (item.isSelected()) {
                    ((FilterViewHolder) viewHolder).name.setAlpha(SELECTED_ALPHA);
                } else {
                    ((FilterViewHolder) viewHolder).name.setAlpha(UNSELECTED_ALPHA);
                }

                ((FilterViewHolder) viewHolder).name.setOnClickListener(v -> listener.onBrandSelectedListener(item));
            }

        }
        // The header reads its title from the item at position 0 rather than from a separate
        // field.
        if (viewHolder instanceof ViewHolderHeader) {
            ((ViewHolderHeader) viewHolder).name.setText(item.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public void setListener(OnBrandSelectedListener<FilterListItem> listener) {
        this.listener = listener;
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        final QTextView name;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        @NonNull
        final QTextView name;

        public ViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
        }
    }
}
