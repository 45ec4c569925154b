/*
 * Native half of com.evtedor.turbopng.TurboPngWriter: streams ARGB_8888 bitmaps, band by band from the top,
 * into one RGBA PNG file of the size given to nativeInit. The image data is a zlib stream of stored (uncompressed)
 * deflate blocks, so no outside library is needed. Pixels are read through Bitmap.getPixels, which gives
 * unpremultiplied ARGB colours.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define EXCEPTION "com/evtedor/turbopng/TurboPngException"
#define BLOCK_MAX 65535

typedef struct {
    FILE *file;
    int32_t width;
    int32_t height;
    int32_t rows;          /* rows written so far */
    uint32_t adler_a;
    uint32_t adler_b;
    uint32_t used;         /* bytes waiting in block */
    uint8_t block[BLOCK_MAX + 4];  /* room for the Adler-32 after the last block */
} Writer;

static uint32_t crc_table[256];

static void crc_init(void) {
    for (uint32_t n = 0; n < 256; n++) {
        uint32_t c = n;
        for (int k = 0; k < 8; k++) {
            c = (c & 1) ? 0xEDB88320u ^ (c >> 1) : c >> 1;
        }
        crc_table[n] = c;
    }
}

static uint32_t crc_update(uint32_t crc, const uint8_t *data, size_t len) {
    for (size_t i = 0; i < len; i++) {
        crc = crc_table[(crc ^ data[i]) & 0xFF] ^ (crc >> 8);
    }
    return crc;
}

static void put32(uint8_t *p, uint32_t v) {
    p[0] = (uint8_t) (v >> 24);
    p[1] = (uint8_t) (v >> 16);
    p[2] = (uint8_t) (v >> 8);
    p[3] = (uint8_t) v;
}

/* One PNG chunk: length, type, the data in up to two parts, CRC of type and data. */
static int write_chunk(FILE *f, const char *type, const uint8_t *a, size_t alen, const uint8_t *b, size_t blen) {
    uint8_t head[8];
    uint8_t tail[4];
    put32(head, (uint32_t) (alen + blen));
    memcpy(head + 4, type, 4);
    uint32_t crc = crc_update(0xFFFFFFFFu, head + 4, 4);
    crc = crc_update(crc, a, alen);
    crc = crc_update(crc, b, blen);
    put32(tail, crc ^ 0xFFFFFFFFu);
    return fwrite(head, 1, 8, f) == 8
           && (alen == 0 || fwrite(a, 1, alen, f) == alen)
           && (blen == 0 || fwrite(b, 1, blen, f) == blen)
           && fwrite(tail, 1, 4, f) == 4;
}

/* Emits the waiting bytes as one stored deflate block in its own IDAT chunk; the last block ends the zlib stream. */
static int flush_block(Writer *w, int last) {
    uint8_t head[5];
    head[0] = (uint8_t) (last ? 1 : 0);
    head[1] = (uint8_t) (w->used & 0xFF);
    head[2] = (uint8_t) (w->used >> 8);
    head[3] = (uint8_t) (~w->used & 0xFF);
    head[4] = (uint8_t) ((~w->used >> 8) & 0xFF);
    size_t len = w->used;
    if (last) {
        put32(w->block + len, (w->adler_b << 16) | w->adler_a);
        len += 4;
    }
    int ok = write_chunk(w->file, "IDAT", head, 5, w->block, len);
    w->used = 0;
    return ok;
}

static int put_bytes(Writer *w, const uint8_t *data, size_t len) {
    for (size_t i = 0; i < len; i++) {
        w->adler_a = (w->adler_a + data[i]) % 65521u;
        w->adler_b = (w->adler_b + w->adler_a) % 65521u;
        w->block[w->used++] = data[i];
        if (w->used == BLOCK_MAX && !flush_block(w, 0)) {
            return 0;
        }
    }
    return 1;
}

static void throw_png(JNIEnv *env, const char *message) {
    jclass cls = (*env)->FindClass(env, EXCEPTION);
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

static void close_file(Writer *w) {
    if (w->file != NULL) {
        fclose(w->file);
        w->file = NULL;
    }
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    crc_init();
    return JNI_VERSION_1_6;
}

JNIEXPORT jlong JNICALL Java_com_evtedor_turbopng_TurboPngWriter_nativeCreate(JNIEnv *env, jobject self) {
    Writer *w = calloc(1, sizeof(Writer));
    return (jlong) (intptr_t) w;
}

JNIEXPORT void JNICALL Java_com_evtedor_turbopng_TurboPngWriter_nativeInit(JNIEnv *env, jobject self, jlong ptr,
                                                                           jstring path, jint width, jint height) {
    Writer *w = (Writer *) (intptr_t) ptr;
    if (w == NULL || path == NULL || width <= 0 || height <= 0 || width > 0x3FFFFFFF / 4) {
        throw_png(env, "Invalid png path or size!");
        return;
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    if (name == NULL) {
        return;
    }
    w->file = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (w->file == NULL) {
        throw_png(env, "Can't open png file!");
        return;
    }
    w->width = width;
    w->height = height;
    w->rows = 0;
    w->used = 0;
    w->adler_a = 1;
    w->adler_b = 0;
    static const uint8_t signature[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    uint8_t ihdr[13];
    put32(ihdr, (uint32_t) width);
    put32(ihdr + 4, (uint32_t) height);
    ihdr[8] = 8;   /* bit depth */
    ihdr[9] = 6;   /* RGBA */
    ihdr[10] = 0;  /* deflate */
    ihdr[11] = 0;  /* adaptive filtering, each row uses filter 0 */
    ihdr[12] = 0;  /* no interlace */
    static const uint8_t zlib_header[2] = {0x78, 0x01};
    if (fwrite(signature, 1, 8, w->file) != 8
        || !write_chunk(w->file, "IHDR", ihdr, 13, NULL, 0)
        || !write_chunk(w->file, "IDAT", zlib_header, 2, NULL, 0)) {
        close_file(w);
        throw_png(env, "Write png header failed!");
    }
}

JNIEXPORT void JNICALL Java_com_evtedor_turbopng_TurboPngWriter_nativeWriteBitmap(JNIEnv *env, jobject self,
                                                                                  jlong ptr, jobject bitmap,
                                                                                  jint height) {
    Writer *w = (Writer *) (intptr_t) ptr;
    if (w == NULL || w->file == NULL) {
        throw_png(env, "Png file isn't open!");
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID get_width = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID get_pixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (get_width == NULL || get_pixels == NULL) {
        return;
    }
    jint width = (*env)->CallIntMethod(env, bitmap, get_width);
    if (width != w->width || height < 0 || height > w->height - w->rows) {
        throw_png(env, "Bitmap size doesn't fit the png!");
        return;
    }
    jintArray row = (*env)->NewIntArray(env, width);
    uint8_t *line = malloc((size_t) width * 4 + 1);
    if (row == NULL || line == NULL) {
        free(line);
        throw_png(env, "Out of memory!");
        return;
    }
    for (jint y = 0; y < height; y++) {
        (*env)->CallVoidMethod(env, bitmap, get_pixels, row, 0, width, 0, y, width, 1);
        if ((*env)->ExceptionCheck(env)) {
            free(line);
            return;
        }
        jint *argb = (*env)->GetIntArrayElements(env, row, NULL);
        line[0] = 0;
        for (jint x = 0; x < width; x++) {
            uint32_t c = (uint32_t) argb[x];
            uint8_t *p = line + 1 + x * 4;
            p[0] = (uint8_t) (c >> 16);
            p[1] = (uint8_t) (c >> 8);
            p[2] = (uint8_t) c;
            p[3] = (uint8_t) (c >> 24);
        }
        (*env)->ReleaseIntArrayElements(env, row, argb, JNI_ABORT);
        if (!put_bytes(w, line, (size_t) width * 4 + 1)) {
            free(line);
            throw_png(env, "Write png data failed!");
            return;
        }
        w->rows++;
    }
    free(line);
    (*env)->DeleteLocalRef(env, row);
    if (w->rows == w->height) {
        int ok = flush_block(w, 1) && write_chunk(w->file, "IEND", NULL, 0, NULL, 0);
        ok = fclose(w->file) == 0 && ok;
        w->file = NULL;
        if (!ok) {
            throw_png(env, "Write png end failed!");
        }
    }
}

JNIEXPORT void JNICALL Java_com_evtedor_turbopng_TurboPngWriter_nativeDestroy(JNIEnv *env, jobject self, jlong ptr) {
    Writer *w = (Writer *) (intptr_t) ptr;
    if (w != NULL) {
        close_file(w);
        free(w);
    }
}

/* True when every pixel of the bitmap's last row is black (alpha aside), as a capture that missed its last row. */
JNIEXPORT jboolean JNICALL Java_com_evtedor_turbopng_TurboPngWriter_nativeCheckBitmapLastRowIsBlack(JNIEnv *env,
                                                                                                    jclass clazz,
                                                                                                    jobject bitmap) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID get_width = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID get_height = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID get_pixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (get_width == NULL || get_height == NULL || get_pixels == NULL) {
        return JNI_FALSE;
    }
    jint width = (*env)->CallIntMethod(env, bitmap, get_width);
    jint height = (*env)->CallIntMethod(env, bitmap, get_height);
    if (width <= 0 || height <= 0) {
        return JNI_FALSE;
    }
    jintArray row = (*env)->NewIntArray(env, width);
    if (row == NULL) {
        return JNI_FALSE;
    }
    (*env)->CallVoidMethod(env, bitmap, get_pixels, row, 0, width, 0, height - 1, width, 1);
    if ((*env)->ExceptionCheck(env)) {
        return JNI_FALSE;
    }
    jint *argb = (*env)->GetIntArrayElements(env, row, NULL);
    jboolean black = JNI_TRUE;
    for (jint x = 0; x < width && black; x++) {
        if (((uint32_t) argb[x] & 0x00FFFFFFu) != 0) {
            black = JNI_FALSE;
        }
    }
    (*env)->ReleaseIntArrayElements(env, row, argb, JNI_ABORT);
    (*env)->DeleteLocalRef(env, row);
    return black;
}
