/*
 * Checks that the see-all-details button opens the matching full technical sheet. From a model's
 * detail screen (model 2) it leads to the model sheet, and from a version's detail screen (version
 * 104) to the version sheet. Each sheet must carry the name, a starting price and engine figures
 * of what opened it, such as 130 CV and 225 Nm for the model against 122 CV and 300 Nm for the
 * version. The backend is started but not reset here, and no one signs in.
 */
package com.ixsavan.trive.presentation.activities.models.fullinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.models.detail.ModelDetailActivity;
import com.ixsavan.trive.presentation.activities.models.detail.StockVersionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import start.AppDriver;

/**
 * Full technical sheet of a model and of a version (J21).
 */
@RunWith(RobolectricTestRunner.class)
public class FullInformationModelActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
    }

    @Test
    public void seeAllDetailsShowsTheWholeSheet() {
        Activity astra = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ModelDetailActivity.class)
                .putExtra("MODEL_ID", 2));
        AppDriver.click(astra, R.id.see_all_details);
        Activity sheet = AppDriver.next();

        assertEquals(FullInformationModelActivity.class, sheet.getClass());
        assertTrue(AppDriver.texts(sheet).containsAll(Arrays.asList("Opel Astra", "Desde 19.990 €", "130 CV", "225 Nm", "1.199 cc")));

        Activity version = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), StockVersionDetailActivity.class)
                .putExtra("VERSION_ID", 104));
        AppDriver.click(version, R.id.see_all_details);
        // The variable is reused for the second sheet; the class check confirms that the version
        // path reaches the version sheet rather than the model one.
        sheet = AppDriver.next();
        assertEquals(FullInformationVersionActivity.class, sheet.getClass());
        assertTrue(AppDriver.texts(sheet).containsAll(Arrays.asList("Opel Astra", "Desde 22.490 €", "122 CV", "300 Nm", "Diésel")));
    }
}
