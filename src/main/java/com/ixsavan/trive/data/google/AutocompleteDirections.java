package com.ixsavan.trive.data.google;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.places.AutocompletePlace;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Street suggestions from the Places autocomplete service. The call blocks, so it must run off the
 * UI thread (the address adapters call it from their Filter's worker thread).
 */
public class AutocompleteDirections {

    private AutocompleteDirections() {
    }

    /**
     * Each prediction becomes a place named by its description and identified by its place_id,
     * the id the details call takes. A failed call is logged and gives an empty list.
     */
    public static List<AutocompletePlace> autocomplete(String input) {
        List<AutocompletePlace> places = new ArrayList<>();
        try {
            URL url = new URL(UrlFactory.PLACES + "/maps/api/place/autocomplete/json?input="
                    + URLEncoder.encode(input, "UTF-8") + "&key=YOUR_GOOGLE_PLACES_API_KEY");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                JsonObject root = new JsonParser().parse(in).getAsJsonObject();
                JsonArray predictions = root.getAsJsonArray("predictions");
                if (predictions != null) {
                    for (JsonElement element : predictions) {
                        JsonObject prediction = element.getAsJsonObject();
                        places.add(new AutocompletePlace(prediction.get("description").getAsString(),
                                prediction.get("place_id").getAsString()));
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return places;
    }
}
