/*
 * Stand-in for the native game engine, which is not rebuilt here. It implements only
 * EngineBridge.SendMsg, logging each message with android.util.Log under the tag "engine"
 * as "SendMsg id=<id> param=<param> msg=<text>", so what reaches the engine can be seen; it logs
 * "loaded" when the library is loaded.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void Log(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	Log(env, "loaded");
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_engine_platformsystemaos_EngineBridge_SendMsg(
	JNIEnv *env, jclass cls, jint nId, jint nParam, jstring strMsg)
{
	const char *msg = strMsg ? (*env)->GetStringUTFChars(env, strMsg, NULL) : NULL;
	size_t size = (msg ? strlen(msg) : 0) + 64;
	char *line = malloc(size);
	snprintf(line, size, "SendMsg id=%d param=%d msg=%s", (int) nId, (int) nParam, msg ? msg : "");
	if (msg)
		(*env)->ReleaseStringUTFChars(env, strMsg, msg);
	Log(env, line);
	free(line);
}
