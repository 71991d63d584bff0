/*
 * Stand-in for the native library SunoddTool (the DVD engine, its decoders and the drive access).
 * It is not the real engine: it decodes and renders nothing. It implements every native method the
 * Java code declares; the navigation state (titles, chapters, times, stream counts) is read from
 * the disc's own IFO / VCD files and written into Video's static fields. Numbers in the disc
 * files are big-endian and a sector is 2048 bytes.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>

#define SECTOR 2048L

static char disc_dir[4096];
static int disc_upper;
static int title_count, current_title, title_seconds, chapter_count, current_chapter;
static int title_chapters[256], title_vts[256], title_vts_ttn[256];

static int read_at(FILE *f, long off, unsigned char *buf, int n) {
	return fseek(f, off, SEEK_SET) == 0 && fread(buf, 1, n, f) == (size_t) n;
}

static long be(FILE *f, long off, int n) {
	unsigned char b[4];
	long v = 0;
	if (!read_at(f, off, b, n)) return -1;
	for (int i = 0; i < n; i++) v = (v << 8) | b[i];
	return v;
}

static int has_mark(FILE *f, const char *mark) {
	unsigned char b[16];
	return read_at(f, 0, b, strlen(mark)) && memcmp(b, mark, strlen(mark)) == 0;
}

static int bcd(int v) {
	return (v >> 4) * 10 + (v & 0x0F);
}

static int ends_with(const char *s, const char *end) {
	size_t ls = strlen(s), le = strlen(end);
	return ls >= le && strcasecmp(s + ls - le, end) == 0;
}

/* Opens a file beside the opened disc file, named in the disc's letter case. */
static FILE *open_beside(const char *name) {
	char path[4200], lower[64];
	size_t i;
	for (i = 0; name[i] && i < sizeof(lower) - 1; i++)
		lower[i] = (name[i] >= 'A' && name[i] <= 'Z') ? name[i] + 32 : name[i];
	lower[i] = 0;
	snprintf(path, sizeof(path), "%s/%s", disc_dir, disc_upper ? name : lower);
	return fopen(path, "rb");
}

static void set_field(JNIEnv *env, jclass video, const char *name, int value) {
	jfieldID id = (*env)->GetStaticFieldID(env, video, name, "I");
	if (id != NULL) (*env)->SetStaticIntField(env, video, id, value);
}

static void publish(JNIEnv *env, jclass video) {
	set_field(env, video, "titleCnt", title_count);
	set_field(env, video, "titleId", current_title);
	set_field(env, video, "chapterCnt", chapter_count);
	set_field(env, video, "chapterId", current_chapter);
	set_field(env, video, "Totaltime", title_seconds);
}

/* Starts DVD title n: its chapter count, and the time and streams from its title set's IFO. */
static void start_title(JNIEnv *env, jclass video, int n) {
	char name[32];
	int audio = 0, subpictures = 0;
	FILE *f;
	current_title = n;
	current_chapter = 1;
	chapter_count = title_chapters[n - 1];
	title_seconds = 0;
	snprintf(name, sizeof(name), "VTS_%02d_0.IFO", title_vts[n - 1]);
	f = open_beside(name);
	if (f != NULL && has_mark(f, "DVDVIDEO-VTS")) {
		long pgcit = be(f, 0xCC, 4) * SECTOR;
		long pgc = be(f, pgcit + 8 + 8L * (title_vts_ttn[n - 1] - 1) + 4, 4);
		unsigned char t[3];
		audio = be(f, 0x202, 2);
		subpictures = be(f, 0x254, 2);
		if (pgc >= 0 && read_at(f, pgcit + pgc + 4, t, 3))
			title_seconds = bcd(t[0]) * 3600 + bcd(t[1]) * 60 + bcd(t[2]);
	}
	if (f != NULL) fclose(f);
	set_field(env, video, "Curtime", 0);
	set_field(env, video, "subtitleCnt", subpictures < 0 ? 0 : subpictures);
	set_field(env, video, "audio_channelCnt", audio < 0 ? 0 : audio);
	set_field(env, video, "subtitleId", 0);
	set_field(env, video, "audio_channel", 0);
	publish(env, video);
}

static int open_dvd(JNIEnv *env, jclass video, FILE *f) {
	long tt_srpt;
	if (!has_mark(f, "DVDVIDEO-VMG")) return -1;
	tt_srpt = be(f, 0xC4, 4) * SECTOR;
	title_count = be(f, tt_srpt, 2);
	if (title_count < 0) return -1;
	if (title_count > 255) title_count = 255;
	for (int i = 0; i < title_count; i++) {
		long entry = tt_srpt + 8 + 12L * i;
		title_chapters[i] = be(f, entry + 2, 2);
		title_vts[i] = be(f, entry + 6, 1);
		title_vts_ttn[i] = be(f, entry + 7, 1);
	}
	if (title_count > 0) start_title(env, video, 1);
	return 0;
}

static int open_vcd(JNIEnv *env, jclass video) {
	FILE *f = open_beside("ENTRIES.VCD");
	long entries = -1;
	if (f != NULL && has_mark(f, "ENTRYVCD")) entries = be(f, 10, 2);
	if (f != NULL) fclose(f);
	if (entries < 0) return -1;
	/* The tracks are the entries plus the data track; a VCD has no titles and no known time. */
	chapter_count = entries + 1;
	current_chapter = 1;
	set_field(env, video, "Curtime", 0);
	publish(env, video);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_android_sdvdplayer_Video_nativeOpen(JNIEnv *env, jclass video, jstring jpath) {
	const char *path = jpath == NULL ? "" : (*env)->GetStringUTFChars(env, jpath, NULL);
	const char *slash = strrchr(path, '/');
	int dvd = ends_with(path, "VIDEO_TS.IFO"), vcd = ends_with(path, "INFO.VCD"), rc = -1;
	title_count = current_title = title_seconds = chapter_count = current_chapter = 0;
	if ((dvd || vcd) && slash != NULL) {
		snprintf(disc_dir, sizeof(disc_dir), "%.*s", (int) (slash - path), path);
		disc_upper = slash[1] >= 'A' && slash[1] <= 'Z';
		if (vcd) {
			rc = open_vcd(env, video);
		} else {
			FILE *f = fopen(path, "rb");
			if (f != NULL) {
				rc = open_dvd(env, video, f);
				fclose(f);
			}
		}
	}
	if (jpath != NULL) (*env)->ReleaseStringUTFChars(env, jpath, path);
	if (rc != 0) {
		title_count = chapter_count = 0;
		publish(env, video);
	}
	return rc;
}

/* 2,2,t: seeks to t seconds. Pause (1) and touch change nothing here: nothing is playing. */
JNIEXPORT void JNICALL Java_com_android_sdvdplayer_Video_nativeCommand(JNIEnv *env, jclass video, jint cmd, jint arg1, jint arg2) {
	if (cmd == 2 && arg1 == 2 && arg2 >= 0 && (title_seconds == 0 || arg2 <= title_seconds)) {
		set_field(env, video, "Curtime", arg2);
	}
}

/* n = 0 asks: -1 when nothing is there, else total | current << 8. n in 1..total jumps there. */
JNIEXPORT jint JNICALL Java_com_android_sdvdplayer_Video_setTitleNumber(JNIEnv *env, jclass video, jint n) {
	if (title_count == 0) return -1;
	if (n == 0) return title_count | (current_title << 8);
	if (n >= 1 && n <= title_count) start_title(env, video, n);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_android_sdvdplayer_Video_setChapterNumber(JNIEnv *env, jclass video, jint n) {
	if (chapter_count == 0) return -1;
	if (n == 0) return chapter_count | (current_chapter << 8);
	if (n >= 1 && n <= chapter_count) {
		current_chapter = n;
		publish(env, video);
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_android_sdvdplayer_Video_getTimeInfo(JNIEnv *env, jclass video, jint what) {
	return title_seconds;
}

JNIEXPORT void JNICALL Java_com_android_sdvdplayer_Video_setNewSubT(JNIEnv *env, jclass video, jint id) {
	set_field(env, video, "subtitleId", id);
}

JNIEXPORT void JNICALL Java_com_android_sdvdplayer_Video_setNewAudio(JNIEnv *env, jclass video, jint id) {
	set_field(env, video, "audio_channel", id);
}

/* The drive's identification: the first line of the device node, or null when it can't be read. */
JNIEXPORT jstring JNICALL Java_com_android_sdvdplayer_SDVDPlayer_getDvdRomVersion(JNIEnv *env, jobject self, jstring jdev) {
	const char *dev = (*env)->GetStringUTFChars(env, jdev, NULL);
	FILE *f = fopen(dev, "rb");
	char line[256];
	jstring result = NULL;
	(*env)->ReleaseStringUTFChars(env, jdev, dev);
	if (f == NULL) return NULL;
	if (fgets(line, sizeof(line), f) != NULL) {
		line[strcspn(line, "\r\n")] = 0;
		result = (*env)->NewStringUTF(env, line);
	}
	fclose(f);
	return result;
}

/* The engine's callback registrations: with nothing decoded, nothing calls back. */
JNIEXPORT void JNICALL Java_com_android_sdvdplayer_AudioThread_nativeAudioInitJavaCallbacks(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_android_sdvdplayer_MyGLRenderer_init(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_android_sdvdplayer_MyGLRenderer_copyBufferCmp(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_android_sdvdplayer_HWsurface_nativeInit(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_android_sdvdplayer_VideoView_VideoViewInit(JNIEnv *env, jobject self) {}
