/*
 * Keeps its own list of ClassItem and one selected position. Binding marks the cell at that
 * position through the view's selected state. A tap moves the mark to the tapped cell, redraws
 * every cell and then tells the listener. clearSelection resets the position to NO_POSITION, which
 * no cell matches.
 */
package com.telvara.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.ClassItem;

import java.util.ArrayList;

/**
 * Shows the classes as grid cells labelled "className-section" (or the class name alone when
 * there is no section). A tapped cell is marked selected and reported to the listener.
 */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {

    public interface OnClassItemClickListener {
        void onItemClick(View view, ClassItem viewModel, int pos);
    }

    private final ArrayList<ClassItem> classes = new ArrayList<>();
    private final OnClassItemClickListener listener;
    /**
     * NO_POSITION (-1) never equals a bound position, so no cell starts marked.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ClassListAdapter(OnClassItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the classes shown.
     */
    public void setItems(ArrayList<ClassItem> items) {
        // selectedPosition is kept, so after a replace the same index stays marked even though it
        // may now hold another class.
        classes.clear();
        // A null list simply empties the grid.
        if (items != null) {
            classes.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Unmarks the selected cell.
     */
    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_class, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ClassItem item = classes.get(position);
        // Example: class "5" with section "A" shows "5-A"; with a null or empty section it shows
        // just "5".
        holder.txtClassName.setText(TextUtils.isEmpty(item.getSectionName())
                ? item.getClassName() : item.getClassName() + "-" + item.getSectionName());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition can be NO_POSITION while an update is pending, in which case
                // the tap removes every mark.
                selectedPosition = pos;
                // Redrawing every cell is what unmarks the previously selected one; refreshing
                // only the tapped cell would leave two cells marked.
                notifyDataSetChanged();
                listener.onItemClick(v, item, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtClassName;

        ViewHolder(View itemView) {
            super(itemView);
            txtClassName = itemView.findViewById(R.id.txtClassName);
        }
    }
}
