/*
 * Shows which teachers are free on a chosen weekday. onCreate preselects today in the spinner,
 * wires the list adapter and requests data once; loadFreeTeachers then posts the stored database
 * connection value and a 1-based day number and fills either the list or the no-record panel from
 * the reply. selectedDay is shared by onCreate, the spinner listener and the loader so the
 * listener does not re-request the day already loaded. The loading dialog is shown per request and
 * dismissed on every reply, on failure and on destroy.
 */
package com.telvara.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvara.R;
import com.telvara.adapter.BooleanTypeAdapter;
import com.telvara.adapter.FreeTeacherAdapter;
import com.telvara.api.ApiClient;
import com.telvara.model.FreeTeacher;
import com.telvara.utils.AppUtils;
import com.telvara.utils.LoadingDialog;
import com.telvara.utils.SessionPrefs;

import app.base.ui.BaseActivity;
import app.network.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeTeachersActivity extends BaseActivity {

    @BindView(R.id.spinDays)
    Spinner mSpnDays;
    @BindView(R.id.recyclerFreeTeachers)
    RecyclerView mRecyclerTeachers;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    private LoadingDialog loadingDialog;
    private FreeTeacherAdapter teacherAdapter;
    /**
     * 1-based day sent as Id; it stays 0 when today's name matches no entry in Days_array.
     */
    private int selectedDay = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_teachers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this,"Please wait...");

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Free Teachers");
            }

        mRecyclerTeachers.setHasFixedSize(true);
        // Day ids sent to the server are the 1-based spinner positions.
        String[] days = getResources().getStringArray(R.array.Days_array);
        // Compares each entry with today's English weekday name; if today is "Wednesday" at index
        // 2, the spinner shows index 2 and selectedDay becomes 3.
        for (int i = 0; i < days.length; i++) {
            if (days[i].equalsIgnoreCase(getCurrentDayName())) {
                mSpnDays.setSelection(i);
                selectedDay = i+1;
                break;
            }
        }
        mSpnDays.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection; because selectedDay already
                // equals position + 1 for today, that callback does not repeat the load started in
                // onCreate. When today was not found selectedDay is 0, so the first callback loads
                // day 1; a change to position 4 loads day 5.
                if (selectedDay != position + 1) {
                    selectedDay = position + 1;
                    loadFreeTeachers(selectedDay);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        teacherAdapter = new FreeTeacherAdapter(new FreeTeacherAdapter.OnTeacherClickListener() {
            @Override
            public void onTeacherClick(View v, FreeTeacher teacher) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerTeachers.setLayoutManager(layoutManager);
        mRecyclerTeachers.setAdapter(teacherAdapter);

        loadFreeTeachers(selectedDay);
    }

    /**
     * Locale.ENGLISH yields names such as "Monday" whatever the device language, so the comparison
     * with the day array does not depend on it.
     */
    public String getCurrentDayName() {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }

    public void loadFreeTeachers(final int day) {

        // Offline: a toast is shown and the current list and views are left as they were.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        // Rows from the previous day are removed before the request so they are not shown while it
        // runs.
        teacherAdapter.clear();
        teacherAdapter.notifyDataSetChanged();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Id", day);

        Call<JsonObject> call = ApiClient.getInstance(this).getService().getFreeTeachers(
                AppUtils.getToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status")
                            .getAsString().equalsIgnoreCase("Success")) {
                        // FreeTeachersInfo is used only when it is a JSON array; a JSON null,
                        // another type or an absent key counts as no data.
                        JsonArray jsonArray = response.body().get("FreeTeachersInfo") instanceof JsonArray
                                ? response.body().getAsJsonArray("FreeTeachersInfo") : null;
                        // An empty, null or absent array shows the no-record layout. A Status other
                        // than "Success" changes neither view and shows the server's Message.
                        if ( jsonArray != null &&  jsonArray.size() > 0) {
                            ArrayList<FreeTeacher> list = new ArrayList<>();
                            // The builder is lenient and routes primitive boolean fields through
                            // BooleanTypeAdapter; one Gson instance is built per reply and reused
                            // for every element.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();

                            for ( int i = 0; i <  jsonArray.size(); i++) {
                                // Each element must be a JSON object; teachers are mapped to
                                // FreeTeacher and added in array order.
                                FreeTeacher teacher = gson.fromJson(response.body().get("FreeTeachersInfo")
                                        .getAsJsonArray().get(i).getAsJsonObject(), FreeTeacher.class);
                                list.add(teacher);
                            }

                            teacherAdapter.addItems(list);
                            mLayoutNoRecord.setVisibility(View.GONE);
                            mRecyclerTeachers.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                            mRecyclerTeachers.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(FreeTeachersActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP error or empty body: only the response message is shown, and the
                    // visibility of the list and the no-record panel stays unchanged.
                    Toast.makeText(FreeTeachersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Runs after every response branch, success or not, so the dialog never stays up
                // once a reply arrives.
                if (loadingDialog != null)
                    loadingDialog.dismiss(FreeTeachersActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(FreeTeachersActivity.this,
                        getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismiss(FreeTeachersActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case a request is still running when the activity is destroyed.
        if (loadingDialog != null)
            loadingDialog.dismiss(FreeTeachersActivity.this);
    }
}
