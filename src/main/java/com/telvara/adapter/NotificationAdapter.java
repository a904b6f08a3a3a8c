/*
 * Keeps its own list of NotificationItem. clear empties it and redraws, setItems appends a page
 * without redrawing, and updateItem swaps in a changed notification by id. Binding sets the title
 * and message, with the title bold while unread. A tap and a long press go to the same listener
 * and are told apart by the longClick flag.
 */
package com.telvara.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.model.NotificationItem;

import java.util.ArrayList;

/**
 * Shows the notifications, one row each with the title and message, unread ones in bold. Pages
 * added with setItems go after the rows already there.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, NotificationItem notification, int position, boolean longClick);
    }

    private final ArrayList<NotificationItem> notifications = new ArrayList<>();
    private final OnItemClickListener listener;

    public NotificationAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        notifications.clear();
        // Unlike setItems and updateItem, this one redraws immediately.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<NotificationItem> items) {
        // Not notified here; the caller must redraw after adding a page.
        notifications.addAll(items);
    }

    /**
     * Puts the given notification in place of the row with the same id.
     */
    public void updateItem(NotificationItem notification) {
        // Every row whose id matches (compared with ==) is replaced, an id not in the list changes
        // nothing, and there is no redraw, so the caller notifies.
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).getId() == notification.getId()) {
                notifications.set(i, notification);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NotificationItem notification = notifications.get(position);
        holder.txtTitle.setText(notification.getTitle());
        holder.txtMessage.setText(notification.getMessage());
        // Both cases set the style, because a reused holder may still be bold from an unread row;
        // a read notification gets NORMAL.
        holder.txtTitle.setTypeface(null, notification.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, so it follows moved rows, but it can be
                // NO_POSITION (-1) during a pending update.
                listener.onItemClick(v, notification, holder.getAdapterPosition(), false);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemClick(v, notification, holder.getAdapterPosition(), true);
                // Returning true consumes the long press, so the plain click listener doesn't also
                // fire when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final TextView txtMessage;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtNotificationTitle);
            txtMessage = itemView.findViewById(R.id.txtNotificationMessage);
        }
    }
}
