/*
 * Holds a Gson JsonArray that setItems replaces whole before notifying the list. Each bind turns
 * one element into a text. An object gives one "key: value" line per field, in its entry order.
 * Anything else gives its value alone, and valueOf decides how each value reads.
 */
package com.telvara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telvara.R;

import java.util.Map;

/**
 * Shows test results as the server sends them, one row each, every field of a result on its own
 * line as "name: value".
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    private JsonArray results = new JsonArray();

    public void setItems(JsonArray items) {
        // The array is kept, not copied, and must not be null, since getItemCount calls size on
        // it.
        results = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JsonElement result = results.get(position);
        StringBuilder text = new StringBuilder();
        if (result.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : result.getAsJsonObject().entrySet()) {
                // The break goes only between fields, so {"name":"A","marks":40} shows as name: A,
                // a line break, then marks: 40.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(field.getKey()).append(": ").append(valueOf(field.getValue()));
            }
        } else {
            text.append(valueOf(result));
        }
        holder.txtResult.setText(text);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    private static String valueOf(JsonElement value) {
        if (value.isJsonNull()) {
            return "";
        }
        // JSON null shows as empty. A string primitive shows without quotes, while a nested array
        // such as [1,2] shows as its JSON text.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtResult;

        ViewHolder(View itemView) {
            super(itemView);
            txtResult = itemView.findViewById(R.id.txtResult);
        }
    }
}
