/*
 * Holds a list of Comment objects. Each bound row shows the writer's name and the date and text,
 * and its reply and update actions share one listener that reports the row's text view and a null
 * sub-comment, while delete has its own callback. Under each row the adapter rebuilds the reply
 * rows from the comment's reply JSON. Their edit and delete actions report the reply row and the
 * reply's JsonObject, so the listener can tell a reply action from a comment action by the
 * non-null sub-comment and by the view.
 */
package com.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvara.R;
import com.telvara.model.Comment;

import java.util.ArrayList;

/**
 * Shows the comments, one row each with the writer, date and text, its reply, edit and delete
 * actions, and under it the replies (sub-comments) read from the comment's reply JSON, each with
 * its own edit and delete actions.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    public interface CommentListener {
        void onDeleteClick(View view, Comment comment, int position);

        /**
         * content is the view showing the text acted on, name and photoPath are its author's, and
         * subComment is null for a top-level comment.
         */
        void onSubItemAction(View view, Comment comment, int position, View content, String name, String photoPath, JsonObject subComment);
    }

    private final Context context;
    private final CommentListener listener;
    private final ArrayList<Comment> comments = new ArrayList<>();

    public CommentAdapter(Context context, CommentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Neither clear nor setItems notifies; setItems appends, so calling it without clear first
     * puts the new comments after the old ones.
     */
    public void clear() {
        comments.clear();
    }

    public void setItems(ArrayList<Comment> items) {
        comments.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Comment comment = comments.get(position);
        // A comment without a user gets an empty name and photo path.
        final String name = comment.getUser() != null ? comment.getUser().getName() : "";
        final String photoPath = comment.getUser() != null ? comment.getUser().getPhotoPath(context) : "";
        holder.txtName.setText(name);
        holder.txtDate.setText(comment.getCreatedAt());
        holder.txtText.setText(comment.getCommentText());

        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing txtText as content lets the listener read or replace the comment's text
                // in place.
                listener.onSubItemAction(v, comment, holder.getAdapterPosition(), holder.txtText, name, photoPath, null);
            }
        };
        holder.txtReply.setOnClickListener(actionListener);
        holder.txtUpdate.setOnClickListener(actionListener);
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(v, comment, holder.getAdapterPosition());
            }
        });

        // Holders are reused, so replies left over from the previous comment bound here must go
        // before new ones are added, or they would pile up.
        holder.layoutReplies.removeAllViews();
        JsonArray replies = parseReplies(comment.getReply());
        for (int i = 0; i < replies.size(); i++) {
            // Each reply element must be a JSON object; any other element makes getAsJsonObject
            // throw.
            final JsonObject subComment = replies.get(i).getAsJsonObject();
            // The replies layout is given as parent only for layout params and not attached yet
            // (false); addView below attaches the row.
            final View row = LayoutInflater.from(context).inflate(R.layout.row_sub_comment, holder.layoutReplies, false);
            String subName = "";
            String subPhotoPath = "";
            // A reply's author comes from its nested SubUserDetails object with Name and
            // PhotoPath; a missing or null object leaves both empty.
            if (subComment.has("SubUserDetails") && !subComment.get("SubUserDetails").isJsonNull()) {
                JsonObject subUser = subComment.getAsJsonObject("SubUserDetails");
                subName = stringOf(subUser, "Name");
                subPhotoPath = stringOf(subUser, "PhotoPath");
            }
            // Final copies let the anonymous listener below capture the values.
            final String replyName = subName;
            final String replyPhotoPath = subPhotoPath;
            ((TextView) row.findViewById(R.id.txtSubCommentName)).setText(replyName);
            ((TextView) row.findViewById(R.id.txtSubCommentText)).setText(stringOf(subComment, "SubCommentText"));

            View.OnClickListener subListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the reply row as content and its JsonObject as subComment tells the
                    // listener exactly which reply was acted on.
                    listener.onSubItemAction(v, comment, holder.getAdapterPosition(), row, replyName, replyPhotoPath, subComment);
                }
            };
            row.findViewById(R.id.textEditCommentRep).setOnClickListener(subListener);
            row.findViewById(R.id.textDeleteCommentRep).setOnClickListener(subListener);
            holder.layoutReplies.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * The reply is the server's "Reply" value in JSON form: a string holding the JSON array of
     * sub-comments, or the array itself.
     */
    private static JsonArray parseReplies(String reply) {
        // Example: a reply holding "[{...}]" parses straight to the array; the same array wrapped
        // inside a JSON string first parses to a string value and is parsed a second time below;
        // null, or anything that is not an array in the end, gives an empty array.
        JsonElement element = reply == null ? JsonNull.INSTANCE : new JsonParser().parse(reply);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            element = new JsonParser().parse(element.getAsString());
        }
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static String stringOf(JsonObject object, String key) {
        // A missing key or a JSON null gives "", so the text views are never handed null.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtDate;
        final TextView txtText;
        final TextView txtReply;
        final TextView txtUpdate;
        final TextView txtDelete;
        final LinearLayout layoutReplies;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtCommentName);
            txtDate = itemView.findViewById(R.id.txtCommentDate);
            txtText = itemView.findViewById(R.id.txtCommentText);
            txtReply = itemView.findViewById(R.id.textReplyComment);
            txtUpdate = itemView.findViewById(R.id.textUpdateComment);
            txtDelete = itemView.findViewById(R.id.textDeleteComment);
            layoutReplies = itemView.findViewById(R.id.layoutSubComments);
        }
    }
}
