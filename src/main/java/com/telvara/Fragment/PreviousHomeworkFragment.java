/*
 * Shows a list of earlier works in a RecyclerView, filled from one of three sources chosen by the
 * fragment arguments: class works fetched in pages of 20, one student's pending works from a day
 * report, or a JSON array passed in directly. onCreateView builds the views and adapter, reads the
 * arguments and starts the first load. The request callbacks hand their JSON arrays to showWorks,
 * which turns them into HomeworkItem objects and either replaces or extends the adapter's items.
 * chunkStart and hasMorePages are the paging state shared by showWorks, the scroll listener,
 * restorePaging and onActivityResult. A RESULT_OK from any screen opened with request code 101
 * reloads the list from its first page.
 */
package com.telvara.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.PreviousWorkAdapterNew;
import com.telvara.api.ApiClient;
import com.telvara.model.HomeworkItem;
import com.telvara.model.OptionItem;
import com.telvara.ui.FragmentHolderActivity;
import com.telvara.ui.ViewDetailsActivity;
import com.telvara.ui.widget.MenuDialog;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.EndlessScrollListener;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import app.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousHomeworkFragment extends Fragment {
    public static String TAG = "PreviousHomeworkFragment";
    RecyclerView previousWorkList;
    TextView emptyText;
    RelativeLayout noRecordLayout;
    ImageView noRecordImage;
    private PreviousWorkAdapterNew adapter;
    /**
     * chunkStart is -1 when the next result is a first page; after showWorks it holds the work id
     * of the last item received and is sent as ChunkStart to ask for the following page.
     */
    private int studentId, teacherClassId, chunkStart = -1;
    private String teacherId, className;
    private Context context;
    /**
     * hasMorePages gates the scroll listener; shouldFetchOnCreate is cleared by the student and
     * JSON argument paths so onCreateView skips the class fetch.
     */
    private boolean hasMorePages, isAdmin, shouldFetchOnCreate = true;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last Works array from a student day report.
     */
    private JsonArray works;

    /**
     * Asks for the student's day report with EffectiveText PENDING and an EffectiveDate one day
     * after the current date, formatted "MMM dd, yyyy". Works in the reply go through showWorks
     * like class pages do.
     */
    private void loadStudentWorks() {
        JsonObject params = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String effectiveDate = DateUtils.format("MMM dd, yyyy", calendar.getTimeInMillis());
        params.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        params.addProperty("EffectiveDate", effectiveDate);
        params.addProperty("EffectiveText", "PENDING");
        params.addProperty("StudentId", studentId);
        ApiClient.getInstance(getActivity())
                .getService()
                .getDayReport(AppUtils.getToken(getActivity()), params)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The reply can arrive after the fragment has left its activity;
                        // getActivity would then be null and getString would throw, so the
                        // callback stops here.
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            // A Status of "OK" carries no DayReport: the dialog is closed and the
                            // method returns at once, leaving the list unchanged. Only "Success"
                            // has works to show.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss(getActivity());
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                JsonObject dayReport = response.body().getAsJsonObject("DayReport");
                                works = dayReport.getAsJsonArray("Works");
                                showWorks(works);
                            } else {
                                // Any other status shows the server's Message text.
                                Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                        // Reached by the Success and error branches; the OK branch closed the
                        // dialog itself before returning.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(getActivity());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(getActivity());
                        }
                    }

                });
    }

    /**
     * Asks for up to 20 works of the class, sending chunkStart as ChunkStart. For example, the
     * first call sends -1; if that page's last item has WorkId 340, the next scroll-driven call
     * sends 340.
     */
    private void loadPreviousWorks() {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        params.addProperty("TeacherClassId", teacherClassId);
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", chunkStart);
        ApiClient.getInstance(context).getService().getPreviousWorks(AppUtils.getToken(getActivity()), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A null PrevWorks skips showWorks, so neither the no-record view nor
                        // paging changes; hasMorePages stays as onLoadMore left it.
                        if (!response.body().get("PrevWorks").isJsonNull()) {
                            JsonArray prevWorks = response.body().getAsJsonArray("PrevWorks");
                            showWorks(prevWorks);
                        }
                    } else {
                        // Error statuses, unsuccessful responses and failures all call
                        // restorePaging so that a later scroll can request the same page again.
                        restorePaging();
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    restorePaging();
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                restorePaging();
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(context);
                }
            }

        });
    }

    /**
     * A page request that failed leaves paging on, as onLoadMore found it, so a later scroll asks
     * for the page again.
     */
    private void restorePaging() {
        // A failed first load (chunkStart still -1) leaves hasMorePages unchanged.
        if (chunkStart != -1) {
            hasMorePages = true;
        }
    }

    /**
     * Every array shown, whether a class page, a student report or argument JSON, passes through
     * here, so all three sources move chunkStart. Gson is lenient and uses BooleanTypeAdapter for
     * boolean fields of HomeworkItem.
     */
    private void showWorks(JsonArray prevWorks) {
        Gson gson = new GsonBuilder().setLenient().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).create();
        ArrayList<HomeworkItem> itemList = new ArrayList<>();
        if (prevWorks.size() > 0) {
            // chunkStart of -1 means a fresh load, so the old items are dropped first
            if (chunkStart == -1) {
                adapter.clearItems();
            }
            // The -1 check above must come before this loop, because the loop overwrites
            // chunkStart with each item's id, ending on the last one.
            for (int i = 0; i < prevWorks.size(); i++) {
                HomeworkItem item = gson.fromJson(prevWorks.get(i).getAsJsonObject(), HomeworkItem.class);
                // Each item is marked as previous before it reaches the adapter.
                item.setPrevious(true);
                itemList.add(item);
                chunkStart = item.getWorkId();
            }
            adapter.addItems(itemList);
            adapter.notifyDataSetChanged();
            noRecordLayout.setVisibility(View.GONE);
            previousWorkList.setVisibility(View.VISIBLE);
            // 20 matches ChunkSize: a full page may have more behind it, and a shorter page leaves
            // hasMorePages false. For example, 20 items turn paging back on, while 7 items end it.
            if (prevWorks.size() >= 20) {
                hasMorePages = true;
            }
        } else if (chunkStart == -1) {
            // Only an empty first page means there are no works; an empty later page keeps the
            // list that is loaded.
            noRecordLayout.setVisibility(View.VISIBLE);
            previousWorkList.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();
        // The ids 1 and 2 are those given to the menu items in onCreateOptionsMenu.
        switch (item.getItemId()) {
            case 1:
                // Item 1 shows a MenuDialog listing the work types and a calendar entry; after the
                // break the call still falls through to super.
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                final ArrayList<OptionItem> optionItemList = new ArrayList<>();
                optionItemList.add(new OptionItem(R.drawable.ic_homework, "Homework", ""));
                optionItemList.add(new OptionItem(R.drawable.ic_test_color, "Test", ""));
                optionItemList.add(new OptionItem(R.drawable.ic_assignment, "Assignment", ""));
                optionItemList.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
                // The three approval entries are added for every user type except 2.
                if (SessionPrefs.getUserType(getActivity()) != 2) {
                    optionItemList.add(new OptionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    optionItemList.add(new OptionItem(R.drawable.ic_approved, "Approved", ""));
                    optionItemList.add(new OptionItem(R.drawable.ic_not_approved, "Not Approved", ""));

                }
                MenuDialog dialog = new MenuDialog(getActivity(), optionItemList);
                dialog.show(fragmentManager, "");
                break;
            case 2:
                // Item 2 opens the new-work screen for this class; request code 101 means a
                // RESULT_OK from it reloads the list.
                bundle.putBoolean("TelvaRa.intent.extra.DATE", true);
                bundle.putString("TelvaRa.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", className);
                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class).putExtras(bundle), 101);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog still showing from a load that had not finished when the view was
        // destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss(context);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the request callbacks, which reach it only after checking isAdded; onDetach
        // clears it.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The plus item (id 2) is added only for user type 1; the info item (id 1) is added for
        // everyone.
        if (SessionPrefs.getUserType(getActivity()) == 1) {
            MenuItem item = menu.add(0, 2, 2, "");
            Drawable drawable = getResources().getDrawable(R.drawable.plus);
            item.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(0, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        previousWorkList = rootView.findViewById(R.id.recyclerPreviousWork);
        emptyText = rootView.findViewById(R.id.empty_text);
        noRecordLayout = rootView.findViewById(R.id.relative_no_record);
        noRecordImage = rootView.findViewById(R.id.image_no_record);

        // The drawable is copied and mutated first, because drawables from one resource share
        // state and the color filter would otherwise tint other uses of it.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.homework).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        noRecordImage.setBackground(drawable);
        emptyText.setText("Work not found.");

        // A tap packs the item's fields into extras for ViewDetailsActivity, opened with request
        // code 101 so that a RESULT_OK refreshes this list.
        adapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem item, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("TelvaRa.intent.extra.TYPE", item.getType());
                // Dates come as "MM/dd/yyyy HH:mm:ss"; Test items keep the time ("MMM dd yyyy
                // hh:mma") and other types keep only the date. Each conversion has its own try, so
                // one that fails leaves only its own key out of the bundle.
                try {
                    bundle.putString("TelvaRa.intent.extra.DATE", item.getType().equalsIgnoreCase("Test") ?
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getDate(), "MMM dd yyyy hh:mma") :
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getDate(),
                                    "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", item.getType().equalsIgnoreCase("Test") ?
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getSelectedDate(), "MMM dd yyyy hh:mma") :
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getSelectedDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bundle.putString(AppUtils.EXTRA_TITLE, item.getTitle());
                bundle.putString("TelvaRa.intent.extra.DESCRIPTION", item.getDescription());
                bundle.putString("TelvaRa.intent.extra.SUBJECT", item.getSubject());
                bundle.putString("TelvaRa.intent.extra.TEACHER", item.getTeacher());
                bundle.putString("TelvaRa.intent.extra.CLASS_NAME", item.getClassName());
                bundle.putInt("TelvaRa.intent.extra.WORK_ID", item.getWorkId());
                bundle.putInt("TelvaRa.intent.extra.APPROVAL_STATUS", item.getApprovalStatus());
                bundle.putString("TelvaRa.intent.extra.CALL_FROM", PreviousHomeworkFragment.class.getSimpleName());
                bundle.putParcelableArrayList("TelvaRa.intent.extra.IMAGES", item.getAttachments());
                bundle.putBoolean("TelvaRa.intent.extra.enable_comment", item.isCommentEnabled());
                bundle.putBoolean("TelvaRa.intent.extra.is_solution", item.isSolution());
                bundle.putString(AppUtils.EXTRA_SOLUTION_FILE, item.getSolutionFileName());

                bundle.putString(AppUtils.EXTRA_TITLE, item.getTitle());

                bundle.putString("TelvaRa.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                bundle.putBoolean("TelvaRa.intent.extra.is_admin", isAdmin);
                bundle.putBoolean("TelvaRa.intent.extra.is_delete", true);


                // File url and name are added only when not empty, so the details screen sees them
                // as missing rather than blank.
                if (!TextUtils.isEmpty(item.getFileUrl())) {
                    bundle.putString(AppUtils.KEY_FILE_URL, item.getFileUrl());
                }
                if (!TextUtils.isEmpty(item.getFileName())) {
                    bundle.putString(AppUtils.KEY_FILE_NAME, item.getFileName());
                }

                startActivityForResult(new Intent(getActivity(), ViewDetailsActivity.class).putExtras(bundle), 101);
            }
        });

        previousWorkList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        previousWorkList.setLayoutManager(layoutManager);

        previousWorkList.setAdapter(adapter);
        // EndlessScrollListener calls onLoadMore as the list nears its end; the page and count it
        // passes are not used, because the request continues from chunkStart.
        previousWorkList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMorePages) {
                    // The flag is cleared before the request so that further scroll events cannot
                    // start a second fetch for the same page. showWorks sets it again when a full
                    // page comes back, and a failed request restores it.
                    hasMorePages = false;
                    loadPreviousWorks();
                }
            }
        });

        // Created before the argument branches below, which may show it straight away.
        loadingDialog = new LoadingDialog(getActivity(), "Please wait...");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The student path shows the student's pending works alone, without the class fetch
            // below.
            if (bundle.containsKey("extra_activity_from")) {
                // Only this exact value selects the student path; any other value under
                // extra_activity_from leaves shouldFetchOnCreate true, so the class fetch still
                // runs.
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    shouldFetchOnCreate = false;
                    studentId = bundle.getInt("TelvaRa.intent.extra.STUDENT_ID");
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadingDialog.show();
                        loadStudentWorks();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (bundle.containsKey("TelvaRa.intent.extra.JSON")) {
                shouldFetchOnCreate = false;
                // chunkStart is still -1 here, so showWorks replaces the list and moves chunkStart
                // to the last id. If the array has 20 or more items, scrolling then fetches class
                // pages for the teacherClassId read below.
                JsonArray jsonElements = new JsonParser().parse(bundle.getString("TelvaRa.intent.extra.JSON")).getAsJsonArray();
                showWorks(jsonElements);
            }


            // Read on every argument path; Bundle.getInt returns 0 when the key is absent.
            teacherClassId = bundle.getInt("TelvaRa.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("TelvaRa.intent.extra.TEACHER_ID");
            className = bundle.getString("TelvaRa.intent.extra.CLASS_NAME");
            if (bundle.containsKey("TelvaRa.intent.extra.is_admin"))
                isAdmin = bundle.getBoolean("TelvaRa.intent.extra.is_admin");
        }
        // The student and JSON paths have already filled or requested the list, so the class fetch
        // is skipped.
        if (!shouldFetchOnCreate) {
            return rootView;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadingDialog.show();
            loadPreviousWorks();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // Resetting chunkStart makes the reload ask for the first page and makes
                    // showWorks clear the old items before adding the new ones.
                    chunkStart = -1;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadingDialog.show();
                        loadPreviousWorks();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
