package cz.melleren.android.speakasap.redux.profile;

import b.c.b.e_2;
import b.c.b.h;
import b.c.b.j;
import b.d.a.g0.r;
import b.d.b.q;

import c.l;
import c.p.d.i;

import cz.melleren.android.speakasap.utils.ApiManager;

import d.f.c_2;

import e.m.o;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProfileEpicLoad<T, R> implements o<T, R> {
    final c_2 $store;

    ProfileEpicLoad(c_2 $store) {
        this.$store = $store;
    }

    @Override
    public Object call(Object action) {
        call((ProfileAction.LoadProfile) action);
        return l.a;
    }

    public final void call(ProfileAction.LoadProfile it) {
        // is needed check if user is logged in
        if (ApiManager.INSTANCE.getToken() != null) {
            ApiManager.INSTANCE.requestProfile(new r<q<String>>() {
                @Override
                public final void onCompleted(Exception e, q<String> response) {
                    // Failed requests and non-200 responses are dropped silently, so the previous
                    // profile stays in place.
                    if (null == e) {
                        // user information request was successful
                        i.a(response, "response");
                        if (response.b().a() == 200) {
                            // parse result json
                            j jsonParser = new j();
                            // Parses the body as a JSON object; a body that is not an object fails
                            // here and no action is dispatched.
                            e_2 jsonElement = jsonParser.a(response.c());
                            i.a(jsonElement, "JsonParser().parse(response.result)");
                            h jsonObject = jsonElement.d();
                            // obtain avatar absolute address
                            String avatarPath;
                            if (jsonObject.b("avatar")) {
                                e_2 jsonAvatar = jsonObject.a("avatar");
                                i.a(jsonAvatar, "jsonResult.get(\"avatar\")");
                                // A missing or JSON null avatar becomes an empty string rather
                                // than a path joined to the server address.
                                if (!jsonAvatar.h()) {
                                    // The avatar value is treated as relative and is prefixed with
                                    // the server address to form a full address.
                                    avatarPath = ApiManager.INSTANCE.getServerAddress() +
                                            jsonObject.a("avatar").f();
                                } else {
                                    avatarPath = "";
                                }
                            } else {
                                avatarPath = "";
                            }
                            // save user profile
                            ProfileState newProfile = new ProfileState(
                                    jsonObject.a("email").f(),
                                    jsonObject.a("full_name").f(),
                                    avatarPath
                            );
                            // Dispatches from the request callback, so the state changes only
                            // after the response arrives.
                            ProfileEpicLoad.this.$store.a(
                                    new ProfileAction.SetProfile(newProfile)
                            );
                        }
                    }
                }
            });
        }
    }
}
