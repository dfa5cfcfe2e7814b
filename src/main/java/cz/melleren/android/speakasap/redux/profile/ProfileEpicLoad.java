/*
 * Carries out a profile load for each LoadProfile action that ProfileEpic passes in. When
 * ApiManager holds a token, it requests the profile. On an HTTP 200 reply it parses the JSON body
 * into a ProfileState and dispatches SetProfile, which ProfileReducer then applies. The call
 * returns Unit at once, so the store changes only later, inside the request callback.
 */
package cz.melleren.android.speakasap.redux.profile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

import kotlin.Unit;

import cz.melleren.android.speakasap.redux.State;
import cz.melleren.android.speakasap.utils.ApiManager;

import redux.api.Store;

import rx.functions.Func1;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProfileEpicLoad<T, R> implements Func1<T, R> {
    final Store<State> store;

    ProfileEpicLoad(Store<State> store) {
        this.store = store;
    }

    /**
     * The Rx map in ProfileEpic calls this untyped entry. The cast holds because ofType there lets
     * only LoadProfile actions through, and Unit is emitted whether or not a request starts.
     */
    @Override
    public Object call(Object action) {
        call((ProfileAction.LoadProfile) action);
        return Unit.INSTANCE;
    }

    public final void call(ProfileAction.LoadProfile it) {
        // is needed check if user is logged in
        if (ApiManager.INSTANCE.getToken() != null) {
            // The request is made only when a token is present; otherwise the action is dropped.
            ApiManager.INSTANCE.requestProfile(new FutureCallback<Response<String>>() {
                @Override
                public final void onCompleted(Exception e, Response<String> response) {
                    // An exception or any status other than 200 leaves the profile state
                    // unchanged.
                    if (null == e) {
                        // user information request was successful
                        if (response.getHeaders().code() == 200) {
                            // parse result json
                            JsonParser jsonParser = new JsonParser();
                            JsonElement jsonElement = jsonParser.parse(response.getResult());
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            // obtain avatar absolute address
                            String avatarPath;
                            // A missing or JSON-null avatar becomes an empty string; otherwise the
                            // server address is prefixed, so "/a.png" becomes the server address
                            // followed by "/a.png".
                            if (jsonObject.has("avatar")) {
                                JsonElement jsonAvatar = jsonObject.get("avatar");
                                if (!jsonAvatar.isJsonNull()) {
                                    avatarPath = ApiManager.INSTANCE.getServerAddress() +
                                            jsonAvatar.getAsString();
                                } else {
                                    avatarPath = "";
                                }
                            } else {
                                avatarPath = "";
                            }
                            // save user profile
                            ProfileState newProfile = new ProfileState(
                                    jsonObject.get("email").getAsString(),
                                    jsonObject.get("full_name").getAsString(),
                                    avatarPath
                            );
                            // This dispatch goes back through the store to ProfileReducer, which
                            // copies the three fields into the state.
                            store.dispatch(
                                    new ProfileAction.SetProfile(newProfile)
                            );
                        }
                    }
                }
            });
        }
    }
}
