// Stand-in for Themis: Secure Message between two EC key pairs; an ECDH secret of one side's private key and the
// other side's public key keys AES-256-GCM (JDK crypto), so only the matching pair of keys opens what is wrapped.
package com.cossacklabs.themis;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

public class SecureMessage {

    private final PrivateKey privateKey;
    private final PublicKey peerPublicKey;

    public SecureMessage(PrivateKey privateKey, PublicKey peerPublicKey) {
        this.privateKey = privateKey;
        this.peerPublicKey = peerPublicKey;
    }

    public byte[] wrap(byte[] message) throws GeneralSecurityException {
        return SecureCell.seal(sharedKey(), new byte[0], message);
    }

    public byte[] unwrap(byte[] wrappedMessage) throws GeneralSecurityException {
        return SecureCell.open(sharedKey(), new byte[0], wrappedMessage);
    }

    private byte[] sharedKey() throws GeneralSecurityException {
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey.toByteArray())));
        agreement.doPhase(keyFactory.generatePublic(new X509EncodedKeySpec(peerPublicKey.toByteArray())), true);
        return SecureCell.deriveKey(agreement.generateSecret());
    }
}
