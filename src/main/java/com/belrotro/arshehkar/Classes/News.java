package com.belrotro.arshehkar.Classes;

/**
 * Plain holder of four public strings, id, title, text and img, with no behaviour.
 */
public class News {
    public String id;
    public String title;
    public String text;
    public  String img;
}
