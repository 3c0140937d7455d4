/*
 * Product purchase states, each with a fixed integer code; handlePurchase assigns them to
 * products, and finishProduct compares a product's state with Purchased.code.
 */
package app.billing.model;

// Purchase states reported for a product.

public enum PurchaseState 
{
  Sale(0),
          
  Purchasing(1),
  
  // Product purchased.
  Purchased(2),
  
  // Purchase was cancelled by user.
  Cancelled(3),
  
  NeedReverify(4),
          
  Unsettled(5),

  Deferred(6),

// Failed state
  Failed(7),
          
// Pending payment.
  Pending(8),
// Restored
  Restored(9);
  
  // Constructor
  private PurchaseState(int c) {
    code = c;
  }
  
  // ---- Members ----
  
  // The numerical code.
  public final int code;
}
