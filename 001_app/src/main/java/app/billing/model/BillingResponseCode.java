/*
 * Result codes sent to Unity in the purchase response; mapResponseCode and handlePurchase pick
 * them from the client result, and each carries a fixed integer code.
 */
package app.billing.model;

// Result codes reported to the native side.

public enum BillingResponseCode
{
    ApiError(-1),

    Success(0),
    
     SomeProductsUnavailable(1),
       RestoreCancel(2),
    ConnectionFailure(3),
     PurchasingUnavailable(4),
    ServiceUnavailable(5),
     AlreadyOwned(5),
   
 ;
   
    // Constructor
    private BillingResponseCode(int c)
    {
        code = c;
    }
    
    // ---- Members ----
    
    // The numerical code.
    public final int code;    
}
