/*
 * Holds a changeable base host URL on the application object, shared app-wide.
 */
package com.telvivia.iptv.v2;

import android.app.Application;

public class Global extends Application {

    public String host ="http://media-host.example/android";


    public String getHost(){
        return host;
    }
    public void setHost( String host){
        this.host =host;
    }


}
