// Stand-in for Themis: a public key, kept as its encoded bytes (an EC P-256 key in X.509 form).
package com.cossacklabs.themis;

public class PublicKey {

    private final byte[] key;

    public PublicKey(byte[] key) {
        this.key = key.clone();
    }

    public byte[] toByteArray() {
        return key.clone();
    }
}
