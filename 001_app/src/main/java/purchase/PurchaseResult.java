/*
 * Result codes sent to Unity in the purchase response; mapResponseCode and handlePurchase pick
 * them from the client result, and each carries a fixed integer code.
 */
package purchase;

// Result codes reported to the native side.

public enum PurchaseResult
{
    ApiError(-1),

    Success(0),
    
     SomeProductsUnavailable(1),
       RestoreCancel(2),
    ConnectionFailure(3),
     PurchasingUnavailable(4),
    ServiceUnavailable(5),
     AlreadyOwned(6),
   
 ;
   
    // Constructor
    private PurchaseResult(int c)
    {
        value = c;
    }
    
    // ---- Members ----
    
    // The numerical code.
    public final int value;    
}
