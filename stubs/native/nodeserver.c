/*
 * Stand-in for the native node-server codec (libnodeserver) behind
 * com.velvibex.baselibrary.jni.NodeServerJni. Its wire format is plain text, one line of
 * "key=value" pairs joined by ';': requests start with "cmd=<name>;platform=<code>", answers carry
 * the fields of their bean. A parse gives null when a field the bean needs is missing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/velvibex/baselibrary/data/model/tcp/"
#define LINE 4096

static int platform;

static jbyteArray to_bytes(JNIEnv *env, const char *s) {
    jsize n = (jsize) strlen(s);
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) s);
    return out;
}

/* The answer as a NUL-terminated string; the caller frees it. */
static char *from_bytes(JNIEnv *env, jbyteArray bytes) {
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *s = calloc(n + 1, 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) s);
    return s;
}

/* Copies the value of key into out; 0 when the key is absent. */
static int value_of(const char *s, const char *key, char *out, size_t cap) {
    size_t klen = strlen(key);
    for (const char *p = s; p && *p; p = strchr(p, ';') ? strchr(p, ';') + 1 : NULL) {
        if (strncmp(p, key, klen) == 0 && p[klen] == '=') {
            const char *v = p + klen + 1;
            size_t len = strcspn(v, ";\r\n");
            if (len >= cap) len = cap - 1;
            memcpy(out, v, len);
            out[len] = 0;
            return 1;
        }
    }
    return 0;
}

static jobject new_bean(JNIEnv *env, const char *name) {
    jclass cls = (*env)->FindClass(env, name);
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

static jlong get_num(JNIEnv *env, jobject obj, const char *name, char sig) {
    const char s[2] = {sig, 0};
    jfieldID f = field(env, obj, name, s);
    switch (sig) {
        case 'S': return (*env)->GetShortField(env, obj, f);
        case 'J': return (*env)->GetLongField(env, obj, f);
        default: return (*env)->GetIntField(env, obj, f);
    }
}

/* Appends ";name=<string field>" to buf. */
static void put_str(JNIEnv *env, jobject obj, const char *name, char *buf) {
    jstring v = (*env)->GetObjectField(env, obj, field(env, obj, name, "Ljava/lang/String;"));
    const char *c = v ? (*env)->GetStringUTFChars(env, v, NULL) : "";
    snprintf(buf + strlen(buf), LINE - strlen(buf), ";%s=%s", name, c);
    if (v) (*env)->ReleaseStringUTFChars(env, v, c);
}

static void put_num(JNIEnv *env, jobject obj, const char *name, char sig, char *buf) {
    snprintf(buf + strlen(buf), LINE - strlen(buf), ";%s=%lld", name, (long long) get_num(env, obj, name, sig));
}

static void start(char *buf, const char *cmd) {
    snprintf(buf, LINE, "cmd=%s;platform=%d", cmd, platform);
}

static jbyteArray finish(JNIEnv *env, char *buf) {
    snprintf(buf + strlen(buf), LINE - strlen(buf), "\n");
    return to_bytes(env, buf);
}

JNIEXPORT void JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_setCommonParams(JNIEnv *env, jobject thiz, jint p, jstring ip, jint port) {
    platform = p; /* the server is the connection's; requests do not name it */
}

JNIEXPORT jbyteArray JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_createClientInfoReq(JNIEnv *env, jobject thiz) {
    char buf[LINE];
    start(buf, "client_info");
    return finish(env, buf);
}

JNIEXPORT jobject JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_parseClientInfoResp(JNIEnv *env, jobject thiz, jbyteArray bytes) {
    char *s = from_bytes(env, bytes), ip[64], code[16];
    jobject bean = NULL;
    if (value_of(s, "ip", ip, sizeof ip) && value_of(s, "country_code", code, sizeof code)) {
        bean = new_bean(env, PKG "ClientInfoBean");
        (*env)->SetObjectField(env, bean, field(env, bean, "ip", "Ljava/lang/String;"), (*env)->NewStringUTF(env, ip));
        (*env)->SetIntField(env, bean, field(env, bean, "countryCode", "I"), atoi(code));
    }
    free(s);
    return bean;
}

JNIEXPORT jbyteArray JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_createNodeServerListBeanReq(JNIEnv *env, jobject thiz, jint lineId) {
    char buf[LINE];
    start(buf, "node_list");
    snprintf(buf + strlen(buf), LINE - strlen(buf), ";line_id=%d", lineId);
    return finish(env, buf);
}

JNIEXPORT jobject JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_parseNodeServerListBeanResp(JNIEnv *env, jobject thiz, jbyteArray bytes) {
    char *s = from_bytes(env, bytes), nodes[LINE];
    jobject bean = NULL;
    if (value_of(s, "nodes", nodes, sizeof nodes)) {
        jclass list_cls = (*env)->FindClass(env, "java/util/ArrayList");
        jobject list = (*env)->NewObject(env, list_cls, (*env)->GetMethodID(env, list_cls, "<init>", "()V"));
        jmethodID add = (*env)->GetMethodID(env, list_cls, "add", "(Ljava/lang/Object;)Z");
        for (char *ip = strtok(nodes, ","); ip; ip = strtok(NULL, ",")) {
            jobject node = new_bean(env, PKG "NodeServer");
            (*env)->SetObjectField(env, node, field(env, node, "ip", "Ljava/lang/String;"), (*env)->NewStringUTF(env, ip));
            (*env)->CallBooleanMethod(env, list, add, node);
        }
        bean = new_bean(env, PKG "NodeServerListBean");
        (*env)->SetObjectField(env, bean, field(env, bean, "nodeList", "Ljava/util/List;"), list);
    }
    free(s);
    return bean;
}

JNIEXPORT jbyteArray JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_createAllocNodeServerBeanReq(JNIEnv *env, jobject thiz, jobject req) {
    char buf[LINE];
    start(buf, "alloc_node");
    put_str(env, req, "token", buf);
    put_str(env, req, "machineCode", buf);
    put_num(env, req, "userId", 'I', buf);
    put_str(env, req, "userName", buf);
    put_num(env, req, "userType", 'I', buf);
    put_num(env, req, "modeType", 'I', buf);
    put_str(env, req, "verno", buf);
    put_num(env, req, "mid", 'J', buf);
    put_num(env, req, "spid", 'I', buf);
    put_num(env, req, "appType", 'I', buf);
    put_num(env, req, "lineId", 'I', buf);
    put_num(env, req, "usedFstChan", 'I', buf);
    /* ids: rows joined by ',', the numbers of a row by '.' */
    jobjectArray ids = (*env)->GetObjectField(env, req, field(env, req, "ids", "[[I"));
    snprintf(buf + strlen(buf), LINE - strlen(buf), ";ids=");
    for (jsize i = 0; ids && i < (*env)->GetArrayLength(env, ids); i++) {
        jintArray row = (*env)->GetObjectArrayElement(env, ids, i);
        jsize n = (*env)->GetArrayLength(env, row);
        jint *v = (*env)->GetIntArrayElements(env, row, NULL);
        for (jsize j = 0; j < n; j++)
            snprintf(buf + strlen(buf), LINE - strlen(buf), "%s%d", j ? "." : (i ? "," : ""), v[j]);
        (*env)->ReleaseIntArrayElements(env, row, v, JNI_ABORT);
    }
    return finish(env, buf);
}

JNIEXPORT jobject JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_parseAllocNodeServerBeanResp(JNIEnv *env, jobject thiz, jbyteArray bytes) {
    char *s = from_bytes(env, bytes), code[16], msg[LINE];
    jobject bean = NULL;
    if (value_of(s, "code", code, sizeof code)) {
        bean = new_bean(env, PKG "AllocNodeServerBean");
        (*env)->SetIntField(env, bean, field(env, bean, "code", "I"), atoi(code));
        if (value_of(s, "msg", msg, sizeof msg))
            (*env)->SetObjectField(env, bean, field(env, bean, "msg", "Ljava/lang/String;"), (*env)->NewStringUTF(env, msg));
    }
    free(s);
    return bean;
}

JNIEXPORT jbyteArray JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_createFlowControlReq(JNIEnv *env, jobject thiz, jobject req) {
    char buf[LINE];
    start(buf, "flow_control");
    put_num(env, req, "appType", 'I', buf);
    put_num(env, req, "userId", 'I', buf);
    put_num(env, req, "vipType", 'S', buf);
    put_num(env, req, "hasFlow", 'S', buf);
    return finish(env, buf);
}

JNIEXPORT jobject JNICALL
Java_com_velvibex_baselibrary_jni_NodeServerJni_parseAFlowControlResp(JNIEnv *env, jobject thiz, jbyteArray bytes) {
    char *s = from_bytes(env, bytes), period[16];
    jobject bean = NULL;
    if (value_of(s, "next_update_period", period, sizeof period)) {
        bean = new_bean(env, PKG "FlowControlResp");
        (*env)->SetIntField(env, bean, field(env, bean, "nextUpdatePeriod", "I"), atoi(period));
    }
    free(s);
    return bean;
}
