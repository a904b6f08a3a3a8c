/*
 * Shows the details of one work item or notice and lets the user act on it. The data comes either
 * from the launching intent's extras or from a server request by id through loadWork or
 * loadNotice, whose callbacks fill the same views. Fields such as workId, itemType, callFrom,
 * commentEnabled, canDelete and approvalStatus are shared state that onPrepareOptionsMenu reads,
 * so each path sets them before calling invalidateOptionsMenu. Buttons and menu items send
 * approve, reject, update, delete and enable-comment requests. Files download into a TelvaRa
 * folder on external storage through AsyncTasks and open through a FileProvider URI.
 */
package com.telvara.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.Fragment.ApprovedWorkFragment;
import com.telvara.Fragment.HomeworkNoticeFragment;
import com.telvara.Fragment.PreviousHomeworkFragment;
import com.telvara.Fragment.PreviousNoticeFragment;
import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.api.ApiClient;
import com.telvara.model.Attachment;
import com.telvara.model.HomeworkItem;
import com.telvara.model.Notice;
import com.telvara.model.RecipientItem;
import com.telvara.ui.widget.CircleImageView;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.FileDownloader;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import app.base.ui.BaseActivity;
import app.network.NetworkUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDetailsActivity extends BaseActivity {

    /**
     * Set to false in every onCreate and to true when an approve, reject, delete or update request
     * succeeds. Because the field is static, its value outlives this instance, so another screen
     * can still read it after this one calls finish().
     */
    public static boolean dataChanged = false;
    /**
     * Starts true, and only an explicit enable_is_seen_hide extra can turn it off. In
     * onPrepareOptionsMenu it decides whether user type 3 sees the seen-list item (id 3). It has
     * no effect for the other user types.
     */
    private boolean seenHideEnabled = true;
    /**
     * Row that holds the from-date. It is hidden when the FROM_DATE extra is missing or empty, and
     * loadWork and loadNotice always hide it.
     */
    @BindView(R.id.llFromTowno)
    LinearLayout layoutFromDate;
    @BindView(R.id.txtNote)
    TextView txtNote;
    @BindView(R.id.txtImagesTitle)
    TextView txtDetailsPhoto;
    /**
     * Editable copy of the description. It is visible only in update mode (approval code 0). Its
     * text is what updateWork sends and what the img_copy action puts on the clipboard.
     */
    @BindView(R.id.edtContent)
    EditText mEdtContent;
    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;
    @BindView(R.id.txtNoticeFor)
    TextView mTxtNoticeFor;
    @BindView(R.id.txtNoticeDummyFor)
    TextView mtxtDummyNoticeFor;
    @BindView(R.id.txtCreatedDate)
    TextView mTxtCreatedDate;
    @BindView(R.id.lblTime)
    TextView mTxtlblTime;
    @BindView(R.id.btnCancel)
    Button mBtnCancel;
    @BindView(R.id.btnSave)
    Button mBtnSave;
    /**
     * Read-only description. LinkMovementMethod is set on it so that links in the text can be
     * clicked.
     */
    @BindView(R.id.txtContent)
    TextView mTxtContent;
    @BindView(R.id.txtTitle)
    TextView mTxtTitle;
    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.txtSendTo)
    TextView mTxtSendTo;
    @BindView(R.id.txtClass)
    TextView mTxtClass;
    @BindView(R.id.txtType)
    TextView mTxtType;
    @BindView(R.id.times)
    TextView mTxtTime;
    @BindView(R.id.titleDetail)
    TextView mTxtTitleDetail;
    @BindView(R.id.subject)
    TextView mTxtSubject;
    @BindView(R.id.linearImage)
    LinearLayout mLinearImage;
    @BindView(R.id.txt_send_layout)
    LinearLayout mTxtSendLayout;
    @BindView(R.id.imgYouTube)
    ImageView imgYouTube;
    @BindView(R.id.imgStudyLink)
    ImageView imgStudyLink;
    @BindView(R.id.btnSubmitHomework)
    Button btnSubmitHomework;

    /**
     * Solution link. Its label switches between the "download" and "view" wording depending on
     * whether the file already exists in the local TelvaRa folder.
     */
    @BindView(R.id.textDownload)
    TextView mTxtDownloadSolution;
    private LoadingDialog loadingDialog;
    /**
     * Id of the work item or of the notice. Both kinds share this field, so the notice requests
     * send this same value as NoticeId, and the seen and comment screens receive it too.
     */
    private int workId;
    /**
     * When true, onPrepareOptionsMenu shows the delete item for work and notice items whatever
     * approvalStatus is. It is read from extras only on the path where all details come from the
     * intent.
     */
    private boolean canDelete;
    /**
     * Decides whether the comment item (id 2) is visible and what tapping it does: open
     * CommentActivity when true, or ask to enable comments when false. onCreate can clear it when
     * the from-date is later than today. loadWork, loadNotice and enableComments only ever set it
     * to true.
     */
    private boolean commentEnabled;
    private boolean isAdmin;
    /**
     * Source screen of the launch. It comes from the CALL_FROM extra, or is set to "work" or
     * "Notice" on the fetch path. It is compared case-insensitively with fragment simple names and
     * fixed strings to choose the button mode and the seen screen.
     */
    private String callFrom;
    /**
     * Stays "" until onCreate picks "work", "notice" or "Notice". Every comparison is
     * case-insensitive, so the two notice spellings behave the same. An empty value makes the
     * delete item follow approvalStatus alone and keeps the seen item hidden.
     */
    private String itemType = "";
    /**
     * Read from the boolean APPROVAL_STATUS extra and forced to true in update mode. When true,
     * the delete item stays visible and the EditText touch listener is not attached.
     */
    private boolean approvalStatus;
    private String teacherId;
    /**
     * Starts as an empty string. It is set from the solution extra or from the fetched work, and
     * it names the file both for the local TelvaRa path and for the UploadedPdf download URL.
     */
    private String solutionFileName = "";
    /**
     * Video id passed to VideoActivity when the YouTube icon is tapped. It is set only when the
     * EXTRA_YOUTUBE_ID extra is present.
     */
    private String youTubeVideoId = "";
    /**
     * Link opened in an external viewer when imgStudyLink is tapped, after URLUtil validation.
     */
    private String studyLinkUrl = "";
    /**
     * Picks the label of the submit button and is forwarded to SubmitHomeworkActivity. It comes
     * from extras, or from the fetched work in loadWork.
     */
    private boolean isWorkSubmitted;
    /**
     * Kind of recipient, such as "School" or "class". showRecipients reads this field rather than
     * a parameter, so it must be assigned before that method is called.
     */
    private String entityFor;

    /**
     * One handler for the seven views that ButterKnife binds. For the two action buttons, the
     * label set in onCreate chooses the action: btnCancel rejects only when it reads "Reject" and
     * otherwise closes the screen, while btnSave approves or updates by label and does nothing for
     * any other label.
     */
    @OnClick({R.id.img_copy, R.id.imgStudyLink,R.id.btnCancel, R.id.btnSave, R.id.textDownload, R.id.imgYouTube, R.id.btnSubmitHomework})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_copy:
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // The description text is used both as the clip label and as the copied text.
                ClipData clip = ClipData.newPlainText(mEdtContent.getText().toString(), mEdtContent.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Text copied.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnCancel:
                // The label works as the mode switch. Only the fallback branch of onCreate labels
                // this button "Reject"; every other path keeps the layout label or hides the
                // button, so a tap just finishes the activity.
                if (mBtnCancel.getText().toString().equalsIgnoreCase("Reject")) {
                    rejectWork();
                } else {
                    finish();
                }
                break;
            case R.id.btnSave:
                if (mBtnSave.getText().toString().equalsIgnoreCase("Approve")) {
                    approveWork();
                } else if (mBtnSave.getText().toString().equalsIgnoreCase("Update")) {
                    updateWork();
                }
                break;
            case R.id.btnSubmitHomework:
                // Passes the current workId and isWorkSubmitted; the submit screen receives them
                // as extras.
                startActivity(new Intent(this, SubmitHomeworkActivity.class).
                        putExtra("TelvaRa.intent.extra.WORK_ID", workId).
                        putExtra("TelvaRa.intent.extra.is_work_submitted", this.isWorkSubmitted));
                break;
            case R.id.textDownload:
                File file;
                // Looks in the same TelvaRa folder on external storage that SolutionDownloadTask
                // writes to, so a file downloaded earlier is opened locally on the next tap
                // instead of being fetched again.
                if (this.solutionFileName.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + this.solutionFileName);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + this.solutionFileName);
                }
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FileProvider.getUriForFile throws IllegalArgumentException unless this
                    // authority and folder are declared for a provider in the manifest. The
                    // authority used here is the package name followed by ".provider".
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, "application/pdf");
                    // NO_HISTORY keeps the viewer activity off the back stack once the user leaves
                    // it. GRANT_READ_URI_PERMISSION lets the viewer read the content URI without
                    // storage permission.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Checks that some installed app can handle the intent before starting it, so
                    // the no-viewer case shows a toast instead of throwing
                    // ActivityNotFoundException.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                    // Replaces the process-wide StrictMode VM policy with an empty builder's
                    // policy, which enables no detections, before the viewer is started.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (list.size() > 0) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only names containing ".pdf" or ".doc" start a download. With any other
                    // name, a tap while online does nothing.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        if (this.solutionFileName.contains(".pdf")) {
                            // The download URL is the session base URL + "UploadedPdf/" + file
                            // name. The second argument is the name to save the file under in the
                            // TelvaRa folder.
                            new SolutionDownloadTask().execute(SessionPrefs.getBaseUrl(this) + "UploadedPdf/" + this.solutionFileName, this.solutionFileName);
                        } else if (this.solutionFileName.contains(".doc")) {
                            new SolutionDownloadTask().execute(SessionPrefs.getBaseUrl(this) + "UploadedPdf/" + this.solutionFileName, this.solutionFileName);
                        }
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgYouTube:
                // Hands the stored video id to VideoActivity together with a school-video flag set
                // to true.
                Intent myIntent = new Intent(ViewDetailsActivity.this, VideoActivity.class);
                myIntent.putExtra("con_is_video_id", this.youTubeVideoId);
                myIntent.putExtra("TelvaRa.intent.extra.IS_SCHOOL_VIDEO", true);
                startActivity(myIntent);
                break;
            case R.id.imgStudyLink:
                if (URLUtil.isValidUrl(this.studyLinkUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.studyLinkUrl));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "URL is not valid.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_details;
    }

    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind fills every @BindView field. It must run before any of those fields is
        // used below, or they are still null.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            // getSupportActionBar() is called without a null check. The later calls in this method
            // that set the title use it outside the hasToolbar() branch.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Work Details");
        }
        Bundle extras = getIntent().getExtras();
        loadingDialog = new LoadingDialog(this, "Please wait...");
        // Cleared on every launch, so a true value seen later means something changed during this
        // visit.
        dataChanged = false;
        mTxtNoticeFor.setVisibility(View.GONE);
        mtxtDummyNoticeFor.setVisibility(View.GONE);
        // With no extras at all, no view is filled. Only the touch listener and the soft-input
        // mode below are applied.
        if (extras != null) {
            if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.enable_is_seen_hide")) {
                seenHideEnabled = getIntent().getExtras().getBoolean("TelvaRa.intent.extra.enable_is_seen_hide");
            }
            if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.is_work_submitted")) {
                isWorkSubmitted = getIntent().getExtras().getBoolean("TelvaRa.intent.extra.is_work_submitted");
            }

            // The choice of path: with no ID key, every detail is read from extras; with an ID
            // key, the item is fetched from the server by that id.
            if (!getIntent().getExtras().containsKey("TelvaRa.intent.extra.ID")) {
                if (extras.containsKey("TelvaRa.intent.extra.is_admin")) {
                    isAdmin = extras.getBoolean("TelvaRa.intent.extra.is_admin");
                }
                if (extras.containsKey("TelvaRa.intent.extra.is_delete")) {
                    canDelete = extras.getBoolean("TelvaRa.intent.extra.is_delete");
                }
                if (extras.containsKey("TelvaRa.intent.extra.TEACHER_ID")) {
                    teacherId = extras.getString("TelvaRa.intent.extra.TEACHER_ID");
                }

                // User types 2 and 4 never see the recipient list on this path. Other user types
                // see it only when extra_entity_for is non-empty.
                if(SessionPrefs.getUserType(this) == 2 || SessionPrefs.getUserType(this) == 4) {
                    mTxtSendTo.setVisibility(View.GONE);
                }
                else {
                    entityFor = extras.getString("extra_entity_for");
                    if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                        showRecipients(extras.getParcelableArrayList(AppUtils.EXTRA_RECIPIENTS));
                    } else {
                        mTxtSendTo.setVisibility(View.GONE);
                    }
                }

                // Bundle.getInt returns 0 when the key is missing, so a launch without WORK_ID
                // sends WorkId 0 in every later request.
                workId = extras.getInt("TelvaRa.intent.extra.WORK_ID");
                getSupportActionBar().setTitle(extras.getString("TelvaRa.intent.extra.TYPE"));
                mTxtType.setText(extras.getString("TelvaRa.intent.extra.TYPE"));
                mEdtContent.setText(extras.getString("TelvaRa.intent.extra.DESCRIPTION"));
                mTxtContent.setText(extras.getString("TelvaRa.intent.extra.DESCRIPTION"));
                mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                // The enable_comment extra only takes effect when its key is present. Its value
                // can then be cleared by the from-date check below.
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.enable_comment")) {
                    commentEnabled = extras.getBoolean("TelvaRa.intent.extra.enable_comment");
                    // The check works by day. today is midnight of the current day, and the parsed
                    // "MMM dd, yyyy" date is also at midnight, so a from-date of today is not
                    // after today and keeps comments on. A from-date of tomorrow turns them off.
                    // If parsing fails (null), the extra's value stands.
                    Date today = truncateToDay(new Date());
                    if (extras.containsKey("TelvaRa.intent.extra.FROM_DATE")) {
                        Date date = DateUtils.parse("MMM dd, yyyy", extras.getString("TelvaRa.intent.extra.FROM_DATE"));
                        if (date != null) {
                            if (date.after(today)) {
                                commentEnabled = false;
                            }
                        }
                        // Requests a new onPrepareOptionsMenu pass, so the comment item reflects
                        // the value that may just have changed.
                        invalidateOptionsMenu();
                    }
                }
                // The YouTube icon is shown whenever the key is present, even if its value is
                // empty.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_YOUTUBE_ID)) {
                    imgYouTube.setVisibility(View.VISIBLE);
                    this.youTubeVideoId = getIntent().getExtras().getString(AppUtils.EXTRA_YOUTUBE_ID);
                } else {
                    imgYouTube.setVisibility(View.GONE);
                }
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_STUDY_LINK)) {
                    this.studyLinkUrl = getIntent().getExtras().getString(AppUtils.EXTRA_STUDY_LINK);
                    imgStudyLink.setVisibility(View.VISIBLE);
                } else {
                    imgStudyLink.setVisibility(View.GONE);
                }
                // The solution link is shown only when is_solution is present and true. Its label
                // then depends on whether the file is already saved locally.
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.is_solution")) {
                    if (extras.getBoolean("TelvaRa.intent.extra.is_solution")) {
                        mTxtDownloadSolution.setVisibility(View.VISIBLE);
                        solutionFileName = extras.getString(AppUtils.EXTRA_SOLUTION_FILE);
                        if (new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + solutionFileName).exists()) {
                            mTxtDownloadSolution.setText("Click here to view solution");
                        } else {
                            mTxtDownloadSolution.setText("Click here to download solution");
                        }
                    } else {
                        mTxtDownloadSolution.setVisibility(View.GONE);
                    }
                } else {
                    mTxtDownloadSolution.setVisibility(View.GONE);
                }
                // The title row is shown only when the EXTRA_TITLE key is present and its value is
                // non-empty. Both the label and the value are hidden otherwise.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(extras.getString(AppUtils.EXTRA_TITLE))) {
                    mTxtTitleDetail.setText(extras.getString(AppUtils.EXTRA_TITLE));
                    mTxtTitle.setVisibility(View.VISIBLE);
                    mTxtTitleDetail.setVisibility(View.VISIBLE);
                } else {
                    mTxtTitle.setVisibility(View.GONE);
                    mTxtTitleDetail.setVisibility(View.GONE);
                }
                // An empty or missing DATE hides both the time value and its label. The same
                // pattern applies to FROM_DATE below, which hides the whole row.
                if (extras.containsKey("TelvaRa.intent.extra.DATE") && !TextUtils.isEmpty(extras.getString("TelvaRa.intent.extra.DATE"))) {
                    mTxtTime.setText(extras.getString("TelvaRa.intent.extra.DATE"));
                } else {
                    mTxtTime.setVisibility(View.GONE);
                    mTxtlblTime.setVisibility(View.GONE);
                }

                if (extras.containsKey("TelvaRa.intent.extra.FROM_DATE") && !TextUtils.isEmpty(extras.getString("TelvaRa.intent.extra.FROM_DATE"))) {
                    mTxtFromDate.setText(extras.getString("TelvaRa.intent.extra.FROM_DATE"));
                } else {
                    layoutFromDate.setVisibility(View.GONE);
                }

                mTxtCreatedDate.setText(extras.getString("TelvaRa.intent.extra.SELECTED_DATE"));
                mTxtSubject.setText(extras.getString("TelvaRa.intent.extra.SUBJECT"));
                mTxtTeacher.setText(extras.getString("TelvaRa.intent.extra.TEACHER"));
                mTxtClass.setText(extras.getString("TelvaRa.intent.extra.CLASS_NAME"));
                callFrom = extras.getString("TelvaRa.intent.extra.CALL_FROM");
                // The same key is read as an int here and as a boolean below. A Bundle getter
                // returns its default (0 or false) when the stored value has a different type, so
                // only one of the two readings can carry the value that was sent.
                int approvalStatusCode = extras.getInt("TelvaRa.intent.extra.APPROVAL_STATUS");
                mtxtDummyNoticeFor.setText(extras.getString("extra_entity_for"));
                if (extras.containsKey("TelvaRa.intent.extra.APPROVAL_STATUS")) {
                    approvalStatus = extras.getBoolean("TelvaRa.intent.extra.APPROVAL_STATUS");
                }
                // For user type 2 coming from "HomeWork", the submit button appears and the work
                // is marked seen. For "Notice" or "PreviousNoticeFragment" with user type 2 or 3,
                // the notice is marked seen instead. Both requests reuse workId.
                if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase("HomeWork") && SessionPrefs.getUserType(this) == 2) {
                    if (isWorkSubmitted) {
                        btnSubmitHomework.setText("View Submitted Homework ");
                    } else {
                        btnSubmitHomework.setText("Submit Homework ");
                    }
                    btnSubmitHomework.setVisibility(View.VISIBLE);
                    markWorkSeen();
                } else if (!TextUtils.isEmpty(callFrom) && ((callFrom.equalsIgnoreCase("Notice") || callFrom.equalsIgnoreCase("PreviousNoticeFragment"))) && (SessionPrefs.getUserType(this) == 2 || SessionPrefs.getUserType(this) == 3)) {
                    markNoticeSeen();
                }
                // The chosen branch fixes itemType and the button mode. Previous-homework items
                // follow the approval code; homework, homework-notice and approved-work items are
                // read-only; previous notices are read-only without the info block; any other
                // source gets Approve and Reject.
                if (callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName())) {
                    itemType = "work";
                    // Code 0 is the editable update mode. Code 1 renames the time label to "Due
                    // Date" and then falls into the read-only layout of code 2. Any other code
                    // leaves the views as the layout defines them.
                    switch (approvalStatusCode) {
                        case 0:
                            mBtnSave.setVisibility(View.VISIBLE);
                            mBtnSave.setText("Update");
                            // Forcing approvalStatus to true keeps the delete item visible in
                            // onPrepareOptionsMenu and stops the touch listener from being
                            // attached below.
                            approvalStatus = true;
                            mEdtContent.setFocusable(true);
                            mEdtContent.setEnabled(true);
                            invalidateOptionsMenu();
                            break;
                        case 1:
                            mTxtlblTime.setText("Due Date");
                            // falls through
                        case 2:
                            mBtnSave.setVisibility(View.GONE);
                            mBtnCancel.setVisibility(View.GONE);
                            mTxtContent.setVisibility(View.VISIBLE);
                            mEdtContent.setVisibility(View.GONE);
                            break;
                    }
                } else if (callFrom.equalsIgnoreCase(HomeworkNoticeFragment.class.getSimpleName()) || callFrom.equalsIgnoreCase("Homework") || callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName())) {
                    itemType = "work";
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else if (callFrom.equalsIgnoreCase(PreviousNoticeFragment.class.getSimpleName())) {
                    itemType = "notice";
                    // Sets the notice title and refreshes the menu, since itemType now makes the
                    // delete and seen items depend on "notice".
                    getSupportActionBar().setTitle(AppUtils.toTitle("Announcements"));
                    invalidateOptionsMenu();

                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    findViewById(R.id.llInfo).setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else {
                    // Fallback for any other source: the button labels set here are what onClick
                    // matches to call approveWork or rejectWork.
                    itemType = "work";
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnSave.setText("Approve");
                    mBtnCancel.setText("Reject");
                }
                /************* Set ImageThumbnails ************/
                showAttachments(extras.getParcelableArrayList("TelvaRa.intent.extra.IMAGES"));
            } else {
                // Fetch path. A CALL_FROM of "Work" (any case) loads a work item; any other value,
                // or a missing key, loads a notice.
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CALL_FROM") && getIntent().getExtras().getString("TelvaRa.intent.extra.CALL_FROM").equalsIgnoreCase("Work")) {
                    workId = getIntent().getExtras().getInt("TelvaRa.intent.extra.ID");
                    callFrom = "work";
                    itemType = "work";
                    // Unlike loadNotice, loadWork neither checks the network first nor shows the
                    // loading dialog.
                    loadWork(getIntent().getExtras().getInt("TelvaRa.intent.extra.ID"));
                } else {
                    callFrom = "Notice";
                    itemType = "Notice";
                    workId = getIntent().getExtras().getInt("TelvaRa.intent.extra.ID");
                    // The solution link is hidden for notices because loadNotice never sets it up.
                    mTxtDownloadSolution.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("Notice Details");
                    loadNotice(getIntent().getExtras().getInt("TelvaRa.intent.extra.ID"));
                }
            }
        }
        // While a finger is down on the description EditText, the parent is told not to intercept
        // touches, so the text can scroll inside a scrolling parent. On ACTION_UP interception is
        // allowed again. Returning false lets the EditText still handle the event itself.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edtContent) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        };
        // Attached only when approvalStatus is false. In update mode, where approvalStatus was
        // forced true, the EditText gets no listener.
        if (!approvalStatus) {
            mEdtContent.setOnTouchListener(onTouchListener);
        }
        // Keeps the soft keyboard hidden when the screen opens, and resizes the window when the
        // keyboard does appear.
        this.getWindow().
                setSoftInputMode(
                        WindowManager.LayoutParams.
                                SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                                WindowManager.LayoutParams.
                                        SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.FIRST is 1, so the items get ids 1 (delete), 2 (comment) and 3 (seen). These ids
        // must match the cases in onOptionsItemSelected and the findItem calls in
        // onPrepareOptionsMenu, so changing base breaks both.
        int base = Menu.FIRST;
    /* add() method
     * 1) The group to which the item belongs to
     * 2) ID for the menu item, by which we can handle the events
     * 3) The order in which the item shows up
     * 4) The text to display
     * */
        menu.add(0, base, base, "").setIcon(getResources().getDrawable(
                R.drawable.ic_delete_button)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        /****************** comment **************/
        menu.add(1, base + 1, base + 1, "").setIcon(getResources().getDrawable(
                R.drawable.ic_comment)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, base + 2, base + 2, "").setIcon(getResources().getDrawable(
                R.drawable.ic_eye_white)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        // All three items are added visible. onPrepareOptionsMenu, which runs before the menu is
        // shown and after each invalidateOptionsMenu, hides the ones the current state does not
        // allow.
        return true;

    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that may still be showing, for example while a request is pending,
        // before the activity is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss(this);
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Delete item. The confirmation text and the request depend on itemType; both "notice"
            // and "Notice" choose deleteNotice, and every other value chooses deleteWork.
            case 1:
                if (itemType.equalsIgnoreCase("notice")) {
                    new AlertDialog.Builder(this).
                            setTitle("Confirm").setMessage("Do you want to delete notice ?").
                            setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteNotice();

                        }
                    }).create().show();
                } else {
                    new AlertDialog.Builder(this).
                            setTitle("Confirm").setMessage("Do you want to delete work ?").
                            setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteWork();
                        }
                    }).create().show();
                }
                return true;
            // Comment item. When comments are enabled it opens CommentActivity with the source,
            // id, teacher id and admin flag. Otherwise it asks before calling enableComments.
            case 2:
                if (commentEnabled) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("TelvaRa.intent.extra.CALL_FROM", callFrom);
                    intent.putExtra("TelvaRa.intent.extra.WORK_ID", workId);
                    intent.putExtra("TelvaRa.intent.extra.TEACHER_ID", teacherId);
                    intent.putExtra("TelvaRa.intent.extra.is_admin", isAdmin);
                    startActivity(intent);

                } else {
                    new AlertDialog.Builder(this).
                            setTitle("Confirm").setMessage("Are you want to enable comments for this homework ?").
                            setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enableComments();

                        }
                    }).create().show();
                }
                return true;
            case 3:
                Intent intent;
                // Work sources ("Work", "PreviousHomeworkFragment") open the work seen list; every
                // other callFrom, including "Homework", opens the notice seen list. The item is
                // only visible when itemType is work or notice.
                if (callFrom.equalsIgnoreCase("Work") || callFrom.equalsIgnoreCase("PreviousHomeworkFragment") || callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName())) {
                    intent = new Intent(this, WorkSeenActivity.class);
                } else {
                    intent = new Intent(this, NoticeSeenActivity.class);
                }
                intent.putExtra("TelvaRa.intent.extra.ID", workId);
                intent.putExtra("TelvaRa.intent.extra.CALL_FROM", callFrom);
                startActivity(intent);
                return true;

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // For work and notice items the delete item is visible when canDelete or approvalStatus is
        // true. Example: canDelete false with approvalStatus forced true in update mode shows it.
        // For an empty itemType only approvalStatus counts.
        if (itemType.equalsIgnoreCase("work") || itemType.equalsIgnoreCase("notice")) {
            if (canDelete) {
                menu.findItem(1).setVisible(true);
            } else {
                menu.findItem(1).setVisible(approvalStatus);
            }
        } else {
            menu.findItem(1).setVisible(approvalStatus);
        }
        // The comment item follows commentEnabled, except that user type 3 always sees it for work
        // items.
        menu.findItem(2).setVisible(commentEnabled);
        if (itemType.equalsIgnoreCase("work") && SessionPrefs.getUserType(ViewDetailsActivity.this) == 3) {
            menu.findItem(2).setVisible(true);
        }
        // && binds tighter than ||, so seenHideEnabled qualifies only user type 3; user types 1, 9
        // and 10 see the item regardless. In every case itemType must also be work or notice.
        if ((SessionPrefs.getUserType(this) == 1 || (SessionPrefs.getUserType(this) == 3 && seenHideEnabled || SessionPrefs.getUserType(this) == 9 || SessionPrefs.getUserType(this) == 10)) && (itemType.equalsIgnoreCase("work") || itemType.equalsIgnoreCase("Notice"))) {
            menu.findItem(3).setVisible(true);
        } else {
            menu.findItem(3).setVisible(false);
        }
        return true;
    }

    /**
     * Posts WorkId with the session's student id, DbCon, Entity and EntityId. On a "Success"
     * status with a non-null Work object, it parses a HomeworkItem and fills the views. It then
     * refreshes the menu so the comment state shows.
     */
    public void loadWork(int workId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("WorkId", workId);
        jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(this));
        ApiClient.getInstance(this).getService().getWork(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A status other than "Success" shows the server's Message; a non-2xx response
                    // shows the HTTP message. If Work is JSON null, nothing on screen changes.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("Work").isJsonNull()) {
                            mBtnSave.setVisibility(View.GONE);
                            mBtnCancel.setVisibility(View.GONE);
                            getSupportActionBar().setTitle("Work detail");
                            // Lenient parsing accepts JSON that strict mode would reject. The
                            // adapter is registered for boolean.class, so it applies to primitive
                            // boolean fields of HomeworkItem.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            HomeworkItem work = builder.create().fromJson(response.body().get("Work").getAsJsonObject(), HomeworkItem.class);
                            mTxtTitleDetail.setText(work.getTitle());
                            mTxtTitle.setVisibility(View.VISIBLE);
                            mTxtTitleDetail.setVisibility(View.VISIBLE);
                            isWorkSubmitted = work.isWorkSubmitted();
                            // Only user type 2 gets the submit button, labelled by the fetched
                            // submission state.
                            if (SessionPrefs.getUserType(ViewDetailsActivity.this) == 2) {
                                btnSubmitHomework.setVisibility(View.VISIBLE);
                                if (isWorkSubmitted) {
                                    btnSubmitHomework.setText("View Submitted Homework ");
                                } else {
                                    btnSubmitHomework.setText("Submit Homework ");
                                }
                            }
                            // The TextView shows the description rendered from HTML, while the
                            // hidden EditText keeps the raw text.
                            mTxtContent.setText(Html.fromHtml(work.getDescription()));
                            mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                            mTxtContent.setVisibility(View.VISIBLE);
                            mEdtContent.setText(work.getDescription());
                            mEdtContent.setVisibility(View.GONE);
                            mTxtSubject.setText(work.getSubject());
                            mTxtTeacher.setText(work.getTeacher());
                            mTxtClass.setText(work.getClassName());
                            mTxtSendTo.setVisibility(View.GONE);
                            // "Test" items show the work date with time and hide the row when the
                            // date is empty. Other types hide the row when the due date is empty
                            // and otherwise show a date without time.
                            if (work.getType().equalsIgnoreCase("Test")) {
                                if (TextUtils.isEmpty(work.getDate())) {
                                    mTxtTime.setVisibility(View.GONE);
                                    mTxtlblTime.setVisibility(View.GONE);
                                } else {
                                    mTxtTime.setText(DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma"));
                                }
                            } else {
                                if (TextUtils.isEmpty(work.getDueDate())) {
                                    mTxtTime.setVisibility(View.GONE);
                                    mTxtlblTime.setVisibility(View.GONE);
                                } else {
                                    mTxtTime.setText(DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy"));
                                }
                            }

                            // The from-date row is always hidden for fetched work.
                            layoutFromDate.setVisibility(View.GONE);
                            // The created-date text is set only when a created date exists. For
                            // "Test" items it then shows the selected date with time; other types
                            // show the created date in "MMM dd, yyyy" form.
                            if (!TextUtils.isEmpty(work.getCreatedDate())) {
                                if (work.getType().equalsIgnoreCase("Test")) {
                                    mTxtCreatedDate.setText(DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma"));
                                } else {
                                    mTxtCreatedDate.setText(DateUtils.convertDate("MM/dd/yyyy", work.getCreatedDate(), "MMM dd, yyyy"));
                                }
                            }

                            // The label depends on whether the solution file is already in the
                            // local TelvaRa folder.
                            if (work.isSolution()) {
                                mTxtDownloadSolution.setVisibility(View.VISIBLE);
                                solutionFileName = work.getSolutionFileName();
                                if (new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + solutionFileName).exists()) {
                                    mTxtDownloadSolution.setText("Click here to view solution");
                                } else {
                                    mTxtDownloadSolution.setText("Click here to download solution");
                                }
                            } else {
                                mTxtDownloadSolution.setVisibility(View.GONE);
                            }
                            showAttachments(work.getAttachments());
                            // User type 2 marks the work as seen only after it has loaded
                            // successfully.
                            if (SessionPrefs.getUserType(ViewDetailsActivity.this) == 2) {
                                markWorkSeen();
                            }
                            // Only sets the flag, never clears it, so a value set earlier survives
                            // a work item whose comments are off.
                            if (work.isCommentEnabled()) {
                                commentEnabled = true;
                            }
                            invalidateOptionsMenu();
                        }
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Reached on every onResponse path, including server error statuses and HTTP
                // failures.
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }

            }
        });
    }

    /**
     * Returns with a toast and no dialog when offline. A status of "OK" only dismisses the dialog.
     * "Success" parses the Notice and fills the views; any other status shows the server's
     * Message.
     */
    private void loadNotice(int id) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("NoticeId", id);
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(this));
        ApiClient.getInstance(this).getService().getNotice(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(ViewDetailsActivity.this);
                        }
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // The raw JSON object is kept because NoticeCreationDate is read from it
                        // directly rather than from the parsed Notice.
                        JsonObject noticeJson = response.body().get("Notice").getAsJsonObject();
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        getSupportActionBar().setTitle("NOTICE");
                        GsonBuilder builder = new GsonBuilder();
                        builder.setLenient();
                        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                        Notice notice = builder.create().fromJson(noticeJson, Notice.class);
                        layoutFromDate.setVisibility(View.GONE);
                        mTxtType.setText(notice.getNoticeType());
                        mEdtContent.setText(notice.getDescription());
                        mtxtDummyNoticeFor.setText(notice.getEntityFor());
                        if (!TextUtils.isEmpty(notice.getNoticeDate())) {
                            // Quote characters are removed before the "MM/dd/yyyy" value is
                            // parsed, and the result is shown in "MMM dd, yyyy" form.
                            String date = DateUtils.format("MMM dd, yyyy", DateUtils.parse("MM/dd/yyyy", notice.getNoticeDate().replace("\"", "")));
                            mTxtTime.setText(date);
                        } else {
                            // INVISIBLE keeps the space of the time row, unlike the GONE used on
                            // the other paths.
                            mTxtTime.setVisibility(View.INVISIBLE);
                            mTxtlblTime.setVisibility(View.INVISIBLE);
                        }
                        // Like the notice date, the creation date has its quote characters removed
                        // before its format is converted.
                        String creationDate = noticeJson.get("NoticeCreationDate").getAsString();
                        mTxtCreatedDate.setText(DateUtils.convertDate("MM/dd/yyyy", creationDate.replace("\"", ""), "MMM dd, yyyy"));
                        showAttachments(notice.getAttachments());
                        if (notice.isCommentEnabled()) {
                            commentEnabled = true;
                        }
                        invalidateOptionsMenu();


                        // entityFor is assigned before showRecipients, which reads the field and
                        // would fail on a null value.
                        entityFor = notice.getEntityFor();
                        if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                            showRecipients(notice.getRecipients());
                        } else {
                            mTxtSendTo.setVisibility(View.GONE);
                        }


                    } else {
                        Toast.makeText(ViewDetailsActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }

            }
        });
    }

    /**
     * Rebuilds the recipient rows. For "School" only the "Sent to" label is set and no rows are
     * added. Otherwise the label is pluralised when there is more than one recipient: "class" with
     * 3 recipients gives "Sent to classes", "Student" with 2 gives "Sent to Students", and a
     * single one keeps "Sent to class". An empty or null list hides the label.
     */
    @SuppressLint("SetTextI18n")
    private void showRecipients(ArrayList<RecipientItem> recipientItems) {
        // Clears rows from any earlier call, so showing recipients again does not duplicate them.
        mTxtSendLayout.removeAllViews();
        if (entityFor.equalsIgnoreCase("School")) {
            mTxtSendTo.setText("Sent to " + entityFor);
            return;
        }

        if (recipientItems != null && recipientItems.size() > 0) {
            mTxtSendTo.setText("Sent to " + entityFor);
            if (recipientItems.size() > 1) {
                if (entityFor.equalsIgnoreCase("class")) {
                    mTxtSendTo.setText("Sent to " + entityFor + "es");
                } else {
                    mTxtSendTo.setText("Sent to " + entityFor + "s");
                }

            }

            for (int i = 0; i < recipientItems.size(); i++) {
                final RecipientItem recipient = recipientItems.get(i);

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row's root layout parameters from the XML
                // are not applied when it is added.
                View recipientView = inflater.inflate(R.layout.layout_send_to, null);
                TextView txt_title = recipientView.findViewById(R.id.txt_titile);
                recipientView.findViewById(R.id.txt_main).setVisibility(View.GONE);
                CircleImageView circleImageView = recipientView.findViewById(R.id.imgKid);
                String imaeUrl;

                txt_title.setText(recipient.getName());

                if (!TextUtils.isEmpty(recipient.getImage())) {

                    // The avatar URL is the base URL + "Pics/" + school code + "/" + image name.
                    // Class recipients hide the avatar whether or not an image is set.
                    imaeUrl = SessionPrefs.getBaseUrl(this) + "Pics/" + SessionPrefs.getSchoolCode(this) + "/" + recipient.getImage();
                    if (!entityFor.equalsIgnoreCase("class")) {
                        com.bumptech.glide.Glide.with(this).load(imaeUrl).into(circleImageView);
                    } else {
                        circleImageView.setVisibility(View.GONE);
                    }

                } else {
                    if (!entityFor.equalsIgnoreCase("class")) {
                        // Non-class recipients without an image get the empty-person placeholder.
                        circleImageView.setImageResource(R.drawable.person_image_empty);
                    } else {
                        circleImageView.setVisibility(View.GONE);
                    }
                }
                mTxtSendLayout.addView(recipientView);
            }

        } else {
            mTxtSendTo.setVisibility(View.GONE);
        }
    }

    /**
     * Posts DbCon and WorkId. The response handling is the same as in the other action requests:
     * "OK" dismisses the dialog and returns, "Success" shows a toast, sets dataChanged and
     * finishes, and any other status shows the server's Message. Unlike delete and update, no
     * result code is set.
     */
    private void approveWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().approveWork(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(ViewDetailsActivity.this);
                        }
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(ViewDetailsActivity.this.getApplicationContext(), "Work approved successfully", Toast.LENGTH_SHORT).show();
                        dataChanged = true;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // On the success path this runs after finish() has been called; the dialog is
                // dismissed there too.
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }

            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty and no dialog is shown. Only the offline case
     * gives feedback. Id is the student id for user type 2 and the user id for everyone else.
     */
    private void markNoticeSeen() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("NoticeId", workId);
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("Id", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getStudentId(this) : SessionPrefs.getUserId(this));
        ApiClient.getInstance(this).getService().markNoticeSeen(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Same request shape and response handling as approveWork, sent to the reject endpoint.
     */
    private void rejectWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().rejectWork(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(ViewDetailsActivity.this);
                        }
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        dataChanged = true;
                        Toast.makeText(ViewDetailsActivity.this.getApplicationContext(), "Work rejected successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }

            }
        });
    }

    /**
     * Fire-and-forget request like markNoticeSeen. It sends WorkId and the session's student id,
     * and ignores the response.
     */
    private void markWorkSeen() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);
        jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));
        ApiClient.getInstance(this).getService().markWorkSeen(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Like approveWork, but it also calls setResult(RESULT_OK) before finish, so a caller that
     * used startActivityForResult receives OK.
     */
    private void deleteWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().deleteWork(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(ViewDetailsActivity.this);
                        }
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(ViewDetailsActivity.this.getApplicationContext(), "Work deleted successfully", Toast.LENGTH_SHORT).show();
                        dataChanged = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }

            }
        });
    }

    /**
     * Sends the EditText's current text as the new description for workId. On success it sets
     * RESULT_OK and finishes, like deleteWork.
     */
    private void updateWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Description", mEdtContent.getText().toString());
        jsonObject.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().updateWorkDescription(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(ViewDetailsActivity.this);
                        }
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(ViewDetailsActivity.this.getApplicationContext(), "Work description updated  successfully", Toast.LENGTH_SHORT).show();
                        dataChanged = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }

            }
        });
    }

    /**
     * Sends workId as NoticeId, since notices share that field. Its handling mirrors deleteWork.
     */
    private void deleteNotice() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("NoticeId", workId);
        ApiClient.getInstance(this).getService().deleteNotice(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss(ViewDetailsActivity.this);
                        }
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(ViewDetailsActivity.this.getApplicationContext(), "Notice deleted successfully", Toast.LENGTH_SHORT).show();
                        dataChanged = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }

            }
        });
    }

    /**
     * Sends workId as Id. Any 2xx response counts as success without reading the body.
     * commentEnabled becomes true, but the menu is not invalidated here, so the comment item
     * changes on the next onPrepareOptionsMenu pass. A failure shows the throwable's message.
     */
    private void enableComments() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Id", workId);
        ApiClient.getInstance(this).getService().enableComments(AppUtils.getToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message;
                if (response.isSuccessful()) {
                    message = "Comment enable for this homework successfully.";
                    commentEnabled = true;
                } else {
                    message = response.message();
                }

                Toast.makeText(ViewDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
                Toast.makeText(ViewDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads an attachment into the TelvaRa folder on external storage. The task
     * returns "OK" on success and "" if anything throws. As a non-static inner class it uses the
     * activity's dialog and views in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class FileDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute to rebuild the saved file's path.
         * AsyncTask makes writes in doInBackground visible to onPostExecute.
         */
        String fileName = "";

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                // strings[0] is the download URL and strings[1] is the file name to save it under.
                String downloadUrl = strings[0];
                fileName = strings[1];
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root, "TelvaRa");
                // mkdir creates only the last folder level. Its result is ignored, so an existing
                // folder is fine.
                myDir.mkdir();
                File file = new File(myDir, fileName);
                // The containment test runs before any file is created, so a name that resolves
                // outside TelvaRa returns "" without touching the disk.
                if (!isInsideFolder(myDir, file)) {
                    return result;
                }
                try {
                    // A failure to create the file is only logged; the download is still
                    // attempted.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader fileDownloader = new FileDownloader();
                result = fileDownloader.download(downloadUrl, file);
                // A failed download deletes the partial file, so a later exists() check does not
                // treat it as already downloaded and open it.
                if (!result.equals("OK")) {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + fileName);
                    if (pdfFile.exists()) {
                        pdfFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String result) {
            // Closes the dialog that onPreExecute showed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // "" from an exception or a failed containment check, and any non-"OK" result from
            // FileDownloader, lead to the error toast.
            if (result.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();
                mTxtDownloadSolution.setText("Click here to view solution");
                File file;
                if (fileName.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + fileName);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + fileName);
                }
                // After a successful download the file opens right away, using the same
                // FileProvider and viewer check as the direct open path.
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (list.size() > 0) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(result);
            } else {
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts, so the dialog covers the whole
            // download.
            loadingDialog.show();
            super.onPreExecute();
        }
    }

    private void playAudio(String fileName) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FileName", fileName);
        jsonObject.addProperty("SchoolCode", SessionPrefs.getSchoolCode(this));
        ApiClient.getInstance(this).getService().getAudioUrl(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    String audioUrl = response.body().get("Message").getAsString();

                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_VIEW);
                    // NEW_TASK starts the audio viewer in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse(audioUrl),
                            "audio/*");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss(ViewDetailsActivity.this);
                }
                Toast.makeText(ViewDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the text after the last dot as the extension. Example: ".../notes/file.mp4" gives
     * "mp4", which MimeTypeMap maps to "video/mp4". A URL with no dot uses the whole string as the
     * extension, which usually yields null.
     */
    private String getMimeType(String url) {
        String type = null;
        String[] splits = url.split("\\.");
        String extension = splits[splits.length - 1];
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Clears the attachment row and adds one view for each attachment. Relative names become full
     * URLs under NoticeImages or WorkImages. Image types also go into urls for the slideshow. An
     * attachment with an empty type or name still gets a view, but no icon and no click listener.
     */
    private void showAttachments(ArrayList<Attachment> attachments) {
        mLinearImage.removeAllViews();
        final ArrayList<String> urls = new ArrayList<>();
        // A null or empty list leaves the title and note views as they were.
        if (attachments != null && attachments.size() > 0) {

            txtDetailsPhoto.setVisibility(View.VISIBLE);
            txtNote.setVisibility(View.VISIBLE);
            View mainView;
            int counter = 0;
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                String attachmentName = attachment.getFileName();
                if (itemType.equalsIgnoreCase("Notice")) {
                    // Example: a notice attachment "a.jpg" becomes base URL + "NoticeImages/" +
                    // school code + "/a.jpg". A name that is already a valid URL is kept as it is.
                    if (!URLUtil.isValidUrl(attachmentName)) {
                        attachmentName = SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "NoticeImages/" + SessionPrefs.getSchoolCode(ViewDetailsActivity.this) + "/" + attachmentName;
                    }
                } else {
                    if (!URLUtil.isValidUrl(attachmentName)) {
                        attachmentName = SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "WorkImages/" + SessionPrefs.getSchoolCode(ViewDetailsActivity.this) + "/" + attachmentName;
                    }
                }
                String type = attachment.getFileType();


                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                mainView = inflater.inflate(R.layout.image_view_home_work, null);
                ImageView imageView = mainView.findViewById(R.id.imageviewMain);
                mainView.findViewById(R.id.btnCross).setVisibility(View.GONE);
                // The view id is set to the attachment's index in the attachments list. The click
                // listener below reads it back with v.getId() to look up the attachment, so the ids
                // must stay 0, 1, 2… in list order.
                imageView.setId(counter);
                counter++;
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(attachmentName)) {
                    // An image's place in urls, where the slideshow starts when it is tapped.
                    final int imagePosition = urls.size();
                    // A type outside the image, pdf and m4a sets still gets a click listener, but
                    // keeps the layout's default drawable.
                    if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg") || type.equalsIgnoreCase("png") || type.equalsIgnoreCase("image")) {
                        urls.add(attachmentName);
                        imageView.setImageDrawable(AppUtils.getDrawable(this, R.drawable.gallery_info));
                        // Spaces are encoded as %20 only for Glide; urls keeps the unencoded names
                        // for the slideshow.
                        com.bumptech.glide.Glide.with(this).load(attachmentName.replace(" ", "%20")).into(imageView);
                    } else if (type.equalsIgnoreCase("pdf")) {
                        imageView.setImageDrawable(AppUtils.getDrawable(this, R.drawable.pdf));
                    } else if (type.equalsIgnoreCase("m4a")) {
                        imageView.setImageDrawable(AppUtils.getDrawable(this, R.drawable.ic_speaker));
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Attachment attachment1 = attachments.get(v.getId());
                            // Audio is handled first: the dialog is shown here and playAudio's
                            // callbacks dismiss it. The return keeps audio out of the document
                            // branch below.
                            if (attachment1.getFileType().contains("m4a")) {
                                loadingDialog.show();
                                playAudio(attachment1.getFileName());
                                return;
                            }

                            // Only pdf types reach this branch, because m4a has already returned
                            // above.
                            if (attachment1.getFileType().contains("pdf") || attachment1.getFileType().contains("m4a")) {
                                String value = attachment1.getFileName();
                                if (itemType.equalsIgnoreCase("Notice")) {
                                    if (!URLUtil.isValidUrl(value)) {
                                        value = SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "NoticeImages/" + SessionPrefs.getSchoolCode(ViewDetailsActivity.this) + "/" + value;
                                    }
                                } else {
                                    if (!URLUtil.isValidUrl(value)) {
                                        value = SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "WorkImages/" + SessionPrefs.getSchoolCode(ViewDetailsActivity.this) + "/" + value;
                                    }
                                }
                                // A URL containing ".pdf" is cached locally under the attachment's
                                // raw file name. A pdf-typed attachment without ".pdf" in its URL
                                // is instead opened remotely with a MIME type guessed from its
                                // extension.
                                if (value.contains(".pdf")) {
                                    try {
                                        File file;
                                        file = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + attachment1.getFileName());
                                        if (file.exists()) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            if (value.contains("pdf")) {
                                                Uri uri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                                                intent.setDataAndType(uri, "application/pdf");
                                            } else if (value.contains("doc")) {
                                                Uri uri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                                                intent.setDataAndType(uri, "application/msword");
                                            }
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                            StrictMode.setVmPolicy(builder.build());
                                            if (list.size() > 0) {
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // A missing local copy is downloaded by
                                            // FileDownloadTask, which then opens it. When offline,
                                            // only a toast is shown.
                                            if (NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
                                                if (value.contains(".pdf")) {
                                                    new FileDownloadTask().execute(value, attachment1.getFileName());
                                                } else if (value.contains(".doc")) {
                                                    new FileDownloadTask().execute(value, attachment1.getFileName());
                                                }
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception from building the URI or starting the
                                        // viewer is only logged.
                                        e.printStackTrace();
                                    }
                                } else {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(value), getMimeType(value));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Images open in the slideshow with the collected URLs, starting
                                // at this image.
                                Intent intent = new Intent(ViewDetailsActivity.this, ImageSlideActivtiy.class);
                                // Only image URLs are passed, in the order the attachments listed
                                // them.
                                intent.putStringArrayListExtra("TelvaRa.intent.extra.IMAGES", urls);
                                intent.putExtra(AppUtils.EXTRA_IMAGE_POSITION, imagePosition);
                                startActivity(intent);
                            }

                        }
                    });
                }
                // Every attachment gets a view, including those without a listener, so each view's
                // position in the row matches its index and its id.
                mLinearImage.addView(mainView);
            }
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. The trailing separator keeps a sibling folder with a longer name, such as
     * "TelvaRaX", from passing as inside. Example: with base
     * "/sdcard/TelvaRa/", a name of "../x.pdf" resolves to "/sdcard/x.pdf" and returns
     * false. An IOException from canonicalisation reaches the caller's catch block.
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Keeps the same day in the default time zone and zeroes the time: 14:35:10.250 becomes
     * 00:00:00.000. onCreate uses it to compare a from-date against today by day.
     */
    public static Date truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }




    /**
     * Same download steps as FileDownloadTask, started from the solution link. On success it
     * updates the solution label and opens the file named by solutionFileName, which onClick also
     * passes as the name to save.
     */
    @SuppressLint("StaticFieldLeak")
    private class SolutionDownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                String downloadUrl = strings[0];
                String fileName = strings[1];
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root, "TelvaRa");
                myDir.mkdir();
                File file = new File(myDir, fileName);
                // A name that resolves outside TelvaRa returns "" before any file is created,
                // which gives the error toast.
                if (!isInsideFolder(myDir, file)) {
                    return result;
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader fileDownloader = new FileDownloader();
                result = fileDownloader.download(downloadUrl, file);
                // A failed download removes the partial file, so the label and the next tap do not
                // treat it as downloaded.
                if (!result.equals("OK")) {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + fileName);
                    if (pdfFile.exists()) {
                        pdfFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (result.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();
                // The label now offers viewing, matching what onClick finds on the next tap.
                mTxtDownloadSolution.setText("Click here to view solution");
                File file;
                if (solutionFileName.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + solutionFileName);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/TelvaRa/" + solutionFileName);
                }
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (list.size() > 0) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(result);
            } else {
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog on the main thread before the download starts; onPostExecute
            // dismisses it.
            loadingDialog.show();
            super.onPreExecute();
        }
    }


}
