/*
 * Groups the technical specifications that StockVersion reads from "specs" by category, each
 * category being a list that Gson reads from its own JSON key, such as "fuel" or "weight". Getters
 * return the stored list itself, so changes made through a returned list change this object.
 * Setters accept a List but store it as an ArrayList, so the argument must actually be an
 * ArrayList. A category whose key is missing stays null rather than empty, so callers must check
 * before iterating.
 */
package com.ixsavan.trive.domain.models.general.stockversion;

import com.google.gson.annotations.SerializedName;
import com.ixsavan.trive.domain.models.general.model.ModelDimensions;
import com.ixsavan.trive.domain.models.general.model.ModelDoors;
import com.ixsavan.trive.domain.models.general.model.ModelEmission;
import com.ixsavan.trive.domain.models.general.model.ModelPower;
import com.ixsavan.trive.domain.models.general.model.ModelTrunk;
import com.ixsavan.trive.domain.models.general.model.ModelWeight;
import com.ixsavan.trive.domain.models.general.model.SpecificationItem;
import com.ixsavan.trive.domain.models.general.version.VersionBenefit;
import com.ixsavan.trive.domain.models.general.version.VersionConsumption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ArrayList field types are Serializable, which the List interface alone is not, so the
 * specification tree can be serialized when its element types are serializable too.
 */
public class StockVersionSpecifications implements Serializable {

    /**
     * Fuel, wheel, motor, transmission and seats all use the generic SpecificationItem; the other
     * categories have their own element types.
     */
    @SerializedName("fuel")
    private ArrayList<SpecificationItem> fuel;

    /**
     * Consumption and benefit entries use the version-level types rather than the model-level
     * ones.
     */
    @SerializedName("consumption")
    private ArrayList<VersionConsumption> consumption;

    @SerializedName("wheel")
    private ArrayList<SpecificationItem> wheel;

    @SerializedName("motor")
    private ArrayList<SpecificationItem> motor;

    @SerializedName("transmission")
    private ArrayList<SpecificationItem> transmission;

    @SerializedName("seats")
    private ArrayList<SpecificationItem> seats;

    @SerializedName("power")
    private ArrayList<ModelPower> power;

    @SerializedName("benefit")
    private ArrayList<VersionBenefit> benefit;

    @SerializedName("dimensions")
    private ArrayList<ModelDimensions> dimensions;

    @SerializedName("emission")
    private ArrayList<ModelEmission> emission;

    @SerializedName("trunk")
    private ArrayList<ModelTrunk> trunk;

    /**
     * Per-category door entries, kept separate from the single doors String that StockVersion
     * reads from its own "doors" key.
     */
    @SerializedName("doors")
    private ArrayList<ModelDoors> doors;

    @SerializedName("weight")
    private ArrayList<ModelWeight> weight;

    /**
     * Fixed serialization id, so a stream written by a build with the same id can be read back
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = 7526472295622770075L;

    public List<SpecificationItem> getFuel() {
        return fuel;
    }

    public void setFuel(List<SpecificationItem> fuel) {
        // The cast lets null through but throws ClassCastException for any other List
        // implementation, for example the result of Arrays.asList(...) or List.of(...). The same
        // rule holds for every setter below.
        this.fuel = (ArrayList<SpecificationItem>) fuel;
    }

    public List<VersionConsumption> getConsumption() {
        return consumption;
    }

    public void setConsumption(List<VersionConsumption> consumption) {
        this.consumption = (ArrayList<VersionConsumption>) consumption;
    }

    public List<SpecificationItem> getWheel() {
        return wheel;
    }

    public void setWheel(List<SpecificationItem> wheel) {
        this.wheel = (ArrayList<SpecificationItem>) wheel;
    }

    public List<SpecificationItem> getMotor() {
        return motor;
    }

    public void setMotor(List<SpecificationItem> motor) {
        this.motor = (ArrayList<SpecificationItem>) motor;
    }

    public List<SpecificationItem> getTransmission() {
        return transmission;
    }

    public void setTransmission(List<SpecificationItem> transmission) {
        this.transmission = (ArrayList<SpecificationItem>) transmission;
    }

    public List<SpecificationItem> getSeats() {
        return seats;
    }

    public void setSeats(List<SpecificationItem> seats) {
        this.seats = (ArrayList<SpecificationItem>) seats;
    }

    /**
     * Entries come back in the order the JSON array lists them, because Gson fills the list in
     * reading order.
     */
    public List<ModelPower> getPower() {
        return power;
    }

    public void setPower(List<ModelPower> power) {
        this.power = (ArrayList<ModelPower>) power;
    }

    public List<VersionBenefit> getBenefit() {
        return benefit;
    }

    public void setBenefit(List<VersionBenefit> benefit) {
        this.benefit = (ArrayList<VersionBenefit>) benefit;
    }

    public List<ModelDimensions> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<ModelDimensions> dimensions) {
        this.dimensions = (ArrayList<ModelDimensions>) dimensions;
    }

    public List<ModelEmission> getEmission() {
        return emission;
    }

    public void setEmission(List<ModelEmission> emission) {
        this.emission = (ArrayList<ModelEmission>) emission;
    }

    public List<ModelTrunk> getTrunk() {
        return trunk;
    }

    public void setTrunk(List<ModelTrunk> trunk) {
        this.trunk = (ArrayList<ModelTrunk>) trunk;
    }

    public List<ModelDoors> getDoors() {
        return doors;
    }

    public void setDoors(List<ModelDoors> doors) {
        this.doors = (ArrayList<ModelDoors>) doors;
    }

    public List<ModelWeight> getWeight() {
        return weight;
    }

    public void setWeight(List<ModelWeight> weight) {
        this.weight = (ArrayList<ModelWeight>) weight;
    }
}
