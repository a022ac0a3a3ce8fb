package com.belrotro.arshehkar.Classes;

/**
 * Plain holder of int fields id, pid, cnt, state and type, plus a title string.
 */
public class BasketItem {
    public int id;
    public int pid;
    public int cnt;
    public int state;
    public int type;
    public String title;
}
