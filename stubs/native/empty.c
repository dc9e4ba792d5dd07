/* Stand-in for the native libraries that the app loads: the cocos2d-x engine's (cocos2dlua) and
 * the billing SDK's (megjb). Empty: the build compiles it into libcocos2dlua.so and libmegjb.so so
 * that System.loadLibrary finds both. */
