/*
 * Stand-in for the maker's library class com.valdetra.core.Crypto (not available): password hash
 * and reading of the company certificate and key from the JKS key store.
 */
package com.valdetra.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class Crypto {

    private Crypto() {
    }

    /** Hex SHA-256 of the UTF-8 text. */
    public static String encriptarSHA(String texto) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Certificate stored under alias in the JKS key store. */
    public static Certificate getCertificado(File keyStore, String password, String alias) throws Exception {
        Certificate c = abrir(keyStore, password).getCertificate(alias);
        if (c == null) {
            throw new KeyStoreException("No existe el certificado " + alias + " en " + keyStore.getPath());
        }
        return c;
    }

    /** Private key stored under alias in the JKS key store (key password = store password). */
    public static PrivateKey getPrivateKey(File keyStore, String password, String alias) throws Exception {
        Key k = abrir(keyStore, password).getKey(alias, password.toCharArray());
        if (!(k instanceof PrivateKey)) {
            throw new KeyStoreException("No existe la llave privada " + alias + " en " + keyStore.getPath());
        }
        return (PrivateKey) k;
    }

    private static KeyStore abrir(File keyStore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        return ks;
    }
}
