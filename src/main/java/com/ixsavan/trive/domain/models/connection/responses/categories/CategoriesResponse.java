/*
 * Holds HomeCategory items by extending ArrayList, so callers use the response itself as the list.
 */
package com.ixsavan.trive.domain.models.connection.responses.categories;

import com.ixsavan.trive.domain.models.general.home.HomeCategory;

import java.util.ArrayList;

public class CategoriesResponse extends ArrayList<HomeCategory> {
    private static final long serialVersionUID = 7526466885622770042L;
}
