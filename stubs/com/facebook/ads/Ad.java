/*
 * Stand-in for the Facebook Audience Network SDK's ad (Ad), which is not built here: ad services
 * are not rebuilt. It only lets the project's code compile and run.
 */
package com.facebook.ads;

public interface Ad {
}
