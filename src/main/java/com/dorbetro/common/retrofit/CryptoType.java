package com.dorbetro.common.retrofit;

/**
 * How a request's parameters are protected; the value goes out in the encodeType header and
 * matches the decodeType of replies (1 RSA, 3 AES).
 */
public enum CryptoType {
    SIGN(0), RSA(1), PLAINTEXT(2), AES(3);

    private final int value;

    CryptoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
