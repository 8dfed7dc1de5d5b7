/*
 * Unit-tests three nested types of PurchaseChecker with no Android: SkuRequest, which takes each
 * sku once under each type it accepts; ProductInfo, whose details and purchases may each be set
 * only once; and ProductRegistry, whose mergeFrom decides which of another registry's entries
 * replace its own. Every refusal checked here is an IllegalArgumentException.
 */
package org.sollelor.core;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PurchaseCheckerTest {

    /**
     * Passes only when the call throws IllegalArgumentException. A normal return reaches fail,
     * whose AssertionError is not caught here, and any other exception also fails the test.
     */
    private static void refused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aSkuIsTakenOncePerKnownType() {
        final PurchaseChecker.SkuRequest request = PurchaseChecker.SkuRequest.create()
                .addSku("inapp", "upgrade_pro").addSku("subs", "upgrade_pro");
        assertTrue(request.hasSkus("inapp") && request.hasSkus("subs"));
        refused(() -> request.addSku("inapp", "upgrade_pro"));
        // Both SkuRequest and ProductRegistry refuse "lifetime", while "inapp" and "subs" are
        // taken.
        refused(() -> request.addSku("lifetime", "upgrade_pro"));
        refused(() -> new PurchaseChecker.ProductRegistry().getProduct("lifetime"));
    }

    @Test
    public void detailsAndPurchasesAreSetOnceAndPurchasesFoundByTheirProduct() {
        final PurchaseChecker.ProductInfo info = new PurchaseChecker.ProductInfo("subs", true);
        Sku monthly = new Sku("sub_monthly");
        // The null entry is dropped and sub_annual comes back first, so the stored order is not
        // the order given.
        info.setDetails(Arrays.asList(monthly, null, new Sku("sub_annual")));
        assertEquals("sub_annual", info.getDetails().get(0).id);
        assertEquals(2, info.getDetails().size());
        refused(() -> info.setDetails(Collections.singletonList(new Sku("sub_weekly"))));

        Purchase purchase = new Purchase(monthly);
        info.setPurchases(Collections.singletonList(purchase));
        refused(() -> info.setPurchases(Collections.singletonList(purchase)));
        assertSame(purchase, info.getPurchase("sub_monthly"));
        assertNull(info.getPurchase("sub_annual"));
    }

    @Test
    public void mergeKeepsSubscriptionEntriesAndTakesTheOthers() {
        PurchaseChecker.ProductRegistry local = new PurchaseChecker.ProductRegistry();
        PurchaseChecker.ProductInfo localSubs = new PurchaseChecker.ProductInfo("subs", true);
        local.putProduct(localSubs);
        PurchaseChecker.ProductRegistry online = new PurchaseChecker.ProductRegistry();
        online.putProduct(new PurchaseChecker.ProductInfo("subs", false));

        local.mergeFrom(online);
        // online was given only a subs entry, yet local ends holding the same inapp object as
        // online.
        assertSame(online.getProduct("inapp"), local.getProduct("inapp"));
        assertSame(localSubs, local.getProduct("subs"));
    }
}
