/*
 * Holds two view-type constants, 0 and 1, exposed through static getters for code outside the
 * class.
 */
package cz.melleren.android.speakasap.menu;

public final class BaseKt {
    private static final int DEFAULT_VIEW = 0;
    private static final int COMPLETE_LESSON_VIEW = 1;

    public static final int getCOMPLETE_LESSON_VIEW() {
        return COMPLETE_LESSON_VIEW;
    }

    public static final int getDEFAULT_VIEW() {
        return DEFAULT_VIEW;
    }
}
