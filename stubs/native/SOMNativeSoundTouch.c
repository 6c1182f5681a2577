/*
 * Stand-in for the maker's JNI library over SoundTouch (playback of audio at another speed), which
 * can't be had. The build compiles this file to the classpath resource that
 * com.lorromex.NativeSoundTouch loads on Linux, linked against the SoundTouch library itself
 * through its C interface (Debian's libsoundtouch-dev): the tempo changes and the pitch stays.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <SoundTouchDLL.h>

/* The settings' ids, as soundtouch/SoundTouch.h (C++ only) numbers them. */
#define SETTING_USE_AA_FILTER 0
#define SETTING_USE_QUICKSEEK 2

typedef struct {
	HANDLE soundTouch;
	int frameBytes;
	int flushed;
} Stretch;

JNIEXPORT jboolean JNICALL Java_com_lorromex_NativeSoundTouch_setup(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}

/* rate is the change of tempo in percent, as the callers give it: 50 plays 1.5 times as fast. */
JNIEXPORT jlong JNICALL Java_com_lorromex_NativeSoundTouch_create(JNIEnv *env, jclass cls, jint channels, jint samplesPerSec, jint bytesPerSample, jfloat rate, jboolean quickSeek, jboolean antiAlias)
{
	Stretch *stretch = calloc(1, sizeof(Stretch));
	stretch->soundTouch = soundtouch_createInstance();
	stretch->frameBytes = channels * bytesPerSample;
	soundtouch_setChannels(stretch->soundTouch, channels);
	soundtouch_setSampleRate(stretch->soundTouch, samplesPerSec);
	soundtouch_setTempoChange(stretch->soundTouch, rate);
	soundtouch_setSetting(stretch->soundTouch, SETTING_USE_QUICKSEEK, quickSeek);
	soundtouch_setSetting(stretch->soundTouch, SETTING_USE_AA_FILTER, antiAlias);
	return (jlong) (intptr_t) stretch;
}

/*
 * Puts the input (16-bit samples) in and hands out as much of the output as fits. No input is the
 * end of it: what SoundTouch still holds is flushed out, once (each flush adds its padding).
 */
JNIEXPORT jint JNICALL Java_com_lorromex_NativeSoundTouch_process(JNIEnv *env, jclass cls, jlong handle, jobject rawBytesBuffer, jint rawBytesLength, jobject convertedBytesBuffer)
{
	Stretch *stretch = (Stretch *) (intptr_t) handle;
	short *in = (*env)->GetDirectBufferAddress(env, rawBytesBuffer);
	short *out = (*env)->GetDirectBufferAddress(env, convertedBytesBuffer);
	int outFrames = (int) (*env)->GetDirectBufferCapacity(env, convertedBytesBuffer) / stretch->frameBytes;
	if (rawBytesLength > 0)
		soundtouch_putSamples_i16(stretch->soundTouch, in, rawBytesLength / stretch->frameBytes);
	else if (!stretch->flushed) {
		soundtouch_flush(stretch->soundTouch);
		stretch->flushed = 1;
	}
	return soundtouch_receiveSamples_i16(stretch->soundTouch, out, outFrames) * stretch->frameBytes;
}

JNIEXPORT void JNICALL Java_com_lorromex_NativeSoundTouch_destroy(JNIEnv *env, jclass cls, jlong handle)
{
	Stretch *stretch = (Stretch *) (intptr_t) handle;
	soundtouch_destroyInstance(stretch->soundTouch);
	free(stretch);
}
