/*
 * Base for full-specification screens. onCreate inflates the layout, installs the toolbar as an
 * action bar with no title and a back arrow, then binds every label and value view. populateInfo
 * then calls one empty hook per spec field in a fixed order, and subclasses override the hooks
 * they need to write values into the bound views. A subclass must call populateInfo only after
 * super.onCreate has run initViews, because the hooks rely on the fields that initViews assigns.
 * Any hook left unoverridden leaves its view as the layout defines it.
 */
package com.ixsavan.trive.presentation.activities.models.fullinformation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.presentation.activities.AbstractActivity;

public abstract class FullInformationAbstractActivity extends AbstractActivity {


    /**
     * Fields ending in Title hold captions or section headers and the rest hold values; all of
     * them stay null until initViews runs.
     */
    QTextView acceleration, accelerationTitle, benefitsTitle, capacityTitle,
            cilinders, cilindersTitle, co2Emissions, co2EmissionsTitle,
            combinedConsume, combinedConsumeTitle, consumptionTitle, dimensionsTitle,
            emissionNormative, emissionNormativeTitle, emissionsTitle,
            emptyWeight, emptyWeightTitle, extraUrbanConsume, extraUrbanConsumeTitle,
            fuel, fuelTank, fuelTankTitle, fuelTitle, height, heightTitle,
            length, lengthTitle, load, loadTitle, maxPowerTitle,
            maxRoofWeight, maxRoofWeightTitle, motorType, motorTypeTitle,
            torqueMax, torqueTitle, powerMax, powerTitle, price,
            speedMax, speedMaxTitle, title, trunk, trunkTitle,
            urbanConsume, urbanConsumeTitle, weightMax, weightMaxTitle,
            weightsTitle, width, widthTitle;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_information);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and back arrow are set only when an
        // action bar exists.
        if (getSupportActionBar() != null) {
            // An empty title keeps the toolbar from showing the activity label next to the back
            // arrow.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        // Views are bound after setContentView, since findViewById searches the inflated layout.
        initViews();
    }

    /**
     * Binds each field to its view in activity_full_information; a field whose id is not found in
     * that layout stays null.
     */
    void initViews() {
        title = findViewById(R.id.title);
        powerMax = findViewById(R.id.power_max);
        powerTitle = findViewById(R.id.power_title);
        // The power value has two captions, powerTitle and maxPowerTitle.
        maxPowerTitle = findViewById(R.id.max_power_title);
        torqueMax = findViewById(R.id.pair_max);
        // Some fields and ids differ in name: torqueMax uses pair_max, torqueTitle uses
        // max_pair_title, fuelTankTitle uses tank_title and price uses price_from.
        torqueTitle = findViewById(R.id.max_pair_title);
        cilinders = findViewById(R.id.cilinders);
        cilindersTitle = findViewById(R.id.cilinders_title);
        motorType = findViewById(R.id.motor_type);
        motorTypeTitle = findViewById(R.id.motor_type_title);
        fuel = findViewById(R.id.fuel);
        fuelTitle = findViewById(R.id.fuel_title);
        speedMax = findViewById(R.id.max_speed);
        // Each section header, such as benefits_title here, is bound beside the first value of its
        // section, as with consumption_title, dimensions_title, emissions_title, capacity_title
        // and weights_title below.
        benefitsTitle = findViewById(R.id.benefits_title);
        speedMaxTitle = findViewById(R.id.max_speed_title);
        acceleration = findViewById(R.id.acceleration);
        accelerationTitle = findViewById(R.id.acceleration_title);
        urbanConsume = findViewById(R.id.urban);
        consumptionTitle = findViewById(R.id.consumption_title);
        urbanConsumeTitle = findViewById(R.id.urban_title);
        extraUrbanConsume = findViewById(R.id.extra_urban);
        extraUrbanConsumeTitle = findViewById(R.id.extra_urban_title);
        combinedConsume = findViewById(R.id.combined);
        combinedConsumeTitle = findViewById(R.id.combined_title);
        length = findViewById(R.id.length);
        dimensionsTitle = findViewById(R.id.dimensions_title);
        lengthTitle = findViewById(R.id.length_title);
        width = findViewById(R.id.width);
        widthTitle = findViewById(R.id.width_title);
        // The height value and caption are read from the heigth ids.
        height = findViewById(R.id.heigth);
        heightTitle = findViewById(R.id.heigth_title);
        co2Emissions = findViewById(R.id.co2_emissions);
        co2EmissionsTitle = findViewById(R.id.co2_emissions_title);
        emissionsTitle = findViewById(R.id.emissions_title);
        emissionNormative = findViewById(R.id.emission_normative);
        emissionNormativeTitle = findViewById(R.id.emission_normative_title);
        trunk = findViewById(R.id.trunk);
        capacityTitle = findViewById(R.id.capacity_title);
        trunkTitle = findViewById(R.id.trunk_title);
        fuelTank = findViewById(R.id.fuel_tank);
        fuelTankTitle = findViewById(R.id.tank_title);
        emptyWeight = findViewById(R.id.empty_weight);
        weightsTitle = findViewById(R.id.weights_title);
        emptyWeightTitle = findViewById(R.id.empty_weight_title);
        weightMax = findViewById(R.id.maximum_authorized_weight);
        weightMaxTitle = findViewById(R.id.maximum_authorized_weight_title);
        load = findViewById(R.id.load);
        loadTitle = findViewById(R.id.load_title);
        maxRoofWeight = findViewById(R.id.maximum_roof_weight);
        maxRoofWeightTitle = findViewById(R.id.maximum_roof_weight_title);
        price = findViewById(R.id.price_from);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's back arrow closes the screen; other items fall through to the
            // superclass.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Runs all 21 hooks in this order, one per spec field. It does nothing visible until a
     * subclass overrides some of them, and onCreate does not call it, so a subclass must call it
     * itself once its data is ready.
     */
    protected void populateInfo() {
        populatePower();
        populateTorque();
        populateCilinders();
        populateMotor();
        populateFuel();
        populateSpeed();
        populateAcceleration();
        populateUrbanConsume();
        populateExtraUrbanConsume();
        populateCombinedConsume();
        populateLength();
        populateWidth();
        populateHeight();
        populateEmissions();
        populateEmissionsNormative();
        populateTrunk();
        populateTank();
        populateEmptyWeight();
        populateMaxWeight();
        populateLoad();
        populateRoofWeight();
    }

    // Hooks overridden by subclasses to fill in each field

    protected void populatePower() {
    }

    protected void populateTorque() {
    }

    protected void populateCilinders() {
    }

    protected void populateMotor() {
    }

    protected void populateFuel() {
    }

    protected void populateSpeed() {
    }

    protected void populateAcceleration() {
    }

    protected void populateUrbanConsume() {
    }

    protected void populateExtraUrbanConsume() {
    }

    protected void populateCombinedConsume() {
    }

    protected void populateLength() {
    }

    protected void populateWidth() {
    }

    protected void populateHeight() {
    }

    protected void populateEmissions() {
    }

    protected void populateEmissionsNormative() {
    }

    protected void populateTrunk() {
    }

    protected void populateTank() {
    }

    protected void populateEmptyWeight() {
    }

    protected void populateMaxWeight() {
    }

    protected void populateLoad() {
    }

    protected void populateRoofWeight() {
    }

}
