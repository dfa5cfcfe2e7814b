package cz.melleren.android.speakasap.redux;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Update implements Payload {
    private final Object payload;

    public Update() {
        this(null, 1, null);
    }

    public Update(Object payload) {
        this.payload = payload;
    }

    /**
     * Bit 1 of the mask selects the default null payload, ignoring the value passed.
     */
    public Update(Object payload, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? null : payload);
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
