/*
 * HtmlMaterial subclass that only forwards title and link to its parent.
 */
package cz.melleren.android.speakasap;

public final class SevenTest extends HtmlMaterial {
    public SevenTest(String title, String link) {
        super(title, link);
    }
}
