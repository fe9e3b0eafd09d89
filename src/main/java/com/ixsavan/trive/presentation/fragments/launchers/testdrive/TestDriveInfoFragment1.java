package com.ixsavan.trive.presentation.fragments.launchers.testdrive;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.trive.R;

/**
 * Page 1 of 3 of the test-drive info screen: the car is brought to the user's door. Its own layout
 * replaces the base class's; visibility changes still reach the screen through the base class.
 */
public class TestDriveInfoFragment1 extends AbstractTestDriveInfoFragment {

    public static TestDriveInfoFragment1 newInstance() {
        return new TestDriveInfoFragment1();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_drive_info_fragment_1, container, false);
    }
}
