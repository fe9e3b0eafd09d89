/*
 * Persists search filter state in the shared Storage from StorageHelper and builds localized
 * summary strings from it. The state covers brand and usage lists, a price range, availability and
 * consumption levels, transmission codes and three boolean flags, each under a fixed string key.
 * The *_AVAILABLE keys hold the offered options and the *_FILTER keys hold the user's choices.
 * Most accessors wrap storage access in try/catch, log failures and fall back to the same default
 * used when a key is absent. StorageHelper.initialize must have run first, because until then
 * getStorage returns null.
 */
package com.ixsavan.trive.data.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.framework.library.language.LanguageLoader;
import com.welmelio.storagemanager.Storage;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.filter.Brand;
import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.ixsavan.trive.domain.models.general.filter.Category;
import com.ixsavan.trive.domain.utils.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterStorage {

    private FilterStorage() {

    }

    /**
     * Returns the shared instance, which is null before StorageHelper.initialize. The summary
     * builders getSelectedBrands and getSelectedUsages have no try/catch, so a failure there
     * reaches the caller.
     */
    public static Storage getStorage() {
        return StorageHelper.getStorage();
    }

    // AVAILABLE BRANDS

    public static void saveAvailableBrands(List<BrandFilter> list) {
        try {
            // Copies into an ArrayList because putSerializable needs a Serializable and the List
            // interface is not one. The addAll compiles only because BrandFilter is assignable to
            // Brand.
            ArrayList<Brand> availableBrands = new ArrayList<>();
            availableBrands.addAll(list);
            getStorage().putSerializable("BRANDS_AVAILABLE", availableBrands);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @NonNull
    public static List<BrandFilter> getAvailableBrands() {
        List<BrandFilter> list;
        try {
            // The raw cast is unchecked, so stored elements are only type-checked when a caller
            // uses them as BrandFilter. An absent key yields the fresh empty list.
            list = (List) getStorage().getSerializable("BRANDS_AVAILABLE", new ArrayList<BrandFilter>());
        } catch (Exception e) {
            Logger.log(e);
            list = new ArrayList<>();
        }
        return list;
    }


    // AVAILABLE USAGES

    public static void saveAvailableUsages(List<Category> list) {
        try {
            ArrayList<Category> availableUsages = new ArrayList<>();
            availableUsages.addAll(list);
            getStorage().putSerializable("USAGES_AVAILABLE", availableUsages);
        } catch (Exception e) {
            Logger.log(e);
        }
    }


    // BRANDS SELECTED


    @NonNull
    public static List<BrandFilter> getSelectedBrandsArray() {

        ArrayList<BrandFilter> list;
        try {
            list = (ArrayList) getStorage().getSerializable("BRANDS_FILTER", new ArrayList<BrandFilter>());
        } catch (Exception e) {
            Logger.log(e);
            list = new ArrayList<>();
        }

        return list;

    }

    /**
     * Joins every name with ", ", upper-casing the first character and lower-casing the rest in
     * Common.getLocale(). For example, ["AUDI", "bmw"] becomes "Audi, Bmw". Each name needs at
     * least one character, since substring(0, 1) throws on an empty one.
     */
    static void populate3Brands(@NonNull ArrayList<BrandFilter> list, StringBuilder totalStr) {
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                String name = list.get(i).getFilterName().substring(0, 1).toUpperCase(Common.getLocale()) + list.get(i).getFilterName().substring(1).toLowerCase(Common.getLocale());
                totalStr.append(name).append(", ");
            } else {
                totalStr.append(list.get(i).getFilterName().substring(0, 1).toUpperCase(Common.getLocale()))
                        .append(list.get(i).getFilterName().substring(1).toLowerCase(Common.getLocale()));
            }
        }
    }

    /**
     * Caller guarantees more than three items. Writes the first three names in the same
     * capitalised form, then a space and the and_more text with XXX replaced by the remaining
     * count. With five brands the count is 5 - 3 = 2.
     */
    static void populateMoreThan3Brands(@NonNull ArrayList<BrandFilter> list, StringBuilder totalStr, Context context) {
        for (int i = 0; i < 3; i++) {
            if (i < 2) {
                String name = list.get(i).getFilterName().substring(0, 1).toUpperCase(Common.getLocale()) + list.get(i).getFilterName().substring(1).toLowerCase(Common.getLocale());
                totalStr.append(name).append(", ");
            } else {
                totalStr.append(list.get(i).getFilterName().substring(0, 1).toUpperCase(Common.getLocale()))
                        .append(list.get(i).getFilterName().substring(1).toLowerCase(Common.getLocale()));

            }
        }
        totalStr.append(" ").append(LanguageLoader.getInstance().get(context, R.string.and_more).replace("XXX", String.valueOf(list.size() - 3)));
    }

    /**
     * Picks exactly one branch by size: 0 gives the "all" text, 1 to 3 lists every name, and more
     * than 3 lists three plus a count.
     */
    public static String getSelectedBrands(Context context) {


        ArrayList<BrandFilter> list = (ArrayList) getStorage().getSerializable("BRANDS_FILTER", new ArrayList<BrandFilter>());
        StringBuilder totalStr = new StringBuilder();


        if (list.isEmpty()) {
            totalStr.append(LanguageLoader.getInstance().get(context, R.string.all));
        }

        if (list.size() <= 3 && !list.isEmpty()) {
            populate3Brands(list, totalStr);
        }

        if (list.size() > 3) {
            populateMoreThan3Brands(list, totalStr, context);
        }


        return totalStr.toString();

    }

    /**
     * Only items whose isSelected is true are stored. If none are selected an empty list is
     * written, which getSelectedBrands shows as the "all" text.
     */
    public static void saveBrandFilter(@NonNull List<BrandFilter> list) {
        try {
            ArrayList<BrandFilter> arrayList = new ArrayList<>();

            for (BrandFilter brandFilter : list) {
                if (brandFilter.isSelected()) {
                    arrayList.add(brandFilter);
                }
            }

            getStorage().putSerializable("BRANDS_FILTER", arrayList);
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    /**
     * Reads the same key as getSelectedBrandsArray, typed as List instead of ArrayList.
     */
    @NonNull
    public static List<BrandFilter> getBrandFilter() {
        List<BrandFilter> list;
        try {
            list = (List) getStorage().getSerializable("BRANDS_FILTER", new ArrayList<BrandFilter>());
        } catch (Exception e) {
            Logger.log(e);
            list = new ArrayList<>();
        }

        return list;
    }

    // USAGES SELECTED

    @NonNull
    public static List<Category> getAvailableUsages() {
        List<Category> list;
        try {
            // An absent key yields a new empty list, and a read failure is logged and gives an
            // empty list too.
            list = (List) getStorage().getSerializable("USAGES_AVAILABLE", new ArrayList<Category>());
        } catch (Exception e) {
            Logger.log(e);
            list = new ArrayList<>();
        }

        return list;
    }


    @NonNull
    public static List<Category> getSelectedUsagesArray() {

        ArrayList<Category> list;
        try {
            list = (ArrayList) getStorage().getSerializable("USAGES_FILTER", new ArrayList<Category>());
        } catch (Exception e) {
            Logger.log(e);
            list = new ArrayList<>();
        }

        return list;

    }

    /**
     * Mirrors populate3Brands but uses getName. ["suv", "CITY"] becomes "Suv, City".
     */
    static void populate3Categories(ArrayList<Category> list, StringBuilder totalStr) {
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                String name = list.get(i).getName().substring(0, 1).toUpperCase(Common.getLocale()) + list.get(i).getName().substring(1).toLowerCase(Common.getLocale());
                totalStr.append(name).append(", ");
            } else {
                totalStr.append(list.get(i).getName().substring(0, 1).toUpperCase(Common.getLocale())).append(list.get(i).getName().substring(1).toLowerCase(Common.getLocale()));
            }
        }
    }

    /**
     * Mirrors populateMoreThan3Brands. Four usages give three names followed by the and_more text
     * with XXX replaced by 1.
     */
    static void populateMoreThan3Categories(ArrayList<Category> list, StringBuilder totalStr, Context context) {
        for (int i = 0; i < 3; i++) {
            if (i < 2) {
                String name = list.get(i).getName().substring(0, 1).toUpperCase(Common.getLocale()) + list.get(i).getName().substring(1).toLowerCase(Common.getLocale());
                totalStr.append(name).append(", ");
            } else {
                totalStr.append(list.get(i).getName().substring(0, 1).toUpperCase(Common.getLocale())).append(list.get(i).getName().substring(1).toLowerCase(Common.getLocale()));

            }
        }
        totalStr.append(" ").append(LanguageLoader.getInstance().get(context, R.string.and_more).replace("XXX", String.valueOf(list.size() - 3)));
    }

    /**
     * Same branching as getSelectedBrands, but the empty case shows the all_usages text.
     */
    public static String getSelectedUsages(Context context) {
        ArrayList<Category> list = (ArrayList) getStorage().getSerializable("USAGES_FILTER", new ArrayList<Category>());
        StringBuilder totalStr = new StringBuilder();

        if (list.isEmpty()) {
            totalStr.append(LanguageLoader.getInstance().get(context, R.string.all_usages));
        }

        if (list.size() <= 3 && !list.isEmpty()) {
            populate3Categories(list, totalStr);
        }

        if (list.size() > 3) {
            populateMoreThan3Categories(list, totalStr, context);
        }


        return totalStr.toString();

    }

    /**
     * Stores only selected categories under the key read by getSelectedUsages and getUsagesFilter.
     */
    public static void saveUsageFilter(@NonNull List<Category> list) {
        try {
            ArrayList<Category> arrayList = new ArrayList<>();

            for (Category category : list) {
                if (category.isSelected()) {
                    arrayList.add(category);
                }
            }

            getStorage().putSerializable("USAGES_FILTER", arrayList);
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    @NonNull
    public static List<Category> getUsagesFilter() {
        List<Category> list;
        try {
            list = (List) getStorage().getSerializable("USAGES_FILTER", new ArrayList<Category>());
        } catch (Exception e) {
            Logger.log(e);
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * The fallback is the stored overall minimum, which itself defaults to 0. With nothing stored,
     * the selection therefore covers the full range, 0 to 200000.
     */
    public static int getSelectedMinPrice() {
        int minSelected;
        try {
            minSelected = getStorage().getInt("MIN_PRICE_FILTER", getMinPrice());
        } catch (Exception e) {
            Logger.log(e);
            minSelected = getMinPrice();
        }
        return minSelected;
    }

    public static int getMaxPrice() {
        int maxPrice;
        try {
            // 200000 is the fallback both when the key is missing and when reading fails.
            maxPrice = getStorage().getInt("MAX_PRICE", 200000);
        } catch (Exception e) {
            Logger.log(e);
            maxPrice = 200000;
        }

        return maxPrice;
    }

    public static int getMinPrice() {
        int minPrice;
        try {
            minPrice = getStorage().getInt("MIN_PRICE", 0);
        } catch (Exception e) {
            Logger.log(e);
            minPrice = 0;
        }

        return minPrice;
    }

    /**
     * Falls back to getMaxPrice, so an unset selection equals the stored overall maximum.
     */
    public static int getSelectedMaxPrice() {
        int maxSelected;
        try {
            maxSelected = getStorage().getInt("MAX_PRICE_FILTER", getMaxPrice());
        } catch (Exception e) {
            Logger.log(e);
            maxSelected = getMaxPrice();
        }
        return maxSelected;
    }

    public static void saveSelectedMinPrice(int value) {
        try {
            getStorage().putInt("MIN_PRICE_FILTER", value);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static void saveMinPrice(@NonNull Double price) {
        try {
            // The cast truncates toward zero, e.g. 1999.99 is stored as 1999.
            getStorage().putInt("MIN_PRICE", (int) price.doubleValue());
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static void saveSelectedMaxPrice(int value) {
        try {
            getStorage().putInt("MAX_PRICE_FILTER", value);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static void saveMaxPrice(@NonNull Double price) {
        try {
            // Truncated the same way as saveMinPrice. Values beyond the int range become
            // Integer.MAX_VALUE or Integer.MIN_VALUE.
            getStorage().putInt("MAX_PRICE", (int) price.doubleValue());
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static void saveAvailableForLiveVideo(boolean enabled) {
        try {
            getStorage().putBoolean("AVAILABLE_LV_FILTER", enabled);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static void saveAvailableForTestDrive(boolean enabled) {
        try {
            getStorage().putBoolean("AVAILABLE_TD_FILTER", enabled);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static void saveAvailableForVirtualReality(boolean enabled) {
        try {
            getStorage().putBoolean("AVAILABLE_VR_FILTER", enabled);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * The three flag getters default to false both when unset and when reading fails, matching
     * what resetAllFiltersToDefault writes.
     */
    public static boolean getAvailableForLiveVideo() {
        boolean isEnabled;
        try {
            isEnabled = getStorage().getBoolean("AVAILABLE_LV_FILTER", false);
        } catch (Exception e) {
            Logger.log(e);
            isEnabled = false;
        }
        return isEnabled;
    }

    public static boolean getAvailableForTestDrive() {
        boolean isEnabled;
        try {
            isEnabled = getStorage().getBoolean("AVAILABLE_TD_FILTER", false);
        } catch (Exception e) {
            Logger.log(e);
            isEnabled = false;
        }
        return isEnabled;
    }

    public static boolean getAvailableForVirtualReality() {
        boolean isEnabled;
        try {
            isEnabled = getStorage().getBoolean("AVAILABLE_VR_FILTER", false);
        } catch (Exception e) {
            Logger.log(e);
            isEnabled = false;
        }
        return isEnabled;
    }

    /**
     * Writes the defaults the getters fall back to: availability 0, consumption 3, transmission
     * [0, 1], and all three flags false. The price selection is reset to the constants 0 and
     * 200000, not to the stored MIN_PRICE and MAX_PRICE. Brand and usage selections are set to
     * null. Because all writes share one try, a failure midway leaves the earlier keys written and
     * the later ones unchanged.
     */
    public static void resetAllFiltersToDefault() {
        try {

            getStorage().putInt("AVAILABILITY_FILTER", 0);
            getStorage().putInt("CONSUMPTION_FILTER", 3);
            ArrayList<Integer> list = new ArrayList<>();
            list.add(0);
            list.add(1);
            getStorage().putSerializable("TRANSMISSION_FILTER", list);
            getStorage().putSerializable("BRANDS_FILTER", null);
            getStorage().putSerializable("USAGES_FILTER", null);
            getStorage().putInt("MIN_PRICE_FILTER", 0);
            getStorage().putInt("MAX_PRICE_FILTER", 200000);
            getStorage().putBoolean("AVAILABLE_TD_FILTER", false);
            getStorage().putBoolean("AVAILABLE_VR_FILTER", false);
            getStorage().putBoolean("AVAILABLE_LV_FILTER", false);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static String getSelectedAvailability(Context context) {

        String availabilityStr;
        int availability;

        try {
            availability = getStorage().getInt("AVAILABILITY_FILTER", 0);
        } catch (Exception e) {
            Logger.log(e);
            availability = 0;
        }

        // The numbering runs in reverse: 1 maps to the third-level text and 3 to the first-level
        // text. The default label placed before case 0 sends any unknown level, such as 7, to the
        // fourth-level text.
        switch (availability) {
            case 1:
                availabilityStr = LanguageLoader.getInstance().get(context, R.string.third_level_availability);
                break;
            case 2:
                availabilityStr = LanguageLoader.getInstance().get(context, R.string.second_level_availability);
                break;
            case 3:
                availabilityStr = LanguageLoader.getInstance().get(context, R.string.first_level_availability);
                break;
            default:
            case 0:
                availabilityStr = LanguageLoader.getInstance().get(context, R.string.fourth_level_availability);
                break;
        }

        return availabilityStr;
    }

    @NonNull
    public static String getSelectedConsumption(Context context) {

        String consumptionStr;
        int consumption;

        try {
            consumption = getStorage().getInt("CONSUMPTION_FILTER", 3);
        } catch (Exception e) {
            Logger.log(e);
            consumption = 3;
        }

        // Each case yields "title (subtitle)". With no stored value the level is 3, which gives
        // the first-level pair. Unknown levels fall through to the fourth-level pair, as in
        // getSelectedAvailability.
        switch (consumption) {
            case 1:
                consumptionStr = LanguageLoader.getInstance().get(context, R.string.third_level_consumption) + " (" +
                        LanguageLoader.getInstance().get(context, R.string.third_level_consumption_subtitle) + ")";
                break;

            case 2:
                consumptionStr = LanguageLoader.getInstance().get(context, R.string.second_level_consumption) + " (" +
                        LanguageLoader.getInstance().get(context, R.string.second_level_consumption_subtitle) + ")";
                break;
            case 3:
                consumptionStr = LanguageLoader.getInstance().get(context, R.string.first_level_consumption) + " (" +
                        LanguageLoader.getInstance().get(context, R.string.first_level_consumption_subtitle) + ")";
                break;
            default:
            case 0:
                consumptionStr = LanguageLoader.getInstance().get(context, R.string.fourth_level_consumption) + " (" +
                        LanguageLoader.getInstance().get(context, R.string.fourth_level_consumption_subtitle) + ")";
                break;
        }

        return consumptionStr;
    }

    public static String getSelectedTransmission(Context context) {

        String transmissionStr = "";

        try {

            // Code 0 stands for the manual label and 1 for the automatic label.
            ArrayList<Integer> transmission = (ArrayList) getStorage().getSerializable("TRANSMISSION_FILTER", new ArrayList<Integer>());


            // A null stored value is replaced by [0, 1] and written back, so both labels show and
            // later reads find the default.
            if (transmission == null) {
                transmission = new ArrayList<>();
                transmission.add(0);
                transmission.add(1);

                getStorage().putSerializable("TRANSMISSION_FILTER", transmission);
            }

            // With both codes the result is the manual label, ", ", then the automatic label. An
            // empty list gives "".
            if (transmission.contains(0)) {
                transmissionStr += LanguageLoader.getInstance().get(context, R.string.manual);
            }

            if (transmission.contains(0) && transmission.contains(1)) {
                transmissionStr += ", ";
            }

            if (transmission.contains(1)) {
                transmissionStr += LanguageLoader.getInstance().get(context, R.string.automatic);
            }

        } catch (Exception e) {
            Logger.log(e);
            transmissionStr = "";
        }

        return transmissionStr;
    }

    public static void saveAvailabilityFilter(int level) {
        try {
            getStorage().putInt("AVAILABILITY_FILTER", level);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Defaults to 0, the same level that getSelectedAvailability shows as the fourth-level text.
     */
    public static int getAvailabilityFilter() {
        int availability;
        try {
            availability = getStorage().getInt("AVAILABILITY_FILTER", 0);
        } catch (Exception e) {
            Logger.log(e);
            availability = 0;
        }
        return availability;
    }

    /**
     * Defaults to 3, the level that getSelectedConsumption shows as the first-level text.
     */
    public static int getConsumptionFilter() {

        int consumptionLevel;
        try {
            consumptionLevel = getStorage().getInt("CONSUMPTION_FILTER", 3);
        } catch (Exception e) {
            Logger.log(e);
            consumptionLevel = 3;
        }
        return consumptionLevel;
    }

    public static void saveConsumptionFilter(int level) {
        try {
            getStorage().putInt("CONSUMPTION_FILTER", level);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Accepts any Serializable. getTransmissionFilter later casts it to ArrayList, so a value of
     * another type makes that read fail and return an empty list.
     */
    public static void saveTransmissionFilter(Serializable transmission) {
        try {
            getStorage().putSerializable("TRANSMISSION_FILTER", transmission);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @NonNull
    public static List<Integer> getTransmissionFilter() {

        ArrayList<Integer> transmission;

        try {
            // A ClassCastException from the raw cast is caught below like any storage error,
            // giving an empty list.
            transmission = (ArrayList) getStorage().getSerializable("TRANSMISSION_FILTER", new ArrayList<Integer>());
        } catch (Exception e) {
            Logger.log(e);
            transmission = new ArrayList<>();
        }
        return transmission;

    }
}
