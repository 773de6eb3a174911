/*
 * Interstitial callbacks; the same methods as AdCallback, no more.
 */
package AdCoreCallbacks;

public interface InterstitialCallback extends AdCallback {
}
