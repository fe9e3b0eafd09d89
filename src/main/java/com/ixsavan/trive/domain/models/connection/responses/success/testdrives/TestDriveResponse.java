/*
 * ArrayList of TestDrive, so a top-level JSON array of test drives deserializes directly into it.
 */
package com.ixsavan.trive.domain.models.connection.responses.success.testdrives;

import com.ixsavan.trive.domain.models.general.testdrives.TestDrive;

import java.util.ArrayList;

public class TestDriveResponse extends ArrayList<TestDrive>{

	private static final long serialVersionUID = 7526472887622770042L;
	
}
