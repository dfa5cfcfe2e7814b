package cz.melleren.android.speakasap

/**
 * HTML lesson whose short title and subtitle are parsed from its full title.
 */
class Lesson(
    title: String,
    filename: String
) : HtmlMaterial(title, filename) {
    override val shortTitle: String by lazy {
        // Drops everything after "Урок N"; a title without that prefix is returned unchanged.
        Regex("(Урок \\d+)(.*)").replace(title) { result ->
            result.groups[1]!!.value
        }
    }
    /**
     * Needs "Урок N. " with dot and space; keeps only text after it, else returns the title
     * unchanged.
     */
    override val subTitle: String by lazy {
        Regex("(Урок \\d+\\. )(.+)").replace(title) { result ->
            result.groups[2]!!.value
        }
    }
}
