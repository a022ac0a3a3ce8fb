package com.belrotro.arshehkar.Classes;

/**
 * Plain holder of three public strings: cat_id, parent_id and name.
 */
public class Category {
    public String cat_id;
    public String parent_id;
    public String name;
}
