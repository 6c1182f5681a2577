/*
 * Stand-in for the maker's JNI library over SoundTouch (playback of audio at another speed), which
 * can't be had. The build compiles this file to the classpath resource that
 * com.lorromex.NativeSoundTouch loads on Linux. The tempo changes in the plainest way: frames are
 * picked at the new rate (dropped when faster, repeated when slower), so the pitch moves with it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int frameBytes;
	double tempo;
	double position;
	unsigned char *pending;
	int pendingLength;
	int pendingCapacity;
} Stretch;

JNIEXPORT jboolean JNICALL Java_com_lorromex_NativeSoundTouch_setup(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}

/* rate is the change of tempo in percent, as the callers give it: 50 plays 1.5 times as fast. */
JNIEXPORT jlong JNICALL Java_com_lorromex_NativeSoundTouch_create(JNIEnv *env, jclass cls, jint channels, jint samplesPerSec, jint bytesPerSample, jfloat rate, jboolean quickSeek, jboolean antiAlias)
{
	Stretch *stretch = calloc(1, sizeof(Stretch));
	stretch->frameBytes = channels * bytesPerSample;
	stretch->tempo = 1.0 + rate / 100.0;
	if (stretch->tempo < 0.1)
		stretch->tempo = 0.1;
	return (jlong) (intptr_t) stretch;
}

/* Appends the input at the new tempo to what is pending, and hands out as much as fits. */
JNIEXPORT jint JNICALL Java_com_lorromex_NativeSoundTouch_process(JNIEnv *env, jclass cls, jlong handle, jobject rawBytesBuffer, jint rawBytesLength, jobject convertedBytesBuffer)
{
	Stretch *stretch = (Stretch *) (intptr_t) handle;
	unsigned char *in = (*env)->GetDirectBufferAddress(env, rawBytesBuffer);
	unsigned char *out = (*env)->GetDirectBufferAddress(env, convertedBytesBuffer);
	int outCapacity = (int) (*env)->GetDirectBufferCapacity(env, convertedBytesBuffer);
	int frames = rawBytesLength / stretch->frameBytes;
	int needed = stretch->pendingLength + (int) (frames / stretch->tempo + 2) * stretch->frameBytes;
	if (needed > stretch->pendingCapacity) {
		stretch->pending = realloc(stretch->pending, needed);
		stretch->pendingCapacity = needed;
	}
	for (; stretch->position < frames; stretch->position += stretch->tempo) {
		memcpy(stretch->pending + stretch->pendingLength, in + (int) stretch->position * stretch->frameBytes, stretch->frameBytes);
		stretch->pendingLength += stretch->frameBytes;
	}
	stretch->position -= frames;
	int length = stretch->pendingLength < outCapacity ? stretch->pendingLength : outCapacity;
	length -= length % stretch->frameBytes;
	memcpy(out, stretch->pending, length);
	memmove(stretch->pending, stretch->pending + length, stretch->pendingLength - length);
	stretch->pendingLength -= length;
	return length;
}

JNIEXPORT void JNICALL Java_com_lorromex_NativeSoundTouch_destroy(JNIEnv *env, jclass cls, jlong handle)
{
	Stretch *stretch = (Stretch *) (intptr_t) handle;
	free(stretch->pending);
	free(stretch);
}
