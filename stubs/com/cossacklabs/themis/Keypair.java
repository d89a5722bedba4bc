// Stand-in for Themis: a matching private and public key.
package com.cossacklabs.themis;

public class Keypair {

    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    Keypair(PrivateKey privateKey, PublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
