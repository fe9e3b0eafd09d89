package com.ixsavan.trive.presentation.fragments.launchers.testdrive;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.trive.R;

/**
 * Page 2 of 3 of the test-drive info screen: the user picks the day and time. Its own layout
 * replaces the base class's; visibility changes still reach the screen through the base class.
 */
public class TestDriveInfoFragment2 extends AbstractTestDriveInfoFragment {

    public static TestDriveInfoFragment2 newInstance() {
        return new TestDriveInfoFragment2();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_drive_info_fragment_2, container, false);
    }
}
