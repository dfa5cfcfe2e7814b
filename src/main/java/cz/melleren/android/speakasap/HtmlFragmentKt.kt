/*
 * Custom tab intent extra keys that HtmlFragment attaches when opening links.
 */
@file:JvmName("HtmlFragmentKt")

package cz.melleren.android.speakasap

val EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION"
val EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR"
