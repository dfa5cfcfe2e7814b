package cz.melleren.android.speakasap.redux.progress;

import cz.melleren.android.speakasap.redux.Payload;

/**
 * One of possible actions to be done for progress redux state. Each action has <strong>payload</strong>
 * as data wrapper. Null payload means that no other values are needed.
 */
public abstract class ProgressAction implements Payload {

    /**
     * Private, so only the actions nested here can extend this class.
     */
    private ProgressAction() {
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
