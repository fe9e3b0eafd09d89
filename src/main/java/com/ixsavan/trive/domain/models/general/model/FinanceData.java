/*
 * Gson model of a financing offer: a term in months plus payment figures and a disclaimer, with
 * every figure held as text.
 */
package com.ixsavan.trive.domain.models.general.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinanceData implements Serializable {

	private static final long serialVersionUID = 7526472295622770034L;

	/**
	 * Primitive int, so a missing "months" key reads as 0, while the String fields below read as
	 * null.
	 */
	@SerializedName("months")
	private int months;
	
	/**
	 * Amounts are stored as text, so any arithmetic or numeric formatting must parse them first;
	 * the class itself does no validation.
	 */
	@SerializedName("monthly_payment")
	private String monthlyPayment;

	@SerializedName("commission")
	private String commission;
	
	@SerializedName("total_price")
	private String totalPrice;
	
	@SerializedName("tin")
	private String tin;
	
	@SerializedName("tae")
	private String tae;
	
	@SerializedName("disclaimer")
	private String disclaimer;

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

	public String getMonthlyPayment() {
		return monthlyPayment;
	}

	public void setMonthlyPayment(String monthlyPayment) {
		this.monthlyPayment = monthlyPayment;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTin() {
		return tin;
	}

	public void setTin(String tin) {
		this.tin = tin;
	}

	public String getTae() {
		return tae;
	}

	public void setTae(String tae) {
		this.tae = tae;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}
}
