/*
 * Holds its own copy of the week's HorizontalDate items. setItems replaces them, redraws, and
 * scrolls the RecyclerView given at construction to the first item whose day number equals its
 * selected date. Binding highlights that same match with white text on the theme colour. A tap
 * hands the item and its current adapter position to the listener.
 */
package com.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.HorizontalDate;
import com.telvara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a week as a horizontal strip of days, each its short name over its day of the month. The
 * day the strip was built around is highlighted and scrolled into view; a tapped day is reported
 * to the listener.
 */
public class AdapterHorizontalList extends RecyclerView.Adapter<AdapterHorizontalList.ViewHolder> {

    public interface OnDateSelectedListener {
        void onDateSelected(View v, HorizontalDate item, int pos);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final OnDateSelectedListener listener;
    /**
     * The adapter copies into its own list, so later changes to the caller's list don't change the
     * rows.
     */
    private final ArrayList<HorizontalDate> items = new ArrayList<>();

    public AdapterHorizontalList(Context context, RecyclerView recyclerView, OnDateSelectedListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public void setItems(List<HorizontalDate> dates) {
        items.clear();
        items.addAll(dates);
        notifyDataSetChanged();
        // Only the first match is scrolled to; when no day matches, the scroll position is left as
        // it was.
        for (int i = 0; i < items.size(); i++) {
            // Each item carries the selected date itself, so whether a day is the chosen one is
            // decided item by item.
            if (items.get(i).getDayNumber().equals(items.get(i).getSelectedDate())) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_horizontal_date, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HorizontalDate item = items.get(position);
        holder.txtDay.setText(item.dayName);
        holder.txtDate.setText(item.getDayNumber());
        // Both branches set both colours because a reused holder may still carry the highlight of
        // another day.
        if (item.getDayNumber().equals(item.getSelectedDate())) {
            holder.txtDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
            holder.txtDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
        } else {
            holder.txtDate.setTextColor(AppUtils.getColor(context, R.color.timetable_day_text));
            holder.txtDate.setBackgroundColor(AppUtils.getColor(context, android.R.color.transparent));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped rather than captured at bind, so it follows
                // moved rows; during a pending update it can be RecyclerView.NO_POSITION (-1).
                listener.onDateSelected(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDay;
        final TextView txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            txtDay = itemView.findViewById(R.id.txtDay);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
