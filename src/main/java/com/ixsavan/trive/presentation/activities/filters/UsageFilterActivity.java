/*
 * Shows the available usage categories as a toggleable list under a header row, marks the ones
 * saved earlier, and saves every category with its selection flag when the user confirms.
 * Categories from FilterStorage are copied into usages and then appended to the parent's list
 * after the header. As a result, the adapter and usages hold the same Category objects, and a
 * toggle changes exactly the objects that get saved. The up button shows a close icon and closes
 * the screen without saving.
 */
package com.ixsavan.trive.presentation.activities.filters;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.storage.FilterStorage;
import com.ixsavan.trive.domain.models.general.filter.Category;
import com.ixsavan.trive.domain.models.general.filter.FilterListItem;
import com.ixsavan.trive.presentation.adapters.FilterAdapter;

import java.util.ArrayList;

public class UsageFilterActivity extends FilterAbstractActivity {

    private ArrayList<Category> usages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_usages);
        // initCommonViews installs the toolbar as the support action bar, so it must run before
        // getSupportActionBar is used.
        super.initCommonViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
            getSupportActionBar().setTitle("");
        }
        // Filled before initViews, which appends these categories into list.
        usages = new ArrayList<>();
        usages.addAll(FilterStorage.getAvailableUsages());
        initViews();
    }

    private void initViews(){
        RecyclerView recyclerView = findViewById(R.id.recycler_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Header row at position 0. It is not a Category, so toggleUsage ignores clicks on it.
        FilterListItem header = new FilterListItem();
        header.setTitle(LanguageLoader.getInstance().get(this, R.string.usage));
        list.add(header);
        list.addAll(usages);
        adapter = new FilterAdapter(list);
        // The adapter passes back the clicked item, which can be the header.
        adapter.setListener(usage -> toggleUsage(usage));
        if(recyclerView!=null){
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Runs after the adapter exists, so its refresh reaches the list that is already on
        // screen.
        updateSelectedUsages();
    }

    void updateSelectedUsages(){
        // Matching is by slug, so stored and available categories need not be the same objects.
        // This loop only sets flags to true and never clears one.
        ArrayList<Category> selected = (ArrayList)FilterStorage.getUsagesFilter();
        for(Category usage : usages){
            for(Category selectedUsage : selected){
                if(usage.getSlug().equals(selectedUsage.getSlug())){
                    usage.setSelected(true);
                }
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void backToFilterActivity(){
        // The whole usages list is saved, unselected entries included, each carrying its selected
        // flag.
        FilterStorage.saveUsageFilter(usages);
        onBackPressed();
    }

    void toggleUsage(FilterListItem usage){
        // The header is a plain FilterListItem, so this check skips it and only categories are
        // toggled.
        if(usage instanceof Category){
            usage.setSelected(!usage.isSelected());
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }
}
