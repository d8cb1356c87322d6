package com.telvivia.iptv.v2;

/**
 * One pack (bouquet): id, name, type and logo URL, as read from a "bouquets" entry.
 */
public class Vod_pack {

    /**
     * Plain holder with no checks: each field stays null until its setter runs, and setters keep
     * null or empty values as given.
     */
    private String id;
    private String name;
    private String type;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
