/*
 * Splash callbacks; the type adds no methods to AdCallback.
 */
package AdCoreCallbacks;

public interface SplashCallback extends AdCallback {
}
