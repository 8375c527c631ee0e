/*
 * Holds one notification entry as six strings: user code, post code, comment, profile, message and
 * status. Each field has a getter and a setter, and the full constructor sets them all at once.
 */
package com.elsalio.as.model;

public class Notification_Model {

    private String usercode;
    private String postcode;
    private String comment;
    private String profile;
    private String message;
    private String status;

    public Notification_Model() {
    }

    /**
     * All six arguments are Strings, so passing them in the wrong order still compiles; they are
     * stored in the order listed.
     */
    public Notification_Model(String usercode, String postcode, String comment, String profile,
                              String message, String status) {
        this.usercode = usercode;
        this.postcode = postcode;
        this.comment = comment;
        this.profile = profile;
        this.message = message;
        this.status = status;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
