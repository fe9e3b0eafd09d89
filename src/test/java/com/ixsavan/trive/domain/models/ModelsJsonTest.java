/*
 * Parses JSON samples with a plain Gson into the app's model classes and checks the getters the
 * screens read. The samples cover a model detail with brand, images and specs, favourite versions
 * with no images, brand and category filters, a user response with addresses and login checks, and
 * test-drive time slots. Each test builds its own JSON, so the tests share only the Gson instance.
 */
package com.ixsavan.trive.domain.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixsavan.trive.domain.models.connection.responses.success.filters.FiltersResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.testdrives.TestDriveSlotResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.models.general.model.ModelAbstract;
import com.ixsavan.trive.domain.models.general.model.ModelDetail;
import com.ixsavan.trive.domain.models.general.profile.user.User;
import com.ixsavan.trive.domain.models.general.testdrives.TimeSlotGap;
import com.ixsavan.trive.domain.models.general.version.FavoriteVersion;
import com.ixsavan.trive.domain.models.general.version.VersionFavorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server JSON (api.md shapes) parses into the fields the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsJsonTest {

    /**
     * Gson's defaults apply no naming policy, so snake_case keys such as master_id reach a field
     * only through the models' own mapping.
     */
    private final Gson gson = new Gson();

    @Test
    public void modelDetailParses() {
        ModelDetail model = gson.fromJson("{\"master_id\":2,\"display_name\":\"Astra\","
                + "\"brand\":{\"slug\":\"opel\",\"name\":\"Opel\"},"
                + "\"images\":[{\"colour\":\"#FFFFFF\",\"default\":true,\"urls\":[{\"default\":true,"
                + "\"url_regular_quality\":\"http://img/astra.png\"}]}],"
                + "\"specs\":{\"fuel\":{\"title\":\"Combustible\",\"value\":\"Gasolina\"}}}",
                ModelDetail.class);
        assertEquals(2, model.getMasterId());
        assertEquals("Opel", model.getBrand().getName());
        // The sample has one image holding one url, both flagged default, so the helper's answer
        // is that url's regular-quality address.
        assertEquals("http://img/astra.png", ModelAbstract.getModelDefaultImage(model));
        // Specs are keyed by name in the JSON, and getValue returns the fuel entry's value, not
        // its title.
        assertEquals("Gasolina", model.getModelSpecs().getModelFuel().getValue());
    }

    @Test
    public void favoriteVersionsWithoutImagesHaveNoDefaultImage() {
        String json = "{\"master_id\":101,\"display_name\":\"Ibiza\"}";
        // With no images key the field stays null after parsing, and both helpers must return an
        // empty string instead of failing.
        assertEquals("", FavoriteVersion.getModelDefaultImage(gson.fromJson(json, FavoriteVersion.class)));
        assertEquals("", VersionFavorite.getModelDefaultImage(gson.fromJson(json, VersionFavorite.class)));
    }

    @Test
    public void filterNamesParse() {
        FiltersResponse filters = gson.fromJson("{\"brands\":[{\"slug\":\"bmw\",\"name\":\"BMW\"}],"
                + "\"categories\":[{\"slug\":\"suv\",\"name\":\"SUV\"}]}", FiltersResponse.class);
        assertEquals("BMW", filters.getBrands().get(0).getName());
        // For this brand getFilterName gives the same text as getName.
        assertEquals("BMW", filters.getBrands().get(0).getFilterName());
        assertEquals("suv", filters.getCategories().get(0).getSlug());
        assertEquals("SUV", filters.getCategories().get(0).getName());
    }

    @Test
    public void userResponseParses() {
        UserResponse response = gson.fromJson("{\"user\":{\"name\":\"Ana\",\"first_surname\":\"Ruiz\","
                + "\"second_surname\":\"Gil\",\"birth_date\":\"1990-05-01\",\"sex\":\"female\","
                + "\"id_number\":\"12345678Z\",\"mobile_phone\":\"600111222\",\"email\":\"ana@x.es\","
                + "\"validated_password\":true},\"addresses\":{\"legal_address\":{\"line\":\"Mayor\","
                + "\"street_number\":\"5\",\"postal_code\":\"28013\"},\"delivery_address\":null},"
                + "\"notifications\":2,\"error\":0}", UserResponse.class);
        // The JSON key is name, but the getter is getFirstName, so the model maps name onto the
        // first name.
        assertEquals("Ana", response.getUser().getFirstName());
        assertEquals("28013", response.getAddresses().getLegalAddress().getPostalCode());
        assertEquals(2, response.getNotifications());
        assertTrue(response.getUser().isValidatedPassword());
        // Every login field in the sample is filled and a legal address is present, so both checks
        // pass even though delivery_address is null.
        assertTrue(User.hasFullLogin(response));
        assertTrue(User.hasAddresses(response));

        // Blanking only the id number turns hasFullLogin false, so an empty id number counts as
        // missing, not only a null one.
        response.getUser().setIdNumber("");
        assertFalse(User.hasFullLogin(response));
    }

    @Test
    public void timeSlotGapParses() {
        TestDriveSlotResponse slots = gson.fromJson("{\"days\":[{\"display_weekday\":\"lunes\","
                + "\"gaps\":[{\"day\":\"2024-06-03\",\"from\":{\"hour\":10,\"minute\":30,"
                + "\"second_of_day\":37800},\"to\":{\"hour\":11,\"minute\":30,\"second_of_day\":41400},"
                + "\"available\":true}]}]}", TestDriveSlotResponse.class);
        TimeSlotGap gap = slots.getDays().get(0).getGaps().get(0);
        assertEquals("2024-06-03", gap.getDay());
        assertEquals(10, gap.getFrom().getHour());
        assertEquals(30, gap.getFrom().getMinute());
        // second_of_day equals hour * 3600 + minute * 60: 11:30 gives 39600 + 1800 = 41400, and
        // 10:30 gives the start's 37800.
        assertEquals(41400, gap.getTo().getSecondOfDay());
        assertTrue(gap.isAvailable());
    }
}
