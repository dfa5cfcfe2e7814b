/*
 * Supplies the Spanish course content to the shared TheoryApp base: seven lessons, their
 * exercises, videos and audio tracks, the course test and one main expansion file. Each content
 * list is a getter, so every read builds a fresh array, while the expansion-file list is built
 * once when the object is constructed. Startup runs the base setup first and then binds the news
 * content provider to NEWS_AUTHORITY.
 */
package cz.melleren.android.speakasap

import cz.melleren.android.speakasap.models.APKFile
import cz.melleren.android.speakasap.news.NewsContentProvider

class SpanishApp : TheoryApp() {

    /**
     * Also used as the expansion file version in files, so changing it changes which expansion
     * file name expansionFilesDelivered looks for.
     */
    override val mainVersion: Int
        get() = 31

    override val patchVersion: Int
        get() = 0

    /**
     * The second argument names the lesson page; a new array is built on each access.
     */
    override val lessons: Array<Lesson>
        get() = arrayOf(
                Lesson("Урок 1. Глаголы ser и estar (быть)", "1.html"),
                Lesson("Урок 2. Глагол tener (иметь)", "2.html"),
                Lesson("Урок 3. Глагол hacer (делать)", "3.html"),
                Lesson("Урок 4. Спряжение глаголов", "4.html"),
                Lesson("Урок 5. Модальные глаголы. Глаголы движения", "5.html"),
                Lesson("Урок 6. Прошедшее время", "6.html"),
                Lesson("Урок 7. Будущее время", "7.html")
        )

    /**
     * The third argument is the lesson number that getExerciseForLesson matches on; a lookup that
     * finds no matching entry throws IllegalArgumentException instead of returning null.
     */
    override val exercises: Array<Exercise>
        get() = arrayOf(
                Exercise("Урок 1. Глаголы ser и estar (быть). Упражнение 1", "lesson1ex1.html", 1),
                Exercise("Урок 1. Глаголы ser и estar (быть). Упражнение 2", "lesson1ex2.html", 1),
                Exercise("Урок 2. Глагол tener (иметь). Упражнение 1", "lesson2ex1.html", 2),
                Exercise("Урок 2. Глагол tener (иметь). Упражнение 2", "lesson2ex2.html", 2),
                Exercise("Урок 3. Глагол hacer (делать). Упражнение 1", "lesson3ex1.html", 3),
                Exercise("Урок 3. Глагол hacer (делать). Упражнение 2", "lesson3ex2.html", 3),
                Exercise("Урок 4. Спряжение глаголов. Упражнение 1", "lesson4ex1.html", 4),
                Exercise("Урок 4. Спряжение глаголов. Упражнение 2", "lesson4ex2.html", 4),
                Exercise("Урок 5. Модальные глаголы. Глаголы движения. Упражнение 1", "lesson5ex1.html", 5),
                Exercise("Урок 6. Прошедшее время. Упражнение 1", "lesson6ex1.html", 6),
                Exercise("Урок 6. Прошедшее время. Упражнение 2", "lesson6ex2.html", 6),
                Exercise("Урок 6. Прошедшее время. Упражнение 3", "lesson6ex3.html", 6),
                Exercise("Урок 7. Будущее время. Упражнение 1", "lesson7ex1.html", 7)
        )

    /**
     * The first entry has no lesson in its title, so this array runs one entry ahead of the
     * lessons; each entry is paired with a drawable resource.
     */
    override val videos: Array<YoutubeMaterial>
        get() = arrayOf(
                YoutubeMaterial("О произношении в иностранном языке", "eRdIHJLBnl4", R.drawable.video_0),
                YoutubeMaterial("Глаголы ser и estar (быть)", "Z0lpe37V73M", R.drawable.video_1),
                YoutubeMaterial("Глагол tener (иметь)", "MNvi7fdFDeM", R.drawable.video_2),
                YoutubeMaterial("Глагол hacer (делать)", "Xii6rfTsqO4", R.drawable.video_3),
                YoutubeMaterial("Спряжение глаголов", "zlWz8ECTlPI", R.drawable.video_4),
                YoutubeMaterial("Модальные глаголы могу, хочу, должен", "RyTeRR1jNTY", R.drawable.video_5),
                YoutubeMaterial("Прошедшее время", "5Scuy8yaZCU", R.drawable.video_6),
                YoutubeMaterial("Будущее время", "XjGJ4QJcLto", R.drawable.video_7)
        )

    /**
     * Each lesson gets a main track plus one track per exercise, so the per-lesson counts here
     * follow the exercises array (for example lesson 6 has one main track and three exercise
     * tracks).
     */
    override val audios: Array<AudioMaterial>
        get() = arrayOf(
                AudioMaterial("Урок 1. Глаголы ser и estar (быть)", "lesson1", 1),
                AudioMaterial("Урок 1. Глаголы ser и estar (быть). Упражнение 1", "lesson1_answer1", 1),
                AudioMaterial("Урок 1. Глаголы ser и estar (быть). Упражнение 2", "lesson1_answer2", 1),
                AudioMaterial("Урок 2. Глагол tener (иметь)", "lesson2", 2),
                AudioMaterial("Урок 2. Глагол tener (иметь). Упражнение 1", "lesson2_answer1", 2),
                AudioMaterial("Урок 2. Глагол tener (иметь). Упражнение 2", "lesson2_answer2", 2),
                AudioMaterial("Урок 3. Глагол hacer (делать)", "lesson3", 3),
                AudioMaterial("Урок 3. Глагол hacer (делать). Упражнение 1", "lesson3_answer1", 3),
                AudioMaterial("Урок 3. Глагол hacer (делать). Упражнение 2", "lesson3_answer2", 3),
                AudioMaterial("Урок 4. Спряжение глаголов", "lesson4", 4),
                AudioMaterial("Урок 4. Спряжение глаголов. Упражнение 1", "lesson4_answer1", 4),
                AudioMaterial("Урок 4. Спряжение глаголов. Упражнение 2", "lesson4_answer2", 4),
                AudioMaterial("Урок 5. Модальные глаголы. Глаголы движения", "lesson5", 5),
                AudioMaterial("Урок 5. Модальные глаголы. Глаголы движения. Упражнение 1", "lesson5_answer1", 5),
                AudioMaterial("Урок 6. Прошедшее время", "lesson6", 6),
                AudioMaterial("Урок 6. Прошедшее время. Упражнение 1", "lesson6_answer1", 6),
                AudioMaterial("Урок 6. Прошедшее время. Упражнение 2", "lesson6_answer2", 6),
                AudioMaterial("Урок 6. Прошедшее время. Упражнение 3", "lesson6_answer3", 6),
                AudioMaterial("Урок 7. Будущее время", "lesson7", 7),
                AudioMaterial("Урок 7. Будущее время. Упражнение 1", "lesson7_answer1", 7)
        )

    /**
     * The course test on the school's site, opened through the server gateway.
     */
    override val test = SevenTest("Тест по семи урокам", "/ru/seven/spanish/test/")

    /**
     * Built once at construction, with isMain set to true, version 31 from mainVersion and an
     * expected size of 71102366 bytes; expansionFilesDelivered treats the file as absent unless
     * its size matches exactly.
     */
    private val files: Array<APKFile> = arrayOf(
            APKFile(true, mainVersion, 71102366L)
    )

    /**
     * Returns the same array on every read, unlike the content getters above.
     */
    override val apkFiles: Array<APKFile>?
        get() = files

    override fun onCreate() {
        // Runs the base setup (preferences, managers and the initial store update) before the news
        // provider is initialised.
        super.onCreate()
        NewsContentProvider.init(NEWS_AUTHORITY)
    }
}
