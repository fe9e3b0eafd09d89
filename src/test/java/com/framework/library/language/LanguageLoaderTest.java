/*
 * Checks that LanguageLoader, initialized synchronously for "es" from a JSON dictionary written to
 * the app's files folder, reports itself ready with that language and fills arguments into
 * translated texts, while texts missing from the dictionary come from the resources, with or
 * without arguments.
 */
package com.framework.library.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.framework.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A dictionary file is loaded, and texts it lacks come from the resources, also with arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageLoaderTest {

    @Test
    public void translatesAndFallsBackToResources() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Dictionary keys are the resource texts; "Trive" is R.string.app_name.
        try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), "es.json"))) {
            out.write(("{\"language\":\"es\",\"version\":1,"
                    + "\"words\":{\"Trive\":\"%1$d coches\"}}").getBytes(StandardCharsets.UTF_8));
        }
        LanguageLoader loader = LanguageLoader.getInstance();
        // Clears any dictionary left in the shared singleton by an earlier test, so initializeSync
        // has to read the file just written.
        loader.setDict(null);

        loader.initializeSync(ctx, "es");

        assertTrue(loader.isInitialized());
        assertEquals("es", loader.getLanguage());
        // The dictionary maps the app name's text to "%1$d coches", so the argument 3 fills %1$d
        // and gives "3 coches".
        assertEquals("3 coches", loader.get(ctx, R.string.app_name, 3));
        assertEquals("OK", loader.get(ctx, android.R.string.ok));
        // The resource text has no placeholder, so the extra argument 3 leaves it unchanged.
        assertEquals("OK", loader.get(ctx, android.R.string.ok, 3));
    }
}
