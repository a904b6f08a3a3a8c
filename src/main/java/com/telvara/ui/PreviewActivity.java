/*
 * Shows a read-only preview of an item whose text, dates, images and optional PDF all arrive as
 * intent extras. onCreate sets up the toolbar and passes the extras to populateFromBundle. That
 * method fills or hides each text row, then builds the attachment strip. showImages clears the
 * strip and adds one thumbnail per image URI, each of which opens a full-screen viewer.
 * showPdfAttachment then appends a PDF tile that opens the file in an external viewer.
 */
package com.telvara.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvara.R;
import com.telvara.utils.AppUtils;

import app.base.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    @BindView(R.id.txtTitle)
    TextView mTxtTitle;
    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;

    @BindView(R.id.txtlblTime)
    TextView mTxtlblTime;
    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;
    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;
    @BindView(R.id.txtTime)
    TextView mTxtTime;
    @BindView(R.id.txtContent)
    TextView mTxtContent;
    @BindView(R.id.txtCreatedDate)
    TextView mTxtCreatedDate;
    @BindView(R.id.txtSubject)
    TextView mTxtSubject;
    @BindView(R.id.linearImage)
    LinearLayout mLinearImage;
    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.txtClass)
    TextView mTxtClass;
    @BindView(R.id.txtDummyNoticeFor)
    TextView mtxtDummyNoticeFor;
    @BindView(R.id.txtDetailsPhoto)
    TextView txtDetailsPhoto;
    @BindView(R.id.sendLayout)
    LinearLayout mTxtSendLayout;
    @BindView(R.id.txtType)
    TextView mTxtType;
    @BindView(R.id.txtSendTo)
    TextView mTxtSendTo;
    @BindView(R.id.txtNoticeFor)
    TextView mTxtNoticeFor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Preview");
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is populated, and every view keeps its layout defaults.
        if (bundle != null) {
            String strWhatFilter = bundle.getString("TelvaRa.intent.extra.CALL_FROM");
            if (strWhatFilter.equalsIgnoreCase("Work")) {

            }
            populateFromBundle(bundle);
        }

    }


    private void populateFromBundle(Bundle bundle) {
        // The title label and value are shown together only for a non-empty title; otherwise both
        // are hidden.
        if (bundle.containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(bundle.getString(
                AppUtils.EXTRA_TITLE
        ))) {
            mTxtTitleDetail.setText(bundle.getString(AppUtils.EXTRA_TITLE));
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitleDetail.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
            mTxtTitleDetail.setVisibility(View.GONE);
        }
        // When the extra is missing or empty, both the value and its label are hidden. When it is
        // present, the rows keep their layout visibility.
        if (bundle.containsKey("TelvaRa.intent.extra.DATE") &&
                !TextUtils.isEmpty(bundle.getString("TelvaRa.intent.extra.DATE"))) {
            mTxtTime.setText(bundle.getString("TelvaRa.intent.extra.DATE"));
        } else {
            mTxtTime.setVisibility(View.GONE);
            mTxtlblTime.setVisibility(View.GONE);
        }
        if (bundle.containsKey("TelvaRa.intent.extra.FROM_DATE") &&
                !TextUtils.isEmpty(bundle.getString("TelvaRa.intent.extra.FROM_DATE"))) {
            mTxtFromDate.setText(bundle.getString("TelvaRa.intent.extra.FROM_DATE"));
        } else {
            mTxtFromDate.setVisibility(View.GONE);
            mTxtDateFrom.setVisibility(View.GONE);
        }
        // The description is rendered as HTML, and LinkMovementMethod makes its links tappable.
        mTxtContent.setText(Html.fromHtml(bundle.getString("TelvaRa.intent.extra.DESCRIPTION")));
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        // These fields are set without checks, and a TextView given null shows empty text.
        mTxtCreatedDate.setText(bundle.getString("TelvaRa.intent.extra.SELECTED_DATE"));
        mTxtSubject.setText(bundle.getString("TelvaRa.intent.extra.SUBJECT"));
        mTxtTeacher.setText(bundle.getString("TelvaRa.intent.extra.TEACHER"));
        mTxtClass.setText(bundle.getString("TelvaRa.intent.extra.CLASS_NAME"));
        mtxtDummyNoticeFor.setText(bundle.getString("extra_entity_for"));
        // Images must be added first because showImages clears the strip. The PDF tile is then
        // appended after them.
        showImages(bundle.getParcelableArrayList("TelvaRa.intent.extra.IMAGES"));
        if (bundle.containsKey(AppUtils.EXTRA_PDF_PATH) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_PDF_PATH))) {
            showPdfAttachment(bundle.getString(AppUtils.EXTRA_PDF_PATH));
        }
    }

    /**
     * A null or empty list leaves the strip empty and does not change the photo heading.
     */
    private void showImages(ArrayList<Uri> uris) {

        // Cleared so that a repeated call does not stack duplicate thumbnails.
        mLinearImage.removeAllViews();
        int idCount = 0;
        if (uris != null && uris.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            for (int i = 0; i < uris.size(); i++) {
                LayoutInflater inflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.image_view_home_work, null);
                final ImageView imageView = view.findViewById(R.id.imageviewMain);
                // The shared thumbnail layout has a remove button, which is hidden in this
                // read-only view.
                view.findViewById(R.id.btnCross).setVisibility(View.GONE);
                // Ids count up from 0, one per image, in list order.
                imageView.setId(idCount++);
                // This placeholder stays visible until Glide finishes loading the URI.
                imageView.setImageDrawable(AppUtils.getDrawable(
                        PreviewActivity.this,
                        R.drawable.gallery_info
                ));
                Glide.with(this).load(uris.get(i)).into(imageView);
                // Copied to a final local so each listener opens its own image. For example, the
                // third thumbnail captures 2.
                final int counter = i;

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = uris.get(counter);
                        Intent intent =
                                new Intent(PreviewActivity.this, ImageFullViewActivity.class);
                        // Passed as a string, so the viewer receives the URI's text form.
                        intent.putExtra(AppUtils.EXTRA_IMAGE_URL, String.valueOf(uri));
                        startActivity(intent);
                    }
                });

                mLinearImage.addView(view);
            }
        }

    }

    private void showPdfAttachment(final String path) {

        // The photo heading is shown even when there are no images.
        txtDetailsPhoto.setVisibility(View.VISIBLE);
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_view_home_work, null);
        final ImageView imageView = view.findViewById(R.id.imageviewMain);
        view.findViewById(R.id.btnCross).setVisibility(View.GONE);
        imageView.setImageDrawable(AppUtils.getDrawable(
                PreviewActivity.this,
                R.drawable.pdf
        ));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File file = new File(path);
                    // If the file does not exist, the tap does nothing.
                    if (file.exists()) {

                        // The content URI uses the package name plus .provider as its authority.
                        // getUriForFile throws for a path outside the provider's configured roots,
                        // and the outer catch absorbs that.
                        Uri uri = FileProvider.getUriForFile(
                                PreviewActivity.this,
                                getApplicationContext().getPackageName() + ".provider",
                                file
                        );
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The read grant lets the chosen viewer open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "application/pdf");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mLinearImage.addView(view);
    }

}
