/*
 * Dagger subcomponent that exposes eight presenter provisions to screens and resolves their
 * dependencies from the parent component's bindings. Because it has no scope annotation, its
 * bindings are unscoped here.
 */
package com.pelbetra.base.component;

import com.pelbetra.base.presenters.ApplicationPresenter;
import com.pelbetra.base.presenters.ConversationsPresenter;
import com.pelbetra.base.presenters.FeedPresenter;
import com.pelbetra.base.presenters.GroupChatPresenter;
import com.pelbetra.base.presenters.GroupFeedPresenter;
import com.pelbetra.base.presenters.GroupMemberPresenter;
import com.pelbetra.base.presenters.GroupViewPresenter;
import com.pelbetra.base.presenters.PaywallPresenter;

import dagger.Subcomponent;

/**
 * Hands screens their presenters; each call gives a new presenter over the app's bindings.
 */
@Subcomponent
public interface ViewComponent {

    ApplicationPresenter applicationPresenter();

    ConversationsPresenter conversationsPresenter();

    FeedPresenter feedPresenter();

    GroupChatPresenter groupChatPresenter();

    GroupFeedPresenter groupFeedPresenter();

    GroupMemberPresenter groupMemberPresenter();

    GroupViewPresenter groupViewPresenter();

    PaywallPresenter paywallPresenter();

    /**
     * The builder has no setters, so the subcomponent takes no modules or instances of its own and
     * relies entirely on the parent graph.
     */
    @Subcomponent.Builder
    interface Builder {
        ViewComponent build();
    }
}
