package cz.melleren.android.speakasap.redux.authentication;

import kotlin.jvm.internal.DefaultConstructorMarker;

import cz.melleren.android.speakasap.redux.Payload;

/**
 * Sealed family of authentication actions; the private constructor keeps subclasses inside this
 * class.
 */
public abstract class AuthenticationActions implements Payload {
    private AuthenticationActions() {}

    public AuthenticationActions(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Authenticated extends AuthenticationActions {
        private final Object payload;

        public Authenticated() {
            this(null, 1, null);
        }

        public Authenticated(Object payload) {
            super(null);
            this.payload = payload;
        }

        /**
         * With mask bit 1 set the given payload is discarded and null is used.
         */
        public Authenticated(Object payload, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class Updating extends AuthenticationActions {
        private final Object payload;

        public Updating() {
            this(null, 1, null);
        }

        public Updating(Object payload) {
            super(null);
            this.payload = payload;
        }

        /**
         * With mask bit 1 set the given payload is discarded and null is used.
         */
        public Updating(Object payload, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class Updated extends AuthenticationActions {
        private final Object payload;

        public Updated() {
            this(null, 1, null);
        }

        public Updated(Object payload) {
            super(null);
            this.payload = payload;
        }

        /**
         * With mask bit 1 set the given payload is discarded and null is used.
         */
        public Updated(Object payload, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class NotAuthenticated extends AuthenticationActions {
        private final Object payload;

        public NotAuthenticated() {
            this(null, 1, null);
        }

        public NotAuthenticated(Object payload) {
            super(null);
            this.payload = payload;
        }

        /**
         * With mask bit 1 set the given payload is discarded and null is used.
         */
        public NotAuthenticated(Object payload, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    /**
     * Unlike the other actions, login needs its credentials, so there is no default payload.
     */
    public static final class Login extends AuthenticationActions {
        private final AuthDataDTO payload;

        public Login(AuthDataDTO payload) {
            super(null);
            this.payload = payload;
        }

        @Override
        public AuthDataDTO getPayload() {
            return payload;
        }
    }

    /**
     * Registration also requires credentials and has no null default.
     */
    public static final class Registration extends AuthenticationActions {
        private final AuthDataDTO payload;

        public Registration(AuthDataDTO payload) {
            super(null);
            this.payload = payload;
        }

        @Override
        public AuthDataDTO getPayload() {
            return payload;
        }
    }

    public static final class Authenticate extends AuthenticationActions {
        private final Object payload;

        public Authenticate() {
            this(null, 1, null);
        }

        public Authenticate(Object payload) {
            super(null);
            this.payload = payload;
        }

        /**
         * The root epic builds this with mask 1, so it always carries null there.
         */
        public Authenticate(Object payload, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class Logout extends AuthenticationActions {
        private final Object payload;

        public Logout() {
            this(null, 1, null);
        }

        public Logout(Object payload) {
            super(null);
            this.payload = payload;
        }

        public Logout(Object payload, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? null : payload);
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }
}
