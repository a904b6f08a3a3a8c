/*
 * Reads JSON text from the fragment's arguments under AppUtils.EXTRA_RESULT_JSON, keeps it only if
 * it parses to an array, and hands that array to a ResultAdapter on a vertical list. The list and
 * the no-record layout are then shown in turn, depending on whether the array has any elements.
 */
package com.telvara.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telvara.R;
import com.telvara.adapter.ResultAdapter;
import com.telvara.utils.AppUtils;

/**
 * Shows the test results handed to it in its arguments as JSON array text, one row each, or the
 * no-record view when there are none.
 */
public class TestSubjectDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_subject_detail, container, false);
        RecyclerView recyclerResults = view.findViewById(R.id.recyclerResults);
        View layoutNoRecord = view.findViewById(R.id.relative_no_record);

        JsonArray results = new JsonArray();
        // No arguments, a missing key or an empty string all leave results as the empty array.
        String json = getArguments() != null ? getArguments().getString(AppUtils.EXTRA_RESULT_JSON) : null;
        if (!TextUtils.isEmpty(json)) {
            JsonElement element = new JsonParser().parse(json);
            // A parsed object or single value is ignored, so the screen falls back to the
            // no-record view.
            if (element.isJsonArray()) {
                results = element.getAsJsonArray();
            }
        }

        ResultAdapter adapter = new ResultAdapter();
        recyclerResults.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerResults.setAdapter(adapter);
        adapter.setItems(results);

        // The two visibilities are always opposite: with two results the list shows two rows and
        // the no-record layout is gone; with "[]" only the no-record layout shows.
        layoutNoRecord.setVisibility(results.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerResults.setVisibility(results.size() > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
