/*
 * Data holder extending BaseData with a single pay_do string, read and written through its getter
 * and setter.
 */
package com.dravilix.sdk.pay;

import com.dravilix.sdk.net.model.BaseData;

public class PayType extends BaseData {
    
    private String pay_do;
    
    public String getPay_do() {
        return pay_do;
    }

    public void setPay_do(String pay_do) {
        this.pay_do = pay_do;
    }

}
