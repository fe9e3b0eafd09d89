/*
 * Drives the model detail screen: its texts, colour circles and similar cars, the error for an
 * unknown model, the VR launch that needs two sensors, the share chooser, a stock version opening
 * in a Custom Tab, rebinding a stock row, and favourite hearts signed in and out. The helpers at
 * the bottom build the start intent, reach list rows and heart buttons, name the drawable resource
 * an image shows, wait for Glide to load a picture, and read favourite ids back from the backend.
 * Several of them are public, and each test settles or polls before reading views that load
 * asynchronously.
 */
package com.ixsavan.trive.presentation.activities.models.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.models.general.stockversion.StockVersion;
import com.ixsavan.trive.presentation.activities.registration.NeedAccountActivity;
import com.ixsavan.trive.presentation.adapters.StockVersionsAdapter;
import com.newhorizonsvr.trivevr.TriveVRActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.AppDriver;

/**
 * Model detail (J18) with its VR (J23), share (J24) and stock-version (J25) links, and the hearts
 * on it for models and versions (J19, J26).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelDetailActivityTest {

    @Before
    public void setUp() {
        AppDriver.backend();
        AppDriver.debug("POST", "/debug/reset");
    }

    @Test
    public void homeCarShowsItsDetailsColoursAndSimilarCars() {
        AppDriver.signIn("demo@example.com", "secret123");
        Activity home = AppDriver.launch();
        // Signed in, home lists the model, and clicking its name opens its detail.
        AppDriver.clickText(home.getWindow().getDecorView(), "Astra");
        Activity astra = AppDriver.next();

        assertEquals("Opel", AppDriver.text(astra, R.id.title1));
        assertEquals("Astra", AppDriver.text(astra, R.id.title2));
        // The price and financing texts are matched exactly as formatted, with comma decimals and
        // the euro sign, so any change of format fails here.
        assertEquals("Desde 19.990 € o 478,59 €/mes", AppDriver.text(astra, R.id.price));
        assertEquals("TIN 6,99% · TAE 8,12% · 48 meses", AppDriver.text(astra, R.id.tintae));
        assertEquals("Gasolina", AppDriver.text(astra, R.id.fuel));
        assertEquals("1 de 5", AppDriver.text(astra, R.id.gallery_counter));
        assertEquals("3 coches en stock", AppDriver.text(astra, R.id.cars_in_stock));

        // The second colour circle takes the ring and brings its own picture to the header.
        ViewGroup colours = astra.findViewById(R.id.color_layout);
        // There are three colour circles. Before the click, picture waits for the header's first
        // loaded bitmap, so the comparison afterwards has a real baseline.
        assertEquals(3, colours.getChildCount());
        Drawable before = picture(astra.findViewById(R.id.car), null);
        colours.getChildAt(1).performClick();
        AppDriver.settle();
        assertEquals(View.GONE, colours.getChildAt(0).findViewById(R.id.circle_outside).getVisibility());
        assertEquals(View.VISIBLE, colours.getChildAt(1).findViewById(R.id.circle_outside).getVisibility());
        // Passing the old drawable makes picture wait until a different one has loaded.
        assertNotSame(before, picture(astra.findViewById(R.id.car), before));

        AppDriver.clickText(astra.findViewById(R.id.similar), "Ibiza");
        Activity ibiza = AppDriver.next();
        assertEquals("Seat", AppDriver.text(ibiza, R.id.title1));
        assertEquals("Ibiza", AppDriver.text(ibiza, R.id.title2));
        assertEquals("2 coches en stock", AppDriver.text(ibiza, R.id.cars_in_stock));
        // No live video for this one: the button is dimmed and only says it is coming.
        assertEquals(0.6f, ibiza.findViewById(R.id.live_video).getAlpha(), 0.001f);
        AppDriver.click(ibiza, R.id.live_video);
        assertTrue(AppDriver.texts(ibiza).contains("El vídeo en directo de este modelo estará disponible muy pronto."));
        assertNull(AppDriver.next());
    }

    @Test
    public void unknownModelClosesWithAnError() {
        // The backend doesn't know model 99, so the screen finishes at once and shows the
        // connection error text.
        Activity detail = AppDriver.start(detail(99));

        assertTrue(detail.isFinishing());
        assertTrue(AppDriver.texts(detail).contains("Error de conexión. Inténtalo de nuevo."));
    }

    @Test
    public void virtualRealityStartsWithTheModelsExtrasOnlyWithTheSensors() {
        AppDriver.signIn("demo@example.com", "secret123");
        Activity astra = AppDriver.start(detail(2));

        // Until both sensor features are declared, the tap only shows the requirements message;
        // the two setSystemFeature calls then let it start the VR screen.
        AppDriver.click(astra, R.id.virtual_reality);
        assertTrue(AppDriver.texts(astra).contains("Tu dispositivo no cumple los requisitos para ver la realidad virtual."));
        assertNull(AppDriver.next());

        shadowOf(astra.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(astra.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        AppDriver.click(astra, R.id.virtual_reality);
        Activity vr = AppDriver.next();
        assertEquals(TriveVRActivity.class, vr.getClass());
        // The VR screen gets the model id as a string, along with a VR base URL and a model image,
        // both built on the backend address.
        assertEquals("2", vr.getIntent().getStringExtra(TriveVRActivity.EXTRA_MODEL_ID));
        assertEquals(AppDriver.backend() + "/vr/opel-astra", vr.getIntent().getStringExtra(TriveVRActivity.EXTRA_BASE_URL));
        assertEquals(AppDriver.backend() + "/img/car-grey.png", vr.getIntent().getStringExtra(TriveVRActivity.EXTRA_MODEL_IMAGE));
        assertTrue(AppDriver.texts(vr).get(0).contains("Modelo: 2"));

        // A model without a VR link shows no VR button.
        assertEquals(View.GONE, AppDriver.start(detail(1)).findViewById(R.id.virtual_reality).getVisibility());
    }

    @Test
    public void shareOffersTheModelsPage() {
        Activity astra = AppDriver.start(detail(2));

        AppDriver.click(astra, R.id.share);
        // Sharing goes through a chooser, and the send intent itself travels as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(astra).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Opel Astra", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppDriver.backend() + "/catalog/2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void stockVersionOpensInACustomTab() {
        Activity astra = AppDriver.start(detail(2));
        // A browser that offers Custom Tabs.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // The shadow package manager is told of a browser that handles VIEW and of a Custom Tabs
        // service in the same package, so the tab is aimed at that package.
        shadowOf(astra.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        tabs.serviceInfo.packageName = "org.example.browser";
        tabs.serviceInfo.name = "org.example.browser.Tabs";
        shadowOf(astra.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService").setPackage("org.example.browser"), tabs);

        // Buying the first stock row opens version 103's page with utm parameters, in an intent
        // that carries the Custom Tabs session extra.
        row(astra.findViewById(R.id.stock), 0).findViewById(R.id.buy).performClick();
        Intent tab = shadowOf(astra).getNextStartedActivity();
        assertEquals("org.example.browser", tab.getPackage());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals(AppDriver.backend() + "/versions/103?utm_source=trive_android&utm_medium=app", tab.getDataString());
    }

    @Test
    public void stockRowBoundAgainToAVersionWithoutPictureOrSpecsKeepsNoneOfTheLastOnes() {
        Activity astra = AppDriver.start(detail(2));
        RecyclerView stock = astra.findViewById(R.id.stock);
        View row = row(stock, 0);
        // Waits until the row's photo has loaded, so the rebind below starts from a row that shows
        // both a picture and specs.
        picture(row.findViewById(R.id.image), null);
        assertEquals("Gasolina", ((TextView) row.findViewById(R.id.fuel)).getText().toString());

        // The same version as the server gives it, less its pictures and specs.
        JsonObject version = AppDriver.apiGet("/models/2").getAsJsonObject().getAsJsonArray("stock_versions")
                .get(0).getAsJsonObject();
        version.remove("images");
        version.remove("specs");
        // A second adapter over only the stripped version binds into the existing holder, so
        // anything the bind doesn't reset would remain from the first binding.
        StockVersionsAdapter bare = new StockVersionsAdapter(Collections.singletonList(new Gson().fromJson(version, StockVersion.class)), astra);
        bare.onBindViewHolder(stock.findViewHolderForAdapterPosition(0), 0);
        // The default car image and empty fuel, transmission and power texts show that the earlier
        // values were cleared.
        assertEquals("default_car_image", icon(row.findViewById(R.id.image)));
        for (int id : new int[] {R.id.fuel, R.id.transmission, R.id.power}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
        // A freshly created holder bound the same way must also hide its progress bar, since it
        // has no picture to load.
        RecyclerView.ViewHolder fresh = bare.onCreateViewHolder(stock, 0);
        bare.onBindViewHolder(fresh, 0);
        assertEquals(View.GONE, fresh.itemView.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void heartsFavouriteModelsFromHomeDetailAndSimilarCars() {
        AppDriver.signIn("pablo@example.com", "secret123");
        Activity home = AppDriver.launch();
        // heartShowing finds the heart in the visible home row for that model; after settle the
        // backend lists model 2 as the only favourite.
        heartShowing(home.getWindow().getDecorView(), "Astra").performClick();
        AppDriver.settle();
        assertEquals(list(2), favourites("models"));

        AppDriver.clickText(home.getWindow().getDecorView(), "Astra");
        Activity astra = AppDriver.next();
        // The detail opens with its heart already filled, and one tap empties it again.
        assertEquals("tabbar_fav_selected", icon(astra.findViewById(R.id.fav)));
        AppDriver.click(astra, R.id.fav);
        assertEquals("tabbar_fav", icon(astra.findViewById(R.id.fav)));
        // Home heard of it: its Astra heart is empty again.
        assertEquals("ic_fav", icon(heartShowing(home.getWindow().getDecorView(), "Astra")));

        // Favouriting the first similar car leaves only model 1 on the server, because the earlier
        // tap removed model 2.
        row(astra.findViewById(R.id.similar), 0).findViewById(R.id.favorite).performClick();
        AppDriver.settle();
        assertEquals("ic_fav_selected", icon(row(astra.findViewById(R.id.similar), 0).findViewById(R.id.favorite)));
        assertEquals(list(1), favourites("models"));
    }

    @Test
    public void stockHeartFavouritesTheVersion() {
        AppDriver.signIn("pablo@example.com", "secret123");
        Activity astra = AppDriver.start(detail(2));

        View heart = row(astra.findViewById(R.id.stock), 0).findViewById(R.id.favorite);
        heart.performClick();
        AppDriver.settle();
        assertEquals("ic_fav_selected", icon(row(astra.findViewById(R.id.stock), 0).findViewById(R.id.favorite)));
        // 103 is the master id of the first stock version, the same id as in the Custom Tab URL
        // checked above.
        assertEquals(list(103), favourites("versions"));
    }

    @Test
    public void signedOutHeartsOpenTheAccountGate() {
        Activity astra = AppDriver.start(detail(2));

        // Signed out, each heart tap opens the account gate, and neither heart changes.
        AppDriver.click(astra, R.id.fav);
        assertEquals(NeedAccountActivity.class, AppDriver.next().getClass());
        assertEquals("tabbar_fav", icon(astra.findViewById(R.id.fav)));

        row(astra.findViewById(R.id.stock), 0).findViewById(R.id.favorite).performClick();
        AppDriver.settle();
        assertEquals(NeedAccountActivity.class, AppDriver.next().getClass());
        assertEquals("ic_fav", icon(row(astra.findViewById(R.id.stock), 0).findViewById(R.id.favorite)));
    }

    @Test
    public void favouriteChangedOnALaterDetailStaysWhenComingBack() {
        AppDriver.signIn("pablo@example.com", "secret123");
        // A controller is used so the test can drive pause, stop, restart, start and resume by
        // hand while another detail covers this one.
        ActivityController<ModelDetailActivity> first = Robolectric.buildActivity(ModelDetailActivity.class, detail(2)).setup();
        AppDriver.settle();
        Activity astra = first.get();

        AppDriver.clickText(astra.findViewById(R.id.similar), "3008");
        // Pause before the next screen is taken and stop after it, the order Android uses when one
        // activity covers another.
        first.pause();
        Activity peugeot = AppDriver.next();
        first.stop();
        // Astra is the third similar car of the 3008.
        row(peugeot.findViewById(R.id.similar), 2).findViewById(R.id.favorite).performClick();
        AppDriver.settle();
        peugeot.finish();
        // Coming back runs restart, start and resume; the header heart must then show the
        // favourite that was set on the 3008 screen.
        first.restart().start().resume();
        AppDriver.settle();

        assertEquals("tabbar_fav_selected", icon(astra.findViewById(R.id.fav)));
    }

    /**
     * Builds the intent that opens the detail for a model id.
     */
    public static Intent detail(int modelId) {
        return new Intent(RuntimeEnvironment.getApplication(), ModelDetailActivity.class).putExtra("MODEL_ID", modelId);
    }

    /** The resource name of the picture an image view shows. */
    public static String icon(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // Turns the resource id that the drawable's shadow records into its entry name, such as
        // ic_fav.
        return view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /** The row at this position of a list, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // Scrolling first makes the list lay out a holder for that position;
        // findViewHolderForAdapterPosition returns null for a row that hasn't been laid out.
        list.scrollToPosition(position);
        AppDriver.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The heart of the shown list row whose model name is this text. */
    private static View heartShowing(View root, String model) {
        // A match must be shown, hold both a favourite view and a model view, have model text
        // equal to the name, and sit directly in a RecyclerView, so hidden rows and views outside
        // lists are skipped.
        if (root.isShown() && root.findViewById(R.id.favorite) != null && root.findViewById(R.id.model) != null
                && model.contentEquals(((TextView) root.findViewById(R.id.model)).getText())
                && root.getParent() instanceof RecyclerView) {
            return root.findViewById(R.id.favorite);
        }
        // Otherwise the search goes depth-first through the children and returns the first match,
        // or null when there is none.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = heartShowing(((ViewGroup) root).getChildAt(i), model);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picture the header shows once the image loader has put one there other than this. */
    public static Drawable picture(ImageView view, Drawable other) {
        // Polls up to 400 times, idling the main looper and sleeping 25 ms each round, about 10 s
        // at most, until the view shows a Glide bitmap other than the given one; on timeout it
        // returns whatever is shown.
        for (int i = 0; i < 400 && (view.getDrawable() == other
                || !(view.getDrawable() instanceof GlideBitmapDrawable)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on polling.
                Thread.currentThread().interrupt();
            }
        }
        return view.getDrawable();
    }

    /** The ids of the signed-in user's favourite "models" or "versions" on the server. */
    public static List<Integer> favourites(String kind) {
        List<Integer> ids = new ArrayList<>();
        // The response holds a favorites object with an array named after kind, and each entry
        // carries a master_id.
        for (JsonElement item : AppDriver.apiGet("/favorites/" + kind).getAsJsonObject()
                .getAsJsonObject("favorites").getAsJsonArray(kind)) {
            ids.add(item.getAsJsonObject().get("master_id").getAsInt());
        }
        return ids;
    }

    /**
     * Builds a mutable list so equality can be checked against what favourites returns.
     */
    public static List<Integer> list(Integer... ids) {
        List<Integer> list = new ArrayList<>();
        java.util.Collections.addAll(list, ids);
        return list;
    }
}
