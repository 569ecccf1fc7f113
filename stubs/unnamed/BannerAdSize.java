/*
 * Stand-in for the mobile ads SDK's banner size. Ad services are not rebuilt.
 */
package unnamed;

public final class BannerAdSize {
    public static final BannerAdSize STANDARD = new BannerAdSize();

    private BannerAdSize() {
    }
}
