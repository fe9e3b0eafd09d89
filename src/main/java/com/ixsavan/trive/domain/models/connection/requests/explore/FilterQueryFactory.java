/*
 * Exposes the filter query builder under a second name: makeFilterQueryGetRequest passes all its
 * arguments unchanged to FilterCountFactory.makeFilterCountGetRequest and returns the result.
 */
package com.ixsavan.trive.domain.models.connection.requests.explore;

import android.support.annotation.NonNull;

import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.ixsavan.trive.domain.models.general.filter.Category;

import java.util.List;

public class FilterQueryFactory {

    private FilterQueryFactory() {


    }

    @NonNull
    public static String makeFilterQueryGetRequest(boolean availableForTestDrive, boolean availableForLiveVideo, boolean availableForVirtualReality,
                                                   int priceFrom, int priceTo, @NonNull List<Category> categories, @NonNull List<BrandFilter> brandsArray) {

        // Both methods share one implementation, so any change to FilterCountFactory's output
        // format changes this query string too.
        return FilterCountFactory.makeFilterCountGetRequest(availableForTestDrive, availableForLiveVideo, availableForVirtualReality, priceFrom, priceTo, categories, brandsArray);
    }
}
