/*
 * Holds one follow-up visit as six public Strings, dates and money included, with no methods.
 */
package com.cymenix.man.android.bluewater.model;

public class FollowUpCardEntityObject {

    public String visitDate;
    public String whatHaveDone;
    public String changesInNextVisit;
    public String notes;
    public String recivedMoney;
    public String nextVisitDate;
}
