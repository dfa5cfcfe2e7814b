/*
 * Persists the user's profile and set of finished lessons as JSON strings in private preferences.
 * init stores the context and subscribes to the Redux store; each state, handled on the
 * computation scheduler, is compared with what is stored and written back only when it differs.
 * The getters parse those strings and return defaults when nothing is stored. init must run first,
 * because the lazily created preferences and the unregistered-profile text both need the context.
 */
package cz.melleren.android.speakasap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;

import cz.melleren.android.speakasap.R;
import cz.melleren.android.speakasap.redux.State;
import cz.melleren.android.speakasap.redux.StoreKt;
import cz.melleren.android.speakasap.redux.profile.ProfileState;

import redux.ReduxKt;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserManager {

    public static final UserManager INSTANCE = new UserManager();

    static final String FILENAME = "user";

    private static final String PROFILE_PREF = "profile";

    private static final String PROGRESS_PREF = "progress";

    /**
     * Set by init and read by PreferencesProvider and getProfile, so it is null until init runs.
     */
    static Context context;

    /**
     * Created on the first getPrefs call through PreferencesProvider and reused afterwards.
     */
    private static final Lazy prefs = LazyKt.lazy(PreferencesProvider.INSTANCE);

    private UserManager() {}

    private SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }

    public final ProfileState getProfile() {
        try {
            String profileString = getPrefs().getString(PROFILE_PREF, null);
            if (profileString == null) {
                // With no stored profile, the email field holds the localized unregistered label
                // and the other two are empty.
                return new ProfileState(context.getString(R.string.profile_unregistered), "", "");
            }

            JSONObject profileObject = new JSONObject(profileString);
            return new ProfileState(profileObject.getString("email"),
                    profileObject.getString("fullname"),
                    profileObject.getString("avatar"));
        } catch (Throwable thrown) {
            // Malformed stored JSON surfaces as the original JSONException, thrown unchecked.
            throw rethrow(thrown);
        }
    }

    public final Set<Integer> getProgress() {
        try {
            String progressJSON = getPrefs().getString(PROGRESS_PREF, null);
            if (progressJSON == null) {
                return SetsKt.emptySet();
            }
            // Duplicates collapse and first-seen order is kept: a stored [3,1,3] gives {3,1}.
            Set<Integer> progress = new LinkedHashSet<>();

            JSONArray progressArray = new JSONArray(progressJSON);
            for (int index = 0; index < progressArray.length(); index++) {
                progress.add(progressArray.getInt(index));
            }

            return progress;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void init(Context context) {
        UserManager.context = context;
        ReduxKt.asObservable(StoreKt.getStore())
                .observeOn(Schedulers.computation())
                .subscribe((Action1<State>) state -> {
                    // Update progress if the state is different
                    if (!Objects.equals(state.getProgressState().getFinishedLessons(), getProgress())) {
                        setProgress(state.getProgressState().getFinishedLessons());
                    }
                    // Update profile if the state is different
                    if (!Objects.equals(state.getProfileState(), getProfile())) {
                        setProfile(state.getProfileState());
                    }
                });
    }

    final void setProfile(ProfileState profileState) {
        try {
            JSONObject profileObject = new JSONObject();
            profileObject.put("email", profileState.getEmail());
            profileObject.put("fullname", profileState.getFullname());
            profileObject.put("avatar", profileState.getAvatar());

            getPrefs().edit().putString(PROFILE_PREF, profileObject.toString()).apply();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    final void setProgress(Set<Integer> progress) {
        // apply writes asynchronously, and the array follows the set's iteration order.
        getPrefs().edit().putString(PROGRESS_PREF, new JSONArray(progress).toString()).apply();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow(...) so the compiler
        // sees the path end, while the erased cast lets the original throwable propagate
        // unchanged.
        throw (T) thrown;
    }

}
