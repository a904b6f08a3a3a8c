/*
 * Searches students by name through a remote service and lists the matches, letting each row open
 * attendance, homework, notices, performance, gallery, warning cards, leave, fees or a profile, or
 * place a phone call. onCreate binds the views, sets up the toolbar, search field and list, and
 * runs a search at once when the launching intent carries a name extra. searchStudents sends the
 * query with session values, rebuilds the adapter's items from the reply and toggles the
 * empty-state layout. A row click stores the student in selectedStudent, which the permission
 * result later reads to dial, so a click must come before that result.
 */
package com.telvara.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.telvara.Fragment.PreviousHomeworkFragment;
import com.telvara.Fragment.PreviousWarningCardFragment;
import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.SearchStudentAdapter;
import com.telvara.api.ApiClient;
import com.telvara.db.DbHelper;
import com.telvara.model.Student;
import com.telvara.utils.AppUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.PermissionUtils;
import com.telvara.utils.SessionPrefs;

import app.base.ui.BaseActivity;
import app.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchStudentActivity extends BaseActivity {

    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.imageView)
    ImageView imgCross;
    @BindView(R.id.recyclerSearchStudent)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    /**
     * Shown by searchStudents before the request and dismissed in every callback branch; the
     * Status "OK" branch dismisses it only if it is still showing.
     */
    private LoadingDialog progressDialog;
    /**
     * Created in setupRecyclerView; searchStudents calls clear() on it, so setupRecyclerView must
     * run before any search.
     */
    private SearchStudentAdapter adapter;
    /**
     * Last clicked student, read later by onRequestPermissionsResult to dial after the call
     * permission is granted.
     */
    private Student selectedStudent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_student;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @BindView fields; every view access below depends on this running first.
        ButterKnife.bind(this);

        progressDialog=new LoadingDialog(this,"Please wait...");
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Student Search");
        }
        AppUtils.setSearchIcon(edtSearch, R.drawable.ic_search_black_24dp, this);
        // Searches when the keyboard action is GO and consumes every action. The listener set
        // further down replaces this one, so this one is in effect only until then.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_GO) {
                    searchStudents();
                }
                return true;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon is shown only while the field holds text, so clearing the text
                // through the icon also hides the icon.
                if (s.length() > 0) {

                    imgCross.setVisibility(View.VISIBLE);
                } else {

                    imgCross.setVisibility(View.GONE);
                }
            }
        });

        // Must precede the intent-driven search below, because searchStudents calls
        // adapter.clear() and adapter is null until this runs.
        setupRecyclerView();

        // A caller can pass a name under this key to prefill the field and search straight away.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("TelvaRa.intent.extra.name")) {
            edtSearch.setText(getIntent().getExtras().getString("TelvaRa.intent.extra.name"));
            searchStudents();
        }

        // An EditText keeps a single editor-action listener, so this replaces the GO listener
        // above. From here on only IME_ACTION_SEARCH starts a search, and other actions return
        // false so the default handling applies.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStudents();
                    return true;
                }
                return false;
            }
        });

        // Keeps the keyboard hidden when the screen opens, including after the automatic search.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Checks the input, then posts the query asynchronously; the result arrives in the callbacks
     * and replaces the adapter's items. An empty field or no network stops the search before the
     * dialog is shown and before the list is cleared.
     */
    private void searchStudents() {

        hideKeyboard();
        if (TextUtils.isEmpty(edtSearch.getText().toString())) {
            Toast.makeText(this, "Please enter name to search.", Toast.LENGTH_SHORT).show();
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                return;
            }

            progressDialog.show();
            // Old rows are cleared before the request, so a failed or empty search leaves the list
            // blank rather than showing stale results.
            adapter.clear();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
            jsonObject.addProperty("IsCord", SessionPrefs.isCoordinatingClass(this));
            jsonObject.addProperty("Searchstring", edtSearch.getText().toString());
            // Only user type 3 sends its own teacher id, parsed from the stored string with
            // Integer.parseInt; every other user type sends -1.
            jsonObject.addProperty("TeacherId", SessionPrefs.getUserType(this) == 3 ? Integer.parseInt(SessionPrefs.getTeacherId(this)) : -1);
            ApiClient.getInstance(this).getService().searchStudents(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // A Status of "OK" only dismisses the dialog and returns, leaving the
                            // list as cleared above and the no-record layout as it was.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                return;

                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // A JSON null under "Students" gives only a toast; the no-record
                                // layout is not made visible in that case.
                                if (!response.body().get("Students").isJsonNull()) {
                                    JsonArray jsonArray = response.body().getAsJsonArray("Students");

                                    ArrayList<Student> arrayList = new ArrayList<>();
                                    if (jsonArray.size() > 0) {
                                        // The lenient Gson with BooleanTypeAdapter registered for
                                        // boolean decodes boolean fields of Student through that
                                        // adapter rather than Gson's default handling.
                                        final GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setLenient();
                                        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                        Gson gson = gsonBuilder.create();
                                        // Each array element is converted to one Student, in
                                        // server order; for example, three elements give three
                                        // rows.
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            arrayList.add(gson.fromJson(jsonArray.get(i).getAsJsonObject(), Student.class));
                                        }

                                        adapter.setItems(arrayList);
                                        adapter.notifyDataSetChanged();

                                        mLayoutNoRecord.setVisibility(View.GONE);
                                    } else {

                                        // An empty array shows the no-record layout along with the
                                        // toast.
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);

                                        Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                    }

                                } else {

                                    Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        // One dismiss covers the Success branch, any other Status and a missing
                        // body; the "OK" branch has already returned before reaching it.
                        if (progressDialog != null) {
                            progressDialog.dismiss(SearchStudentActivity.this);
                        }
                    } else {

                        // A non-2xx HTTP reply dismisses the dialog and shows the HTTP status
                        // message.
                        if (progressDialog != null) {
                            progressDialog.dismiss(SearchStudentActivity.this);
                        }

                        Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or conversion failure: the dialog is dismissed and a generic
                    // not-responding message is shown.
                    if (progressDialog != null) {
                        progressDialog.dismiss(SearchStudentActivity.this);
                    }
                    Toast.makeText(SearchStudentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the adapter with a click handler that routes on the clicked view's id, and attaches
     * it with a vertical layout.
     */
    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        adapter = new SearchStudentAdapter(new SearchStudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Student student, int position) {
                // Stored before the switch so the permission callback can still reach the student
                // after an asynchronous permission request.
                selectedStudent = student;
                Bundle b = null;
                Intent i = null;
                // Cases that open a screen set b and i; the call cases leave both null so nothing
                // is started at the end.
                switch (view.getId()) {
                    case R.id.txt_contactNumber:
                        // Dials when the permission is already held, shows a rationale Snackbar
                        // whose OK button requests it, or requests it directly. The indefinite
                        // Snackbar stays until OK is tapped.
                        if (PermissionUtils.hasPermission(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                            // We can call.
                            AppUtils.dialNumber(SearchStudentActivity.this, selectedStudent.getContact());
                        } else if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                            // Provide an additional rationale to the user.
                            Snackbar.make(mRecyclerView, R.string.permission_email_rationale,
                                    Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestCallPermission();
                                }
                            }).show();
                        } else {
                            // Call permissions have not been granted yet. Request them directly.
                            requestCallPermission();
                        }

                        break;
                    case R.id.btn_attandance:
                        b = new Bundle();
                        i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        b.putString("TelvaRa.intent.extra.frag_tag", "AttendanceReport");
                        b.putInt("TelvaRa.intent.extra.STUDENT_ID", student.getId());
                        b.putString("TelvaRa.intent.extra.name", student.getName());
                        b.putString("extra_activity_from", "Admin Student List");
                        break;
                    case R.id.btn_homework:
                        b = new Bundle();
                        i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        b.putString("TelvaRa.intent.extra.frag_tag", PreviousHomeworkFragment.TAG);
                        b.putInt("TelvaRa.intent.extra.STUDENT_ID", student.getId());
                        b.putString("TelvaRa.intent.extra.name", student.getName());
                        b.putString("extra_activity_from", "Admin Student List");
                        break;
                    case R.id.btn_notice:
                        b = new Bundle();
                        i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        b.putString("TelvaRa.intent.extra.frag_tag", "PreviousNoticeFragment");
                        // The notice screen receives the parent id as a string, not the student
                        // id.
                        b.putString("TelvaRa.intent.extra.PARENT_ID", String.valueOf(student.getParentId()));
                        b.putString("TelvaRa.intent.extra.name", student.getName());
                        break;
                    // The position value from the adapter callback picks the target here: 1
                    // performance, 2 gallery, 3 warning cards, 4 leave applications, 5 fee
                    // details, 6 phone call.
                    case R.id.btn_dot:
                        b = new Bundle();
                        String key = null;
                        String value = null;
                        switch (position) {
                            case 1:
                                i = new Intent(SearchStudentActivity.this, PerformanceActivity.class);
                                b.putInt("TelvaRa.intent.extra.STUDENT_ID", student.getId());
                                b.putInt("TelvaRa.intent.extra.CLASS_ID", student.getClassId());
                                b.putString("extra_activity_from", "ParentPerformance");
                                // The class-name key receives the student's name; the key and
                                // value are kept aside and written once after the inner switch.
                                key = "TelvaRa.intent.extra.CLASS_NAME";
                                value = student.getName();
                                break;
                            case 2:
                                i = new Intent(SearchStudentActivity.this, GalleryActivity.class);
                                b.putString("extra_activity_from", "GalleryAdmin");
                                b.putInt("TelvaRa.intent.extra.ID", student.getId());
                                b.putString("extra_entity_for", "Student");
                                key = "TelvaRa.intent.extra.name";
                                value = student.getName();
                                break;
                            case 3:
                                i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                                b.putString("TelvaRa.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // The warning-card screen receives the student id as a string,
                                // while the other screens receive it as an int.
                                b.putString("TelvaRa.intent.extra.STUDENT_ID", String.valueOf(student.getId()));
                                b.putString("TelvaRa.intent.extra.CALL_FROM", "Dashboard");
                                break;
                            case 4:
                                i = new Intent(SearchStudentActivity.this, LeaveApplicationsActivity.class);
                                b.putInt("TelvaRa.intent.extra.STUDENT_ID", student.getId());
                                b.putString("TelvaRa.intent.extra.CALL_FROM", "StudentLeaves");
                                break;
                            case 5:
                                // The admission code is written under this key for whichever fee
                                // screen is chosen below.
                                key = "TelvaRa.intent.extra.Student Admission Code";
                                // The locally stored IsEasyFee flag decides which fee screen
                                // opens, and both receive the same extra.
                                if (new DbHelper().getFlag(SearchStudentActivity.this, "IsEasyFee")) {
                                    i = new Intent(SearchStudentActivity.this, AdminEasyFeeDetailsActivity.class);
                                } else {
                                    i = new Intent(SearchStudentActivity.this, FeeDetailsActivity.class);
                                }
                                value = student.getAdmissionCode();
                                break;
                            case 6:
                                // Same permission flow as the contact-number case, but with
                                // permission held it calls through callStudent (ACTION_CALL)
                                // instead of AppUtils.dialNumber.
                                if (PermissionUtils.hasPermission(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                                    // We can call.
                                    callStudent(selectedStudent);
                                } else if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {
                                    // Provide an additional rationale to the user.
                                    Snackbar.make(mRecyclerView, R.string.permission_email_rationale,
                                            Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            requestCallPermission();
                                        }
                                    }).show();
                                } else {
                                    // Call permissions have not been granted yet. Request them directly.
                                    requestCallPermission();
                                }
                                break;
                        }
                        // Null for cases 3, 4 and 6, which put all their extras directly or start
                        // no screen.
                        if (key != null) {
                            b.putString(key, value);
                        }
                        break;
                    // Any other clicked view opens the student's profile under request code 200,
                    // so a RESULT_OK return re-runs the search in onActivityResult.
                    default:
                        startActivityForResult(new Intent(SearchStudentActivity.this, ProfileActivityNew.class)
                                .putExtra("TelvaRa.intent.extra.STUDENT_ID", student.getId())
                                .putExtra("TelvaRa.intent.extra.diary_item", student), 200);
                        break;
                }
                // The Intent is started only when a case created one; the Bundle is attached when
                // present.
                if (i != null)
                    startActivity(b != null ? i.putExtras(b) : i);
            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(SearchStudentActivity.this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @SuppressLint("NewApi")
    private void requestCallPermission() {
        // Request code 4 must match the check in onRequestPermissionsResult.
        requestPermissions(PermissionUtils.CALL_PERMISSION, 4);
    }

    @SuppressLint("MissingPermission")
    public void callStudent(Student selectedStudent) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        String number = selectedStudent.getContact();
        number = number.replace(":", "").trim();
        if (number.contains(",")) {
            String[] numbers = number.split(",");
            number = numbers[0];
        }
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 comes only from the profile launch in the default click case; a
        // RESULT_OK return refreshes the results for the current text.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                searchStudents();
            }
        }
    }

    /**
     * Tapping the search field does nothing here; the clear icon empties the field, which also
     * hides the icon through the text watcher.
     */
    @OnClick({R.id.edtSearch, R.id.imageView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edtSearch:
                break;
            case R.id.imageView:
                edtSearch.setText("");
                break;
        }
    }

    // Callback with the request from calling requestPermissions.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // On grant, the number is dialled once the confirmation Snackbar appears, using the last
        // clicked student. On denial, only a message is shown and no call is made.
        if (requestCode == 4) {
            // Request for call permission.
            if (PermissionUtils.allGranted(grantResults)) {
                // Permission has been granted. Dial the selected student's number.
                Snackbar.make(mRecyclerView, "Permission granted.",
                        Snackbar.LENGTH_SHORT)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar transientBottomBar) {
                                super.onShown(transientBottomBar);
                                AppUtils.dialNumber(SearchStudentActivity.this, selectedStudent.getContact());
                            }
                        })
                        .show();
            } else {
                // Permission request was denied.
                Snackbar.make(mRecyclerView, "Permissions not granted. ",
                        Snackbar.LENGTH_LONG)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                super.onDismissed(transientBottomBar, event);
                            }
                        })
                        .show();
            }

        } else {
            // Other request codes are passed on to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
