/*
 * Defines the paywall screen. The presenter is attached with a resource HRN and an action, fetches
 * the paywall and opens URLs, and the view shows the paywall, a failure, a URL to open or a close.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.Paywall;
import com.pelbetra.base.presenters.HoneycommbPresenter;
import com.pelbetra.base.utils.HRN;
import com.pelbetra.base.views.BaseView;

/**
 * Ties the paywall view to its presenter.
 */
public interface PaywallContract {
    interface View extends BaseView {
        void onPaywallLoaded(Paywall paywall);

        void onPaywallFailed();

        void onOpenUrl(String url);

        void onClose();
    }

    interface Presenter extends HoneycommbPresenter<View> {
        /**
         * The HRN and action name the resource and action the paywall guards.
         */
        void onViewAttached(View view, HRN hrn, String action);

        /**
         * The flag tells whether the fetch was started from the upgrade button.
         */
        void getPaywall(boolean isFromUpgradeButton);

        /**
         * Takes the HRN and action again alongside the URL.
         */
        void openURL(String url, HRN hrn, String action);

        Community getCommunity();
    }
}
