/*
 * Holds the image string of an offer, set through its one setter.
 */
package com.elsalio.as.model;

public class OfferModel {

    private String image;

    public OfferModel() {
    }

    public void setImage(String image) {
        this.image = image;
    }
}
