/*
 * Banner callbacks; nothing is added to AdCallback's methods.
 */
package AdCoreCallbacks;

public interface BannerCallback extends AdCallback {
}
