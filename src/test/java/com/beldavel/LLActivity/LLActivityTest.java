/*
 * Checks that LLActivity, once set up, stores itself in selfInstance and shows one toast. Activity
 * results should go to handlers in the order they were added, stopping at the first that returns
 * true. Lifecycle calls should reach every handler until it is removed.
 */
package com.beldavel.LLActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.beldavel.LLActivity.util.LLInterfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLActivityTest {
    /**
     * Records every call in heard, and takes only the result whose request code equals takes.
     */
    private static LLInterfaces.ILLActivityListener handler(final String name, final int takes, final List<String> heard) {
        return new LLInterfaces.ILLActivityListener() {
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                heard.add(name + " result " + requestCode);
                return requestCode == takes;
            }
            public void onPause() { heard.add(name + " pause"); }
            public void onResume() { heard.add(name + " resume"); }
            public void onStop() { heard.add(name + " stop"); }
            public void onDestroy() { heard.add(name + " destroy"); }
        };
    }

    @Test
    public void startsAndForwardsResultsAndLifecycleToHandlers() {
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        LLActivity activity = controller.get();
        assertEquals(activity, LLActivity.selfInstance);
        assertEquals(1, ShadowToast.shownToastCount());

        List<String> heard = new ArrayList<>();
        LLInterfaces.ILLActivityListener first = handler("a", 1, heard);
        activity.AddHandler(first);
        activity.AddHandler(handler("b", 2, heard));
        // Code 1: handler a takes it, so b never hears it. Code 2: a declines, so b hears it and
        // takes it.
        activity.onActivityResult(1, 0, null);
        activity.onActivityResult(2, 0, null);
        controller.pause().resume();
        // With a removed, only b should hear the later pause, stop and destroy, which is how the
        // expected list ends.
        activity.RemoveHandler(first);
        controller.pause().stop().destroy();
        assertEquals(List.of("a result 1", "a result 2", "b result 2", "a pause", "b pause", "a resume", "b resume",
                "b pause", "b stop", "b destroy"), heard);
    }
}
