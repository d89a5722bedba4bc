// Stand-in for Themis: makes a new EC P-256 key pair with the JDK's crypto.
package com.cossacklabs.themis;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

public class KeypairGenerator {

    public static Keypair generateKeypair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        return new Keypair(new PrivateKey(pair.getPrivate().getEncoded()), new PublicKey(pair.getPublic().getEncoded()));
    }
}
