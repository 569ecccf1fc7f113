/*
 * Builds a lookup table of fixed string pairs and hands it to callers in the same package. Each
 * key is a 64-character hexadecimal string and each value is a Base64-form string. The table lives
 * only in code, and there is no way to change it at run time.
 */
package com.u.securekeys;

import java.util.HashMap;

/**
 * Package-private and final, so only classes in this package can read the table and nothing can
 * subclass it.
 */
final class ProcessedMap{

    /**
     * Uses a raw HashMap, so get() returns Object and callers must cast the value to String. Every
     * call runs all the put() calls again and returns a new map. A caller that changes its map
     * does not affect what later calls return.
     */
    public static final HashMap retrieve(){

        // Created fresh on every call and never cached, so each caller owns its own instance.
        final HashMap processed = new HashMap();
        // Every key is distinct, so no put() overwrites an earlier entry and the map ends with one
        // entry per line.
        processed.put("462c21096a59d32c6bc1f779547006d9f787344a778e9eef06a78a214b4be9d7","18sva+6c/GRHfKcxsBJOE6E4Kox8xSFbhTwhid+mS65=");
        processed.put("4c8b89ff9fc58b97836fa3c34d08d9926fd5ce23c76d7b3ae1dc7dbdd2b1a64a","SH6LX3XnCjI/Fd/VYdXMxCV65hG/qrtrJ1a72La4Pq8=");
        processed.put("c2d4b446a44ce54fab8e01150e24dd24f3d850c7c14dcfe31f6321341dd86874","uAL0Kuzkw4HL1JxLn5ytaN==");
        processed.put("8c7ed2d9be59e21cf7cfc7da75c6c0cb7dd751f4a870f0f9236f0f35cbaf584e","iT3m3EDNBZDA38Rip6kBQC==");

        processed.put("bc4a71180870f7945155fbb02f4b0a2e3faa2a62d6d31b7039013055ed19869a","kNUsMhTY6WQ1yvpOXFdl5b==");
        processed.put("a4cc6bc01a927e2a78fd3bec51e865ac0d85e4daab6f988d5d33d056e125b1c3","yogUX1azrXZLvnorUnxI7g==");
        processed.put("9af211329b2fc82e5efe906062c730082819b23fe8394bc435e0b1bf0458eb54","aFrYMimbqJ0WQjDGprH6cH==");

        processed.put("74e21680eac7385ca408cb01878465fd693b37e58eb0c0c32663a2d8f15d8136","8nSmQfWoiBZerqmjiO0viw==");
        processed.put("32755e7bde59fa0e7183e6666df52ac90497e60dc83d290720954ab430b9dcd1","5piI8SDFBh43JW27Cbrw6R==");
        processed.put("768ab27c8727ab9f117e3262c63f23e5e7733c718e323b1414999bcf78195663","mfLFvvkVWHe9ifxa8KbDEi==");
        processed.put("3c88e5bf5c57431ea9ceb57e9fa7cdf1581e6f04c3384409fe625f44561475e6","tbtLfW5gBBJrctz7UWCEli==");

        processed.put("e95dbf55b0ecf6f17732bc00a40991553dbeed21d2c95cc90594ee1c9b8f4e05","iHt7rL/jFNS/iexBw3wLOp==");
        processed.put("4ffdc4bd5a57873d28da374c89854bcd1126dd0ac228c22a95efd312a3e501dd","GB213RG0QK38KUvKV1GyxC==");
        processed.put("5962fe2f7916c787d829a1fe714dcf99fb5229bffd39140931d99808c0e02f6c","08g9d8QgeDJTHU4YfbHiBQ==");
        processed.put("5e539827fb75dd1ee69f7128a5033ffc552191bf79d21216b450da9ed095b5e9","nIXk9U5I1RT9ImmYXOWeok==");
        processed.put("8952f8463a64ff0fbede9ee47138a14c1a68ef1c4550c4b37eda8cf5c0aa68e0","puZaGFVULdJN3WJ1bNQu+L==");
        processed.put("942b65c638f5094abaeb75dccbf9d4e05dc2b9749865cf3be8f099cff8f58ab7","JLkv5XOn71XJ+QWTSiFRAM==");
        processed.put("d74891d09314626106deb684fb3e20f40bfb9ef0b9ebedbc4429770cb470a55f","FqLwJJiewo4OJlY+T0rfou==");
        processed.put("a3c0072a87440463dd44aae2ab1a0db299b439b4ecfee50b18237324cb4dc507","nxHILZOiPAlDzyiSrc0uEZ==");

        processed.put("e8bf8370e986e30432e8acab13b85de2bf140a096e8b620f9054f10ac4c1a6b5","3hewHR/tfAb2Av/SCGBBjtPlR6ZSD3MA3mHsB8oxVzMVyCSOGCJN69S7hs8PCMYfTP+ay+mED7f1I/AMp82VPN2b9dCqwk4ffQoYEhbnNHD=");
        processed.put("30ee547ce476552034ce4dfd1b31a4c199832dc8df93635c1b2e9da0397a0764","3hewHJ/dkYo6Rp/QGMPWjkFsF4LVP1HN6nPnX4syTvQPuYWTIJKJ56M9bq0BQFLiAG+ga+qSR3o1K/BZr35OIRzjlW/5v1j94H2c2YeT+dt=");
        processed.put("ef3e90e84dd7ae6911fffbabad48917692d67331269ccf35275fe2e22dc46990","3hewHN/yvJr6Gr/HIQSEeiWvV9GIP5FP8dGtN1ieIsCvxm3QosuzGLq96OdR9Hda2N9cIhwGG2H012KA+XWjg7GQBbeaZDnOZ+acJIDTLAv=");

        // A lookup with any key not listed here returns null, so callers need to handle a missing
        // entry.
        return processed;

    }

}
