/*
 * Drives the billing client for a Unity game. Each public operation checks that the bridge is
 * Ready, sets state to the operation it starts, and runs its work through withConnection once the
 * client is connected. Results come back through client callbacks (the product query listener,
 * onPurchasesUpdated for purchase updates and queries, onItemPurchased for consumes), which update
 * the NativeProduct entries in products and fill purchaseResponse. sendResultToUnity then
 * serialises that response, sends it to the stored GameObject method and resets state,
 * currentProduct and the response, so only one operation runs at a time. initialize must succeed
 * before any other operation is accepted.
 */
package app.billing.unity;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import app.billing.model.BillingListener;
import app.billing.model.BillingResponseCode;
import app.billing.model.PurchaseState;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.prilevia.chronos.purchase.NativeProduct;
import jp.co.prilevia.chronos.purchase.NativePurchaseResponse;
import jp.co.prilevia.chronos.purchase.ProductDefinition;

import util001.framework.init.InitConstants;

// Bridge between the Unity side and the billing client.
public final class BillingBridge implements BillingListener, PurchasesUpdatedListener
{
  // ---- Members ----
  
  // Native app properties
  // -------------------------
  
  // Native Name of the GameObject waiting for the billing result.
  public String gameObjectName;

  // Native Name of the GameObject's function to call when receiving a billing result.
  public String callbackMethodName;

  // The Activity of the app (used by the billing client and the billing flow)
  public Activity activity = null;

  
  // Billing Members
  // ---------------
  
  // Billing API handle
  public BillingClient billingClient = null;

  // Purchase response to send to the Native C# code.
  public NativePurchaseResponse purchaseResponse = new NativePurchaseResponse();

  // -------------------------
  
  // The list of known products
  public ArrayList<NativeProduct> products = new ArrayList<>();

  // The purchase which is being processed.
  public NativeProduct currentProduct = null;
  
  // The purchases which have a 'pending state' flag.
  public ArrayList<NativeProduct> pendingProducts = new ArrayList<>();
  
  // States of the Native Billing plugin.
  public enum BridgeState
  {
    // ---- MEMBERS ----
    
    // Uninitialized
    Uninitialized,
    
    // Initialising.
    Initialising,
    
    // Ready for a new operation.
    Ready,
    
    // Product initialisation.
    InitStore,
    
    // Purchasing.
    Purchase,

    // Checking purchases.
    Check,
    
    // Restoring.
    Restore,
    // Finishing.
          Finish
  }


  // ---- METHODS ----

  public boolean initDone = false;
  public boolean storeReady = false;

  // Initialises the billing client and queries the product details.
  public final void initialize(String[] androidProductList, String gamename, String methodName)
  {
    Objects.toString(state);
    // Already initialised?
    if (state != BridgeState.Uninitialized) {
      // Any state but Uninitialized rejects the call; the error goes to the GameObject and method
      // stored by the earlier initialize, because the new names are not kept yet.
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendRejectionToUnity();
      return;
    }

    // Keep callback target (as class members)
    this.gameObjectName = gamename;
    this.callbackMethodName = methodName;

    // No activity? -> abort init.
    if (activity == null) {
      // The callback names are already stored, so this error reaches Unity; state stays
      // Uninitialized, so initialize can be called again once an activity is set.
      purchaseResponse.setErrorCode("setActivity not called.");
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendResultToUnity();
      return;
    }

    // The client is built only once; a retry after a failed initialize reuses it.
    if (billingClient == null) {
      BillingClient.Builder clientBuilder = BillingClient.newBuilder(activity);
      clientBuilder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
      clientBuilder.setListener(this);
      billingClient = clientBuilder.build();
    }

    // Initialising makes sendResultToUnity choose Ready on a 0 result and Uninitialized on any
    // other, so the product query decides whether the bridge becomes usable.
    state = BridgeState.Initialising;
    withConnection(() -> {
      runInitialize(androidProductList);
      }
    );
  }
  
  private void runInitialize(String[] productList) {
    queryProductDetails(productList);
  }

  // Queries the details of the given products.
  public final void initStore(String[] productIdList) {
    // Like every operation below, this is rejected unless state is Ready, which sendResultToUnity
    // restores after each result.
    if (!isReady()) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendRejectionToUnity();
      return;
    }

    // onPurchasesUpdated sends nothing in InitStore, so the result comes only from the product query.
    state = BridgeState.InitStore;
    withConnection(() -> {
      runInitStore(productIdList);
      }
    );
  }

  private void runInitStore(String[] productIdList) {
    queryProductDetails(productIdList);
  }

  private void runCheck() {
    queryPurchases();
  }

  // Get purchase list asynchronously.
  public final void queryPurchasesWhenReady() {
    // No Ready check and no state change: onPurchasesUpdated later sends a result only if the
    // bridge happens to be in Purchase, Check or Restore.
    withConnection(() -> {
      runPurchaseQuery();
      }
    );
  }

  private void runPurchaseQuery() {
    billingClient.queryPurchasesAsync("inapp", new PurchasesListener(this));
  }

  public final void restorePurchases() {
    // Ready for a new operation?
    if (!isReady()) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendRejectionToUnity();
      return;
    }

    // Restore changes one case in handlePurchase: a type-1 product whose purchase is acknowledged
    // is marked Restored only in this state.
    state = BridgeState.Restore;
    withConnection(() -> {
        runRestore();
        }
    );
  }

  private void runRestore() {
    queryPurchases();
  }

  public final void checkPurchases() {
    // Ready for a new operation?
    if (!isReady()) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendRejectionToUnity();
      return;
    }

    // Check and Restore both run queryPurchases, and onPurchasesUpdated sends the result in both.
    state = BridgeState.Check;
    withConnection(() -> {
            runCheck();
        }
    );
  }

  // Finish a purchased product; purchased consumables are consumed.
  public final void finishProduct(String productID) {
    // Ready for a new operation?
    if (!isReady()) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendRejectionToUnity();
      return;
    }

    // Search for the product, which might be a consumable.
    NativeProduct product = findProduct(productID);
    if (product == null) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendResultToUnity();
      return;
    }

    // onPurchasesUpdated sends nothing in Finish, so the result comes from onItemPurchased or from
    // the branch below.
    state = BridgeState.Finish;

    // Mark as Consumed.
    final NativeProduct toConsume = product;
    // Only a type-0 product whose state equals Purchased.code is consumed; a type-1 product, or a
    // type-0 product in Pending, is just cleared and reported as Success without calling the
    // client.
    if ((product.productType == 0) && (product.getProductState() == PurchaseState.Purchased.code)) {
      withConnection(() -> {
                    runConsume(toConsume);
                }
        );
    } else {
      product.clear();
      purchaseResponse.setPurchaseResult(BillingResponseCode.Success);
      purchaseResponse.setProducts(products);
      sendResultToUnity();
    }
  }

  private void runConsume(NativeProduct toConsume) {
    consumePurchase(toConsume);
  }

  // Consumes the purchase of the given product.
  public final void consumePurchase(NativeProduct product) {
    ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
    // The consume is keyed by the product's stored purchaseToken.
    consumeParams.setPurchaseToken(product.purchaseToken);
    // onItemPurchased handles the outcome and sends the response to Unity.
    billingClient.consumeAsync(consumeParams.build(), (result, purchaseToken) -> onItemPurchased(product, result, purchaseToken));
  }

  public final void startPurchase(String productID, String accountId) {
    // Ready for a new operation?
    if (!isReady()) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendRejectionToUnity();
      return;
    }

    // Retrieve the purchase product
    currentProduct = findProduct(productID);
    // onPurchasesUpdated matches incoming purchases against currentProduct by product id;
    // sendResultToUnity clears it, so this error path also resets it to null.
    if (currentProduct == null) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendResultToUnity();
      return;
    }

    // Product Details not fetched from the store?
    if (!currentProduct.isAvailable) {
      purchaseResponse.setPurchaseResult(BillingResponseCode.SomeProductsUnavailable);
      sendResultToUnity();
      return;
    }

    // Launch Buy Flow.
    state = BridgeState.Purchase;

    // The flow may run later from the connection callback, so an exception from it, such as the
    // IllegalArgumentException for an empty accountId, is caught there too.
    try
    {
      withConnection(() ->
              {
                try
                {
                  launchBillingFlow(accountId);
                }
                catch(Exception e)
                {
                  purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
                  sendResultToUnity();
                }
              }
      );
    }
    catch(Exception e)
    {
      purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
      sendResultToUnity();
    }
  }

  // Send the current response to the Unity C# code and reset for the next operation
  public final void sendResultToUnity()
  {
    // The JSON is built before the response is cleared below, so Unity gets the filled response.
    Gson serialiser = new Gson();
    String jsonString = serialiser.toJson(purchaseResponse);
    // Initialising becomes Ready on a 0 result and Uninitialized otherwise, so a failed product
    // query makes initialize callable again; Uninitialized stays; every other state returns to
    // Ready.
    if (state == BridgeState.Initialising) {
      if (purchaseResponse.getPurchaseResult() != 0) {
        state = BridgeState.Uninitialized;
      } else {
        state = BridgeState.Ready;
      }
    } else if (state != BridgeState.Uninitialized) {
      state = BridgeState.Ready;
    }
    // Resetting the per-operation fields means allowAlreadyOwnedRecovery applies to one operation
    // at most.
    currentProduct = null;

    purchaseResponse.clear();
    allowAlreadyOwnedRecovery = false;

    // UnitySendMessage calls the named method on the named GameObject with the JSON string as its
    // argument.
    UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, jsonString);
  }

  // Send a rejected call's response to the Unity C# code without ending the operation in flight:
  // state and currentProduct stay as they are.
  public final void sendRejectionToUnity()
  {
    String jsonString = new Gson().toJson(purchaseResponse);
    purchaseResponse.clear();
    UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, jsonString);
  }
  
  // The current state as regard to connection and billing operation
  public BridgeState state = BridgeState.Uninitialized;
  
  // True when ready for a new operation, False otherwise.
  public final boolean isReady()
  {
    // Ready is set only in sendResultToUnity, so a new operation is accepted only after the
    // previous one has sent its result.
    return state == BridgeState.Ready;
  }

  /**
   * When true, a consume answered ITEM_NOT_OWNED counts as a success; sendResultToUnity resets it
   * to false.
   */
  public boolean allowAlreadyOwnedRecovery = false;
  
  // Handler for the consume result.
  // Sends a Response to the native plugin.
  private void onItemPurchased(NativeProduct foundProduct, BillingResult result, String purchaseToken)
  {
    // Checks the result for failure
    final int code = result.getResponseCode();
    // A code other than OK is a failure, except ITEM_NOT_OWNED with allowAlreadyOwnedRecovery set,
    // which clears the product and reports Success like a normal consume.
    if (code != BillingClient.BillingResponseCode.OK) {
      if (allowAlreadyOwnedRecovery && code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
        foundProduct.getProductId();
        foundProduct.clear();
        purchaseResponse.setPurchaseResult(BillingResponseCode.Success);
        purchaseResponse.setProducts(products);
        sendResultToUnity();
        return;
      }
      // Other failures are mapped (ITEM_ALREADY_OWNED to AlreadyOwned, ITEM_NOT_OWNED to ApiError) and the error text is stored;
      // no product list is sent.
      purchaseResponse.setPurchaseResult(mapResponseCode(result));
      purchaseResponse.setErrorCode(buildErrorCode(result));
    }
    else {
      // On success the product is cleared and the full product list goes back with Success.
      foundProduct.clear();
      purchaseResponse.setPurchaseResult(BillingResponseCode.Success);
      purchaseResponse.setProducts(products);
    }
    
    sendResultToUnity();
  }
  
  // Get purchased 'in-app' items.
  public final void queryPurchases()
  {
    // PurchasesListener passes the result to onPurchasesUpdated, so the state set by
    // checkPurchases or restorePurchases decides whether it is sent.
    billingClient.queryPurchasesAsync("inapp", new PurchasesListener(this));
  }
  
  // Get the product details from the store for the given product definitions (JSON).
  public final void queryProductDetails(String[] productList)
  {
    // Only the second instance is used; a failure of the first is ignored
    try {
      new Gson();
    } catch (Exception e) {
    }
    Gson gson = new Gson();
    ArrayList prodList = new ArrayList<>((productList.length));
    for(String productName : productList) {
      final ProductDefinition productDef = gson.fromJson(productName, ProductDefinition.class);

      // 1-based index of the product type
      int indexType;
      // productType 0 maps to index 1, 1 to 2, and any other value to 3.
      if (productDef.productType == 0) {
        indexType = 1;
      } else if (productDef.productType == 1) {
        indexType = 2;
      } else {
        indexType = 3;
      }

      // Adds the product to the list if it is not known yet.
      NativeProduct product = findProduct(productDef.productId);
      // A known id keeps its existing NativeProduct, so repeating an id adds no duplicate; the
      // product is added before its type is checked.
      if (product == null)
      {
        NativeProduct toAdd = new NativeProduct(productDef.productId, productDef.productType);
        products.add(toAdd);
      }
      
      // Only the first two product types are supported
      indexType = app.billing.model.IndexUtils.toZeroBased(indexType);
      // Index 2, from any type but 0 or 1, aborts the whole query with ApiError: no details are
      // requested, products already added stay in the list, and during initialize the bridge
      // returns to Uninitialized.
      if ((indexType != 0) && (indexType != 1)) {
        purchaseResponse.setPurchaseResult(BillingResponseCode.ApiError);
        sendResultToUnity();
        return;
      }

      // Add to product definitions.
      prodList.add(QueryProductDetailsParams.Product.newBuilder()
              .setProductId(productDef.productId)
              .setProductType("inapp")
              .build());
    }

    // All accepted ids go into one request, each queried as 'inapp' whatever its productType.
    QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(prodList)
            .build();

    billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
      @Override
      public void onProductDetailsResponse(BillingResult result, List productDetailsList) {
        // On a code other than OK no details are attached and the mapped error is sent.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
          purchaseResponse.setPurchaseResult(mapResponseCode(result));
          purchaseResponse.setErrorCode(buildErrorCode(result));
          sendResultToUnity();
          return;
        }
        // A null list still counts as success; details are attached by product id, those with no
        // known product are dropped, and a product the store did not return keeps its previous
        // details.
        if (productDetailsList != null) {
          for (Object details : productDetailsList) {
            NativeProduct foundProduct = findProduct(((ProductDetails) details).getProductId());
            if (foundProduct != null) {
              foundProduct.setProductDetails((ProductDetails) details);
            }
          }
        }
        // Success carries the full product list, including products that got no details.
        purchaseResponse.setPurchaseResult(BillingResponseCode.Success);
        purchaseResponse.setProducts(products);
        sendResultToUnity();
      }
    });
  }

    // Purchase update callback from the billing client (also used for purchase queries).
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        buildErrorCode(billingResult);

        // 結果のデフォルト（失敗）
        BillingResponseCode nativeResult = BillingResponseCode.ApiError;

        // The switch below uses this copy of the state.
        BridgeState currentState = this.state;

        // Check and Restore match no current product: a successful query is their result.
        if ((currentState == BridgeState.Check || currentState == BridgeState.Restore) && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            nativeResult = BillingResponseCode.Success;
        }

        // Each purchase is matched by its first product; in a purchase, only a match with
        // currentProduct sets nativeResult, and results for other products are dropped.
        if (list != null) {
            for (Purchase purchase : (List<Purchase>) list) {
                purchase.getOriginalJson();

                // 購入中の商品とマッチすれば、その結果を返す
                if (currentProduct != null
                        && currentProduct.getProductId().equals(purchase.getProducts().get(0))) {
                    nativeResult = handlePurchase(billingResult, purchase, currentProduct);
                } else {
                    // 該当するものを検索（結果は使わない）
                    NativeProduct product = findProduct(purchase.getProducts().get(0));
                    if (product != null) {
                        handlePurchase(billingResult, purchase, product);
                    }
                }
            }
        } else {
            // listがnullでもcurrentProductが存在 → その商品として処理
            if (currentProduct != null) {
                // With a null list, handlePurchase gets no purchase, so an OK result marks the
                // product Failed.
                nativeResult = handlePurchase(billingResult, /*purchase=*/null, currentProduct);
            }
        }
        // Only Purchase, Check and Restore send a response; in other states, such as Ready after
        // queryPurchasesWhenReady or Finish, products are updated silently.
        switch (currentState) {
            case Purchase:
            case Check:
            case Restore:
                break;
            default:
                // その他のステートでは送信しない
                return;
        }

        purchaseResponse.setPurchaseResult(nativeResult);
        // A failed result carries the error text; a successful one carries the full product list.
        if (nativeResult != BillingResponseCode.Success) {
            String err = buildErrorCode(billingResult);
            purchaseResponse.setErrorCode(err);
        } else {
            purchaseResponse.setProducts(products);
        }

        sendResultToUnity();
    }

    // ------------------------------------------------------------------------
// 個別購買情報を処理
// ------------------------------------------------------------------------
    public final BillingResponseCode handlePurchase(
            BillingResult billingResult,
            Purchase purchase,
            NativeProduct product
    ) {
        BillingResponseCode nativeResult;

        // SERVICE_TIMEOUT and SERVICE_DISCONNECTED give ConnectionFailure; FEATURE_NOT_SUPPORTED,
        // ITEM_UNAVAILABLE, ERROR and ITEM_NOT_OWNED mark the product Failed but report Success, so
        // Unity reads the failure from the product state.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                nativeResult = BillingResponseCode.ConnectionFailure;
                break;

            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                product.setProductState(PurchaseState.Failed);
                nativeResult = BillingResponseCode.Success;
                break;

            case BillingClient.BillingResponseCode.OK:
                // With a purchase, the PURCHASED state records it by product type and any other
                // state marks it Pending; without a purchase, an OK result marks the product Failed.
                if (purchase != null) {
                    // 購入済み
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Type 0 is always recorded as Purchased; a type other than 0 or 1 leaves
                        // the product state unchanged but still returns Success.
                        switch (product.productType) {
                            case 0:
                                product.setProductState(PurchaseState.Purchased);
                                product.setPurchaseData(purchase);
                                break;
                            case 1:
                                // For type 1, an acknowledged purchase is recorded only during
                                // Restore, as Restored; in other states the product is left as it
                                // was.
                                if (purchase.isAcknowledged()) {
                                    if (state == BridgeState.Restore) {
                                        product.setProductState(PurchaseState.Restored);
                                        product.setPurchaseData(purchase);
                                    }
                                } else {
                                    product.setProductState(PurchaseState.Purchased);
                                    product.setPurchaseData(purchase);
                                }
                                break;
                        }

                        // Pending一覧から削除
                        pendingProducts.remove(product);
                        // These early returns skip the failureReason assignment below.
                        return BillingResponseCode.Success;
                    }
                    // その他の状態はペンディングとして扱う
                    product.setProductState(PurchaseState.Pending);
                    // Pending管理のためにリストに追加
                    pendingProducts.add(product);
                    return BillingResponseCode.Success;
                }
                product.setProductState(PurchaseState.Failed);
                return BillingResponseCode.Success;

            // USER_CANCELED marks the product Cancelled and still reports Success.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                product.setProductState(PurchaseState.Cancelled);
                nativeResult = BillingResponseCode.Success;
                break;

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                nativeResult = BillingResponseCode.ServiceUnavailable;
                break;

            // ITEM_ALREADY_OWNED gives AlreadyOwned and leaves the product state unchanged; any other
            // code, such as BILLING_UNAVAILABLE, gives PurchasingUnavailable.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                nativeResult = BillingResponseCode.AlreadyOwned;
                break;

            default:
                nativeResult = BillingResponseCode.PurchasingUnavailable;
                break;
        }

        // エラーコードを記録
        product.failureReason = buildErrorCode(billingResult);

        // Only paths that break from the switch reach here, so failureReason is set for every code
        // except OK.
        return nativeResult;
    }

// ------------------------------------------------------------------------
// エラーコード文字列を組み立て
// ------------------------------------------------------------------------
    public final String buildErrorCode(BillingResult billingResult) {
        // "BillingResponseCode,<code>" に続けてデバッグメッセージ
        StringBuilder sb = new StringBuilder(32);
        // A code of 7 with a null message gives "BillingResponseCode,7"; a message is appended
        // after DEBUG_MESSAGE_PREFIX.
        sb.append("BillingResponseCode").append(',');
        sb.append(billingResult.getResponseCode());
        String debugMsg = billingResult.getDebugMessage();
        if (debugMsg != null) {
            sb.append(InitConstants.DEBUG_MESSAGE_PREFIX).append(debugMsg);
        }
        return sb.toString();
    }
  
  // Get an item stored in the internal product list, or null if not found.
  public final NativeProduct findProduct(String productId)
  {
    // Linear search comparing ids with equals; the first match wins.
    for (NativeProduct product : products)
    {
      if (product.getProductId().equals(productId))
        return product;
    }
    return null;
  }
  
  // ---- Helpers ----
  
  // Runs the action once connected to the store, connecting first if needed.
  public final void withConnection(final Runnable action)
  {
    billingClient.isReady();
    // Already connected?
    if (billingClient.isReady())
    {
      // Already connected: the action runs at once on the caller's thread, so its exceptions reach
      // the caller.
      action.run();
      return;
    }

        // Otherwise startConnection gets a listener that runs the action only when the result is
        // OK; any other result is mapped and sent to Unity.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public final void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    action.run();
                    return;
                }
                purchaseResponse.setPurchaseResult(mapResponseCode(billingResult));
                purchaseResponse.setErrorCode(buildErrorCode(billingResult));
                sendResultToUnity();
            }

            // Nothing is sent or reset from this callback.
            @Override
            public final void onBillingServiceDisconnected() {

            }
        });
  }

  // Maps a Response Code to the enumeration used by the Native plugin.
  public final BillingResponseCode mapResponseCode(BillingResult billingResult)
  {
    // mapResponseCode is only called after a code other than OK; unlisted codes such as ERROR or
    // ITEM_NOT_OWNED stay ApiError, and USER_CANCELED maps to Success here while handlePurchase
    // marks it Cancelled.
    BillingResponseCode response = BillingResponseCode.ApiError;
    switch(billingResult.getResponseCode()) {
      case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
      case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
        response = BillingResponseCode.ConnectionFailure;
        break;
      case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
      case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
        response = BillingResponseCode.PurchasingUnavailable;
        break;
      case BillingClient.BillingResponseCode.USER_CANCELED:
        response = BillingResponseCode.Success;
        break;
      case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
        response = BillingResponseCode.ServiceUnavailable;
        break;
      case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
        response = BillingResponseCode.SomeProductsUnavailable;
        break;
      case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
        response = BillingResponseCode.AlreadyOwned;
        break;
    }
    return response;
  }

  // Launch billing flow for the current product
  private void launchBillingFlow(String accountID)
  {
    // We look for the first offer token available in the list
    String token = "";
    // The first non-empty token of the details' subscription offers is used; if the list is null or every
    // token is empty, the product parameters are built without one.
    List<ProductDetails.SubscriptionOfferDetails> offerDetails = currentProduct.getProductDetails().getSubscriptionOfferDetails();
    if (offerDetails != null) {
      for (int i = 0; i < currentProduct.getProductDetails().getSubscriptionOfferDetails().size(); i++) {
        token = currentProduct.getProductDetails().getSubscriptionOfferDetails().get(i).getOfferToken();
        if (!token.isEmpty()) break;
      }
    }

    // Build billing parameters
    ArrayList productList = new ArrayList<>(1);
    productList.add((!token.isEmpty()
            ? BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(currentProduct.getProductDetails()).setOfferToken(token)
            : BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(currentProduct.getProductDetails())).build());

    BillingFlowParams.Builder compatParams = BillingFlowParams.newBuilder();
    compatParams.setProductDetailsParamsList(productList);


    //==================================================
    // The account id is passed as its MD5 hex digest
    if ((accountID != null) && (accountID.length() != 0)) {
      // A null or empty accountID aborts with IllegalArgumentException before any flow starts;
      // otherwise the MD5 hex digest is passed as the obfuscated account id.
      String id = accountID;
      String hashId = id;
      try {
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so for non-ASCII ids the digest depends on
        // it.
        md.update(id.getBytes());
        byte[] bytes = md.digest();
        StringBuilder str = new StringBuilder(32);
        for (byte b : bytes) {
          // Masking makes each byte non-negative and the leading zero keeps two digits per byte:
          // byte -1 prints "ff", byte 10 prints "0a", and 16 bytes give 32 characters.
          int ib = (int)b & 0xFF;
          if (ib < 0x10) {
            str.append('0');
          }
          str.append(Integer.toHexString(ib));
        }
        hashId = str.toString();
      } catch (NoSuchAlgorithmException e) {
        // Without MD5, the decimal String hashCode of the id is passed instead.
        hashId = Integer.toString(id.hashCode());
      }
      compatParams.setObfuscatedAccountId(hashId);
    } else {
      throw new IllegalArgumentException();
    }
    //==================================================

    billingClient.launchBillingFlow(activity, compatParams.build());
  }
}
