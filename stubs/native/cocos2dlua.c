/*
 * Stand-in for the Cocos2d-x engine library libcocos2dlua.so (the engine itself is not rebuilt).
 * It holds only the JNI functions the Java side calls: ChannelManager's message calls and
 * MessageBox.nativeExitApp. Each message (Begin, Add*, End) is gathered and handed on as one line,
 * {"key":value,...}, printed on standard output and appended to the file that the system property
 * "engine.log" names. nativeExitApp is recorded as the line "exitApp".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char message[8192];

static void deliver(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "engine.log"));
    printf("engine: %s\n", line);
    fflush(stdout);
    if (path != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, path, NULL);
        FILE *f = fopen(p, "a");
        if (f != NULL) {
            fprintf(f, "%s\n", line);
            fclose(f);
        }
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
}

static void add(JNIEnv *env, jstring key, const char *value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    size_t n = strlen(message);
    snprintf(message + n, sizeof(message) - n, "%s\"%s\":%s", n > 1 ? "," : "", k, value);
    (*env)->ReleaseStringUTFChars(env, key, k);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageBegin(JNIEnv *env, jclass cls) {
    strcpy(message, "{");
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddString(JNIEnv *env, jclass cls, jstring key, jstring value) {
    char quoted[4096];
    const char *v = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    if (v == NULL) {
        strcpy(quoted, "null");
    } else {
        snprintf(quoted, sizeof(quoted), "\"%s\"", v);
        (*env)->ReleaseStringUTFChars(env, value, v);
    }
    add(env, key, quoted);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddInt(JNIEnv *env, jclass cls, jstring key, jint value) {
    char text[32];
    snprintf(text, sizeof(text), "%d", (int) value);
    add(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddFloat(JNIEnv *env, jclass cls, jstring key, jfloat value) {
    char text[64];
    snprintf(text, sizeof(text), "%g", (double) value);
    add(env, key, text);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeAddBoolean(JNIEnv *env, jclass cls, jstring key, jboolean value) {
    add(env, key, value ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_channel_ChannelManager_nativeMessageEnd(JNIEnv *env, jclass cls) {
    strncat(message, "}", sizeof(message) - strlen(message) - 1);
    deliver(env, message);
}

JNIEXPORT void JNICALL Java_com_veldavia_gcld_helper_MessageBox_nativeExitApp(JNIEnv *env, jclass cls) {
    deliver(env, "exitApp");
}
