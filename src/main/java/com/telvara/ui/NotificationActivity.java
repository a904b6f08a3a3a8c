/*
 * Shows a paged list of the user's notifications from the server, filtered by a category chosen in
 * the options menu and a read status chosen in a filter dialog. Each load sends session identity
 * plus the paging cursor chunkStart, statusId and categoryId. The response fills the adapter,
 * moves chunkStart to the last item's id and sets hasMoreItems, which the endless scroll listener
 * checks before loading the next chunk. Changing either filter resets the cursor, clears the
 * adapter and reloads. Tapping an item marks it read on the server if it is unread and opens a
 * screen picked by the item's detail type.
 */
package com.telvara.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvara.Fragment.PreviousWarningCardFragment;
import com.telvara.Fragment.StudentAttendanceCalendarFargment;
import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.NotificationAdapter;
import com.telvara.api.ApiClient;
import com.telvara.dialog.NotificationFilterDialog;
import com.telvara.model.NotificationItem;
import com.telvara.utils.AppUtils;
import com.telvara.utils.EndlessScrollListener;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends app.base.ui.BaseActivity {

    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    @BindView(R.id.recyclerNotification)
    RecyclerView mRecyclerNotification;

    /**
     * Paging cursor sent as ChunkStart: -1 asks for the first chunk, and after each non-empty
     * response it holds the id of the last item received. It is also how an empty response tells
     * the first page from a later one.
     */
    private int chunkStart = -1;
    /**
     * Sent as CategoryId: -1 comes from the "all" menu item, and the other menu items set 1 to 4.
     */
    private int categoryId = -1;
    /**
     * Gates onLoadMore. It is true after a full chunk of 20 or after any failed or rejected load,
     * and false after a short or empty chunk.
     */
    private boolean hasMoreItems = true;
    /**
     * Sent as StatusId. It starts at 0, which matches the initial "Unread" title, and the filter
     * dialog sets it to -1, 0 or 1.
     */
    private int statusId = 0;
    /**
     * Built in setupRecyclerView. The menu handlers, the filter listener and the network callbacks
     * all use it, so onCreate must run setupRecyclerView before any of them.
     */
    private NotificationAdapter adapter;

    /**
     * Created in onCreate before setupRecyclerView, because that method's first load calls show()
     * on it.
     */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the two view fields and wires the fab click. This class never calls
        // setContentView, so the views must already be in the window after super.onCreate.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Matches the starting statusId of 0, and the filter dialog later rewrites this title.
            getSupportActionBar().setTitle("Notifications(Unread)");
        }
        progressDialog = new LoadingDialog(this, "Please wait...");
        setupRecyclerView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_notification_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every category item sets categoryId, resets chunkStart to -1 and clears the adapter
        // before reloading, so the new category starts from its first chunk and is not mixed with
        // earlier rows.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_all:
                categoryId = -1;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;

            case R.id.action_cards:
                categoryId = 1; // Pass received category Id
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;

            case R.id.action_leave:
                categoryId = 2; // Pass received category Id
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;

            case R.id.action_messages:
                categoryId = 3; // Pass received category Id
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;

            case R.id.action_other:
                categoryId = 4; // Pass received category Id
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
        }

        // Handled items still go to the superclass, and its result is what this method returns.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks connectivity first; if offline it shows a toast and returns without a request. It
     * sets hasMoreItems back to true so that a later scroll, which had cleared it in onLoadMore,
     * can try again.
     */
    private void loadNotifications() {
        // Show loading dialog
        if (app.network.NetworkUtils.isNetworkAvailable(this)) {
            progressDialog.show();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            hasMoreItems = true;
            return;
        }

        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        // UserId depends on the session user type: type 2 sends the parent id, type 1 sends "-1",
        // and any other type sends the teacher id.
        params.addProperty("UserId", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getParentId(this) : SessionPrefs.getUserType(this) == 1 ? "-1" : SessionPrefs.getTeacherId(this));
        params.addProperty("UserTypeId", SessionPrefs.getUserType(this));
        // The chunk size must match the 20 compared in the response handler, which decides whether
        // more pages may follow.
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", chunkStart);
        params.addProperty("StatusId", statusId);
        params.addProperty("CategoryId", categoryId);

        // The request runs asynchronously through Retrofit, which delivers its callbacks on the
        // Android main thread. That is why the callbacks can change views and fields directly.
        ApiClient.getInstance(this)
                .getService()
                .retrieveNotifications(AppUtils.getToken(this), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // An HTTP error or an empty body goes to the final else, which shows the
                        // response message and allows a retry.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // If the list is JSON null, nothing on screen changes and
                                // hasMoreItems keeps its current value. After a scroll-triggered
                                // load that value is false, which ends paging.
                                if (!response.body().get("RetreiveNotification").isJsonNull()) {

                                    JsonArray dataArray = response.body().getAsJsonArray("RetreiveNotification");

                                    // A lenient Gson is built for each response, with
                                    // BooleanTypeAdapter registered for every boolean field of
                                    // NotificationItem.
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = gsonBuilder.create();

                                    ArrayList<NotificationItem> notifications = new ArrayList<>();

                                    if (dataArray.size() > 0) {
                                        NotificationItem notification = null;

                                        for (int i = 0; i < dataArray.size(); i++) {
                                            notification = gson.fromJson(dataArray.get(i).getAsJsonObject(), NotificationItem.class);
                                            notifications.add(notification);

                                            // The last item's id becomes the next cursor. For
                                            // example, a chunk whose final item has id 815 makes
                                            // the next request send ChunkStart 815.
                                            if (i == dataArray.size() - 1) {
                                                chunkStart = notification.getId();
                                            }

                                            // This check runs on every pass but depends only on
                                            // the array size, so the end result is the same.
                                            // Exactly 20 items set hasMoreItems to true; 7 items
                                            // set it to false.
                                            if (dataArray.size() == 20) { // A full chunk means more items may follow
                                                hasMoreItems = true;
                                            } else {
                                                hasMoreItems = false;
                                            }
                                        }


                                        // The parsed list goes to setItems, then the whole list is
                                        // redrawn, and the list view replaces the no-record view.
                                        adapter.setItems(notifications);
                                        adapter.notifyDataSetChanged();

                                        mLayoutNoRecord.setVisibility(View.GONE);
                                        mRecyclerNotification.setVisibility(View.VISIBLE);

                                    } else {
                                        // An empty chunk stops paging. The no-record view appears
                                        // only when this was the first request (chunkStart is
                                        // still -1); an empty later page leaves the rows already
                                        // shown.
                                        hasMoreItems = false;

                                        // If no records found
                                        if (chunkStart == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerNotification.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // The server answered but with a non-"Success" Status: its Message
                                // is shown and paging is allowed again.
                                Toast.makeText(NotificationActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                hasMoreItems = true;
                            }
                        } else {
                            Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            hasMoreItems = true;
                        }

                        // Hide loading dialog if shown
                        if (progressDialog != null) {
                            progressDialog.dismiss(NotificationActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        // Network failure: paging is re-enabled so that scrolling retries the same
                        // cursor.
                        hasMoreItems = true;
                        // Hide loading dialog if shown
                        if (progressDialog != null) {
                            progressDialog.dismiss(NotificationActivity.this);
                        }
                    }
                });
    }

    /**
     * Posts the notification id to the server. Only HTTP success is checked: on success it sets
     * the local read flag on the clicked item and asks the adapter to refresh it; otherwise it
     * shows the response message.
     */
    private void markAsRead(NotificationItem notification) {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("Id", notification.getId());

        ApiClient.getInstance(this)
                .getService()
                .markNotificationRead(AppUtils.getToken(this), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {

                            notification.setRead(true);
                            adapter.updateItem(notification);
                            adapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        // Hide loading dialog if shown
                        if (progressDialog != null) {
                            progressDialog.dismiss(NotificationActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        // Hide loading dialog if shown
                        if (progressDialog != null) {
                            progressDialog.dismiss(NotificationActivity.this);
                        }
                    }
                });
    }

    /**
     * Builds the adapter with the tap handler, attaches a vertical layout manager and the endless
     * scroll listener, then starts the first load with the starting filters.
     */
    private void setupRecyclerView() {
        adapter = new NotificationAdapter(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final NotificationItem notification, int position, boolean longClick) {
                // Mark selected notification as read
                if (!notification.isRead()) {
                    // The read request is asynchronous, so the target screen below opens without
                    // waiting for it.
                    markAsRead(notification);
                }

                Intent intent = null;

                // The detail type picks the target screen and its extras. A type with no case
                // leaves intent null, so the tap only marks the item read.
                switch (notification.getDetail().getType()) {
                    case 1:
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.card_type", "W");
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        // The notification's refId is passed as the record id. Types 1 and 2
                        // differ only in card_type.
                        intent.putExtra("TelvaRa.intent.extra.ID", notification.getDetail().getRefId());
                        break;

                    case 2:
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.card_type", "A");
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("TelvaRa.intent.extra.ID", notification.getDetail().getRefId());
                        break;

                    case 3:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.frag_tag", "StudentLeaveFragment");
                        intent.putExtra("TelvaRa.intent.extra.STUDENT_ID", notification.getDetail().getRefId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;

                    case 4:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.frag_tag", "TeacherLeaveFragment");
                        intent.putExtra("TelvaRa.intent.extra.STUDENT_ID", notification.getDetail().getRefId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;

                    case 5:
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        // For this screen refId is sent as a String, while most other cases send
                        // the value as it comes from getRefId.
                        intent.putExtra("TelvaRa.intent.extra.STUDENT_ID", String.valueOf(notification.getDetail().getRefId()));
                        break;

                    case 9:
                    case 10:
                    case 11:
                        // These types start the leave list directly with no extras. Intent stays
                        // null, so the shared startActivity below is skipped and only one screen
                        // opens.
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                        break;
                    case 12:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("TelvaRa.intent.extra.card_type", "W");
                        // Types 12 to 15 use the student id stored in the session, not the
                        // notification's refId.
                        intent.putExtra("TelvaRa.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this));
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "Student");
                        break;

                    case 13:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("TelvaRa.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this));
                        intent.putExtra("TelvaRa.intent.extra.card_type", "A");
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "Student");
                        break;
                    case 14:
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class)
                                .putExtra("TelvaRa.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this))
                                .putExtra("TelvaRa.intent.extra.PARENT_ID", SessionPrefs.getParentId(NotificationActivity.this));
                        break;

                    case 15:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.frag_tag", StudentAttendanceCalendarFargment.TAG);
                        // The session student id is parsed to an int here; a non-numeric value
                        // throws NumberFormatException.
                        intent.putExtra("TelvaRa.intent.extra.STUDENT_ID", Integer.parseInt(SessionPrefs.getStudentId(NotificationActivity.this)));
                        intent.putExtra("TelvaRa.intent.extra.name", "Attendance");
                        break;

                    case 7:
                    case 8:
                    case 16:
                    case 17:
                    case 18:
                    case 24:
                    case 25:
                        // Seven detail types share this target and differ from types 28 and 30
                        // only in the CALL_FROM value, "Notice" instead of "Work".
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.ID", notification.getDetail().getRefId());
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "Notice");
                        break;

                    case 19:
                    case 20:
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                        break;
                    case 21:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("TelvaRa.intent.extra.card_type", "W");
                        intent.putExtra("TelvaRa.intent.extra.TEACHER_ID", SessionPrefs.getTeacherId(NotificationActivity.this));
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "Teacher");
                        break;

                    case 22:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("TelvaRa.intent.extra.card_type", "A");
                        intent.putExtra("TelvaRa.intent.extra.TEACHER_ID", SessionPrefs.getTeacherId(NotificationActivity.this));
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "Teacher");
                        break;

                    case 23:
                        intent = new Intent(NotificationActivity.this, NoticeDashboardTabActivity.class);
                        break;

                    case 26:
                    case 27:
                        intent = new Intent(NotificationActivity.this, AppointmentListActivity.class);
                        break;

                    case 28:
                    case 30:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.ID", notification.getDetail().getRefId());
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "Work");
                        break;

                    case 29:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("extra_activity_from", "Notification");
                        intent.putExtra("TelvaRa.intent.extra.ID", notification.getDetail().getRefId());
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "work");
                        break;

                    case 31:
                        intent = new Intent(NotificationActivity.this, VideoActivity.class);
                        // The secondary id is passed as con_is_video_id next to refId.
                        intent.putExtra("con_is_video_id", notification.getDetail().getSecondaryId());
                        intent.putExtra("TelvaRa.intent.extra.ID", notification.getDetail().getRefId());
                        intent.putExtra("TelvaRa.intent.extra.IS_SCHOOL_VIDEO", true);
                        break;
                    case 32:
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.WORK_ID", notification.getDetail().getRefId());
                        // The secondary id is parsed as the student id; a non-numeric value throws
                        // NumberFormatException.
                        intent.putExtra("TelvaRa.intent.extra.STUDENT_ID", Integer.parseInt(notification.getDetail().getSecondaryId()));
                        break;
                    case 33:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.CALL_FROM", "Work");
                        intent.putExtra("TelvaRa.intent.extra.ID", notification.getDetail().getRefId());
                        break;

                    case 35:
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("TelvaRa.intent.extra.WORK_ID", notification.getDetail().getRefId());
                        break;
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // The same layout manager is given to the scroll listener so that it can read item
        // positions to decide when to load more.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerNotification.setLayoutManager(mLayoutManager);
        mRecyclerNotification.setAdapter(adapter);
        mRecyclerNotification.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page and totalItemsCount arguments are not used; the next chunk is chosen by
                // chunkStart instead.
                if (hasMoreItems) {
                    // Cleared before the request so further scroll events cannot start a second
                    // load for the same page. A failed load sets it again, so a later scroll retries.
                    hasMoreItems = false;
                    loadNotifications();
                }
            }
        });

        // The first load uses statusId 0 and categoryId -1.
        loadNotifications();
    }

    @OnClick({
            R.id.fab

    })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.fab: {
                FragmentManager fm = getSupportFragmentManager();

                // The dialog receives the current statusId along with a listener for the user's
                // choice.
                NotificationFilterDialog dialog = new NotificationFilterDialog(this, statusId, new NotificationFilterDialog.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(int status) {
                        // The new status resets the cursor and clears the adapter before
                        // reloading, in the same way as the category menu items.
                        statusId = status;
                        chunkStart = -1;
                        adapter.clear();
                        loadNotifications();

                        // The title follows the chosen status; a value other than -1, 0 or 1
                        // leaves the title unchanged.
                        switch (status) {
                            case -1:
                                getSupportActionBar().setTitle("Notifications(All)");
                                break;

                            case 0:
                                getSupportActionBar().setTitle("Notifications(Unread)");
                                break;

                            case 1:
                                getSupportActionBar().setTitle("Notifications(Read)");
                                break;
                        }
                    }
                });
                dialog.show(fm, "");
                break;
            }
        }
    }
}
