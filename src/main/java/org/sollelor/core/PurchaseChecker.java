/*
 * Keeps per-product purchase data for a checker whose one operation, check, takes a request of
 * SKUs grouped by product type and reports through a listener that receives a registry. The
 * registry starts with one non-subscription entry per type in ProductTypes.ALL. Each entry is
 * filled once with sorted SKU details and once with purchases. mergeFrom can swap in entries from
 * another registry, except flagged ones. SkuRequest is built fluently: addSku fills per-type lists
 * and withAllSkus marks every type as requested.
 */
package org.sollelor.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PurchaseChecker {

    final class ProductRegistry implements Iterable<ProductInfo> {

        /**
         * A single shared registry; putProduct and mergeFrom change it in place, so every holder
         * of instance sees those changes.
         */
        final static ProductRegistry instance = new ProductRegistry();

        private final Map<String, ProductInfo> productsById = new HashMap<String, ProductInfo>();

        /**
         * Seeds one empty entry per type, so getProduct finds an entry for every type in
         * ProductTypes.ALL until putProduct replaces it.
         */
        ProductRegistry() {
            for (String id : ProductTypes.ALL) {
                productsById.put(id, new ProductInfo(id, false));
            }
        }

        void putProduct(ProductInfo productInfo) {
            productsById.put(productInfo.sku, productInfo);
        }

        public ProductInfo getProduct(String productId) {
            ProductTypes.validate(productId);
            return productsById.get(productId);
        }

        @Override
        public Iterator<ProductInfo> iterator() {
            // The wrapper makes the iterator read-only: calling remove on it throws
            // UnsupportedOperationException instead of changing the map.
            return Collections.unmodifiableCollection(productsById.values()).iterator();
        }

        void mergeFrom(ProductRegistry onlineData) {
            // Replacing a value through Map.Entry.setValue does not change the map's structure, so
            // it is allowed during iteration; entries with no counterpart in onlineData stay as
            // they are.
            for (Map.Entry<String, ProductInfo> entry : productsById.entrySet()) {
                // Flagged entries keep their own data
                if (entry.getValue().subscription) {
                    continue;
                }

                ProductInfo onlineInfo = onlineData.productsById.get(entry.getKey());
                if (onlineInfo != null) {
                    entry.setValue(onlineInfo);
                }
            }
        }
    }

    final class ProductInfo {
        public final String sku;
        public final boolean subscription;

        final List<Sku> details = new ArrayList<Sku>();
        final List<Purchase> purchases = new ArrayList<Purchase>();

        ProductInfo(String sku, boolean subscription) {
            ProductTypes.validate(sku);
            this.sku = sku;
            this.subscription = subscription;
        }

        public List<Sku> getDetails() {
            return Collections.unmodifiableList(details);
        }

        void setDetails(List<Sku> details) {
            // The check only tests for emptiness, so a second call passes if the first call left
            // the list empty after filtering.
            Check.isTrue(this.details.isEmpty(), "Must be called only once");
            this.details.addAll(SkuFilter.apply(details));
            Collections.sort(this.details, SkuComparator.create());
        }

        void setPurchases(List<Purchase> purchases) {
            Check.isTrue(this.purchases.isEmpty(), "Must be called only once");
            this.purchases.addAll(purchases);
        }

        /**
         * A linear scan that returns the first purchase whose product id equals the argument, or
         * null when none match.
         */
        public Purchase getPurchase(String purchaseId) {
            for (Purchase purchase : purchases) {
                if (purchase.product.id.equals(purchaseId)) {
                    return purchase;
                }
            }
            return null;
        }
    }

    interface ProductListener {
        void onLoaded(ProductRegistry productRegistry);
    }

    final class SkuRequest {
        private final Map<String, List<String>> skusByType = new HashMap<>();
        private final Set<String> knownTypes = new HashSet<>();

        private SkuRequest() {
            for (String type : ProductTypes.ALL) {
                skusByType.put(type, new ArrayList<String>(5));
            }
        }

        /**
         * putAll copies the map entries but not the lists, so the copy and the original share each
         * per-type list, and addSku on one shows up in the other.
         */
        SkuRequest copy() {
            final SkuRequest copy = new SkuRequest();
            copy.skusByType.putAll(skusByType);
            copy.knownTypes.addAll(knownTypes);
            return copy;
        }

        public static SkuRequest create() {
            return new SkuRequest();
        }

        public SkuRequest withAllSkus() {
            knownTypes.addAll(ProductTypes.ALL);
            return this;
        }

        boolean containsType(String skuType) {
            return knownTypes.contains(skuType);
        }


        public SkuRequest addSku(String skuType, String sku) {
            ProductTypes.validate(skuType);
            Check.notEmpty(sku);

            final List<String> skuList = skusByType.get(skuType);
            // Duplicates are rejected only within one type; the same SKU string may be added under
            // two different types.
            Check.isTrue(!skuList.contains(sku), "Adding same SKU is not allowed");

            skuList.add(sku);
            return this;
        }

        boolean hasSkus(String skuType) {
            ProductTypes.validate(skuType);
            return !skusByType.get(skuType).isEmpty();
        }

        List<String> getSkus(String skuType) {
            return skusByType.get(skuType);
        }
    }


    int check(SkuRequest skuRequest, ProductListener productListener);
}
