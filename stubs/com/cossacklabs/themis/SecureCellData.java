// Stand-in for Themis: the sealed bytes that a SecureCell produces and opens again.
package com.cossacklabs.themis;

public class SecureCellData {

    private final byte[] protectedData;

    public SecureCellData(byte[] protectedData, byte[] additionalData) {
        this.protectedData = protectedData;
    }

    public byte[] getProtectedData() {
        return protectedData;
    }
}
