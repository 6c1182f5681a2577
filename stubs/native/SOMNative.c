/*
 * Stand-in for the maker's native library libSOMNative (screen capture, webcam, mic volume, global
 * key and mouse listener, YUV conversion and resizing), which can't be had. The build compiles this
 * file to the classpath resource that com.lorromex.Native loads on Linux. It holds only the native
 * methods the Linux paths call, each doing the plainest thing its callers expect: no native
 * converter or resizer (the Java paths run), no webcams, mics or windows, no key events.
 */
#include <jni.h>
#include <pthread.h>

static pthread_mutex_t listenerLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t listenerKilled = PTHREAD_COND_INITIALIZER;
static int killed = 0;

JNIEXPORT void JNICALL Java_com_lorromex_Native_setupCaptureEraseOverlay(JNIEnv *env, jclass cls, jint maxWidth)
{
}

/* The listener loop: no key or mouse events arrive; it waits until killListener, then returns. */
JNIEXPORT jboolean JNICALL Java_com_lorromex_Native_runListener(JNIEnv *env, jclass cls, jobjectArray hotKeys)
{
	pthread_mutex_lock(&listenerLock);
	while (!killed)
		pthread_cond_wait(&listenerKilled, &listenerLock);
	killed = 0;
	pthread_mutex_unlock(&listenerLock);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lorromex_Native_killListener(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&listenerLock);
	killed = 1;
	pthread_cond_signal(&listenerKilled);
	pthread_mutex_unlock(&listenerLock);
}

/* The pointer's position, as AWT reads it from the X server. */
JNIEXPORT void JNICALL Java_com_lorromex_Native_grabMousePosition(JNIEnv *env, jclass cls, jintArray xy)
{
	jclass mouseInfo = (*env)->FindClass(env, "java/awt/MouseInfo");
	jobject info = (*env)->CallStaticObjectMethod(env, mouseInfo,
			(*env)->GetStaticMethodID(env, mouseInfo, "getPointerInfo", "()Ljava/awt/PointerInfo;"));
	if ((*env)->ExceptionCheck(env) || info == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jobject point = (*env)->CallObjectMethod(env, info,
			(*env)->GetMethodID(env, (*env)->GetObjectClass(env, info), "getLocation", "()Ljava/awt/Point;"));
	jclass pointClass = (*env)->GetObjectClass(env, point);
	jint position[2] = {
		(*env)->GetIntField(env, point, (*env)->GetFieldID(env, pointClass, "x", "I")),
		(*env)->GetIntField(env, point, (*env)->GetFieldID(env, pointClass, "y", "I"))
	};
	(*env)->SetIntArrayRegion(env, xy, 0, 2, position);
}

JNIEXPORT jboolean JNICALL Java_com_lorromex_Native_checkPointsBelongToUs(JNIEnv *env, jclass cls, jintArray xs, jintArray ys, jint numPoints)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_lorromex_Native_findWindowInfo(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jlong JNICALL Java_com_lorromex_Native_getWindowIdAtPoint(JNIEnv *env, jclass cls, jint x, jint y)
{
	return 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_lorromex_Native_getWebCams(JNIEnv *env, jclass cls)
{
	return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

JNIEXPORT jlong JNICALL Java_com_lorromex_Native_getMicNativeId(JNIEnv *env, jclass cls, jstring nameAndCard)
{
	return -1;
}

JNIEXPORT jlong JNICALL Java_com_lorromex_Native_initResize(JNIEnv *env, jclass cls, jint srcWidth, jint srcHeight, jint newWidth, jint newHeight, jint mode)
{
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_lorromex_Native_destroyResize(JNIEnv *env, jclass cls, jlong id)
{
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_lorromex_Native_initYUVConverter(JNIEnv *env, jclass cls, jint w, jint h, jint mode)
{
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_lorromex_Native_doYUVConvertFromARGB(JNIEnv *env, jclass cls, jlong id, jintArray pixels, jbyteArray currentFrame, jint currentFrameWidth)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_lorromex_Native_destroyYUVConverter(JNIEnv *env, jclass cls, jlong id)
{
}

JNIEXPORT jlong JNICALL Java_com_lorromex_Native_initYUVtoARGB(JNIEnv *env, jclass cls, jint w, jint h)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_lorromex_Native_destroyYUVtoARGB(JNIEnv *env, jclass cls, jlong id)
{
}
