package com.elsalio.as;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elsalio.as.Activities.Logonregistersplash;
import com.elsalio.as.Activities.NavigationDrawer;
import com.elsalio.as.Activities.Splash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by the saved number. Also the README's start command. */
public class SplashTest extends AppTestBase {

    private Activity launch() throws Exception {
        start(Splash.class);
        waitFor("the splash delay", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity reached = followStarted();
        System.out.println("Screen reached: " + reached.getClass().getSimpleName() + " [" + texts(reached.getWindow().getDecorView()) + "]");
        return reached;
    }

    @Test
    public void signedOutOpensWelcome() throws Exception {
        assertEquals(Logonregistersplash.class, launch().getClass());
    }

    @Test
    public void signedInOpensHome() throws Exception {
        signInNewMember("Asha Devi");
        assertEquals(NavigationDrawer.class, launch().getClass());
    }
}
