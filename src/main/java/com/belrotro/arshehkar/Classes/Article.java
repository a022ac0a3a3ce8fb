/*
 * Plain holder of four public strings, id, title, text and img, with no behaviour.
 */
package com.belrotro.arshehkar.Classes;

public class Article {

    public String id;
    public String title;
    public String text;
    public  String img;
}
