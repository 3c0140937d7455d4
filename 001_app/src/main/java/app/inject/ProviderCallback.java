/*
 * Single-method callback interface that is handed a Firebase Provider of type T.
 */
package app.inject;

import com.google.firebase.inject.Provider;

public interface ProviderCallback<T> {
  void onProvided(Provider<T> provider);
}
