/*
 * Holds the text and image references for one channel row of the navigation list: its number,
 * name, ch, logo and arrow images, programme guide label, and the title, start, end and
 * description of the current and the next programme. Every value is a String and none is parsed or
 * checked, so times and numbers stay exactly as given. ChannelAdapter_nav reads these getters to
 * fill each row's views.
 */
package com.telvivia.iptv.v2;

public class Chan_nav {



       /**
        * Kept as text, so a value such as "007" is shown with its leading zeros.
        */
       private String number;
       private String name;
    private String ch;
    private String image;
    private String image_arrow;
    private String epg_channel;
    /**
     * The current-programme group; the four more_info_next fields below mirror it for the
     * following programme. Nothing ties start to end, so an end earlier than the start is stored
     * as given.
     */
    private String more_info_current;
    private String more_info_current_start;
    private String more_info_current_end;
    private String more_info_current_description;
    private String more_info_next;
    private String more_info_next_start;
    private String more_info_next_end;
    private String more_info_next_description;


    /**
     * Leaves all fourteen fields null until the setters are called.
     */
    public Chan_nav() {
    }

    /**
     * All fourteen parameters are Strings matched by position only, so passing start and end in
     * swapped order compiles and shows them swapped; the order is number, name, ch, the two
     * images, the guide label, then the current group and the next group.
     */
    public Chan_nav(String number,String name,String ch, String image,String image_arrow,String epg_channel,String more_info_current ,String more_info_current_start , String more_info_current_end ,String more_info_current_description, String more_info_next ,String more_info_next_start , String more_info_next_end ,String more_info_next_description) {
        this.number=number;
        this.name = name;
        this.ch = ch;
        this.image=image;
        this.image_arrow=image_arrow;
        this.epg_channel=epg_channel;
        this.more_info_current = more_info_current;
        this.more_info_current_start = more_info_current_start;
        this.more_info_current_end = more_info_current_end;
        this.more_info_current_description=more_info_current_description;
        this.more_info_next = more_info_next;
        this.more_info_next_start = more_info_next_start;
        this.more_info_next_end = more_info_next_end;
        this.more_info_next_description=more_info_next_description;
    }

    /**
     * Getters return the stored reference and setters overwrite it with no check, so a setter may
     * put null back into a field.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_arrow() {
        return image_arrow;
    }

    public void setImage_arrow(String image_arrow) {
        this.image_arrow = image_arrow;
    }


    public String getEpg_channel() {
        return epg_channel;
    }

    public void setEpg_channel(String epg_channel) {
        this.epg_channel = epg_channel;
    }

    public String getMore_info_current() {
        return more_info_current;
    }

    public void setMore_info_current(String more_info_current) {
        this.more_info_current = more_info_current;
    }

    public String getMore_info_current_start() {
        return more_info_current_start;
    }

    public void setMore_info_current_start(String more_info_current_start) {
        this.more_info_current_start = more_info_current_start;
    }

    public String getMore_info_current_end() {
        return more_info_current_end;
    }

    public void setMore_info_current_end(String more_info_current_end) {
        this.more_info_current_end = more_info_current_end;
    }

    public String getMore_info_current_description() {
        return more_info_current_description;
    }

    public void setMore_info_current_description(String more_info_current_description) {
        this.more_info_current_description = more_info_current_description;
    }

    public String getMore_info_next() {
        return more_info_next;
    }

    public void setMore_info_next(String more_info_next) {
        this.more_info_next = more_info_next;
    }

    public String getMore_info_next_start() {
        return more_info_next_start;
    }

    public void setMore_info_next_start(String more_info_next_start) {
        this.more_info_next_start = more_info_next_start;
    }

    public String getMore_info_next_end() {
        return more_info_next_end;
    }

    public void setMore_info_next_end(String more_info_next_end) {
        this.more_info_next_end = more_info_next_end;
    }

    public String getMore_info_next_description() {
        return more_info_next_description;
    }

    public void setMore_info_next_description(String more_info_next_description) {
        this.more_info_next_description = more_info_next_description;
    }
}
