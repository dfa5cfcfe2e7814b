/*
 * Package-visible constants naming a preference file and a key within it, both "token".
 */
package cz.melleren.android.speakasap.utils;

public final class ApiManagerKt {
    static final String TOKEN_PREF = "token";
    static final String FILENAME = "token";
}
