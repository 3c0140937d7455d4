/*
 * Connects Unity scripts to the Play Billing client. Each public operation checks the StoreState
 * gate and records itself in state. It then connects through runWhenReady and issues an
 * asynchronous store call, whose callback fills the shared response object. Answers reach the
 * Unity game object and method passed to initialize as JSON. sendResponse sends them, moves state
 * back to Ready or Uninitialized and clears per-operation data. sendRejection answers a call
 * refused while another operation runs, leaving that operation untouched. Product data lives in
 * the products list: loadProductsForStore builds it from JSON definitions and handlePurchaseResult
 * updates it from store reports. The activity field must be set before initialize, and the
 * Ready-gated operations work only after a successful initialize.
 */
package app.purchase.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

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
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.prilevia.chronos.purchase.NativeProduct;
import jp.co.prilevia.chronos.purchase.NativePurchaseResponse;
import jp.co.prilevia.chronos.purchase.ProductDefinition;

import com.google.gson.Gson;

import app.billing.model.IndexUtils;

import purchase.ProductState;
import purchase.Purchaser;
import purchase.PurchaseResult;

import util001.framework.init.InitConstants;

/**
 * Is both the Purchaser the game calls and, once initialize registers it with the client builder,
 * the listener for purchase updates; the public fields below are shared by all operations and by
 * the asynchronous callbacks.
 */
public final class BillingBridge implements Purchaser, PurchasesUpdatedListener {

    // ストアの状態
    public enum StoreState {
        Uninitialized, // 未初期化
        Initialising, // 初期化中
        /**
         * Ready is the only state from which checkPurchases, restorePurchases, purchase,
         * requestProductDetails and finishTransaction start; the state an operation sets lasts
         * until sendResponse moves it back.
         */
        Ready, // 準備完了
        InitStore, // ストア初期化中
        Purchase, // 購入中
        Check, // チェック中
        Restore, // 復元中
        Finish, // 完了処理中
    }

    /**
     * Must be set before initialize; it is the context for the client builder and the activity the
     * purchase screen is launched from.
     */
    public Activity activity = null; // メインアクティビティ
    /**
     * Stored by initialize before its activity check, so even the missing-activity error is
     * delivered through these two values.
     */
    public String gameObjectName; // ゲームオブジェクト名
    public String callbackMethod; // コールバックメソッド
    public BillingClient billingClient = null; // 支払いクライアント

    /**
     * One response object is reused by all operations: a method fills the result, error code and
     * products, then sendResponse or sendRejection serializes it and clears it for the next call.
     */
    public NativePurchaseResponse response = new NativePurchaseResponse();
    public ArrayList<NativeProduct> products = new ArrayList<>(); // 製品リスト
    /**
     * Set by purchase and read by launchPurchaseFlow and onPurchasesUpdated; every sendResponse
     * resets it to null, so an update arriving after the answer no longer matches it.
     */
    public NativeProduct pendingProduct = null; // 処理中の製品
    /**
     * Products whose purchase the store reported in a state other than PURCHASED;
     * handlePurchaseResult adds and removes them, and processQueriedPurchases cancels those the
     * store no longer lists. ArrayList.add does not look for an existing entry, so a product
     * reported pending twice is held twice.
     */
    public ArrayList<NativeProduct> pendingProducts = new ArrayList<NativeProduct>(); // 処理中の製品リスト
    /**
     * When true, a product-details load answers PurchasingUnavailable whatever the store returned;
     * it is checked before serviceDisabled.
     */
    public boolean purchasingDisabled = false; // 支払いが無効化されている
    /**
     * When true and purchasingDisabled is false, a product-details load answers
     * ServiceUnavailable.
     */
    public boolean serviceDisabled = false; // サービスが無効化されている

    /**
     * Lets onConsumeProductResult treat ITEM_NOT_OWNED as success; sendResponse resets it to
     * false, so it must be set again for each finishTransaction that needs it.
     */
    public boolean cancelOnNotOwned = false;

    /**
     * Gate for the public operations: written when an operation starts and moved back by
     * sendResponse.
     */
    public BillingBridge.StoreState state = BillingBridge.StoreState.Uninitialized;

    /**
     * * 初期化
     *
     * @param definitions    製品定義(JSON)
     * @param gameObjectName ゲームオブジェクト名
     * @param callbackMethod コールバックメソッド
     */

    public final void initialize(String[] definitions, String gameObjectName, String callbackMethod) {
        // A second initialize is refused through sendRejection, so the running or finished setup
        // keeps its state.
        if (state != StoreState.Uninitialized) {
            response.setPurchaseResult(PurchaseResult.ApiError);
            sendRejection();
            return;
        }
        this.gameObjectName = gameObjectName;
        this.callbackMethod = callbackMethod;
        Activity currentActivity = activity;
        if (currentActivity == null) {
            response.setErrorCode("setActivity not called.");
            response.setPurchaseResult(PurchaseResult.ApiError);
            sendResponse();
            return;
        }
        // The client is built only once; after a failed setup drops state to Uninitialized, a
        // retry reuses it and only reconnects.
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(currentActivity);
            // Pending purchases must be enabled for one-time products, so a purchase can arrive in
            // a non-PURCHASED state, which handlePurchaseResult records as Pending.
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
            builder.setListener(this);
            billingClient = builder.build();
        }
        // State must be Initialising before the load, so that sendResponse can choose between
        // Ready and Uninitialized from the load's result.
        state = StoreState.Initialising;
        runWhenReady(() -> loadProductsForStore(definitions));
    }

    /**
     * * 準備完了か
     */

    public final boolean isReady() {
        return state == StoreState.Ready;
    }

    /**
     * * 接続済みなら直ちに、未接続なら接続後に処理を実行する
     *
     * @param task 処理
     */

    public final void runWhenReady(@NonNull Runnable task) {
        // When already connected the task runs synchronously on the calling thread; otherwise it
        // runs later from the setup callback.
        if (billingClient.isReady()) {
            task.run();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public final void onBillingServiceDisconnected() {}

                @Override
                public final void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        task.run();
                    } else {
                        // A failed setup answers without running the task, so an Initialising
                        // store falls back to Uninitialized and any other operation state returns
                        // to Ready.
                        response.setPurchaseResult(toPurchaseResult(result));
                        response.setErrorCode(buildErrorCode(result));
                        sendResponse();
                    }
                }
            });
        }
    }

    /**
     * * 結果をUnityへ通知し、状態を更新する
     */

    public final void sendResponse() {
        // Serialized before response.clear() below empties the object.
        String json = new Gson().toJson(response);
        // Example: a setup returning BILLING_UNAVAILABLE maps to PurchasingUnavailable, not
        // Success, so state drops to Uninitialized and initialize may be called again; a
        // successful load sets Ready.
        if (state == StoreState.Initialising) {
            if (response.getPurchaseResult() != PurchaseResult.Success.value) {
                state = StoreState.Uninitialized;
            } else {
                state = StoreState.Ready;
            }
        } else if (state != StoreState.Uninitialized) {
            state = StoreState.Ready;
        }
        // Resetting the per-operation data here also ends the operation for onPurchasesUpdated.
        pendingProduct = null;
        response.clear();
        cancelOnNotOwned = false;
        UnityPlayer.UnitySendMessage(gameObjectName, callbackMethod, json);
    }

    /**
     * * 拒否した呼び出しの結果をUnityへ通知する
     *
     * A call refused while another operation runs answers Unity without ending that operation: the
     * state and the pending product stay as they are.
     */

    public final void sendRejection() {
        String json = new Gson().toJson(response);
        response.clear();
        UnityPlayer.UnitySendMessage(gameObjectName, callbackMethod, json);
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Stays ApiError when no purchase matches the pending product, for example when an update
        // for another product arrives during a flow.
        PurchaseResult purchaseResult = PurchaseResult.ApiError;
        if (purchases != null) {
            // 抽出した購入履歴から、購入されている製品が一致するものを調べる
            for (Purchase purchase : purchases) {
                // Only the first product ID of each purchase is compared, and the pending
                // product's outcome becomes the answer.
                if (pendingProduct != null && pendingProduct.getProductId().equals(purchase.getProducts().get(0))) {
                    purchaseResult = handlePurchaseResult(result, purchase, pendingProduct);
                } else {
                    // Other products the store reports are updated in the products list as well,
                    // but their results do not change the answer; unregistered IDs are ignored.
                    NativeProduct product = findProduct(purchase.getProducts().get(0));
                    if (product != null) {
                        handlePurchaseResult(result, purchase, product);
                    }
                }
            }
        } else {
            // With no purchase list the pending product is handled with a null purchase, so an OK
            // code marks it Failed and USER_CANCELED marks it Cancelled.
            if (pendingProduct != null) {
                purchaseResult = handlePurchaseResult(result, null, pendingProduct);
            }
        }
        // 購入、検査、復元は直ちに登録通知
        switch (state) {
            // Updates arriving in any other state only change product data; nothing is sent to
            // Unity.
            case Purchase:
            case Check:
            case Restore:
                response.setPurchaseResult(purchaseResult);
                // A cancelled purchase is Success with a Cancelled product, so Unity reads the
                // outcome from the product list rather than from the result.
                if (purchaseResult != PurchaseResult.Success) {
                    String errorCode = buildErrorCode(result);
                    response.setErrorCode(errorCode);
                } else {
                    response.setProducts(products);
                }
                sendResponse();
                break;
        }
    }

    public final String buildErrorCode(BillingResult result) {
        // Example: code 7 with a debug message gives "BillingResponseCode,7" followed by
        // InitConstants.DEBUG_MESSAGE_PREFIX and the message; with a null message only the first
        // part is returned.
        StringBuilder sb = new StringBuilder(32);
        sb.append("BillingResponseCode,");
        sb.append(result.getResponseCode());
        String debugMessage = result.getDebugMessage();
        if (debugMessage != null) {
            sb.append(InitConstants.DEBUG_MESSAGE_PREFIX);
            sb.append(debugMessage);
        }
        return sb.toString();
    }

    /**
     * * 製品を探す
     *
     * @param productId 製品ID
     * @return 製品
     */

    public final NativeProduct findProduct(String productId) {
        // Linear search returning the first product with an equal ID, or null when none matches;
        // loadProductsForStore never adds a second product with an ID already present.
        for (NativeProduct nativeProduct : products) {
            if (nativeProduct.getProductId().equals(productId)) {
                return nativeProduct;
            }
        }
        return null;
    }

    /**
     * * 購入処理結果をハンドリングする
     *
     * @param result   結果
     * @param purchase 購入
     * @param product  製品
     * @return 購入結果
     */

    public final PurchaseResult handlePurchaseResult(BillingResult result, Purchase purchase, NativeProduct product) {
        PurchaseResult purchaseResult;
        // Maps one store response code onto a PurchaseResult and onto the product's own state;
        // several failure codes become Success with the failure recorded on the product, so a
        // batch answer stays Success while each product carries its outcome.
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                purchaseResult = PurchaseResult.Success;
                // OK without a purchase object marks the product Failed and is still answered as
                // Success.
                if (purchase != null) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Type 0 is marked Purchased whenever it is reported. Type 1 is marked
                        // Purchased only while unacknowledged, and an acknowledged one becomes
                        // Restored only during restorePurchases; otherwise its state is left as
                        // is. Other types change no state.
                        switch (product.productType) {
                            case 0:
                                product.setProductState(ProductState.Purchased);
                                product.setPurchaseData(purchase);
                                break;
                            case 1:
                                if (purchase.isAcknowledged()) {
                                    if (state == StoreState.Restore) {
                                        product.setProductState(ProductState.Restored);
                                        product.setPurchaseData(purchase);
                                    }
                                } else {
                                    product.setProductState(ProductState.Purchased);
                                    product.setPurchaseData(purchase);
                                }
                                break;
                        }
                        // A PURCHASED report ends any pending wait; remove takes out one
                        // occurrence and does nothing when the product is absent.
                        pendingProducts.remove(product);
                    } else {
                        // Any other purchase state keeps the product in pendingProducts until a
                        // later update or query resolves it.
                        product.setProductState(ProductState.Pending);
                        pendingProducts.add(product);
                    }
                } else {
                    product.setProductState(ProductState.Failed);
                }
                // 成功時は失敗理由を設定しない
                return purchaseResult;
            // USER_CANCELED counts as Success; the game learns of the cancellation from the
            // Cancelled product state.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                purchaseResult = PurchaseResult.Success;
                product.setProductState(ProductState.Cancelled);
                break;
            // SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_ALREADY_OWNED and the connection
            // codes leave the product's state unchanged and return an error result.
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                purchaseResult = PurchaseResult.ServiceUnavailable;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                purchaseResult = PurchaseResult.PurchasingUnavailable;
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            // ERROR and ITEM_NOT_OWNED are treated like an unavailable item here, as Success with
            // a Failed product, whereas toPurchaseResult maps ERROR to ApiError.
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                purchaseResult = PurchaseResult.Success;
                product.setProductState(ProductState.Failed);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                purchaseResult = PurchaseResult.AlreadyOwned;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                purchaseResult = PurchaseResult.ConnectionFailure;
                break;
            default:
                purchaseResult = PurchaseResult.PurchasingUnavailable;
                break;
        }

        // Every non-OK code records its text on the product, cancellation included, so
        // failureReason is set even when the answer is Success.
        product.failureReason = buildErrorCode(result);
        return purchaseResult;
    }

    /**
     * * 購入確認
     */

    public final void checkPurchases() {
        // Refused outside Ready without touching the running operation.
        if (!isReady()) {
            response.setPurchaseResult(PurchaseResult.ApiError);
            sendRejection();
            return;
        }

        // Check differs from Restore only in handlePurchaseResult, where Restore is needed to mark
        // acknowledged type-1 products Restored; both end in queryInAppPurchases.
        state = StoreState.Check;
        runWhenReady(this::checkPurchasesTask);
    }

    /**
     * * 購入履歴を確認
     */

    private void checkPurchasesTask() {
        queryInAppPurchases();
    }

    /**
     * * 購入を復元
     */

    public final void restorePurchases() {
        if (!isReady()) {
            response.setPurchaseResult(PurchaseResult.ApiError);
            sendRejection();
            return;
        }

        state = StoreState.Restore;
        runWhenReady(() -> queryInAppPurchases());
    }

    /**
     * * 購入
     */

    public final void purchase(String productId, String developerPayload) {
        // Starts as ApiError, which becomes the answer when the ID is not registered or
        // runWhenReady throws.
        PurchaseResult purchaseResult = PurchaseResult.ApiError;

        if (isReady()) {
            // An unknown ID leaves pendingProduct null and falls through to the ApiError answer
            // below, sent with sendResponse because the store is Ready.
            pendingProduct = findProduct(productId);
            if (pendingProduct != null) {
                // isAvailable is set only for products the last details load returned, so any
                // other product answers SomeProductsUnavailable without changing state.
                if (!pendingProduct.isAvailable) {
                    purchaseResult = PurchaseResult.SomeProductsUnavailable;
                } else {
                    state = StoreState.Purchase;
                    try {
                        runWhenReady(() -> {
                            // The flow may start later, from the connection callback, so its
                            // failure is answered here.
                            try {
                                launchPurchaseFlow(developerPayload);
                            } catch (Exception e) {
                                response.setPurchaseResult(PurchaseResult.ApiError);
                                sendResponse();
                            }
                        });
                        // Returns without answering; the result comes later from
                        // onPurchasesUpdated, or from the catch inside the task.
                        return;
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            response.setPurchaseResult(purchaseResult);
            sendRejection();
            return;
        }
        response.setPurchaseResult(purchaseResult);
        sendResponse();
    }

    /**
     * * 購入フローを開始
     */

    private void launchPurchaseFlow(String developerPayload) {
        // Stays empty unless a subscription offer has a non-empty token, in which case the first
        // such token is passed to the flow.
        String offerToken = "";
        // 最初の空でないオファートークンを探す
        if (pendingProduct.getProductDetails().getSubscriptionOfferDetails() != null) {
            // If every offer token is empty, offerToken ends empty and the product is sent without
            // one.
            for (int i = 0; i < pendingProduct.getProductDetails().getSubscriptionOfferDetails().size(); i++) {
                offerToken = pendingProduct.getProductDetails().getSubscriptionOfferDetails().get(i).getOfferToken();
                if (!offerToken.isEmpty()) {
                    break;
                }
            }
        }
        // A flow carries exactly one product, so the list is sized for one.
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>(1);
        productDetailsParamsList.add(
                offerToken.isEmpty() ? BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pendingProduct.getProductDetails()).build() :
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pendingProduct.getProductDetails()).setOfferToken(offerToken).build());

        BillingFlowParams.Builder billingParams = BillingFlowParams.newBuilder();
        billingParams.setProductDetailsParamsList(productDetailsParamsList);
        billingParams.setObfuscatedAccountId(getAccountHash(developerPayload)); // hash in a developer-specific way
        // The purchase result arrives through onPurchasesUpdated, the listener set in initialize,
        // where pendingProduct still names this product.
        billingClient.launchBillingFlow(activity, billingParams.build());
    }

    /**
     * * Google Playに渡すAccount識別子をハッシュする
     *
     * @param developerPayload 払い出しコード
     * @return ハッシュ文字列
     */

    private static String getAccountHash(String developerPayload) {
        // An empty or null payload throws, and the purchase is answered with ApiError.
        if (developerPayload == null || developerPayload.length() == 0) {
            throw new IllegalArgumentException();
        }
        String hash;
        try {
            // Produces the MD5 digest of the payload's bytes, taken in the platform default
            // charset, as 32 lowercase hex digits.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(developerPayload.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder(32);
            for (byte b : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0 to 255: byte -1 gives 255 and "ff",
                // where the unmasked int would print as "ffffffff".
                int value = b & 0xFF;
                // Values below 16 get a leading zero so each byte gives two digits: 10 becomes
                // "0a".
                if (value < 0x10) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(value));
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the fallback is the decimal String.hashCode, which may be negative and
            // is far shorter than 32 characters.
            hash = Integer.toString(developerPayload.hashCode());
        }
        return hash;
    }

    /**
     * * 所有しているIn-App製品を列挙、整理
     */

    public final void queryInAppPurchases() {
        // Only one-time products are queried, and processQueriedPurchases answers Unity;
        // checkPurchases and restorePurchases both end here.
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, this::processQueriedPurchases);
    }

    private void processQueriedPurchases(BillingResult result, List<Purchase> purchases) {
        // 列挙された製品を種別毎の処理に振り分ける
        for (Purchase purchase : purchases) {
            // Each listed purchase updates its registered product through handlePurchaseResult,
            // using the query's own result; unknown IDs are skipped.
            NativeProduct product = findProduct(purchase.getProducts().get(0));
            if (product != null) {
                handlePurchaseResult(result, purchase, product);
            }
        }
        if (pendingProducts.size() > 0) {
            // 列挙結果に存在しない処理中の製品は、処理に失敗したものとする
            if (purchases.size() > 0) {
                for (int i = 0; i < pendingProducts.size(); i++) {
                    NativeProduct product = pendingProducts.get(i);
                    boolean remove = true;
                    for (Purchase itemPurchased : purchases) {
                        if (product.getProductId().equals(itemPurchased.getProducts().get(0))) {
                            remove = false;
                            break;
                        }
                    }
                    if (remove) {
                        product.cancelPending();
                        pendingProducts.remove(i);
                        // Stepping i back after remove(i) keeps the element that slid into slot i
                        // from being skipped; in the example B sits at 1, i goes back to 0 and
                        // then up to 1, which ends the loop on the new size 1.
                        i--;
                    }
                }
            } else {
                // 全部キャンセル
                for (NativeProduct product : pendingProducts) {
                    // An empty purchase list cancels every product still in the Pending state and
                    // then empties pendingProducts.
                    if (product.getProductState() == ProductState.Pending.value) {
                        product.cancelPending();
                    }
                }
                pendingProducts.clear();
            }
        }
        // The answer is Success with the full product list for any query response code, and
        // sendResponse moves Check or Restore back to Ready.
        response.setPurchaseResult(PurchaseResult.Success);
        response.setProducts(products);
        sendResponse();
    }

    /**
     * * 所有しているIn-App製品を全て消費
     */

    public final void consumeAllPurchases() {
        // Has no Ready check and sets no state, so sendResponse leaves the store in whatever state
        // it had; purchases are consumed one at a time through consumeNextPurchase.
        runWhenReady(() -> billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> {
            consumeNextPurchase(purchases);
        }));
    }

    /**
     * * 購入済みの最初の製品を消費し、無ければ結果を通知する
     *
     * @param purchases 購入リスト
     */

    public final void consumeNextPurchase(List<Purchase> purchases) {
        if (purchases.size() != 0) {
            int i;
            // Finds the first purchase in the PURCHASED state; purchases in other states are
            // skipped and stay in the list.
            for (i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                String productId = purchase.getProducts().get(0);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    break;
                }
            }
            // Consuming continues from the callback, so this call returns before the consume
            // finishes. Example: [pending P0, purchased P1, purchased P2] consumes P1, then P2,
            // and then answers Success with only P0 left.
            if (i < purchases.size()) {
                consumePurchase(purchases, i);
                return;
            }
        }
        response.setPurchaseResult(PurchaseResult.Success);
        response.setProducts(products);
        sendResponse();
    }

    /**
     * * 購入リストの指定位置の購入を消費
     *
     * @param purchases 購入リスト
     * @param index     位置
     */

    public final void consumePurchase(List<Purchase> purchases, int index) {
        // The list and index travel into the callback so the consumed entry can be removed from
        // the same list.
        Purchase purchase = purchases.get(index);
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(builder.build(), (billingResult, outToken) -> onConsumePurchaseResult(purchase, purchases, index, billingResult, outToken));
    }

    /**
     * * 購入リストの消費処理完了
     */

    private void onConsumePurchaseResult(Purchase purchase, List<Purchase> purchases, int index, BillingResult billingResult, String outToken) {
        // A consume that does not return OK, like one of an unknown product, ends the batch and
        // reports its result to Unity.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            NativeProduct product = findProduct(purchase.getProducts().get(0));
            if (product != null) {
                product.clear();
                // Removing the consumed entry lets consumeNextPurchase rescan from the start
                // without meeting it again.
                purchases.remove(index);
                consumeNextPurchase(purchases);
            } else {
                // toPurchaseResult maps OK to ApiError through its default case, so a consumed
                // purchase with no registered product answers ApiError with an error code starting
                // "BillingResponseCode,0".
                response.setPurchaseResult(toPurchaseResult(billingResult));
                response.setErrorCode(buildErrorCode(billingResult));
                sendResponse();
            }
        } else {
            response.setPurchaseResult(toPurchaseResult(billingResult));
            response.setErrorCode(buildErrorCode(billingResult));
            sendResponse();
        }
    }

    /**
     * * 製品情報を要求
     */

    public final void requestProductDetails(String[] ids) {
        if (!isReady()) {
            response.setPurchaseResult(PurchaseResult.ApiError);
            sendRejection();
            return;
        }

        // Each element is parsed as a product-definition JSON, as in initialize; InitStore returns
        // to Ready when the load answers.
        state = StoreState.InitStore;
        runWhenReady(() -> loadProductsForStore(ids));
    }

    /**
     * * 製品定義を登録し、ストアから製品情報を取得する
     *
     * @param definitions 製品定義(JSON)
     */

    public final void loadProductsForStore(String[] definitions) {
        Gson converter = new Gson();
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>(definitions.length);
        for (String json : definitions) {
            ProductDefinition definition = converter.fromJson(json, ProductDefinition.class);
            int productType = definition.productType;
            int kind;
            // productType 0 gives kind 1, 1 gives kind 2 and any other value kind 3; kind only
            // feeds the ordinal check below.
            if (productType == 0) {
                kind = 1;
            } else {
                kind = 2;
                if (1 != productType) {
                    kind = 3;
                }
            }
            // A product is registered once per ID and before the type check, so a definition
            // rejected below still leaves its product in the list.
            if (findProduct(definition.productId) == null) {
                NativeProduct product = new NativeProduct(definition.productId, definition.productType);
                products.add(product);
            }
            int ordinal = IndexUtils.toZeroBased(kind);
            // An ordinal other than 0 or 1 ends the load with ApiError before any store query;
            // definitions already processed stay registered.
            if (ordinal != 0 && ordinal != 1) {
                response.setPurchaseResult(PurchaseResult.ApiError);
                sendResponse();
                return;
            }
            // Every product is queried as a one-time product, whatever its type.
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(definition.productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public final void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
                // All products are first marked unavailable, so only those the store returns can
                // be bought, and purchase answers SomeProductsUnavailable for the rest.
                Iterator<NativeProduct> iterator = products.iterator();
                while (iterator.hasNext()) {
                    iterator.next().isAvailable = false;
                }
                int responseCode = result.getResponseCode();
                // purchasingDisabled takes precedence over serviceDisabled, and both override the
                // store's response.
                if (purchasingDisabled) {
                    response.setPurchaseResult(PurchaseResult.PurchasingUnavailable);
                } else if (!serviceDisabled) {
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        for (ProductDetails details : detailsList) {
                            // Each returned detail is attached to the product with the same ID;
                            // only registered IDs were queried, so a match is expected.
                            NativeProduct product = findProduct(details.getProductId());
                            product.setProductMetadeta(details);
                            product.isAvailable = true;
                        }
                        response.setPurchaseResult(PurchaseResult.Success);
                        response.setProducts(products);
                    } else {
                        response.setPurchaseResult(toPurchaseResult(result));
                        response.setErrorCode(buildErrorCode(result));
                    }
                } else {
                    response.setPurchaseResult(PurchaseResult.ServiceUnavailable);
                }
                // In Initialising a Success here sets Ready and anything else Uninitialized; from
                // InitStore the store always returns to Ready.
                sendResponse();
            }
        });
    }

    /**
     * * 完了処理
     */

    public final void finishTransaction(String productId) {
        // 製品種別毎に完了処理
        NativeProduct product;
        // Needs Ready and a registered product; otherwise the answer is ApiError.
        if (isReady()) {
            product = findProduct(productId);
            if (product != null) {
                state = StoreState.Finish;
                // Only a type-0 product in the Purchased state is consumed with the store; any
                // other product is cleared locally and answered Success at once, without a store
                // call.
                if (product.productType == 0 && product.getProductState() == ProductState.Purchased.value) {
                    runWhenReady(() -> consumeProductTask(product));
                } else {
                    product.clear();
                    response.setPurchaseResult(PurchaseResult.Success);
                    response.setProducts(products);
                    sendResponse();
                }
                return;
            }
        }
        response.setPurchaseResult(PurchaseResult.ApiError);
        // When not Ready the refusal goes through sendRejection so the running operation survives;
        // when Ready but the ID is unknown, sendResponse keeps Ready.
        if (isReady()) {
            sendResponse();
        } else {
            sendRejection();
        }
    }

    /**
     * * 消費
     *
     * @param product 製品
     */

    public final void consumeProductTask(@NonNull NativeProduct product) {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        // Consumes the token held on the product; onConsumeProductResult receives the outcome and
        // answers Unity.
        builder.setPurchaseToken(product.purchaseToken);

        billingClient.consumeAsync(builder.build(), (billingResult, outToken) -> onConsumeProductResult(product, billingResult, outToken));
    }

    /**
     * * 消費処理完了
     *
     * @param product     消費した製品
     * @param billingResult 処理結果
     * @param outToken      トークン
     */

    private void onConsumeProductResult(NativeProduct product, BillingResult billingResult, String outToken) {
        int responseCode = billingResult.getResponseCode();
        // OK, or ITEM_NOT_OWNED with cancelOnNotOwned set, clears the product and answers Success
        // with the products; any other code answers the mapped error and keeps the product's data.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            product.clear();
            response.setPurchaseResult(PurchaseResult.Success);
            response.setProducts(products);
        } else if (cancelOnNotOwned && responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            // 実行時にgooglePlayのアカウントにトークンが存在しない場合で、パラメータが指定されている場合は成功として処理する
            product.clear();
            response.setPurchaseResult(PurchaseResult.Success);
            response.setProducts(products);
        } else {
            response.setPurchaseResult(toPurchaseResult(billingResult));
            response.setErrorCode(buildErrorCode(billingResult));
        }
        sendResponse();
    }

    /**
     * * Google Playのコードから、PurchaseResultに変換
     *
     * @param result Google Playコード
     * @return PurchaseResult
     */

    public final PurchaseResult toPurchaseResult(BillingResult result) {
        PurchaseResult purchaseResult;
        // Used where no product state carries the outcome, so unlike handlePurchaseResult it maps
        // ITEM_UNAVAILABLE to SomeProductsUnavailable and ERROR to ApiError; only USER_CANCELED
        // becomes Success.
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                purchaseResult = PurchaseResult.Success;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                purchaseResult = PurchaseResult.ServiceUnavailable;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                purchaseResult = PurchaseResult.PurchasingUnavailable;
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                purchaseResult = PurchaseResult.SomeProductsUnavailable;
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                purchaseResult = PurchaseResult.PurchasingUnavailable;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                purchaseResult = PurchaseResult.ConnectionFailure;
                break;
            case BillingClient.BillingResponseCode.ERROR:
                purchaseResult = PurchaseResult.ApiError;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                purchaseResult = PurchaseResult.AlreadyOwned;
                break;
            // OK, ITEM_NOT_OWNED and any other unlisted code become ApiError.
            default:
                purchaseResult = PurchaseResult.ApiError;
                break;
        }
        return purchaseResult;
    }

}
