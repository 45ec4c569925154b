/*
 * Stand-in for the native half of np.manager.Protect, the outside packer: classesInit0 binds BaseApplication's native
 * methods, and each runs through to android.app.Application's own implementation (a non-virtual super call).
 * Classes are looked up from inside the natives, so they come from the caller's class loader (Robolectric sandbox).
 */
#include <jni.h>
#include <stddef.h>

#define APPLICATION "android/app/Application"
#define BASE_APPLICATION "com/evtedor/app/facade/common/BaseApplication"
#define CONTEXT_SIG "(Landroid/content/Context;)V"

/* Hashes of the super-call keys, as the other proxySuper methods of the app test them */
#define KEY_ATTACH_BASE_CONTEXT (-987637443)
#define KEY_ON_CREATE 434056888

static void call_super(JNIEnv *env, jobject self, const char *name, const char *sig, jobject arg) {
    jclass app = (*env)->FindClass(env, APPLICATION);
    if (app == NULL) {
        return;
    }
    jmethodID method = (*env)->GetMethodID(env, app, name, sig);
    if (method != NULL) {
        jvalue args[1];
        args[0].l = arg;
        (*env)->CallNonvirtualVoidMethodA(env, self, app, method, args);
    }
    (*env)->DeleteLocalRef(env, app);
}

static jfieldID application_field(JNIEnv *env) {
    jclass base = (*env)->FindClass(env, BASE_APPLICATION);
    if (base == NULL) {
        return NULL;
    }
    jfieldID field = (*env)->GetFieldID(env, base, "application", "Landroid/app/Application;");
    (*env)->DeleteLocalRef(env, base);
    return field;
}

static void attach_base_context(JNIEnv *env, jobject self, jobject base) {
    /* the packer records the application it runs, which a() hands out */
    jfieldID field = application_field(env);
    if (field == NULL) {
        return;
    }
    (*env)->SetObjectField(env, self, field, self);
    call_super(env, self, "attachBaseContext", CONTEXT_SIG, base);
}

static jobject application(JNIEnv *env, jobject self) {
    jfieldID field = application_field(env);
    return field == NULL ? NULL : (*env)->GetObjectField(env, self, field);
}

static void on_create(JNIEnv *env, jobject self) {
    call_super(env, self, "onCreate", "()V", NULL);
}

static jobject proxy_super(JNIEnv *env, jobject self, jstring key, jobjectArray args) {
    jclass string = (*env)->GetObjectClass(env, key);
    jint hash = (*env)->CallIntMethod(env, key, (*env)->GetMethodID(env, string, "hashCode", "()I"));
    (*env)->DeleteLocalRef(env, string);
    if (hash == KEY_ATTACH_BASE_CONTEXT) {
        call_super(env, self, "attachBaseContext", CONTEXT_SIG, (*env)->GetObjectArrayElement(env, args, 0));
    } else if (hash == KEY_ON_CREATE) {
        call_super(env, self, "onCreate", "()V", NULL);
    }
    return NULL;
}

#define SUPER_CALL(fn, java_name, sig) \
    static void fn(JNIEnv *env, jobject self, jobject arg) { call_super(env, self, java_name, sig, arg); }

SUPER_CALL(register_activity_callbacks, "registerActivityLifecycleCallbacks",
           "(Landroid/app/Application$ActivityLifecycleCallbacks;)V")
SUPER_CALL(unregister_activity_callbacks, "unregisterActivityLifecycleCallbacks",
           "(Landroid/app/Application$ActivityLifecycleCallbacks;)V")
SUPER_CALL(register_component_callbacks, "registerComponentCallbacks", "(Landroid/content/ComponentCallbacks;)V")
SUPER_CALL(unregister_component_callbacks, "unregisterComponentCallbacks", "(Landroid/content/ComponentCallbacks;)V")
SUPER_CALL(register_assist_listener, "registerOnProvideAssistDataListener",
           "(Landroid/app/Application$OnProvideAssistDataListener;)V")
SUPER_CALL(unregister_assist_listener, "unregisterOnProvideAssistDataListener",
           "(Landroid/app/Application$OnProvideAssistDataListener;)V")

static const JNINativeMethod BASE_APPLICATION_METHODS[] = {
    {"proxySuper8eb5", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;", (void *) proxy_super},
    {"a", "()Landroid/app/Application;", (void *) application},
    {"attachBaseContext", CONTEXT_SIG, (void *) attach_base_context},
    {"onCreate", "()V", (void *) on_create},
    {"registerActivityLifecycleCallbacks", "(Landroid/app/Application$ActivityLifecycleCallbacks;)V",
     (void *) register_activity_callbacks},
    {"registerComponentCallbacks", "(Landroid/content/ComponentCallbacks;)V", (void *) register_component_callbacks},
    {"registerOnProvideAssistDataListener", "(Landroid/app/Application$OnProvideAssistDataListener;)V",
     (void *) register_assist_listener},
    {"unregisterActivityLifecycleCallbacks", "(Landroid/app/Application$ActivityLifecycleCallbacks;)V",
     (void *) unregister_activity_callbacks},
    {"unregisterComponentCallbacks", "(Landroid/content/ComponentCallbacks;)V",
     (void *) unregister_component_callbacks},
    {"unregisterOnProvideAssistDataListener", "(Landroid/app/Application$OnProvideAssistDataListener;)V",
     (void *) unregister_assist_listener},
};

JNIEXPORT void JNICALL Java_np_manager_Protect_classesInit0(JNIEnv *env, jclass protect, jint set) {
    (void) protect;
    (void) set;
    jclass base = (*env)->FindClass(env, BASE_APPLICATION);
    if (base == NULL) {
        return;
    }
    (*env)->RegisterNatives(env, base, BASE_APPLICATION_METHODS,
                            (jint) (sizeof BASE_APPLICATION_METHODS / sizeof BASE_APPLICATION_METHODS[0]));
    (*env)->DeleteLocalRef(env, base);
}
