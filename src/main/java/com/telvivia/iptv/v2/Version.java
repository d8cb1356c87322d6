/*
 * Plain holder for one release's version, name, date and download URL, all Strings that start null
 * and are set one by one.
 */
package com.telvivia.iptv.v2;

/**
 * One release of the application: version, name, date and download URL.
 */
public class Version {

    private String version;
    private String name;
    private String date;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
