package com.belrotro.arshehkar.Classes;

/**
 * Holds one product detail as key, value and label strings.
 */
public class ProductDetailAttribute {
    public String Key;
    public String Value;
    public String Label;
    /**
     * The order of arguments is value, then key, then label, which is not the order of the fields.
     */
    public ProductDetailAttribute(String Value,String Key, String Label){
        this.Key = Key;
        this.Value = Value;
        this.Label = Label;
    }
    public ProductDetailAttribute(){}
}
