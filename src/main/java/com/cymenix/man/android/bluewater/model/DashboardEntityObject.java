/*
 * Pairs a title string with an int logo value, both set by the constructor.
 */
package com.cymenix.man.android.bluewater.model;

public class DashboardEntityObject {

    public String title;
    public int logo;

    public DashboardEntityObject(String title, int logo) {
        this.title = title;
        this.logo = logo;
    }
}
