/*
 * Tests Constants.readCsv against a dictionary asset built for each case: read() writes the CSV
 * text into a zip at the asset path, loads it as ApkAssets into an AssetManager, and wraps the
 * application context so getAssets returns that manager. The cases cover a quoted first field that
 * keeps its commas, an unquoted one cut at the first comma, and a blank line that gives an empty
 * phrase.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Constants.readCsv on a dictionary asset: one phrase per line, the first field of each. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsReadCsvTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** Reads a dictionary asset that holds exactly the given text. */
    private List<String> read(String csv) throws Exception {
        // TemporaryFolder deletes the file after the test; newFile throws if the name exists, so
        // read suits one call per test.
        File apk = mFolder.newFile("dictionary.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The path inside the zip that readCsv is expected to open.
            zip.putNextEntry(new ZipEntry("assets/catch_phrase_dictionary.csv"));
            zip.write(csv.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        final AssetManager assets = new AssetManager.Builder()
                .addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        // Only getAssets is overridden, so every other context call goes to the real application.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        return Constants.readCsv(context);
    }

    @Test
    public void quotedLineKeepsItsCommas() throws Exception {
        // The quoted field keeps both commas, and the second field is dropped.
        assertEquals(Arrays.asList("Rock, paper, scissors"), read("\"Rock, paper, scissors\",2\n"));
    }

    @Test
    public void unquotedLineEndsAtTheFirstComma() throws Exception {
        assertEquals(Arrays.asList("Peanut butter"), read("Peanut butter,1\n"));
    }

    @Test
    public void emptyLineGivesAnEmptyPhrase() throws Exception {
        // A blank line between two phrases gives "" in its place.
        assertEquals(Arrays.asList("Popcorn", "", "Snowman"), read("Popcorn,3\n\nSnowman,3\n"));
    }
}
