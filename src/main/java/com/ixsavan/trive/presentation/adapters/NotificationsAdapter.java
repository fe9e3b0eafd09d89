/*
 * Shows notifications in a RecyclerView, one row per item. Each row has the notification text, a
 * formatted creation time, and a tap target that passes the item to the listener from setListener.
 * Read notifications are faded to 0.3 opacity and unread ones are fully opaque.
 */
package com.ixsavan.trive.presentation.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnNotificationSelectedListener;
import com.ixsavan.trive.domain.models.general.notifications.NotificationItem;
import com.ixsavan.trive.domain.utils.Common;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final List<NotificationItem> notificationItems;
    private final Context context;
    private OnNotificationSelectedListener<NotificationItem> listener;

    public NotificationsAdapter(List<NotificationItem> notificationItems, Context context) {
        this.notificationItems = notificationItems;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // The view type is ignored, so position 0 uses the same notifications_row layout and
            // holder as every other row.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.notifications_row, viewGroup, false);
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders come only from onCreateViewHolder, which always returns ViewHolder, so the
        // instanceof check below always succeeds.
        final NotificationItem notificationItem = notificationItems.get(position);

        if (viewHolder instanceof ViewHolder) {

            ((ViewHolder) viewHolder).text.setText(notificationItem.getText());
            ((ViewHolder) viewHolder).date.setText(Common.convertNotificationTimeDate(notificationItem.getCreatedAt(), context));
            ((ViewHolder) viewHolder).background.setOnClickListener(v -> listener.onNotificationSelected(notificationItem));
            // Alpha is set in both branches because a recycled holder keeps the opacity of the
            // item it showed before.
            if (notificationItem.isRead()) {
                ((ViewHolder) viewHolder).background.setAlpha(0.3f);
            } else {
                ((ViewHolder) viewHolder).background.setAlpha(1.0f);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return notificationItems == null ? 0 : notificationItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the first row and 1 otherwise, but onCreateViewHolder treats both types
        // the same.
        return position == 0 ? 0 : 1;
    }

    public OnNotificationSelectedListener<NotificationItem> getListener() {
        return listener;
    }

    public void setListener(OnNotificationSelectedListener<NotificationItem> listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's clickable background and its two text views so binding skips repeated
     * findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull final LinearLayout background;
        @NonNull final QTextView date;
        @NonNull final QTextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.background = itemView.findViewById(R.id.background);
            this.date = itemView.findViewById(R.id.date);
            this.text = itemView.findViewById(R.id.text);
        }
    }
}
