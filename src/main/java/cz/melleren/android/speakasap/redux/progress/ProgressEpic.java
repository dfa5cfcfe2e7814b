package cz.melleren.android.speakasap.redux.progress;

import c.l;
import c.p.c.c_2;
import c.p.d.i;
import c.p.d.j;

import cz.melleren.android.speakasap.redux.State;

import e.d_2;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProgressEpic extends j<d_2<l>> implements c_2<d_2<? extends Object>,
        d.f.c_2<State>, d_2<l>> {
    public static final ProgressEpic INSTANCE = new ProgressEpic();

    ProgressEpic() {
        // The argument 2 is the number of parameters invoke takes: actions and store.
        super(2);
    }

    @Override
    public final d_2<l> invoke(d_2<? extends Object> actions,
                                                   d.f.c_2<State> store) {
        i.b(actions, "actions");
        i.b(store, "store");
        // Every other action type is filtered out, so a request starts only on a LoadProgress
        // dispatch.
        d_2<l> ofType = actions
                .b(ProgressAction.LoadProgress.class)
                .b(new ProgressEpicLoad(store));
        i.a(ofType, "actions.ofType(ProgressA\u2026       })\n        }\n    }");
        return ofType;
    }
}
