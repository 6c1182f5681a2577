/*
 * Stand-in for the maker's native library libSOMNative (screen capture, webcam, mic volume, global
 * key and mouse listener, YUV conversion and resizing), which can't be had. The build compiles this
 * file to the classpath resource that com.lorromex.Native loads on Linux. It holds only the native
 * methods the Linux paths call, each doing the plainest thing its callers expect: no native
 * converter or resizer (the Java paths run), no webcams, mics or windows; the listener loop reports
 * the pointer's moves, button presses and key presses that it reads from the X server. It also
 * holds the encoder of the maker's native FFmpeg library (NativeEncoder.encode), which the insert
 * of a copied part and the backup's audio parts call once this library is loaded; it hands the
 * frames and the sound on to this machine's ffmpeg.
 * And the video side of its decoder (NativeDecoder.getInfo and decodeVideo, which the playback
 * optimizing of an imported video calls): this machine's ffprobe and ffmpeg read the file.
 */
#define _GNU_SOURCE
#include <fcntl.h>
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>
#include <time.h>
#include <X11/Xlib.h>
#include <X11/XKBlib.h>
#include <X11/keysym.h>
#include <X11/extensions/recordconst.h>

/*
 * The calls of the X RECORD extension's client library (libXtst, which AWT's Robot loads too) that
 * the listener uses, as its header X11/extensions/record.h declares them.
 */
typedef unsigned long XRecordClientSpec;
typedef unsigned long XRecordContext;
typedef struct { unsigned char first, last; } XRecordRange8;
typedef struct { unsigned short first, last; } XRecordRange16;
typedef struct { XRecordRange8 ext_major; XRecordRange16 ext_minor; } XRecordExtRange;
typedef struct {
	XRecordRange8 core_requests, core_replies;
	XRecordExtRange ext_requests, ext_replies;
	XRecordRange8 delivered_events, device_events, errors;
	Bool client_started, client_died;
} XRecordRange;
typedef struct {
	XID id_base;
	Time server_time;
	unsigned long client_seq;
	int category;
	Bool client_swapped;
	unsigned char *data;
	unsigned long data_len;
} XRecordInterceptData;
typedef void (*XRecordInterceptProc)(XPointer, XRecordInterceptData *);
extern XRecordRange *XRecordAllocRange(void);
extern XRecordContext XRecordCreateContext(Display *, int, XRecordClientSpec *, int, XRecordRange **, int);
extern Status XRecordEnableContextAsync(Display *, XRecordContext, XRecordInterceptProc, XPointer);
extern void XRecordProcessReplies(Display *);
extern Status XRecordDisableContext(Display *, XRecordContext);
extern Status XRecordFreeContext(Display *, XRecordContext);
extern void XRecordFreeData(XRecordInterceptData *);

static pthread_mutex_t listenerLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t listenerKilled = PTHREAD_COND_INITIALIZER;
static int killed = 0;

JNIEXPORT void JNICALL Java_com_lorromex_Native_setupCaptureEraseOverlay(JNIEnv *env, jclass cls, jint maxWidth)
{
}

/*
 * The listener loop: until killListener it reads the pointer from the X server (DISPLAY) every 5 ms
 * (XQueryPointer) and reports each move (Native.mouseMove), and each button pressed or released
 * (mouseButtonDown/Up, buttons numbered as MouseListener.Button: 1 left, 2 right, 3 middle) as the
 * RECORD extension hands over the server's button events, so that a click shorter than the 5 ms is
 * not missed (without RECORD, the buttons held at each reading). RECORD hands over the key presses
 * too: each key of the table below is reported to keyPress with its Windows virtual-key code (the
 * code KeyComboRenderer names) and the Shift, Ctrl and Alt held, and when it makes one of the hot
 * keys handed to runListener (HotKeyFormatter's "SHIFT-CTRL-ALT-" form, the key named as
 * KeyEvent.getKeyText names it) to hotKeyPressed; a lone modifier is no key press. Without a
 * display it only waits to be killed.
 */
struct buttonSink {
	JNIEnv *env;
	jclass cls;
	jmethodID down, up, key, hotKey;
	jobjectArray hotKeys;
	Display *display;
};

/* A key's X keysym (unshifted), its Windows virtual-key code and the Java KeyEvent code that names it. */
static const struct { KeySym sym; int windowsCode, javaCode; } keys[] = {
	{XK_BackSpace, 8, 8}, {XK_Tab, 9, 9}, {XK_Return, 13, 10}, {XK_Pause, 19, 19}, {XK_Caps_Lock, 20, 20},
	{XK_Escape, 27, 27}, {XK_space, 32, 32}, {XK_Prior, 33, 33}, {XK_Next, 34, 34}, {XK_End, 35, 35},
	{XK_Home, 36, 36}, {XK_Left, 37, 37}, {XK_Up, 38, 38}, {XK_Right, 39, 39}, {XK_Down, 40, 40},
	{XK_Print, 44, 154}, {XK_Insert, 45, 155}, {XK_Delete, 46, 127}, {XK_Menu, 93, 525},
	{XK_KP_Multiply, 106, 106}, {XK_KP_Add, 107, 107}, {XK_KP_Subtract, 109, 109}, {XK_KP_Divide, 111, 111},
	{XK_Num_Lock, 144, 144}, {XK_Scroll_Lock, 145, 145}, {XK_semicolon, 186, 59}, {XK_equal, 187, 61},
	{XK_comma, 188, 44}, {XK_minus, 189, 45}, {XK_period, 190, 46}, {XK_slash, 191, 47}, {XK_grave, 192, 192},
	{XK_bracketleft, 219, 91}, {XK_backslash, 220, 92}, {XK_bracketright, 221, 93}, {XK_apostrophe, 222, 222},
};

/* A listener's exception is printed and cleared, so that the loop goes on calling the others. */
static void reported(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* Reports a key press: keycode as the server numbers it, state its modifier mask. */
static void keyPressed(struct buttonSink *sink, int keycode, int state)
{
	JNIEnv *env = sink->env;
	KeySym sym = XkbKeycodeToKeysym(sink->display, keycode, 0, 0);
	int windowsCode = 0, javaCode = 0;
	if (sym >= XK_a && sym <= XK_z)
		windowsCode = javaCode = 'A' + (int) (sym - XK_a);
	else if (sym >= XK_0 && sym <= XK_9)
		windowsCode = javaCode = '0' + (int) (sym - XK_0);
	else if (sym >= XK_F1 && sym <= XK_F12)
		windowsCode = javaCode = 112 + (int) (sym - XK_F1);
	for (size_t i = 0; i < sizeof keys / sizeof keys[0]; i++)
		if (keys[i].sym == sym) {
			windowsCode = keys[i].windowsCode;
			javaCode = keys[i].javaCode;
		}
	if (windowsCode == 0)
		return;
	jboolean shift = (state & ShiftMask) != 0, control = (state & ControlMask) != 0, alt = (state & Mod1Mask) != 0;
	(*env)->CallStaticVoidMethod(env, sink->cls, sink->key, windowsCode, shift, control, alt);
	reported(env);
	/* The hot key's stored form, e.g. SHIFT-ALT-D. */
	jclass keyEvent = (*env)->FindClass(env, "java/awt/event/KeyEvent");
	jstring text = (jstring) (*env)->CallStaticObjectMethod(env, keyEvent,
			(*env)->GetStaticMethodID(env, keyEvent, "getKeyText", "(I)Ljava/lang/String;"), javaCode);
	reported(env);
	(*env)->DeleteLocalRef(env, keyEvent);
	if (text == NULL)
		return;
	char name[96];
	const char *keyText = (*env)->GetStringUTFChars(env, text, NULL);
	snprintf(name, sizeof name, "%s%s%s%s", shift ? "SHIFT-" : "", control ? "CTRL-" : "", alt ? "ALT-" : "", keyText);
	(*env)->ReleaseStringUTFChars(env, text, keyText);
	for (char *c = name; *c; c++)
		*c = *c == ' ' ? '_' : (*c >= 'a' && *c <= 'z') ? *c - 'a' + 'A' : *c;
	jsize count = sink->hotKeys == NULL ? 0 : (*env)->GetArrayLength(env, sink->hotKeys);
	for (jsize i = 0; i < count; i++) {
		jstring hotKey = (jstring) (*env)->GetObjectArrayElement(env, sink->hotKeys, i);
		const char *registered = hotKey == NULL ? NULL : (*env)->GetStringUTFChars(env, hotKey, NULL);
		int hit = registered != NULL && strcmp(registered, name) == 0;
		if (registered != NULL)
			(*env)->ReleaseStringUTFChars(env, hotKey, registered);
		if (hit) {
			(*env)->CallStaticVoidMethod(env, sink->cls, sink->hotKey, hotKey);
			reported(env);
		}
		(*env)->DeleteLocalRef(env, hotKey);
	}
	(*env)->DeleteLocalRef(env, text);
}

static void recordedEvent(XPointer closure, XRecordInterceptData *data)
{
	struct buttonSink *sink = (struct buttonSink *) closure;
	/* A device event as the wire's xEvent: type, detail (the button or keycode), ..., root x and y
	 * at 20, 22, the modifier state at 28. */
	if (data->category == XRecordFromServer && data->data_len * 4 >= 32) {
		int type = data->data[0] & 0x7f, button = data->data[1];
		short x = *(short *) (data->data + 20), y = *(short *) (data->data + 22);
		int number = button == 1 ? 1 : button == 3 ? 2 : button == 2 ? 3 : 0;
		if ((type == ButtonPress || type == ButtonRelease) && number > 0) {
			(*sink->env)->CallStaticVoidMethod(sink->env, sink->cls, type == ButtonPress ? sink->down : sink->up, x, y, number);
			reported(sink->env);
		} else if (type == KeyPress)
			keyPressed(sink, data->data[1], *(unsigned short *) (data->data + 28));
	}
	XRecordFreeData(data);
}

JNIEXPORT jboolean JNICALL Java_com_lorromex_Native_runListener(JNIEnv *env, jclass cls, jobjectArray hotKeys)
{
	Display *display = XOpenDisplay(NULL);
	jmethodID move = (*env)->GetStaticMethodID(env, cls, "mouseMove", "(II)V");
	jmethodID down = (*env)->GetStaticMethodID(env, cls, "mouseButtonDown", "(III)V");
	jmethodID up = (*env)->GetStaticMethodID(env, cls, "mouseButtonUp", "(III)V");
	struct buttonSink sink = {env, cls, down, up, (*env)->GetStaticMethodID(env, cls, "keyPress", "(IZZZ)V"),
			(*env)->GetStaticMethodID(env, cls, "hotKeyPressed", "(Ljava/lang/String;)V"), hotKeys, display};
	/* The recorded events come on a second connection; the first one asks for them. */
	Display *recording = NULL;
	XRecordContext context = 0;
	int major, firstEvent, firstError;
	if (display != NULL && XQueryExtension(display, "RECORD", &major, &firstEvent, &firstError)) {
		XRecordClientSpec clients = XRecordAllClients;
		XRecordRange *range = XRecordAllocRange();
		range->device_events.first = KeyPress;
		range->device_events.last = ButtonRelease;
		context = XRecordCreateContext(display, 0, &clients, 1, &range, 1);
		XFree(range);
		XSync(display, False);
		recording = context ? XOpenDisplay(NULL) : NULL;
		if (recording != NULL && !XRecordEnableContextAsync(recording, context, recordedEvent, (XPointer) &sink)) {
			XCloseDisplay(recording);
			recording = NULL;
		}
	}
	/* X buttons 1, 2, 3 (left, middle, right) as the Java numbers. */
	const unsigned int masks[3] = {Button1Mask, Button3Mask, Button2Mask};
	int lastX = -1, lastY = -1;
	unsigned int lastMask = 0;
	pthread_mutex_lock(&listenerLock);
	while (!killed) {
		if (display != NULL) {
			pthread_mutex_unlock(&listenerLock);
			Window rootReturn, child;
			int x, y, winX, winY;
			unsigned int mask;
			if (XQueryPointer(display, DefaultRootWindow(display), &rootReturn, &child, &x, &y, &winX, &winY, &mask)) {
				if (x != lastX || y != lastY) {
					(*env)->CallStaticVoidMethod(env, cls, move, x, y);
					reported(env);
				}
				if (recording != NULL)
					XRecordProcessReplies(recording);
				else
					for (int b = 0; b < 3; b++)
						if ((mask ^ lastMask) & masks[b]) {
							(*env)->CallStaticVoidMethod(env, cls, (mask & masks[b]) ? down : up, x, y, b + 1);
							reported(env);
						}
				lastX = x;
				lastY = y;
				lastMask = mask;
			}
			pthread_mutex_lock(&listenerLock);
			struct timespec wake;
			clock_gettime(CLOCK_REALTIME, &wake);
			wake.tv_nsec += 5000000;
			if (wake.tv_nsec >= 1000000000) {
				wake.tv_sec++;
				wake.tv_nsec -= 1000000000;
			}
			if (!killed)
				pthread_cond_timedwait(&listenerKilled, &listenerLock, &wake);
		} else
			pthread_cond_wait(&listenerKilled, &listenerLock);
	}
	killed = 0;
	pthread_mutex_unlock(&listenerLock);
	if (recording != NULL) {
		XRecordDisableContext(display, context);
		XSync(display, False);
		XCloseDisplay(recording);
	}
	if (context)
		XRecordFreeContext(display, context);
	if (display != NULL)
		XCloseDisplay(display);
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

/* Runs argv to its end: its exit status, -4 when it didn't exit. */
static int run(const char *const *argv)
{
	int status = -4;
	pid_t child = fork();
	if (child == 0) {
		execvp(argv[0], (char *const *) argv);
		_exit(127);
	}
	if (child > 0 && waitpid(child, &status, 0) == child)
		return WIFEXITED(status) ? WEXITSTATUS(status) : -4;
	return -4;
}

/*
 * The next samples of encoderCallBackForNextAudioSamples written to pcm: the bytes up to the
 * buffer's position (NativeAudioFeed hands it back unflipped), counted in *bytes. 1 at the end.
 */
static int pullAudio(JNIEnv *env, jobject encoder, jmethodID next, FILE *pcm, long *bytes)
{
	jobject buffer = (*env)->CallObjectMethod(env, encoder, next, 1024);
	if ((*env)->ExceptionCheck(env) || buffer == NULL)
		return 1;
	jclass type = (*env)->FindClass(env, "java/nio/Buffer");
	jint size = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, type, "position", "()I"));
	fwrite((*env)->GetDirectBufferAddress(env, buffer), 1, size, pcm);
	*bytes += size;
	(*env)->DeleteLocalRef(env, type);
	(*env)->DeleteLocalRef(env, buffer);
	return size <= 0;
}

/*
 * NativeEncoder.encode, the encoder of the maker's native FFmpeg library, in the plainest form its
 * callers need: the YUV 4:2:0 frames that encoderCallBackForNextFrame hands over (none without a
 * video lib: AudioEncoderPipe's audio alone) go through a pipe into this machine's ffmpeg program,
 * which writes them, sized to the output size, into filename in the container asked for (its
 * options added); ffmpeg picks the container's codec. The frame handed back once more at the end
 * (the flush) is not written again. With an audio lib, the PCM that
 * encoderCallBackForNextAudioSamples hands over (16-bit signed little-endian, as
 * AppConstants.audioFormat), taken as the frames go, is kept in a file beside filename, and ffmpeg
 * encodes it with that lib at the bit rate into filename, beside the frames (first written to a
 * Matroska file there). The callers hand setAudioInput the bit rate second and the sample rate
 * fourth, so they come here as audioSampleRate and audioBitRate. 0 when ffmpeg succeeds.
 */
JNIEXPORT jint JNICALL Java_com_lorromex_NativeEncoder_encode(JNIEnv *env, jobject encoder, jint framerate, jint gop, jint bitrate,
		jint qmin, jint qmax, jint audioSampleRate, jint inputWidth, jint inputHeight, jint outputWidth, jint outputHeight,
		jint channels, jint audioBitRate, jstring container, jstring filename, jstring lib, jstring audioLib, jobjectArray options)
{
	char inSize[32], outSize[32], rate[16], hz[16], ch[16], bits[16];
	snprintf(inSize, sizeof inSize, "%dx%d", inputWidth, inputHeight);
	snprintf(outSize, sizeof outSize, "%dx%d", outputWidth, outputHeight);
	snprintf(rate, sizeof rate, "%d", framerate);
	snprintf(hz, sizeof hz, "%d", audioBitRate);
	snprintf(ch, sizeof ch, "%d", channels);
	snprintf(bits, sizeof bits, "%d", audioSampleRate);
	jsize optionCount = options == NULL ? 0 : (*env)->GetArrayLength(env, options);
	/* The output's options, container and file, after the inputs of the run that writes filename. */
	const char *out[64 + 4];
	int outc = 0;
	char optionNames[64][64];
	for (jsize i = 0; i + 1 < optionCount && i < 62; i += 2) {
		jstring name = (jstring) (*env)->GetObjectArrayElement(env, options, i);
		jstring value = (jstring) (*env)->GetObjectArrayElement(env, options, i + 1);
		const char *n = (*env)->GetStringUTFChars(env, name, NULL);
		snprintf(optionNames[i], sizeof optionNames[i], "-%s", n);
		(*env)->ReleaseStringUTFChars(env, name, n);
		out[outc++] = optionNames[i];
		out[outc++] = (*env)->GetStringUTFChars(env, value, NULL);
	}
	const char *format = container == NULL ? NULL : (*env)->GetStringUTFChars(env, container, NULL);
	if (format != NULL) {
		out[outc++] = "-f";
		out[outc++] = format;
	}
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	out[outc++] = path;
	const char *audioCodec = audioLib == NULL ? NULL : (*env)->GetStringUTFChars(env, audioLib, NULL);
	char videoPath[4096], pcmPath[4096];
	snprintf(videoPath, sizeof videoPath, "%s.video.mkv", path);
	snprintf(pcmPath, sizeof pcmPath, "%s.pcm", path);
	FILE *pcm = audioCodec == NULL ? NULL : fopen(pcmPath, "wb");
	if (audioCodec != NULL && pcm == NULL)
		return -2;
	jmethodID nextAudio = pcm == NULL ? NULL
			: (*env)->GetMethodID(env, (*env)->GetObjectClass(env, encoder), "encoderCallBackForNextAudioSamples", "(I)Ljava/nio/ByteBuffer;");
	int audioDone = pcm == NULL, status = 0;
	long audioBytes = 0;

	if (lib != NULL) {
		const char *argv[32 + 64];
		int argc = 0;
		const char *fixed[] = {"ffmpeg", "-loglevel", "error", "-y", "-f", "rawvideo", "-pix_fmt", "yuv420p", "-s", inSize,
				"-r", rate, "-i", "-", "-s", outSize, "-pix_fmt", "yuv420p"};
		for (int i = 0; i < (int) (sizeof fixed / sizeof fixed[0]); i++)
			argv[argc++] = fixed[i];
		if (pcm != NULL) {
			argv[argc++] = "-f";
			argv[argc++] = "matroska";
			argv[argc++] = videoPath;
		} else
			for (int i = 0; i < outc; i++)
				argv[argc++] = out[i];
		argv[argc] = NULL;

		int pipeFds[2];
		/* Closed on exec: the ffmpeg of an encode run beside this one holds no copy of its end, so this encode's ffmpeg sees the end of its frames. */
		if (pipe2(pipeFds, O_CLOEXEC) != 0)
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
		FILE *frames = fdopen(pipeFds[1], "w");
		jmethodID next = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, encoder), "encoderCallBackForNextFrame", "()Ljava/nio/ByteBuffer;");
		size_t frameSize = (size_t) inputWidth * inputHeight + (size_t) inputWidth * inputHeight / 2;
		jobject last = NULL;
		for (long written = 0;;) {
			jobject frame = (*env)->CallObjectMethod(env, encoder, next);
			if ((*env)->ExceptionCheck(env) || frame == NULL)
				break;
			if (last != NULL && (*env)->IsSameObject(env, frame, last))
				continue;
			if (child > 0 && fwrite((*env)->GetDirectBufferAddress(env, frame), 1, frameSize, frames) != frameSize)
				break;
			if (last != NULL)
				(*env)->DeleteGlobalRef(env, last);
			last = (*env)->NewGlobalRef(env, frame);
			(*env)->DeleteLocalRef(env, frame);
			/* The sound up to this frame's end. */
			for (written++; !audioDone && audioBytes * framerate < written * 2L * channels * audioBitRate;)
				audioDone = pullAudio(env, encoder, nextAudio, pcm, &audioBytes);
		}
		if (last != NULL)
			(*env)->DeleteGlobalRef(env, last);
		fclose(frames);
		status = -3;
		if (child > 0 && waitpid(child, &status, 0) == child)
			status = WIFEXITED(status) ? WEXITSTATUS(status) : -4;
	}
	while (!audioDone)
		audioDone = pullAudio(env, encoder, nextAudio, pcm, &audioBytes);
	if (pcm != NULL) {
		fclose(pcm);
		const char *argv[32 + 64] = {"ffmpeg", "-loglevel", "error", "-y"};
		int argc = 4;
		if (lib != NULL) {
			argv[argc++] = "-i";
			argv[argc++] = videoPath;
		}
		const char *audioIn[] = {"-f", "s16le", "-ar", hz, "-ac", ch, "-i", pcmPath, "-c:a", audioCodec, "-b:a", bits};
		for (int i = 0; i < (int) (sizeof audioIn / sizeof audioIn[0]); i++)
			argv[argc++] = audioIn[i];
		if (lib != NULL) {
			const char *both[] = {"-map", "0:v", "-map", "1:a", "-c:v", "copy"};
			for (int i = 0; i < 6; i++)
				argv[argc++] = both[i];
		}
		for (int i = 0; i < outc; i++)
			argv[argc++] = out[i];
		argv[argc] = NULL;
		if (status == 0)
			status = run(argv);
		unlink(pcmPath);
		unlink(videoPath);
		(*env)->ReleaseStringUTFChars(env, audioLib, audioCodec);
	}
	(*env)->ReleaseStringUTFChars(env, filename, path);
	return status;
}

/* What ffprobe tells of a file: its first video and audio streams and its duration. */
struct probe {
	int width, height, channels, hz, fpsNum, fpsDen;
	double videoSeconds, seconds;
	char videoCodec[64], audioCodec[64], rotate[16];
};

/* Runs argv with its standard output read from the returned stream (NULL on failure); *child is its pid. */
static FILE *runReading(const char *const *argv, pid_t *child)
{
	int fds[2];
	if (pipe2(fds, O_CLOEXEC) != 0)
		return NULL;
	*child = fork();
	if (*child == 0) {
		dup2(fds[1], 1);
		close(fds[0]);
		close(fds[1]);
		execvp(argv[0], (char *const *) argv);
		_exit(127);
	}
	close(fds[1]);
	if (*child < 0) {
		close(fds[0]);
		return NULL;
	}
	return fdopen(fds[0], "r");
}

static int finish(FILE *in, pid_t child)
{
	int status = -1;
	fclose(in);
	if (waitpid(child, &status, 0) != child)
		return -1;
	return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

/* 0 when ffprobe read the file and it has a video stream. */
static int probeFile(const char *path, struct probe *p)
{
	const char *argv[] = {"ffprobe", "-v", "error", "-show_entries",
			"stream=codec_type,codec_name,width,height,avg_frame_rate,duration,channels,sample_rate:stream_tags=rotate:format=duration",
			path, NULL};
	memset(p, 0, sizeof *p);
	pid_t child;
	FILE *in = runReading(argv, &child);
	if (in == NULL)
		return -1;
	char line[512], type[16] = "", name[64] = "", rotate[16] = "";
	int w = 0, h = 0, ch = 0, hz = 0, num = 0, den = 1;
	double duration = 0;
	int inFormat = 0;
	while (fgets(line, sizeof line, in) != NULL) {
		line[strcspn(line, "\r\n")] = 0;
		char *eq = strchr(line, '=');
		char *v = eq == NULL ? NULL : eq + 1;
		if (strcmp(line, "[FORMAT]") == 0)
			inFormat = 1;
		else if (strcmp(line, "[/STREAM]") == 0) {
			if (strcmp(type, "video") == 0 && p->videoCodec[0] == 0) {
				snprintf(p->videoCodec, sizeof p->videoCodec, "%s", name);
				snprintf(p->rotate, sizeof p->rotate, "%s", rotate);
				p->width = w;
				p->height = h;
				p->fpsNum = num;
				p->fpsDen = den;
				p->videoSeconds = duration;
			} else if (strcmp(type, "audio") == 0 && p->audioCodec[0] == 0) {
				snprintf(p->audioCodec, sizeof p->audioCodec, "%s", name);
				p->channels = ch;
				p->hz = hz;
			}
			type[0] = name[0] = rotate[0] = 0;
			w = h = ch = hz = num = 0;
			den = 1;
			duration = 0;
		} else if (v == NULL)
			continue;
		else if (inFormat && strncmp(line, "duration=", 9) == 0)
			p->seconds = atof(v);
		else if (strncmp(line, "codec_type=", 11) == 0)
			snprintf(type, sizeof type, "%s", v);
		else if (strncmp(line, "codec_name=", 11) == 0)
			snprintf(name, sizeof name, "%s", v);
		else if (strncmp(line, "TAG:rotate=", 11) == 0)
			snprintf(rotate, sizeof rotate, "%s", v);
		else if (strncmp(line, "width=", 6) == 0)
			w = atoi(v);
		else if (strncmp(line, "height=", 7) == 0)
			h = atoi(v);
		else if (strncmp(line, "channels=", 9) == 0)
			ch = atoi(v);
		else if (strncmp(line, "sample_rate=", 12) == 0)
			hz = atoi(v);
		else if (strncmp(line, "avg_frame_rate=", 15) == 0)
			sscanf(v, "%d/%d", &num, &den);
		else if (strncmp(line, "duration=", 9) == 0)
			duration = atof(v);
	}
	if (finish(in, child) != 0 || p->videoCodec[0] == 0 || p->width <= 0 || p->height <= 0)
		return -1;
	if (p->fpsNum <= 0 || p->fpsDen <= 0) {
		p->fpsNum = 25;
		p->fpsDen = 1;
	}
	if (p->seconds <= 0)
		p->seconds = p->videoSeconds;
	if (p->videoSeconds <= 0)
		p->videoSeconds = p->seconds;
	return 0;
}

static jstring text(JNIEnv *env, const char *s)
{
	return (*env)->NewStringUTF(env, s);
}

/*
 * NativeDecoder.getInfo: hands the decoder what ffprobe reads of the file, through setInfo in the
 * order MediaSourceInfo reads it (width, height, the time of the end of the video stream in ms, the
 * file's duration in ms, the video codec, the audio codec or "" without audio, the audio's channels
 * and rate, the duration in seconds) and the video's rotate tag through addVideoMetadata. False
 * when the file can't be read.
 */
JNIEXPORT jboolean JNICALL Java_com_lorromex_NativeDecoder_getInfo(JNIEnv *env, jclass cls, jobject decoder, jstring fileName, jboolean walk)
{
	const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
	struct probe p;
	int failed = probeFile(path, &p);
	(*env)->ReleaseStringUTFChars(env, fileName, path);
	if (failed)
		return JNI_FALSE;
	jclass type = (*env)->GetObjectClass(env, decoder);
	if (p.rotate[0] != 0)
		(*env)->CallVoidMethod(env, decoder, (*env)->GetMethodID(env, type, "addVideoMetadata", "(Ljava/lang/String;Ljava/lang/String;)V"),
				text(env, "rotate"), text(env, p.rotate));
	(*env)->CallVoidMethod(env, decoder, (*env)->GetMethodID(env, type, "setInfo", "(IIJJLjava/lang/String;Ljava/lang/String;IIF)V"),
			(jint) p.width, (jint) p.height, (jlong) (p.videoSeconds * 1000), (jlong) (p.seconds * 1000),
			text(env, p.videoCodec), text(env, p.audioCodec), (jint) p.channels, (jint) p.hz, (jfloat) p.seconds);
	return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

/*
 * NativeDecoder.decodeVideo: the frames from startMs on (ffmpeg seeks there and decodes them to
 * YUV 4:2:0, unturned, as the decoder turns them itself), each handed to processVideoFrame with
 * its time in ms (as the frame number and the time the callbacks read) and its planes and pitches,
 * until it answers false or the file ends. False when ffmpeg fails.
 */
JNIEXPORT jboolean JNICALL Java_com_lorromex_NativeDecoder_decodeVideo(JNIEnv *env, jclass cls, jobject decoder, jstring fileName, jlong startMs)
{
	const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
	struct probe p;
	if (probeFile(path, &p) != 0) {
		(*env)->ReleaseStringUTFChars(env, fileName, path);
		return JNI_FALSE;
	}
	char start[32];
	snprintf(start, sizeof start, "%.3f", startMs / 1000.0);
	const char *argv[] = {"ffmpeg", "-v", "error", "-noautorotate", "-ss", start, "-i", path, "-an", "-f", "rawvideo",
			"-pix_fmt", "yuv420p", "-vsync", "passthrough", "-", NULL};
	pid_t child;
	FILE *in = runReading(argv, &child);
	(*env)->ReleaseStringUTFChars(env, fileName, path);
	if (in == NULL)
		return JNI_FALSE;
	int w = p.width, h = p.height, cw = (w + 1) / 2, ch = (h + 1) / 2;
	size_t ySize = (size_t) w * h, cSize = (size_t) cw * ch, frameSize = ySize + 2 * cSize;
	unsigned char *frame = malloc(frameSize);
	jobject y = (*env)->NewDirectByteBuffer(env, frame, ySize);
	jobject u = (*env)->NewDirectByteBuffer(env, frame + ySize, cSize);
	jobject v = (*env)->NewDirectByteBuffer(env, frame + ySize + cSize, cSize);
	jmethodID process = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, decoder), "processVideoFrame",
			"(JJLjava/nio/ByteBuffer;Ljava/nio/ByteBuffer;Ljava/nio/ByteBuffer;IIIIIJ)Z");
	int stopped = 0;
	for (long n = 0; fread(frame, 1, frameSize, in) == frameSize; n++) {
		jlong time = startMs + (jlong) (n * 1000.0 * p.fpsDen / p.fpsNum);
		jboolean more = (*env)->CallBooleanMethod(env, decoder, process, time, time, y, u, v,
				(jint) w, (jint) cw, (jint) cw, (jint) w, (jint) h, time);
		if ((*env)->ExceptionCheck(env) || !more) {
			stopped = 1;
			break;
		}
	}
	if (stopped)
		kill(child, SIGTERM);
	int status = finish(in, child);
	free(frame);
	return stopped || status == 0 ? JNI_TRUE : JNI_FALSE;
}
