/*
 * Shows a class's students in a searchable list and sends a tap on any row control to the matching
 * detail, call or profile screen. The list comes from a parcelable list in the fragment arguments
 * when one is passed, and otherwise from a network request built from the class id in the
 * arguments and the current sort key. Either way it fills the shared students field, which the
 * search field and the sort dialog both read. Typing in the search field filters a new list by
 * name into the adapter, and clearing it puts the full list back. Phone taps go through the
 * call-permission flow, and the tapped student is kept so the permission result can call them.
 */
package com.telvara.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvara.R;
import com.telvara.adapter.AllStudentAdapterNew;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.api.ApiClient;
import com.telvara.db.DbHelper;
import com.telvara.dialog.SortStudentDialog;
import com.telvara.model.OptionItem;
import com.telvara.model.Student;
import com.telvara.ui.AdminEasyFeeDetailsActivity;
import com.telvara.ui.FeeDetailsActivity;
import com.telvara.ui.FragmentHolderActivity;
import com.telvara.ui.GalleryActivity;
import com.telvara.ui.LeaveApplicationsActivity;
import com.telvara.ui.OutpassActivity;
import com.telvara.ui.PerformanceActivity;
import com.telvara.ui.ProfileActivityNew;
import com.telvara.ui.widget.MenuDialog;
import com.telvara.utils.AppUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.PermissionUtils;
import com.telvara.utils.SessionPrefs;

import app.network.NetworkUtils;
import app.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentListFragment extends BaseFragment {
    public static String TAG = "StudentListFragment";

    /**
     * Request code for the profile screen; a RESULT_OK coming back under this code reloads the
     * list from the server in onActivityResult.
     */
    private static final int REQUEST_PROFILE = 200;
    /**
     * Item id of the info action added in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    private static final int MENU_INFO = 1;
    /**
     * Request code for the call permission; onRequestPermissionsResult handles only this code
     * itself and passes every other code to the superclass.
     */
    private static final int REQUEST_CALL_PHONE = 4;

    /**
     * This field and the five view fields below it are filled by the generated binding class and
     * set back to null by its unbind.
     */
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;

    @BindView(android.R.id.empty)
    TextView mTxtEmpty;

    @BindView(R.id.recyclerTime)
    RecyclerView mRecyclerTime;

    @BindView(R.id.date)
    TextView mTxtDate;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.edtSearch)
    EditText edtSearch;

    /**
     * Created in onCreateView before the first load, because loadStudents calls show on it without
     * a null check.
     */
    private LoadingDialog progressDialog;
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks check isAdded before they use
     * it.
     */
    private Context context;
    private AllStudentAdapterNew adapter;
    /**
     * Student from the most recent row tap; the permission result reads it to place the call once
     * the permission is granted.
     */
    private Student selectedStudent;
    /**
     * Cleared when the list arrives through the arguments, so the info action is left out when the
     * menu is rebuilt.
     */
    private boolean showInfoMenu = true;
    /**
     * Sent as SortBy in the request body; the sort dialog sets it to "Name" or "RollNo".
     */
    private String sortBy = "RollNo";
    private int sortMode = 1; // 1: Roll 2:Name
    private int classId;
    /**
     * Full, unfiltered list: search builds separate lists from it, so clearing the search can show
     * it again. Stays null until the arguments or a successful response fill it.
     */
    private ArrayList<Student> students;

    /**
     * When offline this only shows a toast, so the progress dialog is never opened. Once the
     * request is enqueued, both the response and the failure callback dismiss the dialog, unless
     * they come after the fragment was detached.
     */
    private void loadStudents() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown only after the network check passes, so the offline path never leaves a dialog
        // open.
        progressDialog.show();
        try {
            // Request body: the session database connection value, the class id, the current sort
            // key and a fixed SubjectId of -1.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
            jsonObject.addProperty("ClassId", classId);
            jsonObject.addProperty("SortBy", sortBy);
            jsonObject.addProperty("SubjectId", -1);
            ApiClient.getInstance(context).getService().getStudentList(AppUtils.getToken(getActivity()), jsonObject).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The response can arrive after the fragment has left its activity; returning
                    // early keeps getString and the toasts from running without a host.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        // Status is compared without case, so "success" passes too; any other
                        // status shows the server's Message as a toast.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            // A JSON null Students value leaves the adapter, the students field
                            // and the empty-state text as they were.
                            if (!response.body().get("Students").isJsonNull()) {
                                JsonArray json = response.body().getAsJsonArray("Students");
                                // Lenient parsing with BooleanTypeAdapter registered for boolean
                                // fields, so each student object's boolean values go through that
                                // adapter.
                                GsonBuilder builder = new GsonBuilder();
                                builder.setLenient();
                                builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = builder.create();
                                // A fresh list replaces the previous one, so search and name
                                // sorting only see the latest response.
                                students = new ArrayList<>();
                                if (json.size() > 0) {
                                    for (int i = 0; i < json.size(); i++) {
                                        Student student = gson.fromJson(json.get(i).getAsJsonObject(), Student.class);
                                        // Every student loaded from the server is marked selected
                                        // before it reaches the adapter.
                                        student.setSelected(true);
                                        students.add(student);
                                    }
                                    adapter.clear();
                                    adapter.setItems(students);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty array only shows the empty-state text; the adapter
                                    // is not touched here.
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }

                            }
                        } else {
                            Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    // Reached on success, on an error status and on an unsuccessful HTTP response,
                    // so all three close the dialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss(context);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    // Retrofit calls this when the request could not complete, so a generic
                    // message is shown instead of server text.
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss(context);
                    }
                }
            });
        } catch (Exception ex) {
            // Only errors thrown while building or enqueuing the request land here; the callbacks
            // run later, outside this try.
            ex.printStackTrace();
        }
    }

    private void requestCallPermission() {
        // The answer comes back in onRequestPermissionsResult under REQUEST_CALL_PHONE.
        requestPermissions(PermissionUtils.CALL_PERMISSION, REQUEST_CALL_PHONE);
    }

    private void showSortDialog() {
        // The dialog gets the current sortMode, and its listener below updates sortBy and sortMode
        // together.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SortStudentDialog dialog = new SortStudentDialog(sortMode, new SortStudentDialog.OnSortListener() {
            @Override
            public void onSortSelected(String name) {
                switch (name) {
                    // Name order is applied locally without a request, but sortBy still changes,
                    // so a later load asks the server for name order too.
                    case "Name":
                        sortBy = name;
                        sortMode = 2;
                        // Nothing to sort until the list has been loaded
                        if (students != null) {
                            Collections.sort(students, new Comparator<Student>() {
                                @Override
                                public int compare(Student o1, Student o2) {
                                    // Lowercasing both names makes "anita" sort before "Bala"; a
                                    // plain compareTo would put "Bala" first because uppercase
                                    // letters sort before lowercase ones.
                                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                                }
                            });
                            adapter.clear();
                            adapter.setItems(students);
                        }
                        break;
                    // Roll-number order is not sorted here; it comes from the server by reloading
                    // with SortBy "RollNo".
                    case "RollNo":
                        sortMode = 1;
                        sortBy = name;
                        loadStudents();
                        break;
                }
            }
        });
        dialog.show(fm, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a loading dialog that may still be showing when the screen comes back to the
        // foreground.
        if (progressDialog != null) {
            progressDialog.dismiss(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here; callbacks that arrive later return early through their isAdded check.
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info action opens a menu dialog with two options, Attendance and Notice, each with
        // its own icon and colour.
        if (item.getItemId() == MENU_INFO) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ArrayList<OptionItem> items = new ArrayList<>();
            items.add(new OptionItem(R.drawable.attendance, "Attendance", "#FA8072"));
            items.add(new OptionItem(R.drawable.notice, "Notice", "#97afc3"));
            MenuDialog dialog = new MenuDialog(context, items);
            dialog.show(fm, "");
        }
        // Returns the superclass result even when the item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void OnClick(View v) {
        // The fab is the only view the binding class wires to this handler.
        if (v.getId() == R.id.fab) {
            showSortDialog();
        }
    }

    /**
     * Calls straight away with ACTION_CALL, so the call permission must already be granted. The
     * contact is cleaned first: ": 98765,91234" loses its colon, is trimmed to "98765,91234", and
     * only the part before the first comma, "98765", is dialled.
     */
    public void callStudent(Student student) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        String phone = student.getContact().replace(":", "").trim();
        if (phone.contains(",")) {
            phone = phone.split(",")[0];
        }
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE) {
            // On grant, the call waits until the snackbar is on screen and then uses the student
            // stored by the last phone tap.
            if (PermissionUtils.allGranted(grantResults)) {
                Snackbar.make(mTxtEmpty, "Permission granted.",
                        Snackbar.LENGTH_SHORT)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar sb) {
                                super.onShown(sb);
                                callStudent(selectedStudent);
                            }
                        })
                        .show();
            } else {
                // On denial only a snackbar is shown; its dismiss callback does nothing beyond the
                // superclass call.
                Snackbar.make(mTxtEmpty, "Permissions not granted. ",
                        Snackbar.LENGTH_LONG)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);
                            }
                        })
                        .show();

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // Enables the options menu so that onCreateOptionsMenu runs and can add the info action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile screen returning RESULT_OK under REQUEST_PROFILE triggers a fresh load from
        // the server.
        if (requestCode == REQUEST_PROFILE && resultCode == Activity.RESULT_OK) {
            loadStudents();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The info action is added only for user type 1, and only while showInfoMenu is still
        // true.
        if (SessionPrefs.getUserType(context) == 1) {
            if (showInfoMenu) {
                menu.add(Menu.NONE, MENU_INFO, 1, "").
                        setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout also holds a time list and a date view; this screen hides both and
        // shows the search field and the fab.
        View root = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        bindViews(root);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerTime.setVisibility(View.GONE);
        mTxtDate.setVisibility(View.GONE);
        edtSearch.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        AppUtils.setSearchIcon(edtSearch, R.drawable.ic_search_black_24dp, getActivity());
        if (getArguments() != null) {
            // classId stays 0 when no arguments are passed.
            classId = getArguments().getInt("TelvaRa.intent.extra.CLASS_ID");
        }
        mRecyclerView.setHasFixedSize(true);

        // The adapter reports the tapped view and a position. The view id chooses the action, and
        // under the overflow button the position chooses the screen. Most branches only fill
        // intent and extras, which the shared step after the switch then starts.
        adapter = new AllStudentAdapterNew(new AllStudentAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Student item, int position) {
                selectedStudent = item;
                Intent intent = null;
                Bundle extras = null;
                switch (view.getId()) {

                    case R.id.btn_attandance:
                        extras = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        extras.putString("TelvaRa.intent.extra.frag_tag", "AttendanceReport");
                        extras.putInt("TelvaRa.intent.extra.STUDENT_ID", item.getId());
                        extras.putString("TelvaRa.intent.extra.name", item.getName());
                        extras.putString("extra_activity_from", "Admin Student List");
                        break;
                    case R.id.imgPhone:
                        // Without the permission, the app either explains first with a snackbar
                        // whose OK asks for it, or asks directly; selectedStudent keeps the
                        // student for the grant callback. With the permission, the number goes to
                        // AppUtils.dialNumber instead of callStudent.
                        if (!PermissionUtils.hasPermission(getActivity(), PermissionUtils.CALL_PERMISSION)) {
                            if (PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.CALL_PERMISSION)) {
                                Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                        Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestCallPermission();
                                    }
                                }).show();
                                break;
                            } else {
                                requestCallPermission();
                            }
                        } else {
                            AppUtils.dialNumber(getActivity(), selectedStudent.getContact());
                        }
                        break;
                    case R.id.btn_dot:
                        // Position values 1 to 7 each pick a screen or action; any other value
                        // matches no case and opens nothing.
                        switch (position) {
                            case 1:
                                extras = new Bundle();
                                intent = new Intent(context, PerformanceActivity.class);
                                extras.putInt("TelvaRa.intent.extra.STUDENT_ID", item.getId());
                                extras.putInt("TelvaRa.intent.extra.CLASS_ID", classId);
                                extras.putString("extra_activity_from", "ParentPerformance");
                                extras.putString("TelvaRa.intent.extra.CLASS_NAME", item.getName());
                                break;

                            case 2:
                                extras = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                extras.putString("extra_activity_from", "GalleryAdmin");
                                extras.putInt("TelvaRa.intent.extra.ID", item.getId());
                                extras.putString("extra_entity_for", "Student");
                                extras.putString("TelvaRa.intent.extra.name", item.getName());

                                break;
                            case 3:
                                extras = new Bundle();
                                intent = new Intent(context, FragmentHolderActivity.class);
                                extras.putString("TelvaRa.intent.extra.frag_tag",
                                        PreviousWarningCardFragment.TAG);
                                // This screen gets the student id as a string, while most other
                                // screens here get an int.
                                extras.putString("TelvaRa.intent.extra.STUDENT_ID", String.valueOf(item.getId()));
                                extras.putString("TelvaRa.intent.extra.CALL_FROM",
                                        "Dashboard");
                                break;
                            case 4:
                                // The leave screen opens only when the session allows it;
                                // otherwise a toast shows and the method returns before the shared
                                // start step.
                                if (SessionPrefs.isLeaveAllowed(getContext())) {
                                    extras = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    extras.putInt("TelvaRa.intent.extra.STUDENT_ID", item.getId());
                                    extras.putString("TelvaRa.intent.extra.CALL_FROM",
                                            "StudentLeaves");
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;

                            case 5:
                                extras = new Bundle();
                                DbHelper dbHelper = new DbHelper();
                                // A locally stored IsEasyFee flag chooses between the two fee
                                // screens; both get only the admission code.
                                boolean isEasyFee = dbHelper.getFlag(context, "IsEasyFee");
                                if (isEasyFee) {
                                    intent = new Intent(context, AdminEasyFeeDetailsActivity.class);
                                } else {
                                    intent = new Intent(context, FeeDetailsActivity.class);
                                }
                                extras.putString("TelvaRa.intent.extra.Student Admission Code", item.getAdmissionCode());
                                break;
                            case 6:
                                // Same permission flow as the phone icon: explain, ask, or dial
                                // straight away when the permission is already granted.
                                if (!PermissionUtils.hasPermission(getActivity(), PermissionUtils.CALL_PERMISSION)) {
                                    if (PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.CALL_PERMISSION)) {
                                        Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                                Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                requestCallPermission();
                                            }
                                        }).show();
                                        break;
                                    } else {
                                        requestCallPermission();
                                    }
                                } else {
                                    AppUtils.dialNumber(getActivity(), selectedStudent.getContact());
                                }
                                break;
                            case 7:
                                // Started here directly, so intent stays null and the shared step
                                // after the switch starts nothing more.
                                startActivity(new Intent(getActivity(), OutpassActivity.class)
                                        .putExtra("TelvaRa.intent.extra.STUDENT_ID", String.valueOf(item.getId()))
                                        .putExtra("TelvaRa.intent.extra.CALL_FROM",
                                                "Student"));

                                break;
                        }
                        break;
                    case R.id.btn_notice:
                        extras = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        extras.putString("TelvaRa.intent.extra.frag_tag", "PreviousNoticeFragment");
                        extras.putString("TelvaRa.intent.extra.PARENT_ID", item.getParentId());
                        extras.putString("TelvaRa.intent.extra.name", item.getName());
                        break;
                    case R.id.btn_homework:
                        extras = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        extras.putString("TelvaRa.intent.extra.frag_tag", PreviousHomeworkFragment.TAG);
                        extras.putInt("TelvaRa.intent.extra.STUDENT_ID", item.getId());
                        extras.putString("TelvaRa.intent.extra.name", item.getName());
                        extras.putString("extra_activity_from", "Admin Student List");
                        break;
                    default:
                        // Every other view id opens the profile for a result, so a RESULT_OK from
                        // it reloads the list through onActivityResult.
                        startActivityForResult(new Intent(getActivity(), ProfileActivityNew.class)
                                .putExtra("TelvaRa.intent.extra.STUDENT_ID", item.getId())
                                .putExtra("TelvaRa.intent.extra.CLASS_ID", classId)
                                .putExtra("TelvaRa.intent.extra.diary_item", item), REQUEST_PROFILE);
                        break;
                }
                // Branches that started their own activity, asked for permission or dialled leave
                // intent null, so nothing more is started here.
                if (intent != null) {
                    if (extras == null) {
                        startActivity(intent);
                    } else {
                        startActivity(intent.putExtras(extras));
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // Must be created before loadStudents below, which shows it.
        progressDialog = new LoadingDialog(context, "Please wait...");
        // A list passed in the arguments is shown as it is, with no request, and hides the info
        // action; without one the list is loaded from the server.
        if (getArguments().containsKey("TelvaRa.intent.extra.diary_item")) {
            showInfoMenu = false;
            students = getArguments().getParcelableArrayList("TelvaRa.intent.extra.diary_item");
            if (students.size() > 0) {
                adapter.setItems(students);
                adapter.notifyDataSetChanged();
            } else {
                mTxtEmpty.setVisibility(View.VISIBLE);
            }
            // Rebuilds the menu so that onCreateOptionsMenu sees showInfoMenu as false and leaves
            // out the info action.
            getActivity().invalidateOptionsMenu();
        } else {
            loadStudents();
        }

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action runs the same name filter as typing. With no
                // students loaded nothing changes, but the action still counts as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Matching is a substring check without case: "an" matches both "Anita" and
                    // "Susan".
                    ArrayList<Student> search = new ArrayList<>();
                    if (students != null && students.size() > 0) {
                        for (int i = 0; i < students.size(); i++) {
                            if (students.get(i).getName().toLowerCase()
                                    .contains(edtSearch.getText().toString().toLowerCase())) {
                                search.add(students.get(i));
                            }
                        }
                        // Results go into a new list, so students keeps the full set for the next
                        // search.
                        adapter.clear();
                        if (search.size() > 0) {
                            adapter.setItems(search);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else {
                            mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every change filters again from the full list, so deleting characters widens the
                // results again.
                if (charSequence.length() > 0) {
                    ArrayList<Student> search = new ArrayList<>();
                    if (students != null && students.size() > 0) {
                        for (int i = 0; i < students.size(); i++) {
                            if (students.get(i).getName().toLowerCase()
                                    .contains(charSequence.toString().toLowerCase())) {
                                search.add(students.get(i));
                            }
                        }
                        adapter.clear();
                        if (search.size() > 0) {
                            adapter.setItems(search);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else {
                            mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // An empty search field brings back the full list; the empty-state text is
                    // hidden only when that list has entries, and otherwise keeps its current
                    // state.
                    adapter.clear();
                    adapter.setItems(students);
                    if (students != null && students.size() > 0) {
                        mTxtEmpty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return root;
    }


}
