/*
 * An HTML material that also records the lesson number it belongs to.
 */
package cz.melleren.android.speakasap

class AudioMaterial (title: String, filename: String, val lesson: Int) : HtmlMaterial(title, filename)
