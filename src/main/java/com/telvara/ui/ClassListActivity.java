/*
 * Shows the classes available to the signed-in user in a three-column grid. When one is tapped, it
 * opens a follow-up screen chosen by the extra_activity_from value the screen was started with.
 * onCreate binds the views, builds the adapter and loading dialog, then loads through one of two
 * endpoints: the timetable endpoint for teacher and study flows, the classes endpoint otherwise.
 * Both loaders refill the shared categories and classes lists from a Success response, with an All
 * entry of id -1 placed first in categories. The floating button opens a category picker over
 * those categories; choosing one stores categoryId and repeats the same endpoint choice, so the
 * next request is filtered.
 */
package com.telvara.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvara.Fragment.NewNoticeFragment;
import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.ClassListAdapter;
import com.telvara.dialog.ClassPickerDialog;
import com.telvara.model.CategoryModel;
import com.telvara.model.ClassItem;
import com.telvara.utils.AppUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;
import com.telvara.api.ApiClient;
import app.network.NetworkUtils;
import app.base.ui.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar          mActionBarToolbar;

    @BindView(android.R.id.empty)
    TextView         mTxtEmpty;

    @BindView(R.id.headerbar)
    LinearLayout     mLayout;

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView     mRecyclerView;

    @BindView(R.id.fab)
    FloatingActionButton   fab;

    /**
     * Created in setupRecyclerView. The loaders and the picker callback call it without a null
     * check, so setupRecyclerView must run before any load.
     */
    private ClassListAdapter    adapter;

    /**
     * Replaced with a new list on each Success response, then handed to the adapter.
     */
    private ArrayList<ClassItem>            classes;
    /**
     * Null until the first Success response. The fab handler substitutes an empty list so the
     * picker can still open.
     */
    private ArrayList<CategoryModel>        categories;

    /**
     * Created in onCreate before the first load, because both loaders call show() on it without a
     * null check.
     */
    private LoadingDialog                   progressDialog;

    /**
     * Category filter sent as CategoryId. -1 matches the All entry each loader puts first in
     * categories, so the first request and a pick of All send the same value.
     */
    private int                             categoryId = -1;

    /**
     * Routing key read once from the launching intent. It picks the endpoint in onCreate and in
     * the picker callback, and the destination screen in the click handler. Every use calls
     * equalsIgnoreCase on it, so the intent is expected to carry extra_activity_from.
     */
    String                                  activityFrom;

    /**
     * Builds the adapter, whose click listener maps activityFrom to a destination screen and its
     * extras, then attaches the adapter to a vertical grid.
     */
    private void setupRecyclerView() {
        // Tells the recycler that adapter changes do not alter its own size, so item updates do
        // not force it to re-measure itself.
        mRecyclerView.setHasFixedSize(true);

        adapter = new ClassListAdapter(new ClassListAdapter.OnClassItemClickListener() {
            @Override
            public void onItemClick(View view, ClassItem viewModel, int pos) {
                // Every branch below assigns intent, so the final startActivity always has a
                // target. The comparisons ignore case, so for example teacher and Teacher route
                // the same way.
                Intent intent;
                Bundle bundle = new Bundle();

                if (activityFrom.equalsIgnoreCase("TestAdmin")) {
                    intent = new Intent(ClassListActivity.this, ParentPerformanceActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    // The display name joins class and section with a hyphen when a section
                    // exists. Class 7 with section B gives 7-B; with an empty or null section it
                    // gives just 7.
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putString("extra_activity_from", "TestAdmin");
                } else if (activityFrom.equalsIgnoreCase("teacher")) {
                    // The teacher flow opens a generic fragment host. frag_tag names
                    // NewNoticeFragment, and TEACHER_CLASS_ID travels alongside the class id.
                    intent = new Intent(ClassListActivity.this, FragmentHolderActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putBoolean("TelvaRa.intent.extra.DATE", true);
                    bundle.putString("TelvaRa.intent.extra.frag_tag", NewNoticeFragment.TAG);
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", viewModel.getTeacherClassId());
                } else if (activityFrom.equalsIgnoreCase("fromAdminForDownload")){
                    intent = new Intent(ClassListActivity.this, DownloadsActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                } else if (activityFrom.equalsIgnoreCase("teacherDiary")) {
                    // Diary and teacher download pass the bare class name, without the section
                    // suffix the other branches add.
                    intent = new Intent(ClassListActivity.this, DiaryActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", viewModel.getClassName());
                    bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", viewModel.getTeacherClassId());
                } else if (activityFrom.equalsIgnoreCase("teacherDownload")) {
                    intent = new Intent(ClassListActivity.this, DownloadsActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", viewModel.getClassName());
                } else if (activityFrom.equalsIgnoreCase("teacherPerformance")) {
                    intent = new Intent(ClassListActivity.this, ParentPerformanceActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putString("extra_activity_from", "teacherPerformance");
                } else if (activityFrom.equalsIgnoreCase("Study Videos")) {
                    // The two study branches and the two admin branches below all open
                    // VideoSubjectActivity. They differ only in the extra_activity_from they
                    // forward: Videos or Links.
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putString("extra_activity_from", "Videos");

                } else if (activityFrom.equalsIgnoreCase("Study Links")) {
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putString("extra_activity_from", "Links");
                } else if (activityFrom.equalsIgnoreCase("AdminLinks")) {
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putString("extra_activity_from", "Links");
                } else if (activityFrom.equalsIgnoreCase("AdminVideos")) {
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putString("extra_activity_from", "Videos");
                }
                else if (activityFrom.equalsIgnoreCase("Online Schedule")) {
                    // Online Schedule forwards its own key unchanged to the same subject screen.
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                    bundle.putString("extra_activity_from", "Online Schedule");

                } else {
                    // Any other value, including keys not listed above, falls back to the
                    // timetable screen with the hyphenated class name.
                    intent = new Intent(ClassListActivity.this, AllTeacherTimeTableActivity.class);
                    bundle.putInt("TelvaRa.intent.extra.CLASS_ID", viewModel.getClassId());
                    bundle.putString("TelvaRa.intent.extra.CLASS_NAME", TextUtils.isEmpty(viewModel.getSectionName()) ? viewModel.getClassName() : viewModel.getClassName() + "-" + viewModel.getSectionName());
                }

                // The extras are copied onto the intent in one step, after the branch has picked
                // the target.
                startActivity(intent.putExtras(bundle));
            }
        });

        // Three items per row, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                this, 3, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.fab)
    public void OnClick(View view) {
        // Only the fab is routed here by the @OnClick binding, so the switch has that single case.
        switch (view.getId()) {
            case R.id.fab: {
                FragmentManager manager = getSupportFragmentManager();

                // Before the first Success response categories is still null. An empty list lets
                // the picker open with nothing to choose.
                if (categories == null)
                    categories = new ArrayList<>();

                // The current categoryId is passed along with the list. The listener below is the
                // only path that changes categoryId after creation.
                ClassPickerDialog dialog = new ClassPickerDialog(this,
                        categories, categoryId, "Student",
                        new ClassPickerDialog.OnCategorySelectListener() {
                            @Override
                            public void onCategorySelected(int categoryId) {
                                // Qualified with ClassListActivity.this because the callback
                                // parameter of the same name shadows the field.
                                ClassListActivity.this.categoryId = categoryId;
                                // Clears any selection the adapter holds before its items are
                                // replaced by the reload.
                                adapter.clearSelection();

                                // The same seven keys as in onCreate pick the timetable endpoint,
                                // so a filtered reload uses the endpoint of the first load. Keep
                                // the two lists in step when adding a key.
                                if (activityFrom.equalsIgnoreCase("teacher") || activityFrom.equalsIgnoreCase("teacherDownload") ||
                                        activityFrom.equalsIgnoreCase("teacherDiary") ||
                                        activityFrom.equalsIgnoreCase("teacherPerformance") ||
                                        activityFrom.equalsIgnoreCase("Study Videos") ||
                                        activityFrom.equalsIgnoreCase("Study Links") ||
                                        activityFrom.equalsIgnoreCase("Online Schedule"))
                                    loadTimeTableClasses();

                                else
                                    loadClasses();
                            }
                        });

                // Shown through the support fragment manager with an empty tag.
                dialog.show(manager, "");
            }
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list;
    }

    /**
     * Posts the session's database key, a user id and the category filter to the classes endpoint.
     * It fills the grid from the Classes array once the asynchronous response arrives.
     */
    protected void loadClasses() {
        // Without a network nothing is sent, and the current list and categories stay as they are.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JsonObject body = new JsonObject();
            body.addProperty("DbCon", SessionPrefs.getDbCon(this));

            // Only user type 3 with an active login sends its own id; every other session sends -1
            // as Id.
            if (SessionPrefs.getUserType(this) == 3 && SessionPrefs.isLoggedIn(this))
                body.addProperty("Id", SessionPrefs.getUserId(this));

            else
                body.addProperty("Id", -1);

            // Stays -1 until a category other than All is picked.
            body.addProperty("CategoryId", categoryId);

            // Shown before the enqueue; every outcome branch of the callback dismisses it.
            progressDialog.show();
            // The token from AppUtils travels with the body. The call runs asynchronously and the
            // callbacks below handle the result.
            ApiClient.getInstance(this).getService().getClasses(
                    AppUtils.getToken(this), body).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call,
                              Response<JsonObject> response) {
                    // The response is checked in three layers: HTTP success, a non-null body, then
                    // the body's Status field compared to Success ignoring case. Each failing
                    // layer dismisses the dialog and shows a toast.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString()
                                    .equalsIgnoreCase("Success")) {
                                // Classes and Categories are read only after Status is Success.
                                JsonArray array = response.body().getAsJsonArray("Classes");
                                JsonArray categoryArray = response.body().getAsJsonArray("Categories");

                                /* CATEGORIES PARSING */
                                categories = new ArrayList<>();
                                // The All entry with id -1 always comes first, so the picker can
                                // reset the filter to the value categoryId starts with.
                                categories.add(new CategoryModel(-1, "All"));

                                if (categoryArray.size() > 0) {
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    // Lenient parsing, with BooleanTypeAdapter registered for
                                    // primitive boolean fields of the models.
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                                    Gson gson = gsonBuilder.create();

                                    // Each element must be a JSON object. Server order is kept
                                    // after the All entry.
                                    for (int i = 0; i < categoryArray.size(); i++) {
                                        CategoryModel model = gson.fromJson(
                                                categoryArray.get(i).getAsJsonObject(), CategoryModel.class);

                                        categories.add(model);
                                    }
                                }
                                /* END OF CATEGORIES PARSING */

                                classes = new ArrayList<>();

                                // With an empty array, the adapter gets the empty list and the
                                // empty text is shown in place of the grid.
                                if (array.size() > 0) {
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                                    Gson gson = gsonBuilder.create();

                                    for (int i = 0; i < array.size(); i++) {
                                        ClassItem item = gson.fromJson(
                                                array.get(i).getAsJsonObject(), ClassItem.class);

                                        classes.add(item);
                                    }

                                    // The empty text is hidden before the list is shown.
                                    mTxtEmpty.setVisibility(View.GONE);

                                    adapter.setItems(classes);
                                    // A full refresh, because the whole list was replaced.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.setItems(classes);
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }
                                // Dismissed after the UI update; the null check guards each
                                // dismissal.
                                if (progressDialog != null)
                                    progressDialog.dismiss(ClassListActivity.this);
                            } else {
                                if (progressDialog != null)
                                    progressDialog.dismiss(ClassListActivity.this);

                                // A non-Success Status shows the server's Message field as the
                                // toast text.
                                Toast.makeText(ClassListActivity.this, response.body()
                                                .get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss(ClassListActivity.this);

                            // Successful HTTP with no body falls back to the HTTP reason phrase.
                            Toast.makeText(ClassListActivity.this, response.message(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss(ClassListActivity.this);

                        // HTTP error codes also show the reason phrase.
                        Toast.makeText(ClassListActivity.this, response.message(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures end here and show the generic not-responding text.
                    if (progressDialog != null)
                        progressDialog.dismiss(ClassListActivity.this);

                    Toast.makeText(ClassListActivity.this, getString(R.string.not_responding),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only failures while building and enqueuing the request are caught here. Exceptions
            // inside the callbacks happen later and fall outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of loadClasses for the teacher and study flows. It sends the user id as
     * TeacherId with no user-type check and reads the rows from TimeTableData.
     */
    protected void loadTimeTableClasses() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JsonObject body = new JsonObject();
            body.addProperty("DbCon", SessionPrefs.getDbCon(this));
            // Unlike loadClasses, the id is sent whatever the user type or login state.
            body.addProperty("TeacherId", SessionPrefs.getUserId(this));

            body.addProperty("CategoryId", categoryId);

            progressDialog.show();
            ApiClient.getInstance(this).getService().getTimeTable(
                    AppUtils.getToken(this), body).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call,
                              Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString()
                                    .equalsIgnoreCase("Success")) {
                                // Rows come from TimeTableData but are parsed into the same
                                // ClassItem model as the classes endpoint, so the click handler
                                // reads the same fields in either mode.
                                JsonArray array = response.body().getAsJsonArray("TimeTableData");
                                JsonArray categoryArray = response.body().getAsJsonArray("Categories");

                                /* CATEGORIES PARSING */
                                categories = new ArrayList<>();
                                categories.add(new CategoryModel(-1, "All"));

                                // Categories may be missing from this response; then the list
                                // holds only the All entry.
                                if (categoryArray != null && categoryArray.size() > 0) {
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                                    Gson gson = gsonBuilder.create();

                                    for (int i = 0; i < categoryArray.size(); i++) {
                                        CategoryModel model = gson.fromJson(
                                                categoryArray.get(i).getAsJsonObject(), CategoryModel.class);

                                        categories.add(model);
                                    }
                                }
                                /* END OF CATEGORIES PARSING */

                                classes = new ArrayList<>();

                                // The same empty and non-empty handling as in loadClasses.
                                if (array.size() > 0) {
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                                    Gson gson = gsonBuilder.create();

                                    for (int i = 0; i < array.size(); i++) {
                                        ClassItem item = gson.fromJson(
                                                array.get(i).getAsJsonObject(), ClassItem.class);

                                        classes.add(item);
                                    }

                                    mTxtEmpty.setVisibility(View.GONE);

                                    adapter.setItems(classes);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.setItems(classes);
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }
                                if (progressDialog != null)
                                    progressDialog.dismiss(ClassListActivity.this);
                            } else {
                                if (progressDialog != null)
                                    progressDialog.dismiss(ClassListActivity.this);

                                // A non-Success Status shows the server's Message text here as
                                // well.
                                Toast.makeText(ClassListActivity.this, response.body()
                                                .get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss(ClassListActivity.this);

                            Toast.makeText(ClassListActivity.this, response.message(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss(ClassListActivity.this);

                        Toast.makeText(ClassListActivity.this, response.message(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog != null)
                        progressDialog.dismiss(ClassListActivity.this);

                    Toast.makeText(ClassListActivity.this, getString(R.string.not_responding),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // As in loadClasses, only exceptions thrown before the enqueue returns are caught.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: bind views, set up the toolbar, read the routing key, build the
        // adapter and dialog, then load, since both loaders need the adapter and the dialog.
        super.onCreate(savedInstanceState);

        // Fills the @BindView fields; the toolbar, recycler, fab and texts are null until this
        // call.
        ButterKnife.bind(this);

        // When the toolbar exists, it becomes the action bar with an up icon; home presses are
        // handled in onOptionsItemSelected.
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        if ( getIntent().getExtras() != null) {
            // Left null when the intent has no extras.
            activityFrom =  getIntent().getExtras().getString("extra_activity_from");
        }

        // The fab, and so the category picker, is shown in every mode.
        fab.setVisibility(View.VISIBLE);

        getSupportActionBar().setTitle(AppUtils.toTitle("Classes"));

        // The header bar is made visible in every mode.
        mLayout.setVisibility(View.VISIBLE);

        // Must run before the load so that the response can reach a non-null adapter.
        setupRecyclerView();

        // Created before the load because both loaders call show() immediately.
        progressDialog = new LoadingDialog(this, "Please wait...");

        // Seven keys use the timetable endpoint and all others the classes endpoint; the fab
        // callback repeats this test.
        if (activityFrom.equalsIgnoreCase("teacher") || activityFrom.equalsIgnoreCase("teacherDownload") ||
                activityFrom.equalsIgnoreCase("teacherDiary") ||
                activityFrom.equalsIgnoreCase("teacherPerformance") ||
                activityFrom.equalsIgnoreCase("Study Videos") || activityFrom.equalsIgnoreCase("Study Links") ||
                activityFrom.equalsIgnoreCase("Online Schedule"))
            loadTimeTableClasses();

        else
            loadClasses();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu has no entries of its own.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still open from a pending request before the activity is torn down.
        if (progressDialog != null)
            progressDialog.dismiss(this);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow closes this screen, returning to whatever started it.
            case android.R.id.home: {
                finish();
                return true;
            }

            // Item id 1 is handled the same as home.
            case 1: {
                finish();
                return true;
            }

        }

        // Other ids go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changing the menu.
        return true;
    }
}
