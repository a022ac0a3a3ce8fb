package com.belrotro.arshehkar.Classes;

/**
 * Plain holder of two public strings: url and name.
 */
public class PartnerItem {
    public String url;
    public String name;
}
