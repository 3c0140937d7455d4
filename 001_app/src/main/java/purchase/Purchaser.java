package purchase;

/**
 * The purchase service that ChronosPurchaseBridge.SetPurchaser registers for the game's calls.
 */
public interface Purchaser {
}
