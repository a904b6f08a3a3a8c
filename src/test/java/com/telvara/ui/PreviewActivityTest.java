/*
 * Robolectric test of the preview screen for a draft. It builds the screen from a title, a date,
 * an HTML description, two image URIs and a PDF path, then checks the shown text and the
 * attachment strip. It also checks the intents started when an image or the PDF is tapped, and
 * that the home button finishes the screen.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telvara.R;
import com.telvara.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private static final String X = "TelvaRa.intent.extra.";

    @Test
    public void draftShowsAndItsAttachmentsOpen() throws Exception {
        // FileProvider keeps the storage roots of the first test that used it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible before its map is emptied,
        // letting the provider rebuild its roots for this test's storage directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File pdf = new File(Environment.getExternalStorageDirectory(), "draft.pdf");
        // The PDF is written under external storage so the path handed to the screen names a real
        // file inside the provider's external root.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(X + "CALL_FROM", "Work")
                .putExtra(AppUtils.EXTRA_TITLE, "Fractions")
                .putExtra(X + "DATE", "May 22, 2026")
                .putExtra(X + "DESCRIPTION", "Solve the <b>ten</b> sums.")
                .putParcelableArrayListExtra(X + "IMAGES", new ArrayList<>(Arrays.asList(
                        Uri.parse("file:///sdcard/one.png"), Uri.parse("file:///sdcard/two.png"))))
                .putExtra(AppUtils.EXTRA_PDF_PATH, pdf.getPath());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        assertEquals("Fractions", text(activity, R.id.txtTitleDetail));
        assertEquals("May 22, 2026", text(activity, R.id.txtTime));
        // The bold tag is parsed as HTML, so only its text remains.
        assertEquals("Solve the ten sums.", text(activity, R.id.txtContent));
        ViewGroup strip = activity.findViewById(R.id.linearImage);
        // Two image children plus one PDF child make three.
        assertEquals(3, strip.getChildCount());

        // Each image child holds its image view under id 1. Tapping the second one opens the full
        // view with that image's URI string.
        strip.getChildAt(1).findViewById(1).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFullViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("file:///sdcard/two.png", full.getStringExtra(AppUtils.EXTRA_IMAGE_URL));

        // The PDF child is tapped through imageviewMain instead. It opens an ACTION_VIEW intent
        // with a provider content URI under the external root and the PDF MIME type.
        strip.getChildAt(2).findViewById(R.id.imageviewMain).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.telvara.provider/external/draft.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());

        // android.R.id.home is the action bar's up button, which finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private static String text(PreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
