/*
 * Shows the full specification sheet of one model passed in through the launching intent, filling
 * a heading, a price line and many labelled spec rows. onCreate reads the serialized ModelDetail
 * into the model field, and populateView writes the heading and price and calls the inherited
 * populateInfo. Every populate override reads the same model field and fills one row or group of
 * views. Each follows one pattern: walk a chain of nested getters, set value and title text, and
 * on any exception log it and hide that group's views, so a missing spec hides its row instead of
 * crashing the screen.
 */
package com.ixsavan.trive.presentation.activities.models.fullinformation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.model.ModelDetail;

/**
 * The views written here (powerTitle, fuel, price and the rest) are inherited from
 * FullInformationAbstractActivity; this subclass supplies only the model-specific content for
 * them.
 */
public class FullInformationModelActivity extends FullInformationAbstractActivity {

    /**
     * Set only in onCreate from the intent extra and null when the extra is absent; every populate
     * method checks it first, so a call without a model leaves the views exactly as they were.
     */
    @Nullable
    ModelDetail model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle= getIntent().getExtras();
        // A null extras bundle and a bundle without the "MODEL" key both end in finish(), so the
        // screen never tries to render without data.
        if(bundle!=null&&bundle.containsKey("MODEL")){
            // The stored value must be a ModelDetail; any other Serializable under that key fails
            // this cast with a ClassCastException.
            this.model=(ModelDetail)bundle.getSerializable("MODEL");
            populateView();
        }else {
            // finish() only asks the activity to close; onCreate still returns normally,
            // populateView is never called and model stays null.
            finish();
        }

    }

    /**
     * The hp entry comes from getModelPower().getValue(), the same object that torque, cilinders
     * and motor read from, so a null there makes all four groups fail, each hiding its own views
     * in its own catch.
     */
    @Override
    protected void populatePower() {
        if(model!=null){

            try {
                // powerTitle is the section header, yet it is set and hidden with the maximum hp
                // entry. A missing hp entry therefore hides the header even while the torque,
                // cilinders and motor groups stay visible.
                powerTitle.setText(model.getModelSpecs().getModelPower().getTitle());
                maxPowerTitle.setText(model.getModelSpecs().getModelPower().getValue().getMaximumPowerHp().getTitle());
                powerMax.setText(model.getModelSpecs().getModelPower().getValue().getMaximumPowerHp().getValue());
            }catch (Exception e){
                Logger.log(e,this);
                powerMax.setVisibility(View.GONE);
                powerTitle.setVisibility(View.GONE);
                maxPowerTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Torque is the getMaximumPowerNm sibling of the hp entry, read from the same power value
     * object.
     */
    @Override
    protected void populateTorque() {
        if(model!=null) {

            try {
                // Failing here hides only the torque views and never the power header.
                torqueTitle.setText(model.getModelSpecs().getModelPower().getValue().getMaximumPowerNm().getTitle());
                torqueMax.setText(model.getModelSpecs().getModelPower().getValue().getMaximumPowerNm().getValue());
            }catch (Exception e){
                Logger.log(e,this);
                torqueMax.setVisibility(View.GONE);
                torqueTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void populateCilinders() {
        if(model!=null) {
            try {
                // The value is set before the title here, so if only the title lookup throws, the
                // value text has already been written, but both views still end up hidden.
                cilinders.setText(model.getModelSpecs().getModelPower().getValue().getCc().getValue());
                cilindersTitle.setText(model.getModelSpecs().getModelPower().getValue().getCc().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                cilinders.setVisibility(View.GONE);
                cilindersTitle.setVisibility(View.GONE);
            }
            }
    }
    @Override
    protected void populateMotor() {
        if(model!=null) {
            try {
                motorType.setText(model.getModelSpecs().getModelPower().getValue().getType().getValue());
                motorTypeTitle.setText(model.getModelSpecs().getModelPower().getValue().getType().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                motorType.setVisibility(View.GONE);
                motorTypeTitle.setVisibility(View.GONE);
            }
            }
    }

    /**
     * Fuel is a title and value pair directly on the specs, with no nested value object, so a null
     * getModelFuel hides only this one row.
     */
    @Override
    protected void populateFuel() {
        if(model!=null) {
            try {
                fuel.setText(model.getModelSpecs().getModelFuel().getValue());
                fuelTitle.setText(model.getModelSpecs().getModelFuel().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                fuel.setVisibility(View.GONE);
                fuelTitle.setVisibility(View.GONE);
            }
            }
    }

    @Override
    protected void populateSpeed() {
        if(model!=null) {
            try {
                // Only the first entry of the max speed list is shown; an empty list throws
                // IndexOutOfBoundsException, which the catch treats like a missing value. A list
                // of two speeds shows only the first.
                speedMax.setText(model.getModelSpecs().getModelBenefit().getValue().getMaxSpeed().get(0).getValue());
                speedMaxTitle.setText(model.getModelSpecs().getModelBenefit().getValue().getMaxSpeed().get(0).getTitle());
                // The benefits header is set last, so any failure in the speed entry hides it too,
                // while the acceleration row, which reads the same benefit value, may stay visible
                // under no header.
                benefitsTitle.setText(model.getModelSpecs().getModelBenefit().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                speedMax.setVisibility(View.GONE);
                speedMaxTitle.setVisibility(View.GONE);
                benefitsTitle.setVisibility(View.GONE);
            }
            }
    }

    /**
     * Reads index 0 of the acceleration list; a failure hides only these two views and never the
     * benefits header.
     */
    @Override
    protected void populateAcceleration() {
        if(model!=null) {
            try {
                acceleration.setText(model.getModelSpecs().getModelBenefit().getValue().getAcceleration().get(0).getValue());
                accelerationTitle.setText(model.getModelSpecs().getModelBenefit().getValue().getAcceleration().get(0).getTitle());

            }catch (Exception e){
                Logger.log(e,this);
                acceleration.setVisibility(View.GONE);
                accelerationTitle.setVisibility(View.GONE);
            }
            }
    }

    @Override
    protected void populateUrbanConsume() {
        if(model!=null) {
            try {
                urbanConsume.setText(model.getModelSpecs().getModelConsumption().getValue().getUrban().getValue());
                // The consumption header is tied to the urban row only; the extra-urban and
                // combined rows never set or hide it.
                consumptionTitle.setText(model.getModelSpecs().getModelConsumption().getTitle());
                urbanConsumeTitle.setText(model.getModelSpecs().getModelConsumption().getValue().getUrban().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                urbanConsume.setVisibility(View.GONE);
                consumptionTitle.setVisibility(View.GONE);
                urbanConsumeTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void populateExtraUrbanConsume() {
        if(model!=null) {
            try {
                extraUrbanConsume.setText(model.getModelSpecs().getModelConsumption().getValue().getExtraurban().getValue());
                extraUrbanConsumeTitle.setText(model.getModelSpecs().getModelConsumption().getValue().getExtraurban().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                extraUrbanConsume.setVisibility(View.GONE);
                extraUrbanConsumeTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This getCombin belongs to the consumption value and is read as a single entry, unlike the
     * emissions getCombin, which is a list read at index 0.
     */
    @Override
    protected void populateCombinedConsume() {
        if(model!=null) {
            try {
                combinedConsume.setText(model.getModelSpecs().getModelConsumption().getValue().getCombin().getValue());
                combinedConsumeTitle.setText(model.getModelSpecs().getModelConsumption().getValue().getCombin().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                combinedConsume.setVisibility(View.GONE);
                combinedConsumeTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void populateLength() {
        if(model!=null) {
            try {
                // The dimensions header lives and dies with the length row; width and height fail
                // independently and leave it alone.
                length.setText(model.getModelSpecs().getModelDimensions().getValue().getLength().get(0).getValue());
                dimensionsTitle.setText(model.getModelSpecs().getModelDimensions().getTitle());
                lengthTitle.setText(model.getModelSpecs().getModelDimensions().getValue().getLength().get(0).getTitle());

            }catch (Exception e){
                Logger.log(e,this);
                length.setVisibility(View.GONE);
                dimensionsTitle.setVisibility(View.GONE);
                lengthTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Width and height each read index 0 of their own list inside the dimensions value, so one
     * empty list hides just that row.
     */
    @Override
    protected void populateWidth() {
        if(model!=null) {
            try {
                width.setText(model.getModelSpecs().getModelDimensions().getValue().getWidth().get(0).getValue());
                widthTitle.setText(model.getModelSpecs().getModelDimensions().getValue().getWidth().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                width.setVisibility(View.GONE);
                widthTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void populateHeight() {
        if(model!=null) {

            try {
                height.setText(model.getModelSpecs().getModelDimensions().getValue().getHeight().get(0).getValue());
                heightTitle.setText(model.getModelSpecs().getModelDimensions().getValue().getHeight().get(0).getTitle());

            }catch (Exception e){
                Logger.log(e,this);
                height.setVisibility(View.GONE);
                heightTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The CO2 row shows the first entry of the emission combined list.
     */
    @Override
    protected void populateEmissions() {
        if(model!=null) {

            try {
                co2Emissions.setText(model.getModelSpecs().getModelEmission().getValue().getCombin().get(0).getValue());
                co2EmissionsTitle.setText(model.getModelSpecs().getModelEmission().getValue().getCombin().get(0).getTitle());

                // Set after the CO2 row, so the emissions header disappears whenever that row
                // fails, while the normative row keeps its own independent fate.
                emissionsTitle.setText(model.getModelSpecs().getModelEmission().getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                co2Emissions.setVisibility(View.GONE);
                co2EmissionsTitle.setVisibility(View.GONE);
                emissionsTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads index 0 of the normative list in the emission value; only these two views are hidden
     * on failure.
     */
    @Override
    protected void populateEmissionsNormative() {
        if(model!=null) {

            try {
                emissionNormative.setText(model.getModelSpecs().getModelEmission().getValue().getNormative().get(0).getValue());
                emissionNormativeTitle.setText(model.getModelSpecs().getModelEmission().getValue().getNormative().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                emissionNormative.setVisibility(View.GONE);
                emissionNormativeTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void populateTrunk() {
        if(model!=null) {
            try {
                // Unlike most groups the header is written first here, but a later failure in the
                // trunk list still hides it along with the row.
                capacityTitle.setText(model.getModelSpecs().getModelTrunk().getTitle());
                trunk.setText(model.getModelSpecs().getModelTrunk().getValue().getTrunk().get(0).getValue());
                trunkTitle.setText(model.getModelSpecs().getModelTrunk().getValue().getTrunk().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                trunk.setVisibility(View.GONE);
                capacityTitle.setVisibility(View.GONE);
                trunkTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void populateTank() {
        if(model!=null) {
            try {
                // The tank is read from the same trunk value object as populateTrunk, so the tank
                // row can stay visible when only the trunk list is empty.
                fuelTank.setText(model.getModelSpecs().getModelTrunk().getValue().getTank().get(0).getValue());
                fuelTankTitle.setText(model.getModelSpecs().getModelTrunk().getValue().getTank().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                fuelTank.setVisibility(View.GONE);
                fuelTankTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The weights header is tied to the unladen row; the max, load and roof rows below never touch
     * it.
     */
    @Override
    protected void populateEmptyWeight() {
        if(model!=null) {

            try {
                emptyWeight.setText(model.getModelSpecs().getModelWeight().getValue().getUnladen().get(0).getValue());
                weightsTitle.setText(model.getModelSpecs().getModelWeight().getTitle());
                emptyWeightTitle.setText(model.getModelSpecs().getModelWeight().getValue().getUnladen().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                emptyWeight.setVisibility(View.GONE);
                weightsTitle.setVisibility(View.GONE);
                emptyWeightTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the first entry of getMaxAuthorized from the weight value.
     */
    @Override
    protected void populateMaxWeight() {
        if(model!=null) {
            try {
                weightMax.setText(model.getModelSpecs().getModelWeight().getValue().getMaxAuthorized().get(0).getValue());
                weightMaxTitle.setText(model.getModelSpecs().getModelWeight().getValue().getMaxAuthorized().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                weightMax.setVisibility(View.GONE);
                weightMaxTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These load views are filled from the first getTowingWithBrake entry of the weight value.
     */
    @Override
    protected void populateLoad() {
        if(model!=null) {

            try {
                load.setText(model.getModelSpecs().getModelWeight().getValue().getTowingWithBrake().get(0).getValue());
                loadTitle.setText(model.getModelSpecs().getModelWeight().getValue().getTowingWithBrake().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                load.setVisibility(View.GONE);
                loadTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void populateRoofWeight() {
        if(model!=null) {
            try {
                // The maxRoofWeight views are filled from the first getTowingUnbracked entry, not
                // from a roof field.
                maxRoofWeight.setText(model.getModelSpecs().getModelWeight().getValue().getTowingUnbracked().get(0).getValue());
                maxRoofWeightTitle.setText(model.getModelSpecs().getModelWeight().getValue().getTowingUnbracked().get(0).getTitle());
            }catch (Exception e){
                Logger.log(e,this);
                maxRoofWeight.setVisibility(View.GONE);
                maxRoofWeightTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onCreate only after model has been read, so the null check matters only for
     * callers elsewhere.
     */
    void populateView(){
        if(model!=null) {
            // The heading is the brand name, a space, then the display name; when either part is
            // null the title keeps whatever text it already had.
            if (model.getBrand() != null && model.getDisplayName() != null) {
                String titleString = model.getBrand().getName() + " " + model.getDisplayName();
                title.setText(titleString);
            }
            // The inherited populateInfo runs between the heading and the price.
            populateInfo();
            // Plain string concatenation with a fixed euro sign and no number formatting: a min
            // price that prints as 15990 gives "15990 €".
            String priceString = model.getMinPrice() + " €";
            // The localized price_from text must contain the marker XXX and every occurrence is
            // replaced, so "From XXX" becomes "From 15990 €"; without the marker the text is shown
            // unchanged and the price never appears.
            String priceTotal = LanguageLoader.getInstance().get(this, R.string.price_from).replace("XXX", priceString);
            price.setText(priceTotal);
        }
    }


}
