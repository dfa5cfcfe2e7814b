package cz.melleren.android.speakasap.redux.progress;

import kotlin.jvm.internal.DefaultConstructorMarker;

import cz.melleren.android.speakasap.redux.Payload;

/**
 * One of possible actions to be done for progress redux state. Each action has <strong>payload</strong>
 * as data wrapper. Null payload means that no other values are needed.
 */
public abstract class ProgressAction implements Payload {

    /**
     * Only the marker constructor below reaches this one, so every action subclass goes through
     * it.
     */
    private ProgressAction() {
    }

    // constructor taking the default constructor marker
    public ProgressAction(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Action to start loading data while state is synchronized with external data.
     */
    public static final class LoadProgress extends ProgressAction {

        /**
         * Carries no data; the epic only checks the action type.
         */
        private final Object payload;

        public LoadProgress() {
            this(null);
        }

        public LoadProgress(Object payload) {
            this.payload = payload;
        }

        // default argument constructor: bit 0 of the mask means payload is defaulted to null
        public LoadProgress(Object payload, int mask, DefaultConstructorMarker marker) {
            // When bit 0 is set the given payload is discarded, so a mask of 1 always yields a
            // null payload.
            this((mask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    /**
     * Action to reset lessons progress
     */
    public static final class ResetProgress extends ProgressAction {

        /**
         * Carries no data; the reducer only checks the action type.
         */
        private final Object payload;

        public ResetProgress() {
            this(null);
        }

        public ResetProgress(Object payload) {
            this.payload = payload;
        }

        // default argument constructor: bit 0 of the mask means payload is defaulted to null
        public ResetProgress(Object payload, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    /**
     * Action to specify that lesson was finished.
     */
    public static final class LessonFinished extends ProgressAction {

        /**
         * The lesson order number, which the reducer adds to the set of finished lessons.
         */
        private final int payload;

        public LessonFinished(int payload) {
            this.payload = payload;
        }

        @Override
        public Integer getPayload() {
            // Boxed on return, so the set receives an Integer.
            return payload;
        }
    }
}
