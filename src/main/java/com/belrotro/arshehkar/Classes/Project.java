/*
 * Plain holder of a urls list, a txt string and an id that starts empty.
 */
package com.belrotro.arshehkar.Classes;

import java.util.ArrayList;

public class Project {
    public ArrayList<String> urls;
    public String txt;
    public String id="";
}
