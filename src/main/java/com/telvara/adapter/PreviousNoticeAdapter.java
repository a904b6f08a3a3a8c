/*
 * Keeps its own list of notices, which callers grow by appending chunks and empty with clear. None
 * of these calls notifies the RecyclerView, so the caller must notify after changing the list.
 * Rows are inflated with the context given to the constructor. Each bind fills the four text views
 * from the notice at that position and wires the row tap to the listener.
 */
package com.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.Notice;

import java.util.ArrayList;

/**
 * Shows notices, one row each with the title, the date, who the notice is for and the
 * description. A tap on a row reports its notice and position to the listener.
 */
public class PreviousNoticeAdapter extends RecyclerView.Adapter<PreviousNoticeAdapter.ViewHolder> {

    /**
     * clickedIndex is read when the tap happens, so it can be RecyclerView.NO_POSITION (-1) while
     * the row is being removed.
     */
    public interface OnNoticeClickListener {
        void onNoticeClick(View view, Notice notice, int clickedIndex);
    }

    /**
     * Owned by the adapter: addAll copies the caller's elements in, so later changes to the
     * caller's list don't show here.
     */
    private final ArrayList<Notice> notices = new ArrayList<>();
    private final Context context;
    private final OnNoticeClickListener listener;

    public PreviousNoticeAdapter(Context context, OnNoticeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clear() {
        notices.clear();
    }

    /** Appends a chunk of notices after the ones already held. */
    public void setNotices(ArrayList<Notice> items) {
        notices.addAll(items);
    }

    /** Appends a chunk of notices after the ones already held. */
    public void updateItems(ArrayList<Notice> items) {
        notices.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_previous_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Notice notice = notices.get(position);
        holder.txtTitle.setText(notice.getTitle());
        // Double quotes are stripped, so a value sent as "x" in quotes shows as x; a null date
        // leaves the view empty.
        holder.txtDate.setText(notice.getNoticeDate() == null ? null : notice.getNoticeDate().replace("\"", ""));
        holder.txtNoticeFor.setText(notice.getEntityFor());
        holder.txtDescription.setText(notice.getDescription());
        // Set on every bind because holders are reused; the listener captures the notice of this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoticeClick(v, notice, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final TextView txtDate;
        final TextView txtNoticeFor;
        final TextView txtDescription;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtNoticeFor = itemView.findViewById(R.id.txtNoticeFor);
            txtDescription = itemView.findViewById(R.id.txtDescription);
        }
    }
}
