package br.com.solrerio.solrerio.library;

import java.security.MessageDigest;

/**
 * Hashes passwords the way they are stored: SHA-1 of the UTF-8 text, as 40 lower-case hex digits.
 */
public class EncodeUtil {

    public static String makeSHA1Hash(String texto) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] hash = md.digest(texto.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
