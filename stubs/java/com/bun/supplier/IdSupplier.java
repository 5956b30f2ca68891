// Stand-in for the MSA OAID SDK (vendor aar, not served): com.bun.supplier.IdSupplier.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
