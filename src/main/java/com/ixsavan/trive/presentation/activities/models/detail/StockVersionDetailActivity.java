/*
 * Shows one stock version fetched by its master id and lets the user share it, mark it as a
 * favourite, open its PDF, photos and full specs, or ask for a purchase by email and phone.
 * onCreate reads the id. Each onResume registers a local favourite receiver, rebuilds the views
 * through initViews, then fetches the version or reuses the one already held. stockVersionResponse
 * is the shared state that the purchase, details and finance-text paths read, and they do nothing
 * until it is set. populateLayout fills the screen from the response, favourite changes update the
 * icon right away, and onStop unregisters the receiver.
 */
package com.ixsavan.trive.presentation.activities.models.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QCheckBox;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.data.connections.explore.VersionDetailConnection;
import com.ixsavan.trive.data.connections.favorites.ToggleFavoriteConnection;
import com.ixsavan.trive.data.connections.purchases.PurchaseConnection;
import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.interfaces.OnGalleryZoomListener;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.connection.requests.favorites.ToggleFavoriteFactory;
import com.ixsavan.trive.domain.models.connection.responses.success.favorites.FavoriteResponse;
import com.ixsavan.trive.domain.models.connection.responses.success.purchases.SendStatus;
import com.ixsavan.trive.domain.models.general.model.Model;
import com.ixsavan.trive.domain.models.general.version.Version;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.domain.validators.Validator;
import com.ixsavan.trive.presentation.helpers.DrawHelper;
import com.ixsavan.trive.presentation.navigation.FlowController;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Map;

/**
 * Shows one stock version, loaded by the master id passed as the "VERSION_ID" extra. The details
 * are requested from onResume only while stockVersionResponse is still null, so the request runs
 * once per instance and later resumes rebuild the views and refill the gallery.
 */
public class StockVersionDetailActivity extends DetailAbstractActivity {
    /**
     * Header background, filled by setHeaderBackgroundImage with fitCenter and a crossfade over a
     * plain colour placeholder.
     */
    ImageView backgroundImage;

    /**
     * Null until the first non-null detail response arrives. goToPurchase, showAllDetails,
     * setTinTae and the success branch of showResultDialog all check it and skip their work while
     * it is null.
     */
    @Nullable
    private Version stockVersionResponse;
    ImageView share;
    ImageView car;
    ImageView favorite;
    RelativeLayout bottomBar;
    ImageView exteriorColor;
    ProgressBar progressBar;
    QTextView brandYear;
    QTextView model;
    QTextView version;
    QTextView pdf;
    QTextView exterior;
    QTextView price;
    QTextView extras;
    QTextView totalPrice;
    QTextView conditions;
    QTextView availability;
    QTextView taeTerms;
    QTextView sendEmail;
    QTextView seeAllDetails;
    /**
     * Stays 0 until onCreate reads the extra. The same id goes to VersionDetailConnection and, as
     * a decimal string, into the "master_id" purchase parameter.
     */
    int masterId = 0;
    Toolbar toolbar;
    private LinearLayout dataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, which runs later from onResume, can find any
        // view.
        setContentView(R.layout.activity_stock_version_detail);
        // getExtras() returns null when the intent has no extras, so the NullPointerException is
        // caught, logged and the activity finishes. If extras exist but lack "VERSION_ID",
        // Bundle.getInt returns 0 without throwing, and masterId stays 0.
        try {
            masterId = getIntent().getExtras().getInt("VERSION_ID");
        } catch (Exception e) {
            Logger.log(e, this);
            // finish() does not end onCreate early, so toolBarPosition below is still assigned.
            finish();
        }
        toolBarPosition = 0;
    }

    /**
     * Runs on every onResume, not once. It looks up each view again, re-attaches the click
     * listeners and sets up the photo pager and scroll view again. The zoom listener is set on
     * whatever mCustomPagerAdapter holds after setUpPhotoCarrousel returns, so these two calls
     * have to stay in this order.
     */
    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        // Drawable alpha runs from 0 to 255, so 0 makes the app bar background fully transparent
        // at the start.
        appBarLayout.getBackground().setAlpha(0);
        backgroundImage = findViewById(R.id.background_image);
        bottomBar = findViewById(R.id.bottom_bar);
        // The empty title leaves only the custom back arrow in the toolbar, so the header images
        // carry the content.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setTitle("");
        }
        progressBar = findViewById(R.id.progress_bar);
        fuel = findViewById(R.id.fuel);
        fuelTitle = findViewById(R.id.fuel_title);
        consumption = findViewById(R.id.consumption);
        consumptionTitle = findViewById(R.id.consumption_title);
        motor = findViewById(R.id.motor);
        motorTitle = findViewById(R.id.motor_title);
        transmission = findViewById(R.id.transmission);
        transmissionTitle = findViewById(R.id.transmission_title);
        wheel = findViewById(R.id.wheel);
        wheelTitle = findViewById(R.id.wheel_title);
        doors = findViewById(R.id.doors);
        doorsTitle = findViewById(R.id.doors_title);
        seats = findViewById(R.id.seats);
        seatsTitle = findViewById(R.id.seats_title);
        exterior = findViewById(R.id.exterior);
        galleryCounter = findViewById(R.id.gallery_counter);
        exteriorColor = findViewById(R.id.circle);
        dataLayout = findViewById(R.id.data_layout);
        brandYear = findViewById(R.id.brand_year);
        model = findViewById(R.id.model);
        version = findViewById(R.id.version);
        car = findViewById(R.id.car);
        share = findViewById(R.id.share);
        favorite = findViewById(R.id.fav);
        price = findViewById(R.id.price);
        extras = findViewById(R.id.extras);
        totalPrice = findViewById(R.id.total_price);
        conditions = findViewById(R.id.conditions);
        availability = findViewById(R.id.availability);
        sendEmail = findViewById(R.id.send_email);
        seeAllDetails = findViewById(R.id.see_all_details);
        pdf = findViewById(R.id.see_pdf);
        taeTerms = findViewById(R.id.tae_terms);
        // Taps go through goToPurchase, which does nothing until the version has loaded.
        sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPurchase();
            }
        });
        setUpPhotoCarrousel();
        // The position comes in as Object and is cast to Integer. The whole photoCarrousel list
        // and that index are passed, so the gallery screen opens on the tapped photo.
        mCustomPagerAdapter.setOnGalleryZoomListener(new OnGalleryZoomListener() {
            @Override
            public void onGalleryZoom(Object item, Object position) {
                Bundle b = new Bundle();
                b.putSerializable("GALLERY", photoCarrousel);
                b.putInt("GALLERY_POS", (Integer) position);
                FlowController.startActivity(StockVersionDetailActivity.this, FlowController.Activities.GALLERY, false, b, false, null);

            }
        });
        seeAllDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllDetails();
            }
        });
        setUpScrollView();
    }

    /**
     * Has three outcomes. With no version loaded it does nothing. An active version opens the
     * email and phone dialog. An inactive one shows an alert whose positive button opens the model
     * detail screen.
     */
    private void goToPurchase() {
        if(stockVersionResponse != null) {
            if(stockVersionResponse.isActive()) {
                showAskEmailDialog();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(LanguageLoader.getInstance().get(this, R.string.version_unavailable))
                        .setNegativeButton(R.string.version_not_available_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //nothing
                            }
                        })
                        .setPositiveButton(R.string.version_not_available_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                // The model's master id goes under "MODEL_ID". getModel() must be
                                // non-null here, because nothing checks it on this path.
                                bundle.putInt("MODEL_ID", stockVersionResponse.getModel().getMasterId());
                                FlowController.startActivity(StockVersionDetailActivity.this, FlowController.Activities.MODEL_DETAIL, false, bundle, false, null);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * A null status and a status whose isSend() is false both count as failure, so only an
     * explicit sent flag shows the success dialog.
     */
    void onBudgetRequested(@Nullable SendStatus sendStatus) {
        if( sendStatus!=null && sendStatus.isSend()) {
            showResultDialog(true);
        } else {
            showResultDialog(false);
        }
    }

    /**
     * Every network error ends in the same failure dialog as a negative status, whatever the
     * error.
     */
    protected void onErrorPurchaseResponse(VolleyError error) {
        showResultDialog(false);
    }

    /**
     * The success listener casts the payload to Version, so the connection must deliver a Version
     * or null. A null goes to onResponse, which finishes the activity.
     */
    void requestVersionDetails() {
        new VersionDetailConnection(this ,false, masterId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                StockVersionDetailActivity.this.onResponse((Version) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVersionErrorResponse(error);
            }
        }).request();
    }

    /**
     * The base class error handling runs first, then the screen closes, since it has nothing to
     * show without the version.
     */
    void onVersionErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        finish();
    }

    /**
     * The bottom bar, scrolling and data layout are turned on before the null check, so even a
     * null response shows them just before finish(). Scrolling is enabled here and in onResume's
     * reuse branch.
     */
    void onResponse(@Nullable Version response) {
        bottomBar.setVisibility(View.VISIBLE);
        scrollView.setEnableScrolling(true);
        dataLayout.setVisibility(View.VISIBLE);
        if(response != null) {
            // The field is stored before populateLayout because setTinTae, reached through
            // addHeader, reads the field and not the parameter.
            stockVersionResponse = response;
            populateLayout(response);
        } else {
            finish();
        }
    }

    /**
     * Order matters. The header and its finance text come first, then the terms, images, colour
     * circle and gallery, then the listeners, which keep a reference to this response, then the
     * spec rows.
     */
    private void populateLayout(@NonNull final Version response) {
        addHeader(response);
        createTerms(response);
        setHeaderMainImage(Version.getModelDefaultImage(response));
        setHeaderBackgroundImage(Version.getVersionDefaultCategoryImage(response));
        String color = Version.getStockVersionColor(response);
        // Draws a 30 by 30 circle filled with the colour string taken from the version for the
        // exterior swatch.
        exteriorColor.setImageDrawable(DrawHelper.drawCircle(30, 30, color));
        createGallery(response);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.startAnimation(AnimationUtils.loadAnimation(StockVersionDetailActivity.this, R.anim.bounce_animation));
                // Shares the brand name, a space and the version display name along with the
                // version URL. For example, brand "A" and version "B 1.6" give the text "A B 1.6".
                Common.shareTextUrl(StockVersionDetailActivity.this, response.getModel().getBrand().getName() + " " + response.getDisplayName(), response.getUrl());
            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleStockVersionFavorite flips the flag and icon for logged-in users, and the
                // server response sets the final icon state.
                toggleStockVersionFavorite(response);
            }
        });
        setPDFLink(response);
        setFavIcon(response.isFavorite());
        // Each spec row sits in its own try block, so a missing spec only leaves that row unset.
        // The exception is logged and the next row still gets filled.
        if(response.getSpecs() != null){
            try {
                fuel.setText(response.getSpecs().getFuel().getValue());
                fuelTitle.setText(response.getSpecs().getFuel().getTitle());
            } catch (Exception e){
                Logger.log(e, this);
            }
            try {
                // Consumption shows the combined figure, nested two getters below getValue().
                consumption.setText(response.getSpecs().getConsumption().getValue().getCombin().getValue());
                consumptionTitle.setText(response.getSpecs().getConsumption().getValue().getCombin().getTitle());
            } catch (Exception e){
                Logger.log(e, this);
            }
            try {
                motor.setText(response.getSpecs().getMotor().getValue());
                motorTitle.setText(response.getSpecs().getMotor().getTitle());
            } catch (Exception e){
                Logger.log(e, this);
            }
            try {
                transmission.setText(response.getSpecs().getTransmission().getValue());
                transmissionTitle.setText(response.getSpecs().getTransmission().getTitle());
            } catch (Exception e){
                Logger.log(e, this);
            }
            try {
                wheel.setText(response.getSpecs().getWheel().getValue());
                wheelTitle.setText(response.getSpecs().getWheel().getTitle());
            } catch (Exception e){
                Logger.log(e, this);
            }
            try {
                // Doors nests one level deeper than the other rows, through getValue().getValue().
                doors.setText(response.getSpecs().getDoors().getValue().getValue());
                doorsTitle.setText(response.getSpecs().getDoors().getValue().getTitle());
            }  catch (Exception e){
                Logger.log(e, this);
            }
            try {
                seats.setText(response.getSpecs().getSeats().getValue());
                seatsTitle.setText(response.getSpecs().getSeats().getTitle());
            }  catch (Exception e){
                Logger.log(e, this);
            }
        }
    }

    /**
     * The link shows only when the version, its model and a non-empty PDF string are all present,
     * and it is hidden in every other case. The click reads the PDF from the response again when
     * tapped.
     */
    private void setPDFLink(@Nullable final Version response) {
        if (response != null && response.getModel() != null) {
            if (response.getModel().getPdf() != null && !response.getModel().getPdf().isEmpty()) {
                pdf.setVisibility(View.VISIBLE);
                pdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPDF(response.getModel().getPdf(), StockVersionDetailActivity.this);
                    }
                });
            } else {
                pdf.setVisibility(View.GONE);
            }
        }else {
            pdf.setVisibility(View.GONE);
        }
    }

    /**
     * One try block covers everything, so a failure stops the rest of the header. For example, if
     * getFinanceData() returns null, brand, model and version are already set, but the monthly
     * price, extras, availability, conditions and total price are not.
     */
    private void addHeader(@NonNull Version response) {
        try{
            String title1String = "";
            // The brand text falls back to "" when the model, brand or name is null.
            if(response.getModel() != null && response.getModel().getBrand() != null && response.getModel().getBrand().getName() != null) {
                title1String = response.getModel().getBrand().getName();
            }

            if(response.getModel() != null && response.getModel().getYear() != null) {
            }
            brandYear.setText(title1String);
            // A null model passes the brand check above but throws here, and the catch ends the
            // header early.
            model.setText(response.getModel().getDisplayName());
            version.setText(response.getDisplayName());
            String monthlyPrice = response.getFinanceData().getMonthlyPayment();
            // The monthly figure is used as the server sends it. "199,00" becomes "199,00 €/"
            // followed by the localized word for month.
            monthlyPrice += " \u20ac/" + LanguageLoader.getInstance().get(this, R.string.month);
            price.setText(monthlyPrice);
            extras.setVisibility(View.VISIBLE);
            availability.setVisibility(View.VISIBLE);
            setTinTae();
            // The total is whatever String.valueOf produces for getPrice(), followed by a space
            // and the euro sign.
            String priceString = String.valueOf(response.getPrice()) + " \u20ac";
            totalPrice.setText(priceString);
        } catch (Exception e) {
            Logger.log(e, this);
        }
    }

    /**
     * Turns a European-formatted payment string into a double. "1.234,56 " loses its trailing
     * space, then the dots, then the comma becomes a point: "1234.56" and then 1234.56. An empty
     * string makes charAt throw StringIndexOutOfBoundsException, and leftover text that is not a
     * number makes parseDouble throw NumberFormatException. Neither is caught here.
     */
    double getPriceMonthAux(@NonNull Version response) {
        String monthlyPrice = response.getFinanceData().getMonthlyPayment();
        if (monthlyPrice.charAt(monthlyPrice.length() - 1) == ' ') {
            monthlyPrice = monthlyPrice.substring(0, monthlyPrice.length() - 1);
        }
        monthlyPrice = monthlyPrice.replace(".", "");
        monthlyPrice = monthlyPrice.replace(",", ".");
        return Double.parseDouble(monthlyPrice);
    }

    private void createTerms(@NonNull Version response) {
        // The disclaimer is treated as HTML markup, not plain text. A version without one keeps
        // the terms empty, as addHeader's try block does for the rest of the finance data.
        if (response.getFinanceData() != null && response.getFinanceData().getDisclaimer() != null)
            taeTerms.setText(Html.fromHtml(response.getFinanceData().getDisclaimer()));
    }

    /**
     * With no photos, the pager and counter are hidden. Otherwise the photos are appended to
     * photoCarrousel, the counter is reset to the first page and the adapter is told its data
     * changed.
     */
    private void createGallery(@NonNull Version response) {
        if (response.getGallery() != null && !Model.getGallery(response.getGallery()).isEmpty()) {
            mViewPager.setVisibility(View.VISIBLE);
            galleryCounter.setVisibility(View.VISIBLE);
            // addAll appends rather than replaces. This relies on photoCarrousel holding no
            // earlier photos when this runs.
            photoCarrousel.addAll(Model.getGallery(response.getGallery()));
            updateGalleryCounter(0);
            mCustomPagerAdapter.notifyDataSetChanged();
        } else {
            mViewPager.setVisibility(View.GONE);
            galleryCounter.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner stays visible until Glide reports either outcome. Both callbacks return false,
     * so Glide still sets the loaded image, or default_car_image on failure, into the target.
     */
    void setHeaderMainImage(String headerImage) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(headerImage)
                .centerCrop()
                .error(R.drawable.default_car_image)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(car);
    }

    /**
     * The version_detail colour fills the view until the image arrives.
     */
    void setHeaderBackgroundImage(String headerImage) {
        Glide.with(this)
                .load(headerImage)
                .fitCenter()
                .crossFade()
                .placeholder(R.color.version_detail)
                .into(backgroundImage);
    }

    /**
     * Passes the whole loaded Version as a Serializable under "VERSION". A tap before loading does
     * nothing.
     */
    private void showAllDetails() {
        if(stockVersionResponse!= null) {
            Bundle b = new Bundle();
            b.putSerializable("VERSION", stockVersionResponse);
            FlowController.startActivity(this, FlowController.Activities.ALL_DETAILS_VERSION, false, b, false, null);
        }
    }

    /**
     * Only a logged-in user triggers the request. The local flag is flipped first and the icon
     * follows it. The request sends the version's master id with the type "Version". An error flips
     * both back and goes to the base class handler.
     */
    void toggleStockVersionFavorite(@NonNull Version stockVersion) {
        if(userIsLogged()) {
            stockVersion.setFavorite(!stockVersion.isFavorite());
            setFavIcon(stockVersion.isFavorite());
            favorite.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_animation));
            Map<String, String> params = ToggleFavoriteFactory.makeToggleFavoritePostRequest(stockVersion.getMasterId(), "Version");
            new ToggleFavoriteConnection(this, false, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onToggleStockVersionFavoriteResponse((FavoriteResponse) response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stockVersion.setFavorite(!stockVersion.isFavorite());
                    setFavIcon(stockVersion.isFavorite());
                    StockVersionDetailActivity.this.onErrorResponse(error);
                }
            }).request();
        }
    }

    /**
     * The server answer decides the icon. It is then broadcast so other screens showing this
     * version can update their own state.
     */
    void onToggleStockVersionFavoriteResponse(@NonNull FavoriteResponse response) {
        toggleOnStockVersions(response);
        sendBroadcastFavoriteVersion(response);
    }

    /**
     * Shared by the server response path and the broadcast receiver. Both only change the icon
     * here.
     */
    void toggleOnStockVersions(@NonNull FavoriteResponse response) {
        setFavIcon(response.isFavorite());
    }

    /**
     * Chooses between the selected and the plain tab bar favourite drawable.
     */
    void setFavIcon(boolean favorite) {
        if (favorite) {
            this.favorite.setImageResource(R.drawable.tabbar_fav_selected);
        } else {
            this.favorite.setImageResource(R.drawable.tabbar_fav);
        }
    }

    @NonNull
    private BroadcastReceiver mRefreshVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            FavoriteResponse favoriteVersion = (FavoriteResponse) intent.getExtras().getSerializable("FAVORITE_VERSION");
            if(favoriteVersion != null) {
                toggleOnStockVersions(favoriteVersion);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and unregistered in onStop, so updates sent while the screen
        // is stopped are not received. The action string is the same as the extra key the receiver
        // reads.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshVersionReceiver,
                new IntentFilter("FAVORITE_VERSION"));
        initViews();
        // Only the first resume fetches data. Later resumes re-enable scrolling and refill the
        // photo pager that initViews rebuilt empty.
        if(stockVersionResponse == null) {
            requestVersionDetails();
        } else {
            scrollView.setEnableScrolling(true);
            createGallery(stockVersionResponse);
        }
    }

    @Override
    public void onStop() {
        // Unregisters before calling super, matching the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshVersionReceiver);
        super.onStop();
    }

    /**
     * Reads the field, not a parameter, so it shows nothing unless stockVersionResponse was set
     * first, as onResponse does.
     */
    private void setTinTae() {
        if( stockVersionResponse!=null ) {
            conditions.setText(Common.getFinancialInfo(this, stockVersionResponse));
        }
    }

    /**
     * The && stops early, so the phone field and its error message are checked only after the
     * email passes. The email is saved to UserStorage before the request, and that stored value is
     * what showSuccessDialog shows. With masterId 42 the body holds "master_id"="42" plus the raw
     * email and phone text.
     */
    private void sendPurchaseRequest(QEditText emailEdit, QEditText phoneEdit, QTextView emailError, QTextView phoneError) {

        if(Validator.validateEmailField(emailEdit, emailError, this) && Validator.validatePhoneField(phoneEdit, phoneError, this )) {
            UserStorage.saveEmail(emailEdit.getText().toString());
            Map<String, String> params = new ArrayMap<>();
            params.put("master_id", String.valueOf(masterId));
            params.put("email", emailEdit.getText().toString());
            params.put("phone", phoneEdit.getText().toString());
            new PurchaseConnection(this, true, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onNotLoggedBudgetRequest((SendStatus) response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onErrorPurchaseResponse(error);
                }
            }).request();
        }
    }

    /**
     * Same rule as onBudgetRequested. Only a non-null status that reports it was sent leads to
     * success.
     */
    void onNotLoggedBudgetRequest(@Nullable SendStatus sendStatus) {
        if( sendStatus!=null && sendStatus.isSend()) {
            showResultDialog(true);
        } else {
            showResultDialog(false);
        }
    }

    /**
     * Failure shows a localized error with a single OK button. Success first hands the version's
     * master id, as a string with true, to the base class broadcast, but only when the version is
     * loaded, and then opens the success dialog.
     */
    private void showResultDialog(boolean status) {
        if( !status ) {
            String message = LanguageLoader.getInstance().get(this, R.string.error_purchase);
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing
                        }
                    })
                    .show();
        } else {
            if(stockVersionResponse != null) {
                sendBroadcastFavoriteVersion(String.valueOf(stockVersionResponse.getMasterId()), true);
            }
            showSuccessDialog();
        }
    }

    /**
     * Builds the purchase form in a custom dialog with a transparent background and no title. The
     * Done button is enabled, at full opacity, only when the terms box is checked and both the
     * email and the phone pass validation. Otherwise it is disabled at 0.4 alpha. The two watchers
     * and the checkbox click each apply this same rule.
     */
    private void showAskEmailDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Everything, including show(), is inside this check, so a dialog without a window is
        // never shown.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            window.setContentView(R.layout.ask_email_dialog);
            QTextView phoneTitle = dialog.findViewById(R.id.phone_title);
            phoneTitle.setText(getString(R.string.phone_number).toLowerCase());
            final QEditText emailEdit = dialog.findViewById(R.id.email_edit);
            final QEditText phoneEdit = dialog.findViewById(R.id.phone_edit);
            QTextView terms = dialog.findViewById(R.id.terms);
            final QCheckBox termsCheck = dialog.findViewById(R.id.terms_check);
            final QTextView done = dialog.findViewById(R.id.purchase_done);
            final QTextView emailError = dialog.findViewById(R.id.email_error);
            final QTextView phoneError = dialog.findViewById(R.id.phone_error);
            ImageView close = dialog.findViewById(R.id.close);

            // On API 24 and above, the two-argument fromHtml with legacy mode is used. Older
            // releases only have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                terms.setText(Html.fromHtml(getString(R.string.accept_terms2), Html.FROM_HTML_MODE_LEGACY));
            } else {
                terms.setText(Html.fromHtml(getString(R.string.accept_terms2)));
            }
            // Logged-in users get their stored email filled in, with the cursor moved to the end
            // of it.
            if(UserStorage.isLoggedIn()) {
                emailEdit.setText(UserStorage.getEmail());
                emailEdit.setSelection(emailEdit.getText().length());
            }
            // Each email edit clears the old email error before working out the button state
            // again.
            final TextWatcher emailTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    emailError.setText("");
                    if( phoneEdit.getText() != null && emailEdit.getText() != null && termsCheck.isChecked()) {
                        done.setEnabled(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()));
                        done.setAlpha(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()) ? 1.0F : 0.4F);
                    } else {
                        done.setEnabled(false);
                        done.setAlpha(0.4F);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // Mirrors the email watcher but clears the phone error instead.
            final TextWatcher phoneTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    phoneError.setText("");
                    if( phoneEdit.getText() != null && emailEdit.getText() != null && termsCheck.isChecked()) {
                        done.setEnabled(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()));
                        done.setAlpha(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()) ? 1.0F : 0.4F);
                    } else {
                        done.setEnabled(false);
                        done.setAlpha(0.4F);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // Checking or unchecking the box fires no text watcher, so the button state is worked
            // out again here.
            termsCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( phoneEdit.getText() != null && emailEdit.getText() != null && termsCheck.isChecked()) {
                        done.setEnabled(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()));
                        done.setAlpha(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()) ? 1.0F : 0.4F);
                    } else {
                        done.setEnabled(false);
                        done.setAlpha(0.4F);
                    }
                }
            });

            // Closing discards the form without sending anything.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.dismissProgressDialog(StockVersionDetailActivity.this, dialog);
                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open while a field is wrong, so the validation messages
                    // show on it.
                    if (Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()))
                        Common.dismissProgressDialog(StockVersionDetailActivity.this, dialog);
                    sendPurchaseRequest(emailEdit, phoneEdit, emailError, phoneError);
                }
            });

            linkActionDone(emailEdit, done);

            emailEdit.addTextChangedListener(emailTextWatcher);
            emailError.setText("");
            // The initial state looks only at the two fields and not the checkbox. The full rule
            // applies from the first edit or checkbox click onward.
            done.setEnabled(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()));
            done.setAlpha(Validator.isEmailValid(emailEdit.getText().toString()) && Validator.isPhoneValid(phoneEdit.getText().toString()) ? 1.0F : 0.4F);
            phoneEdit.addTextChangedListener(phoneTextWatcher);
            phoneError.setText("");
            // The form can also be dismissed with back or a tap outside, which sends nothing.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (!dialog.isShowing() )
                dialog.show();

            // The terms text opens the terms screen with no extras. It is wired after show(),
            // which still takes effect because the view is already attached.
            terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlowController.startActivity(StockVersionDetailActivity.this, FlowController.Activities.TERMS, false, null, false, null);
                }
            });
        }
    }

    /**
     * Confirms a sent request. The dialog spans the full screen width and shows the email that
     * sendPurchaseRequest saved. Each view lookup is null-checked, so a layout missing the email
     * text or the close icon still shows the dialog.
     */
    private void showSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setContentView(R.layout.success_purchase_dialog);
        QTextView email = dialog.findViewById(R.id.email_txt);
        if(email != null) {
            email.setText(UserStorage.getEmail());
        }
        ImageView close = dialog.findViewById(R.id.close);
        if(close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.dismissProgressDialog(StockVersionDetailActivity.this, dialog);
                }
            });
        }
        // Back and outside taps dismiss it, just like the close icon.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing() )
            dialog.show();
    }
}
