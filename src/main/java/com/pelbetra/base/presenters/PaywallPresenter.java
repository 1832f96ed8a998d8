/*
 * Shows the paywall for the HRN and action stored at attach time. getPaywall looks up paywalls,
 * may mark the membership promo as seen on the user's billing customer, then starts a permission
 * listener and shows the first paywall. The listener closes the view once a permission-set change
 * grants the stored action on the stored HRN. openURL fetches a short-lived token and appends it,
 * plus optional permission parameters, to the URL before asking the view to open it.
 */
package com.pelbetra.base.presenters;

import android.net.Uri;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.contracts.PaywallContract;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.Paywall;
import com.pelbetra.base.models.ShortLivedToken;
import com.pelbetra.base.models.billing.Customer;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.BillingService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.PaywallService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.ShortLivedTokensService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.HRN;
import com.pelbetra.base.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PaywallPresenter extends BasePresenter<PaywallContract.View> implements PaywallContract.Presenter {
  private final PaywallService paywallService;
  private final BillingService billingService;
  private final ShortLivedTokensService shortLivedTokensService;
  private final UsersService usersService;
  private final CommunitiesService communitiesService;
  /**
   * Set by onViewAttached and read by getPaywall and by the permission filter in listenToChanges.
   */
  private HRN hrn;
  private String action;

  /**
   * Shows the user a Paywall and marks the membership promo as seen for the billing customer
   */
  @Inject
  public PaywallPresenter(PermissionsService newPermissionsService, PaywallService newPaywallService, BillingService newBillingService, ShortLivedTokensService newShortLivedTokensService, UsersService newUsersService, CommunitiesService newCommunitiesService, AnalyticsService newAnalyticsService) {
    this.permissionsService = newPermissionsService;
    this.paywallService = newPaywallService;
    this.billingService = newBillingService;
    this.shortLivedTokensService = newShortLivedTokensService;
    this.usersService = newUsersService;
    this.communitiesService = newCommunitiesService;
    this.analyticsService = newAnalyticsService;
  }

  @Override
  public void onViewAttached(PaywallContract.View view, HRN newHrn, String newAction) {
    super.onViewAttached(view);
    this.hrn = newHrn;
    this.action = newAction;
  }

  @Override
  public void getPaywall(boolean isFromUpgradeButton) {
    addDisposable(
      paywallService.findPaywalls(hrn, action)
        .flatMap((List<Paywall> pws) -> trackPromoScreenIfApplicable(pws, isFromUpgradeButton))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((List<Paywall> paywalls) -> {
            // The listener starts only after a successful load, so a failed load leaves none; each
            // successful call adds one more listener.
            listenToChanges();
            // The view receives only the first paywall in the list; what an empty list yields is
            // up to ListUtils.first.
            view.onPaywallLoaded(ListUtils.first(paywalls));
          },
          (Throwable e) -> view.onPaywallFailed()));
  }

  @Override
  public void openURL(String url, HRN hrn, String action) {
    addDisposable(
      shortLivedTokensService.getToken()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((ShortLivedToken token) -> {
            // Example: the token T with both optional values set yields query parameters
            // short_lived_token=T, permission[hrn]=H and permission[action]=A, with the brackets
            // percent-encoded by Uri.Builder.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("short_lived_token", token.getToken());
          // hrn and action here are the method parameters, which shadow the fields set in
          // onViewAttached.
          if (hrn != null) {
            builder.appendQueryParameter("permission[hrn]", hrn.toString());
          }
          if (action != null) {
            builder.appendQueryParameter("permission[action]", action);
          }

          view.onOpenUrl(builder.build().toString());
          },
          (Throwable e) -> view.onError(e)));
  }

  @Override
  public Community getCommunity() {
    return communitiesService.getCurrentCommunityBlocking();
  }

  private void listenToChanges() {
    addDisposable(PotatoApplication.stream.observeOn(AndroidSchedulers.mainThread())
      .filter((ApplicationEvent event) -> event.getKey().equals(ApplicationEvent.Key.CHANGED_PERMISSION_SET))
      .filter((ApplicationEvent event) -> permissionsService.can(action, hrn))
      .subscribe((ApplicationEvent event) -> view.onClose()));
  }

  private Observable<List<Paywall>> trackPromoScreenIfApplicable(List<Paywall> paywallsList, boolean isFromUpgradeButton) {
    // A blocking read that runs on whatever thread findPaywalls emits on, since observeOn comes
    // later in the chain.
    Customer customer = usersService.getCurrentUserBlocking().getBillingCustomer();
    Paywall paywall = ListUtils.first(paywallsList);

    // Example: a membership paywall opened from the upgrade button by a user with a billing
    // customer triggers the update; any other case passes the list through unchanged.
    if (customer != null && paywall != null && paywall.getPaywallType().equals("membership") && isFromUpgradeButton) {
      Map<String, String> params = new HashMap<>();
      // The flag is sent as the string "true" in a form-style customer parameter.
      params.put("customer[seen_membership_promo]", String.valueOf(true));
      return billingService.updateCustomer(customer.getId(), params)
        .flatMap((Customer newCustomer) -> {
          usersService.getCurrentUserBlocking(true);
          // The original paywall list is passed on whatever the updated customer contains;
          // toObservable turns the Flowable chain into the Observable the caller expects.
          return Flowable.just(paywallsList);
        }).toObservable();
    } else {
      return Observable.just(paywallsList);
    }
  }
}
