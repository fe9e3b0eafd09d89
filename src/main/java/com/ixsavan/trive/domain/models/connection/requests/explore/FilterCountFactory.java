/*
 * Turns explore-filter choices into a query string. Availability booleans become fixed flag pairs,
 * price bounds are formatted with '.' grouping, and category and brand lists become lowercase
 * slugs joined by commas. makeFilterCountGetRequest runs these conversions, joins the pieces, then
 * trims one trailing separator and the first character. The helpers are package-private and keep
 * no state, so they can be called in any order.
 */
package com.ixsavan.trive.domain.models.connection.requests.explore;

import android.support.annotation.NonNull;

import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.ixsavan.trive.domain.models.general.filter.Category;
import com.ixsavan.trive.domain.utils.Common;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the filter parameter string from availability flags, price range, usage categories and
 * brands.
 */
public class FilterCountFactory {

    private FilterCountFactory() {
    }

    /**
     * Flags are appended in a fixed order, each as its own '&' pair; with all three false the
     * result is an empty string.
     */
    static String getAvailableFor(boolean availableForTestDrive, boolean availableForLiveVideo, boolean availableForVR) {
        StringBuilder getParams = new StringBuilder();

        if (availableForTestDrive) {
            getParams.append("&test_drive=true");
        }
        if (availableForLiveVideo) {
            getParams.append("&live_video=true");
        }
        if (availableForVR) {
            getParams.append("&vr=true");
        }

        return getParams.toString();
    }

    /**
     * Items are joined by commas: ["suv","city"] gives "&category=suv,city". An empty list gives an
     * empty string.
     */
    static String getUsages(@NonNull ArrayList<String> usageSlugs) {
        StringBuilder getParams = new StringBuilder();
        if (!usageSlugs.isEmpty()) {
            getParams.append("&category=");
            for (String item : usageSlugs) {
                getParams.append(item).append(",");
            }
            getParams.setLength(getParams.length() - 1);
        }

        return getParams.toString();
    }

    /**
     * Unlike getUsages, this leaves a comma after the last slug: ["bmw","audi"] gives
     * "&brand=bmw,audi,". Brands come last in the final string, so makeFilterCountGetRequest's
     * trailing trim removes that comma.
     */
    static String getBrands(@NonNull ArrayList<String> brandSlugs) {
        StringBuilder getParams = new StringBuilder();

        if (!brandSlugs.isEmpty()) {
            getParams.append("&brand=");
            for (String item : brandSlugs) {
                getParams.append(item).append(",");
            }
        }

        return getParams.toString();
    }

    @NonNull
    static ArrayList<String> convertUsages(@NonNull List<Category> categories) {
        ArrayList<String> usageSlugs = new ArrayList<>();

        for (Category usageCategory : categories) {
            if (usageCategory.getSlug() != null) {
                usageSlugs.add(usageCategory.getSlug().toLowerCase(Common.getLocale()));
            }
        }
        return usageSlugs;
    }

    @NonNull
    static ArrayList<String> convertBrands(@NonNull List<BrandFilter> brandsArray) {
        ArrayList<String> brandSlugs = new ArrayList<>();

        for (BrandFilter brand : brandsArray) {
            if (brand.getSlug() != null) {
                brandSlugs.add(brand.getSlug().toLowerCase(Common.getLocale()));
            }
        }
        return brandSlugs;
    }

    /**
     * Output order is availability flags, then the price range, then categories, then brands, with
     * each group starting with '&'.
     */
    @NonNull
    public static String makeFilterCountGetRequest(boolean availableForTestDrive, boolean availableForLiveVideo, boolean availableForVirtualReality,
                                                   int priceFrom, int priceTo, @NonNull List<Category> categories, @NonNull List<BrandFilter> brandsArray) {

        ArrayList<String> brandSlugs = convertBrands(brandsArray);
        ArrayList<String> usageSlugs = convertUsages(categories);

        String availableFor = getAvailableFor(availableForTestDrive, availableForLiveVideo, availableForVirtualReality);
        // Locale.GERMAN groups thousands with '.', so a priceFrom of 25000 becomes "25.000".
        String priceFromString = (NumberFormat.getNumberInstance(Locale.GERMAN).format(priceFrom)).replace(",", ".");
        String priceToString = (NumberFormat.getNumberInstance(Locale.GERMAN).format(priceTo)).replace(",", ".");
        String usages = getUsages(usageSlugs);
        String brands = getBrands(brandSlugs);
        // The price pairs are always present, so this is never empty. For example, test drive
        // only, prices 0 to 25000, no categories and brand "BMW" give
        // "&test_drive=true&min_price=0&max_price=25.000&brand=bmw,".
        String finalParams = availableFor + "&min_price=" + priceFromString + "&max_price=" + priceToString + usages + brands;

        // Only one character is removed. With brands present it is the comma left by getBrands;
        // without them the string ends in a price or category slug and nothing changes.
        if (finalParams.length() > 1 && (finalParams.charAt(finalParams.length() - 1) == '&' || finalParams.charAt(finalParams.length() - 1) == ',')) {
            finalParams = finalParams.substring(0, finalParams.length() - 1);
        }
        // Then drops the first character, normally the leading '&', giving "min_price=...".
        if (finalParams.length() > 2 && (finalParams.charAt(0) == '&' || finalParams.charAt(finalParams.length() - 1) == ',')) {
            finalParams = finalParams.substring(1, finalParams.length());
        }

        // For the example above, the result is
        // "test_drive=true&min_price=0&max_price=25.000&brand=bmw".
        return finalParams;

    }


}
