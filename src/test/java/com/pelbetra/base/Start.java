package com.pelbetra.base;

import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;

import org.junit.Test;

/**
 * The README's start command: Robolectric boots the app from the manifest, the backend
 * replacement gets a community and a user, and the user signs in as the sign-in screen would.
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Started " + app.getClass().getSimpleName() + " with its graph; backend on " + backend.url());
        addUser("7", "1");
        System.out.println("Backend holds community 1 and user 7 (token-7); signing in.");
        signIn("7");

        // Reads back through the app's own services, so the printout shows what sign-in actually
        // cached rather than what the backend holds.
        User user = component.usersService().getCachedUser();
        Community community = component.communitiesService().getCurrentCommunityBlocking();
        System.out.println("Signed in: user " + user.getId() + " (" + user.username + ") in community "
                + community.getId() + " (" + community.name + "), events " + eventKeys());
    }
}
