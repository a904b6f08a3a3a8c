/*
 * Connects ViewDetailsActivity's fields to views under the given root and sends clicks from seven
 * views to the activity's single onClick, passing the clicked view along. For each clickable view,
 * the constructor keeps its own reference in a private field. unbind nulls the activity's fields
 * first and still needs those references to remove the listeners. After unbind the target is
 * cleared, so a further call throws.
 */
package com.telvara.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvara.R;

/**
 * Binds ViewDetailsActivity's views by id from the given root view and routes clicks on the copy
 * icon, the two link icons, the three buttons and the download text to its onClick. It may be
 * unbound only once.
 */
public class ViewDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are gone.
     */
    private ViewDetailsActivity target;

    /**
     * The copy icon is referenced only here, since the activity has no field for it.
     */
    private View imgCopyView;

    /**
     * This and the following view references each duplicate an activity field, and exist so unbind
     * can remove the listeners after those fields are nulled.
     */
    private View imgStudyLinkView;

    private View btnCancelView;

    private View btnSaveView;

    private View textDownloadView;

    private View imgYouTubeView;

    private View btnSubmitHomeworkView;

    /**
     * target is final so that the anonymous listeners below can capture it and call its onClick.
     */
    public ViewDetailsActivity_ViewBinding(final ViewDetailsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: a layout missing one of these ids fails here at bind time
        // instead of leaving a field null.
        target.layoutFromDate = Utils.findRequiredViewAsType(source, R.id.llFromTowno, "field 'layoutFromDate'", LinearLayout.class);
        // Several fields use ids whose names differ from the field names, for example
        // txtDetailsPhoto bound to txtImagesTitle, or mTxtTime bound to times. The id, not the
        // field name, decides which view is used.
        target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", TextView.class);
        target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txtImagesTitle, "field 'txtDetailsPhoto'", TextView.class);
        target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'mEdtContent'", EditText.class);
        target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromDate, "field 'mTxtFromDate'", TextView.class);
        target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
        target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeDummyFor, "field 'mtxtDummyNoticeFor'", TextView.class);
        target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'mTxtCreatedDate'", TextView.class);
        target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.lblTime, "field 'mTxtlblTime'", TextView.class);
        // Clickable views are first found untyped so that the same View can be cast into its field
        // and also given a listener; the description string names both field and method in any
        // error.
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'onClick'");
        target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
        btnCancelView = view;
        // Each listener passes the clicked view itself to onClick, so one method receives clicks
        // from all seven sources.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
        target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
        target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
        target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.txtSendTo, "field 'mTxtSendTo'", TextView.class);
        target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtClass, "field 'mTxtClass'", TextView.class);
        target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
        target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.times, "field 'mTxtTime'", TextView.class);
        target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.titleDetail, "field 'mTxtTitleDetail'", TextView.class);
        target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mTxtSubject'", TextView.class);
        // Both containers must be LinearLayouts in the layout, or the type check throws.
        target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.linearImage, "field 'mLinearImage'", LinearLayout.class);
        target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.txt_send_layout, "field 'mTxtSendLayout'", LinearLayout.class);
        // The two link icons must be ImageViews; a layout that gives either id to another view
        // class fails at castView.
        view = Utils.findRequiredView(source, R.id.imgYouTube, "field 'imgYouTube' and method 'onClick'");
        target.imgYouTube = Utils.castView(view, R.id.imgYouTube, "field 'imgYouTube'", ImageView.class);
        imgYouTubeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgStudyLink, "field 'imgStudyLink' and method 'onClick'");
        target.imgStudyLink = Utils.castView(view, R.id.imgStudyLink, "field 'imgStudyLink'", ImageView.class);
        imgStudyLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The submit button and the download text also route to the same onClick; the download
        // entry is a TextView, not a Button.
        view = Utils.findRequiredView(source, R.id.btnSubmitHomework, "field 'btnSubmitHomework' and method 'onClick'");
        target.btnSubmitHomework = Utils.castView(view, R.id.btnSubmitHomework, "field 'btnSubmitHomework'", Button.class);
        btnSubmitHomeworkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.textDownload, "field 'mTxtDownloadSolution' and method 'onClick'");
        target.mTxtDownloadSolution = Utils.castView(view, R.id.textDownload, "field 'mTxtDownloadSolution'", TextView.class);
        textDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The copy icon has no field; it is looked up only for its click.
        view = Utils.findRequiredView(source, R.id.img_copy, "method 'onClick'");
        imgCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ViewDetailsActivity target = this.target;
        // A second unbind throws instead of clearing the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here, 26 in all; a field added to the
        // constructor must also be cleared here, or the activity keeps that view after unbind.
        target.layoutFromDate = null;
        target.txtNote = null;
        target.txtDetailsPhoto = null;
        target.mEdtContent = null;
        target.mTxtFromDate = null;
        target.mTxtNoticeFor = null;
        target.mtxtDummyNoticeFor = null;
        target.mTxtCreatedDate = null;
        target.mTxtlblTime = null;
        target.mBtnCancel = null;
        target.mBtnSave = null;
        target.mTxtContent = null;
        target.mTxtTitle = null;
        target.mTxtTeacher = null;
        target.mTxtSendTo = null;
        target.mTxtClass = null;
        target.mTxtType = null;
        target.mTxtTime = null;
        target.mTxtTitleDetail = null;
        target.mTxtSubject = null;
        target.mLinearImage = null;
        target.mTxtSendLayout = null;
        target.imgYouTube = null;
        target.imgStudyLink = null;
        target.btnSubmitHomework = null;
        target.mTxtDownloadSolution = null;

        // The listeners are removed so the views no longer hold a reference to the activity after
        // unbinding.
        imgCopyView.setOnClickListener(null);
        // Each stored view is nulled after its listener is cleared, so the binding itself holds no
        // views once unbound.
        imgCopyView = null;
        imgStudyLinkView.setOnClickListener(null);
        imgStudyLinkView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        textDownloadView.setOnClickListener(null);
        textDownloadView = null;
        imgYouTubeView.setOnClickListener(null);
        imgYouTubeView = null;
        btnSubmitHomeworkView.setOnClickListener(null);
        btnSubmitHomeworkView = null;
    }
}
