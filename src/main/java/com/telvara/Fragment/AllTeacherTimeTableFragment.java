/*
 * Shows one class's timetable as a seven-day strip above a list of the chosen weekday's periods,
 * and sends taps on a period to the homework, syllabus, notice, attendance and other screens with
 * that period's ids as extras. onCreateView reads the class id and mode, then setupRecyclers
 * starts two requests: fetchTimeTable fills timetableEntries and calls loadWeek, which builds the
 * strip and calls filterByDay, while fetchClasses fills classes for the fab's class picker.
 * Picking a date or tapping a day only refilters periods already held; picking a class refetches
 * them. Both requests share one loading dialog.
 */
package com.telvara.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvara.R;
import com.telvara.adapter.AdapterHorizontalList;
import com.telvara.adapter.AdminTecherTimeTableAdapter;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.api.ApiClient;
import com.telvara.dialog.ClassPickerDialog2;
import com.telvara.dialog.ClassTimetableDialog;
import com.telvara.model.ClassItem;
import com.telvara.model.HorizontalDate;
import com.telvara.model.OptionItem;
import com.telvara.model.TimeTableEntry;
import com.telvara.ui.AllTeacherTimeTableActivity;
import com.telvara.ui.AttendanceActivity;
import com.telvara.ui.DiaryActivity;
import com.telvara.ui.GalleryActivity;
import com.telvara.ui.HomeworkTabActivity;
import com.telvara.ui.LeaveApplicationsActivity;
import com.telvara.ui.NoticeTabActivity;
import com.telvara.ui.PerformanceTabActivity;
import com.telvara.ui.StudentWarningCardListActivity;
import com.telvara.ui.SyllabusCoveredNextScreen;
import com.telvara.ui.TeacherProfileActivity;
import com.telvara.ui.widget.MenuDialog;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.network.NetworkUtils;
import app.base.ui.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllTeacherTimeTableFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    public static String TAG = "AllTeacherTimeTableFragment";
    /**
     * Reused by every onDateSet call, which sets only year, month and day, so its time of day
     * stays at the moment the fragment was created.
     */
    private final Calendar calendar = Calendar.getInstance();
    FloatingActionButton fab;
    /**
     * Today in the same "MMM dd, yyyy" text that dateText holds, so isToday is a case-insensitive
     * string comparison of the two rather than a date comparison.
     */
    String todayDate;
    /**
     * Passed as the DATE extra to the homework, notice and attendance screens; recomputed whenever
     * dateText is changed by a picked date or a tapped day.
     */
    boolean isToday = false;
    TextView dateText;
    TextView emptyView;
    RecyclerView timeRecycler;
    RecyclerView previousWorkRecycler;
    private LoadingDialog loadingDialog;
    /**
     * Every period the server returned for the class, across all weekdays; null before the first
     * successful fetch and after a JSON null payload. filterByDay copies one day's periods out of
     * it and leaves it intact.
     */
    private ArrayList<TimeTableEntry> timetableEntries;
    private AdminTecherTimeTableAdapter timetableAdapter;
    /**
     * Sent as ClassId by fetchTimeTable; read from the CLASS_ID argument, where Bundle.getInt
     * gives 0 for a missing key, and replaced when the picker returns a class.
     */
    private int classId;
    /**
     * Anchor of the week the strip shows; set to now in onCreateView and replaced by every
     * loadWeek call, so a refetch keeps the week last viewed.
     */
    private Date selectedDate;
    private Context context;
    /**
     * True selects the class timetable endpoint; false, set when the arguments carry a USER_TYPE
     * key, selects the student endpoint and adds StudentId to the request.
     */
    private boolean isAllClasses = true;
    /**
     * Classes offered by the fab's picker; stays null until fetchClasses gets a Success status,
     * and while it is null or empty the fab opens nothing.
     */
    private ArrayList<ClassItem> classes;

    /**
     * Builds the seven-day strip for the week containing date and filters the list to that date's
     * weekday, and keeps date as the one a later fetch rebuilds the strip around. Tapping a day
     * recomputes isToday, highlights the day and rebuilds the strip around it.
     */
    private void loadWeek(final Context context, final Date date) {
        // Stored first so that a later fetchTimeTable rebuilds around this date, including when
        // this method is re-entered from a tapped day.
        this.selectedDate = date;
        try {
            List<HorizontalDate> dates = new ArrayList<>();
            HorizontalDate item;

            // Each pass restarts from date and moves to the locale's first weekday before adding
            // i, so the seven items cover date's whole week whatever weekday date is; with Monday
            // first and date a Wednesday, i = 0 gives that Monday and i = 6 the Sunday after it.
            for (int i = 0; i <= 6; i++) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.add(Calendar.DAY_OF_YEAR, i);
                Date day = cal.getTime();

                // Day name and number use the device's default locale; the dayName stored here is
                // what a tap later hands to filterByDay.
                String dayName = (String) DateFormat.format("EEE", day);
                String dayNumber = (String) DateFormat.format("dd", day);
                // This local shadows the field: it is the two-digit day of month of date, the same
                // for all seven items, given to each HorizontalDate beside that item's own day
                // number.
                String selectedDate = (String) DateFormat.format("dd", date);

                item = new HorizontalDate(dayName, dayNumber, selectedDate, cal.getTimeInMillis());
                dates.add(item);
            }

            // Filters to date's own weekday, so after a fetch or a picked date the list already
            // shows that day's periods before any day is tapped.
            filterByDay((String) DateFormat.format("EEE", date));
            AdapterHorizontalList dateAdapter = new AdapterHorizontalList(context, timeRecycler, new AdapterHorizontalList.OnDateSelectedListener() {
                @Override
                public void onDateSelected(View v, HorizontalDate item, int pos) {
                    dateText.setText(DateUtils.format("MMM dd, yyyy", item.timeInMillis));

                    // dateText was just written in the format todayDate uses, so this is true only
                    // when the tapped day is today.
                    isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());

                    // Colours only the tapped item's view; loadWeek below then installs a new
                    // adapter for the strip.
                    TextView date = v.findViewById(R.id.txtDate);
                    date.setTextColor(AppUtils.getColor(context, android.R.color.white));
                    date.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
                    filterByDay(item.dayName);
                    // Re-entering loadWeek stores the tapped day as selectedDate and filters again
                    // by the same weekday name, so the list ends as the filterByDay call above
                    // left it.
                    loadWeek(context,new Date(item.timeInMillis));
                }
            });
            dateAdapter.setItems(dates);
            timeRecycler.setAdapter(dateAdapter);
            // A non-empty fetch closes its loading dialog nowhere else, so this is where that
            // dialog ends; null only if called before onCreateView built it.
            if(loadingDialog!=null)
                loadingDialog.dismiss(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list's contents with the periods of timetableEntries whose day starts with day,
     * sorted by start time, and shows the empty view when none match. "Wednesday" is cut to "Wed"
     * and matches "wed" or "WED"; a day shorter than three letters is compared whole. Any
     * exception is printed and the list stays as it was at that point.
     */
    private void filterByDay(String day) {
        try {

            ArrayList<TimeTableEntry> entries = new ArrayList<TimeTableEntry>();

            // Cleared first so that, when no entries are held, the list ends empty instead of
            // keeping the previous day's periods.
            if (timetableAdapter != null) {
                timetableAdapter.clear();
                timetableAdapter.notifyDataSetChanged();
            }
            if (timetableEntries != null && timetableEntries.size() > 0) {
                timetableAdapter.clear();
                for (int i = 0; i < timetableEntries.size(); ++i) {
                    String temp = timetableEntries.get(i).getDay();
                    // Only the first three letters are compared, so full or short day names from
                    // the server both match the locale's "EEE" abbreviation that the callers pass.
                    if (temp.substring(0, Math.min(temp.length(), 3)).equalsIgnoreCase(day)) {
                        entries.add(timetableEntries.get(i));
                    }
                }
                Collections.sort(entries, new Comparator<TimeTableEntry>() {

                    @Override
                    public int compare(TimeTableEntry lhs, TimeTableEntry rhs) {
                        try {
                            // Orders by start time: "09:30 AM-10:15 AM" splits at "-" to "09:30
                            // AM" and parses as 12-hour time, so "01:00 PM" sorts after "11:00 AM"
                            // although it is smaller as text. Locale.ENGLISH lets "AM" and "PM"
                            // parse whatever the device language.
                            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(lhs.getTime().split("-")[0]).compareTo(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(rhs.getTime().split("-")[0]));
                        } catch (ParseException e) {
                            // An unparseable start time compares equal; Collections.sort is
                            // stable, so such pairs keep the order the server sent.
                            return 0;
                        }
                    }
                });
                // Hidden before the items are set; the check below shows it again when this day
                // has no matches.
                emptyView.setVisibility(View.GONE);
                timetableAdapter.setItems(entries);
                timetableAdapter.notifyDataSetChanged();
            }
            // Also true when timetableEntries is null or empty, since entries is then never
            // filled.
            if (entries.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the option dialog for one period and starts the screen for the chosen option number,
     * passing the period's teacher, class, subject and teacher-class ids in the extras each screen
     * reads. The coordinator flag goes to the dialog along with the listener. Options 7 and 8
     * start the warning-card list directly and leave intent null, and a number outside 1 to 10
     * starts nothing.
     */
    private void showClassOptions(final TimeTableEntry entry) {
        FragmentManager fm = (getActivity().getSupportFragmentManager());
        ClassTimetableDialog dialog = new ClassTimetableDialog(getActivity(), entry.isCoordinatorClass(), new ClassTimetableDialog.OnClassOptionListener() {
            @Override
            public void onOptionSelected(int position) {
                Intent intent = null;
                Bundle bundle = null;
                switch (position) {
                    case 1: //Syllabus
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("TelvaRa.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        // The syllabus screen gets DATE false whatever day is shown, while
                        // homework, notices and attendance get isToday.
                        bundle.putBoolean("TelvaRa.intent.extra.DATE", false);
                        break;

                    case 2: //Homework
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                        bundle.putBoolean("TelvaRa.intent.extra.DATE", isToday);
                        break;

                    case 3: //Notices
                        bundle = new Bundle();
                        intent = new Intent(context, NoticeTabActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                        bundle.putString("TelvaRa.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                        // The selected date travels as the displayed "MMM dd, yyyy" text, not as a
                        // Date or millis.
                        bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("extra_activity_from","AdminTeacherNotice");
                        bundle.putBoolean("TelvaRa.intent.extra.DATE", isToday);
                        break;
                    case 4: //Gallery
                        bundle = new Bundle();
                        intent = new Intent(context, GalleryActivity.class);
                        bundle.putString("extra_activity_from", "GalleryAdmin");
                        bundle.putInt("TelvaRa.intent.extra.ID", entry.getTeacherId());
                        bundle.putString("extra_entity_for", "Teacher");
                        bundle.putString("TelvaRa.intent.extra.name", entry.getName());
                        break;
                    case 5: //Diary
                        bundle = new Bundle();
                        intent = new Intent(context, DiaryActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("TelvaRa.intent.extra.SUBJECT", entry.getSubjectId());
                        break;

                    case 6: //Attendance
                        bundle = new Bundle();
                        intent = new Intent(context, AttendanceActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putBoolean("TelvaRa.intent.extra.DATE", isToday);
                        // extra_activity_from is a boolean for attendance but a string for the
                        // notice, gallery and performance screens, so each screen reads it with
                        // its own type.
                        if (entry.isCoordinatorClass()) {
                            bundle.putBoolean("extra_activity_from", true);
                        } else
                            bundle.putBoolean("extra_activity_from", false);
                        if (SessionPrefs.isCoordinatingClass(context))
                            bundle.putString("TelvaRa.intent.extra.CALL_FROM", "coordinateClass");
                        break;
                    case 7: //Warning Cards
                        // is_admin is true only for user type 1, the same type that gets the info
                        // menu item and the teacher-profile tap.
                        startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("TelvaRa.intent.extra.TEACHER_ID", entry.getTeacherId()).putExtra("TelvaRa.intent.extra.SUBID", entry.getSubjectId()).putExtra("TelvaRa.intent.extra.CLASS_ID", entry.getClassId()).putExtra("TelvaRa.intent.extra.card_type", "W").putExtra("TelvaRa.intent.extra.is_admin",(SessionPrefs.getUserType(getActivity()) == 1?true:false)));
                        break;
                    case 8: //Warning card list, type A
                        startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("TelvaRa.intent.extra.TEACHER_ID", entry.getTeacherId()).putExtra("TelvaRa.intent.extra.SUBID", entry.getSubjectId()).putExtra("TelvaRa.intent.extra.CLASS_ID", entry.getClassId()).putExtra("TelvaRa.intent.extra.card_type", "A").putExtra("TelvaRa.intent.extra.is_admin",(SessionPrefs.getUserType(getActivity()) == 1?true:false)));
                        break;
                    case 9: //Leaves
                        // When leave is not allowed the method returns before the final start, so
                        // only the toast appears.
                        if (SessionPrefs.isLeaveAllowed(getActivity())) {
                            bundle = new Bundle();
                            intent = new Intent(context, LeaveApplicationsActivity.class);
                            bundle.putInt("TelvaRa.intent.extra.TEACHER_ID", entry.getTeacherId());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 10: //Performance
                        bundle = new Bundle();
                        intent = new Intent(context, PerformanceTabActivity.class);
                        bundle.putString("TelvaRa.intent.extra.SUBJECT", entry.getSubjectName());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("TelvaRa.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                        bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                }
                // Null for options 7 and 8, which already started their screen, and for unmatched
                // numbers; bundle is set in every case that sets intent.
                if (intent != null)
                    startActivity(intent.putExtras(bundle));
            }
        });
        dialog.show(fm, "");
    }

    /**
     * Opens the date picker; the choice comes back through onDateSet.
     */
    @OnClick
    void onClick() {
        showDatePicker();
    }

    /**
     * Handles the fab: passes the loaded classes and the current classId to the picker, and on a
     * pick changes the action bar subtitle, stores the class here and in the activity's static
     * selectedClassId, and refetches the timetable. The cast requires the host to be
     * AllTeacherTimeTableActivity.
     */
    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            // Nothing opens until fetchClasses has loaded at least one class.
            if (classes != null && classes.size() > 0) {
                FragmentManager fm = (getActivity().getSupportFragmentManager());
                ClassPickerDialog2 dialog = new ClassPickerDialog2(getActivity(), classes, classId, "TimeTable", new ClassPickerDialog2.OnClassPickedListener() {
                    @Override
                    public void onClassHighlighted(int classId) {

                    }

                    @Override
                    public void onClassPicked(int classid, String className) {
                        ((AllTeacherTimeTableActivity) (getActivity())).getSupportActionBar().setSubtitle(className);
                        // Assigned before fetchTimeTable, which reads classId into the request;
                        // the strip stays on selectedDate's week.
                        classId = classid;
                        AllTeacherTimeTableActivity.selectedClassId = classid;
                        // Without network the class id and subtitle still change, but the previous
                        // class's periods stay on screen.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            loadingDialog.show();
                            fetchTimeTable();
                        } else
                            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show(fm, "");
            }
        }
    }

    // Lifecycle callback taking the saved state; turns on this fragment's options menu
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Stores the host context that requests, dialogs, intents and the loading dialog use; it stays
     * set until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The field holds the picked date, and the shown date is formatted from it.
        calendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based like Calendar.MONTH, the form showDatePicker passes in, so it
        // is set without adjustment.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String format = "MMM dd, yyyy";
        String date = DateUtils.format(format, calendar.getTimeInMillis());
        // Parsed back from the displayed text, so pickedDate holds only what "MMM dd, yyyy"
        // carries: year, month and day, without the calendar's time of day.
        Date pickedDate = DateUtils.parse(format, date);

        // When the check fails nothing changes: dateText, isToday and the strip keep the previous
        // date.
        if (AppUtils.isTimeTableAvailable(pickedDate, context)) {

            dateText.setText(date);
            isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());
            // Only re-anchors the strip and refilters the periods already fetched; no request is
            // made for the new date.
            loadWeek(context,pickedDate);
        } else
            Toast.makeText(context, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only user type 1 gets the info action, with item id 1, the id onOptionsItemSelected
        // checks.
        if (SessionPrefs.getUserType(context) == 1)
            menu.add(Menu.NONE, 1, 1, "")
                    .setIcon(R.drawable.info)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Inflates the layout, binds the views, reads the class id and mode from the arguments and
     * resets the date state to today. setupRecyclers comes last because it starts the requests,
     * whose callbacks need the recyclers, emptyView and loadingDialog assigned above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        bindViews(view);
        fab = view.findViewById(R.id.fab);
        dateText = view.findViewById(R.id.date);
        emptyView = view.findViewById(android.R.id.empty);
        timeRecycler = view.findViewById(R.id.recyclerTime);
        previousWorkRecycler = view.findViewById(R.id.recyclerPreviousWork);
        // Built with the context stored in onAttach, which runs before onCreateView.
        this.loadingDialog = new LoadingDialog(context, "Please wait...");
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            classId = bundle.getInt("TelvaRa.intent.extra.CLASS_ID");
            // Only the key's presence matters, not its value.
            if (bundle.containsKey("TelvaRa.intent.extra.USER_TYPE"))
                isAllClasses = false;
        }
        // User type 2 gets no fab and so no class picker; every other type sees it.
        if (SessionPrefs.getUserType(getActivity()) == 2)
            fab.setVisibility(View.GONE);
        else
            fab.setVisibility(View.VISIBLE);
        // Written in the format onDateSet and tapped days also use, so isToday can be a plain text
        // comparison.
        dateText.setText(DateUtils.today("MMM dd, yyyy"));
        todayDate = DateUtils.today("MMM dd, yyyy");
        isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());
        selectedDate = new Date();
        setupRecyclers();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Lays the strip out horizontally and the period list vertically, builds the period adapter
     * whose listener dispatches taps by the tapped view's id, then starts fetchTimeTable and
     * fetchClasses. The adapter exists before either request is sent, so filterByDay finds it once
     * entries arrive.
     */
    private void setupRecyclers() {

        timeRecycler.setHasFixedSize(true);
        timeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        previousWorkRecycler.setHasFixedSize(true);

        timetableAdapter = new AdminTecherTimeTableAdapter(new AdminTecherTimeTableAdapter.OnTimetableActionListener() {
            @Override
            public void onAction(View view, TimeTableEntry item, int position) {
                Intent intent = null;
                Bundle bundle = null;
                // Dispatch is by view id; position is read only in the btn_dot branch, where the
                // code treats it as an option number from 1 to 8.
                switch (view.getId()) {
                    case R.id.btn_homework: //Homework
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", item.getTeacherClassId());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", item.getClassName());
                        bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(item.getTeacherId()));
                        bundle.putBoolean("TelvaRa.intent.extra.DATE", isToday);
                        break;
                    case R.id.btn_syllabus:

                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", item.getTeacherClassId());
                        bundle.putInt("TelvaRa.intent.extra.CLASS_ID", item.getClassId());
                        bundle.putInt("TelvaRa.intent.extra.SUBJECT", item.getSubjectId());
                        bundle.putString("TelvaRa.intent.extra.CLASS_NAME", item.getClassName() + "-" + item.getSubjectName());
                        bundle.putBoolean("TelvaRa.intent.extra.DATE", false);

                        break;
                    // The category image opens the ten-option dialog of showClassOptions for this
                    // period.
                    case R.id.img_category:
                        showClassOptions(item);
                        break;
                    // default sits among the cases but is taken only when no case id matches, and
                    // its break keeps it from running into btn_dot. Any other view id opens the
                    // teacher's profile for user type 1 and does nothing for other types.
                    default:
                        if (SessionPrefs.getUserType(getActivity()) == 1)
                            startActivity(new Intent(getActivity(), TeacherProfileActivity.class).putExtra("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(item.getTeacherId())));
                        break;
                    case R.id.btn_dot:
                        // Numbers here differ from showClassOptions: 1 is notices and 8 the type A
                        // cards, and these warning-card intents carry only the teacher id and card
                        // type, without subject, class or is_admin.
                        switch (position) {
                            case 1://Notices
                                bundle = new Bundle();
                                intent = new Intent(context, NoticeTabActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", item.getTeacherClassId());
                                bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(item.getTeacherId()));
                                bundle.putString("TelvaRa.intent.extra.USer_TEACHER_ID", String.valueOf(item.getUserTeacherId()));
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", item.getClassId());
                                bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", item.getClassName());
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("TelvaRa.intent.extra.DATE", isToday);
                                break;
                            case 2: //Gallery
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("TelvaRa.intent.extra.ID", item.getTeacherId());
                                bundle.putString("extra_entity_for", "Teacher");
                                bundle.putString("TelvaRa.intent.extra.name", item.getName());
                                break;
                            case 3: //Diary
                                bundle = new Bundle();
                                intent = new Intent(context, DiaryActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", item.getClassId());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", item.getClassName());
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", item.getTeacherClassId());
                                bundle.putInt("TelvaRa.intent.extra.SUBJECT", item.getSubjectId());
                                break;
                            case 4: //Attendance
                                bundle = new Bundle();
                                intent = new Intent(context, AttendanceActivity.class);
                                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", item.getTeacherClassId());
                                bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", item.getClassName());
                                bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(item.getSubjectId()));
                                bundle.putBoolean("TelvaRa.intent.extra.DATE", isToday);
                                if (item.isCoordinatorClass()) {
                                    bundle.putBoolean("extra_activity_from", true);
                                } else
                                    bundle.putBoolean("extra_activity_from", false);
                                if (SessionPrefs.isCoordinatingClass(context))
                                    bundle.putString("TelvaRa.intent.extra.CALL_FROM", "coordinateClass");
                                break;
                            case 5: //Warning Cards
                                startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("TelvaRa.intent.extra.TEACHER_ID", item.getTeacherId()).putExtra("TelvaRa.intent.extra.card_type", "W"));
                                break;
                            case 6: //Leaves
                                if (SessionPrefs.isLeaveAllowed(getActivity())) {
                                    bundle = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle.putInt("TelvaRa.intent.extra.TEACHER_ID", item.getTeacherId());
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;
                            case 7: //Performance
                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceTabActivity.class);
                                bundle.putString("TelvaRa.intent.extra.SUBJECT", item.getSubjectName());
                                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", item.getClassName());
                                bundle.putString("TelvaRa.intent.extra.CLASS_ID", String.valueOf(item.getClassId()));
                                bundle.putString("TelvaRa.intent.extra.SUBID", String.valueOf(item.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;
                            case 8: //Warning card list, type A
                                startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("TelvaRa.intent.extra.TEACHER_ID", item.getTeacherId()).putExtra("TelvaRa.intent.extra.card_type", "A"));
                                break;
                        }
                        break;
                }
                // As in showClassOptions, intent stays null for the warning cards, which started
                // their own screen, and for unmatched ids.
                if (intent != null)
                    startActivity(intent.putExtras(bundle));
            }
        });
        previousWorkRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        previousWorkRecycler.setAdapter(timetableAdapter);
        // Both requests run in parallel and share loadingDialog; each response path dismisses it.
        fetchTimeTable();
        fetchClasses();
    }

    /**
     * Loads the class list for the fab's picker. A teacher of user type 3 who coordinates a class
     * sends their own teacher id; everyone else sends -1. A Success status replaces classes with
     * the Classes array; other statuses, HTTP errors and failures only close the dialog and show a
     * toast.
     */
    private void fetchClasses() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingDialog.show();
            try {
                JsonObject params = new JsonObject();
                params.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
                if (SessionPrefs.getUserType(getActivity()) == 3 && SessionPrefs.isCoordinatingClass(getActivity()))
                    params.addProperty("Id", SessionPrefs.getTeacherId(getActivity()));
                else
                    params.addProperty("Id", -1);
                Call<JsonObject> call = ApiClient.getInstance(getActivity()).getService().fetchTeacherClasses(AppUtils.getToken(getActivity()), params);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The response can arrive after the fragment has left its activity;
                        // returning here keeps getActivity and getString from being used without
                        // one.
                        if (!isAdded())
                            return;
                        if (response.body() != null) {
                            if (response.isSuccessful()) {
                                if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                    JsonArray jsonArray = response.body().getAsJsonArray("Classes");
                                    // Replaced only on Success, so other statuses leave the
                                    // previous list in place.
                                    classes = new ArrayList<>();
                                    GsonBuilder builder = new GsonBuilder();
                                    // Lenient parsing plus BooleanTypeAdapter for boolean fields,
                                    // the same Gson setup fetchTimeTable uses for periods.
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = builder.create();
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); ++i) {
                                            ClassItem item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), ClassItem.class);
                                            classes.add(item);
                                        }
                                    }

                                    if (loadingDialog != null)
                                        loadingDialog.dismiss(getActivity());
                                } else {
                                    if (loadingDialog != null)
                                        loadingDialog.dismiss(getActivity());
                                    // The server's Message text is shown as sent.
                                    Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss(getActivity());
                                Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss(getActivity());
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded())
                            return;
                        if (loadingDialog != null)
                            loadingDialog.dismiss(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests the periods of classId and, on a non-empty result, stores them and rebuilds the
     * strip and list through loadWeek. isAllClasses picks the endpoint: the class timetable, or
     * the student timetable with StudentId added. The status check ignores case; any other status
     * shows the server's Message and leaves the screen as it was.
     */
    private void fetchTimeTable() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingDialog.show();
            try {
                JsonObject obj = new JsonObject();
                obj.addProperty("DbCon", SessionPrefs.getDbCon(context));
                // classId is 0 when neither the arguments nor the picker have set it.
                obj.addProperty("ClassId", classId);

                if (!isAllClasses)
                    obj.addProperty("StudentId", SessionPrefs.getStudentId(context));
                Call<JsonObject> call = null;
                if (isAllClasses)
                    call = ApiClient.getInstance(context).getService().fetchTimeTableData(AppUtils.getToken(getActivity()), obj);
                else
                    call = ApiClient.getInstance(context).getService().fetchStudentTimeTable(AppUtils.getToken(getActivity()), obj);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Returns once the fragment is no longer added, before the toast, views or
                        // context are touched.
                        if (!isAdded())
                            return;
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                    // A JSON null TimeTableData, like an empty one, leaves no
                                    // entries and shows the empty view.
                                    if (!response.body().get("TimeTableData").isJsonNull()) {

                                        JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");
                                        GsonBuilder builder = new GsonBuilder();
                                        builder.setLenient();
                                        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                        Gson gson = builder.create();
                                        // A fresh list per response, so periods of a previously
                                        // selected class are never mixed in.
                                        timetableEntries = new ArrayList<>();

                                        // An empty array leaves timetableEntries empty but not
                                        // null, and the strip is not rebuilt, so it keeps its
                                        // previous items.
                                        if (jsonArray.size() > 0) {
                                            for (int i = 0; i < jsonArray.size(); ++i) {
                                                TimeTableEntry entry = gson.fromJson(jsonArray.get(i).getAsJsonObject(), TimeTableEntry.class);
                                                timetableEntries.add(entry);
                                            }
                                            // selectedDate is the date last shown, picked or
                                            // tapped, so the strip keeps that week.
                                            loadWeek(context,selectedDate);
                                            // Shown again here because an earlier empty or null
                                            // result may have hidden it.
                                            previousWorkRecycler.setVisibility(View.VISIBLE);
                                        }

                                        else {
                                            if (loadingDialog != null)
                                                loadingDialog.dismiss(context);
                                            previousWorkRecycler.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Cleared so that a later tapped day or picked date
                                        // filters nothing from the previous class.
                                        timetableEntries = null;
                                        if (loadingDialog != null)
                                            loadingDialog.dismiss(context);
                                        previousWorkRecycler.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Entries and views are left as they were; only the toast
                                    // shows and the dialog closes.
                                    Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                    if (loadingDialog != null)
                                        loadingDialog.dismiss(context);
                                }
                            } else {

                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                if (loadingDialog != null)
                                    loadingDialog.dismiss(context);
                            }
                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null)
                                loadingDialog.dismiss(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded())
                            return;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null)
                            loadingDialog.dismiss(context);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the picker at the current date rather than at selectedDate, with this fragment as its
     * OnDateSetListener; context must be an AppCompatActivity to supply the fragment manager.
     */
    private void showDatePicker() {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH); // Note: zero based!
        int day = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
        datePickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "Datepickerdialog");
        // Styling is applied after show, to the dialog instance just shown.
        AppUtils.applyDatePickerStyle(context, datePickerDialog);
    }

    // Lifecycle callback: hides the loading dialog
    @Override
    public void onDestroyView() {
        if (loadingDialog != null)
            loadingDialog.dismiss(context);
        super.onDestroyView();
    }

    // Lifecycle callback: drops the context kept since onAttach
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Item 1 is the info action added only for user type 1; it shows a MenuDialog with two fixed
     * option items, and no choice from that dialog is handled in this fragment. Every item,
     * handled or not, is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            final FragmentManager fm = (((AppCompatActivity) context).getSupportFragmentManager());
            ArrayList<OptionItem> items = new ArrayList<>();
            items.add(new OptionItem(R.drawable.syllabus, "Syllbus", "#bcbc51"));
            items.add(new OptionItem(R.drawable.homework, "Work", "#aa6eab"));

            MenuDialog dailog = new MenuDialog(context, items);
            dailog.show(fm, "");
        }
        return super.onOptionsItemSelected(item);
    }
}
