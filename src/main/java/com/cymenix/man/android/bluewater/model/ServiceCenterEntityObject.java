/*
 * Holds a service company's contact and location details as ten public Strings, with no
 * constructor or methods, so values are assigned field by field.
 */
package com.cymenix.man.android.bluewater.model;

public class ServiceCenterEntityObject {
    public String companyName;
    public String serviceNumber;
    public String imageURL;
    public String companyAddress;
    public String companyManagerName;
    public String companyActivity;
    public String companyWhats;
    public String companyFacebook;
    public String govName;
    public String stateName;
}
