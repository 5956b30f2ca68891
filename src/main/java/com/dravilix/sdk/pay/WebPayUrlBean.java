/*
 * Plain data bean extending BaseData that carries four strings, oi, data, htmStr and ymStr, each
 * reached only through its own getter and setter.
 */
package com.dravilix.sdk.pay;

import com.dravilix.sdk.net.model.BaseData;

public class WebPayUrlBean extends BaseData {
    
    private String oi;
    private String data;
    private String htmStr;
    private String ymStr;
    
    /**
     * The no-argument constructor leaves all four fields null until the setters run.
     */
    public WebPayUrlBean(){

    }
 

    public String getOi() {
        return oi;
    }

    public void setOi(String oi) {
        this.oi = oi;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHtmStr() {
        return htmStr;
    }

    public void setHtmStr(String htmStr) {
        this.htmStr = htmStr;
    }
    
    public String getYmStr(){
        return ymStr ;
    }

    public void setYmStr(String ymStr){
        this.ymStr =ymStr;
    }


}
