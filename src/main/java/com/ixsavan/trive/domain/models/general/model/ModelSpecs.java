/*
 * Gathers thirteen specification sections under one object that Gson fills from a single JSON
 * object. Five of them (fuel, motor, transmission, wheel, seats) share the SpecificationItem type,
 * while each of the rest has its own type, such as ModelPower for power and ModelTrunk for
 * capacity. Nothing is derived or checked here: every getter returns exactly what Gson or a setter
 * stored. A section absent from the JSON stays null, so readers must null-check each one.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelSpecs implements Serializable {
    private static final long serialVersionUID = 7526472295622770062L;

    @SerializedName("fuel")
    private SpecificationItem modelFuel;

    @SerializedName("consumption")
    private ModelConsumption modelConsumption;

    @SerializedName("motor")
    private SpecificationItem modelMotor;

    @SerializedName("transmission")
    private SpecificationItem modelTransmission;

    /**
     * The JSON key is singular wheel while the field is plural; the annotation, not the field
     * name, decides which key is read.
     */
    @SerializedName("wheel")
    private SpecificationItem modelWheels;

    @SerializedName("seats")
    private SpecificationItem modelSeats;

    /**
     * Power is nested deeper than the SpecificationItem sections: ModelPower holds a title and a
     * PowerItem, which in turn holds four SpecificationItem entries.
     */
    @SerializedName("power")
    private ModelPower modelPower;

    @SerializedName("benefit")
    private ModelBenefit modelBenefit;

    @SerializedName("dimensions")
    private ModelDimensions modelDimensions;

    @SerializedName("emission")
    private ModelEmission modelEmission;

    /**
     * The JSON key capacity maps to a ModelTrunk, whose value holds both a trunk list and a tank
     * list, so this single section carries both figures.
     */
    @SerializedName("capacity")
    private ModelTrunk modelTrunk;

    @SerializedName("doors")
    private ModelDoors modelDoors;

    /**
     * Weight goes through ModelWeight to WeightItem, whose four fields are lists, so one section
     * can hold several entries per figure.
     */
    @SerializedName("weight")
    private ModelWeight modelWeight;

    /**
     * Returns null when the fuel key was missing from the JSON; the same holds for every getter
     * here, so callers check before use.
     */
    public SpecificationItem getModelFuel() {
        return modelFuel;
    }

    public void setModelFuel(SpecificationItem modelFuel) {
        this.modelFuel = modelFuel;
    }

    public ModelConsumption getModelConsumption() {
        return modelConsumption;
    }

    public void setModelConsumption(ModelConsumption modelConsumption) {
        this.modelConsumption = modelConsumption;
    }

    public SpecificationItem getModelMotor() {
        return modelMotor;
    }

    public void setModelMotor(SpecificationItem modelMotor) {
        this.modelMotor = modelMotor;
    }

    public SpecificationItem getModelTransmission() {
        return modelTransmission;
    }

    public void setModelTransmission(SpecificationItem modelTransmission) {
        this.modelTransmission = modelTransmission;
    }

    public SpecificationItem getModelWheels() {
        return modelWheels;
    }

    public void setModelWheels(SpecificationItem modelWheels) {
        this.modelWheels = modelWheels;
    }

    public SpecificationItem getModelSeats() {
        return modelSeats;
    }

    public void setModelSeats(SpecificationItem modelSeats) {
        this.modelSeats = modelSeats;
    }

    public ModelPower getModelPower() {
        return modelPower;
    }

    public void setModelPower(ModelPower modelPower) {
        this.modelPower = modelPower;
    }

    public ModelBenefit getModelBenefit() {
        return modelBenefit;
    }

    public void setModelBenefit(ModelBenefit modelBenefit) {
        this.modelBenefit = modelBenefit;
    }

    public ModelDimensions getModelDimensions() {
        return modelDimensions;
    }

    public void setModelDimensions(ModelDimensions modelDimensions) {
        this.modelDimensions = modelDimensions;
    }

    public ModelEmission getModelEmission() {
        return modelEmission;
    }

    public void setModelEmission(ModelEmission modelEmission) {
        this.modelEmission = modelEmission;
    }

    public ModelTrunk getModelTrunk() {
        return modelTrunk;
    }

    public void setModelTrunk(ModelTrunk modelTrunk) {
        this.modelTrunk = modelTrunk;
    }

    public ModelDoors getModelDoors() {
        return modelDoors;
    }

    public void setModelDoors(ModelDoors modelDoors) {
        this.modelDoors = modelDoors;
    }

    public ModelWeight getModelWeight() {
        return modelWeight;
    }

    public void setModelWeight(ModelWeight modelWeight) {
        this.modelWeight = modelWeight;
    }
}
