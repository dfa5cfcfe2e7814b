package cz.melleren.android.speakasap.redux.profile;

import c.l;
import c.p.c.c_2;
import c.p.d.i;
import c.p.d.j;

import cz.melleren.android.speakasap.redux.State;

import e.d_2;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProfileEpic extends j<d_2<l>> implements c_2<d_2<? extends Object>,
        d.f.c_2<State>, d_2<l>> {
    public static final ProfileEpic INSTANCE = new ProfileEpic();

    ProfileEpic() {
        // The argument 2 is the number of parameters invoke takes: actions and store.
        super(2);
    }

    @Override
    public final d_2<l> invoke(d_2<? extends Object> actions,
                                                   d.f.c_2<State> store) {
        i.b(actions, "actions");
        i.b(store, "store");

        // this epic loads data on each dispatch of ProfileAction.LoadProfile action
        d_2<l> ofType = actions
                .b(ProfileAction.LoadProfile.class)
                .b(new ProfileEpicLoad(store));
        i.a(ofType, "actions.ofType(ProfileAc\u2026       })\n        }\n    }");
        return ofType;
    }
}
