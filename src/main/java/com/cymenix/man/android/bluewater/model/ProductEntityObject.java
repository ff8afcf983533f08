/*
 * Holds one product's details as public Strings, price and offer included, without parsing.
 */
package com.cymenix.man.android.bluewater.model;

public class ProductEntityObject {
    public String name;
    public String description;
    public String logo;
    public String offer;
    public String price;
    public String company_name;
    public String mobile;
}
