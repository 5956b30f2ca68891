/*
 * Receives a request code and string payload; SDK.onResult calls every registered listener.
 */
package com.dravilix.gather;

public interface SDKListener {
    void onResult(int requestCode, String jsonData);
}
