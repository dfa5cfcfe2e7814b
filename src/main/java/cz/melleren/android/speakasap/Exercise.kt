/*
 * Turns an exercise's title into shorter display strings by regex rewriting, and gets its place in
 * the lesson and its answer page from its filename. hasAnswer looks for that answer page in the
 * lessons asset folder.
 */
package cz.melleren.android.speakasap

import android.content.Context

class Exercise(title: String, filename: String, val lesson: Int) : HtmlMaterial(title, filename)
{
    override val shortTitle by lazy {
        """(.+)(\. Упражнение \d+)""".toRegex().replace(title) { it.groups[1]!!.value }
    }

    val pageTitle by lazy {
        """(Урок \d+)(.+)""".toRegex().replace(title) { it.groups[1]!!.value + ". Упражнения" }
    }

    override val subTitle by lazy {
        """(Урок \d+\. )(.+)(Упражнение \d+)""".toRegex().replace(title) { it.groups[3]!!.value }
    }

    fun hasAnswer(context: Context): Boolean
    {
        return context.assets.list("lessons").contains(answerFilename)
    }

    /**
     * The pattern replaces the whole match with its captured number, so "lesson3ex2.html" becomes
     * "2", which gives index 1.
     */
    val positionInLesson: Int
        get() = """lesson\d+ex(\d+)\.html""".toRegex().replace(filename) { it.groups[1]!!.value }.toInt()-1

    val answerFilename: String
        get() = filename.replace("ex", "ans")
}
