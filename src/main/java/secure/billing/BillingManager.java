package secure.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.g;
import com.free.unblock.proxy.secure.vpn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import secure.model.UserStatusModel;
import secure.task.PurchaseVerifyTask;
import secure.task.UserStatusTask;
import secure.util.AppContext;

/**
 * Runs a subscription purchase, holds the purchase, has the server verify it and fetches the user
 * status, telling every listener each step. Used from the main thread.
 */
public class BillingManager {
    private final List<OrderListener> listeners = new ArrayList<>();
    private g purchase;
    private boolean verified;

    /**
     * Holder class: the single instance is built on first use, once, without explicit locking.
     */
    private static class BillingManagerHolder {
        private static final BillingManager instance = new BillingManager();
    }

    public static BillingManager getInstance() {
        return BillingManagerHolder.instance;
    }

    /**
     * Duplicates are kept, so a listener added twice hears every event twice until removed twice.
     */
    public void addListener(OrderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OrderListener listener) {
        listeners.remove(listener);
    }

    /**
     * Plans are "1_month", "3_months" and "12_months". A flow that ends unpaid changes nothing
     * and tells nobody.
     */
    public void startSubscription(String plan) {
        BillingClient.launchPurchase(plan, result -> {
            if (result == null) {
                return;
            }
            // A new purchase replaces the held one and starts unverified, so isPurchased stays
            // false until this one passes verifyOrder.
            purchase = result;
            verified = false;
            tell(OrderListener::onPurchased);
        });
    }

    /**
     * An order is held but not necessarily verified yet.
     */
    public boolean isOrderActive() {
        return purchase != null;
    }

    /**
     * The held order has been verified by the server.
     */
    public boolean isPurchased() {
        return purchase != null && verified;
    }

    /**
     * The held plan as the plan string shows it, for example "3_months" as 3 months.
     */
    public String getPlanName() {
        // Call only while an order is held. The text before the first underscore must be an
        // integer, for example "12_months" gives 12; otherwise parseInt throws.
        int months = Integer.parseInt(purchase.e().split("_")[0]);
        return AppContext.getApplication().getString(R.string.plan, months, 3);
    }

    /**
     * Verifies whatever is held at call time, so call it after onPurchased; verified is set only
     * on success.
     */
    public void verifyOrder() {
        new PurchaseVerifyTask(purchase, new PurchaseVerifyTask.PurchaseCallback() {
            @Override
            public void onSuccess() {
                verified = true;
                tell(OrderListener::onVerified);
            }

            @Override
            public void onFail(String msg, int errCode) {
                // Only errCode reaches listeners; msg is dropped here.
                tell(listener -> listener.onVerifyFailed(errCode));
            }
        }).execute();
    }

    public void fetchUserStatus() {
        // The 0 goes to the server unchanged as the status type.
        new UserStatusTask(0, new UserStatusTask.UserStatusCallback() {
            @Override
            public void onFail(String msg) {
                tell(listener -> listener.onFailed(msg));
            }

            @Override
            public void onSuccess(UserStatusModel userStatusModel) {
                tell(listener -> listener.onStatusReceived(userStatusModel));
            }
        }).execute();
    }

    /**
     * Tells every listener on a copy, so one may remove itself while being told.
     */
    private void tell(Consumer<OrderListener> call) {
        for (OrderListener listener : new ArrayList<>(listeners)) {
            call.accept(listener);
        }
    }

    public interface OrderListener {
        void onPurchased();

        void onVerified();

        void onVerifyFailed(int status);

        void onStatusReceived(UserStatusModel userStatus);

        void onFailed(String message);
    }
}
