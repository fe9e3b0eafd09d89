/*
 * Shows the full technical sheet of one vehicle version handed to the activity through its
 * launching intent. onCreate takes a serialized Version from the "VERSION" extra and, if there is
 * one, calls populateView to set the title and price and to run the inherited populateInfo. Each
 * populate override fills one label and value pair, and sometimes a section heading, from one
 * branch of the version's specs. The version is kept in a field that every populate method checks
 * first. Any failure while walking a spec chain is logged, and that method's views are hidden, so
 * missing data never stops the screen from opening.
 */
package com.ixsavan.trive.presentation.activities.models.fullinformation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.framework.library.language.LanguageLoader;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.version.Version;

public class FullInformationVersionActivity extends FullInformationAbstractActivity {
    /**
     * Stays null when the activity finishes for lack of an extra; every populate method returns
     * early on null, so none of them touches the views in that case.
     */
    @Nullable
    Version version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras bundle is null when the intent was started with no extras at all, so it is
        // checked before the key lookup.
        Bundle b = getIntent().getExtras();

        // Without the "VERSION" key there is nothing to show, so the activity closes and
        // populateView never runs.
        if (b != null && b.containsKey("VERSION")) {
            // The cast throws ClassCastException if the extra holds some other Serializable type.
            version = (Version) b.getSerializable("VERSION");
            // Called only after the field is assigned, so populateView sees the version, which may
            // still be null if the extra itself was null.
            populateView();
        } else {
            finish();
        }
    }

    @Override
    protected void populatePower() {
        if (version == null) {
            return;
        }
        // A null at any link of the getter chain throws NullPointerException, which the catch
        // turns into hidden views instead of a crash.
        try {
            powerTitle.setText(version.getSpecs().getPower().getTitle());
            // The power title, the maximum-power title and the value come from one branch, so a
            // break anywhere in it hides all three views together.
            maxPowerTitle.setText(version.getSpecs().getPower().getValue().getMaximumPowerHp().getTitle());
            powerMax.setText(version.getSpecs().getPower().getValue().getMaximumPowerHp().getValue());
        } catch (Exception e) {
            Logger.log(e, this);
            powerMax.setVisibility(View.GONE);
            powerTitle.setVisibility(View.GONE);
            maxPowerTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateTorque() {
        if (version == null) {
            return;
        }

        try {
            // Torque is read from the power branch through getMaximumPowerNm, not from a branch of
            // its own.
            torqueTitle.setText(version.getSpecs().getPower().getValue().getMaximumPowerNm().getTitle());
            torqueMax.setText(version.getSpecs().getPower().getValue().getMaximumPowerNm().getValue());
        } catch (Exception e) {
            Logger.log(e, this);
            torqueMax.setVisibility(View.GONE);
            torqueTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateCilinders() {
        if (version == null) {
            return;
        }
        try {
            // Both texts come from the same cc entry, so the pair is shown or hidden as a unit.
            cilinders.setText(version.getSpecs().getPower().getValue().getCc().getValue());
            cilindersTitle.setText(version.getSpecs().getPower().getValue().getCc().getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            cilinders.setVisibility(View.GONE);
            cilindersTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateMotor() {
        if (version == null) {
            return;
        }
        try {
            motorType.setText(version.getSpecs().getPower().getValue().getType().getValue());
            motorTypeTitle.setText(version.getSpecs().getPower().getValue().getType().getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            motorType.setVisibility(View.GONE);
            motorTypeTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateFuel() {
        if (version == null) {
            return;
        }
        try {
            // Fuel sits directly under specs with no nested value object, so its chain is one step
            // shorter than the others.
            fuel.setText(version.getSpecs().getFuel().getValue());
            fuelTitle.setText(version.getSpecs().getFuel().getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            fuel.setVisibility(View.GONE);
            fuelTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateSpeed() {
        if (version == null) {
            return;
        }
        try {
            // The section heading is written before the list is read. If getMaxSpeed returns an
            // empty list, get(0) throws IndexOutOfBoundsException and the catch hides
            // benefitsTitle even though its text was already set.
            benefitsTitle.setText(version.getSpecs().getBenefit().getTitle());
            // Only the first entry of the max-speed list is shown; any further entries are
            // ignored.
            speedMax.setText(version.getSpecs().getBenefit().getValue().getMaxSpeed().get(0).getValue());
            speedMaxTitle.setText(version.getSpecs().getBenefit().getValue().getMaxSpeed().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            speedMax.setVisibility(View.GONE);
            speedMaxTitle.setVisibility(View.GONE);
            benefitsTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateAcceleration() {
        if (version == null) {
            return;
        }
        try {
            // Also takes entry 0 of a list, so an empty acceleration list hides both views through
            // the catch.
            acceleration.setText(version.getSpecs().getBenefit().getValue().getAcceleration().get(0).getValue());
            accelerationTitle.setText(version.getSpecs().getBenefit().getValue().getAcceleration().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            acceleration.setVisibility(View.GONE);
            accelerationTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateUrbanConsume() {
        if (version == null) {
            return;
        }
        try {
            // Urban, extra-urban and combined figures share the consumption branch, but each
            // method fails alone, so one missing figure hides only its own row.
            urbanConsume.setText(version.getSpecs().getConsumption().getValue().getUrban().getValue());
            urbanConsumeTitle.setText(version.getSpecs().getConsumption().getValue().getUrban().getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            urbanConsume.setVisibility(View.GONE);
            urbanConsumeTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateExtraUrbanConsume() {
        if (version == null) {
            return;
        }
        try {
            extraUrbanConsume.setText(version.getSpecs().getConsumption().getValue().getExtraurban().getValue());
            extraUrbanConsumeTitle.setText(version.getSpecs().getConsumption().getValue().getExtraurban().getTitle());

        } catch (Exception e) {
            Logger.log(e, this);
            extraUrbanConsume.setVisibility(View.GONE);
            extraUrbanConsumeTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateCombinedConsume() {
        if (version == null) {
            return;
        }
        try {
            // The consumption section heading is set and hidden here, with the combined figure,
            // and not in the urban or extra-urban methods.
            consumptionTitle.setText(version.getSpecs().getConsumption().getTitle());
            combinedConsume.setText(version.getSpecs().getConsumption().getValue().getCombin().getValue());
            combinedConsumeTitle.setText(version.getSpecs().getConsumption().getValue().getCombin().getTitle());

        } catch (Exception e) {
            Logger.log(e, this);
            consumptionTitle.setVisibility(View.GONE);
            combinedConsume.setVisibility(View.GONE);
            combinedConsumeTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateLength() {
        if (version == null) {
            return;
        }
        try {
            // The value is set before the dimensions heading. If the length list is empty, the
            // heading is never reached, and the catch hides it along with the length row.
            length.setText(version.getSpecs().getDimensions().getValue().getLength().get(0).getValue());
            dimensionsTitle.setText(version.getSpecs().getDimensions().getTitle());
            lengthTitle.setText(version.getSpecs().getDimensions().getValue().getLength().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            length.setVisibility(View.GONE);
            dimensionsTitle.setVisibility(View.GONE);
            lengthTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateWidth() {
        if (version == null) {
            return;
        }
        try {
            // Width has no section heading, so its failure leaves the dimensions heading from
            // populateLength as it was.
            width.setText(version.getSpecs().getDimensions().getValue().getWidth().get(0).getValue());
            widthTitle.setText(version.getSpecs().getDimensions().getValue().getWidth().get(0).getTitle());

        } catch (Exception e) {
            Logger.log(e, this);
            width.setVisibility(View.GONE);
            widthTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateHeight() {
        if (version == null) {
            return;
        }
        try {
            height.setText(version.getSpecs().getDimensions().getValue().getHeight().get(0).getValue());
            heightTitle.setText(version.getSpecs().getDimensions().getValue().getHeight().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            height.setVisibility(View.GONE);
            heightTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateEmissions() {
        if (version == null) {
            return;
        }
        try {
            // The section heading is set last, so a failure on the first combined entry skips it,
            // and the catch hides it too.
            co2Emissions.setText(version.getSpecs().getEmission().getValue().getCombin().get(0).getValue());
            co2EmissionsTitle.setText(version.getSpecs().getEmission().getValue().getCombin().get(0).getTitle());
            emissionsTitle.setText(version.getSpecs().getEmission().getTitle());

        } catch (Exception e) {
            Logger.log(e, this);
            co2Emissions.setVisibility(View.GONE);
            co2EmissionsTitle.setVisibility(View.GONE);
            emissionsTitle.setVisibility(View.GONE);

        }
    }

    @Override
    protected void populateEmissionsNormative() {
        if (version == null) {
            return;
        }
        try {
            // Reads entry 0 of the normative list under the same emission branch; an empty list
            // hides only this pair.
            emissionNormative.setText(version.getSpecs().getEmission().getValue().getNormative().get(0).getValue());
            emissionNormativeTitle.setText(version.getSpecs().getEmission().getValue().getNormative().get(0).getTitle());

        } catch (Exception e) {
            Logger.log(e, this);
            emissionNormative.setVisibility(View.GONE);
            emissionNormativeTitle.setVisibility(View.GONE);

        }
    }

    @Override
    protected void populateTrunk() {
        if (version == null) {
            return;
        }
        try {
            // capacityTitle carries the trunk branch's own title and is hidden together with the
            // trunk row on failure.
            trunk.setText(version.getSpecs().getTrunk().getValue().getTrunk().get(0).getValue());
            capacityTitle.setText(version.getSpecs().getTrunk().getTitle());
            trunkTitle.setText(version.getSpecs().getTrunk().getValue().getTrunk().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            trunk.setVisibility(View.GONE);
            capacityTitle.setVisibility(View.GONE);
            trunkTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateTank() {
        if (version == null) {
            return;
        }
        try {
            // The tank figure lives under the trunk branch, so a null trunk branch hides this row
            // and the trunk row alike.
            fuelTank.setText(version.getSpecs().getTrunk().getValue().getTank().get(0).getValue());
            fuelTankTitle.setText(version.getSpecs().getTrunk().getValue().getTank().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            fuelTank.setVisibility(View.GONE);
            fuelTankTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateEmptyWeight() {
        if (version == null) {
            return;
        }
        try {
            // weightsTitle is the heading for the weight section. It depends on this method alone,
            // so a missing unladen entry also hides the heading for the max, towing and roof rows.
            emptyWeight.setText(version.getSpecs().getWeight().getValue().getUnladen().get(0).getValue());
            weightsTitle.setText(version.getSpecs().getWeight().getTitle());
            emptyWeightTitle.setText(version.getSpecs().getWeight().getValue().getUnladen().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            emptyWeight.setVisibility(View.GONE);
            weightsTitle.setVisibility(View.GONE);
            emptyWeightTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populateMaxWeight() {
        if (version == null) {
            return;
        }
        try {
            // Each weight row reads entry 0 of its own list, so the rows fail independently.
            weightMax.setText(version.getSpecs().getWeight().getValue().getMaxAuthorized().get(0).getValue());
            weightMaxTitle.setText(version.getSpecs().getWeight().getValue().getMaxAuthorized().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            weightMax.setVisibility(View.GONE);
            weightMaxTitle.setVisibility(View.GONE);

        }
    }

    @Override
    protected void populateLoad() {
        if (version == null) {
            return;
        }
        try {
            // The load row shows the towing-with-brake figure.
            load.setText(version.getSpecs().getWeight().getValue().getTowingWithBrake().get(0).getValue());
            loadTitle.setText(version.getSpecs().getWeight().getValue().getTowingWithBrake().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            load.setVisibility(View.GONE);
            loadTitle.setVisibility(View.GONE);

        }
    }

    @Override
    protected void populateRoofWeight() {
        if (version == null) {
            return;
        }
        try {
            // The roof-weight views show the getTowingUnbracked figure, not a separate roof value.
            maxRoofWeight.setText(version.getSpecs().getWeight().getValue().getTowingUnbracked().get(0).getValue());
            maxRoofWeightTitle.setText(version.getSpecs().getWeight().getValue().getTowingUnbracked().get(0).getTitle());
        } catch (Exception e) {
            Logger.log(e, this);
            maxRoofWeight.setVisibility(View.GONE);
            maxRoofWeightTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private and called from onCreate once the version is assigned; it returns at once if
     * the version is null.
     */
    void populateView() {
        if (version == null) {
            return;
        }
        // The title is replaced only when model, brand and display name are all non-null;
        // otherwise the view keeps whatever text it had.
        if (version.getModel() != null && version.getModel().getBrand() != null && version.getModel().getDisplayName() != null) {
            String titleString = version.getModel().getBrand().getName() + " " + version.getModel().getDisplayName();
            title.setText(titleString);
        }

        // The inherited populateInfo runs between the title and the price, so the title is already
        // set by then.
        populateInfo();

        // The price is joined to a euro sign as is, with no number formatting; for example, a
        // price of 15990 gives "15990 €".
        String priceString = version.getPrice() + " €";
        // The localized price_from string must contain the "XXX" placeholder; with "From XXX" the
        // result is "From 15990 €". Without the placeholder, replace changes nothing and the price
        // never appears.
        String priceTotal = LanguageLoader.getInstance().get(this, R.string.price_from).replace("XXX", priceString);
        price.setText(priceTotal);
    }
}
