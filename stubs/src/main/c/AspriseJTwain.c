/*
 * Stand-in for the scanner driver library AspriseJTwain (a native TWAIN device bridge that
 * can't be had here). It implements the native methods of SourceManager and lowlevel.Control
 * with a small TWAIN-like state machine: 2 source manager closed, 3 source manager open,
 * 4 source open, 6 transfers pending. A call made in the wrong state throws JTwainException.
 * Sources: the names in $JTWAIN_SOURCES, separated by ';' (one "Stand-in Scanner" when unset);
 * the first is the default, and selecting with no name picks it, as there is no dialog.
 * Pages: the image files (.jpg .jpeg .png .gif .bmp) of the folder $JTWAIN_PAGES in name order;
 * each transfer feeds the next one, and the feed starts again when the source manager closes.
 * The stand-in has no user interface, so the show-UI flag of an acquisition changes nothing.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define CAP_XFERCOUNT 0x0001
#define CAP_FEEDERENABLED 0x1002
#define CAP_FEEDERLOADED 0x1003
#define CAP_AUTOFEED 0x1007
#define CAP_INDICATORS 0x100b
#define TWTY_INT16 1
#define TWTY_BOOL 6
#define TWON_ONEVALUE 5
#define MSG_GET 1
#define MSG_GETDEFAULT 3

static int state = 2;
static char openName[256];
static jobject openSource;  /* global reference to the open Source */
static int fed;             /* pages fed since the source manager opened */
static int transferred;     /* transfers in the current acquisition */

/* The capability table; CAP_FEEDERLOADED is read-only and tells whether a page is left.
 * CAP_DUPLEX and all others are unsupported, as on a simplex scanner. */
static struct { int cap, type; long deflt, value; } caps[] = {
	{ CAP_XFERCOUNT, TWTY_INT16, -1, -1 },
	{ CAP_FEEDERENABLED, TWTY_BOOL, 0, 0 },
	{ CAP_AUTOFEED, TWTY_BOOL, 0, 0 },
	{ CAP_INDICATORS, TWTY_BOOL, 1, 1 },
	{ CAP_FEEDERLOADED, TWTY_BOOL, 0, 0 },
};
#define NCAPS ((int) (sizeof(caps) / sizeof(caps[0])))

static void fail(JNIEnv *env, const char *format, const char *arg) {
	char msg[600];
	snprintf(msg, sizeof(msg), format, arg);
	jclass c = (*env)->FindClass(env, "com/asprise/util/jtwain/JTwainException");
	if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

static void openManager(void) {
	if (state < 3) {
		state = 3;
		fed = 0;
	}
}

/* Splits the source names into names (pointing into buf); returns their count. */
static int listSources(char *buf, size_t size, char **names, int max) {
	const char *s = getenv("JTWAIN_SOURCES");
	int n = 0;
	snprintf(buf, size, "%s", s != NULL ? s : "Stand-in Scanner");
	for (char *t = strtok(buf, ";"); t != NULL && n < max; t = strtok(NULL, ";")) names[n++] = t;
	return n;
}

static int isSource(const char *name) {
	char buf[4096], *names[64];
	int n = listSources(buf, sizeof(buf), names, 64);
	for (int i = 0; i < n; i++) if (strcmp(names[i], name) == 0) return 1;
	return 0;
}

static jobject newSource(JNIEnv *env, const char *name) {
	jclass c = (*env)->FindClass(env, "com/asprise/util/jtwain/Source");
	jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V");
	return (*env)->NewObject(env, c, init, (*env)->NewStringUTF(env, name));
}

static void nameOf(JNIEnv *env, jobject source, char *out, size_t size) {
	jclass c = (*env)->GetObjectClass(env, source);
	jmethodID get = (*env)->GetMethodID(env, c, "getSourceName", "()Ljava/lang/String;");
	jstring s = (jstring) (*env)->CallObjectMethod(env, source, get);
	out[0] = 0;
	if (s == NULL) return;
	const char *u = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", u);
	(*env)->ReleaseStringUTFChars(env, s, u);
}

/* True if a source is open and it is the given one (null: any); else throws. */
static int checkOpen(JNIEnv *env, jobject source) {
	char name[256] = "";
	if (source != NULL) nameOf(env, source, name, sizeof(name));
	if (state >= 4 && (source == NULL || strcmp(name, openName) == 0)) return 1;
	if (source == NULL) fail(env, "Sequence error: no source is open.%s", "");
	else fail(env, "Sequence error: the source %s is not open.", name);
	return 0;
}

static int cmp(const void *a, const void *b) {
	return strcmp(*(char * const *) a, *(char * const *) b);
}

static int isImage(const char *name) {
	static const char *ext[] = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };
	const char *dot = strrchr(name, '.');
	for (int i = 0; dot != NULL && i < 5; i++) if (strcasecmp(dot, ext[i]) == 0) return 1;
	return 0;
}

/* Puts the path of page number index into path, if there is one; returns the number of pages. */
static int page(int index, char *path, size_t size) {
	const char *folder = getenv("JTWAIN_PAGES");
	DIR *dir = folder != NULL ? opendir(folder) : NULL;
	char *names[4096];
	int n = 0;
	if (dir == NULL) return 0;
	for (struct dirent *e; (e = readdir(dir)) != NULL && n < 4096; )
		if (isImage(e->d_name)) names[n++] = strdup(e->d_name);
	closedir(dir);
	qsort(names, n, sizeof(char *), cmp);
	if (index < n) snprintf(path, size, "%s/%s", folder, names[index]);
	for (int i = 0; i < n; i++) free(names[i]);
	return n;
}

static long *capValue(int cap) {
	for (int i = 0; i < NCAPS; i++) if (caps[i].cap == cap) return &caps[i].value;
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_asprise_util_jtwain_SourceManager_getJTwainDLLVersion(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jobjectArray JNICALL Java_com_asprise_util_jtwain_SourceManager_getAllSources(JNIEnv *env, jobject self) {
	char buf[4096], *names[64];
	int n;
	openManager();
	n = listSources(buf, sizeof(buf), names, 64);
	if (n == 0) return NULL;
	jobjectArray all = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "com/asprise/util/jtwain/Source"), NULL);
	for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, all, i, newSource(env, names[i]));
	return all;
}

JNIEXPORT jobject JNICALL Java_com_asprise_util_jtwain_SourceManager_getDefaultSource(JNIEnv *env, jobject self) {
	char buf[4096], *names[1];
	openManager();
	return listSources(buf, sizeof(buf), names, 1) > 0 ? newSource(env, names[0]) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_asprise_util_jtwain_SourceManager_selectSource(JNIEnv *env, jobject self, jstring dsName) {
	char name[256];
	if (dsName == NULL) return Java_com_asprise_util_jtwain_SourceManager_getDefaultSource(env, self);
	openManager();
	const char *u = (*env)->GetStringUTFChars(env, dsName, NULL);
	snprintf(name, sizeof(name), "%s", u);
	(*env)->ReleaseStringUTFChars(env, dsName, u);
	return isSource(name) ? newSource(env, name) : NULL;
}

JNIEXPORT void JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_openDataSource(JNIEnv *env, jclass cls, jobject source) {
	char name[256];
	openManager();
	if (state >= 4) {
		fail(env, "Sequence error: the source %s is already open.", openName);
		return;
	}
	nameOf(env, source, name, sizeof(name));
	if (!isSource(name)) {
		fail(env, "No such source: %s", name);
		return;
	}
	strcpy(openName, name);
	openSource = (*env)->NewGlobalRef(env, source);
	for (int i = 0; i < NCAPS; i++) caps[i].value = caps[i].deflt;
	state = 4;
}

JNIEXPORT jobject JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_getCurrentSource(JNIEnv *env, jclass cls) {
	return state >= 4 ? (*env)->NewLocalRef(env, openSource) : NULL;
}

JNIEXPORT jint JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_getState(JNIEnv *env, jclass cls, jobject source) {
	return checkOpen(env, source) ? state : 0;
}

JNIEXPORT void JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_closeSource(JNIEnv *env, jclass cls) {
	if (state >= 4) {
		(*env)->DeleteGlobalRef(env, openSource);
		state = 3;
	}
}

JNIEXPORT void JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_unloadSourceManager(JNIEnv *env, jclass cls) {
	Java_com_asprise_util_jtwain_lowlevel_Control_closeSource(env, cls);
	state = 2;
}

JNIEXPORT jbyteArray JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_acquireImage(JNIEnv *env, jclass cls, jobject source, jboolean showUI) {
	char path[4352];
	if (!checkOpen(env, source)) return NULL;
	if (state == 4) transferred = 0;
	state = 4;
	if (fed >= page(fed, path, sizeof(path))) {
		fail(env, "No paper: no page is left in the folder %s.", getenv("JTWAIN_PAGES") ? getenv("JTWAIN_PAGES") : "(JTWAIN_PAGES is not set)");
		return NULL;
	}
	FILE *f = fopen(path, "rb");
	if (f == NULL) {
		fail(env, "Cannot read the page %s.", path);
		return NULL;
	}
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, 0, SEEK_SET);
	char *data = malloc(size > 0 ? size : 1);
	size = (long) fread(data, 1, size, f);
	fclose(f);
	jbyteArray bytes = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, bytes, 0, size, (jbyte *) data);
	free(data);
	fed++;
	transferred++;
	long count = *capValue(CAP_XFERCOUNT);
	if (*capValue(CAP_FEEDERENABLED) && *capValue(CAP_AUTOFEED) && (count == -1 || transferred < count)
			&& fed < page(fed, path, sizeof(path))) state = 6;
	return bytes;
}

JNIEXPORT jlongArray JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_getCapability(JNIEnv *env, jclass cls, jobject source, jint msg, jint cap, jint container) {
	char path[4352], num[16];
	if (!checkOpen(env, source)) return NULL;
	snprintf(num, sizeof(num), "%d", (int) cap);
	if (container != TWON_ONEVALUE || msg < MSG_GET || msg > MSG_GETDEFAULT) {
		fail(env, "Only MSG_GET, MSG_GETCURRENT and MSG_GETDEFAULT with TWON_ONEVALUE are supported (capability %s).", num);
		return NULL;
	}
	for (int i = 0; i < NCAPS; i++) {
		if (caps[i].cap != cap) continue;
		jlong result[2] = { caps[i].type, msg == MSG_GETDEFAULT ? caps[i].deflt : caps[i].value };
		if (cap == CAP_FEEDERLOADED) result[1] = fed < page(fed, path, sizeof(path));
		jlongArray array = (*env)->NewLongArray(env, 2);
		(*env)->SetLongArrayRegion(env, array, 0, 2, result);
		return array;
	}
	fail(env, "Capability not supported: %s", num);
	return NULL;
}

JNIEXPORT void JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_setCapability(JNIEnv *env, jclass cls, jobject source, jint cap, jint itemType, jlong value) {
	char num[16];
	long *current = capValue(cap);
	if (!checkOpen(env, source)) return;
	snprintf(num, sizeof(num), "%d", (int) cap);
	if (state != 4) {
		fail(env, "Sequence error: capability %s can be set only before a transfer starts.", num);
	} else if (current == NULL || cap == CAP_FEEDERLOADED) {
		fail(env, "Capability not supported or read-only: %s", num);
	} else {
		*current = value;
	}
}

JNIEXPORT jboolean JNICALL Java_com_asprise_util_jtwain_lowlevel_Control_hasMoreImages(JNIEnv *env, jclass cls, jobject source) {
	return state == 6;
}
