package com.belrotro.arshehkar.Classes;

import java.util.ArrayList;

/**
 * Holds one product. pdf, price, images and details start out empty rather than null, so a new
 * object can be read without null checks.
 */
public class Product {
    public String id;
    public String name;
    public String cat;
    public String img;
    public String desc;
    public String pdf="";
    public String price="";
    public ArrayList<String> images=new ArrayList<>();
    public ArrayList<ProductDetailAttribute> details=new ArrayList<>();
}
