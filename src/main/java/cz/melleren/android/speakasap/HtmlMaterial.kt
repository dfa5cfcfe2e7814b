package cz.melleren.android.speakasap

// Abstract base class for all materials.
abstract class HtmlMaterial(val title: String, val filename: String) {
    // Short version of the title; defaults to the full title.
    open val shortTitle by lazy { title }

    // Subtitle; defaults to the full title.
    open val subTitle by lazy { title }
}
