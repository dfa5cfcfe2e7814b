/*
 * Action with an optional payload; the root epic answers it by reloading authentication, profile
 * and progress.
 */
package cz.melleren.android.speakasap.redux;

public final class Update implements Payload {
    private final Object payload;

    public Update() {
        this(null);
    }

    public Update(Object payload) {
        this.payload = payload;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
