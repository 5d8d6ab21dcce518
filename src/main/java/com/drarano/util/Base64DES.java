/*
 * Turns text into Base64 DES ciphertext and back through DESUtility, with one static key shared by
 * both directions. Encryption runs UTF-8 bytes, then DES, then Base64; decryption runs the same
 * steps in reverse, so one method's output is only readable by the other with the same key.
 */
package com.drarano.util;

import java.io.UnsupportedEncodingException;

import org.apache.axis.encoding.Base64;

public class Base64DES {

    // DES加密密钥
    private static final byte[] DESKey = ("").getBytes();

    /**
     * DES加密+base64编码
     * @return
     */

    public static String getEncryption(String msgContext) {
        // Stays empty for null or empty input and when UTF-8 encoding throws, so callers get an
        // empty string rather than null.
        String encryContext = "";
        try {
            if (msgContext != null && !msgContext.equals("")) {
                encryContext = new String(Base64.encode(DESUtility.encrypt(msgContext.getBytes("UTF-8"), DESKey)));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryContext;

    }

    /**
     * DES解密+base64码
     * @return
     */

    public static String getDeclassification(String msgContext) {
        String declassContext="";
        try {
            if (msgContext != null&&!msgContext.equals("")) {
                declassContext = new String(DESUtility.decrypt(Base64.decode(msgContext), DESKey),"UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return declassContext;
    }

}
