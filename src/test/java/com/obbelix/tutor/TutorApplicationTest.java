/*
 * Checks that under Robolectric the application built from the manifest is both the runtime's
 * application and BaseApplication's singleton, and that its class is exactly TutorApplication.
 */
package com.obbelix.tutor;

import static org.junit.Assert.assertSame;

import com.obbelix.util.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorApplicationTest {

	@Test
	public void startMakesTheManifestApplicationTheInstance() {
		assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
		assertSame(TutorApplication.class, BaseApplication.getInstance().getClass());
	}
}
