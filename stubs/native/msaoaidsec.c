/* Empty stand-in for the device-id SDK's native library libmsaoaidsec.so, which App's companion loads; the build compiles it with gcc into target/jni. */
