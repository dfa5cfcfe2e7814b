/*
 * Tab positions used by PagerAdapter, in the same order as its titles.
 */
@file:JvmName("PagerAdapterKt")

package cz.melleren.android.speakasap

val THEORY   = 0
val VIDEO    = 1
val AUDIO    = 2
val EXERCISES= 3
