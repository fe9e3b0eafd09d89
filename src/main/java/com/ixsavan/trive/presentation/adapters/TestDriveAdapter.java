/*
 * RecyclerView adapter that shows a list of test drives in two row layouts: view type 1 (state
 * "finished") and a pending layout for every other state. onCreateViewHolder inflates the layout
 * that matches the type and stores the parent's Context, which all bind helpers then use for
 * Glide, LanguageLoader and resources. onBindViewHolder first runs the shared setup for every row,
 * then the setup for the row's subtype. Callers supply behaviour through three listener setters;
 * the selection and cancel click handlers call their listeners without a null check, so those
 * listeners need to be set before any row is tapped.
 */
package com.ixsavan.trive.presentation.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.framework.library.language.LanguageLoader;
import com.framework.library.view.QTextView;
import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnCancelTestDriveListener;
import com.ixsavan.trive.domain.interfaces.OnCarSelectedListener;
import com.ixsavan.trive.domain.interfaces.OnFavoriteListener;
import com.ixsavan.trive.domain.models.general.testdrives.TestDrive;
import com.ixsavan.trive.domain.utils.Common;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class TestDriveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Views shared by both row layouts, so both the pending and the finished layout must contain
     * every id looked up here.
     */
    static class TestDriveViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        final LinearLayout background;

        @NonNull
        final QTextView name;

        @NonNull
        final QTextView model;

        @NonNull
        final QTextView price;

        @NonNull
        final QTextView stockAvailability;

        @NonNull
        public final QTextView tintae;

        @NonNull
        final ImageView favorite;

        @NonNull
        final ImageView image;

        @NonNull
        final ProgressBar progressBar;

        TestDriveViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.background = itemView.findViewById(R.id.background);
            this.name = itemView.findViewById(R.id.name);
            this.model = itemView.findViewById(R.id.model);
            this.price = itemView.findViewById(R.id.price);
            this.stockAvailability = itemView.findViewById(R.id.stock_left);
            this.tintae = itemView.findViewById(R.id.tintae);
            this.favorite = itemView.findViewById(R.id.favorite);
            this.image = itemView.findViewById(R.id.image);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Holder for the pending layout; adds the meeting place, day, time slot and cancel link to the
     * shared views.
     */
    private static class TestDriveViewHolderPending extends TestDriveViewHolder {

        @NonNull
        final QTextView address;

        @NonNull
        final QTextView day;

        @NonNull
        final QTextView time;

        @NonNull
        final QTextView cancel;

        TestDriveViewHolderPending(@NonNull final View itemView) {
            super(itemView);
            this.address = itemView.findViewById(R.id.address);
            this.day = itemView.findViewById(R.id.day);
            this.time = itemView.findViewById(R.id.time);
            this.cancel = itemView.findViewById(R.id.cancel);
        }
    }

    /**
     * Holder for the finished layout; adds start and end time, distance driven and minutes driven.
     */
    private static class TestDriveViewHolderFinished extends TestDriveViewHolder {

        @NonNull
        final QTextView startTime;

        @NonNull
        final QTextView endTime;

        @NonNull
        final QTextView totalDriven;

        @NonNull
        final QTextView totalMins;

        TestDriveViewHolderFinished(@NonNull final View itemView) {
            super(itemView);
            this.startTime = itemView.findViewById(R.id.start_time);
            this.endTime = itemView.findViewById(R.id.end_time);
            this.totalDriven = itemView.findViewById(R.id.total_driven);
            this.totalMins = itemView.findViewById(R.id.total_minutes);
        }
    }

    /**
     * Kept as passed in and read by position on every bind and type query, so the adapter reflects
     * whatever list the caller holds.
     */
    private final List<TestDrive> testDrives;

    private OnCarSelectedListener<TestDrive> listener;

    private OnFavoriteListener<TestDrive> favoriteListener;

    private OnCancelTestDriveListener<TestDrive> cancelListener;

    /**
     * Set in onCreateViewHolder, which RecyclerView always calls before binding any holder it
     * creates, so the bind helpers can rely on it.
     */
    private Context context;

    public TestDriveAdapter(final List<TestDrive> testDrives) {
        this.testDrives = testDrives;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Stored so that the bind helpers, which receive no parent, can load images and localized
        // strings.
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;

        // view type 1 marks a finished test drive
        if (viewType != 1) {
            // Any view type other than 1 gets the pending layout, so type 0 and any unexpected
            // value share this branch.
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_drive_pending_row, parent, false);
            viewHolder = new TestDriveViewHolderPending(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_drive_row, parent, false);
            viewHolder = new TestDriveViewHolderFinished(view);
        }
        return viewHolder;
    }

    private void populateImage(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        // Only the first image is loaded. When the image list is null or empty or its URLs are
        // null, nothing is loaded: the row drops any earlier load and shows the default picture.
        if (testDrive.getVersionInfo().getImages() != null && !testDrive.getVersionInfo().getImages().isEmpty() &&
                testDrive.getVersionInfo().getImages().get(0).getUrls() != null) {
            // Both callbacks hide the progress bar; returning false leaves Glide's normal handling
            // in place, so it still shows the loaded image or the default error image.
            Glide.with(context)
                    .load(testDrive.getVersionInfo().getImages().get(0).getUrls().getUrlRegularQuality())
                    .centerCrop()
                    .error(R.drawable.default_car_image)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            ((TestDriveViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            ((TestDriveViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(((TestDriveViewHolder) viewHolder).image);
        } else {
            // Clearing cancels any request started for a recycled row, so a late result from an
            // earlier item cannot replace the default image shown here.
            Glide.clear(((TestDriveViewHolder) viewHolder).image);
            ((TestDriveViewHolder) viewHolder).image.setImageResource(R.drawable.default_car_image);
            ((TestDriveViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the fields common to both layouts. Name and brand are only written when present, so a
     * recycled row whose new item lacks them keeps the previous item's text.
     */
    private void setUpTestDrive(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        if (testDrive.getVersionInfo().getModel().getDisplayName() != null) {
            ((TestDriveViewHolder) viewHolder).name.setText(testDrive.getVersionInfo().getModel().getDisplayName());
        }

        if (testDrive.getVersionInfo().getModel().getBrand() != null &&
                testDrive.getVersionInfo().getModel().getBrand().getName() != null) {
            ((TestDriveViewHolder) viewHolder).model.setText(testDrive.getVersionInfo().getModel().getBrand().getName());
        }

        setPrice(viewHolder, testDrive);
        setTinTae(viewHolder, testDrive);
        setStock(viewHolder, testDrive);
        populateImage(viewHolder, testDrive);
        setFavButton((TestDriveViewHolder) viewHolder, testDrive);

        ((TestDriveViewHolder) viewHolder).background.setOnClickListener(view -> listener.onCarSelectedListener(testDrive));

        ((TestDriveViewHolder) viewHolder).favorite.setOnClickListener((View view) -> {
            // The favourite flag is flipped on the model and the icon redrawn before the listener
            // is told, so the listener sees the new state; with no listener a tap changes nothing.
            if (favoriteListener != null) {
                testDrive.getVersionInfo().setFavorited(!testDrive.getVersionInfo().isFavorited());
                setFavButton((TestDriveViewHolder) viewHolder, testDrive);

                ((TestDriveViewHolder) viewHolder).favorite.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce_animation));
                favoriteListener.onFavoriteListener(testDrive);
            }
        });
    }

    /**
     * Runs after setUpTestDrive for pending rows, so price, financing, stock, image and favourite
     * icon are bound a second time before the pending-only fields are filled.
     */
    private void setUpPendingTestDrive(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        final String addr = testDrive.getAddress();

        setPrice(viewHolder, testDrive);
        setTinTae(viewHolder, testDrive);
        setStock(viewHolder, testDrive);
        populateImage(viewHolder, testDrive);
        setFavButton((TestDriveViewHolder) viewHolder, testDrive);

        ((TestDriveViewHolderPending) viewHolder).address.setText(addr);
        ((TestDriveViewHolderPending) viewHolder).day.setText(testDrive.getDate());

        // time
        final String from = LanguageLoader.getInstance().get(context, R.string.from);
        final String to = LanguageLoader.getInstance().get(context, R.string.to);
        // For a slot with from 9 and to 11 this yields the localized "from" label, then " 9h ",
        // then the localized "to" label, then " 11h".
        final String time = from + " " + testDrive.getFrom() + "h " + to + " " + testDrive.getTo() + "h";
        ((TestDriveViewHolderPending) viewHolder).time.setText(time);

        // cancel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TestDriveViewHolderPending) viewHolder).cancel.setText(Html.fromHtml(context.getResources().getString(R.string.cancel_td), Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TestDriveViewHolderPending) viewHolder).cancel.setText(Html.fromHtml(context.getResources().getString(R.string.cancel_td)));
        }

        ((TestDriveViewHolderPending) viewHolder).cancel.setOnClickListener(view -> cancelListener.onCancelTestDrive(testDrive));
    }

    /**
     * Distance and minutes are always shown as "-" plus a unit label, as no value for them is read
     * from the test drive. Start and end append the hours label directly to the value, with no
     * space.
     */
    private void setUpFinishedTestDrive(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        // values
        final String startTime = testDrive.getFrom() + LanguageLoader.getInstance().get(context, R.string.hours);
        final String endTime = testDrive.getTo() + LanguageLoader.getInstance().get(context, R.string.hours);
        final String totalDriven = "-" + LanguageLoader.getInstance().get(context, R.string.kilometers);
        final String totalMins = "-" + LanguageLoader.getInstance().get(context, R.string.minutes);

        // respective views
        setPrice(viewHolder, testDrive);
        setTinTae(viewHolder, testDrive);
        setStock(viewHolder, testDrive);
        populateImage(viewHolder, testDrive);
        setFavButton((TestDriveViewHolder) viewHolder, testDrive);

        ((TestDriveViewHolderFinished) viewHolder).startTime.setText(startTime);
        ((TestDriveViewHolderFinished) viewHolder).endTime.setText(endTime);
        ((TestDriveViewHolderFinished) viewHolder).totalDriven.setText(totalDriven);
        ((TestDriveViewHolderFinished) viewHolder).totalMins.setText(totalMins);

    }

    /**
     * Every holder built by this adapter is a TestDriveViewHolder, so the shared setup always runs
     * first; at most one of the two subtype checks then matches.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final TestDrive testDrive = this.testDrives.get(position);

        // The subtype setups rely on the name, brand and click handlers bound here.
        if (viewHolder instanceof TestDriveViewHolder) {
            setUpTestDrive(viewHolder, testDrive);
        }

        if (viewHolder instanceof TestDriveViewHolderPending) {
            setUpPendingTestDrive(viewHolder, testDrive);
        }

        if (viewHolder instanceof TestDriveViewHolderFinished) {
            setUpFinishedTestDrive(viewHolder, testDrive);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no other method reads it by position.
        return this.testDrives == null ? 0 : this.testDrives.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact, case-sensitive state "finished" maps to type 1; calling equals on the
        // literal makes a null state fall through to 0.
        return "finished".equals(this.testDrives.get(position).getState()) ? 1 : 0;
    }

    /**
     * Used by the row background's click handler, which calls it unguarded.
     */
    public void setListener(final OnCarSelectedListener<TestDrive> listener) {
        this.listener = listener;
    }

    /**
     * Optional: when absent, taps on the favourite icon are ignored.
     */
    public void setFavoriteListener(final OnFavoriteListener<TestDrive> favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    /**
     * Used by the pending rows' cancel link, which calls it unguarded.
     */
    public void setCancelListener(final OnCancelTestDriveListener<TestDrive> cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Both branches set an image, so a recycled row never keeps the previous item's icon.
     */
    private void setFavButton(@NonNull final TestDriveViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        if (testDrive.getVersionInfo().isFavorited()) {
            viewHolder.favorite.setImageResource(R.drawable.ic_fav_selected);
        } else {
            viewHolder.favorite.setImageResource(R.drawable.ic_fav);
        }
    }

    /**
     * Price text is built by Common from the whole test drive, and is set for every row type.
     */
    private void setPrice(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        ((TestDriveViewHolder) viewHolder).price.setText(Common.getFormattedPrices(context, testDrive));
    }

    /**
     * The financial summary also comes from Common and goes into the view looked up under the
     * tintae id.
     */
    private void setTinTae(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        ((TestDriveViewHolder) viewHolder).tintae.setText(Common.getFinancialInfo(context, testDrive));
    }

    /**
     * Exactly 1 unit selects the singular string; every other count, 0 included, uses the plural.
     * The "XXX" placeholder is then replaced with the count, so 3 units puts "3" where "XXX" was.
     */
    private void setStock(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final TestDrive testDrive) {
        String stockAvailable = LanguageLoader.getInstance().get(context, R.string.available_stock_plural);

        if (testDrive.getVersionInfo().getUnits() == 1) {
            stockAvailable = LanguageLoader.getInstance().get(context, R.string.available_stock_singular);
        }

        stockAvailable = stockAvailable.replace("XXX", String.valueOf(testDrive.getVersionInfo().getUnits()));
        ((TestDriveViewHolder) viewHolder).stockAvailability.setText(stockAvailable);
    }
}
