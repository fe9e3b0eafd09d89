package com.ixsavan.trive.domain.models.general.places;

/**
 * A street suggested while typing an address: the text shown and the Google Places id whose
 * details give its postal code.
 */
public class AutocompletePlace {

    private final String name;

    private final String id;

    public AutocompletePlace(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /** The suggestion lists (ArrayAdapter rows) show a place by this text. */
    @Override
    public String toString() {
        return name;
    }
}
