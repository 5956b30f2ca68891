// Stand-in for the MSA OAID SDK (vendor aar, not served): com.bun.miitmdid.core.MdidSdkHelper.
// Answers through the listener at once with a supplier whose OAID comes from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    public static int InitSdk(final Context context, boolean isLogOn, IIdentifierListener listener) {
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        };
        // Support is always reported and isLogOn is ignored, while the real SDK can report no
        // support.
        listener.OnSupport(true, supplier);
        return 0;
    }
}
