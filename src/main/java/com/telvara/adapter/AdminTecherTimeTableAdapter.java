/*
 * Keeps its own list of TimeTableEntry rows and sends every user action through one
 * OnTimetableActionListener, which tells the actions apart by the view it receives. The row,
 * category icon, homework and syllabus buttons share a single listener that passes the current
 * adapter position. The dot button instead opens a popup built from
 * menu_admin_teacher_timetable_row and passes the chosen item's order. clear and setItems change
 * the list without notifying, so the caller redraws afterwards.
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
 * Shows the periods of a class on one day, one row each with the time, subject, class and
 * teacher. A tap on the row, its category icon or its buttons is reported by the tapped view; for
 * the dot menu (btn_dot) the position is the option picked, 1 to 8, not the row.
 */
public class AdminTecherTimeTableAdapter extends RecyclerView.Adapter<AdminTecherTimeTableAdapter.ViewHolder> {

    public interface OnTimetableActionListener {
        /**
         * The meaning of position depends on the view: a row position for the row and its buttons,
         * a menu item order when the view is btn_dot.
         */
        void onAction(View view, TimeTableEntry item, int position);
    }

    private final ArrayList<TimeTableEntry> entries = new ArrayList<>();
    private final OnTimetableActionListener listener;

    public AdminTecherTimeTableAdapter(OnTimetableActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify; rows already on screen stay until the caller calls notifyDataSetChanged.
     */
    public void clear() {
        entries.clear();
    }

    /**
     * Replaces rather than appends, and likewise leaves redrawing to the caller.
     */
    public void setItems(List<TimeTableEntry> items) {
        entries.clear();
        entries.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_admin_teacher_timetable, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TimeTableEntry entry = entries.get(position);
        holder.txtTime.setText(entry.getTime());
        holder.txtSubject.setText(entry.getSubjectName());
        holder.txtClass.setText(entry.getClassName());
        holder.txtTeacherName.setText(entry.getName());
        // One listener instance serves four views, so the callback must check which view v is to
        // know what was tapped.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(v, entry, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.imgCategory.setOnClickListener(click);
        holder.btnHomework.setOnClickListener(click);
        holder.btnSyllabus.setOnClickListener(click);
        // Unlike the other buttons, the dot reports nothing itself and only opens the menu.
        holder.btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new popup is built on every tap and anchored to the dot button; v is final so
                // the menu callback can still report that view.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.menu_admin_teacher_timetable_row);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // getOrder returns each item's orderInCategory from the menu resource, so
                        // editing or reordering the menu changes the numbers the listener
                        // receives; an item with no order set reports 0.
                        listener.onAction(v, entry, item.getOrder());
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

    /**
     * Looks up each child view once per holder, so binding a reused row doesn't search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTime;
        final TextView txtSubject;
        final TextView txtClass;
        final TextView txtTeacherName;
        final ImageView imgCategory;
        final ImageView btnDot;
        final TextView btnHomework;
        final TextView btnSyllabus;

        ViewHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtClass = itemView.findViewById(R.id.txtClass);
            txtTeacherName = itemView.findViewById(R.id.txtTeacherName);
            imgCategory = itemView.findViewById(R.id.img_category);
            btnDot = itemView.findViewById(R.id.btn_dot);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnSyllabus = itemView.findViewById(R.id.btn_syllabus);
        }
    }
}
