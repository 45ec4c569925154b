/*
 * GraphicsMonitor's native side: the GPU load of this process, from the kernel's per-client DRM
 * statistics, the "drm-engine-<engine>: <n> ns" lines in /proc/self/fdinfo/<fd> of each open GPU
 * device (each client counted once, by its drm-client-id). openStatistical() and
 * closeStatistical() bracket a window. getStatisticData() gives the last closed window's load: the
 * percentage of the window that the busiest engine spent on this process's work, 0 when the
 * process has no GPU client.
 */
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define MAX_ENGINES 16
#define MAX_CLIENTS 64
#define NAME_LEN 32

typedef struct {
    char name[NAME_LEN];
    unsigned long long ns;
} engine_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static engine_t start_engines[MAX_ENGINES];
static int start_count;
static unsigned long long start_time;
static int window_open;
static jlong last_load;

static unsigned long long now_ns(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (unsigned long long) ts.tv_sec * 1000000000ULL + (unsigned long long) ts.tv_nsec;
}

static void add_engine(engine_t *engines, int *count, const char *name, unsigned long long ns) {
    int i;
    for (i = 0; i < *count; i++) {
        if (strcmp(engines[i].name, name) == 0) {
            engines[i].ns += ns;
            return;
        }
    }
    if (*count == MAX_ENGINES) {
        return;
    }
    snprintf(engines[*count].name, NAME_LEN, "%s", name);
    engines[*count].ns = ns;
    (*count)++;
}

/* Sums each engine's busy time over this process's GPU clients; returns the number of engines. */
static int read_engines(engine_t *engines) {
    unsigned long long clients[MAX_CLIENTS];
    int client_count = 0;
    int count = 0;
    DIR *dir = opendir("/proc/self/fdinfo");
    struct dirent *entry;
    if (dir == NULL) {
        return 0;
    }
    while ((entry = readdir(dir)) != NULL) {
        char path[300];
        char line[256];
        engine_t file_engines[MAX_ENGINES];
        int file_count = 0;
        int seen = 0;
        FILE *file;
        if (entry->d_name[0] == '.') {
            continue;
        }
        snprintf(path, sizeof path, "/proc/self/fdinfo/%s", entry->d_name);
        file = fopen(path, "r");
        if (file == NULL) {
            continue;
        }
        while (fgets(line, sizeof line, file) != NULL) {
            if (strncmp(line, "drm-client-id:", 14) == 0) {
                unsigned long long id = strtoull(line + 14, NULL, 10);
                int i;
                for (i = 0; i < client_count; i++) {
                    if (clients[i] == id) {
                        seen = 1;
                    }
                }
                if (!seen && client_count < MAX_CLIENTS) {
                    clients[client_count++] = id;
                }
            } else if (strncmp(line, "drm-engine-", 11) == 0) {
                char *colon = strchr(line, ':');
                char name[NAME_LEN];
                size_t len;
                if (colon == NULL) {
                    continue;
                }
                len = (size_t) (colon - (line + 11));
                if (len == 0 || len >= NAME_LEN) {
                    continue;
                }
                memcpy(name, line + 11, len);
                name[len] = '\0';
                add_engine(file_engines, &file_count, name, strtoull(colon + 1, NULL, 10));
            }
        }
        fclose(file);
        if (!seen) {
            int i;
            for (i = 0; i < file_count; i++) {
                add_engine(engines, &count, file_engines[i].name, file_engines[i].ns);
            }
        }
    }
    closedir(dir);
    return count;
}

JNIEXPORT jboolean JNICALL
Java_com_bytedance_monitor_collector_graphics_GraphicsMonitor_startHook(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    return access("/proc/self/fdinfo", R_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_bytedance_monitor_collector_graphics_GraphicsMonitor_openStatistical(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&lock);
    start_count = read_engines(start_engines);
    start_time = now_ns();
    window_open = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_bytedance_monitor_collector_graphics_GraphicsMonitor_closeStatistical(JNIEnv *env, jclass clazz) {
    engine_t end_engines[MAX_ENGINES];
    int end_count;
    unsigned long long elapsed;
    unsigned long long busiest = 0;
    int i, j;
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&lock);
    if (!window_open) {
        pthread_mutex_unlock(&lock);
        return;
    }
    end_count = read_engines(end_engines);
    elapsed = now_ns() - start_time;
    for (i = 0; i < end_count; i++) {
        unsigned long long before = 0;
        for (j = 0; j < start_count; j++) {
            if (strcmp(start_engines[j].name, end_engines[i].name) == 0) {
                before = start_engines[j].ns;
            }
        }
        if (end_engines[i].ns > before && end_engines[i].ns - before > busiest) {
            busiest = end_engines[i].ns - before;
        }
    }
    last_load = elapsed == 0 ? 0 : (jlong) (busiest * 100ULL / elapsed);
    if (last_load > 100) {
        last_load = 100;
    }
    window_open = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL
Java_com_bytedance_monitor_collector_graphics_GraphicsMonitor_getStatisticData(JNIEnv *env, jclass clazz) {
    jlong load;
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&lock);
    load = last_load;
    pthread_mutex_unlock(&lock);
    return load;
}
