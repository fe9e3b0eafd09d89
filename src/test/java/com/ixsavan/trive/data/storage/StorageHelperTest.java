/*
 * Writes an int, a boolean and two serializable lists through the Storage that StorageHelper hands
 * out, then removes one list by putting null. It initializes StorageHelper again and reads every
 * key back from the Storage it now returns. Each value must match, or fall back to its default for
 * the removed key.
 */
package com.ixsavan.trive.data.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersResponse;
import com.ixsavan.trive.domain.models.general.filter.BrandFilter;
import com.welmelio.storagemanager.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Values written through StorageHelper's Storage are there when the store is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

    @Test
    public void valuesOutliveReopening() {
        StorageHelper.initialize(RuntimeEnvironment.getApplication());
        Storage storage = StorageHelper.getStorage();
        FiltersResponse filters = new Gson().fromJson(
                "{\"brands\":[{\"slug\":\"audi\",\"name\":\"AUDI\"}]}", FiltersResponse.class);
        storage.putInt("MAX_PRICE", 45000);
        storage.putBoolean("AVAILABLE_TD_FILTER", true);
        // Copied into an ArrayList so the stored value is Serializable and the read below can cast
        // it back to ArrayList.
        storage.putSerializable("BRANDS_FILTER", new ArrayList<>(filters.getBrands()));
        storage.putSerializable("USAGES_FILTER", new ArrayList<>(filters.getBrands()));
        // Putting null removes the key, so the read at the end must get its default, an empty
        // list.
        storage.putSerializable("USAGES_FILTER", null);

        StorageHelper.initialize(RuntimeEnvironment.getApplication());
        storage = StorageHelper.getStorage();
        // The default 200000 differs from the stored 45000, so a pass shows the stored value was
        // read and not the fallback.
        assertEquals(45000, storage.getInt("MAX_PRICE", 200000));
        assertTrue(storage.getBoolean("AVAILABLE_TD_FILTER", false));
        ArrayList<BrandFilter> brands =
                (ArrayList) storage.getSerializable("BRANDS_FILTER", new ArrayList<BrandFilter>());
        assertEquals("audi", brands.get(0).getSlug());
        // getFilterName gives the brand's name, so the filter's display text also survived the
        // write and the read.
        assertEquals("AUDI", brands.get(0).getFilterName());
        assertTrue(((ArrayList) storage.getSerializable("USAGES_FILTER", new ArrayList<>())).isEmpty());
    }
}
