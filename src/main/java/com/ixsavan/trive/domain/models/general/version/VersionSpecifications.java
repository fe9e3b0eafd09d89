/*
 * Gson-mapped technical specifications that Version reads from its "specs" key. Single values such
 * as fuel, wheel, motor, transmission and seats are SpecificationItem objects. Composite values
 * use their own types: consumption and benefit each pair a title with a nested value, and power,
 * dimensions, emission, trunk, doors and weight come from the model package. Any key absent from
 * the JSON leaves its field null, so callers must check each getter's result before using it.
 */
package com.ixsavan.trive.domain.models.general.version;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.ModelDimensions;
import com.ixsavan.trive.domain.models.general.model.ModelDoors;
import com.ixsavan.trive.domain.models.general.model.ModelEmission;
import com.ixsavan.trive.domain.models.general.model.ModelPower;
import com.ixsavan.trive.domain.models.general.model.ModelTrunk;
import com.ixsavan.trive.domain.models.general.model.ModelWeight;
import com.ixsavan.trive.domain.models.general.model.SpecificationItem;

import java.io.Serializable;

public class VersionSpecifications implements Serializable {

    /**
     * Serializing this class also serializes every nested object, so each nested type must itself
     * be Serializable for writing to succeed.
     */
    private static final long serialVersionUID = 7526472295622770031L;

    @SerializedName("fuel")
    private SpecificationItem fuel;

    /**
     * Reaching a figure takes two steps: getConsumption().getValue() gives the
     * VersionCombinConsumption, whose getters give the combined, urban and extra-urban items.
     */
    @SerializedName("consumption")
    private VersionConsumption consumption;

    @SerializedName("wheel")
    private SpecificationItem wheel;

    @SerializedName("motor")
    private SpecificationItem motor;

    @SerializedName("transmission")
    private SpecificationItem transmission;

    @SerializedName("seats")
    private SpecificationItem seats;

    @SerializedName("power")
    private ModelPower power;

    /**
     * Holds a title plus a VersionBenefitDetail, whose max speed and acceleration values are lists
     * rather than single items.
     */
    @SerializedName("benefit")
    private VersionBenefit benefit;

    @SerializedName("dimensions")
    private ModelDimensions dimensions;

    @SerializedName("emission")
    private ModelEmission emission;

    /**
     * The field name differs from its JSON key: data under "capacity" is stored here and exposed
     * through getTrunk and setTrunk.
     */
    @SerializedName("capacity")
    private ModelTrunk trunk;

    @SerializedName("doors")
    private ModelDoors doors;

    @SerializedName("weight")
    private ModelWeight weight;

    public SpecificationItem getFuel() {
        return fuel;
    }

    public void setFuel(SpecificationItem fuel) {
        this.fuel = fuel;
    }

    public VersionConsumption getConsumption() {
        return consumption;
    }

    public void setConsumption(VersionConsumption consumption) {
        this.consumption = consumption;
    }

    public SpecificationItem getWheel() {
        return wheel;
    }

    public void setWheel(SpecificationItem wheel) {
        this.wheel = wheel;
    }

    public SpecificationItem getMotor() {
        return motor;
    }

    public void setMotor(SpecificationItem motor) {
        this.motor = motor;
    }

    public SpecificationItem getTransmission() {
        return transmission;
    }

    public void setTransmission(SpecificationItem transmission) {
        this.transmission = transmission;
    }

    public SpecificationItem getSeats() {
        return seats;
    }

    public void setSeats(SpecificationItem seats) {
        this.seats = seats;
    }

    public ModelPower getPower() {
        return power;
    }

    public void setPower(ModelPower power) {
        this.power = power;
    }

    public VersionBenefit getBenefit() {
        return benefit;
    }

    public void setBenefit(VersionBenefit benefit) {
        this.benefit = benefit;
    }

    public ModelDimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(ModelDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public ModelEmission getEmission() {
        return emission;
    }

    public void setEmission(ModelEmission emission) {
        this.emission = emission;
    }

    public ModelTrunk getTrunk() {
        return trunk;
    }

    public void setTrunk(ModelTrunk trunk) {
        this.trunk = trunk;
    }

    public ModelDoors getDoors() {
        return doors;
    }

    public void setDoors(ModelDoors doors) {
        this.doors = doors;
    }

    public ModelWeight getWeight() {
        return weight;
    }

    public void setWeight(ModelWeight weight) {
        this.weight = weight;
    }
}
