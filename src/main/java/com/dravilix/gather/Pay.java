/*
 * Payment plugin contract; its PLUGIN_TYPE 2 equals Constants.PLUGIN_TYPE_PAY.
 */
package com.dravilix.gather;

public interface Pay extends Plugin {
    int PLUGIN_TYPE = 2;

    void pay(PayParams payParams);
}
