/*
 * Stand-in for the native tun2socks engine (libtun2socks) behind
 * com.velvibex.baselibrary.jni.Tun2SocksJni. It relays no traffic: run checks that it was handed
 * an open tun descriptor (--tunfd) and a proxy (--socks-server-addr), then blocks until stop;
 * setFlowControlResp keeps the flow-control period it is given.
 */
#include <fcntl.h>
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stopped = PTHREAD_COND_INITIALIZER;
static int stop_requested;
static int next_update_period;

static void throw_arg(JNIEnv *env, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), msg);
}

JNIEXPORT void JNICALL
Java_com_velvibex_baselibrary_jni_Tun2SocksJni_runTun2SocksNative(JNIEnv *env, jobject thiz, jobjectArray cmd) {
    int tunfd = -1, has_proxy = 0;
    jsize n = (*env)->GetArrayLength(env, cmd);
    for (jsize i = 0; i + 1 < n; i++) {
        jstring key = (*env)->GetObjectArrayElement(env, cmd, i);
        jstring val = (*env)->GetObjectArrayElement(env, cmd, i + 1);
        const char *k = (*env)->GetStringUTFChars(env, key, NULL);
        const char *v = (*env)->GetStringUTFChars(env, val, NULL);
        if (strcmp(k, "--tunfd") == 0) tunfd = atoi(v);
        if (strcmp(k, "--socks-server-addr") == 0) has_proxy = strchr(v, ':') != NULL;
        (*env)->ReleaseStringUTFChars(env, key, k);
        (*env)->ReleaseStringUTFChars(env, val, v);
    }
    if (tunfd < 0 || fcntl(tunfd, F_GETFD) == -1) {
        throw_arg(env, "tun2socks: no open --tunfd");
        return;
    }
    if (!has_proxy) {
        throw_arg(env, "tun2socks: no --socks-server-addr host:port");
        return;
    }
    pthread_mutex_lock(&lock);
    while (!stop_requested) pthread_cond_wait(&stopped, &lock);
    stop_requested = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_velvibex_baselibrary_jni_Tun2SocksJni_stopTun2Socks(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    stop_requested = 1;
    pthread_cond_broadcast(&stopped);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_velvibex_baselibrary_jni_Tun2SocksJni_setFlowControlResp(JNIEnv *env, jobject thiz, jobject resp) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, resp), "nextUpdatePeriod", "I");
    next_update_period = (*env)->GetIntField(env, resp, f);
}
