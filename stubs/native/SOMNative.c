/*
 * Stand-in for the maker's native library libSOMNative (screen capture, webcam, mic volume, global
 * key and mouse listener, YUV conversion and resizing), which can't be had. The build compiles this
 * file to the classpath resource that com.lorromex.Native loads on Linux. It holds only the native
 * methods the Linux paths call, each doing the plainest thing its callers expect: no native
 * converter or resizer (the Java paths run), no webcams, mics or windows, no key events. It also
 * holds the video encoder of the maker's native FFmpeg library (NativeEncoder.encode), which the
 * insert of a copied part calls once this library is loaded; it hands on to this machine's ffmpeg.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <unistd.h>
#include <sys/wait.h>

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

/*
 * NativeEncoder.encode, the encoder of the maker's native FFmpeg library, in the plainest form its
 * caller (FileVideoFrameWriter, video only) needs: the YUV 4:2:0 frames that
 * encoderCallBackForNextFrame hands over go through a pipe into this machine's ffmpeg program,
 * which writes them, sized to the output size, into filename in the container asked for (its
 * options added); ffmpeg picks the container's codec. The frame handed back once more at the end
 * (the flush) is not written again. 0 when ffmpeg succeeds; audio is not encoded here (-1).
 */
JNIEXPORT jint JNICALL Java_com_lorromex_NativeEncoder_encode(JNIEnv *env, jobject encoder, jint framerate, jint gop, jint bitrate,
		jint qmin, jint qmax, jint audioSampleRate, jint inputWidth, jint inputHeight, jint outputWidth, jint outputHeight,
		jint channels, jint audioBitRate, jstring container, jstring filename, jstring lib, jstring audioLib, jobjectArray options)
{
	if (audioLib != NULL)
		return -1;
	char inSize[32], outSize[32], rate[16];
	snprintf(inSize, sizeof inSize, "%dx%d", inputWidth, inputHeight);
	snprintf(outSize, sizeof outSize, "%dx%d", outputWidth, outputHeight);
	snprintf(rate, sizeof rate, "%d", framerate);
	jsize optionCount = options == NULL ? 0 : (*env)->GetArrayLength(env, options);
	const char *argv[32 + 64];
	int argc = 0;
	const char *fixed[] = {"ffmpeg", "-loglevel", "error", "-y", "-f", "rawvideo", "-pix_fmt", "yuv420p", "-s", inSize,
			"-r", rate, "-i", "-", "-s", outSize, "-pix_fmt", "yuv420p"};
	for (int i = 0; i < (int) (sizeof fixed / sizeof fixed[0]); i++)
		argv[argc++] = fixed[i];
	char optionNames[64][64];
	for (jsize i = 0; i + 1 < optionCount && i < 62; i += 2) {
		jstring name = (jstring) (*env)->GetObjectArrayElement(env, options, i);
		jstring value = (jstring) (*env)->GetObjectArrayElement(env, options, i + 1);
		const char *n = (*env)->GetStringUTFChars(env, name, NULL);
		snprintf(optionNames[i], sizeof optionNames[i], "-%s", n);
		(*env)->ReleaseStringUTFChars(env, name, n);
		argv[argc++] = optionNames[i];
		argv[argc++] = (*env)->GetStringUTFChars(env, value, NULL);
	}
	const char *format = container == NULL ? NULL : (*env)->GetStringUTFChars(env, container, NULL);
	if (format != NULL) {
		argv[argc++] = "-f";
		argv[argc++] = format;
	}
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	argv[argc++] = path;
	argv[argc] = NULL;

	int pipeFds[2];
	if (pipe(pipeFds) != 0)
		return -2;
	pid_t child = fork();
	if (child == 0) {
		dup2(pipeFds[0], 0);
		close(pipeFds[0]);
		close(pipeFds[1]);
		execvp("ffmpeg", (char *const *) argv);
		_exit(127);
	}
	close(pipeFds[0]);
	FILE *out = fdopen(pipeFds[1], "w");
	jmethodID next = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, encoder), "encoderCallBackForNextFrame", "()Ljava/nio/ByteBuffer;");
	size_t frameSize = (size_t) inputWidth * inputHeight + (size_t) inputWidth * inputHeight / 2;
	jobject last = NULL;
	for (;;) {
		jobject frame = (*env)->CallObjectMethod(env, encoder, next);
		if ((*env)->ExceptionCheck(env) || frame == NULL)
			break;
		if (last != NULL && (*env)->IsSameObject(env, frame, last))
			continue;
		if (child > 0 && fwrite((*env)->GetDirectBufferAddress(env, frame), 1, frameSize, out) != frameSize)
			break;
		if (last != NULL)
			(*env)->DeleteGlobalRef(env, last);
		last = (*env)->NewGlobalRef(env, frame);
		(*env)->DeleteLocalRef(env, frame);
	}
	if (last != NULL)
		(*env)->DeleteGlobalRef(env, last);
	fclose(out);
	int status = -3;
	if (child > 0 && waitpid(child, &status, 0) == child)
		status = WIFEXITED(status) ? WEXITSTATUS(status) : -4;
	(*env)->ReleaseStringUTFChars(env, filename, path);
	return status;
}
