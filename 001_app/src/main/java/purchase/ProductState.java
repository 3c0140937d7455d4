/*
 * Product purchase states, each with a fixed integer code; handlePurchase assigns them to
 * products, and finishProduct compares a product's state with Purchased.value.
 */
package purchase;

// Purchase states reported for a product.

public enum ProductState 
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
  private ProductState(int c) {
    value = c;
  }
  
  // ---- Members ----
  
  // The numerical code.
  public final int value;
}
