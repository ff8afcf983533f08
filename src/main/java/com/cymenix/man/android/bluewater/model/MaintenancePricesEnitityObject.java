/*
 * Holds a price entry's title, logo, price and description, all as Strings.
 */
package com.cymenix.man.android.bluewater.model;

public class MaintenancePricesEnitityObject {

    public String title;
    public String logo;
    public String price;
    public String description;
}
