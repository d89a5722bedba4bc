// Stand-in for Themis: a private key, kept as its encoded bytes (an EC P-256 key in PKCS#8 form).
package com.cossacklabs.themis;

public class PrivateKey {

    private final byte[] key;

    public PrivateKey(byte[] key) {
        this.key = key.clone();
    }

    public byte[] toByteArray() {
        return key.clone();
    }
}
