/*
 * Holds the child views of one model row in a RecyclerView list. Each view is looked up once when
 * the holder is created, so binding can set text, images and visibility without repeated
 * findViewById calls.
 */
package com.ixsavan.trive.presentation.adapters.viewholders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;

public class ModelViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final RelativeLayout background;
    @NonNull
    public final QTextView name;
    @NonNull
    public final QTextView model;
    @NonNull
    public final QTextView price;
    @NonNull
    public final QTextView stockAvailability;
    @NonNull
    public final QTextView tintae;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageView favorite;
    @NonNull
    public final ProgressBar progressBar;


    public ModelViewHolder(@NonNull View itemView) {
        super(itemView);

        // @NonNull holds only if the inflated layout contains every one of these ids, because
        // findViewById returns null for an id it does not find.
        background = itemView.findViewById(R.id.background);
        name = itemView.findViewById(R.id.name);
        model = itemView.findViewById(R.id.model);
        price = itemView.findViewById(R.id.price);
        // The stockAvailability field reads the view with id stock_left.
        stockAvailability = itemView.findViewById(R.id.stock_left);
        tintae = itemView.findViewById(R.id.tintae);
        image = itemView.findViewById(R.id.image);
        favorite = itemView.findViewById(R.id.favorite);
        progressBar = itemView.findViewById(R.id.progress_bar);

    }

}
