/*
 * Closed family of authentication actions, each a small value object carrying a payload through
 * the Payload interface. The private constructor means only the nested classes can extend it, so
 * code matching on type sees a fixed set. Most subclasses take an optional Object payload,
 * defaulting to null through their no-arg constructor; Login and Registration instead require an
 * AuthDataDTO and return it with that narrower type.
 */
package cz.melleren.android.speakasap.redux.authentication;

import cz.melleren.android.speakasap.redux.Payload;

public abstract class AuthenticationActions implements Payload {
    /**
     * Private, so nothing outside this class can subclass it; the nested classes still can because
     * they share the enclosing class's private access.
     */
    private AuthenticationActions() {}

    public static final class Authenticated extends AuthenticationActions {
        private final Object payload;

        /**
         * Delegates to the one-argument constructor with null, so getPayload returns null unless a
         * payload was given.
         */
        public Authenticated() {
            this(null);
        }

        public Authenticated(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class Updating extends AuthenticationActions {
        private final Object payload;

        public Updating() {
            this(null);
        }

        public Updating(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class Updated extends AuthenticationActions {
        private final Object payload;

        public Updated() {
            this(null);
        }

        public Updated(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class NotAuthenticated extends AuthenticationActions {
        private final Object payload;

        public NotAuthenticated() {
            this(null);
        }

        public NotAuthenticated(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class Login extends AuthenticationActions {
        private final AuthDataDTO payload;

        public Login(AuthDataDTO payload) {
            this.payload = payload;
        }

        /**
         * Covariant override: callers holding a Login get an AuthDataDTO back without a cast,
         * while Payload users still see an Object.
         */
        @Override
        public AuthDataDTO getPayload() {
            return payload;
        }
    }

    public static final class Registration extends AuthenticationActions {
        private final AuthDataDTO payload;

        public Registration(AuthDataDTO payload) {
            this.payload = payload;
        }

        @Override
        public AuthDataDTO getPayload() {
            return payload;
        }
    }

    /**
     * The root epic in StoreKt dispatches this on each Update action.
     */
    public static final class Authenticate extends AuthenticationActions {
        private final Object payload;

        public Authenticate() {
            this(null);
        }

        public Authenticate(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }

    public static final class Logout extends AuthenticationActions {
        private final Object payload;

        public Logout() {
            this(null);
        }

        public Logout(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }
}
