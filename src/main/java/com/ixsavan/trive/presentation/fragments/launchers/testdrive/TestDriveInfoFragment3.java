package com.ixsavan.trive.presentation.fragments.launchers.testdrive;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.trive.R;

/**
 * Page 3 of 3 of the test-drive info screen: an advisor comes along, and chat is offered. Its own
 * layout replaces the base class's; visibility changes still reach the screen through the base
 * class, which shows the chat and back actions while this page is the current one.
 */
public class TestDriveInfoFragment3 extends AbstractTestDriveInfoFragment {

    public static TestDriveInfoFragment3 newInstance() {
        return new TestDriveInfoFragment3();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_drive_info_fragment_3, container, false);
    }
}
