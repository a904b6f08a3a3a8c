/*
 * Keeps its own student list, which setItems replaces and clear empties, each notifying the
 * RecyclerView. The constructor's three resource ids pick the row layout, the view that acts as
 * the call button and the string array for the options popup. The public constructor passes the
 * defaults, and a subclass passes its own through the protected one. Each bind points the row, the
 * call view and the three buttons at one shared listener, while the dot button builds its popup on
 * each tap.
 */
package com.telvara.adapter;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.Student;

import java.util.ArrayList;

/**
 * Shows the students found by a name search, one row each with the name, the contact number and
 * the attendance, homework, notice and more-options buttons. A tap on the number, a button or the
 * row reports that view with the student and its position; the more-options button reports the
 * option picked instead (1 performance, 2 gallery, 3 warning cards, 4 leave, 5 fees, 6 call).
 * A subclass gives another row layout, call view and options.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.ViewHolder> {

    /**
     * position holds the adapter position for most views but a 1-based option number when view is
     * the dot button, so callers tell the cases apart by the view.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Student student, int position);
    }

    private final ArrayList<Student> students = new ArrayList<>();
    private final OnItemClickListener listener;
    private final int rowLayout;
    private final int callViewId;
    private final int optionsArray;

    public SearchStudentAdapter(OnItemClickListener listener) {
        // The call view defaults to the contact number text, so a tap on the number is reported as
        // the call action.
        this(listener, R.layout.row_search_student, R.id.txt_contactNumber, R.array.search_student_options);
    }

    protected SearchStudentAdapter(OnItemClickListener listener, int rowLayout, int callViewId, int optionsArray) {
        this.listener = listener;
        this.rowLayout = rowLayout;
        this.callViewId = callViewId;
        this.optionsArray = optionsArray;
    }

    public void clear() {
        students.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the students shown.
     */
    public void setItems(ArrayList<Student> items) {
        students.clear();
        // A null list leaves the adapter empty instead of failing.
        if (items != null) {
            students.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false), callViewId);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Student student = students.get(position);
        holder.txtName.setText(student.getName());
        holder.txtContactNumber.setText(student.getContact());

        // One listener serves the row and all four controls; the view passed on tells the caller
        // which was tapped.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, student, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.btnCall.setOnClickListener(click);
        holder.btnAttendance.setOnClickListener(click);
        holder.btnHomework.setOnClickListener(click);
        holder.btnNotice.setOnClickListener(click);
        holder.btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                String[] options = v.getResources().getStringArray(optionsArray);
                for (int i = 0; i < options.length; i++) {
                    // Item id and order are the array index plus one, so with six options the
                    // third string reports 3.
                    popup.getMenu().add(Menu.NONE, i + 1, i + 1, options[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu item's id takes the place of the position, and v is the dot
                        // button, not the row.
                        listener.onItemClick(v, student, item.getItemId());
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtContactNumber;
        final View btnCall;
        final View btnAttendance;
        final View btnHomework;
        final View btnNotice;
        final View btnDot;

        ViewHolder(View itemView, int callViewId) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            // Always looked up by the default id, so with the default call view this field and
            // btnCall are the same view.
            txtContactNumber = itemView.findViewById(R.id.txt_contactNumber);
            btnCall = itemView.findViewById(callViewId);
            btnAttendance = itemView.findViewById(R.id.btn_attandance);
            btnHomework = itemView.findViewById(R.id.btn_homework);
            btnNotice = itemView.findViewById(R.id.btn_notice);
            btnDot = itemView.findViewById(R.id.btn_dot);
        }
    }
}
