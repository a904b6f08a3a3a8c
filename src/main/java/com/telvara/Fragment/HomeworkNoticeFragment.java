/*
 * Shows one student's works or notices as a paged list. The "extra_activity_from" argument picks
 * the mode: "Homework" (any case) means works, and any other value means notices. onCreateView
 * reads the arguments, sets the empty-state picture and text, builds both adapters in
 * setupRecyclerView and requests the first page. An EndlessScrollListener requests further pages
 * while loadingMore is true. fetchWorks and fetchNotices post a JSON body; on a Success reply they
 * decode each item with Gson, pass the list to the matching adapter and move chunkStart to the
 * last item's id. Tapping an item copies its fields into a Bundle and opens ViewDetailsActivity.
 */
package com.telvara.Fragment;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.PreviousNoticeAdapter;
import com.telvara.adapter.PreviousWorkAdapterNew;
import com.telvara.api.ApiClient;
import com.telvara.model.HomeworkItem;
import com.telvara.model.Notice;
import com.telvara.model.OptionItem;
import com.telvara.ui.ViewDetailsActivity;
import com.telvara.ui.widget.MenuDialog;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.EndlessScrollListener;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeworkNoticeFragment extends app.base.ui.BaseFragment {
    public static String TAG = "HomeworkNoticeFragment";
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    /**
     * Set in onAttach and cleared in onDetach. The dialog, toasts, SessionPrefs lookups, the
     * notice adapter and the API client all use it, so it must not be read after detach.
     */
    private Context context;

    /**
     * These hold the formatted dates of the last tapped notice. Each notice tap resets both to
     * null before computing them again.
     */
    private String noticeSelectedDate, noticeDate;

    /**
     * Read from the arguments. Every mode decision in the fragment compares it with "Homework"
     * using equalsIgnoreCase: the icon, the empty text, the adapter, the fetch call and the menu
     * entries.
     */
    private String activityFrom;
    /**
     * Holds the arguments bundle until the first item tap, when a new Bundle for the detail screen
     * replaces it.
     */
    private Bundle extras;
    private PreviousWorkAdapterNew workAdapter;
    private PreviousNoticeAdapter noticeAdapter;

    private LoadingDialog progressDialog;
    /**
     * Sent as StudentId in every request. Bundle.getInt gives 0 when the key is absent.
     */
    private int studentId;

    /**
     * Sent as EffectiveText. It also decides the EffectiveDate: "ALL" uses the current day, and
     * any other value uses the day after.
     */
    private String callFrom;
    /**
     * Allows onLoadMore to start a request only while true. It is cleared when a scroll-triggered
     * request starts, and each reply sets it again according to the paging rules in the callbacks.
     */
    private boolean loadingMore = true;
    /**
     * -1 means no page has been received yet. After each non-empty page it holds the id of the
     * last item received, which the next request sends as ChunkStart.
     */
    private int chunkStart = -1;

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Item id 1 is the id onOptionsItemSelected matches.
        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_list, viewGroup, false);
        bindViews(view);
        // When no arguments are given, activityFrom, callFrom and studentId keep their field
        // defaults.
        extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("extra_activity_from")) {
                activityFrom = extras.getString("extra_activity_from");
            }
            if (extras.containsKey("TelvaRa.intent.extra.CALL_FROM")) {
                callFrom = extras.getString("TelvaRa.intent.extra.CALL_FROM");
            }
            studentId = extras.getInt("TelvaRa.intent.extra.STUDENT_ID");
        }
        if (activityFrom.equalsIgnoreCase("Homework")) {
            // newDrawable().mutate() makes a separate copy, so the colour filter does not tint
            // other users of the same drawable resource.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.homework).getConstantState().newDrawable().mutate();
            // MULTIPLY blends the fixed purple into the icon's own pixels.
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Work not found.");
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Notice not found.");
        }
        // One dialog instance is shared by every fetch. Each reply callback dismisses it, and so
        // does onDestroyView.
        progressDialog = new LoadingDialog(context, "Please wait...");
        setupRecyclerView();
        // The first page is requested here without clearing loadingMore, unlike the scroll path in
        // onLoadMore.
        if (app.network.NetworkUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            if (activityFrom.equalsIgnoreCase("Homework")) {
                fetchWorks();
            } else {
                fetchNotices();
            }
        } else {
            // Without a network nothing is requested, and chunkStart stays -1.
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Id 1 is the single item added in onCreateOptionsMenu.
        if (menuItem.getItemId() == 1) {
            // The host activity must be an AppCompatActivity, because the dialog is shown through
            // its support fragment manager.
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<OptionItem> arrayList = new ArrayList<>();
            // The list depends on the mode and the user type. In Homework mode with a user type
            // other than 2 it has seven entries. In notice mode with user type 2 it has only "Save
            // to Calender".
            if (activityFrom.equalsIgnoreCase("Homework")) {
                arrayList.add(new OptionItem(R.drawable.ic_homework, "Homework", ""));
                arrayList.add(new OptionItem(R.drawable.ic_test, "Test", ""));
                arrayList.add(new OptionItem(R.drawable.ic_assignment, "Assignment", ""));
            }
            arrayList.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
            if (SessionPrefs.getUserType(context) != 2) {
                arrayList.add(new OptionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                arrayList.add(new OptionItem(R.drawable.ic_approved, "Approved", ""));
                arrayList.add(new OptionItem(R.drawable.ic_not_approved, "Not Approved", ""));
            }
            // The dialog is shown with an empty tag.
            new MenuDialog(context, arrayList).show(fragmentManager, "");
        }
        // The superclass result is returned for every item, including id 1 after the dialog is
        // shown.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog window from outliving the fragment's view. Replies that
        // arrive later return early through their isAdded checks.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks check isAdded before touching context, so a reply that arrives after detach
        // never reads this null value.
        context = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        super.onCreate(bundle);
        // Without setHasOptionsMenu(true), onCreateOptionsMenu and onOptionsItemSelected would not
        // be called for this fragment.
        setHasOptionsMenu(true);
    }

    private void setupRecyclerView() {
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size.
        this.mRecyclerView.setHasFixedSize(true);

        // Both adapters and both click listeners are created whatever the mode, but only one
        // adapter is attached further down.
        workAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem homeworkItem, int position) {
                // Each click replaces the extras field with a new Bundle. After that, the
                // arguments bundle read in onCreateView is no longer held by this field.
                extras = new Bundle();
                extras.putString("TelvaRa.intent.extra.TYPE", homeworkItem.getType());
                // Dates arrive as "MM/dd/yyyy HH:mm:ss". A Test keeps the time with am/pm, and
                // every other type keeps only the date. If conversion throws, the DATE key is left
                // out and the rest of the bundle is still built.
                try {
                    if (homeworkItem.getType().equalsIgnoreCase("Test")) {
                        extras.putString(
                                "TelvaRa.intent.extra.DATE",
                                DateUtils.convertDate("MM/dd/yyyy HH:mm:ss",
                                        homeworkItem.getDate(),
                                        "MMM dd yyyy hh:mma"));
                    } else {
                        extras.putString(
                                "TelvaRa.intent.extra.DATE",
                                DateUtils.convertDate("MM/dd/yyyy HH:mm:ss",
                                        homeworkItem.getDate(),
                                        "MMM dd, yyyy"));
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                // SELECTED_DATE follows the same Test/other choice. If conversion fails, only this
                // key is omitted.
                try {
                    if (homeworkItem.getType().equalsIgnoreCase("Test")) {
                        extras.putString("TelvaRa.intent.extra.SELECTED_DATE",
                                DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homeworkItem.getSelectedDate(), "MMM dd yyyy hh:mma"));
                    } else {
                        extras.putString("TelvaRa.intent.extra.SELECTED_DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homeworkItem.getSelectedDate(), "MMM dd, yyyy"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                extras.putString(AppUtils.EXTRA_TITLE, homeworkItem.getTitle());
                extras.putString("TelvaRa.intent.extra.DESCRIPTION", homeworkItem.getDescription());
                extras.putString("TelvaRa.intent.extra.SUBJECT", homeworkItem.getSubject());
                extras.putString("TelvaRa.intent.extra.TEACHER", homeworkItem.getTeacher());
                extras.putString("TelvaRa.intent.extra.CLASS_NAME", homeworkItem.getClassName());
                // The work id and approval status go out as ints. In notice mode WORK_ID carries
                // the notice id instead.
                extras.putInt("TelvaRa.intent.extra.WORK_ID", homeworkItem.getWorkId());
                extras.putBoolean("TelvaRa.intent.extra.is_work_submitted", homeworkItem.isWorkSubmitted());
                extras.putInt("TelvaRa.intent.extra.APPROVAL_STATUS", homeworkItem.getApprovalStatus());
                // CALL_FROM carries the mode string from the arguments, so the detail screen can
                // tell works from notices.
                extras.putString("TelvaRa.intent.extra.CALL_FROM", activityFrom);
                extras.putBoolean("TelvaRa.intent.extra.enable_comment",homeworkItem.isCommentEnabled());

                extras.putBoolean("TelvaRa.intent.extra.is_solution", homeworkItem.isSolution());
                extras.putString(AppUtils.EXTRA_SOLUTION_FILE, homeworkItem.getSolutionFileName());

                extras.putString(AppUtils.EXTRA_CLASS_ID, homeworkItem.getClassId());
                extras.putString(AppUtils.EXTRA_TITLE, homeworkItem.getTitle());
                // The attachment list is passed as parcelables under the IMAGES key.
                extras.putParcelableArrayList("TelvaRa.intent.extra.IMAGES", homeworkItem.getAttachments());
                extras.putString("TelvaRa.intent.extra.TEACHER_ID", "");

                extras.putBoolean("TelvaRa.intent.extra.is_admin", false);
                // The link and file URL keys are put only when non-empty, so the detail screen
                // finds them absent rather than empty.
                if(!TextUtils.isEmpty(homeworkItem.getLink())) {
                    extras.putString(AppUtils.EXTRA_STUDY_LINK, homeworkItem.getLink());
                }

                if(!TextUtils.isEmpty(homeworkItem.getFileUrl())) {
                    extras.putString(AppUtils.EXTRA_FILE_URL, homeworkItem.getFileUrl());
                }
                // putExtras copies every key from this bundle into the Intent.
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(extras));
            }
        });

        noticeAdapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.OnNoticeClickListener() {
            @Override
            public void onNoticeClick(View view, Notice item, int position) {
                extras = new Bundle();
                // Notices always carry the fixed type "NOTICE", whereas works carry the item's own
                // type.
                extras.putString(
                        "TelvaRa.intent.extra.TYPE",
                        "NOTICE");
                extras.putString(AppUtils.EXTRA_TITLE, item.getTitle());
                // A date over 18 characters after collapsing spaces is not parsed, and is then
                // sent as null rather than an earlier click's date.
                noticeDate = null;
                noticeSelectedDate = null;
                // When the notice date is empty, the DATE key is not put at all. Quotes are
                // removed from the raw string before it is parsed as "MM/dd/yyyy".
                if (!TextUtils.isEmpty(item.getNoticeDate())) {
                    if (isWithinLength(item.getNoticeDate().replaceAll(" +", " "))) {
                        noticeDate = DateUtils.format("MMM dd, yyyy",
                                DateUtils.parse("MM/dd/yyyy", item.getNoticeDate().replace("\"", "")));
                    }

                    extras.putString(
                            "TelvaRa.intent.extra.DATE",
                            noticeDate);
                }

                // The same rule applies to noticeSelectedDate. Unlike DATE, SELECTED_DATE is put
                // even when it was not computed.
                if (isWithinLength(item.getSelectedDate().replaceAll(" +", " "))) {
                    // A date-only value of 10 characters passes the length check and is
                    // reformatted as "MMM dd, yyyy".
                    noticeSelectedDate = DateUtils.format("MMM dd, yyyy",
                            DateUtils.parse("MM/dd/yyyy", item.getSelectedDate().replace("\"", "")));
                }
                extras.putString("TelvaRa.intent.extra.SELECTED_DATE", noticeSelectedDate);

                extras.putString("TelvaRa.intent.extra.DESCRIPTION", item.getDescription());
                // CALL_FROM names PreviousNoticeFragment here, not the mode string that works
                // send.
                extras.putString("TelvaRa.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                extras.putParcelableArrayList("TelvaRa.intent.extra.IMAGES", item.getAttachments());
                extras.putString("extra_entity_for", item.getEntityFor());
                extras.putBoolean("TelvaRa.intent.extra.enable_comment",item.isCommentEnabled());
                extras.putBoolean("TelvaRa.intent.extra.is_solution", false);
                extras.putBoolean("TelvaRa.intent.extra.is_admin", false);
                // The same attachments go under both IMAGES and EXTRA_ATTACHMENTS, and recipients
                // go under EXTRA_RECIPIENTS.
                extras.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, item.getAttachments());
                extras.putString("extra_entity_for",item.getEntityFor());
                extras.putParcelableArrayList(AppUtils.EXTRA_RECIPIENTS, item.getRecipients());
                extras.putString("TelvaRa.intent.extra.TEACHER_ID","");
                extras.putInt("TelvaRa.intent.extra.WORK_ID",item.getNoticeId());

                // Only user type 3 gets an APPROVAL_STATUS key here, set as a boolean true. Other
                // users get no such key.
                if (SessionPrefs.getUserType(context) == 3) {
                    extras.putBoolean("TelvaRa.intent.extra.APPROVAL_STATUS", true);
                }
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(extras));

            }
        });

        // The scroll listener shares this manager and uses it to tell when the end of the list is
        // reached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is picked once, from the mode read in onCreateView.
        if (activityFrom.equalsIgnoreCase("Homework")) {
            mRecyclerView.setAdapter(workAdapter);
        } else {
            mRecyclerView.setAdapter(noticeAdapter);
        }
        // Each call to onLoadMore passes through the loadingMore gate, so at most one
        // scroll-triggered request runs at a time.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Cleared while a page is requested. Without a network, or when the request fails
                // or returns a non-Success status, it is set again so that a later scroll retries.
                if (loadingMore) {
                    loadingMore = false;
                    if (app.network.NetworkUtils.isNetworkAvailable(context)) {
                        progressDialog.show();
                        if (activityFrom.equalsIgnoreCase("Homework")) {
                            fetchWorks();
                        } else {
                            fetchNotices();
                        }
                    } else {
                        loadingMore = true;
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Requests one chunk of notices after chunkStart and puts the result into noticeAdapter. It is
     * called for the first page from onCreateView and for later pages from onLoadMore.
     */
    public void fetchNotices() {

        JsonObject params = new JsonObject();

        Calendar calendar = Calendar.getInstance();

        // Unless callFrom is "ALL" in any case, the effective date is moved one day past the
        // current device date.
        if (!callFrom.equalsIgnoreCase("ALL")) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // The date is formatted as "MMM dd, yyyy" from the calendar's milliseconds.
        String effectiveDate = DateUtils.format("MMM dd, yyyy", calendar.getTimeInMillis());
        params.addProperty("ChunkSize", "20");
        params.addProperty("ChunkStart", chunkStart);
        // The DbCon value, the entity and the notice entity id come from SessionPrefs, so they
        // follow the signed-in session.
        params.addProperty("DbCon", SessionPrefs.getDbCon(context));
        params.addProperty("EffectiveDate", effectiveDate);
        params.addProperty("EffectiveText", callFrom);
        params.addProperty("StudentId", studentId);
        params.addProperty("Entity", SessionPrefs.getEntity(context));
        params.addProperty("EntityId", SessionPrefs.getNoticeEntityId(context));
        // The call is enqueued asynchronously, and the callback is sent to the main thread, which
        // allows the views and adapter to be touched directly.
        ApiClient.getInstance(context).getService()
                .getPreviousNotices(AppUtils.getToken(getActivity()), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Returns when the fragment is no longer attached, so the context, views
                        // and adapter are not used after detach.
                        if (!isAdded()) {
                            return;
                        }
                        // A non-Success status shows the server's "Message". Every path through
                        // this callback ends by dismissing the dialog, which onDestroyView already
                        // dismissed for a reply that comes after the fragment was detached.
                        if (response.isSuccessful() && response.body() != null) {
                            // "Status" is compared case-insensitively with "Success".
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // When "Notices" is JSON null, the adapter, chunkStart and
                                // loadingMore are left unchanged, and the dialog is still
                                // dismissed below.
                                if (!response.body().get("Notices").isJsonNull()) {
                                    JsonArray array = response.body().getAsJsonArray("Notices");
                                    // The lenient Gson uses BooleanTypeAdapter for every primitive
                                    // boolean field of Notice. The builder is rebuilt for each
                                    // reply.
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = builder.create();

                                    ArrayList<Notice> noticeArrayList = new ArrayList<>();
                                    if (array.size() > 0) {
                                        for (int i = 0; i < array.size(); i++) {
                                            Notice notice = gson.fromJson(
                                                    array.get(i).getAsJsonObject(),
                                                    Notice.class);

                                            noticeArrayList.add(notice);

                                            // This check is made for every item, so the value set
                                            // on the last one decides the result. chunkStart is
                                            // updated only after the check, so the whole reply
                                            // still counts as the first page. A first page of 7
                                            // notices turns paging off; a first page of 20, or any
                                            // later page, keeps it on.
                                            if (chunkStart == -1
                                                    && noticeArrayList.size() < 10) {
                                                loadingMore = false;
                                            } else {
                                                loadingMore = true;
                                            }

                                                // The next chunk starts after the last received item
                                                if (i == (array.size() - 1)) {
                                                    chunkStart = notice.getNoticeId();
                                                }

                                        }

                                        // The adapter receives only the notices from this reply,
                                        // then notifyDataSetChanged redraws the list.
                                        noticeAdapter.updateItems(noticeArrayList);
                                        noticeAdapter.notifyDataSetChanged();
                                    } else
                                    {
                                        // An empty array stops paging. Only an empty first page
                                        // swaps the list for the no-record layout; an empty later
                                        // page keeps the rows already shown.
                                        loadingMore = false;

                                        if (chunkStart == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // Paging is turned back on after a non-Success status, so a later
                                // scroll requests the same chunk again.
                                loadingMore = true;
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // For an HTTP error or an empty body, the toast shows the HTTP status
                            // message.
                            loadingMore = true;
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable th) {
                        if (!isAdded()) {
                            return;
                        }
                        // A transport failure leaves chunkStart unchanged and paging on, so a later
                        // scroll asks for the same page again.
                        loadingMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }
                });
    }

    /**
     * Works counterpart of fetchNotices. It sends the work entity id, reads the "Works" array as
     * HomeworkItem, puts the items into workAdapter and pages by work id. The effective date,
     * paging and error rules are the same.
     */
    public void fetchWorks() {

        JsonObject params = new JsonObject();

        Calendar calendar = Calendar.getInstance();

        if (!callFrom.equalsIgnoreCase("ALL")) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        String effectiveDate = DateUtils.format("MMM dd, yyyy", calendar.getTimeInMillis());
        // ChunkSize is fixed at 20 per request.
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", chunkStart);
        params.addProperty("DbCon", SessionPrefs.getDbCon(context));
        params.addProperty("EffectiveDate", effectiveDate);
        params.addProperty("EffectiveText", callFrom);
        params.addProperty("StudentId", studentId);
        params.addProperty("Entity", SessionPrefs.getEntity(context));
        params.addProperty("EntityId", SessionPrefs.getWorkEntityId(context));
        ApiClient.getInstance(context).getService()
                .getPreviousWorks(AppUtils.getToken(getActivity()), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // When "Works" is JSON null, nothing is updated apart from
                                // dismissing the dialog.
                                if (!response.body().get("Works").isJsonNull()) {
                                    JsonArray array = response.body().getAsJsonArray("Works");
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = builder.create();
                                    ArrayList<HomeworkItem> workArrayList = new ArrayList<>();
                                    if (array.size() > 0) {
                                        for (int i = 0; i < array.size(); i++) {
                                            HomeworkItem homeworkItem = gson.fromJson(
                                                    array.get(i).getAsJsonObject(),
                                                    HomeworkItem.class);

                                            workArrayList.add(homeworkItem);

                                            // The first-page rule works as in fetchNotices: fewer
                                            // than 10 works turns paging off, and 10 or more keeps
                                            // it on.
                                            if (chunkStart == -1
                                                    && workArrayList.size() < 10) {
                                                loadingMore = false;
                                            } else {
                                                loadingMore = true;
                                            }

                                            // The next chunk starts after the last received item
                                            if (i == (array.size() - 1)) {
                                                chunkStart = homeworkItem.getWorkId();
                                            }
                                        }

                                        // The adapter receives only the works from this reply,
                                        // then notifyDataSetChanged redraws the list.
                                        workAdapter.updateItems(workArrayList);
                                        workAdapter.notifyDataSetChanged();
                                    } else {
                                        // An empty array stops paging. The no-record layout
                                        // replaces the list only when nothing had been received
                                        // before.
                                        loadingMore = false;

                                        if (chunkStart == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // Paging is turned back on after a non-Success status, and the
                                // toast shows the server's "Message".
                                loadingMore = true;
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An HTTP error or empty body shows the HTTP status message and allows
                            // a later scroll to retry.
                            loadingMore = true;
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable th) {
                        if (!isAdded()) {
                            return;
                        }
                        // A transport failure leaves chunkStart unchanged and turns paging back
                        // on, so the same chunk is requested again.
                        loadingMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }
                });
    }

    // Only strings of at most 18 characters are parsed as dates
    private boolean isWithinLength(String str) {
        // Callers collapse runs of spaces before the check. A 10-character "MM/dd/yyyy" value
        // passes, while a value with a time and am/pm part of 22 characters does not.
        return str.length() <= 18;
    }
}
