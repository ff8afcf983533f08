/*
 * Pairs an image string with a message string, both public.
 */
package com.cymenix.man.android.bluewater.model;

public class ImportantInfoEntityObject {

    public String image;
    public String message;
}
