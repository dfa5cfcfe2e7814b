/*
 * Common accessor for the data an action carries, possibly null.
 */
package cz.melleren.android.speakasap.redux;

public interface Payload {
    Object getPayload();
}
