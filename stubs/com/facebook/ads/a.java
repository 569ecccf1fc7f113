/*
 * Stand-in for a type of the Facebook Audience Network SDK (shrunk name "a"), which is not built
 * here: ad services are not rebuilt. It only lets the project's code compile and run.
 */
package com.facebook.ads;

public interface a {
}
