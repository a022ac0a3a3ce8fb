/*
 * Plain data holder pairing a service's title with its text.
 */
package com.belrotro.arshehkar.Classes;

public class ServiceItem {

    public String title;
    public String txt;

}
