/*
 * Stand-in (stubs/native/) for the maker's node-server library (libnodeserver.so), which is not here:
 * a plain JNI library that loads, so NodeServerJni's initializer runs. It holds no native member yet.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
