/*
 * Builds a list of magazine entries locally and hands it straight to the listener, with no network
 * request. The constructor keeps only the listener, and request() fills and delivers the list in
 * one synchronous call on the caller's thread.
 */
package com.ixsavan.trive.data.connections.magazine;

import android.app.Activity;

import com.android.volley.Response;
import com.ixsavan.trive.domain.models.general.magazine.Magazine;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a fixed list of sample magazine entries to the listener
 *
 */
public class MagazineConnection {

    /**
     * This is the only state the object holds. It is package-private and set once by the
     * constructor.
     */
    Response.Listener<List<Magazine>> listener;

    public MagazineConnection(Activity context, boolean showProgress,
                              Response.Listener<List<Magazine>> listener,
                              Response.ErrorListener errorListener) {

        this.listener = listener;
    }

    /**
     * The listener runs before this method returns. A null listener throws a NullPointerException
     * at the final call.
     */
    public void request() {

        List<Magazine> magazines = new ArrayList<>();

        // A new Magazine is created on each of the 10 passes, so the entries hold identical data
        // but are separate objects.
        for (int i = 0; i < 10; i++){
            Magazine magazine = new Magazine();
            magazine.setTitle("Opel Astra");
            magazine.setHeader("Opel Astra, cómo hemos cambiado");
            magazine.setSubtitle("Con condiciones así, ni te plantearás la compra.");
            magazine.setImageUrl(UrlFactory.MAGAZINE_IMAGE_URL);
            magazine.setUrl(UrlFactory.MAGAZINE_ARTICLE_URL);
            magazine.setContent("Robusto, económico y bien equipado, y aún así hubo quién se atrevió a maxi-tunearlo con alerones y otros estropicios. Pero... obviemos esa parte ;)");
            magazine.setMasterId(2);
            magazines.add(magazine);
        }

        // The list is passed once, and nothing else in this class keeps a reference to it.
        listener.onResponse(magazines);
    }

}
