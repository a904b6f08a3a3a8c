/*
 * Robolectric test that starts the performance screen with a student id, a class id, a caller tag
 * and a class name. It checks that the class name becomes the toolbar title and that the
 * empty-state panel shows with its text.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.telvara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerformanceActivityTest {

    @Test
    public void opensFromTheStudentListWithItsViews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformanceActivity.class)
                .putExtra("TelvaRa.intent.extra.STUDENT_ID", 3)
                .putExtra("TelvaRa.intent.extra.CLASS_ID", 2)
                .putExtra("extra_activity_from", "ParentPerformance")
                .putExtra("TelvaRa.intent.extra.CLASS_NAME", "Kabir Das");
        // setup() runs the activity through create, start and resume, so the asserts read the
        // views as a resumed screen. Nothing is awaited, so the no-record panel is the state right
        // after setup.
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();

        assertEquals("Kabir Das", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(activity.getString(R.string.no_record), activity.mTxtEmpty.getText().toString());
    }
}
