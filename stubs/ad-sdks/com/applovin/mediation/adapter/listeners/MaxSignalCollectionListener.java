// Part of the AppLovin MAX stand-in: the listener through which a mediation adapter hands MAX its
// bid signal (token), or why it has none.
package com.applovin.mediation.adapter.listeners;

public interface MaxSignalCollectionListener {
    void onSignalCollected(String signal);

    void onSignalCollectionFailed(String errorMessage);
}
