/*
 * Plain mutable record of a product ID with integer product and purchase types.
 */
package jp.co.prilevia.chronos.purchase;

public final class ProductDefinition {
    public String productId;

    public int productType;

    public int purchaseType;
}
