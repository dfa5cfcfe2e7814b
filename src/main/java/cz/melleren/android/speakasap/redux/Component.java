/*
 * Receives old and new props from Container whenever its props change.
 */
package cz.melleren.android.speakasap.redux;

public interface Component<T> {
    void propsUpdated(T oldProps, T newProps);
}
