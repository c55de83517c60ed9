/*
 * Mutable bean for the fields compared between entries. Every value is kept as a String except
 * totalEval, and each field has a plain getter and setter that does no conversion or validation
 * and supplies no defaults beyond Java's own (null for Strings, 0 for totalEval).
 */
package com.alvebex.cjxc.bean;

public class ContrastInfo {
	
	/**
	 * Kept as text, so any numeric use of the age needs parsing by the reader.
	 */
	private String age;
	/**
	 * 空调信息
	 */
	private String airConditioningView;
	/**
	 * 车型
	 */
	private String carModel;
	/**
	 * 教练教龄
	 */
	private String coachYear;
	
	private String eduLevel;
	/**
	 * 获取驾照周期
	 */
	private String getLicenseCycleView;
	/**
	 * 是否抽烟
	 */
	private String isSmokingView;
	/**
	 * 是否接送
	 */
	private String pickUpView;
	
	/**
	 * Price is text rather than a number, so nothing here computes with it; it is passed through
	 * exactly as set.
	 */
	private String price;
	
	/**
	 * The only numeric field; it reads 0 until setTotalEval is called.
	 */
	private int totalEval;
	
	private String trainingAddr;
	
	private String trainingArea;
	
	
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getAirConditioningView() {
		return airConditioningView;
	}
	public void setAirConditioningView(String airConditioningView) {
		this.airConditioningView = airConditioningView;
	}
	public String getCarModel() {
		return carModel;
	}
	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}
	public String getCoachYear() {
		return coachYear;
	}
	public void setCoachYear(String coachYear) {
		this.coachYear = coachYear;
	}
	public String getEduLevel() {
		return eduLevel;
	}
	public void setEduLevel(String eduLevel) {
		this.eduLevel = eduLevel;
	}
	/**
	 * The doubled Get comes from the field name getLicenseCycleView, so JavaBeans introspection of
	 * this getter reports a property named getLicenseCycleView.
	 */
	public String getGetLicenseCycleView() {
		return getLicenseCycleView;
	}
	public void setGetLicenseCycleView(String getLicenseCycleView) {
		this.getLicenseCycleView = getLicenseCycleView;
	}
	public String getPickUpView() {
		return pickUpView;
	}
	public void setPickUpView(String pickUpView) {
		this.pickUpView = pickUpView;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getTotalEval() {
		return totalEval;
	}
	public void setTotalEval(int totalEval) {
		this.totalEval = totalEval;
	}
	public String getTrainingAddr() {
		return trainingAddr;
	}
	public void setTrainingAddr(String trainingAddr) {
		this.trainingAddr = trainingAddr;
	}
	public String getTrainingArea() {
		return trainingArea;
	}
	public void setTrainingArea(String trainingArea) {
		this.trainingArea = trainingArea;
	}
	public String getIsSmokingView() {
		return isSmokingView;
	}
	public void setIsSmokingView(String isSmokingView) {
		this.isSmokingView = isSmokingView;
	}
	
	
}
