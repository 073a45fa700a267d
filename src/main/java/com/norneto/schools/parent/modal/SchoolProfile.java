/*
 * Holds the school's postal address, branch, contact channels, web links and map coordinates for
 * display.
 */
package com.norneto.schools.parent.modal;

/**
 * The school's address and contacts, shown on the Contact Us page (with a map when the
 * coordinates are known).
 */
public class SchoolProfile {
    /**
     * address1 and address2 are separate lines, and neither is checked for text, so either may be
     * null.
     */
    private String address1;
    private String address2;
    private String town;
    private String state;
    private String postcode;
    private String branch;
    /**
     * The contact email and phone are plain text with no format check here.
     */
    private String contactEmail;
    private String contactPhone;
    private String fax;
    private String websiteLink;
    private String facebookPage;
    /**
     * These are primitives, so an unset coordinate reads as 0.0 rather than null, and a caller
     * cannot tell an unset latitude from a real 0.0 by its value alone.
     */
    private double latitude;
    private double longitude;

    public String getAddress1() {
        return this.address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return this.address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getTown() {
        return this.town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    /**
     * state has a getter but no setter, as do websiteLink, facebookPage and both coordinates, so
     * these hold whatever the object was built with.
     */
    public String getState() {
        return this.state;
    }

    public String getPostcode() {
        return this.postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getBranch() {
        return this.branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getContactEmail() {
        return this.contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return this.contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebsiteLink() {
        return this.websiteLink;
    }

    public String getFacebookPage() {
        return this.facebookPage;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
