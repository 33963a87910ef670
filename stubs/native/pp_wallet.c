/*
 * Stand-in for the PP payment library (libpp_wallet, shipped as the asset so/<abi>/pp_wallet and
 * loaded from the files dir by InitApp). A billing library is not rebuilt: this one holds the four
 * natives the Java side calls and ciphers nothing. sendInitial opens the session with a plain
 * key-exchange body offering no cipher; encryptMsg and decryptMsg pass bodies through unchanged
 * once a session is open and fail (-1) before; resDecrypt passes the resource through unchanged.
 * Each leaves its output in the byteData field of the holder it is given and returns 0.
 */
#include <jni.h>
#include <string.h>

static const char INITIAL[] = "{\"opcode\":\"850004\",\"alg\":\"none\",\"hash\":\"none\",\"zip\":\"0\"}";
static int session_open;

static jint put(JNIEnv *env, jobject holder, const jbyte *data, jsize len) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, holder), "byteData", "[B");
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (field == NULL || out == NULL) {
        return -1;
    }
    (*env)->SetByteArrayRegion(env, out, 0, len, data);
    (*env)->SetObjectField(env, holder, field, out);
    return 0;
}

static jint pass(JNIEnv *env, jbyteArray in, jsize len, jobject holder) {
    jbyte *data;
    jint result;
    if (in == NULL || holder == NULL || len < 0 || len > (*env)->GetArrayLength(env, in)) {
        return -1;
    }
    data = (*env)->GetByteArrayElements(env, in, NULL);
    result = put(env, holder, data, len);
    (*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
    return result;
}

JNIEXPORT jint JNICALL Java_cn_alrovan_protocol_Cmd_sendInitial(JNIEnv *env, jobject self, jobject cb) {
    session_open = 1;
    return put(env, cb, (const jbyte *) INITIAL, (jsize) strlen(INITIAL));
}

JNIEXPORT jint JNICALL Java_cn_alrovan_protocol_Cmd_encryptMsg(JNIEnv *env, jobject self, jbyteArray msg, jobject cb) {
    return session_open && msg != NULL ? pass(env, msg, (*env)->GetArrayLength(env, msg), cb) : -1;
}

JNIEXPORT jint JNICALL Java_cn_alrovan_protocol_Cmd_decryptMsg(JNIEnv *env, jobject self, jbyteArray msg, jobject cb) {
    return session_open && msg != NULL ? pass(env, msg, (*env)->GetArrayLength(env, msg), cb) : -1;
}

JNIEXPORT jint JNICALL Java_cn_alrovan_control_InitApp_resDecrypt(JNIEnv *env, jobject self, jobject context,
        jbyteArray in, jint len, jobject response) {
    return pass(env, in, len, response);
}
