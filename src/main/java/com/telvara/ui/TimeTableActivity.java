/*
 * Shows one teacher's weekly timetable as a horizontal seven-day strip above a vertical list of
 * that day's periods, and opens related screens for a chosen period. onCreate sets up the views
 * and today's date, then loadTimetable fetches every entry for the teacher into timetableList.
 * showWeek builds the strip and calls filterByDay, which copies the matching day's entries into
 * the adapter. Choosing a day in the strip or in the date picker recomputes isDateEditable and
 * runs showWeek again. The period-click handlers pass the selected date text and that flag on to
 * the screens they start.
 */
package com.telvara.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.R;
import com.telvara.adapter.AdapterHorizontalList;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.TimetableAdapter;
import com.telvara.dialog.TeacherTimetableDialog;
import com.telvara.model.OptionItem;
import com.telvara.model.TimeTableEntry;
import com.telvara.model.HorizontalDate;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableActivity extends app.base.ui.BaseActivity {

    /**
     * Holds the selected date as "MMM dd, yyyy" text. It is passed on as the SELECTED_DATE extra
     * and parsed back whenever isDateEditable is recomputed.
     */
    @BindView(R.id.txtdate)
    TextView mTxtDate;
    /**
     * Horizontal strip of the seven days of the selected week; showWeek gives it a new adapter
     * each time it runs.
     */
    @BindView(R.id.recyclerViewDate)
    RecyclerView mRecyclerViewTime;
    /**
     * Shown when the chosen day has no entries or the server returns an empty array.
     */
    @BindView(R.id.txtNoData)
    TextView mTxtEmpty;

    /**
     * Vertical list of the chosen day's periods, backed by timetableAdapter.
     */
    @BindView(R.id.reycyle_view)
    RecyclerView mRecyclerView;

    /**
     * Read from the TEACHER_ID extra. It is sent as TeacherId only for user type 1 and is also
     * passed on to several screens.
     */
    int teacherId;

    // true when the selected date is today or an earlier day
    boolean isDateEditable = false;
    /**
     * Today's date text in the same format as mTxtDate, fixed when the activity is created.
     */
    String todayText;
    /**
     * Every timetable entry returned for the teacher, for all days; filterByDay selects one day
     * from it. It stays null until the first successful load.
     */
    private ArrayList<TimeTableEntry> timetableList;

    private TimetableAdapter timetableAdapter;
    /**
     * Date shown at creation; once the server data arrives, loadTimetable uses it to build the
     * first week strip.
     */
    private Date selectedDate;
    private LoadingDialog loadingDialog;
    /**
     * Remembers the last date picked, so the picker reopens on that date instead of today.
     */
    private Calendar pickerCalendar = Calendar.getInstance();

    /**
     * Today at the start of the day, obtained by formatting and then parsing. Comparisons against
     * other parsed dates therefore work on whole days.
     */
    Date today=null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timetable;
    }

    /**
     * Rebuilds the visible list from timetableList for one day. An entry matches when dayName
     * contains the first three characters of its day. For example, "Monday" becomes "Mon", which
     * matches "Mon".
     */
    private void filterByDay(String dayName) {
        ArrayList<TimeTableEntry> result = new ArrayList<>();
        // The adapter is cleared first, so the list ends up empty when there is nothing to copy.
        if (timetableAdapter != null) {
            timetableAdapter.clear();
            timetableAdapter.notifyDataSetChanged();
        }
        if (timetableList != null && timetableList.size() > 0) {
            for (int i = 0; i < timetableList.size(); i++) {
                String day = timetableList.get(i).getDay();
                // Math.min keeps substring in range when a day name is shorter than three
                // characters; a name like "Tu" is then used whole.
                Log.e("TimetableActivity", day.substring(0, Math.min(day.length(), 3)));
                if (dayName.contains(day.substring(0, Math.min(day.length(), 3)))) {
                    result.add(timetableList.get(i));
                }
            }
            // Orders the day's entries by their sort order value. When either entry has no start
            // time, the pair counts as equal and keeps its relative position.
            Collections.sort(result, new Comparator<TimeTableEntry>() {
                @Override
                public int compare(TimeTableEntry o1, TimeTableEntry t1) {
                    if (o1.getStartTime() != null && t1.getStartTime() != null)
                        return o1.getSortOrder().compareTo(t1.getSortOrder());
                    else
                        return 0;
                }
            });
            timetableAdapter.setItems(result);
            timetableAdapter.notifyDataSetChanged();
            mTxtEmpty.setVisibility(View.GONE);
        }
        // This covers both a null or empty timetableList and a day with no matching entries.
        if (result.size() == 0)
            mTxtEmpty.setVisibility(View.VISIBLE);

    }

    /**
     * Binds views and sets up the toolbar, both lists and the period-click routing. It then reads
     * the extras, fixes today as the selected date and starts the timetable request when a network
     * is available.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must happen before any of the @BindView fields are used below.
        ButterKnife.bind(this);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerViewTime.setHasFixedSize(true);
        mRecyclerViewTime.setLayoutManager(new LinearLayoutManager(TimeTableActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        // Routes a tap on a period card by the id of the view that was tapped. Cases that only set
        // intent and bundle fall through to the shared ending, which adds the DATE flag and starts
        // the screen. Attendance, the menu and several dot positions return early after handling
        // the tap themselves.
        timetableAdapter = new TimetableAdapter(new TimetableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final TimeTableEntry entry, int position) {
                Bundle bundle = new Bundle();
                Intent intent;
                switch (v.getId()) {
                    // The menu icon opens the option dialog instead of starting a screen directly.
                    case R.id.img_menu:
                        showOptionsDialog(entry);
                        return;
                    case R.id.btn_syllabus:
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("TelvaRa.intent.extra.SUBJECT", entry.getSubjectId());
                        // The name passed on combines class and subject, for example "8A-Science".
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        break;
                    case R.id.btn_notice:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("TelvaRa.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        break;
                    case R.id.btn_homework:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        break;
                    // Attendance sets its own DATE flag, which can differ from the shared ending's
                    // flag, so it starts the activity here and returns.
                    case R.id.btn_attendance:
                        Intent attendanceIntent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));

                        // For user type 1 this sets the field itself to true. Later launches
                        // therefore also pass true until a date change recomputes it.
                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                            isDateEditable = true;
                        bundle.putBoolean("TelvaRa.intent.extra.DATE", isDateEditable);
                        // The boolean extra is false for user type 1 and true for every other
                        // type.
                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                            bundle.putBoolean("extra_activity_from", false);
                        else
                            bundle.putBoolean("extra_activity_from", true);
                        bundle.putString("TelvaRa.intent.extra.CALL_FROM", "Dashboard");
                        startActivity(attendanceIntent.putExtras(bundle));
                        return;
                    // For the dot control, the adapter's position argument acts as an action code
                    // rather than a list index. Codes 1 and 2 use the shared ending; 3, 5, 6 and 7
                    // start their screens here; any other code does nothing.
                    case R.id.img_dot:
                        switch (position) {
                            case 1:
                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putInt("TelvaRa.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                break;
                            case 2:
                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("TelvaRa.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                bundle.putBoolean(AppUtils.EXTRA_NOTICE_ALLOWED, entry.isNoticeAllowed());
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                // Both puts use the same key, so the bundle keeps only the second
                                // value.
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                break;
                            case 3:
                                Intent diaryIntent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("TelvaRa.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                startActivity(diaryIntent.putExtras(bundle));
                                return;
                            case 5:
                                Intent warningCardIntent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                warningCardIntent.putExtra("TelvaRa.intent.extra.card_type", "W");
                                warningCardIntent.putExtra("TelvaRa.intent.extra.TEACHER_ID", teacherId);
                                startActivity(warningCardIntent);
                                return;
                            case 6:
                                // A fresh bundle is used here, so the performance screen receives
                                // only these string extras.
                                Bundle bundle1 = new Bundle();
                                Intent performanceIntent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                bundle1.putString("TelvaRa.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle1.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle1.putString("TelvaRa.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle1.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle1.putString("extra_activity_from", "teacherPerformance");
                                startActivity(performanceIntent.putExtras(bundle1));
                                return;
                            case 7:
                                Intent appreciationCardIntent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                appreciationCardIntent.putExtra("TelvaRa.intent.extra.card_type", "A");
                                appreciationCardIntent.putExtra("TelvaRa.intent.extra.TEACHER_ID", teacherId);
                                startActivity(appreciationCardIntent);
                                return;
                            default:
                                return;
                        }
                        // Reached only by codes 1 and 2, which go on to the shared ending below.
                        break;
                    default:
                        return;
                }

                // Every path that reaches this point has assigned intent; all other paths return
                // earlier.
                bundle.putBoolean("TelvaRa.intent.extra.DATE", isDateEditable);
                startActivity(intent.putExtras(bundle));
            }
        });


        // Without extras, teacherId stays 0 and the toolbar title is left unset.
        if (getIntent().getExtras() != null) {
            teacherId = getIntent().getExtras().getInt("TelvaRa.intent.extra.TEACHER_ID");
            if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.name"))
                getSupportActionBar().setTitle("Time Table - " + getIntent().getExtras().getString("TelvaRa.intent.extra.name"));
            else
                getSupportActionBar().setTitle("Time Table");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TimeTableActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(timetableAdapter);

        // The screen opens on today, so the first week strip and filter are built around the
        // current date.
        mTxtDate.setText(DateUtils.today("MMM dd, yyyy"));
        todayText = DateUtils.today("MMM dd, yyyy");
        today = DateUtils.parse("MMM dd, yyyy", DateUtils.today("MMM dd, yyyy"));
        // The second assignment replaces this one. It compares today with a fresh parse of the
        // same text, so the flag starts out true.
        isDateEditable = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
        isDateEditable = today.equals(DateUtils.parse("MMM dd, yyyy", DateUtils.today("MMM dd, yyyy")));
        // Parsing the displayed text gives the selected date at the start of the day, matching the
        // form of today.
        selectedDate = DateUtils.parse("MMM dd, yyyy", mTxtDate.getText().toString());
        loadingDialog = new LoadingDialog(this, "Please wait...");

        // The loading dialog is shown only when a request is actually sent; each callback of
        // loadTimetable dismisses it.
        if (app.network.NetworkUtils.isNetworkAvailable(TimeTableActivity.this)) {
            loadingDialog.show();
            loadTimetable();
        } else {
            Toast.makeText(TimeTableActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Posts the teacher-timetable request with the auth token and a JSON body holding DbCon and
     * TeacherId. On success it replaces timetableList and draws the week around selectedDate.
     * Server messages and failures are shown as toasts.
     */
    private void loadTimetable() {
        JsonObject map = new JsonObject();
        map.addProperty("DbCon", SessionPrefs.getDbCon(TimeTableActivity.this));
        // User type 1 views the teacher passed in the intent; any other type requests the
        // timetable of the teacher stored in the session.
        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
            map.addProperty("TeacherId", teacherId);
        else
            map.addProperty("TeacherId", SessionPrefs.getTeacherId(TimeTableActivity.this));

        com.telvara.api.ApiClient.getInstance(TimeTableActivity.this).getService().getTeacherTimeTable(AppUtils.getToken(TimeTableActivity.this),
                map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The status comparison ignores case, so "success" also counts.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null array leaves timetableList and both lists as they were,
                        // without showing the empty text.
                        if(!response.body().get("TimeTableData").isJsonNull()) {
                        JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");
                        // The lenient Gson with the boolean adapter converts the server's boolean
                        // fields into the entry's primitive booleans.
                        GsonBuilder builder = new GsonBuilder();
                        builder.setLenient();
                        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                        Gson gson = builder.create();
                        // A new list replaces any earlier data, so a second load does not add to
                        // the first.
                        timetableList = new ArrayList<TimeTableEntry>();
                        if (jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement element = jsonArray.get(i);
                                TimeTableEntry entry = gson.fromJson(element.getAsJsonObject(), TimeTableEntry.class);
                                timetableList.add(entry);
                            }

                            // Drawing the week also filters timetableList for selectedDate, which
                            // fills the visible list.
                            showWeek(TimeTableActivity.this, selectedDate);

                        }
                        else
                            mTxtEmpty.setVisibility(View.VISIBLE);
                    }
                    } else {
                        Toast.makeText(TimeTableActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TimeTableActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every response path, whether it succeeded or not.
                if (loadingDialog != null) {
                    loadingDialog.dismiss(TimeTableActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(TimeTableActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(TimeTableActivity.this);
                }
            }
        });
    }

    /**
     * Opens a dialog listing the entry's options. The chosen position (1 to 8) decides which
     * screen starts: attendance, work, notices, syllabus, diary, warning cards, appreciation cards
     * or performance. Any other position leaves intent null, and nothing starts.
     */
    private void showOptionsDialog(final TimeTableEntry entry) {
        FragmentManager manager = getSupportFragmentManager();
        final TeacherTimetableDialog dialog = new TeacherTimetableDialog(TimeTableActivity.this, entry.getOptions(),
                new TeacherTimetableDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(int position) {
                        Bundle bundle = new Bundle();
                        Intent intent = null;
                        switch (position) {
                            case 1:
                                intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));

                                // As in the card handler, user type 1 forces the shared flag to
                                // true before it is passed on.
                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                                    isDateEditable = true;
                                bundle.putBoolean("TelvaRa.intent.extra.DATE", isDateEditable);
                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                                    bundle.putBoolean("extra_activity_from", false);
                                else
                                    bundle.putBoolean("extra_activity_from", true);
                                bundle.putString("TelvaRa.intent.extra.CALL_FROM", "Dashboard");

                                break;
                            case 2:
                                intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putBoolean("TelvaRa.intent.extra.DATE", isDateEditable);
                                break;
                            case 3:
                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("TelvaRa.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                bundle.putBoolean(AppUtils.EXTRA_NOTICE_ALLOWED, entry.isNoticeAllowed());
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("TelvaRa.intent.extra.DATE", isDateEditable);
                                break;
                            case 4:
                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putInt("TelvaRa.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                bundle.putBoolean("TelvaRa.intent.extra.DATE", isDateEditable);
                                break;
                            case 5:
                                intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("TelvaRa.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                break;
                            case 6:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                // The warning and appreciation cases put their extras directly on
                                // the intent. putExtras then adds the bundle, which is empty for
                                // these cases.
                                intent.putExtra("TelvaRa.intent.extra.TEACHER_ID", teacherId);
                                intent.putExtra("TelvaRa.intent.extra.SUBID", entry.getSubjectId());
                                intent.putExtra("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                intent.putExtra("TelvaRa.intent.extra.card_type", "W");
                                // is_admin is true only for user type 1.
                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                                    intent.putExtra("TelvaRa.intent.extra.is_admin", true);
                                else
                                    intent.putExtra("TelvaRa.intent.extra.is_admin", false);

                                break;
                            case 7:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("TelvaRa.intent.extra.TEACHER_ID", teacherId);
                                intent.putExtra("TelvaRa.intent.extra.SUBID", entry.getSubjectId());
                                intent.putExtra("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                                intent.putExtra("TelvaRa.intent.extra.card_type", "A");
                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                                    intent.putExtra("TelvaRa.intent.extra.is_admin", true);
                                else
                                    intent.putExtra("TelvaRa.intent.extra.is_admin", false);

                                break;
                            case 8:
                                intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                bundle.putString("TelvaRa.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("TelvaRa.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;

                        }

                        if (intent != null) {
                            startActivity(intent.putExtras(bundle));
                        }
                    }
                });
        dialog.show(manager, "");
    }

    /**
     * Builds the seven days of the week that contains date, starting from the locale's first day
     * of the week. It then filters the list for date's weekday and installs a new strip adapter.
     * For example, a Thursday the 14th with Sunday as the first day gives Sunday the 10th, and i =
     * 3 yields Wednesday the 13th.
     */
    public void showWeek(Context context, Date date) {
        List<HorizontalDate> dates = new ArrayList<HorizontalDate>();

        for (int i = 0; i <= 6; i++) {
            // A new Calendar is reset to date on each pass, so each offset counts from the week
            // start rather than from the previous day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Moving to the first day of the same week, then adding i days, gives the i-th day of
            // that week.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            calendar.add(Calendar.DAY_OF_YEAR, i);
            Date day = calendar.getTime();
            String dayName = (String) DateFormat.format("EEE", day);
            String listDate = (String) DateFormat.format("dd", day);

            // The selected day number is the same for all seven items.
            String selectedDay = (String) DateFormat.format("dd", date);

            dates.add(new HorizontalDate(dayName, listDate, selectedDay, calendar.getTimeInMillis()));
        }

        // The weekday name is formatted in the same "EEE" form that the strip items use as
        // dayName.
        filterByDay((String) DateFormat.format("EEE", date));

        AdapterHorizontalList adapterHorizontalList = new AdapterHorizontalList(context, mRecyclerViewTime, new AdapterHorizontalList.OnDateSelectedListener() {
            @Override
            public void onDateSelected(View v, HorizontalDate listItem, int position) {
                // The chosen day's timestamp becomes the new displayed date, and the flag is
                // derived from that text.
                mTxtDate.setText(DateUtils.format("MMM dd, yyyy", listItem.timeInMillis));
                isDateEditable = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                // True for today and any earlier day. If today is the 10th, the 8th gives true and
                // the 12th gives false.
                isDateEditable = today.equals(DateUtils.parse("MMM dd, yyyy", mTxtDate.getText().toString()))
                        || today.after(DateUtils.parse("MMM dd, yyyy", mTxtDate.getText().toString()));
                ((TextView) v.findViewById(R.id.txtDate)).setTextColor(AppUtils.getColor(context, android.R.color.white));
                ((TextView) v.findViewById(R.id.txtDate)).setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
                // showWeek on the next line filters again for the same day and replaces this
                // adapter with a new strip centred on the chosen date.
                filterByDay(listItem.dayName);
                showWeek(getApplicationContext(), new Date(listItem.timeInMillis));
            }
        });
        adapterHorizontalList.setItems(dates);
        mRecyclerViewTime.setAdapter(adapterHorizontalList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss(TimeTableActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == 1) {
            FragmentManager manager = getSupportFragmentManager();
            ArrayList<OptionItem> list = new ArrayList<>();
            Collections.addAll(list, new OptionItem(R.drawable.attendance, "Attendance", "#FA8072"),
                    new OptionItem(R.drawable.homework, "Work", "#aa6eab"));

            new com.telvara.ui.widget.MenuDialog(this, list).show(manager, "");

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the date picker under the tag "date_dialog", removing any earlier copy first so only
     * one is attached. The picker opens on the last date picked. The style is applied after show,
     * once the dialog exists.
     */
    private void showDatePicker() {

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        androidx.fragment.app.Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("date_dialog");

        if (prevFragment != null) {
            transaction.remove(prevFragment);
        }
        transaction.addToBackStack(null);
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
                // Writing back into pickerCalendar keeps the pick for the next time the picker
                // opens, even when the date is rejected below.
                pickerCalendar.set(Calendar.YEAR, year);
                pickerCalendar.set(Calendar.MONTH, month);
                pickerCalendar.set(Calendar.DATE, dayOfMonth);

                // Formatting and then parsing drops the time of day, so pickedDate compares with
                // today by day only.
                String date = DateUtils.format("MMM dd, yyyy", pickerCalendar.getTimeInMillis());
                Date pickedDate = DateUtils.parse("MMM dd, yyyy", date);
                // A date outside the available timetable range leaves the display unchanged and
                // shows a toast instead.
                if (AppUtils.isTimeTableAvailable(pickedDate, TimeTableActivity.this)) {
                    mTxtDate.setText(date);
                    isDateEditable = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                    isDateEditable = today.equals(DateUtils.parse("MMM dd, yyyy", mTxtDate.getText().toString()))
                            || today.after(DateUtils.parse("MMM dd, yyyy", mTxtDate.getText().toString()));
                    // Redraws the strip for the picked date's week and filters the list for that
                    // weekday.
                    showWeek(TimeTableActivity.this, pickedDate);

                } else
                    Toast.makeText(TimeTableActivity.this, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();

            }
        }, pickerCalendar.get(Calendar.YEAR), pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DATE));
        dialog.show(transaction, "date_dialog");
        AppUtils.applyDatePickerStyle(TimeTableActivity.this, dialog);
    }
}
