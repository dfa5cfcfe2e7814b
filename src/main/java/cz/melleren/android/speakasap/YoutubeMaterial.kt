package cz.melleren.android.speakasap

/**
 * Adds an integer preview value to an HtmlMaterial's title and code.
 */
class YoutubeMaterial(title: String, code: String, val preview: Int) : HtmlMaterial(title, code)
