/*
 * Supplies the private "user" SharedPreferences for UserManager's lazy field; it reads
 * UserManager.context when first invoked, so UserManager.init must run before any preference
 * access.
 */
package cz.melleren.android.speakasap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;

final class PreferencesProvider implements Function0<SharedPreferences> {

    static final PreferencesProvider INSTANCE = new PreferencesProvider();

    private PreferencesProvider() {}

    @Override
    public SharedPreferences invoke() {
        return UserManager.context.getSharedPreferences(UserManager.FILENAME, Context.MODE_PRIVATE);
    }
}
