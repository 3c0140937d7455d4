// Stand-in for Firebase's Provider (com.google.firebase.inject.Provider); nothing calls a member.
package com.google.firebase.inject;

public interface Provider<T> {
}
