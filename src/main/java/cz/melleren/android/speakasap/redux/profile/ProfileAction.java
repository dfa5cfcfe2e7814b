package cz.melleren.android.speakasap.redux.profile;

import cz.melleren.android.speakasap.redux.Payload;

/**
 * One of possible actions to be done for profile redux state. Each action has <strong>payload</strong>
 * as data wrapper. Null payload means that no other values are needed.
 */
public abstract class ProfileAction implements Payload {

    /**
     * Private, so only the actions nested here can extend this class.
     */
    private ProfileAction() {
    }

    /**
     * Action to specify user profile
     * @param payload ProfileState
     */
    public static final class SetProfile extends ProfileAction {

        /**
         * Holds the complete profile; the reducer copies all three of its fields, so a partial
         * profile cannot be applied.
         */
        private final ProfileState payload;

        public SetProfile(ProfileState payload) {
            this.payload = payload;
        }

        @Override
        public ProfileState getPayload() {
            return payload;
        }
    }

    /**
     * Action to reset user profile to default
     */
    public static final class ResetProfile extends ProfileAction {

        /**
         * Carries no data; the reducer only checks the action type and ignores this value.
         */
        private final Object payload;

        public ResetProfile() {
            this(null);
        }

        public ResetProfile(Object payload) {
            this.payload = payload;
        }
        
        @Override
        public Object getPayload() {
            return payload;
        }
    }

    /**
     * Action called when state should be synchronized with external data.
     */
    public static final class LoadProfile extends ProfileAction {

        /**
         * Unused by the epic, which reacts only to the action type.
         */
        private final Object payload;

        public LoadProfile() {
            this(null);
        }

        public LoadProfile(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }
}
