/*
 * Shows a paged list of notices and reloads it after a notice is created or viewed. Each chunk of
 * 20 comes from one of three endpoints: by parent id when PARENT_ID is given, the teacher endpoint
 * for non-type-1 users or for type-1 users with a user-teacher id, and the plain user endpoint
 * otherwise. The three loaders share lastWorkId as the ChunkStart cursor and hasMore as the gate
 * the endless scroll listener checks, and each response hands its rows to the adapter and toggles
 * the empty-state layout. Results from the detail screen (102) and the create screen (101) reset
 * the cursor, clear the adapter and load again.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.PreviousNoticeAdapter;
import com.telvara.api.ApiClient;
import com.telvara.model.Notice;
import com.telvara.model.OptionItem;
import com.telvara.ui.FragmentHolderActivity;
import com.telvara.ui.ViewDetailsActivity;
import com.telvara.ui.widget.MenuDialog;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.EndlessScrollListener;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import app.base.ui.BaseFragment;
import app.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousNoticeFragment extends BaseFragment {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    /**
     * Empty-state image; setupRecyclerView gives it a tinted copy of the notice drawable as
     * background.
     */
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    /**
     * Shown in place of the list only when the first chunk comes back empty; hidden whenever a
     * chunk has rows.
     */
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    /**
     * Created in onCreateView after setupRecyclerView; callers show it before a load and every
     * callback that runs while the fragment is added dismisses it.
     */
    private LoadingDialog progressDialog;

    /**
     * When non-empty, every load goes through loadNoticesById instead of the teacher and user
     * endpoints.
     */
    private String parentId;
    private int classId;
    private String className;
    /**
     * Sent as TeacherClassId by loadTeacherNotices and forwarded to the create screen;
     * Bundle.getInt leaves it 0 when the argument is absent.
     */
    private int teacherClassId;
    /**
     * Only forwarded to the create and detail screens; the loaders take their teacher id from a
     * local variable instead.
     */
    private String teacherId;
    /**
     * For user type 1 it picks the endpoint: null means loadUserNotices, otherwise its numeric
     * text is the teacher id for loadTeacherNotices.
     */
    private String userTeacherId;
    private PreviousNoticeAdapter adapter;
    /**
     * Written by the click handler and kept between clicks, but it reaches the bundle only when
     * the current notice's date passes the length test.
     */
    private String noticeDate;
    private String selectedDate;

    // Paging cursor: -1 means the first chunk
    private int lastWorkId = -1;

    /**
     * Gate for the scroll listener. Each loader's response sets it false for an empty chunk or a
     * first chunk under 10 rows, and true otherwise or on any error.
     */
    private boolean hasMore = true;

    /**
     * Never assigned after initialization in this class, so the branches it guards run whenever
     * parentId is empty.
     */
    private boolean loadEnabled = true;

    /**
     * Read from the extra_activity_from argument; together with isAdmin it adds the create item to
     * the menu, and it is sent to the create screen as is_admin.
     */
    private boolean fromActivity = false;

    /**
     * Set in onAttach and cleared in onDetach; the network callbacks use it only after isAdded()
     * passes.
     */
    private Context context;
    private boolean isAdmin;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and neither toolbar item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 2 opens the create screen and is added only for admins who arrived with
        // extra_activity_from true; item id 1, the info icon, is always added.
        if (isAdmin && fromActivity)
            menu.add(0, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.plus)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                // Casts the attached context to AppCompatActivity to reach its fragment manager,
                // so this needs the fragment to be attached.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<OptionItem> optionItems = new ArrayList<>();
                optionItems.add(new OptionItem(R.drawable.add_event, "Save to Calender", ""));
                MenuDialog menuDialog = new MenuDialog(context, optionItems);
                menuDialog.show(fm, "");
                // The break falls through to super.onOptionsItemSelected, so item 1 is not
                // reported as consumed here.
                break;
            }
            case 2: {
                Bundle createNoticeBundle = new Bundle();
                createNoticeBundle.putInt("TelvaRa.intent.extra.CLASS_ID", classId);
                // DATE goes as a boolean to the create screen, while the detail bundle sends DATE
                // as a formatted string.
                createNoticeBundle.putBoolean("TelvaRa.intent.extra.DATE", true);
                // is_admin carries fromActivity, which is true whenever this item exists because
                // the item is added only when fromActivity is set.
                createNoticeBundle.putBoolean("TelvaRa.intent.extra.is_admin", fromActivity);
                createNoticeBundle.putString("TelvaRa.intent.extra.frag_tag", NewNoticeFragment.TAG);
                createNoticeBundle.putString("TelvaRa.intent.extra.CLASS_NAME", className);
                createNoticeBundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                createNoticeBundle.putString("TelvaRa.intent.extra.TEACHER_ID", teacherId);
                // Request code 101; onActivityResult reloads only when the returned extras contain
                // AppUtils.EXTRA_RESULT.
                startActivityForResult(new Intent(context, FragmentHolderActivity.class).putExtras(createNoticeBundle), 101);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Views must be bound before setupRecyclerView, which configures mRecyclerView, mImgHW and
        // mTxtEmpty.
        bindViews(view);

        setupRecyclerView();

        // Created after setupRecyclerView; the scroll listener reaches it only when a scroll
        // happens, by which time it exists.
        progressDialog = new LoadingDialog(context, "Please wait...");

        // Arguments are read after the adapter and listener exist; those read the fields at click
        // or scroll time, so they see the values set here.
        if (getArguments() != null) {
            classId = getArguments().getInt("TelvaRa.intent.extra.CLASS_ID");
            className = getArguments().getString("TelvaRa.intent.extra.CLASS_NAME");

            if (getArguments().containsKey("TelvaRa.intent.extra.PARENT_ID")) {
                parentId = getArguments().getString("TelvaRa.intent.extra.PARENT_ID");
            }

            if (getArguments().containsKey("TelvaRa.intent.extra.TEACHER_ID")) {
                teacherId = getArguments().getString("TelvaRa.intent.extra.TEACHER_ID");
            }

            if (getArguments().containsKey("TelvaRa.intent.extra.USer_TEACHER_ID")) {
                userTeacherId = getArguments().getString("TelvaRa.intent.extra.USer_TEACHER_ID");
            }

            if (getArguments().containsKey("TelvaRa.intent.extra.is_admin")) {
                isAdmin = getArguments().getBoolean("TelvaRa.intent.extra.is_admin");
            }

            if (getArguments().containsKey("extra_activity_from")) {
                fromActivity = getArguments().getBoolean("extra_activity_from");
            }

            teacherClassId = getArguments().getInt("TelvaRa.intent.extra.TEACHER_CLASS_ID");
        }

        // A parent id takes priority; loadNoticesById checks the network and shows the dialog
        // itself.
        if (!TextUtils.isEmpty(parentId)) {
            loadNoticesById(parentId);
        } else if (loadEnabled) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // loadTeacherNotices and loadUserNotices neither check the network nor show the
                // dialog themselves. Each caller does both before calling, and each response or
                // failure hides the dialog (onDestroyView hides it for one after detach).
                progressDialog.show();
                // This local shadows the teacherId field, which keeps the argument value for the
                // create and detail screens.
                String teacherId;
                // User type 1 uses the user-teacher id when one was passed, else the plain user
                // endpoint; other types use their own session user id.
                if (SessionPrefs.getUserType(context) == 1) {
                    teacherId = userTeacherId;
                    if (teacherId == null) {
                        loadUserNotices();
                        return view;
                    }
                } else {
                    teacherId = SessionPrefs.getUserId(context);
                }
                // The chosen id must be numeric text; Integer.parseInt throws
                // NumberFormatException otherwise, and nothing here catches it.
                loadTeacherNotices(Integer.parseInt(teacherId));
            } else {
                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    @SuppressLint("SetTextI18n")
    private void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);

        // Each tap builds the extras for ViewDetailsActivity from the tapped notice and opens it
        // with request code 102.
        adapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.OnNoticeClickListener() {
            @Override
            public void onNoticeClick(View view, Notice notice, int clickedIndex) {
                Bundle bundle = new Bundle();
                bundle.putString("TelvaRa.intent.extra.TYPE", "NOTICE");
                bundle.putString(AppUtils.NOTICE_ID, String.valueOf(notice.getNoticeId()));
                // Runs of spaces collapse to one before the length test, and the empty check then
                // rejects an empty date, which would pass that test. A ten-character MM/dd/yyyy
                // value passes and is reformatted as MMM dd, yyyy; a value over 18 characters
                // leaves DATE out of the bundle.
                if (isShortText(notice.getNoticeDate().replaceAll(" +", " ")) && !TextUtils.isEmpty(notice.getNoticeDate())) {
                    // Double quotes are stripped before parsing with the MM/dd/yyyy pattern.
                    noticeDate = DateUtils.format("MMM dd, yyyy", DateUtils.parse("MM/dd/yyyy", notice.getNoticeDate().replace("\"", "")));
                    bundle.putString("TelvaRa.intent.extra.DATE", noticeDate);
                }

                selectedDate = null;
                if (isShortText(notice.getSelectedDate().replaceAll(" +", " "))) {
                    selectedDate = DateUtils.format("MMM dd, yyyy", DateUtils.parse("MM/dd/yyyy", notice.getSelectedDate().replace("\"", "")));
                }
                // When this notice's selected date fails the length test, null is sent, not an
                // earlier click's date.
                bundle.putString("TelvaRa.intent.extra.SELECTED_DATE", selectedDate);
                bundle.putString("TelvaRa.intent.extra.DESCRIPTION", notice.getDescription());
                bundle.putString("TelvaRa.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                bundle.putParcelableArrayList("TelvaRa.intent.extra.IMAGES", notice.getAttachments());
                bundle.putString("extra_entity_for", notice.getEntityFor());
                bundle.putBoolean("TelvaRa.intent.extra.enable_comment", notice.isCommentEnabled());
                bundle.putBoolean("TelvaRa.intent.extra.is_solution", false);
                bundle.putBoolean("TelvaRa.intent.extra.is_admin", isAdmin);
                bundle.putParcelableArrayList(AppUtils.ATTACHMENTS, notice.getAttachments());
                bundle.putString("extra_entity_for", notice.getEntityFor());
                bundle.putParcelableArrayList(AppUtils.EXTRA_RECIPIENTS, notice.getRecipients());
                bundle.putString("TelvaRa.intent.extra.TEACHER_ID", teacherId);
                // is_delete is always true from this screen, and WORK_ID carries the notice id.
                bundle.putBoolean("TelvaRa.intent.extra.is_delete", true);
                bundle.putInt("TelvaRa.intent.extra.WORK_ID", notice.getNoticeId());

                // APPROVAL_STATUS is true only for user type 1.
                if (SessionPrefs.getUserType(context) == 1) {
                    bundle.putBoolean("TelvaRa.intent.extra.APPROVAL_STATUS", true);
                }else {
                    bundle.putBoolean("TelvaRa.intent.extra.APPROVAL_STATUS", false);
                }
                // A RESULT_OK from this screen resets the cursor and reloads the list in
                // onActivityResult.
                startActivityForResult(new Intent(context, ViewDetailsActivity.class).putExtras(bundle), 102);

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // newDrawable plus mutate gives this view its own drawable state, so the MULTIPLY tint
        // does not spread to other users of the notice drawable.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable();
        drawable = drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        mImgHW.setBackground(drawable);
        mTxtEmpty.setText("Notice not found.");
        // Uses the same endpoint choice as onCreateView, with lastWorkId already holding the
        // previous chunk's last notice id as ChunkStart.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // hasMore is dropped to false before loading so that repeated scroll callbacks
                // start no second request while one is pending. The response handler sets it
                // again, and a failed request or no network restores it so that a later scroll
                // retries.
                if (hasMore) {
                    hasMore = false;
                    // loadNoticesById restores hasMore itself when offline, so this branch needs
                    // no reset.
                    if (!TextUtils.isEmpty(parentId)) {
                        loadNoticesById(parentId);
                    } else if (loadEnabled) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            progressDialog.show();

                            String teacherId;
                            if (SessionPrefs.getUserType(context) == 1) {
                                if (userTeacherId == null) {
                                    loadUserNotices();
                                    return;
                                }
                                teacherId = userTeacherId;
                            } else {
                                teacherId = SessionPrefs.getUserId(context);
                            }
                            // Same parse rule as in onCreateView: non-numeric text throws here.
                            loadTeacherNotices(Integer.parseInt(teacherId));
                        } else {
                            hasMore = true;
                            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * True when the text has at most 18 characters; used only to decide whether a date string is
     * parsed as MM/dd/yyyy.
     */
    private boolean isShortText(String date) {
        return date.length() <= 18;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The try wraps the whole method, so any exception, such as data being null when the
        // create screen returns without an Intent, is printed and ends the method without a
        // reload.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // For 101 the reload depends on the presence of EXTRA_RESULT, whatever resultCode is.
            if (requestCode == 101) {
                if (data.getExtras().containsKey(AppUtils.EXTRA_RESULT)) {
                    if (!TextUtils.isEmpty(parentId)) {
                        // Resetting the cursor to -1 and clearing the adapter makes the reload
                        // start from the first chunk instead of continuing after the last loaded
                        // notice id.
                        lastWorkId = -1;
                        adapter.clear();
                        loadNoticesById(parentId);
                    } else if (loadEnabled) {
                        // Offline, the cursor and list stay as they were, since both resets happen
                        // inside the online branches.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            progressDialog.show();

                            if (SessionPrefs.getUserType(context) == 1) {
                                if (userTeacherId == null) {
                                    lastWorkId = -1;
                                    adapter.clear();
                                    loadUserNotices();
                                } else {
                                    lastWorkId = -1;
                                    adapter.clear();
                                    loadTeacherNotices(Integer.parseInt(userTeacherId));
                                }
                            } else {
                                lastWorkId = -1;
                                adapter.clear();
                                loadTeacherNotices(Integer.parseInt(SessionPrefs.getUserId(context)));
                            }

                        } else {
                            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    return;
                }
            } else if (requestCode == 102) {
                // Any other result code leaves the list untouched.
                if (resultCode == Activity.RESULT_OK) {
                    // Here the cursor and list are reset before the network check, so offline the
                    // list stays empty until another load. parentId is not consulted on this path;
                    // it uses the teacher or user endpoint.
                    lastWorkId = -1;
                    adapter.clear();
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        progressDialog.show();

                        if (SessionPrefs.getUserType(context) != 1) {
                            loadTeacherNotices(Integer.parseInt(SessionPrefs.getUserId(context)));
                        } else {
                            if (userTeacherId == null) {
                                loadUserNotices();
                            } else {
                                loadTeacherNotices(Integer.parseInt(userTeacherId));
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one chunk of notices under parentId. Unlike the other loaders it checks the network
     * and shows the dialog itself, and offline it restores hasMore so a later scroll retries.
     */
    private void loadNoticesById(String parentId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressDialog.show();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
            jsonObject.addProperty("Id", parentId);
            // UserTypeId is always sent as 2 on this endpoint, whatever the session's user type.
            jsonObject.addProperty("UserTypeId", 2);
            jsonObject.addProperty("ChunkSize", 20);
            // -1 asks for the first chunk; later calls send the last notice id of the previous
            // chunk.
            jsonObject.addProperty("ChunkStart", lastWorkId);
            jsonObject.addProperty("Entity", SessionPrefs.getEntity(context));
            jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(context));

            ApiClient.getInstance(context)
                    .getService()
                    .getNoticesById(AppUtils.getToken(getActivity()), jsonObject)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A response that arrives after the fragment is no longer added is
                            // ignored entirely, including hasMore and the dialog.
                            if (!isAdded()) {
                                return;
                            }
                            if (response.isSuccessful() && response.body() != null) {

                                String status = response.body().get("Status").getAsString();

                                if (status.equalsIgnoreCase("Success")) {

                                    // A JSON null ShowNotices skips every list and hasMore update;
                                    // the dialog is still dismissed below.
                                    if (!response.body().get("ShowNotices").isJsonNull()) {
                                        JsonArray notices = response.body().getAsJsonArray("ShowNotices");
                                        GsonBuilder jsonBuilder = new GsonBuilder();
                                        // Lenient parsing with BooleanTypeAdapter for primitive
                                        // boolean fields; the parser is rebuilt on each response.
                                        jsonBuilder.setLenient();
                                        jsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                        Gson jsonParser = jsonBuilder.create();
                                        ArrayList<Notice> noticeList = new ArrayList<>();

                                        if (notices.size() > 0) {

                                            for (int i = 0; i < notices.size(); i++) {
                                                Notice notice = jsonParser.fromJson(notices.get(i).getAsJsonObject(), Notice.class);

                                                noticeList.add(notice);

                                                // lastWorkId changes only on the last iteration,
                                                // after this check, so the test sees the cursor sent
                                                // with the request. A first chunk of 7 rows gives
                                                // hasMore false; a first chunk of 20, or any later
                                                // chunk even of 3 rows, gives true.
                                                if (lastWorkId == -1 && notices.size() < 10) {
                                                    hasMore = false;
                                                } else {
                                                    hasMore = true;
                                                }

                                                if (i == notices.size() - 1) {
                                                    // The last row's id becomes the next ChunkStart: a
                                                    // chunk ending with notice id 517 makes the next
                                                    // request send 517.
                                                    lastWorkId = notice.getNoticeId();
                                                }
                                            }

                                            adapter.setNotices(noticeList);
                                            adapter.notifyDataSetChanged();

                                            mLayoutNoRecord.setVisibility(View.GONE);
                                            mRecyclerView.setVisibility(View.VISIBLE);

                                        } else {
                                            // An empty chunk ends paging; the no-record layout
                                            // shows only if it was the first chunk, so a list
                                            // already on screen stays visible.
                                            hasMore = false;
                                            if (lastWorkId == -1) {
                                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                                mRecyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                } else {
                                    // A non-success status and an HTTP error both re-enable paging
                                    // so a later scroll retries, showing the server's Message or
                                    // the HTTP message.
                                    hasMore = true;
                                    Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                hasMore = true;
                                Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            }

                            // Reached on every response path that passes the isAdded check, so the
                            // dialog shown before the call is closed.
                            if (progressDialog != null) {
                                progressDialog.dismiss(context);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (!isAdded()) {
                                return;
                            }
                            // A failed call re-enables paging and shows the not-responding
                            // message.
                            hasMore = true;
                            Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss(context);
                            }
                        }
                    });
        } else {
            hasMore = true;
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads one chunk for the given teacher id within teacherClassId. The caller must check the
     * network and show the dialog first; the response handling matches loadNoticesById.
     */
    private void loadTeacherNotices(int teacherId) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
        jsonObject.addProperty("TeacherClassId", teacherClassId);
        // UserId is the teacher id: the user-teacher id for type-1 users or the session user id
        // otherwise.
        jsonObject.addProperty("UserId", teacherId);
        jsonObject.addProperty("ChunkSize", 20);
        jsonObject.addProperty("ChunkStart", lastWorkId);

        ApiClient.getInstance(context)
                .getService()
                .getTeacherNotices(AppUtils.getToken(getActivity()), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {

                            String status = response.body().get("Status").getAsString();

                            if (status.equalsIgnoreCase("Success")) {

                                if (!response.body().get("ShowNotices").isJsonNull()) {
                                    JsonArray notices = response.body().getAsJsonArray("ShowNotices");
                                    GsonBuilder jsonBuilder = new GsonBuilder();
                                    jsonBuilder.setLenient();
                                    jsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson jsonParser = jsonBuilder.create();
                                    ArrayList<Notice> noticeList = new ArrayList<>();

                                    if (notices.size() > 0) {
                                        for (int i = 0; i < notices.size(); i++) {
                                            Notice notice = jsonParser.fromJson(notices.get(i).getAsJsonObject(), Notice.class);

                                            noticeList.add(notice);

                                            // Same rule as in loadNoticesById: only a first chunk
                                            // under 10 rows stops paging.
                                            if (lastWorkId == -1 && notices.size() < 10) {
                                                hasMore = false;
                                            } else {
                                                hasMore = true;
                                            }

                                            if (i == notices.size() - 1) {
                                                // Sets the cursor for the next chunk to the last
                                                // row's notice id.
                                                lastWorkId = notice.getNoticeId();
                                            }
                                        }

                                        // lastWorkId has just been set to the last row's id, so
                                        // this clear runs only when that id is -1.
                                        if (lastWorkId == -1)
                                            adapter.clear();
                                        adapter.setNotices(noticeList);
                                        adapter.notifyDataSetChanged();

                                        mLayoutNoRecord.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);

                                    } else {
                                        // An empty chunk stops paging, and the empty state shows
                                        // only when nothing was loaded before.
                                        hasMore = false;
                                        if (lastWorkId == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    }

                                }

                            } else {
                                // Server or HTTP errors leave paging enabled for a retry.
                                hasMore = true;
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            hasMore = true;
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        // Dismissed on each response path that passes the isAdded check.
                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failed call re-enables paging so the next scroll retries.
                        hasMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }
                });
    }

    /**
     * Loads one chunk for the session user, used for type-1 users with no user-teacher id. The
     * caller checks the network and shows the dialog; no teacher or class id is sent.
     */
    private void loadUserNotices() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
        // UserId goes as the session's string id, not parsed to a number as on the teacher path.
        jsonObject.addProperty("UserId", SessionPrefs.getUserId(context));
        jsonObject.addProperty("ChunkSize", 20);
        jsonObject.addProperty("ChunkStart", lastWorkId);

        ApiClient.getInstance(context)
                .getService()
                .getNotices(AppUtils.getToken(getActivity()), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccessful() && response.body() != null) {

                            String status = response.body().get("Status").getAsString();

                            if (status.equalsIgnoreCase("Success")) {

                                if (!response.body().get("ShowNotices").isJsonNull()) {
                                    // Here a parse error in any row is caught: it is printed, no
                                    // row of the chunk reaches the adapter, hasMore keeps its
                                    // prior value, and the dialog is still dismissed below.
                                    try {
                                        JsonArray notices = response.body().getAsJsonArray("ShowNotices");
                                        GsonBuilder jsonBuilder = new GsonBuilder();
                                        jsonBuilder.setLenient();
                                        jsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                        Gson jsonParser = jsonBuilder.create();
                                        ArrayList<Notice> noticeList = new ArrayList<>();

                                        if (notices.size() > 0) {
                                            for (int i = 0; i < notices.size(); i++) {
                                                Notice notice = jsonParser.fromJson(notices.get(i).getAsJsonObject(), Notice.class);

                                                noticeList.add(notice);

                                                // Only a first chunk under 10 rows stops paging here
                                                // too.
                                                if (lastWorkId == -1 && notices.size() < 10) {
                                                    hasMore = false;
                                                } else {
                                                    hasMore = true;
                                                }

                                                if (i == notices.size() - 1) {
                                                    // The last row's notice id becomes the next
                                                    // ChunkStart.
                                                    lastWorkId = notice.getNoticeId();
                                                }
                                            }
                                            adapter.setNotices(noticeList);
                                            adapter.notifyDataSetChanged();

                                            mRecyclerView.setVisibility(View.VISIBLE);
                                            mLayoutNoRecord.setVisibility(View.GONE);
                                        } else {
                                            // An empty chunk stops paging; the empty-state view
                                            // appears only for the first chunk.
                                            hasMore = false;
                                            if (lastWorkId == -1) {
                                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                                mRecyclerView.setVisibility(View.GONE);
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                // Server or HTTP errors keep paging enabled so a later scroll
                                // retries.
                                hasMore = true;
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            hasMore = true;
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        // Reached on every response path that passes the isAdded check.
                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failed call re-enables paging and shows the not-responding message.
                        hasMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss(context);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog left open when a callback returned early because isAdded() failed; this
        // uses dismiss() with no context, unlike the callbacks.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
