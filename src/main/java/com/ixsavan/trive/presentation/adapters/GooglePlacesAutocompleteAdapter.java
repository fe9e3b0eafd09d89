/*
 * Supplies place suggestions to an autocomplete text field and keeps them in its own result list
 * instead of the ArrayAdapter's storage. Typing triggers CustomFilter, whose performFiltering
 * fetches matches from AutocompleteDirections and whose publishResults stores them and refreshes
 * the view on the UI thread. getCount and getItem then read from that stored list.
 */
package com.ixsavan.trive.presentation.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixsavan.trive.data.google.AutocompleteDirections;
import com.ixsavan.trive.domain.models.general.places.AutocompletePlace;

import java.util.List;

public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<AutocompletePlace> implements Filterable {

    private ArrayAdapter<AutocompletePlace> adapter;
    @Nullable
    private List<AutocompletePlace> resultList;
    @Nullable
    private Filter filter;
    private Activity activity;

    public GooglePlacesAutocompleteAdapter(Activity context, int textViewResourceId) {
        super(context, textViewResourceId);
        // Keeps a reference to this adapter so the inner filter can notify it after new results
        // arrive.
        adapter = this;
        filter = new CustomFilter();
        this.activity = context;
    }

    @Override
    public int getCount() {
        return resultList != null ? resultList.size() : 0;
    }

    @Override
    public AutocompletePlace getItem(int index) {
        if (resultList == null) {
            // A null list or an out-of-range index returns an empty placeholder place instead of
            // throwing, e.g. index 3 when there are two results.
            return new AutocompletePlace("", "");
        } else {
            if (resultList.size() > index) {
                return resultList.get(index);
            }
        }
        return new AutocompletePlace("", "");
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class CustomFilter extends Filter {
        @Override
        @NonNull
        protected FilterResults performFiltering(@Nullable CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves values null and count 0, which later clears the shown
            // results.
            if (constraint != null) {
                // Retrieve the autocomplete results and
                // assign the data to the values of the results
                filterResults.values = AutocompleteDirections.autocomplete(constraint.toString());
                filterResults.count = filterResults.values instanceof List
                        ? ((List<?>) filterResults.values).size() : 0;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, @Nullable FilterResults results) {
            if (activity != null && adapter != null && results != null) {
                // The list is replaced before notifying so that getCount and getItem see the new
                // results during the refresh.
                resultList = (List<AutocompletePlace>) results.values;

                activity.runOnUiThread(() -> {
                    adapter.notifyDataSetChanged();
                });
            }
        }
    }
}
