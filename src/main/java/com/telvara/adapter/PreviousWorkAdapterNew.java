package com.telvara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.HomeworkItem;
import com.telvara.utils.DateUtils;
import com.telvara.utils.SessionPrefs;

import java.util.ArrayList;

/**
 * Shows works (homework, tests, assignments), one row each with the icons of the screens' legend
 * for its type and, for users other than type 2, its approval status, plus title, subject, class
 * and due date. A tap on a row reports its work and position to the listener.
 */
public class PreviousWorkAdapterNew extends RecyclerView.Adapter<PreviousWorkAdapterNew.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, HomeworkItem item, int position);
    }

    private final ArrayList<HomeworkItem> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public PreviousWorkAdapterNew(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearItems() {
        items.clear();
    }

    /** Appends a page of works after the ones already held. */
    public void addItems(ArrayList<HomeworkItem> newItems) {
        items.addAll(newItems);
    }

    /** Appends a page of works after the ones already held. */
    public void updateItems(ArrayList<HomeworkItem> newItems) {
        items.addAll(newItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_previous_work, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HomeworkItem item = items.get(position);
        String type = item.getType() == null ? "" : item.getType();
        // The previous-work list's legend shows tests with the coloured icon.
        if (type.equalsIgnoreCase("Test")) {
            holder.imgType.setImageResource(item.isPrevious() ? R.drawable.ic_test_color : R.drawable.ic_test);
        } else if (type.equalsIgnoreCase("Assignment")) {
            holder.imgType.setImageResource(R.drawable.ic_assignment);
        } else {
            holder.imgType.setImageResource(R.drawable.ic_homework);
        }
        holder.txtTitle.setText(item.getTitle());
        holder.txtSubject.setText(item.getSubject());
        holder.txtClassName.setText(item.getClassName());
        holder.txtDate.setText(DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getDate(), "MMM dd, yyyy"));
        // 0 waits for approval, 1 is approved, 2 is not approved.
        if (SessionPrefs.getUserType(holder.itemView.getContext()) != 2) {
            switch (item.getApprovalStatus()) {
                case 0:
                    holder.imgStatus.setImageResource(R.drawable.ic_waiting);
                    break;
                case 1:
                    holder.imgStatus.setImageResource(R.drawable.ic_approved);
                    break;
                default:
                    holder.imgStatus.setImageResource(R.drawable.ic_not_approved);
                    break;
            }
            holder.imgStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imgStatus.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgType;
        final ImageView imgStatus;
        final TextView txtTitle;
        final TextView txtSubject;
        final TextView txtClassName;
        final TextView txtDate;

        ViewHolder(View itemView) {
            super(itemView);
            imgType = itemView.findViewById(R.id.imgType);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtClassName = itemView.findViewById(R.id.txtClassName);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
