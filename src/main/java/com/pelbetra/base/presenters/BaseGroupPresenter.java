/*
 * Shared base for group screens. It loads a group through the groups service and hands it to a
 * group view, and it exposes blocking lookups of the current community and user. Load errors go to
 * the presenter's view, except HTTP 403, which is dropped.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.contracts.GroupContract;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.views.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

public abstract class BaseGroupPresenter<V extends BaseView> extends BasePresenter<V> {

    public final CommunitiesService communitiesService;
    public final UsersService usersService;
    public final GroupsService groupsService;

    public String groupId;

    public BaseGroupPresenter(CommunitiesService communitiesService,
            UsersService usersService, GroupsService groupsService) {
        this.communitiesService = communitiesService;
        this.usersService = usersService;
        this.groupsService = groupsService;
    }

    public void loadGroup(String groupId, GroupContract.BaseGroupView view) {
        // groupId is set before the request starts, so it holds the new id even if loading later
        // fails; results arrive on the main thread and go to the view argument.
        this.groupId = groupId;

        addDisposable(groupsService.getGroup(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onGroupLoaded, errorConsumer));
    }

    public Community getCachedCommunity() {
        return communitiesService.getCurrentCommunityBlocking();
    }

    public User getCachedUser() {
        return usersService.getCurrentUserBlocking();
    }

    public final Consumer<Throwable> errorConsumer = e -> {
        // Ignore 403 responses.
        if (e instanceof HttpException && ((HttpException) e).code() == 403) {
            return;
        }

        // Non-403 errors, including non-HTTP ones, go to the inherited view field rather than the
        // view passed to loadGroup.
        view.onError(e);
    };

}
