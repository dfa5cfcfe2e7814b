/*
 * Keeps the app's lessons and exercises in step with versioned zip archives in external storage.
 * update resolves the version in use, loads that archive's content.json unless it is the bundled
 * version, deletes other archives, then asks the server for the newest version. That request is
 * asynchronous, and writeFile saves a newer archive and records it as the last version, so it is
 * only loaded on a later update call. Settings hold two numbers: the last downloaded version and
 * the actual one in use, where 0 means the bundled materials.
 */
package cz.melleren.android.speakasap.utils;

import android.util.Log;
import android.widget.Toast;

import b.d.a.g0.r;
import b.d.b.h;
import b.d.b.t.d_2;
import b.d.b.t.o;

import c.o.a_2;
import c.u.c_2;
import c.u.j;

import cz.melleren.android.speakasap.Exercise;
import cz.melleren.android.speakasap.Lesson;
import cz.melleren.android.speakasap.R;
import cz.melleren.android.speakasap.TheoryApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MaterialsUpdater {

    public static final MaterialsUpdater INSTANCE = new MaterialsUpdater();

    private static String TAG = "MaterialsUpdater";

    /**
     * Pattern text for archive names of eight digits then zip, like 12345678.zip;
     * deleteAllVersionsExcept tests names against it.
     */
    static final j VERSION_REGEX = new j("\\d{8}.zip");

    private MaterialsUpdater() {}

    public final void update(TheoryApp application) {
        int actualVersion = getActualVersion(application);
        // If loading fails, the stored actual version becomes 0, so the next call falls back to
        // the bundled version; this call still keeps and compares against actualVersion.
        if (actualVersion != application.getAppMaterialsVersion() && !loadMaterials(application, actualVersion)) {
            SettingsManager.Companion.getInstance().setActualMaterialsVersion(0);
        }
        deleteAllVersionsExcept(application.getExternalFilesDir(null), actualVersion);
        downloadLastMaterials(application, actualVersion);
    }

    private void deleteAllVersionsExcept(File materialsDir, int version) {
        String textVersion = String.valueOf(version);
        // Without external storage, or when the directory cannot be read, there is nothing to
        // delete.
        File[] files = materialsDir == null ? null : materialsDir.listFiles((dir, name) ->
                VERSION_REGEX.a(name) &&
                        !name.contains(textVersion));
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private void downloadLastMaterials(TheoryApp application, int version) {
        String materialsLink = application.getMaterialsLink();

        o<d_2> loadBuilder = h.c(application);
        loadBuilder.a(materialsLink);
        ((d_2) loadBuilder).a().a((r<b.c.b.d_2>) (e, result) -> {
            if (e == null && result.size() > 0) {
                // The last entry of the list describes the materials to compare with
                b.c.b.h jsonResponse = ((b.c.b.e_2) c.m.i.b(result)).d();
                // Only a strictly newer version is fetched: with version 12345678 a remote
                // 12345679 calls writeFile, while an equal or lower one does nothing.
                if (version < jsonResponse.a("version").b()) {
                    writeFile(application, jsonResponse);
                }
            }
        });
    }

    private int getActualVersion(TheoryApp application) {
        VersionDownloadedChecker versionIsDownloaded = new VersionDownloadedChecker(application);

        int lastVersion = SettingsManager.Companion.getInstance().getLastMaterialsVersion();
        int actualVersion = SettingsManager.Companion.getInstance().getActualMaterialsVersion();
        // A stored 0 means no version chosen yet, so the bundled version is used.
        if (actualVersion == 0) {
            actualVersion = application.getAppMaterialsVersion();
        }

        // The last download wins only if higher and its file exists: actual 12345678 and last
        // 12345679 with 12345679.zip present persists and returns 12345679.
        if (lastVersion > actualVersion && versionIsDownloaded.invoke(lastVersion)) {
            SettingsManager.Companion.getInstance().setActualMaterialsVersion(lastVersion);
            actualVersion = lastVersion;
        }

        return actualVersion;
    }

    private boolean loadMaterials(TheoryApp application, int version) {
        // A missing external directory or content that is not JSON also ends in the Throwable
        // catch and returns false.
        try {
            String materialsPath = application.getExternalFilesDir(null).getAbsolutePath();
            File materialsFile = new File(materialsPath, version + ".zip");

            // A missing archive or missing content.json returns false below.
            ZipFile zipFile = new ZipFile(materialsFile);
            String content;
            try {
                ZipEntry contentFile = zipFile.getEntry("content.json");
                InputStream contentStream = zipFile.getInputStream(contentFile);
                content = new String(a_2.a(contentStream), c_2.a);
            } finally {
                // Closing the zip closes its entry stream too.
                zipFile.close();
            }

            JSONObject jsonMaterials = new JSONObject(content);
            try {
                // Materials must have lessons
                JSONArray lessons = jsonMaterials.getJSONArray("lessons");
                Lesson[] lessonArray = new Lesson[lessons.length()];
                for (int index = 0; index < lessonArray.length; index++) {
                    JSONObject lesson = lessons.getJSONObject(index);
                    lessonArray[index] = new Lesson(lesson.getString("title"),
                            lesson.getString("template"));
                }
                // Lessons are installed before exercises are parsed, so a failure in exercises
                // leaves the new lessons set while false is returned.
                application.setLessons(lessonArray);

                // Materials can not have exercises, empty array then
                JSONArray exercises = jsonMaterials.getJSONArray("exercises");
                Exercise[] exerciseArray = new Exercise[exercises.length()];
                for (int index = 0; index < exerciseArray.length; index++) {
                    JSONObject exercise = exercises.getJSONObject(index);
                    exerciseArray[index] = new Exercise(exercise.getString("title"),
                            exercise.getString("template"),
                            exercise.getInt("lesson"));
                }
                application.setExercises(exerciseArray);
            } catch (JSONException e) {
                Log.d(TAG, "JSON in materials version " + version + " is corrupted");
                return false;
            }

            return true;
        } catch (Throwable thrown) {
            return false;
        }
    }

    /**
     * Runs from the server callback in downloadLastMaterials and saves the archive as the version
     * followed by .zip in the external files directory.
     */
    final void writeFile(TheoryApp application, b.c.b.h jsonResponse) {
        File materialsDir = application.getExternalFilesDir(null);
        // Without external storage the archive is not downloaded.
        if (materialsDir == null) {
            return;
        }
        String materialsPath = materialsDir.getAbsolutePath();
        String fileName = jsonResponse.a("version").f() + ".zip";
        File materialsFile = new File(materialsPath, fileName);
        // The version text from the response becomes a file name, so a name that resolves outside
        // the directory, for example through "..", is refused.
        if (!isInsideDirectory(new File(materialsPath), materialsFile)) {
            Log.d(TAG, "Materials file name " + fileName + " is not valid");
            return;
        }

        o<d_2> loadBuilder = h.c(application);
        loadBuilder.a(jsonResponse.a("url").f());
        ((d_2) loadBuilder).a(materialsFile).a((r<File>) (e, file) -> {
            if (e == null) {
                // The version is recorded only after a successful save, because getActualVersion
                // relies on it together with the file being present.
                SettingsManager.Companion.getInstance().setLastMaterialsVersion(jsonResponse.a("version").b());
                Toast.makeText(application, application.getString(R.string.toast_materials_updated), Toast.LENGTH_LONG).show();
            }
        });
    }

    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // The trailing separator keeps a sibling such as files2 from counting as inside files,
            // and canonical paths resolve ".." before the comparison.
            String directoryPath = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(directoryPath);
        } catch (IOException e) {
            return false;
        }
    }

}
