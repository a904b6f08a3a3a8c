package com.telvara.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvara.R;
import com.telvara.adapter.ResultAdapter;
import com.telvara.api.ApiClient;
import com.telvara.utils.AppUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import app.base.ui.BaseActivity;
import app.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the test results of one student, opened from the student lists with the student's id,
 * class id and name. The results are listed one row each, or the no-record view when there are
 * none.
 */
public class PerformanceActivity extends BaseActivity {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.headerbar)
    LinearLayout mLayout;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;

    private int studentId;
    private int classId;
    private ResultAdapter adapter;
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Performance");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getInt("TelvaRa.intent.extra.STUDENT_ID");
            classId = extras.getInt("TelvaRa.intent.extra.CLASS_ID");
            if (hasToolbar() && extras.containsKey("TelvaRa.intent.extra.CLASS_NAME")) {
                getSupportActionBar().setTitle(extras.getString("TelvaRa.intent.extra.CLASS_NAME"));
            }
        }

        progressDialog = new LoadingDialog(this, "Please wait...");
        adapter = new ResultAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);

        if (NetworkUtils.isNetworkAvailable(this)) {
            loadTests();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the student's tests, as PerformanceTabActivity does for one subject, and lists
     * the "ListOfAllTest" rows.
     */
    private void loadTests() {
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("StudentId", studentId);
        params.addProperty("ClassId", classId);
        params.addProperty("Entity", SessionPrefs.getEntity(this));
        params.addProperty("EntityId", SessionPrefs.getEntityId(this));

        ApiClient.getInstance(this)
                .getService()
                .getTestList(AppUtils.getToken(this), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                JsonArray tests = new JsonArray();
                                if (response.body().has("ListOfAllTest") && !response.body().get("ListOfAllTest").isJsonNull()) {
                                    tests = response.body().getAsJsonArray("ListOfAllTest");
                                }
                                adapter.setItems(tests);
                                showList(tests.size() > 0);
                            } else {
                                Toast.makeText(PerformanceActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PerformanceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss(PerformanceActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss(PerformanceActivity.this);
                        }
                    }
                });
    }

    /**
     * The header and the list show together; with no rows the no-record view shows instead.
     */
    private void showList(boolean hasRows) {
        mLayout.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        mLayoutNoRecord.setVisibility(hasRows ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss(this);
        }
        super.onDestroy();
    }
}
