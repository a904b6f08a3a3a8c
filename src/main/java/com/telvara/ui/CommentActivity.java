/*
 * Shows the comment thread for one work item or notice, lets the user post a comment, and lets
 * them delete comments and replies. Replies and edits are handed off to ReplyCommentActivity.
 * onCreate reads the intent extras into the fields that every request shares: commentOn,
 * dbConnection, workId, isAdmin and teacherId. It then builds the loading dialog, the adapter and
 * the public checkbox before the first loadComments call. Each network action builds a JsonObject
 * from those fields plus session values, enqueues a Retrofit call, and on success calls
 * loadComments again, so the list always comes from the server. The progress dialog and the swipe
 * spinner are shared by all requests, and each callback branch closes them before showing any
 * toast.
 */
package com.telvara.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.Fragment.ApprovedWorkFragment;
import com.telvara.Fragment.PreviousHomeworkFragment;
import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.CommentAdapter;
import com.telvara.api.ApiClient;
import com.telvara.model.Comment;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.LoadingDialog;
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

public class CommentActivity extends BaseActivity {
    /**
     * Set up in onCreate only when ButterKnife found it, since that code first checks for null.
     */
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;
    /**
     * Gets a tinted, mutated copy of the comments drawable in onCreate.
     */
    @BindView(R.id.img_hw_diary)
    ImageView mImgHW;

    /**
     * Shown in place of the list when the server returns an empty or null comment array;
     * loadComments always toggles it together with mRecyclerView.
     */
    @BindView(R.id.layoutNoRecord)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.txtEmptyList)
    TextView mTxtEmpty;
    @BindView(R.id.commentsRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Its text is sent as "Comment" exactly as typed; only onClick trims it, and only to test
     * whether it is empty.
     */
    @BindView(R.id.edtAddComment)
    EditText mEdtAddComment;
    @BindView(R.id.imgAddComment)
    ImageView mImgAddComment;
    /**
     * loadComments stops its spinner in every callback branch, so a pull-to-refresh always ends
     * when the response or failure arrives.
     */
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Looked up in onCreate before the first loadComments call, because a successful load calls
     * setChecked on it.
     */
    private CheckBox isPublicCheckBox;
    private CommentAdapter adapter;
    private ArrayList<Comment> comments;
    /**
     * Stays "" until onCreate sets it to "work" or "notice". It is sent as CommentOn in every
     * request and passed to the reply screen as CALL_FROM.
     */
    private String commentOn="";
    /**
     * Read from the is_admin extra. When true, submitComment sends teacherId and user type 3 in
     * place of the session identity.
     */
    private boolean isAdmin;

    /**
     * Read only when building the extras for the info menu item; it stays null if the CLASS_ID
     * extra is absent.
     */
    private String classId;
    /**
     * Read with getInt, so it is 0 when the WORK_ID extra is missing. submitComment and
     * loadComments send it as "Id".
     */
    private int workId;
    /**
     * Holds the intent's dbcon extra if present, otherwise the session value. It is sent as DbCon
     * in every request.
     */
    private String dbConnection;

    /**
     * Set only from the TEACHER_ID extra. It becomes LoggedInId when isAdmin is set and is
     * forwarded to the reply screen.
     */
    private String teacherId;
    /**
     * Created in onCreate before any request can start. submitComment and the delete methods call
     * show() on it without a null check.
     */
    private LoadingDialog progressDialog;
    /**
     * Kept in step with the checkbox by its listener and sent only for session user type 2. Each
     * successful load re-checks the box, which sets this back to true.
     */
    private boolean isPublic=true;
    /**
     * True when the comment_from key is present at all, whatever its value; it decides whether the
     * info menu item is added.
     */
    private boolean isCommentFrom=false;
    /**
     * Holds the launching intent's extras after onCreate, and is replaced by a fresh bundle when
     * the info item is chosen.
     */
    private Bundle extras=new Bundle();
    /**
     * Read with a "" default, so the equalsIgnoreCase tests in onCreate never run on null.
     */
    private String callFrom="";

    @Override
    protected int getLayoutId() {
        // ButterKnife.bind runs after super.onCreate in onCreate, so every view bound above must
        // be in this layout.
        return R.layout.activity_comment;
    }

    /**
     * Insert Comment
     */
    public void submitComment(){
        // Without a network only a toast appears; the typed text stays in the field so the user
        // can retry.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }else {
            // Shown before the request is queued; every callback branch dismisses it.
            progressDialog.show();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Comment", mEdtAddComment.getText().toString());
            jsonObject.addProperty("CommentOn", commentOn);
            jsonObject.addProperty("DbCon", dbConnection);
            jsonObject.addProperty("Id",workId);
            // Type 2 sends the checkbox state; every other user type always sends true, matching
            // the checkbox being visible only for type 2.
            if(SessionPrefs.getUserType(this)==2) {
                jsonObject.addProperty("IsPublic", isPublic);
            }else{
                jsonObject.addProperty("IsPublic", true);
            }
            // Identity is chosen in order. If isAdmin, it sends the teacherId extra and user type
            // 3. Otherwise type 2 sends the session teacher id, and any other type sends the
            // student login id. For example, an admin whose session type is 2 sends teacherId with
            // UserTypeId 3.
            jsonObject.addProperty("LoggedInId", isAdmin ? teacherId : SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getTeacherId(this) : SessionPrefs.getStudentLoginId(this));
            jsonObject.addProperty("UserTypeId", isAdmin ? 3 : SessionPrefs.getUserType(this));
            jsonObject.addProperty("SchoolCode", SessionPrefs.getSchoolCode(this));
            jsonObject.addProperty("SchoolId", SessionPrefs.getSchoolId(this));
            // Session school and student values are sent whatever the user type.
            jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));

            // The call runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, so they can touch views directly.
            Call<JsonObject> objectCall = ApiClient.getInstance(this).getService().postComment(AppUtils.getToken(this), jsonObject);
            objectCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    String message="";
                    // A comment counts as posted only with an HTTP success, a non-null body,
                    // Status "Success" and Message "SUCCESS", all compared case-insensitively. Any
                    // other Message text is shown as a toast.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (progressDialog != null)
                                progressDialog.dismiss(CommentActivity.this);
                            //Check the response
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                if(response.body().get("Message").getAsString().equalsIgnoreCase("SUCCESS")){
                                    // Clearing the field first also turns the send icon grey
                                    // through the text watcher; loadComments then replaces the
                                    // list with server data.
                                    mEdtAddComment.setText("");
                                    //Refresh list
                                    loadComments();
                                }else{
                                    message=response.body().get("Message").getAsString();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                message=response.body().get("Message").getAsString();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss(CommentActivity.this);
                            // With no body, the HTTP reason phrase from response.message() is
                            // shown instead of a server message.
                            message=response.message();
                            Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss(CommentActivity.this);
                        message=response.message();
                        Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport or conversion failures all show the generic not_responding text,
                    // and the typed comment is kept.
                    if (progressDialog != null)
                        progressDialog.dismiss(CommentActivity.this);

                    Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Delete selected comment
     * @param commentId
     */
    public void deleteComment(String commentId) {
        // There is no network check here; the confirmation dialog in setupRecyclerView checks
        // before calling this.
        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CommentId", commentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbConnection);
        // Unlike submitComment, identity always comes from the session, so isAdmin and teacherId
        // do not change a delete request.
        jsonObject.addProperty("LoggedInId", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getTeacherId(this) : SessionPrefs.getStudentLoginId(this));
        jsonObject.addProperty("UserTypeId", SessionPrefs.getUserType(this));

        Call<JsonObject> objectCall = ApiClient.getInstance(this).getService().removeComment(AppUtils.getToken(this), jsonObject);
        objectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message= "";
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null)
                            progressDialog.dismiss(CommentActivity.this);
                        //Check the response
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            // On success the list is fetched again, so the deleted comment
                            // disappears only once the server's new list arrives.
                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                            //Refresh list
                            loadComments();
                        } else {
                            message=response.body().get("Message").getAsString();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss(CommentActivity.this);
                        message=response.message();
                        Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss(CommentActivity.this);
                    message=response.message();
                    Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null)
                    progressDialog.dismiss(CommentActivity.this);

                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Delete selected sub comment
     * @param subCommentId
     */
    public void deleteSubComment(String subCommentId) {
        // Follows the same flow as deleteComment, but sends SubCommentId to the removeSubComment
        // endpoint.
        progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        // The id is the reply's SubId, read by the delete-reply dialog when the user confirms.
        jsonObject.addProperty("SubCommentId", subCommentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbConnection);
        jsonObject.addProperty("LoggedInId", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getTeacherId(this) : SessionPrefs.getStudentLoginId(this));
        jsonObject.addProperty("UserTypeId", SessionPrefs.getUserType(this));

        Call<JsonObject> objectCall = ApiClient.getInstance(this).getService().removeSubComment(AppUtils.getToken(this), jsonObject);
        objectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message= "";
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null)
                            progressDialog.dismiss(CommentActivity.this);
                        //Check the response
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                            //Refresh list
                            loadComments();
                        } else {
                            message=response.body().get("Message").getAsString();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss(CommentActivity.this);
                        message=response.message();
                        Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss(CommentActivity.this);
                    message=response.message();
                    Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null)
                    progressDialog.dismiss(CommentActivity.this);

                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load comments of assoc. work
     */
    public void loadComments() {

        // Without a network only a toast appears, and the current list stays on screen.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }else{

            // No dialog is shown here; the callbacks still dismiss progressDialog in case one is
            // showing.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("CommentOn", commentOn);
            jsonObject.addProperty("DbCon", dbConnection);
            jsonObject.addProperty("Id", workId);
            // Uses a different test than submitComment: type 3 sends the student login id and
            // every other type sends the session teacher id, with no admin override.
            jsonObject.addProperty("LoggedInId", SessionPrefs.getUserType(this) == 3 ? SessionPrefs.getStudentLoginId(this) : SessionPrefs.getTeacherId(this));
            jsonObject.addProperty("UserTypeId", SessionPrefs.getUserType(this));

            Call<JsonObject> objectCall = ApiClient.getInstance(this).getService().fetchComments(AppUtils.getToken(this), jsonObject);
            objectCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    String message="";
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            //Check the response
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // Re-checking the box fires its listener, so after every
                                // successful load the next comment defaults to public.
                                isPublicCheckBox.setChecked(true);
                                // Starts as an empty array so that a JSON null "Comments" value
                                // leads to the empty-state branch.
                                JsonArray commentsArray = new JsonArray();
                                if (!response.body().get("Comments").isJsonNull()) {
                                    commentsArray = response.body().getAsJsonArray("Comments");
                                }

                                // Example: three array elements produce a new three-item list that
                                // replaces the adapter's items. Zero elements only show the empty
                                // layout, and the adapter items are left as they were.
                                if (commentsArray.size() > 0) {
                                    comments = new ArrayList<>();
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    // Lenient parsing, with BooleanTypeAdapter registered for the
                                    // primitive boolean fields of Comment.
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = gsonBuilder.create();
                                    for (int cntr = 0; cntr < commentsArray.size(); cntr++) {
                                        JsonObject commentObject = commentsArray.get(cntr).getAsJsonObject();
                                        Comment currentComment = gson.fromJson(commentObject, Comment.class);
                                        // Runs of whitespace in CommentDate are collapsed to
                                        // single spaces first, so a double space between date and
                                        // time still fits the single-space input pattern. The
                                        // output pattern puts two spaces before the time.
                                        currentComment.setCreatedAt(DateUtils.convertDate("MMM dd yyyy hh:mma", currentComment.getCommentDate().replaceAll("\\s+", " "), "MMM dd, yyyy  hh:mmaa"));
                                        // Stores the JSON text of the Reply primitive, so a string
                                        // value keeps its quotes and a boolean becomes "true" or
                                        // "false". Reply must be a JSON primitive.
                                        currentComment.setReply(commentObject.get("Reply").getAsJsonPrimitive().toString());
                                        /*
                                         * Add comment into the list
                                         */
                                        comments.add(currentComment);
                                    }

                                    // Clear, then set, then notify, so the adapter holds only the
                                    // freshly parsed list.
                                    adapter.clear();
                                    adapter.setItems(comments);
                                    adapter.notifyDataSetChanged();

                                    mLayoutNoRecord.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                   mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }

                                if (progressDialog != null) progressDialog.dismiss(CommentActivity.this);
                                mSwipeLayout.setRefreshing(false);
                            } else {
                                // This branch uses the no-argument dismiss, and only while the
                                // dialog is showing.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                mSwipeLayout.setRefreshing(false);
                                // A non-success Status requires a Message field, which is shown as
                                // the toast.
                                message=response.body().get("Message").getAsString();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (progressDialog != null) progressDialog.dismiss(CommentActivity.this);
                            mSwipeLayout.setRefreshing(false);
                            message=response.message();
                            Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null) progressDialog.dismiss(CommentActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        message=response.message();
                        Toast.makeText(CommentActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog != null) progressDialog.dismiss(CommentActivity.this);
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected int getSwipeTriggerDistance() {
        // Passed to setDistanceToTriggerSync in onCreate; it is protected so subclasses can supply
        // another distance.
        return 0;
    }

    protected void onRefresh() {
        // Called by the swipe listener set in onCreate. It runs the prepareRefreshLayout hook,
        // then reloads; loadComments stops the spinner when the response arrives.
        prepareRefreshLayout(mSwipeLayout);
        loadComments();
    }

    public void setupRecyclerView() {
        // Must run after comments is created and before loadComments, because the load callbacks
        // use adapter.
        mRecyclerView.setHasFixedSize(true);

        // The adapter reports taps with the tapped view and its comment, and the handlers switch
        // on the view id.
        adapter = new CommentAdapter(CommentActivity.this, new CommentAdapter.CommentListener() {

            @Override
            public void onDeleteClick(View view, final Comment comment, int position) {

                // Only the delete view is handled here; any other id is ignored.
                switch (view.getId()) {
                    case R.id.textDeleteComment:
                        AlertDialog alertD = new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Network is checked when the user confirms, not when the
                                        // dialog opens.
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
                                            deleteComment(comment.getId());
                                        } else {
                                            Toast.makeText(CommentActivity.this, "No network connection.Please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).create();
                        alertD.show();
                        break;
                }
            }

            @Override
            public void onSubItemAction(View view, final Comment comment, int position, View content, String name, String photoPath, final JsonObject subComment) {

                Intent replyIntent;

                // Four actions are handled: reply, update, edit reply and delete reply. The first
                // three open ReplyCommentActivity, and the last deletes after confirmation.
                switch (view.getId()) {
                    case R.id.textReplyComment:
                        // comment_from true marks a new reply. The dbcon, comment id, admin flag
                        // and teacher id are passed so the reply screen gets the same identity
                        // inputs this screen uses.
                        replyIntent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        replyIntent.putExtra("TelvaRa.intent.extra.comment_from", true);
                        replyIntent.putExtra("TelvaRa.intent.extra.name", comment.getUser().getName());
                        replyIntent.putExtra("TelvaRa.intent.extra.comment_name", comment.getCommentText());
                        replyIntent.putExtra(AppUtils.PHOTO_PATH_KEY, comment.getUser().getPhotoPath(CommentActivity.this));

                        replyIntent.putExtra("TelvaRa.intent.extra.CALL_FROM", commentOn);
                        replyIntent.putExtra("TelvaRa.intent.extra.dbcon", dbConnection);
                        replyIntent.putExtra("TelvaRa.intent.extra.ID", comment.getId());
                        replyIntent.putExtra("TelvaRa.intent.extra.is_admin", isAdmin);
                        replyIntent.putExtra("TelvaRa.intent.extra.TEACHER_ID", teacherId);

                        startActivity(replyIntent);

                        break;
                    case R.id.textUpdateComment:
                        // comment_from false is used for updating the comment itself; no is_admin
                        // or TEACHER_ID extras are sent for this action.
                        replyIntent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        replyIntent.putExtra("TelvaRa.intent.extra.comment_from", false);
                        replyIntent.putExtra("TelvaRa.intent.extra.name", comment.getUser().getName());
                        replyIntent.putExtra("TelvaRa.intent.extra.comment_name", comment.getCommentText());
                        replyIntent.putExtra(AppUtils.PHOTO_PATH_KEY, comment.getUser().getPhotoPath(CommentActivity.this));

                        replyIntent.putExtra("TelvaRa.intent.extra.CALL_FROM", commentOn);
                        replyIntent.putExtra("TelvaRa.intent.extra.dbcon", dbConnection);
                        replyIntent.putExtra("TelvaRa.intent.extra.ID", comment.getId());

                        startActivity(replyIntent);

                        break;
                    case R.id.textEditCommentRep:
                        // Each value defaults to "" and is read only when its JSON value is not
                        // null. SubId is read only inside the SubUserDetails block, so a reply
                        // with null user details opens with an empty ID.
                        String subUserName = "";
                        String subPhotoPath = "";
                        String subCommentId = "";
                        if(!subComment.get("SubUserDetails").isJsonNull()){
                            JsonObject subUserDetails = subComment.get("SubUserDetails").getAsJsonObject();
                            if(!subUserDetails.get("PhotoPath").isJsonNull()) {
                                subPhotoPath = subUserDetails.get("PhotoPath").getAsString();
                            }
                            if(!subUserDetails.get("Name").isJsonNull()) {
                               subUserName = subUserDetails.get("Name").getAsString();
                            }
                            if(!subComment.get("SubId").isJsonNull()) {
                                subCommentId = subComment.get("SubId").getAsString();
                            }
                        }
                        // is_subcomment marks the target as a reply; no comment_from or dbcon
                        // extras are sent. SubCommentText must be a non-null string.
                        replyIntent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        replyIntent.putExtra("TelvaRa.intent.extra.name", subUserName);
                        replyIntent.putExtra("TelvaRa.intent.extra.comment_name", subComment.get("SubCommentText").getAsString());
                        replyIntent.putExtra(AppUtils.PHOTO_PATH_KEY, subPhotoPath);

                        replyIntent.putExtra("TelvaRa.intent.extra.CALL_FROM", commentOn);
                        replyIntent.putExtra("TelvaRa.intent.extra.ID", subCommentId);
                        replyIntent.putExtra("TelvaRa.intent.extra.is_subcomment", true);
                        replyIntent.putExtra("TelvaRa.intent.extra.is_admin", isAdmin);
                        replyIntent.putExtra("TelvaRa.intent.extra.TEACHER_ID", teacherId);

                        startActivity(replyIntent);
                        break;
                    case R.id.textDeleteCommentRep:
                        AlertDialog alertDialog = new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
                                            // SubId is read when the user confirms, and passed
                                            // straight to deleteSubComment.
                                            deleteSubComment(subComment.get("SubId").getAsString());
                                        } else {
                                            Toast.makeText(CommentActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).create();
                        alertDialog.show();
                        break;
                }
            }
        });

        // Create new linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Anchors items at the bottom, so a short thread sits next to the input field and new
        // comments appear at the end.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //Set loaded items into the list
        adapter.setItems(comments);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Hook run by onRefresh before reloading; it does nothing here, and subclasses may override
     * it.
     */
    protected void prepareRefreshLayout(SwipeRefreshLayout layout) {

    }

    protected int[] getRefreshColors() {
        // Colour resource ids that the swipe spinner cycles through in order, passed to
        // setColorSchemeResources in onCreate.
        return new int[]{R.color.theme_primary, R.color.theme_primary, R.color.theme_primary_dark, R.color.theme_primary};
    }

    @OnClick({R.id.imgAddComment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAddComment:
                if(!TextUtils.isEmpty(mEdtAddComment.getText().toString().trim())){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtAddComment.getWindowToken(), 0);
                    submitComment();
                }else{
                    Toast.makeText(this,"Please enter the comment.",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Order matters here. Views are bound first, then extras are read and commentOn is derived.
     * The dialog, list, adapter and checkbox are created before the first loadComments call, which
     * uses them all.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which puts the layout in place before the fields are bound.
        ButterKnife.bind(this);

        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
            mActionBarToolbar.setTitle("Comments");
        }

        // Mutating a new copy keeps the colour filter from tinting other users of the same
        // drawable resource.
        Drawable drawableHw = ContextCompat.getDrawable(this, R.drawable.comments).getConstantState().newDrawable().mutate();
        drawableHw.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
        // setBackground exists from API 16; older devices get the drawable as the image instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mImgHW.setBackground(drawableHw);
        } else {
            mImgHW.setImageDrawable(drawableHw);
        }

        mTxtEmpty.setText("Comments not found.");
        // getExtras can return null, in which case every field keeps its default and commentOn
        // becomes "notice".
        extras = getIntent().getExtras();

        if(extras!=null) {
            if(extras.containsKey("TelvaRa.intent.extra.is_admin")) {
                isAdmin = extras.getBoolean("TelvaRa.intent.extra.is_admin");
            }
            if(extras.containsKey("TelvaRa.intent.extra.TEACHER_ID")) {
                teacherId = extras.getString("TelvaRa.intent.extra.TEACHER_ID");
            }
            dbConnection = extras.containsKey("TelvaRa.intent.extra.dbcon") ? extras.getString("TelvaRa.intent.extra.dbcon") : SessionPrefs.getDbCon(this) ;
            if(extras.containsKey("TelvaRa.intent.extra.comment_from"))isCommentFrom=true;
            if(extras.containsKey("TelvaRa.intent.extra.CLASS_ID")) {
                classId = extras.getString("TelvaRa.intent.extra.CLASS_ID");
            }
            callFrom=extras.getString("TelvaRa.intent.extra.CALL_FROM", "");
            workId=extras.getInt("TelvaRa.intent.extra.WORK_ID");
        }
        // Because && binds tighter than ||, each simple-name test applies only when callFrom is
        // non-empty. Examples: "PreviousHomeworkFragment" or "homework" gives "work", while "" or
        // any other value gives "notice".
        if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName())
            ||(!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName()))
                ||callFrom.equalsIgnoreCase("work")
                || callFrom.equalsIgnoreCase("Homework")) {
            commentOn = "work";
        } else {
            commentOn = "notice";
        }

        // Created before any request, since submit and delete call show() on it directly.
        progressDialog = new LoadingDialog(this, "Please wait...");

        // Must exist before setupRecyclerView hands it to the adapter.
        comments= new ArrayList<>();

        setupRecyclerView();

        isPublicCheckBox = findViewById(R.id.chkIsPublic);
        isPublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isPublic=isChecked;
            }
        });
        // Visible only for session user type 2, matching the only case in which submitComment
        // sends the checkbox value.
        if(SessionPrefs.getUserType(this) ==2) {
            isPublicCheckBox.setVisibility(View.VISIBLE);
        }else{
            isPublicCheckBox.setVisibility(View.GONE);
        }
        // The keyboard is hidden on entry, and the window resizes when the keyboard opens so the
        // input row stays visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mEdtAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the raw text, so whitespace-only input shows the active icon even though
                // onClick will reject it.
                if(s.toString().isEmpty()) {
                    mImgAddComment.setImageResource(R.drawable.ic_approved_grey);
                }else{
                    mImgAddComment.setImageResource(R.drawable.ic_approved);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // First fetch; onResume also loads, so the list is requested again whenever the screen
        // returns to the foreground.
        loadComments();
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    CommentActivity.this.onRefresh();
                }
            });
            // Moves the spinner's resting position to 200 pixels from the top on API 19 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) mSwipeLayout.setProgressViewOffset(false, 0, 200);
            mSwipeLayout.setColorSchemeResources(getRefreshColors());
            mSwipeLayout.setDistanceToTriggerSync(getSwipeTriggerDistance());
        }
    }

    /**
     * Item id of the info entry, matched in onOptionsItemSelected.
     */
    protected static final int SEND_ICON_ID=1;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The entry is added only when the comment_from extra was present. It has an empty title
        // and the info icon, and always shows in the action bar.
        if(isCommentFrom){
            menu.add(Menu.NONE, SEND_ICON_ID, 1,"")
                    .setIcon(getResources().getDrawable(R.drawable.info))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    protected void onDestroy() {

        //Destroy progress view
        if (progressDialog != null) {
            progressDialog.dismiss(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case SEND_ICON_ID:
                // Builds a new bundle with a fixed ID "1", type "Notice" and comment_from
                // "message", plus classId (possibly null) and session school and student values.
                Intent intent = new Intent(this, NotificationViewActivity.class);
                extras=new Bundle();
                extras.putString("TelvaRa.intent.extra.ID", String.valueOf(1));
                extras.putString("TelvaRa.intent.extra.NOTICE_TYPE", "Notice");
                extras.putString("TelvaRa.intent.extra.comment_from", "message");
                extras.putString("TelvaRa.intent.extra.CLASS_ID", classId);
                extras.putString("TelvaRa.intent.extra.SUBID", SessionPrefs.getSchoolId(this));
                extras.putString("TelvaRa.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(this));
                intent.putExtras(extras);
                startActivity(intent);
                break;
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example when the reply screen closes, so changes made there
        // appear in the list.
        loadComments();
    }
}
