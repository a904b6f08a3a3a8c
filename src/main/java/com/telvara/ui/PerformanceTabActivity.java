/*
 * Shows one subject's test performance in a pager whose only page is a TestSubjectDetailFragment
 * fed a JSON array string. onCreate reads the subject, class and student extras. Depending on the
 * launch source, it then fetches either class-wide results or one student's test list. Each
 * successful response overwrites classResults and installs a fresh adapter, so the page is rebuilt
 * with the new data. Users of types 1 or 3 get a plus action that opens AddTestActivity, and a
 * RESULT_OK coming back repeats the same fetch. A Term test type switches both fetches to their
 * term endpoints.
 */
package com.telvara.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.telvara.Fragment.TestSubjectDetailFragment;
import com.telvara.R;
import com.telvara.api.ApiClient;
import com.telvara.utils.AppUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import app.network.NetworkUtils;
import app.base.ui.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceTabActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.chart)
    LineChart mChart;
    /**
     * JSON array text handed to the fragment. It starts as the intent's result extra and is
     * overwritten by each successful fetch before a new adapter is built.
     */
    private String classResults = "";
    /**
     * TestAdmin or teacherPerformance selects class results, and ParentPerformance hides the add
     * action. Any other value, including null, loads the test list.
     */
    private String activityFrom;
    /**
     * Only testType starts as an empty string, which keeps the equalsIgnoreCase calls in both
     * loaders working when the TYPE extra is absent. The other ids stay null until read from the
     * intent.
     */
    private String studentId, subjectId, classId, subjectName, className, testType = "";
    /**
     * Shown at the start of each fetch and dismissed in every callback and in onDestroy.
     */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_tab;
    }


    /**
     * Any RESULT_OK, whatever the request code, selects the first tab and refetches the results
     * onCreate loaded (class results or the student's tests) so a newly added test shows up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            tabLayout.getTabAt(0).select();
            // When offline the refresh is skipped without a toast, and the pager keeps its current
            // adapter.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Uses the same branch rule as onCreate, so the refetch hits the endpoint that
                // originally filled the page.
                if ("TestAdmin".equalsIgnoreCase(activityFrom) || "teacherPerformance".equalsIgnoreCase(activityFrom))
                    loadClassResults();
                else
                    loadAllTests();
            }
        }
    }

    @OnClick(R.id.imgBack)
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any use of tabLayout, viewPager or mChart below, since those
        // fields are null until then.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        progressDialog = new LoadingDialog(this, "Please wait...");
        // The chart is hidden, and nothing in this class makes it visible again.
        mChart.setVisibility(View.GONE);

        if (getIntent().getExtras() != null) {
            if (hasToolbar()) {
                getSupportActionBar().setTitle(getIntent()
                        .getExtras()
                        .getString("TelvaRa.intent.extra.SUBJECT"));
            }

            if (getIntent().getExtras().containsKey("extra_activity_from")) {
                activityFrom = getIntent().getExtras().getString("extra_activity_from");
            }
            studentId = getIntent()
                    .getExtras()
                    .getString("TelvaRa.intent.extra.STUDENT_ID");
            subjectId = getIntent().getExtras().getString("TelvaRa.intent.extra.SUBID");
            classId = getIntent()
                    .getExtras()
                    .getString("TelvaRa.intent.extra.CLASS_ID");
            className = getIntent()
                    .getExtras()
                    .getString("TelvaRa.intent.extra.CLASS_NAME");
            subjectName = getIntent()
                    .getExtras()
                    .getString("TelvaRa.intent.extra.SUBJECT");
            // This preloaded value is what the page shows when offline, because the offline
            // branches build the adapter straight from it. A successful fetch replaces it.
            classResults = getIntent().getExtras().getString(AppUtils.EXTRA_RESULT_JSON);

            if (getIntent()
                    .getExtras()
                    .containsKey("TelvaRa.intent.extra.TYPE")) {
                testType = getIntent()
                        .getExtras()
                        .getString("TelvaRa.intent.extra.TYPE");
            }
        } else {
            if (hasToolbar()) {
                getSupportActionBar().setTitle("");
            }
        }

        // Exactly one tab is created, so every adapter gets pageCount 1 and only getItem(0) is
        // requested. The tab strip itself is hidden.
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("PERFORMANCE LIST");
        tabLayout.addTab(firstTab);
        tabLayout.setVisibility(View.GONE);

        // When offline, the adapter is built at once from the intent's preloaded classResults, and
        // a toast reports that there is no network.
        if ("TestAdmin".equalsIgnoreCase(activityFrom) || "teacherPerformance".equalsIgnoreCase(activityFrom)) {
            if (NetworkUtils.isNetworkAvailable(this))
                loadClassResults();
            else {
                final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(adapter);
                Toast.makeText(this,  getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(this))
                loadAllTests();
            else {
                final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(adapter);
                Toast.makeText(this,  getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }


        // Keeps tab and pager in step both ways: swiping a page selects its tab, and selecting a
        // tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // For ParentPerformance the menu stays empty. For any other source, the add action is
        // added only for user types 1 or 3.
        if (!TextUtils.isEmpty(activityFrom) && activityFrom.equalsIgnoreCase("ParentPerformance")) {
            return true;
        } else {
            if (SessionPrefs.getUserType(this) == 1 || SessionPrefs.getUserType(this) == 3) {
                menu.add(0, 1, 1, R.string.app_name).setIcon(R.drawable.plus).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing from a pending fetch together with the activity.
        if (progressDialog != null) {
            progressDialog.dismiss(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Id 1 is the plus action added in onCreateOptionsMenu. It forwards this screen's class
        // and subject ids and names to AddTestActivity.
        if (itemId == 1) {
            Intent addIntent = new Intent(PerformanceTabActivity.this, AddTestActivity.class);
            addIntent.putExtra("TelvaRa.intent.extra.CLASS_ID", classId);
            addIntent.putExtra("TelvaRa.intent.extra.SUBID", subjectId);
            addIntent.putExtra("TelvaRa.intent.extra.SUBJECT", subjectName);
            addIntent.putExtra("TelvaRa.intent.extra.CLASS_NAME", className);
            startActivityForResult(addIntent, 101);
            return true;
        } else if (itemId == android.R.id.home) {
            // The toolbar up arrow finishes directly, while the back image goes through
            // onBackPressed.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the session database, the entity and the subject and class ids. A Success status with
     * a non-null ClassResults array rebuilds the page. Another status toasts the server Message,
     * and an HTTP error toasts the response message.
     */
    private void loadClassResults() {
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("SubjectId", subjectId);
        params.addProperty("ClassId", classId);
        params.addProperty("Entity", SessionPrefs.getEntity(this));
        params.addProperty("EntityId", SessionPrefs.getEntityId(this));
        // Term selects the term endpoint. Any other type, including the empty default, uses the
        // regular one.
        Call<JsonObject> call =
                testType.equalsIgnoreCase("Term") ? ApiClient.getInstance(this)
                        .getService()
                        .getTermClassResults(AppUtils.getToken(this), params) : ApiClient.getInstance(this).getService().getClassResults(
                        AppUtils.getToken(this),
                        params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) {
                        // A JSON null array leaves the existing page untouched, so the adapter is
                        // replaced only when data arrived.
                        if (!response.body().get("ClassResults").isJsonNull()) {

                            classResults = response.body().getAsJsonArray("ClassResults").toString();
                            // The adapter is created after classResults is assigned because
                            // getItem reads that field when it builds the fragment.
                            final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(adapter);

                        }
                    } else {
                        String msg = response.body().get("Message").getAsString();
                        Toast.makeText(PerformanceTabActivity.this, msg, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT)
                            .show();

                }
                // Reached on every onResponse path, after the toast or the adapter update.
                if (progressDialog != null) {
                    progressDialog.dismiss(PerformanceTabActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure, or a body that cannot be converted, ends here with a generic
                // toast.
                Toast.makeText(PerformanceTabActivity.this,  getString(R.string.not_responding),
                        Toast.LENGTH_SHORT
                ).show();
                if (progressDialog != null) {
                    progressDialog.dismiss(PerformanceTabActivity.this);
                }
            }

        });
    }

    /**
     * Follows the same flow as loadClassResults, but posts a student id instead of a class id and
     * reads the ListOfAllTest array.
     */
    private void loadAllTests() {
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("SubjectId", subjectId);
        // User types 1 or 3 send the student id from the intent. Any other user type sends the
        // student id stored in the session.
        if (SessionPrefs.getUserType(this) == 1 || SessionPrefs.getUserType(this) == 3) {
            params.addProperty("StudentId", studentId);
        } else {
            params.addProperty("StudentId", SessionPrefs.getStudentId(this));
        }
        params.addProperty("Entity", SessionPrefs.getEntity(this));
        params.addProperty("EntityId", SessionPrefs.getEntityId(this));


        Call<JsonObject> call =
                testType.equalsIgnoreCase("Term") ? ApiClient.getInstance(this)
                        .getService()
                        .getTermTestList(AppUtils.getToken(this), params) : ApiClient.getInstance(this).getService().getTestList(
                        AppUtils.getToken(this),
                        params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) {

                        if (!response.body().get("ListOfAllTest").isJsonNull()) {

                            // Stored in the same field as class results, so the fragment receives
                            // whichever list was fetched last.
                            classResults = response.body().getAsJsonArray("ListOfAllTest").toString();
                            final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(adapter);

                        }


                    } else {
                        String msg = response.body().get("Message").getAsString();
                        Toast.makeText(PerformanceTabActivity.this, msg, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT)
                            .show();

                }
                if (progressDialog != null) {
                    progressDialog.dismiss(PerformanceTabActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceTabActivity.this,  getString(R.string.not_responding),
                        Toast.LENGTH_SHORT
                ).show();
                if (progressDialog != null) {
                    progressDialog.dismiss(PerformanceTabActivity.this);
                }
            }

        });
    }

    /**
     * Builds its page from the activity's fields at the moment the page is created. That is why
     * each fetch installs a new instance rather than reusing one.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Taken from the tab count, which is 1 here.
         */
        int pageCount;

        public TabPagerAdapter(FragmentManager supportFragmentManager, int pageCount) {
            super(supportFragmentManager);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        // Pager state is not saved
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Bundle args = new Bundle();
            // Position 0 is the only page this adapter produces.
            switch (i) {
                case 0:
                    fragment = new TestSubjectDetailFragment();
                    // The arguments copy the fields' current values, so a later change to
                    // classResults reaches the fragment only through a new adapter.
                    args.putString(AppUtils.EXTRA_RESULT_JSON, classResults);
                    args.putString("TelvaRa.intent.extra.CLASS_ID", classId);
                    args.putString("TelvaRa.intent.extra.SUBID", subjectId);
                    args.putString("TelvaRa.intent.extra.SUBJECT", subjectName);
                    args.putString("TelvaRa.intent.extra.CLASS_NAME", className);
                    args.putString("extra_activity_from", activityFrom);
                    break;
                default:
                    return null;
            }

            fragment.setArguments(args);
            return fragment;
        }
    }
}
