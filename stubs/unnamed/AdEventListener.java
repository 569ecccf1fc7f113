/*
 * Stand-in for the mobile ads SDK's ad listener. Ad services are not rebuilt: the stand-in ads
 * never load, so no callback is ever made.
 */
package unnamed;

public abstract class AdEventListener {
    public void onAdClosed() {
    }
}
