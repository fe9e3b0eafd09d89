/*
 * Holds the child views of one version row in a RecyclerView list, resolved once in the
 * constructor and reused by whatever binds the row. Fuel, transmission and power each have a value
 * view and a separate title view, so a binder can set or hide a label independently of its value.
 * It has the same name, model, price, image, favorite, progress bar and tintae fields as the model
 * row holder, plus availability and buy views.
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

public class VersionViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final RelativeLayout background;
    @NonNull
    public final QTextView name;
    @NonNull
    public final QTextView model;
    @NonNull
    public final QTextView fuel;
    @NonNull
    public final QTextView fuelTitle;
    @NonNull
    public final QTextView transmission;
    @NonNull
    public final QTextView transmissionTitle;
    @NonNull
    public final QTextView power;
    @NonNull
    public final QTextView powerTitle;
    @NonNull
    public final QTextView price;
    @NonNull
    public final QTextView availability;
    @NonNull
    public final QTextView buy;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageView favorite;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final QTextView tintae;

    public VersionViewHolder(@NonNull View itemView) {
        super(itemView);

        background = itemView.findViewById(R.id.background);
        name = itemView.findViewById(R.id.name);
        model = itemView.findViewById(R.id.model);
        fuel = itemView.findViewById(R.id.fuel);
        fuelTitle = itemView.findViewById(R.id.fuel_title);
        transmission = itemView.findViewById(R.id.transmission);
        transmissionTitle = itemView.findViewById(R.id.transmission_title);
        power = itemView.findViewById(R.id.power);
        powerTitle = itemView.findViewById(R.id.power_title);
        price = itemView.findViewById(R.id.price);
        availability = itemView.findViewById(R.id.availability);
        buy = itemView.findViewById(R.id.buy);
        image = itemView.findViewById(R.id.image);
        favorite = itemView.findViewById(R.id.favorite);
        progressBar = itemView.findViewById(R.id.progress_bar);
        tintae = itemView.findViewById(R.id.tintae);

    }
}
