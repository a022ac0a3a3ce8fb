package com.belrotro.arshehkar.Classes;

/**
 * Plain holder of three public strings: id, title and url.
 */
public class Catalogue {
    public String id;
    public String title;
    public String url;
}
