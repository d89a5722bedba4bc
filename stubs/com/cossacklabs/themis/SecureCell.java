// Stand-in for Themis: Secure Cell in seal mode, AES-256-GCM with a key derived from the cell's secret (JDK crypto);
// only the same secret and context open what it sealed.
package com.cossacklabs.themis;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureCell {

    public static final int MODE_SEAL = 0;

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] key;

    public SecureCell(byte[] key, int mode) {
        this.key = key.clone();
    }

    public SecureCellData protect(byte[] context, byte[] additionalContext, byte[] data) throws GeneralSecurityException {
        return new SecureCellData(seal(deriveKey(key), join(context, additionalContext), data), null);
    }

    public byte[] unprotect(byte[] context, byte[] additionalContext, SecureCellData data) throws GeneralSecurityException {
        return open(deriveKey(key), join(context, additionalContext), data.getProtectedData());
    }

    static byte[] deriveKey(byte[] secret) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(secret);
    }

    static byte[] seal(byte[] key, byte[] aad, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        if (aad.length > 0) {
            cipher.updateAAD(aad);
        }
        byte[] sealed = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    static byte[] open(byte[] key, byte[] aad, byte[] sealed) throws GeneralSecurityException {
        if (sealed == null || sealed.length < IV_LENGTH) {
            throw new GeneralSecurityException("Not sealed data");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, sealed, 0, IV_LENGTH));
        if (aad.length > 0) {
            cipher.updateAAD(aad);
        }
        return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
    }

    private static byte[] join(byte[] first, byte[] second) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (first != null) {
            out.write(first, 0, first.length);
        }
        if (second != null) {
            out.write(second, 0, second.length);
        }
        return out.toByteArray();
    }
}
