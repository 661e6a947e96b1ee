/*
 * Adds restaurant detail on top of the generic page: bit-mask fields for services, specialties and
 * payment options, plus text fields for staff, food styles and price range. The constructor
 * presets the source, and the other fields keep their Java defaults until set.
 */
package com.teltario.socialnetwork.model;

/**
 * The page class the converter builds. Pages come only from Facebook, so the source defaults to
 * 1. Services, specialties and payment options are bit masks.
 */
public class SocialNetworkRestaurant extends SocialNetworkPage {

    protected int mServices;

    /**
     * Like the other masks, this is stored and returned as a raw int; test a flag with a bitwise
     * AND.
     */
    protected int mSpecialties;

    protected int mPaymentOptions;

    protected String mCulinaryTeam;

    protected String mFoodStyles;

    protected String mGeneralManager;

    protected String mPriceRange;

    public SocialNetworkRestaurant() {
        // The source is set here, so a newly built restaurant already reports 1 before any
        // setSource call. A later setSource or readObject can still change it.
        mSource = 1;
    }

    public int getServices() {
        return mServices;
    }

    public void setServices(int services) {
        mServices = services;
    }

    public int getSpecialties() {
        return mSpecialties;
    }

    public void setSpecialties(int specialties) {
        mSpecialties = specialties;
    }

    public int getPaymentOptions() {
        return mPaymentOptions;
    }

    public void setPaymentOptions(int paymentOptions) {
        mPaymentOptions = paymentOptions;
    }

    public String getCulinaryTeam() {
        return mCulinaryTeam;
    }

    public void setCulinaryTeam(String culinaryTeam) {
        mCulinaryTeam = culinaryTeam;
    }

    public String getFoodStyles() {
        return mFoodStyles;
    }

    public String getGeneralManager() {
        return mGeneralManager;
    }

    public void setGeneralManager(String generalManager) {
        mGeneralManager = generalManager;
    }

    public String getPriceRange() {
        return mPriceRange;
    }

    public void setPriceRange(String priceRange) {
        mPriceRange = priceRange;
    }
}
