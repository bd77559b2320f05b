/*
 * Stand-in for the native text renderer library csjnitextrenderer. It rasterises no font: it
 * parses the text, lays out one box a glyph, and fills those boxes in the asked colour and
 * pixel format.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <ftw.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define JNIFN(name) Java_com_zentaria_textrenderer_TextRenderer_##name
#define LETTER(c) ((c) < 128 && isalpha(c))

typedef struct {
	int resolution, flags, size;
	jboolean dropShadow;
	char *font;
	int padX, padY;
	int lines, *lineGlyphs; /* glyphs on each line */
	const char *error, *message;
	int position, type;
} Renderer;

typedef struct {
	jbyte *pixels;
	int width, height, format;
} Canvas;

static char *root;
static jboolean systemFonts, showBoxes;
static char **names;
static int count, capacity;

static jfieldID addressField(JNIEnv *env, jobject cptr) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, cptr), "address", "J");
}

static void setAddress(JNIEnv *env, jobject cptr, Renderer *r) {
	(*env)->SetLongField(env, cptr, addressField(env, cptr), (jlong)(intptr_t)r);
}

static Renderer *address(JNIEnv *env, jobject cptr) {
	return (Renderer *)(intptr_t)(*env)->GetLongField(env, cptr, addressField(env, cptr));
}

/* The renderer, or null with an FlNativeException pending when it is disposed. */
static Renderer *get(JNIEnv *env, jobject cptr) {
	Renderer *r = address(env, cptr);
	if (!r) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "com/zentaria/nativejni/FlNativeException"), "Text renderer is disposed");
	}
	return r;
}

/* Pixel size, glyph box width and line height. */
static int metrics(Renderer *r, int *glyphWidth, int *lineHeight) {
	int px = r->size * r->resolution / 72;
	if (px < 1) px = 1;
	*glyphWidth = px * 6 / 10 > 0 ? px * 6 / 10 : 1;
	*lineHeight = px * 12 / 10;
	return px;
}

/* The most glyphs on a line; 0 when there is nothing to draw. */
static int longestLine(Renderer *r) {
	int longest = 0;
	for (int i = 0; i < r->lines; i++) {
		if (r->lineGlyphs[i] > longest) longest = r->lineGlyphs[i];
	}
	return longest;
}

/* Records the first problem of a parse only. */
static void problem(Renderer *r, const char *error, const char *message, int position, int type) {
	if (*r->error) return;
	r->error = error;
	r->message = message;
	r->position = position;
	r->type = type;
}

static void put(Canvas *c, int x, int y, unsigned argb) {
	if (x < 0 || y < 0 || x >= c->width || y >= c->height) return;
	jbyte a = argb >> 24, red = argb >> 16, green = argb >> 8, blue = argb;
	jbyte *p = c->pixels + (y * c->width + x) * (c->format ? 4 : 1);
	if (c->format == 0) {
		p[0] = a;
	} else if (c->format == 1) {
		p[0] = a; p[1] = blue; p[2] = green; p[3] = red;
	} else {
		p[0] = red; p[1] = green; p[2] = blue; p[3] = a;
	}
}

static void box(Canvas *c, int x0, int y0, int x1, int y1, unsigned argb, int frameOnly) {
	for (int y = y0; y <= y1; y++) {
		for (int x = x0; x <= x1; x++) {
			if (!frameOnly || x == x0 || x == x1 || y == y0 || y == y1) put(c, x, y, argb);
		}
	}
}

JNIEXPORT void JNICALL JNIFN(createNative)(JNIEnv *env, jobject self, jobject cptr, jint resolution, jstring fontName, jint flags, jint size, jboolean dropShadow) {
	Renderer *r = calloc(1, sizeof *r);
	const char *font = (*env)->GetStringUTFChars(env, fontName, NULL);
	r->font = strdup(font);
	(*env)->ReleaseStringUTFChars(env, fontName, font);
	r->resolution = resolution;
	r->flags = flags;
	r->size = size;
	r->dropShadow = dropShadow;
	r->error = r->message = "";
	setAddress(env, cptr, r);
}

JNIEXPORT void JNICALL JNIFN(cleanupNative)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = address(env, cptr);
	if (!r) return;
	free(r->lineGlyphs);
	free(r->font);
	free(r);
	setAddress(env, cptr, NULL);
}

/* Parses the text (encoding 1 Unicode, 2 LaTeX) and lays it out; false on any problem. */
JNIEXPORT jboolean JNICALL JNIFN(setText)(JNIEnv *env, jobject self, jobject cptr, jint encoding, jstring text) {
	Renderer *r = get(env, cptr);
	if (!r) return JNI_FALSE;
	jsize n = (*env)->GetStringLength(env, text);
	const jchar *s = (*env)->GetStringChars(env, text, NULL);
	int latex = encoding == 2, depth = 0, *open = malloc((n + 1) * sizeof(int));
	r->error = r->message = "";
	r->position = r->type = 0;
	free(r->lineGlyphs);
	r->lineGlyphs = calloc(n + 1, sizeof(int));
	r->lines = 1;
	for (jsize i = 0; i < n; i++) {
		jchar c = s[i];
		if (c == '\n') {
			r->lines++;
			continue;
		}
		if (latex && c == '\\') {
			if (i + 1 == n) {
				problem(r, "Missing_command_name", "a backslash ends the text", i, 0);
			} else if (LETTER(s[i + 1])) {
				while (i + 1 < n && LETTER(s[i + 1])) i++;
			} else if (s[i + 1] != '\n') {
				i++;
			}
		} else if (latex && c == '{') {
			if (i + 1 < n && s[i + 1] == '}') problem(r, "Empty_group", "", i, 1);
			open[depth++] = i;
			continue;
		} else if (latex && c == '}') {
			if (depth == 0) problem(r, "Unmatched_closing_brace", "a closing brace closes no group", i, 0);
			else depth--;
			continue;
		} else if (latex && (c == '^' || c == '_' || c == '$')) {
			continue;
		}
		r->lineGlyphs[r->lines - 1]++;
	}
	if (depth > 0) problem(r, "Missing_closing_brace", "a group is never closed", open[0], 0);
	free(open);
	(*env)->ReleaseStringChars(env, text, s);
	return *r->error ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL JNIFN(setPadding)(JNIEnv *env, jobject self, jobject cptr, jint horizontalPadding, jint verticalPadding) {
	Renderer *r = get(env, cptr);
	if (!r) return;
	r->padX = horizontalPadding;
	r->padY = verticalPadding;
}

JNIEXPORT jstring JNICALL JNIFN(getParseError)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = get(env, cptr);
	return r ? (*env)->NewStringUTF(env, r->error) : NULL;
}

JNIEXPORT jstring JNICALL JNIFN(getParseErrorMessage)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = get(env, cptr);
	return r ? (*env)->NewStringUTF(env, r->message) : NULL;
}

JNIEXPORT jint JNICALL JNIFN(getParseErrorPosition)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = get(env, cptr);
	return r ? r->position : 0;
}

JNIEXPORT jint JNICALL JNIFN(getParseErrorType)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = get(env, cptr);
	return r ? r->type : 0;
}

JNIEXPORT jint JNICALL JNIFN(getWidth)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = get(env, cptr);
	int glyphWidth, lineHeight, longest = r ? longestLine(r) : 0;
	if (!longest) return 0;
	metrics(r, &glyphWidth, &lineHeight);
	return longest * glyphWidth + 2 * r->padX;
}

JNIEXPORT jint JNICALL JNIFN(getHeight)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = get(env, cptr);
	int glyphWidth, lineHeight;
	if (!r || !longestLine(r)) return 0;
	metrics(r, &glyphWidth, &lineHeight);
	return r->lines * lineHeight + 2 * r->padY;
}

JNIEXPORT jint JNICALL JNIFN(getFirstBaseline)(JNIEnv *env, jobject self, jobject cptr) {
	Renderer *r = get(env, cptr);
	int glyphWidth, lineHeight;
	return r ? r->padY + metrics(r, &glyphWidth, &lineHeight) : 0;
}

/* Format 0 one alpha byte a pixel, 1 the bytes A,B,G,R, 2 the bytes R,G,B,A. */
JNIEXPORT void JNICALL JNIFN(render)(JNIEnv *env, jobject self, jobject cptr, jbyteArray buffer, jint width, jint height, jint format, jint color) {
	Renderer *r = get(env, cptr);
	if (!r) return;
	Canvas c = { NULL, width, height, format };
	int glyphWidth, lineHeight, bytes = format ? 4 : 1;
	jsize length = (*env)->GetArrayLength(env, buffer);
	if (width <= 0) return;
	if (width * height * bytes > length) c.height = length / (width * bytes);
	metrics(r, &glyphWidth, &lineHeight);
	unsigned argb = color, shadow = (argb >> 25) << 24 | (argb & 0xFFFFFF);
	c.pixels = (*env)->GetByteArrayElements(env, buffer, NULL);
	for (int line = 0; line < r->lines; line++) {
		for (int g = 0; g < r->lineGlyphs[line]; g++) {
			int x0 = r->padX + g * glyphWidth, y0 = r->padY + line * lineHeight;
			int x1 = x0 + glyphWidth - 1, y1 = y0 + lineHeight - 1;
			if (r->dropShadow) box(&c, x0 + 2, y0 + 2, x1, y1, shadow, 0);
			box(&c, x0 + 1, y0 + 1, x1 - 1, y1 - 1, argb, 0);
			if (showBoxes) box(&c, x0, y0, x1, y1, argb, 1);
		}
	}
	(*env)->ReleaseByteArrayElements(env, buffer, c.pixels, 0);
}

JNIEXPORT jboolean JNICALL JNIFN(nInit)(JNIEnv *env, jclass cls, jstring csRoot, jboolean useSystemFonts) {
	const char *path = (*env)->GetStringUTFChars(env, csRoot, NULL);
	struct stat st;
	free(root);
	root = strdup(path);
	(*env)->ReleaseStringUTFChars(env, csRoot, path);
	systemFonts = useSystemFonts;
	return stat(root, &st) == 0 && S_ISDIR(st.st_mode);
}

JNIEXPORT void JNICALL JNIFN(nSetShowBoundingBoxes)(JNIEnv *env, jclass cls, jboolean show) {
	showBoxes = show;
}

/* Adds a font file's name, without its extension. */
static int addFont(const char *path, const struct stat *st, int flag, struct FTW *ftw) {
	if (flag != FTW_F) return 0;
	const char *base = path + ftw->base, *dot = strrchr(base, '.');
	if (count == capacity) names = realloc(names, (capacity = capacity * 2 + 16) * sizeof *names);
	names[count++] = strndup(base, dot && dot != base ? (size_t)(dot - base) : strlen(base));
	return 0;
}

static int compareNames(const void *a, const void *b) {
	return strcmp(*(char *const *)a, *(char *const *)b);
}

/* The sorted, distinct families of <root>/fonts, and of /usr/share/fonts when system fonts are on. */
JNIEXPORT jobjectArray JNICALL JNIFN(nGetAllFontFamilyNames)(JNIEnv *env, jclass cls) {
	char dir[4096];
	int distinct = 0;
	snprintf(dir, sizeof dir, "%s/fonts", root ? root : "");
	count = 0;
	nftw(dir, addFont, 16, FTW_PHYS);
	if (systemFonts) nftw("/usr/share/fonts", addFont, 16, FTW_PHYS);
	qsort(names, count, sizeof *names, compareNames);
	for (int i = 0; i < count; i++) {
		if (distinct && !strcmp(names[distinct - 1], names[i])) free(names[i]);
		else names[distinct++] = names[i];
	}
	jobjectArray result = (*env)->NewObjectArray(env, distinct, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < distinct; i++) {
		jstring name = (*env)->NewStringUTF(env, names[i]);
		(*env)->SetObjectArrayElement(env, result, i, name);
		(*env)->DeleteLocalRef(env, name);
		free(names[i]);
	}
	return result;
}
