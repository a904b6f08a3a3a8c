/*
 * Keeps its own list of one day's entries, which setItems replaces and clear empties. Neither call
 * notifies the RecyclerView, so the caller must notify afterwards. Each bind fills the time,
 * subject and class, and points the menu icon and the four buttons at one shared listener that
 * reports the tapped view, the entry and the adapter position. The dot icon instead inflates a
 * popup from a menu resource on each tap and passes the chosen item's order in the position slot.
 */
package com.telvara.adapter;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.TimeTableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a teacher's periods of one day, one row each with the time, subject and class. The row's
 * menu icon, its buttons and its dot menu are reported to the listener by the tapped view; for the
 * dot menu (img_dot) the position is the option picked, not the row.
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {

    /**
     * v tells callers which control was tapped, and so whether position is the row's adapter
     * position or a menu item's order.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, TimeTableEntry entry, int position);
    }

    private final ArrayList<TimeTableEntry> entries = new ArrayList<>();
    private final OnItemClickListener listener;

    public TimetableAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        entries.clear();
    }

    /**
     * items must not be null, since addAll reads it; its elements are copied in, so later changes
     * to the caller's list don't show.
     */
    public void setItems(List<TimeTableEntry> items) {
        entries.clear();
        entries.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_timetable, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TimeTableEntry entry = entries.get(position);
        holder.txtTime.setText(entry.getTime());
        holder.txtSubject.setText(entry.getSubjectName());
        holder.txtClass.setText(entry.getClassName());
        // Holders are reused, so the listener is set again on every bind with the entry of this
        // bind.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, entry, holder.getAdapterPosition());
            }
        };
        holder.imgMenu.setOnClickListener(click);
        holder.btnSyllabus.setOnClickListener(click);
        holder.btnNotice.setOnClickListener(click);
        holder.btnHomework.setOnClickListener(click);
        holder.btnAttendance.setOnClickListener(click);
        holder.imgDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This is the framework PopupMenu, and the menu is rebuilt from the resource on
                // every tap.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.menu_timetable_row);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // getOrder gives the order set for the item in the menu resource, not its
                        // id or the row position, so reordering that resource changes what the
                        // listener receives.
                        listener.onItemClick(v, entry, item.getOrder());
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTime;
        final TextView txtSubject;
        final TextView txtClass;
        final ImageView imgMenu;
        final ImageView imgDot;
        final TextView btnSyllabus;
        final TextView btnNotice;
        final TextView btnHomework;
        final TextView btnAttendance;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtClass = itemView.findViewById(R.id.txtClass);
            imgMenu = itemView.findViewById(R.id.img_menu);
            imgDot = itemView.findViewById(R.id.img_dot);
            btnSyllabus = itemView.findViewById(R.id.btn_syllabus);
            btnNotice = itemView.findViewById(R.id.btn_notice);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnAttendance = itemView.findViewById(R.id.btn_attendance);
        }
    }
}
