package com.telvivia.iptv.v2;

/**
 * One watched channel: name, ch, logo URL and the time it was watched ("yyyy/MM/dd HH:mm:ss").
 */
public class Chan_history {

    private String name;
    private String ch;
    private String image;
    /**
     * Kept as the formatted text and never parsed here; with the year first and fixed-width
     * fields, comparing two such strings as text orders them by time.
     */
    private String date;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
