/*
 * Plain holder for one VOD movie, filled either through the six-argument constructor or field by
 * field through setters. No method validates or converts its Strings, so a missing value stays
 * null.
 */
package com.telvivia.iptv.v2;

/**
 * One VOD movie: name, ch (the stream), logo URL, description, actors and date.
 */
public class Vod_channel {

    private String name;
    private String ch;
    private String logo;
    private String desc;
    private String actors;
    private String date;

    /**
     * Leaves every field null so that a caller can fill it one setter at a time.
     */
    public Vod_channel() {
    }

    /**
     * All six parameters are Strings, so passing them in the wrong order, such as ch before name,
     * still compiles and silently swaps the fields.
     */
    public Vod_channel(String name, String ch, String logo, String desc, String actors, String date) {
        this.name = name;
        this.ch = ch;
        this.logo = logo;
        this.desc = desc;
        this.actors = actors;
        this.date = date;
    }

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
