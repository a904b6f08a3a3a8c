/*
 * Holds its own list of FreeTeacher. addItems appends a page and redraws, while clear empties the
 * list without redrawing. Binding fills in the name and contact, and a tap reports the teacher
 * captured for that row, without a position.
 */
package com.telvara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.FreeTeacher;

import java.util.ArrayList;

/**
 * Shows the free teachers, one row each with the name and contact.
 */
public class FreeTeacherAdapter extends RecyclerView.Adapter<FreeTeacherAdapter.ViewHolder> {

    public interface OnTeacherClickListener {
        void onTeacherClick(View v, FreeTeacher teacher);
    }

    private final ArrayList<FreeTeacher> teachers = new ArrayList<>();
    private final OnTeacherClickListener listener;

    public FreeTeacherAdapter(OnTeacherClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify; pair it with addItems, which does, or the cleared rows stay visible.
     */
    public void clear() {
        teachers.clear();
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each teacher twice.
     */
    public void addItems(ArrayList<FreeTeacher> items) {
        teachers.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_free_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FreeTeacher teacher = teachers.get(position);
        holder.txtName.setText(teacher.getName());
        holder.txtContact.setText(teacher.getContact());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The teacher is fixed at bind time and no position is passed, so the caller
                // identifies the row by the object alone.
                listener.onTeacherClick(v, teacher);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    /**
     * Child views are found once per holder and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtContact;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtContact = itemView.findViewById(R.id.txtContact);
        }
    }
}
