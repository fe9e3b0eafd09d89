package com.ixsavan.trive.presentation.adapters.versions;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.ixsavan.trive.domain.loggers.Logger;
import com.ixsavan.trive.domain.models.general.version.VersionAbstract;
import com.ixsavan.trive.domain.utils.Common;
import com.ixsavan.trive.presentation.adapters.viewholders.VersionViewHolder;

/**
 * Shared binding for version rows (saved versions, stock versions): the price line and the
 * financing line. Subclasses set activity in their constructor and bind rows with a
 * VersionViewHolder.
 */
public abstract class VersionAbstractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;

    /**
     * Reads "<from> <price> € <or_min> <monthly> €/<month>", with the figures in the strong
     * colour. Without finance data the line stops after "<or_min> ".
     */
    protected void setPrice(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull VersionAbstract version) {
        ((VersionViewHolder) viewHolder).price.setText(Common.getFormattedPrices(activity, version));
    }

    /**
     * Fills the tintae text with the TIN, TAE and months of the finance data. Without finance data
     * the line is left empty, so a recycled row does not show another version's terms.
     */
    protected void setTinTae(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull VersionAbstract version) {
        try {
            ((VersionViewHolder) viewHolder).tintae.setText(Common.getFinancialInfo(activity, version));
        } catch (Exception e) {
            Logger.log(e, activity);
            ((VersionViewHolder) viewHolder).tintae.setText("");
        }
    }
}
