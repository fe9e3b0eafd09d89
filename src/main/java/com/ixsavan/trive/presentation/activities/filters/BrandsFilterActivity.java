/*
 * Lists brands under a header row and lets the user toggle each one, marking stored choices as
 * selected when the screen opens. Available brands come from FilterStorage into brands, which is
 * added after the header to the inherited list behind a FilterAdapter. Taps flip the selected flag
 * on the item itself, and backToFilterActivity saves the whole brands list back to storage.
 */
package com.ixsavan.trive.presentation.activities.filters;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.domain.models.general.filter.Brand;
import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.ixsavan.trive.domain.models.general.filter.FilterListItem;
import com.ixsavan.trive.presentation.adapters.FilterAdapter;

import java.util.ArrayList;

public class BrandsFilterActivity extends FilterAbstractActivity {

    private ArrayList<BrandFilter> brands;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_brands);
        super.initCommonViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            // The title is blank because the header row in the list carries the brand label.
            getSupportActionBar().setTitle("");
        }
        brands = new ArrayList<>();
        // Copied into a new list, so items can be added to list and saved without changing the
        // list object storage returned.
        brands.addAll(FilterStorage.getAvailableBrands());
        initViews();
    }

    private void initViews() {
        final RecyclerView recyclerView = findViewById(R.id.recycler_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        final FilterListItem header = new FilterListItem();
        header.setTitle(LanguageLoader.getInstance().get(this, R.string.brand));
        // The header goes first, so list position 0 is a plain FilterListItem and the brands start
        // at position 1.
        list.add(header);
        list.addAll(brands);
        adapter = new FilterAdapter(list);
        adapter.setListener(item -> toggleBrand(item));
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        updateSelectedBrands();
    }

    /**
     * Marks each available brand whose slug equals a stored brand's slug; with available slugs a,
     * b, c and stored b, only b is selected. Null slugs never match, and flags are only set, never
     * cleared.
     */
    void updateSelectedBrands() {
        final ArrayList<BrandFilter> selected = (ArrayList<BrandFilter>) FilterStorage.getBrandFilter();
        for (BrandFilter brand : brands) {
            for (BrandFilter selectedBrand : selected) {
                if (brand.getSlug() != null && selectedBrand.getSlug() != null && brand.getSlug().equals(selectedBrand.getSlug()))
                    brand.setSelected(true);
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void backToFilterActivity() {
        // Saves every available brand with its current selected flag, not only the selected ones.
        FilterStorage.saveBrandFilter(brands);
        onBackPressed();
    }

    void toggleBrand(final FilterListItem item) {
        // Only Brand items toggle; the header is a plain FilterListItem, so tapping it changes
        // nothing.
        if (item instanceof Brand) {
            item.setSelected(!item.isSelected());
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
