package com.ixsavan.trive.domain.models.connection.responses.success.model;

import com.ixsavan.trive.domain.models.connection.responses.success.favorites.ModelsFavoriteResponse;

/**
 * The catalogue, {"models":[...]}: the same shape as the favourite models list, whose class it
 * reuses.
 */
public class ModelsResponse extends ModelsFavoriteResponse {

    private static final long serialVersionUID = 7526472295622770030L;
}
