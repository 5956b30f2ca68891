// Stand-in for the MSA OAID SDK (vendor aar, not served): com.bun.miitmdid.core.JLibrary.
// Only the member the SDK calls; the real one loads the vendor's native library.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
