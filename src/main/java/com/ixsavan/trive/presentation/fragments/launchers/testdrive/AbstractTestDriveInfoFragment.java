/*
 * Fragment page that inflates the same live_video_info_fragment_1 layout as the live video page
 * and forwards each visibility flag from setMenuVisibility to an optional
 * OnFragmentLoaded<Boolean> listener.
 */
package com.ixsavan.trive.presentation.fragments.launchers.testdrive;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.trive.R;
import com.ixsavan.trive.domain.interfaces.OnFragmentLoaded;

public class AbstractTestDriveInfoFragment extends Fragment {
    private OnFragmentLoaded<Boolean> onFragmentLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; with true, inflate would return the container instead of the new view.
        return inflater.inflate(R.layout.live_video_info_fragment_1, container, false);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // The super call runs first, so the fragment's own menu flag is already updated when the
        // listener is told.
        if (onFragmentLoaded != null) {
            onFragmentLoaded.onFragmentLoadedListener(visible);
        }
    }

    public void setOnFragmentLoaded(OnFragmentLoaded<Boolean> onFragmentLoaded) {
        this.onFragmentLoaded = onFragmentLoaded;
    }
}
