/*
 * Carries one channel row from the server reply or a favourites cursor to the list adapters. Only
 * the default constructor exists, so every field stays null until its setter runs. No setter
 * checks or converts its value, so a null or empty string reaches the views exactly as it was set.
 */
package com.telvivia.iptv.v2;

/**
 * One channel with its current and next programme: titles, start and end times and
 * descriptions, all kept as the Strings the server or the favourites table gives.
 */
public class Epg {

    private String name;
    private String ch;
    /**
     * EpgAdapter passes this straight to Picasso as the logo URL.
     */
    private String image;
    /**
     * The title EpgAdapter shows in the row's tvCurrent.
     */
    private String current;
    private String next;
    /**
     * Kept as given; any comparison with the clock has to parse it first.
     */
    private String start_current;
    private String end_current;
    private String start_next;
    private String end_next;
    /**
     * The favourites table has no description columns, so an Epg built from it leaves desc_current
     * and desc_next null.
     */
    private String desc_current;
    private String desc_next;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getStart_current() {
        return start_current;
    }

    public void setStart_current(String start_current) {
        this.start_current = start_current;
    }

    public String getEnd_current() {
        return end_current;
    }

    public void setEnd_current(String end_current) {
        this.end_current = end_current;
    }

    public String getStart_next() {
        return start_next;
    }

    public void setStart_next(String start_next) {
        this.start_next = start_next;
    }

    public String getEnd_next() {
        return end_next;
    }

    public void setEnd_next(String end_next) {
        this.end_next = end_next;
    }

    public String getDesc_current() {
        return desc_current;
    }

    public void setDesc_current(String desc_current) {
        this.desc_current = desc_current;
    }

    public String getDesc_next() {
        return desc_next;
    }

    public void setDesc_next(String desc_next) {
        this.desc_next = desc_next;
    }
}
