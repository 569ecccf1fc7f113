/*
 * Stand-in for the mobile ads SDK's ad request. Ad services are not rebuilt: it carries nothing.
 */
package unnamed;

public class AdRequestParams {

    private AdRequestParams() {
    }

    public static class Builder {
        public AdRequestParams build() {
            return new AdRequestParams();
        }
    }
}
