// Stand-in for the QCY SDK's utilities (com.renmeza.qcylibrary.utils, beyond the tree's files): hex text of data.
package com.renmeza.qcylibrary.utils;

public class HexUtil {
    /** Upper-case hex of the bytes, "" for null. */
    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
