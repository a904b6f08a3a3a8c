/*
 * Removes the active network and loads the class list, a class's student list and a student
 * search. Each screen must show the no_network toast, load no items, and keep its empty or
 * no-record view hidden. The toasts are cleared between screens, so each assertion sees only the
 * toast from the screen just opened.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.SchoolServer;
import stubs.StubSession;

/** The class list, the student list of a class and the student search without a network. */
@RunWith(RobolectricTestRunner.class)
public class ClassListsOfflineTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = StubSession.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachLoadOnlyToasts() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, each screen below reports that it has no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String noNetwork = context.getString(R.string.no_network);

        ClassListActivity classes = Robolectric.buildActivity(ClassListActivity.class,
                new Intent(context, ClassListActivity.class).putExtra("extra_activity_from", "teacher")).setup().get();
        // setup() has already run the first load, so the toast is there without any waiting.
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        // The adapter's count is checked, not the attached children, so this shows that no item
        // was ever loaded.
        assertEquals(0, count(classes.findViewById(R.id.recyclerPreviousWork)));
        // The empty view stays hidden, so a load that never ran is not shown as an empty result.
        assertEquals(View.GONE, classes.findViewById(android.R.id.empty).getVisibility());

        ShadowToast.reset();
        // The student list is shown through FragmentHolderActivity, which is told by tag which
        // fragment to show and which class id to load.
        FragmentHolderActivity students = Robolectric.buildActivity(FragmentHolderActivity.class,
                new Intent(context, FragmentHolderActivity.class)
                        .putExtra("TelvaRa.intent.extra.frag_tag", "StudentListFragment")
                        .putExtra("TelvaRa.intent.extra.CLASS_ID", 2)).setup().get();
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(students.findViewById(R.id.recyclerPreviousWork)));
        assertEquals(View.GONE, students.findViewById(android.R.id.empty).getVisibility());

        ShadowToast.reset();
        SearchStudentActivity search = Robolectric.buildActivity(SearchStudentActivity.class).setup().get();
        EditText field = search.findViewById(R.id.edtSearch);
        field.setText("Kabir");
        // The search starts from the keyboard's search action rather than from a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(search.findViewById(R.id.recyclerSearchStudent)));
        assertEquals(View.GONE, search.findViewById(R.id.relative_no_record).getVisibility());
    }

    /**
     * Counts the adapter's items, including any that are not laid out as child views.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }
}
