/*
 * Holds the argument key "order" behind a static getter.
 */
package cz.melleren.android.speakasap.menu;

public final class LessonsKt {
    private static final String ARG_ORDER = "order";

    public static final String getARG_ORDER() {
        return ARG_ORDER;
    }
}
